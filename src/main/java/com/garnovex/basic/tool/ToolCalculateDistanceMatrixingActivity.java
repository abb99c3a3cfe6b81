/*
 * Converts a length entered in one chosen unit into seven units. The input is first turned into
 * meters, then each output helper scales the meters and formats four decimals with an English
 * locale, so the decimal mark is always a dot. Picking a unit in the select dialog updates
 * selectUnitPos, the labels and which output rows are visible. The calculate button then reads the
 * input and fills every row.
 */
package com.garnovex.basic.tool;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateDistanceMatrixingActivity extends CustomActivity implements View.OnClickListener,SelectDialogFragment.OnSelectListener{
	
	/**
	 * Index into unitNameList. Its order (km, m, cm, mile, yard, feet, inch) must match the cases
	 * in calculateUnits, the setUnitVisibility arguments and the switch in onItemSelected.
	 */
	private int selectUnitPos = 0;
	/**
	 * Filled by loadUnitNames in onCreate. It supplies the dialog items and the unit labels,
	 * indexed by selectUnitPos.
	 */
	private 	ArrayList<String> unitNameList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tool_calculate_distance_matrixing);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.ToolCalculateDistanceMatrixingTitle);
		loadUnitNames();
		setupViews();
	}

	private void setupViews()
	{
        // Views absent from the layout are skipped rather than wired.
        View layoutSeclectUnit = findViewById(R.id.latoutSeclectUnit);
        if(layoutSeclectUnit!=null) { 
        	layoutSeclectUnit.setOnClickListener(this);
        }
        
	    Button buttonCalculate = (Button) findViewById(R.id.buttonCalculate);
	    if(buttonCalculate!=null) {
	    	buttonCalculate.setOnClickListener(this);
	    }
	    
	    // Matches the default selectUnitPos of 0 by hiding the kilometer row.
	    setUnitVisibility(false,true,true,true,true,true,true);
	    if(unitNameList.size()>0&&selectUnitPos<unitNameList.size())
	    {
	    	setTextViewText(R.id.textViewSeclectUnitShow,unitNameList.get(selectUnitPos));
	    }
	}
	
	/**
	 * Each flag shows or hides one output row. Callers pass false only for the selected unit,
	 * which hides its own row.
	 */
	private void setUnitVisibility(boolean isShowKilometer,boolean isShowMeter,
            boolean isShowCentimeter,
            boolean isShowMile,
            boolean isShowMatrCode,
            boolean isShowMatrFeet,
            boolean isShowMatrInch)
	{
		  
        			findViewById(R.id.layoutKilometer).setVisibility(isShowKilometer?
					View.VISIBLE: View.GONE);
	        
        			findViewById(R.id.layoutMeter).setVisibility(isShowMeter?
        					View.VISIBLE: View.GONE);
	        
        			findViewById(R.id.layoutCentimeter).setVisibility(isShowCentimeter?
        					View.VISIBLE: View.GONE);
	      
        			findViewById(R.id.layoutMatrMile).setVisibility(isShowMile?
        					View.VISIBLE: View.GONE);
	        
        			findViewById(R.id.layoutMatrCode).setVisibility(isShowMatrCode?
        					View.VISIBLE: View.GONE);
	        
        			findViewById(R.id.layoutMatrFeet).setVisibility(isShowMatrFeet?
        					View.VISIBLE: View.GONE);
	      
        			findViewById(R.id.layoutMatrInch).setVisibility(isShowMatrInch?
        					View.VISIBLE: View.GONE);
	        
	        
	}
	
	private void loadUnitNames() {
		if(unitNameList != null) {
			unitNameList.clear();
			unitNameList.add(getResources().getString(R.string.ToolCalculateDistanceMatrixingKilometer));
			unitNameList.add(getResources().getString(R.string.ToolCalculateDistanceMatrMeter));
			unitNameList.add(getResources().getString(R.string.ToolCalculateDistanceMatrCentimeter));
			unitNameList.add(getResources().getString(R.string.ToolCalculateDistanceMatrMile));
			unitNameList.add(getResources().getString(R.string.ToolCalculateDistanceMatrCode));
			unitNameList.add(getResources().getString(R.string.ToolCalculateDistanceMatrFeet));
			unitNameList.add(getResources().getString(R.string.ToolCalculateDistanceMatrInch));
		}
	}
	
	/**
	 * A value that parses to 0 stops here with a toast, leaving earlier results in place.
	 * Otherwise the input is scaled to meters by the selected unit's factor: 2 miles gives
	 * 3218.688 m, shown as 3.2187 km, 321868.8000 cm, 3520.0000 yards and 10560.0000 feet. An
	 * index outside 0 to 6 leaves the value treated as meters.
	 */
	private void calculateUnits()
	{
        EditText editdistance = findViewById(R.id.editTextUnitValue);
        String distanceStr = editdistance.getText().toString();
        double inputDistance = parseDouble(distanceStr);

        if (inputDistance == 0) {
            showToast(getString(R.string.CustomCaculateFaileResultZero));
            return;
        }
        double distance = inputDistance;
	    switch (selectUnitPos){
            case 0://千米
            {

                distance = inputDistance*1e3;
            }
            break;
            case 1://米
            {
                distance = inputDistance;
            }
                break;
            case 2://厘米
            {
                distance = inputDistance*1e-2;
            }
                break;
            case 3://英里
            {
                distance = inputDistance*1609.344;
            }
                break;
            case 4://码
            {
                distance = inputDistance*0.9144;
            }
                break;
            case 5://英尺
            {
                distance = inputDistance*0.3048;
            }
                break;
            case 6://英寸
            {
                distance = inputDistance*0.0254;
            }
                break;
        }

		setTextViewText(R.id.editTextKilometer,toKilometerText(distance));
		setTextViewText(R.id.editTextMeter,String.format(Locale.ENGLISH, "%.4f", distance));
		setTextViewText(R.id.editTextCentimeter,toCentimeterText(distance));
		setTextViewText(R.id.editTextMile,toMileText(distance));
		setTextViewText(R.id.editTextMatrCode,toYardText(distance));
		setTextViewText(R.id.editTextMatrFeet,toFeetText(distance));
		setTextViewText(R.id.editTextMatrInch,toInchText(distance));
	}
	
	/**
	 * Each to...Text helper takes meters and returns four decimals, so 1500 m becomes 1.5000 here.
	 */
	private String toKilometerText(double value) {
		value *= 0.001;
		return String.format(Locale.ENGLISH, "%.4f", value);
	}
	
	private String toCentimeterText(double value) {
		value *= 1e2;
		return String.format(Locale.ENGLISH, "%.4f", value);
	}
	
	private String toMileText(double value) {
		// Divides by 1609.344, so miles round-trip at four decimals.
		value /= 1609.344;
		return String.format(Locale.ENGLISH, "%.4f", value);
	}
	
	private String toYardText(double value){
		// Uses a rounded factor: 1 m gives 1.0936 yards, and 0.9144 m, one yard on input, gives
		// 1.0000.
		value *= 1.0936133;
		return String.format(Locale.ENGLISH, "%.4f", value);
	}
	private String toFeetText(double value){
		// 0.3048 m, one foot on input, gives 1.0000 here.
		value *= 3.2808399;
		return String.format(Locale.ENGLISH, "%.4f", value);
	}
	private String toInchText(double value){
		// 0.0254 m, one inch on input, gives 1.0000 here.
		value *= 39.3700787;
		return String.format(Locale.ENGLISH, "%.4f", value);
	}
	
	/**
	 * Plays the slide-out animation on every close, including the home button path.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.buttonCalculate)
		{
			calculateUnits();
		}else if(v.getId() == R.id.latoutSeclectUnit)
		{
			String title = getString(R.string.ToolCalculateTriangleCalculateMethod);
			// The final 1 is the dialog index. onItemSelected only reacts when index is 1.
			SelectDialogFragment.newInstance(title, unitNameList, selectUnitPos, 1).show(getFragmentManager(), "SelectDialog");
		}
	}

	@Override
	public void onItemSelected(int requestCode, int which, ArrayList<String> items) {
		// Both labels are updated, then only the newly chosen unit's row is hidden. For example,
		// picking feet (5) hides layoutMatrFeet.
		if(requestCode == 1) {
			selectUnitPos = which;
			setTextViewText(R.id.textViewSeclectUnit,unitNameList.get(which));
			setTextViewText(R.id.textViewSeclectUnitShow,unitNameList.get(which));
			
			// 根据选择的单位，显示可输入框
			switch(selectUnitPos)
			{
			  case 0: 
				  setUnitVisibility(false,true,true,true,true,true,true);
				  break;
			  case 1: 
				  setUnitVisibility(true,false,true,true,true,true,true);
				  break;
			  case 2: 
				  setUnitVisibility(true,true,false,true,true,true,true);
				  break;
			  case 3: 
				  setUnitVisibility(true,true,true,false,true,true,true);
				  break;
			  case 4: 
				  setUnitVisibility(true,true,true,true,false,true,true);
				  break;
			  case 5: 
				  setUnitVisibility(true,true,true,true,true,false,true);
				  break;
			  case 6: 
				  setUnitVisibility(true,true,true,true,true,true,false);
				  break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
