/*
 * Shows four GNSS information pages (detail, satellite map, SNR, satellite list) in a ViewPager
 * that is kept in step with action-bar tabs: swiping selects the matching tab, and selecting a tab
 * moves the pager. A RetainedTaskFragment is added in onCreate, started in onResume and reset in
 * onPause. The activity is its DoneListener, and each onDone refreshes only the page now shown,
 * and only if that page implements Refreshable. Leaving the screen finishes the activity unless it
 * was opened with the IsNotificationUpdate extra set to true.
 */
package com.garnovex.gnss.setting;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.task.RetainedTaskFragment;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class SettingPageGnssInfoActivity2 extends CustomActivity implements
        ActionBar.TabListener, ViewPager.OnPageChangeListener, RetainedTaskFragment.DoneListener {
    private static final String TAG = "SettingPageGnssInfoActivity2";

    /**
     * Pages come from a fixed list of fragments that initViews builds once; the list order is the
     * page order and must match the order of the tab titles.
     */
    public class GnssInfoPagerAdapter extends FragmentPagerAdapter{

        ArrayList<Fragment> pageFragments;

        public GnssInfoPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
            super(fm);
            pageFragments = fragments;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((Fragment) object).getView();
        }

        @Override
        public int getCount() {
            return pageFragments == null ? 0 : pageFragments.size();
        }

        /**
         * Left empty, so pages scrolled away from are not detached by the base
         * FragmentPagerAdapter and all four fragments stay attached.
         */
        @Override
        public void destroyItem(ViewGroup view, int id, Object object){

        }

        /**
         * POSITION_NONE tells the ViewPager, on any data-set change, that every page has moved, so
         * pages are rebuilt rather than reused.
         */
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }
    }

    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;

    /**
     * Builds the pages, adapter and tabs in matching order; tab i is tagged with Integer i so
     * onTabSelected can map it back to page i. Returns before any page or tab exists when the
     * layout has no pager, which leaves fragments null.
     */
    private void initViews(){

        viewPager = findViewById(R.id.viewPagerGnssInfo);
        if (viewPager == null)
            return;

        fragments = new ArrayList<>();
        Fragment gnssInfoDetailFragment = new GnssInfoDetailFragment();
        fragments.add(gnssInfoDetailFragment);

        Fragment satelliteMapFragment = new SatelliteMapFragment();
        fragments.add(satelliteMapFragment);

        Fragment satelliteSnrFragment = new SatelliteSnrFragment();
        fragments.add(satelliteSnrFragment);

        Fragment satelliteListFragment = new SatelliteListFragment();
        fragments.add(satelliteListFragment);

        GnssInfoPagerAdapter pagerAdapter = new GnssInfoPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        String[] titles = new String[] {
                getResources().getString(R.string.setting_rtk_gnss_info_menu_item_detail),
                getResources().getString(R.string.setting_rtk_gnss_info_satellite_map),
                getResources().getString(R.string.setting_rtk_gnss_info_snr),
                getResources().getString(R.string.setting_rtk_gnss_info_menu_item_list)
        };

        for (int i = 0; i < titles.length; i++) {
            ActionBar.Tab tabItem = getActionBar().newTab();
            tabItem.setText(titles[i]);
            tabItem.setTabListener(this);
            tabItem.setTag(i);
            getActionBar().addTab(tabItem);
        }

        invalidateOptionsMenu();
    }

    private void openDebugPage(){
        Intent intent = new Intent();
        intent.setClass(this, SettingPageDebugActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    private RetainedTaskFragment collectTask;
    private boolean isNotificationUpdate = false;

    /**
     * Refreshes only the fragment at the pager's current index, so other pages are updated only
     * after they are shown and the next onDone arrives.
     */
    @Override
    public void onDone(Boolean done) {
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof Refreshable) {
            ((Refreshable)fragment).refresh();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_gnss_info);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.setting_rtk_gnss_info_title);

        // Read once here; onPause uses it to decide whether leaving the screen also finishes the
        // activity.
        isNotificationUpdate = getIntent().getBooleanExtra("IsNotificationUpdate", false);

        // Called only for its side effect before initViews builds the pages; the returned instance
        // is discarded.
        TopDeviceManager.getInstance(getApplicationContext());
        initViews();

        // A new task fragment is added under the tag CollectTaskFragment on every onCreate,
        // through the platform FragmentManager rather than the support one that the pager uses.
        collectTask = new RetainedTaskFragment();
        getFragmentManager().beginTransaction().add(collectTask, "CollectTaskFragment").commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gnss_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity and the GNSS data item opens SettingPageDebugActivity with a
        // left-push animation; both then still fall through to the superclass.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }else if (R.id.itemGnssData == item.getItemId()) {
            openDebugPage();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    /**
     * Keeps the tab bar in step with swipes; selecting the tab calls onTabSelected, which asks the
     * pager for the page it is already on.
     */
    @Override
    public void onPageSelected(int position) {
        getActionBar().getTabAt(position).select();
        invalidateOptionsMenu();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (tab.getTag() == null) {
            return;
        }

        // The tag was stored as an Integer, and the cast unboxes it to the page index.
        int position = (int) tab.getTag();
        // Moves the pager only once it has child views and the index is a valid page. This skips a
        // selection that arrives while initViews is still adding tabs, before the pager has laid
        // out any pages.
        if (viewPager != null && viewPager.getChildCount() > 0) {
            if (fragments.size() > position) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the task each time the screen comes to the front, passing this activity, which
        // is the DoneListener whose onDone refreshes the visible page, together with 1000L.
        collectTask.start(this,1000L);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the start in onResume, so the task is reset whenever the screen leaves the
        // front.
        collectTask.reset();

        if (!isNotificationUpdate)
            finish();
    }
}
