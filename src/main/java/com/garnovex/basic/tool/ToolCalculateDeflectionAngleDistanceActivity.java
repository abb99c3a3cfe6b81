/*
 * Runs the deflection angle and distance tool on two pages: an input fragment at index 0 and a
 * result fragment at index 1. Point choices from the select dialog and replies from collection
 * screens are routed to the input fragment. A finished calculation switches to the result page and
 * shows the values there.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;

public class ToolCalculateDeflectionAngleDistanceActivity extends ToolCalculateBaseActivity implements SelectDialogFragment.OnSelectListener{
	
	CalculateResultFragment calculateFragment = null;

	@Override
	public void onItemSelected(int requestCode, int which, ArrayList<String> arrayList) 
	{
		DeflectionAngleDistanceFragment fragment = (DeflectionAngleDistanceFragment)fragments.get(0);
		switch(requestCode)
		{
			// Request codes 100 to 102 select points 0 to 2. Choice 0 fills the point directly, and any
			// other choice starts collection with request codes 105 to 107. onActivityResult maps
			// those codes back to the same points.
			case 102:
				if(which == 0)
					fragment.fillCoordinates(2);
				else
					fragment.collectPoint(107);
				break;
			case 101:
				if(which == 0)
					fragment.fillCoordinates(1);
				else
					fragment.collectPoint(106);
				break;
			case 100:
				if(which == 0)
					fragment.fillCoordinates(0);
				else
					fragment.collectPoint(105);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(R.string.PopupMenuItemPartialDeviation);
	}
	@Override
	public void onPageSelected(int postion)
	{
		// Every page change calls showCompleteState on the result fragment once it exists.
		super.onPageSelected(postion);
		if(calculateFragment!=null)
			calculateFragment.showCompleteState();
	}	

	@Override
	public void onCalComplete(double[] para) {
		if(viewPager!=null){
			viewPager.setCurrentItem(1);
			
			CalculateResultFragment resultFragment = (CalculateResultFragment)fragments.get(1);
			resultFragment.showOffsetResult(para);
		}else {
			Log.e("CalcueateActivity", "onCalComplete: mpager is null");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null == data) {
			return;
		}
		Bundle bundle = data.getExtras();

		// Codes 105 to 107 write the returned north and east into points 0 to 2. Other codes only
		// reach super.
		DeflectionAngleDistanceFragment fragment = (DeflectionAngleDistanceFragment)fragments.get(0);
		String coor_x = bundle.getString("ItemNorth");
		String coor_y = bundle.getString("ItemEast");
		switch(requestCode)
		{
			case 105:
				fragment.setCoordinateTexts(0, coor_x, coor_y);
				break;
			case 106:
				fragment.setCoordinateTexts(1, coor_x, coor_y);
				break;
			case 107:
				fragment.setCoordinateTexts(2, coor_x, coor_y);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void createFragments() {
		// The list order fixes the indices used by the fragments.get(0) and fragments.get(1) casts
		// elsewhere in this activity.
		fragments = new ArrayList<Fragment>();
		DeflectionAngleDistanceFragment inputFragment = new DeflectionAngleDistanceFragment();
		inputFragment.setListener(this);
		fragments.add(inputFragment);

		calculateFragment = new CalculateResultFragment();
		fragments.add(calculateFragment);
	}
}
