/*
 * Lets the user edit coordinate-transform parameters that arrive in the launching Intent's extras
 * and hands them back as the activity result. onCreate fills the option lists first, then
 * loadViews reads the extras, sets the visible sections and shows the current labels. Tapping a
 * row opens a SelectDialogFragment whose choice comes back through onItemSelected with code 200 or
 * 300. Every call to finish first runs saveResult, so the values are returned under the same keys
 * they were read from.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateTransformParameterSettingActivity extends CustomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener{
	private TextView coordTransformView;
	private TextView heightFittingView;
	/**
	 * Index into coordTransformOptions (0 to 2); niheType below indexes heightFittingOptions (0 to
	 * 3). Both are replaced by the Intent extras in loadViews.
	 */
	private int convertType = 0;
	private int niheType = 0;
	/**
	 * Kept in step with the checkbox by onCheckedChanged and returned as "UseAssign".
	 */
	private boolean useAssign = false;
	private ArrayList<String> coordTransformOptions = new ArrayList<>();
	private ArrayList<String> heightFittingOptions = new ArrayList<>();
	private void loadViews() {
		final View layoutCoordTransform = findViewById(R.id.layoutCoordTransform);
		final View heightFittingLayout = findViewById(R.id.layoutHeightFitting);
		final CheckBox checkBoxUseDifference = (CheckBox) findViewById(R.id.checkBoxUseDifference);

		findViewById(R.id.btComplete).setOnClickListener(this);
		if (layoutCoordTransform != null) {
			layoutCoordTransform.setOnClickListener(this);
		}
		if (heightFittingLayout != null) {
			heightFittingLayout.setOnClickListener(this);
		}
		if (checkBoxUseDifference != null) {
			checkBoxUseDifference.setOnCheckedChangeListener(this);
		}


		// Requires the launching Intent to carry extras; these keys are the same ones saveResult
		// writes back.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		convertType = bundle.getInt("ConvertType");
		niheType = bundle.getInt("NiheType");
		// The checked listener is already registered, so if the passed value differs from the
		// checkbox's current state, onCheckedChanged copies it into useAssign. Otherwise useAssign
		// keeps its false default.
		checkBoxUseDifference.setChecked(bundle.getBoolean("UseAssign"));

		final LinearLayout layoutHeightFitting = (LinearLayout) findViewById(R.id.layoutHeightFitting);
		final LinearLayout layoutUseDisabledParameter = (LinearLayout) findViewById(R.id.layoutUseDisabledParameter);
		// Type 0 shows only height fitting, type 1 shows both sections and type 2 hides both. Any
		// other value leaves the layout's own visibility.
		if (convertType == 0) {
			if (layoutUseDisabledParameter != null){
				layoutUseDisabledParameter.setVisibility(View.GONE);
			}
			if (heightFittingLayout != null) {
				heightFittingLayout.setVisibility(View.VISIBLE);
			}
		}
		if(convertType == 1){
			if (layoutUseDisabledParameter != null){
				layoutUseDisabledParameter.setVisibility(View.VISIBLE);
			}
			if (heightFittingLayout != null) {
				heightFittingLayout.setVisibility(View.VISIBLE);
			}
		}
		if(convertType == 2){
			if (layoutUseDisabledParameter != null){
				layoutUseDisabledParameter.setVisibility(View.GONE);
			}
			if (heightFittingLayout != null) {
				heightFittingLayout.setVisibility(View.GONE);
			}
		}
		EditText editTextCoordinateLeavel = (EditText) findViewById(R.id.EditTextCoordinateLeavel);
		// Locale.ENGLISH keeps a period as the decimal separator whatever the device locale is.
		editTextCoordinateLeavel.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
				bundle.getDouble("LimitV")));
		setTextViewText(R.id.EditTextCoordinateHeight, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
				bundle.getDouble("LimitH")));

		coordTransformView = (TextView) findViewById(R.id.textViewCoordTransform);
		// An index outside the list leaves the label as the layout set it, instead of throwing.
		if (convertType < coordTransformOptions.size() && convertType >= 0) {
			coordTransformView.setText(coordTransformOptions.get(convertType));
		}

		heightFittingView = (TextView) findViewById(R.id.textViewHeightFitting);
		if (niheType < heightFittingOptions.size() && niheType >= 0) {
			heightFittingView.setText(heightFittingOptions.get(niheType));
		}
	}

	private void fillOptions() {
		if (coordTransformOptions == null) {
			coordTransformOptions = new ArrayList<>();
		}
		// Cleared before adding, so a second call does not duplicate entries.
		coordTransformOptions.clear();
		// The add order fixes the index meaning: position 0, 1 and 2 here are the convertType
		// values checked in loadViews.
		coordTransformOptions.add(getResources().getString(R.string.CountToolTransformParameterSettingStringOne));
		coordTransformOptions.add(getResources().getString(R.string.CountToolTransformParameterSettingStringTwo));
		coordTransformOptions.add(getResources().getString(R.string.CountToolTransformParameterSettingSringSeven));

		if (heightFittingOptions == null) {
			heightFittingOptions = new ArrayList<>();
		}
		heightFittingOptions.clear();
		heightFittingOptions.add(getResources().getString(R.string.CountToolTransformParameterSettingStringAddAvg));
		heightFittingOptions.add(getResources().getString(R.string.CountToolTransformParameterSettingStringLeavel));
		heightFittingOptions.add(getResources().getString(R.string.CountToolTransformParameterSettingStringSong));
		heightFittingOptions.add(getResources().getString(R.string.CountToolTransformParameterSettingStringAuto));
	}

	private void saveResult() {
		final EditText editTextCoordinateLeavel = (EditText) findViewById(R.id.EditTextCoordinateLeavel);
		final EditText editTextCoordinateHeight = (EditText) findViewById(R.id.EditTextCoordinateHeight);
		// Limits are read from the fields only on finish; edits are not tracked while typing.
		final double limitV = parseDouble(editTextCoordinateLeavel.getText().toString());
		final double limitH = parseDouble(editTextCoordinateHeight.getText().toString());

		final Bundle bundle = new Bundle();
		bundle.putInt("NiheType", niheType);
		bundle.putBoolean("UseAssign", useAssign);
		bundle.putInt("ConvertType", convertType);
		bundle.putDouble("LimitV", limitV);
		bundle.putDouble("LimitH", limitH);

		final Intent intent = new Intent();
		intent.putExtras(bundle);
		// Must run before super.finish so the caller receives this Intent rather than the default
		// result.
		this.setResult(RESULT_OK, intent);
	}

	// type 200: coordinate transform selection, type 300: height fitting selection
	@Override
	public void onItemSelected(int type, int position, ArrayList<String> values) {
		// The type is the code passed to newInstance in onClick; position indexes the values list
		// the dialog was opened with.
		if (type == 200) {
			convertType = position;
			ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().setConvertType(position);
			if (coordTransformView != null) {
				coordTransformView.setText(values.get(position));
			}

			final LinearLayout layoutHeightFitting = (LinearLayout) findViewById(R.id.layoutHeightFitting);
			final LinearLayout layoutUseDisabledParameter = (LinearLayout) findViewById(R.id.layoutUseDisabledParameter);

			// Visibility is chosen by matching the selected label against the resource strings.
			// Because fillOptions adds them in that order, this gives the same rules as loadViews
			// for indices 0, 1 and 2.
			if (getResources().getString(R.string.CountToolTransformParameterSettingStringOne)
					.equals(values.get(position))) {
				if (layoutUseDisabledParameter != null) {
					layoutUseDisabledParameter.setVisibility(View.GONE);
				}
				if (layoutHeightFitting != null) {
					layoutHeightFitting.setVisibility(View.VISIBLE);
				}
			} else if (getResources().getString(R.string.CountToolTransformParameterSettingStringTwo)
					.equals(values.get(position))) {
				if (layoutUseDisabledParameter != null) {
					layoutUseDisabledParameter.setVisibility(View.VISIBLE);
				}
				if (layoutHeightFitting != null) {
					layoutHeightFitting.setVisibility(View.VISIBLE);
				}
			} else if (getResources().getString(R.string.CountToolTransformParameterSettingSringSeven)
					.equals(values.get(position))){
				if (layoutUseDisabledParameter != null) {
					layoutUseDisabledParameter.setVisibility(View.GONE);
				}
				if (layoutHeightFitting != null) {
					layoutHeightFitting.setVisibility(View.GONE);
				}
			}
		}
		else if (type == 300) {
			niheType = position;
			ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().setConvertType(convertType);
			if (heightFittingView != null) {
				heightFittingView.setText(values.get(position));
			}
		}
	}

	@Override
	public void finish() {
		// Every finish path, including the complete button, returns the current values as
		// RESULT_OK.
		this.saveResult();
		super.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.checkBoxUseDifference) {
			useAssign = isChecked;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutCoordTransform) {
			// The current index is passed so the dialog opens with the existing choice selected.
			// The dialog tag is shared with the height-fitting dialog.
			SelectDialogFragment.newInstance(
					getString(R.string.CountToolTransformParameterSettingTextviewCoordTransform), coordTransformOptions,
					convertType, 200).show(getFragmentManager(), "SelectDialog");
		}
		else if (v.getId() == R.id.layoutHeightFitting) {
			SelectDialogFragment.newInstance(
					getString(R.string.CountToolTransformParameterSettingTextviewhHeightFitting), heightFittingOptions,
					niheType, 300).show(getFragmentManager(), "SelectDialog");
		}
		else if (v.getId() == R.id.btComplete) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tool_calculate_transform_parameter_setting);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.DownItemBarSetting);
		// Must precede loadViews, which indexes these lists to show the current labels.
		fillOptions();
		loadViews();
	}
}
