/*
 * Edits one point pair and returns it to the calling activity. The pair is a source geodetic point
 * (latitude, longitude, height) and a known grid point (north, east, height). When the
 * "IsAddPointSever" extra is false, the fields are pre-filled from the launching intent. Tapping
 * either section asks PointSourceHelper for a dialog, and onItemSelected fills the fields from a
 * live reading or opens the point manager, whose answer comes back through onActivityResult. The
 * Done button sends all six values back under the same extra keys used for pre-filling.
 */
package com.garnovex.basic.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

public class ToolCalculateSevenParameterCalculateAddActivity extends CustomActivity implements View.OnClickListener,SelectDialogFragment.OnSelectListener {

	/**
	 * Created in populateFields rather than at declaration, so the click, selection and result
	 * handlers depend on onCreate having run populateFields first.
	 */
	private PointSourceHelper coordinatePicker = null;
	private CustomEditTextForNumeral latitudeEdit;
	private CustomEditTextForNumeral longitudeEdit;

	/**
	 * The helper is built before the extras check, so it exists even when no extras were passed.
	 * Angles are shown through MeasureUtils.formatByUnit with 10 as its second argument. Heights
	 * and grid values go through the formatThreeDecimals pattern with Locale.ENGLISH, so the
	 * decimal separator does not follow the device locale.
	 */
	private void populateFields(){
		coordinatePicker = new PointSourceHelper(this);

		Bundle extras = getIntent().getExtras();

		if(null == extras)
		{
			return;
		}
		// A missing flag reads as false, so the fields are pre-filled unless the caller explicitly
		// marked this as a new point.
		if(!extras.getBoolean("IsAddPointSever")) {

			latitudeEdit.setText(MeasureUtils.formatByUnit(extras.getDouble("ItemResultSourceB"), 10, true));

			longitudeEdit.setText(MeasureUtils.formatByUnit(extras.getDouble("ItemResultSourceL"), 10, true));

			setTextViewText(R.id.EditTextCoordinateGroundH,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultSourceH")));
			setTextViewText(R.id.EditTextCoordinateLeavelN,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultKnownN")));
			setTextViewText(R.id.EditTextCoordinateLeavelE,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultKnownE")));
			setTextViewText(R.id.EditTextCoordinateLeavelH,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,extras.getDouble("ItemResultKnownH")));
		}
	}

	/**
	 * The two angle fields are looked up here, so this must run before populateFields or any
	 * handler writes to them. A unit-area preference of 0 clears the input pattern. Any other
	 * value applies a signed degree-minute-second pattern with six fractional second digits.
	 */
	private void initViews(){ 

		findViewById(R.id.layoutNEH).setOnClickListener(this);
		findViewById(R.id.layoutLevel).setOnClickListener(this);
		findViewById(R.id.btComplete).setOnClickListener(this);

		latitudeEdit = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateGroundB);
		longitudeEdit = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateGroundL);
		if(AppPreferences.getInstance(null).getUnitArea() == 0)
		{
			latitudeEdit.applyInputFormat("");
			longitudeEdit.applyInputFormat("");
		}
		else
		{
			latitudeEdit.applyInputFormat("+000°00′00.000000″");
			longitudeEdit.applyInputFormat("+000°00′00.000000″");
		}
	}
	/**
	 * Angle text is parsed with MeasureUtils.parseByUnit and every other field with parseDouble.
	 * The bundle keys match the ones populateFields reads, so an edit can round-trip through this
	 * screen.
	 */
	private void saveResult(){
		EditText knownHEdit = (EditText) findViewById(R.id.EditTextCoordinateGroundH);
		EditText knownNEdit = (EditText) findViewById(R.id.EditTextCoordinateLeavelN);
		EditText knownEEdit = (EditText) findViewById(R.id.EditTextCoordinateLeavelE);
		EditText knownZEdit = (EditText) findViewById(R.id.EditTextCoordinateLeavelH);

		double SourceLatitude = MeasureUtils.parseByUnit(latitudeEdit.getText().toString());
		double SourceLongitude = MeasureUtils.parseByUnit(longitudeEdit.getText().toString());
		double SourceHight = parseDouble(knownHEdit.getText().toString());

		double KnownN = parseDouble(knownNEdit.getText().toString());
		double KnownE = parseDouble(knownEEdit.getText().toString());
		double KnownZ = parseDouble(knownZEdit.getText().toString());

		Intent returnIntent = new Intent();
		Bundle returnDataBundle = new Bundle();
		
		returnDataBundle.putDouble("ItemResultSourceB",SourceLatitude);
		returnDataBundle.putDouble("ItemResultSourceL",SourceLongitude);
		returnDataBundle.putDouble("ItemResultSourceH",SourceHight);
		returnDataBundle.putDouble("ItemResultKnownN",KnownN);
		returnDataBundle.putDouble("ItemResultKnownE",KnownE);
		// The grid height read from the LeavelH field is stored under ItemResultKnownH.
		returnDataBundle.putDouble("ItemResultKnownH",KnownZ);

		returnIntent.putExtras(returnDataBundle);
		setResult(Activity.RESULT_OK,returnIntent);

		this.finish(); 
	}
	/**
	 * itemId names the section the dialog came from: 100 is the source point and 200 is the known
	 * grid point, both set in onClick. buttonId 0 fills the fields immediately from the helper's
	 * current reading. buttonId 1 opens the point manager with request code 10 or 11, handled in
	 * onActivityResult.
	 */
	@Override
	public void onItemSelected(int itemId, int buttonId, ArrayList<String> dataList) {

		double []data = null;
		if(itemId == 100)
		{
			if(buttonId == 0)
			{
				data = coordinatePicker.getCurrentLocation();
				// Only a three-element reading [latitude, longitude, height] is applied; any other
				// length leaves the fields as they are.
				if(data.length !=3)
				{
					return;
				}

				latitudeEdit.setText(MeasureUtils.formatByUnit(data[0], 10, true));

				longitudeEdit.setText(MeasureUtils.formatByUnit(data[1], 10, true));

				setTextViewText(R.id.EditTextCoordinateGroundH,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,data[2]));
			}
			else if(buttonId == 1)
			{
				coordinatePicker.startPointManagerPage(10);

			}
		}
		else if(itemId == 200)
		{
			// The grid reading is fetched before buttonId is checked. If it is not three values
			// long, the method returns, and that applies to button 1 as well.
			data = coordinatePicker.getCurrentGridCoordinates();

			if(data.length !=3)
			{
				return;
			}

			if(buttonId == 0)
			{		
				setTextViewText(R.id.EditTextCoordinateLeavelN,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,data[0]));
				setTextViewText(R.id.EditTextCoordinateLeavelE,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,data[1]));
				setTextViewText(R.id.EditTextCoordinateLeavelH,String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,data[2]));
			}
			else if(buttonId == 1)
			{
				coordinatePicker.startPointManagerPage(11);
			}		
		}
	}

	/**
	 * A null intent returns without calling super. For request 10, latitude and longitude come
	 * back as strings and are converted with Double.valueOf before formatting. The altitude and
	 * grid strings are copied into the fields unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
		if (returnIntent == null) {
			return;
		}
		Bundle extras = returnIntent.getExtras();  

		if (requestCode == 10) {

			latitudeEdit.setText(MeasureUtils.formatByUnit(Double.valueOf(extras.getString("ItemLatitude")), 10, true));

			longitudeEdit.setText(MeasureUtils.formatByUnit(Double.valueOf(extras.getString("ItemLongitude")), 10, true));

			setTextViewText(R.id.EditTextCoordinateGroundH,extras.getString("ItemAltitude"));
		}
		else if (requestCode == 11) {
			setTextViewText(R.id.EditTextCoordinateLeavelN,extras.getString("ItemNorth"));
			setTextViewText(R.id.EditTextCoordinateLeavelE,extras.getString("ItemEast"));
			setTextViewText(R.id.EditTextCoordinateLeavelH,extras.getString("ItemHigh"));
		}

		super.onActivityResult(requestCode,resultCode,returnIntent); 
	}

	/**
	 * The -1 and the 100/200 item ids are passed to the helper and come back as the itemId in
	 * onItemSelected.
	 */
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.layoutNEH)
		{
			coordinatePicker.showExternalPointDialog(-1, 100);
		}
		else if(v.getId() == R.id.layoutLevel)
		{
			coordinatePicker.showExternalPointDialog(-1, 200);
		}
		else if(v.getId() == R.id.btComplete)
		{
			saveResult();
		}
	}

	/**
	 * The title depends on the same flag populateFields checks. initViews must come before
	 * populateFields, because populateFields writes into the edit fields that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tool_calculate_seven_parameter_add);
		Bundle extras = getIntent().getExtras();
		if(extras.getBoolean("IsAddPointSever"))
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
	/**
	 * The home (up) button closes the form without setting a result, then the event still goes to
	 * super.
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
