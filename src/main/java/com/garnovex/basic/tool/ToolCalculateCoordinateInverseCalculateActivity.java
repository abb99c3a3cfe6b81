/*
 * Hosts an inverse coordinate calculation screen: a CoordinateTraverseFragment input page and a
 * CalculateResultFragment result page in a ViewPager, paired with two ActionBar tabs.
 * initViewPager creates new page instances each time it runs and uses an inline adapter. Two
 * points are filled under request codes 100 and 200: a selection dialog chooses located
 * coordinates or an external pick, and the external pick comes back through onActivityResult.
 * Results arrive as a list in onResult, which switches to the result page.
 */
package com.garnovex.basic.tool;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;

public class ToolCalculateCoordinateInverseCalculateActivity extends CustomActivity
    implements ActionBar.TabListener, ViewPager.OnPageChangeListener, View.OnClickListener,
    CoordinateTraverseFragment.ResultListener, SelectDialogFragment.OnSelectListener {
  /**
   * 页面视图对象
   */
  private ViewPager viewPager = null;
  /**
   * 存储页面列表
   */
  private ArrayList<Fragment> fragments = null;

  private void initViewPager() {
    viewPager = (ViewPager) findViewById(R.id.viewPaperProjectModifyProperse);
    if (viewPager == null) {
      return;
    }
    // Index 0 is the traverse input and index 1 is the result page; onItemSelected,
    // onActivityResult and onResult cast by these positions.
    fragments = new ArrayList<>();
    CoordinateTraverseFragment fragment = new CoordinateTraverseFragment();
    fragment.setListener(this);
    fragments.add(fragment);
    CalculateResultFragment result = new CalculateResultFragment();
    fragments.add(result);
    // An inline adapter over the same list that keeps the superclass's default destroyItem and
    // getItemPosition.
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public int getCount() {
        return fragments == null ? 0 : fragments.size();
      }

      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
      }
    });
    viewPager.setOnPageChangeListener(this);
    getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    String[] tabTitles = new String[]{getResources().getString(R.string.tool_calcul_data_input),
        getResources().getString(R.string.tool_calcul_result_show)};
    for (int i = 0; i < tabTitles.length; i++) {
      ActionBar.Tab tab = getActionBar().newTab();
      tab.setText(tabTitles[i]);
      tab.setTabListener(this);
      tab.setTag(i);
      this.getActionBar().addTab(tab);
    }
    this.invalidateOptionsMenu();
  }

  /**
   * 处理手动选择添加点线的结果
   *
   * @return void
   */
  @Override
  public void onItemSelected(int requestCode, int position, ArrayList<String> result) {
    // Read before the switch, so it needs initViewPager to have built the list, which only happens
    // when the pager was found.
    CoordinateTraverseFragment fragment = (CoordinateTraverseFragment) fragments.get(0);
    // Code 100 targets the first point and 200 the second; position 0 takes located coordinates,
    // and any other position starts an external pick under the same code.
    switch (requestCode) {
      case 100: {
        if (position == 0) {
          fragment.fetchLocatedCoordinates();
        } else {
          fragment.startExternalObtain(100);
        }
        break;
      }
      case 200: {
        if (position == 0) {
          fragment.fetchLocatedSecondCoordinates();
        } else {
          fragment.startExternalObtain(200);
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * 计算完成时接收到的回调
   *
   * @param results 计算点位的结果
   */
  @Override
  public void onResult(ArrayList<Double> results) {
    if (viewPager != null) {
      this.viewPager.setCurrentItem(1);
      CalculateResultFragment fragment = (CalculateResultFragment) this.fragments.get(1);
      // This screen passes results as a list through onResultReceived rather than as an array.
      fragment.onResultReceived(results);
    } else {
      Log.e("CalcueateActivity", "onCalComplete: mpager is null");
    }
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    // A result with no data intent returns before super is called.
    if (result == null) {
      return;
    }
    CoordinateTraverseFragment fragment = (CoordinateTraverseFragment) fragments.get(0);
    Bundle bundle = result.getExtras();
    // 根据上面发送过去的请求码来区别
    switch (requestCode) {
      case 100: {
        // Codes 100 and 200 carry the same ItemNorth, ItemEast and ItemHigh strings, sent to the
        // first or the second point.
        fragment.fillFirstCoordinates(bundle.getString("ItemNorth"),
            bundle.getString("ItemEast"), bundle.getString("ItemHigh"));
        break;
      }
      case 200: {
        fragment.fillSecondCoordinates(bundle.getString("ItemNorth"),
            bundle.getString("ItemEast"), bundle.getString("ItemHigh"));
        break;
      }
      default: {
        break;
      }
    }
    super.onActivityResult(requestCode, resultCode, result);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_tool_calculate_coordinate_cal_base_activity);
    //设置ActionBar返回按键
    this.getActionBar().setDisplayHomeAsUpEnabled(true);
    initViewPager();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int menuId = item.getItemId();
    if (android.R.id.home == menuId) {
      // The home button closes through finish, so the custom transition applies.
      this.finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // This screen selects the matching tab but does not rebuild the options menu on a page change.
    getActionBar().getTabAt(position).select();
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    if (tab.getTag() == null) {
      return;
    }
    int index = (Integer) tab.getTag();
    // Requires a non-empty list and a pager with child views before moving; for example, tag 1
    // moves to the result page.
    if (viewPager != null && viewPager.getChildCount() > 0 && fragments.size() > 0) {
      viewPager.setCurrentItem(index);
    }
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }
}
