/*
 * Edits one control-point pair for transform parameters and returns it to the caller. The pair is
 * a named source point (latitude, longitude, height) and a named known grid point (north, east,
 * height), plus two flags for using height and using the plane. When "IsAddNew" is false, the
 * names, coordinates and flags are pre-filled from the launching intent. The source section can
 * start a text survey (request 1000) or the point manager (request 10). The known section always
 * opens the point manager (request 11), and every answer lands in onActivityResult. The Done
 * button returns all values with RESULT_OK, and the overridden finish plays a slide animation on
 * every exit.
 */
package com.garnovex.basic.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateTransformParameterAddActivity extends CustomActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener{

	private PointSourceHelper coordinatePicker = null;

	/**
	 * These mirror the two check boxes: onCheckedChanged keeps them current and saveResult returns
	 * them. They start true, so initViews ticks both boxes on first display.
	 */
	private boolean useHeight = true;
	private boolean usePlane = true;
	private CustomEditTextForNumeral latitudeEdit;
	private CustomEditTextForNumeral longitudeEdit;

	/**
	 * In edit mode, names default to "" when absent. Angles are formatted with 12 as the second
	 * argument to formatByUnit, and heights and grid values use the three-decimal pattern in
	 * Locale.ENGLISH.
	 */
	private void populateFields(){
		coordinatePicker = new PointSourceHelper(this);

		Bundle extras = getIntent().getExtras();

		if(null == extras)
		{
			return;
		}
		if(!extras.getBoolean("IsAddNew")) {

			setTextViewText(R.id.EditTextPointName,extras.getString("ItemResultKnownName",""));
			setTextViewText(R.id.EditTextCoordinateLeavelN,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultKnownN")));
			setTextViewText(R.id.EditTextCoordinateLeavelE,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultKnownE")));
			setTextViewText(R.id.EditTextCoordinateLeavelH,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultKnownH")));

			setTextViewText(R.id.EditTextPointNameBLh,extras.getString("ItemResultSourceName",""));
			latitudeEdit.setText(MeasureUtils.formatByUnit(extras.getDouble("ItemResultSourceB"), 12, true));
			longitudeEdit.setText(MeasureUtils.formatByUnit(extras.getDouble("ItemResultSourceL"), 12, true));
			setTextViewText(R.id.EditTextCoordinateGroundH,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultSourceH")));
		
		}
		CheckBox useHeightCheckBox = (CheckBox) findViewById(R.id.checkBoxUseElevation);
		CheckBox usePlaneCheckBox = (CheckBox) findViewById(R.id.checkBoxUsePlane);
		// Restoring the boxes with setChecked fires the listener registered in initViews whenever
		// the state changes. That keeps useHeight and usePlane equal to what the caller stored.
		if(!extras.getBoolean("IsAddNew",false)) {
			useHeightCheckBox.setChecked(extras.getBoolean("ItemResultUseHeight"));
			usePlaneCheckBox.setChecked(extras.getBoolean("ItemResultUsePlane"));
		}		
	}

	/**
	 * The listeners are attached before the boxes are set from useHeight and usePlane, so the
	 * fields and boxes agree from the start. A unit-area preference of 0 clears the angle input
	 * pattern. Any other value applies a degree-minute-second pattern with eight fractional second
	 * digits.
	 */
	private void initViews(){ 

		findViewById(R.id.layoutNEH).setOnClickListener(this);
		findViewById(R.id.layoutLevel).setOnClickListener(this);
		findViewById(R.id.btComplete).setOnClickListener(this);

		CheckBox useHeightCheckBox = (CheckBox) findViewById(R.id.checkBoxUseElevation);
		CheckBox usePlaneCheckBox = (CheckBox) findViewById(R.id.checkBoxUsePlane);

		if(null != useHeightCheckBox)
		{
			useHeightCheckBox.setOnCheckedChangeListener(this);
		}
		if(null != usePlaneCheckBox)
		{
			usePlaneCheckBox.setOnCheckedChangeListener(this);
		}
		useHeightCheckBox.setChecked(useHeight);
		usePlaneCheckBox.setChecked(usePlane);
		latitudeEdit = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateGroundB);
		longitudeEdit = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateGroundL);
		if(AppPreferences.getInstance(null).getUnitArea() == 0)
		{
			latitudeEdit.applyInputFormat("");
			longitudeEdit.applyInputFormat("");
		}
		else
		{
			latitudeEdit.applyInputFormat("+000°00′00.00000000″");
			longitudeEdit.applyInputFormat("+000°00′00.00000000″");
		}
	}
	/**
	 * Names are returned as raw text. Angles are parsed with MeasureUtils.parseByUnit and the
	 * other numbers with parseDouble. The flags come from the fields rather than from re-reading
	 * the boxes.
	 */
	private void saveResult(){
		EditText pointNameEdit = (EditText) findViewById(R.id.EditTextPointName);	
		EditText knownNEdit = (EditText) findViewById(R.id.EditTextCoordinateLeavelN);
		EditText knownEEdit = (EditText) findViewById(R.id.EditTextCoordinateLeavelE);
		EditText knownZEdit = (EditText) findViewById(R.id.EditTextCoordinateLeavelH);

		EditText sourcePointNameEdit = (EditText) findViewById(R.id.EditTextPointNameBLh);
		EditText knownHEdit = (EditText) findViewById(R.id.EditTextCoordinateGroundH);

		String knownPointName = pointNameEdit.getText().toString();
		String sourcePointName = sourcePointNameEdit.getText().toString();

		double SourceLatitude = MeasureUtils.parseByUnit(latitudeEdit.getText().toString());
		double SourceLongitude = MeasureUtils.parseByUnit(longitudeEdit.getText().toString());
		double SourceHight = parseDouble(knownHEdit.getText().toString());

		double KnownN = parseDouble(knownNEdit.getText().toString());
		double KnownE = parseDouble(knownEEdit.getText().toString());
		double KnownZ = parseDouble(knownZEdit.getText().toString());

		Intent returnIntent = new Intent();
		Bundle returnDataBundle = new Bundle();

		returnDataBundle.putString("ItemResultSourceName",sourcePointName);
		returnDataBundle.putDouble("ItemResultSourceB",SourceLatitude);
		returnDataBundle.putDouble("ItemResultSourceL",SourceLongitude);
		returnDataBundle.putDouble("ItemResultSourceH",SourceHight);

		returnDataBundle.putString("ItemResultKnownName",knownPointName);
		returnDataBundle.putDouble("ItemResultKnownN",KnownN);
		returnDataBundle.putDouble("ItemResultKnownE",KnownE);
		returnDataBundle.putDouble("ItemResultKnownH",KnownZ);

		returnDataBundle.putBoolean("ItemResultUseHeight",useHeight);
		returnDataBundle.putBoolean("ItemResultUsePlane",usePlane);

		returnIntent.putExtras(returnDataBundle);
		setResult(Activity.RESULT_OK,returnIntent);

		this.finish(); 
	}
	/**
	 * For the source section (100), button 0 starts a text survey with request 1000 and button 1
	 * opens the point manager with request 10. For the known section (200), any button opens the
	 * point manager with request 11, and dataList is not read.
	 */
	@Override
	public void onItemSelected(int itemId, int buttonId, ArrayList<String> dataList) {

		if(itemId == 100)
		{
			if(buttonId == 0)
			{
				coordinatePicker.startTextSurvey(1000);		

			}
			else if(buttonId == 1)
			{
				coordinatePicker.startPointManagerPage(10);
			}
		}
		else if(itemId == 200)
		{
			coordinatePicker.startPointManagerPage(11);
		}
	}
	/**
	 * Because finish is overridden, the slide transition plays whether the form closes through
	 * saveResult or the home button.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}
	/**
	 * Returns early when either the intent or its extras is null. Latitude and longitude strings
	 * are converted with Double.valueOf and re-formatted. Altitude, north, east and height strings
	 * are copied into the fields as-is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		if (returnIntent == null) {
			return;
		}	
		Bundle extras = returnIntent.getExtras();
		if(extras == null)
		{
			return;
		}

		if (requestCode == 10) {

			// a point picked from the point manager also carries its coordinates
			setTextViewText(R.id.EditTextPointNameBLh,extras.getString("ItemName",""));

			latitudeEdit.setText(MeasureUtils.formatByUnit(Double.valueOf(extras.getString("ItemLatitude")), 12, true));

			longitudeEdit.setText(MeasureUtils.formatByUnit(Double.valueOf(extras.getString("ItemLongitude")), 12, true));

			setTextViewText(R.id.EditTextCoordinateGroundH,extras.getString("ItemAltitude"));
		}	
		else if(requestCode == 11) {

			setTextViewText(R.id.EditTextPointName,extras.getString("ItemName",""));
			setTextViewText(R.id.EditTextCoordinateLeavelN,extras.getString("ItemNorth"));
			setTextViewText(R.id.EditTextCoordinateLeavelE,extras.getString("ItemEast"));
			setTextViewText(R.id.EditTextCoordinateLeavelH,extras.getString("ItemHigh"));
		}	
		else if(requestCode == 1000)
		{
			latitudeEdit.setText(MeasureUtils.formatByUnit(Double.valueOf(extras.getString("ItemLatitude")), 12, true));

			longitudeEdit.setText(MeasureUtils.formatByUnit(Double.valueOf(extras.getString("ItemLongitude")), 12, true));

			setTextViewText(R.id.EditTextCoordinateGroundH,extras.getString("ItemAltitude"));
		}	

		super.onActivityResult(requestCode, resultCode, returnIntent) ;
	}

	/**
	 * Dispatches on the view id because one listener serves both check boxes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if( buttonView.getId()== R.id.checkBoxUseElevation)
		{
			useHeight = isChecked;
		}
		else if(buttonView.getId()== R.id.checkBoxUsePlane)
		{		
			usePlane = isChecked;
		}
	}
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.layoutNEH)
		{
			coordinatePicker.showExternalPointDialog(-1, 100);
		}
		else if(v.getId() == R.id.layoutLevel)
		{
			// The known section uses showOtherPointDialog, while the source section uses
			// showExternalPointDialog.
			coordinatePicker.showOtherPointDialog(-1, 200);
		}
		else if(v.getId() == R.id.btComplete)
		{
			saveResult();
		}
	}

	/**
	 * Enables the up arrow, which onOptionsItemSelected turns into finish. initViews runs before
	 * populateFields so the angle fields and check-box listeners exist when the stored values are
	 * written.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tool_calculate_transform_parameter_add);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		if(getIntent().getExtras().getBoolean("IsAddNew"))
		{
			getActionBar().setTitle(R.string.TitleSettingStakeoutNewPoint);
		}
		else
		{
			getActionBar().setTitle(R.string.TitleSettingStakeoutEditPoint);
		}
		initViews();
		populateFields();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The home (up) button closes through the overridden finish, so the slide animation plays and
	 * no result is set.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if(android.R.id.home==id){
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
