/*
 * Hosts three pages for editing one stored border: its info form, its point list and a graph. The
 * pages sit in a ViewPager that is kept in step with action bar tabs in both directions. The
 * border's index arrives as the intent extra "Index" and is handed to each page's factory. Dialog
 * and activity results reach the activity, not the pages, so they are fanned out to every page
 * that implements the matching listener. Confirming validates each page that has a view, jumps to
 * the first failing page, and otherwise saves the project configuration and closes.
 */
package com.garnovex.mappingstar.area;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garnovex.basic.setting.PageValidator;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.mappingstar.R;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;

public class BorderEditActivity extends CustomActivity
		implements ActionBar.TabListener, ViewPager.OnPageChangeListener , View.OnClickListener,
					SelectDialogFragment.OnSelectListener,
					InputDialog.InputDialogListener
{
    /**
     * Adapter over a fixed fragment list that never destroys pages and writes back into the list
     * whichever instance the fragment manager actually attaches.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment>    fragmentList = null;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragList) {
            super(fm);
            fragmentList = fragList;
        }

        /**
         * Left empty so pages stay attached after swiping away, keeping their views and entered
         * values.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive; nothing is destroyed here.
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a restored fragment instead of the one built in initViews;
            // storing it in the shared list makes the broadcasting methods reach the live page.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set is
            // notified.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((Fragment)object).getView();
        }

    }

	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	private void initViews() {
		viewPager = (ViewPager)findViewById(R.id.viewPaperBorderEdit);
		// Without the pager in the layout, no pages, tabs or buttons are set up.
		if (viewPager == null){
			return;
		}
        Intent intent = getIntent();
        // Falls back to border 0 when the extra is missing.
        int selectedTrajectoryIndex = intent.getIntExtra("Index", 0);
		fragments=new ArrayList<>();
        BorderInfoFragment propertyfragment = BorderInfoFragment.newInstance(selectedTrajectoryIndex);
		fragments.add(propertyfragment);
        AreaPointListFragment pointListFragment = AreaPointListFragment.newInstance(selectedTrajectoryIndex);
		fragments.add(pointListFragment);
        BorderGraphFragment pointGraphFragment = BorderGraphFragment.newInstance(selectedTrajectoryIndex);
		fragments.add(pointGraphFragment);
		// The adapter receives this same list object, so instances it swaps in are visible through
		// fragments.
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);

		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		String[] titles = {getResources().getString(R.string.AreaMeasureBorderEditFragmentTitle1),
                getResources().getString(R.string.AreaMeasureBorderEditFragmentTitle2),
				getResources().getString(R.string.AreaMeasureBorderEditFragmentTitle3)};
		for (int i = 0; i < titles.length; i++) {
			ActionBar.Tab tab = getActionBar().newTab();
			tab.setText(titles[i]);
			tab.setTabListener(this);
			// The tag holds the page position that onTabSelected reads back to move the pager.
			tab.setTag(i);
			getActionBar().addTab(tab);
		}
		invalidateOptionsMenu();
		findViewById(R.id.btnSure).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	/**
	 * Pages whose view was never created are skipped. The first invalid page is scrolled into view
	 * and nothing is saved; the configuration is written only when every checked page passes.
	 */
	private void saveAll() {
		for (int i=0; i<fragments.size();i++) {
			Fragment fragment = fragments.get(i);
			if(fragment instanceof PageValidator && fragment.getView() != null && !((PageValidator)fragment).isValid()){
				viewPager.setCurrentItem(i, true);
				return;
			}
		}
        ProjectConfigStore.getInstance().saveToDefault();
		finish();
	}

    @Override
    public void onItemSelected(int requestCode, int itemIndex, ArrayList<String> items) {
        // Dialogs report to the activity, so the selection goes to every listening page, and each
        // page filters by its own request code.
        for (Fragment fragment : fragments) {
            if(fragment instanceof SelectDialogFragment.OnSelectListener){
                ((SelectDialogFragment.OnSelectListener)fragment).onItemSelected(requestCode, itemIndex, items);
            }
        }
    }

    @Override
    public void onInputItemSelected(int requestCode, int itemIndex, ArrayList<String> items) {
        for (Fragment fragment : fragments) {
            if(fragment instanceof InputDialog.InputDialogListener){
                ((InputDialog.InputDialogListener)fragment).onInputItemSelected(requestCode, itemIndex, items);
            }
        }
    }

    @Override
    public void onInputFinished(int requestCode, String text) {
        for (Fragment fragment : fragments) {
            if(fragment instanceof InputDialog.InputDialogListener){
                ((InputDialog.InputDialogListener)fragment).onInputFinished(requestCode, text);
            }
        }
    }

    @Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to all pages whatever the request code.
		for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnCancel){
			finish();
		}else if(v.getId() == R.id.btnSure){
			saveAll();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_border_edit);
		getActionBar().setDisplayShowHomeEnabled(true);
		String title = getResources().getString(R.string.AreaMeasureBorderEditTitle);
		getActionBar().setTitle(title);
		initViews();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
 
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the tab triggers onTabSelected, which moves the pager to the same item and
		// refreshes that page.
		getActionBar().getTabAt(position).select();
		invalidateOptionsMenu();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Object object = tab.getTag();
		if(object == null){
			return;
		}
		int tabIndex = (Integer)object;
		// The pager moves only once it has children and the index is in range, but the page's
		// onResume is called either way so it reloads its data, e.g. the graph page redraws the
		// border.
		if (viewPager != null && viewPager.getChildCount() > 0 && fragments.size() > tabIndex) {
			viewPager.setCurrentItem(tabIndex);
		}
		fragments.get(tabIndex).onResume();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
