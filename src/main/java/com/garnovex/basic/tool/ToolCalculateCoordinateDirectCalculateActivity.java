/*
 * Hosts a direct coordinate calculation screen with the same pager and tab pairing as the base
 * calculator, but it builds its own pages: a CoordinateOffsetFragment for input and a
 * CalculateResultFragment for results. Restored instances are reused when the pager has them. A
 * selection dialog with request code 100 either fills the input from located coordinates or starts
 * an external pick. That pick returns through onActivityResult as north, east and height strings.
 * Finished calculations arrive in onCalComplete, which switches to the result page, and leaving
 * through finish or the home button applies a custom transition.
 */
package com.garnovex.basic.tool;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;

public class ToolCalculateCoordinateDirectCalculateActivity extends CustomActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener, View.OnClickListener, CalculateCallback, SelectDialogFragment.OnSelectListener {
  /**
   * 存储页面列表
   */
  public ArrayList<Fragment> fragments = null;
  /**
   * 页面视图对象
   */
  public ViewPager viewPager = null;

  private void initViewPager() {
    viewPager = (ViewPager) findViewById(R.id.viewPaperProjectModifyProperse);
    if (viewPager == null) {
      return;
    }
    // A fresh list on each call; index 0 is the input page and index 1 is the result page, which
    // the casts in this class depend on.
    fragments = new ArrayList<Fragment>();
    // Anything at position 0 that is not a CoordinateOffsetFragment, null included, is replaced by
    // a new instance.
    Fragment restored = findRestoredPage(viewPager, 0);
    CoordinateOffsetFragment fragment = restored instanceof CoordinateOffsetFragment
        ? (CoordinateOffsetFragment) restored : new CoordinateOffsetFragment();
    // Set on restored and new instances alike, so their results reach onCalComplete.
    fragment.setListener(this);
    fragments.add(fragment);
    // The same check is applied at position 1 for the result page.
    Fragment restoredResult = findRestoredPage(viewPager, 1);
    CalculateResultFragment result = restoredResult instanceof CalculateResultFragment
        ? (CalculateResultFragment) restoredResult : new CalculateResultFragment();
    fragments.add(result);
    viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
        fragments));
    viewPager.setCurrentItem(0);
    viewPager.setOnPageChangeListener(this);
    getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    String[] tabTitles = new String[]{getResources().getString(R.string.tool_calcul_data_input),
        getResources().getString(R.string.tool_calcul_result_show)};
    // Each tab's tag is its index, which onTabSelected turns back into a pager position.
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
    // Only code 100 is handled: position 0 takes located coordinates, and any other position
    // starts an external pick under code 100, which is answered in onActivityResult.
    switch (requestCode) {
      case 100: {
        CoordinateOffsetFragment inputFragment = (CoordinateOffsetFragment) fragments.get(0);
        if (position == 0) {
          inputFragment.fetchLocatedCoordinates();
        } else {
          inputFragment.startExternalObtain(100);
        }
        break;
      }
    }
  }

  /**
   * 计算完成时接收到的回调
   *
   * @param results 计算点位的结果
   */
  @Override
  public void onCalComplete(double[] results) {
    if (viewPager != null) {
      this.viewPager.setCurrentItem(1);
      // The page at index 1 is always a CalculateResultFragment here, because initViewPager builds
      // it that way.
      CalculateResultFragment fragment = (CalculateResultFragment) this.fragments.get(1);
      fragment.onValuesReceived(results);
    } else {
      Log.e("CalcueateActivity", "onCalComplete: mpager is null");
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Runs after super.finish so that the closing uses these animations instead of the default
    // ones.
    overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    // A result with no data intent stops here, so super is not called for it.
    if (result == null) {
      return;
    }
    Bundle bundle = result.getExtras();
    // 根据上面发送过去的请求码来区别
    switch (requestCode) {
      case 100: {
        CoordinateOffsetFragment inputFragment = (CoordinateOffsetFragment) fragments.get(0);
        // The picked point arrives as three strings under ItemNorth, ItemEast and ItemHigh, passed
        // in that order.
        inputFragment.fillCoordinates(bundle.getString("ItemNorth"),
            bundle.getString("ItemEast"), bundle.getString("ItemHigh"));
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
    // The home button enabled in onCreate closes the screen through finish, so the same transition
    // applies; the item is still passed to super afterwards.
    if (android.R.id.home == menuId) {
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
    // Selecting the matching tab keeps the bar in step after a swipe, and the menu is rebuilt for
    // the new page.
    getActionBar().getTabAt(position).select();
    this.invalidateOptionsMenu();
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
    // Moves only when the pager has child views and the tag is within the list; for example, tag 1
    // with two pages (1 < 2) shows the result page.
    if (viewPager != null && viewPager.getChildCount() > 0 && fragments.size() > index) {
      viewPager.setCurrentItem(index);
    }
  }

  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }

  /**
   * 管理页面的适配器
   */
  public class TabPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
      super(fm);
      this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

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

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE for every page makes a data-set change request each page again.
      return PagerAdapter.POSITION_NONE;
    }
  }
}
