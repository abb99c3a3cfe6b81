/*
 * Hosts the settings pages in a ViewPager with matching action-bar tabs: antenna height, save,
 * limit and display settings, in that order. onTabSelected and onPageSelected keep tab selection
 * and page swipes in step. The confirm button runs validateAndFinish: each page implementing
 * PageValidator checks and stores its input, and the project config is written to storage only
 * when all of them pass. Cancel finishes without calling saveToDefault. Dialog and activity
 * results are broadcast to every page that implements the matching listener, and each page filters
 * on the request code itself.
 */
package com.garnovex.basic.setting;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;

public class SettingPageManageActivity extends CustomActivity implements
        TabListener, OnPageChangeListener, View.OnClickListener , SelectDialogFragment.OnSelectListener, InputDialog.InputDialogListener {
    public   ViewPager viewPager = null;
    /**
     * The list the adapter reads and that validation and the result broadcasts iterate, so its
     * order is the page and tab order.
     */
    public  ArrayList<Fragment> fragments = null;

    public class PageAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        /**
         * Left empty so a page scrolled out of range is not detached; its view stays, which lets
         * validateAndFinish check pages the user has visited.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return this.fragments == null ? 0 : this.fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return this.fragments.get(index);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((Fragment) object).getView();
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPaperProjectModifyProperse);
        if (viewPager == null) {
            return;
        }

        fragments = new ArrayList<Fragment>();

        // The order of these adds fixes each page's index, which must match the titles array and
        // the tab tags below.
        AntennaHeightFragment antennaheightFragment = new AntennaHeightFragment();
        fragments.add(antennaheightFragment);

        SettingItemPageSaveFragment  settingItemPageSaveFragment = new SettingItemPageSaveFragment();
        fragments.add(settingItemPageSaveFragment);

        SettingLimitFragment settingLimitFragment = new SettingLimitFragment();
        fragments.add(settingLimitFragment);

        SystemSettingFragment  systemSettingFragment= new SystemSettingFragment();
        fragments.add(systemSettingFragment);

        // After a recreate the pager shows the restored pages, so the list takes those.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = findRestoredPage(viewPager, i);
            if (restored != null) {
                fragments.set(i, restored);
            }
        }

        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);

        final Resources resource = getResources();
        String titles[] = {
                resource.getString(R.string.setting_item_collect_conditionantenna_high),
                resource.getString(R.string.setting_item_save),
                resource.getString(R.string.setting_item_limit),
                resource.getString(R.string.setting_item_show)
        };

        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (int i = 0; i < titles.length; ++i) {
            ActionBar.Tab tab = getActionBar().newTab();
            tab.setText(titles[i]);
            tab.setTabListener(this);
            // The tag is the page index, read back in onTabSelected.
            tab.setTag(i);
            getActionBar().addTab(tab);
        }

        invalidateOptionsMenu();

        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    private void validateAndFinish() {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Only pages whose view exists are validated, so a page that was never built is
            // skipped; the first page that fails is brought into view and nothing is saved.
            if (f instanceof PageValidator && f.getView() != null
                    && !((PageValidator) f).isValid()) {
                viewPager.setCurrentItem(i, true);
                return;
            }
        }
        // Reached only when every checked page passed and stored its values into the shared
        // config.
        ProjectConfigStore.getInstance().saveToDefault();
        finish();
    }

    @Override
    public void finish() { 
        super.finish();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(data == null)
    		return;
    	
    	int fieldId = 0;

    	// A result carrying the "StringUnit" extra is forwarded to the pages as though it had been
    	// typed, with request code 100 mapped to the length field id and 200 to the area field id;
    	// any other code is ignored.
    	if(requestCode == 100){
    		if(data == null)
    			return;
            fieldId = R.id.textViewSettingShowLength;
    	}
    	else if(requestCode == 200){
    		if(data == null)
    			return;
            fieldId = R.id.textViewSettingShowArea;
    	}
    	else{
    		return;
    	}

    	String selectedValue = data.getStringExtra("StringUnit");
    	onInputFinished(fieldId, selectedValue);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            finish();
        } else if (v.getId() == R.id.btnSure) {
            validateAndFinish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_project_manage_genaral_viewpage);
        getActionBar().setDisplayShowHomeEnabled(true);

        final Resources resource =  getResources();
        String title =  resource.getString(R.string.menu_setting);
        getActionBar().setTitle(title);

        initViewPager();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the selected tab in step with a swiped page.
        getActionBar().getTabAt(position).select();
        invalidateOptionsMenu();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        if (tab.getTag() == null) {
            return;
        }
        int position = (Integer) tab.getTag();

        // Ignores selections made before the pager has child views, such as while the tabs are
        // still being added, as well as tags beyond the page list.
        if (viewPager == null || viewPager.getChildCount() <= 0) {
            return;
        }

        if (fragments.size() <= position) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
    }


    @Override
    public void onItemSelected(int requestCode, int which, ArrayList<String> items) {
        // Results go to every page that implements the interface. Each page must check requestCode itself
        // to tell whether the result is its own.
        for (Fragment f : fragments) {
            if (f instanceof SelectDialogFragment.OnSelectListener) {
                ((SelectDialogFragment.OnSelectListener) f).onItemSelected(
                        requestCode, which, items);
            }
        }
    }


    @Override
    public void onInputItemSelected(int requestCode, int which, ArrayList<String> items) {
        for (Fragment f : fragments) {
            if (f instanceof InputDialog.InputDialogListener) {
                ((InputDialog.InputDialogListener) f).onInputItemSelected(requestCode, which,
                        items);
            }
        }

    }


    @Override
    public void onInputFinished(int requestCode, String text) {
        // Broadcast the same way as onItemSelected: each page implementing InputDialogListener
        // receives the text and must check requestCode.
        for (Fragment f : fragments) {
            if (f instanceof InputDialog.InputDialogListener) {
                ((InputDialog.InputDialogListener) f).onInputFinished(requestCode, text);
            }
        }
    }
}
