/*
 * Hosts a two-page calculator screen, an input page and a result page in a ViewPager, with two
 * ActionBar tabs kept in step with the pages. onCreate sets the layout and then calls
 * initViewPager. That method builds the page list through createFragments, swaps in any pages the
 * pager restored, attaches the adapter, and adds one tab per title from loadTabTitles. Subclasses
 * override createFragments and loadTabTitles to change the pages or titles. The input page gets
 * this activity as its listener and reports back through onCalComplete, which moves to page 1 and
 * hands the values over.
 */
package com.garnovex.basic.tool;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;

import java.util.ArrayList;

public class ToolCalculateBaseActivity extends CustomActivity implements
    ActionBar.TabListener,
    ViewPager.OnPageChangeListener, CalculateCallback {

  /**
   * Filled by loadTabTitles; its length decides how many tabs initViewPager adds, two here.
   */
  protected String[] tabTitles;

  /**
   * 存储页面列表
   */
  public ArrayList<Fragment> fragments = null;
  /**
   * 页面视图对象
   */
  public ViewPager viewPager = null;

  /**
   * Stops with nothing built when the layout has no pager view, so fragments stays null and no
   * tabs are added.
   */
  protected void initViewPager() {
    viewPager = (ViewPager) findViewById(R.id.viewPaperProjectModifyProperse);
    if (viewPager == null) {
      return;
    }
    createFragments();
    // After a recreate the pager shows the restored pages, so the list takes those.
    for (int i = 0; i < fragments.size(); i++) {
      // List index i equals pager position i, so a restored page at position 1 replaces the new
      // result fragment at index 1.
      Fragment restored = findRestoredPage(viewPager, i);
      if (restored != null) {
        // A restored input page is not the instance createFragments gave the listener to, so the
        // listener is set again here.
        if (restored instanceof PartialPointInputFragment) {
          ((PartialPointInputFragment) restored).setListener(this);
        }
        fragments.set(i, restored);
      }
    }
    // The adapter keeps this same list, so getItem returns the swapped-in pages.
    viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
        fragments));
    viewPager.setCurrentItem(0);
    viewPager.setOnPageChangeListener(this);
    getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    loadTabTitles();
    for (int i = 0; i < tabTitles.length; i++) {
      ActionBar.Tab tab = getActionBar().newTab();
      tab.setText(tabTitles[i]);
      tab.setTabListener(this);
      // The tag stores the page index that onTabSelected reads back: tab 0 is the input page and
      // tab 1 is the result page.
      tab.setTag(i);
      this.getActionBar().addTab(tab);
    }
    this.invalidateOptionsMenu();
  }

  /**
   * 计算完成时接收到的回调
   *
   * @param results 计算的结果
   */
  @Override
  public void onCalComplete(double[] results) {
    if (viewPager != null) {
      this.viewPager.setCurrentItem(1);
      // Index 1 must hold a CalcCoordinateResultFragment, so an override of createFragments has to
      // keep that type at that position or also override this method.
      CalcCoordinateResultFragment fragment = (CalcCoordinateResultFragment) this.fragments.get(1);
      fragment.onValuesReceived(results);
    } else {
      Log.e("CalcueateActivity", "onCalComplete: mpager is null");
    }
  }

  /**
   * Input goes to index 0 and result to index 1, matching the tab order and the index that
   * onCalComplete uses.
   */
  protected void createFragments() {
    fragments = new ArrayList<Fragment>();
    PartialPointInputFragment fragment = new PartialPointInputFragment();
    fragment.setListener(this);
    CalcCoordinateResultFragment result = new CalcCoordinateResultFragment();
    fragments.add(fragment);
    fragments.add(result);
  }

  protected void loadTabTitles() {
    tabTitles = new String[]{getResources().getString(R.string.tool_calcul_data_input),
        getResources().getString(R.string.tool_calcul_result_show)};
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_tool_calculate_coordinate_cal_base_activity);
    //设置ActionBar返回按键
    this.getActionBar().setDisplayHomeAsUpEnabled(true);

    // Runs after setContentView, because initViewPager looks up the pager in that layout.
    initViewPager();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Keeps the tab bar in step after a swipe; the page position equals the tab index because both
    // follow the same two-entry order.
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
    // Moves only once the pager has child views and the tag is within the list; for example, tag 1
    // with two fragments passes (1 < 2) and shows the result page.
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

    /**
     * With an empty body, no page is removed from its container when it leaves the offscreen
     * range.
     */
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
      // Every page reports POSITION_NONE, so a data-set change makes the pager request each page
      // again.
      return PagerAdapter.POSITION_NONE;
    }
  }
}
