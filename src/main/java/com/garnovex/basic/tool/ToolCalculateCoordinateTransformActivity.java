/*
 * Converts one point between two user-chosen coordinate systems, with each side given as plane
 * x/y/h, X/Y/Z or B/L/H, in either direction. The forward path reads the source fields and turns
 * them into latitude, longitude and height with the source system's CoordTransform. It then turns
 * those into the object side's form with the object system's CoordTransform; the backward path
 * runs the same chain from the object fields to the source fields. The two mode fields decide
 * which widgets are shown, how values are read and written, and which dialog ids and point-page
 * request codes are used. Picked points and chosen systems return through onItemSelected and
 * onActivityResult, and finish stores the source mode and values in preferences.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basic.project.ProgramCoordinateSystemSelectActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.location.ProjectionFactory;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateCoordinateTransformActivity extends CustomActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener {
	/**
	 * Each label shows the name of a .sys file or the project-system string;
	 * getSourceCoordinateSystem and getObjectCoordinateSystem read the label text back to choose
	 * the system.
	 */
	private TextView textInputCoordinateSystem = null;
	private TextView textOutputCoordinateSystem = null;
	/**
	 * The custom numeral fields hold B and L in mode 2, while the plain EditText pairs below hold
	 * the first two values in modes 0 and 1; only one pair per side is visible at a time.
	 */
	private CustomEditTextForNumeral editTextInputCoordinateX = null;
	private CustomEditTextForNumeral editTextInputCoordinateY = null;
	private EditText EditTextInputX = null;
	private EditText EditTextInputY = null;
	private EditText EditTextOutputX = null;
	private EditText EditTextOutputY = null;
	private CustomEditTextForNumeral editTextOutputCoordinateX = null;
	private CustomEditTextForNumeral editTextOutputCoordinateY = null;



	private EditText EditTextCoordinateInputH = null;
	private EditText EditTextCoordinateOutputH = null;

	/**
	 * 0 is plane x/y/h, 1 is X/Y/Z and 2 is B/L/H, as set in onCheckedChanged; initControl
	 * replaces the -1 with the stored mode or 2.
	 */
	private int sourceModeSelect =-1;
	private int outputModeSelect = 0;
	/**
	 * Both indexes stay -1 until initControl picks a default, are sent to the selection page in
	 * onClick, and are overwritten from its result in onActivityResult.
	 */
	private int sourceIndex = -1;
	private int outputIndex = -1;

	/**
	 * Stays null until initCoordinateSystem opens it, so initControl and finish depend on that
	 * call having run.
	 */
	private SharedPreferences preferences = null;
	private PointSourceHelper mPointHelper = null;

	/**
	 * Wires every click and radio listener, then restores the source mode from preferences and
	 * sets the default system labels.
	 */
	private void initControl() {
		View layoutInputCoordinate = findViewById(R.id.layoutInputSourceCoordinate);
		View layoutOutputCoordinate = findViewById(R.id.layoutOutputObjectCoordinate);
		findViewById(R.id.layoutSourse).setOnClickListener(this);
		findViewById(R.id.layoutObject).setOnClickListener(this);

		Button buttonForwardSolution = (Button) findViewById(R.id.buttonForwardSolution);
		Button buttonBackCalculation = (Button) findViewById(R.id.buttonBackCalculation);

		if (layoutInputCoordinate != null)
			layoutInputCoordinate.setOnClickListener(this);
		if (layoutOutputCoordinate != null)
			layoutOutputCoordinate.setOnClickListener(this);

		if (buttonForwardSolution != null)
			buttonForwardSolution.setOnClickListener(this);
		if (buttonBackCalculation != null)
			buttonBackCalculation.setOnClickListener(this);

		editTextInputCoordinateX = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateInputX);
		editTextInputCoordinateY = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateInputY);
		EditTextInputX = (EditText) findViewById(R.id.EditTextInputX);
		EditTextInputY = (EditText) findViewById(R.id.EditTextInputY);
		editTextOutputCoordinateX = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateOutputX);
		editTextOutputCoordinateY = (CustomEditTextForNumeral) findViewById(R.id.editTextCoordinateOutputY);
		EditTextOutputX = (EditText) findViewById(R.id.EditTextOutputX);
		EditTextOutputY = (EditText) findViewById(R.id.EditTextOutputY);

		EditTextCoordinateInputH = (EditText) findViewById(R.id.EditTextCoordinateInputH);
		EditTextCoordinateOutputH = (EditText) findViewById(R.id.EditTextCoordinateOutputH);

		textInputCoordinateSystem = (TextView) findViewById(R.id.textviewSourceCoordinateSystem);
		textOutputCoordinateSystem = (TextView) findViewById(R.id.textviewObjectCoordinateSystem);

		android.widget.RadioGroup RadioGroupInputCoordinate = (android.widget.RadioGroup) findViewById(R.id.radioGroupSourceCoordinate);
		android.widget.RadioGroup RadioGroupOutputCoordinate = (android.widget.RadioGroup) findViewById(R.id.radioGroupObjectCoordinate);
		if (RadioGroupInputCoordinate != null)
			RadioGroupInputCoordinate.setOnCheckedChangeListener(this);
		if (RadioGroupOutputCoordinate != null)
			RadioGroupOutputCoordinate.setOnCheckedChangeListener(this);
		// A stored value outside 0..2, including the -1 default when nothing was saved, falls back
		// to 2, so a first launch starts in B/L/H input.
		sourceModeSelect = preferences.getInt("RadioSourceSeclect", -1);
		if (sourceModeSelect < 0 || sourceModeSelect > 2)
			sourceModeSelect = 2;

		// onCheckedChanged is called directly so panel visibility, labels, input masks and the
		// mode field are set exactly as if the user had tapped the button.
		switch (sourceModeSelect) {
			case 0:
				onCheckedChanged(RadioGroupInputCoordinate, R.id.radioRourceXYH);
				break;
			case 1:
				onCheckedChanged(RadioGroupInputCoordinate, R.id.radioRourceXYZ);
				break;
			case 2:
				onCheckedChanged(RadioGroupInputCoordinate, R.id.radioRourceBLH);
				break;
			default:
				break;
		}
		// The object side is not restored from preferences and always starts in plane x/y/h mode.
		onCheckedChanged(RadioGroupOutputCoordinate, R.id.radioObjectXYH);

		ProjectCoordinateManager tPointManager = BasicCommonHolder.getInstance().getPointManager();
		if (tPointManager.getNames().size() == 0)
			return;
		// initCoordinateSystem adds "WGS84.sys" first, so when it is in the list, get(0) is that
		// name and the source label starts on it with index 1. Otherwise the label shows the
		// project-system string with index 0.
		if (sourceIndex < 0) {
			sourceIndex = 0;
			for (int i = 0; i < tPointManager.getNames().size(); i++) {
				if ("WGS84.sys".compareTo(tPointManager.getNames().get(i)) == 0) {
					sourceIndex = 1;
					textInputCoordinateSystem.setText(tPointManager.getNames().get(0));
					break;
				}
			}
			if (sourceIndex == 0)
				textInputCoordinateSystem.setText(getString(R.string.titleProgramCoordinateSystemModify1));
		}
		if (outputIndex < 0) {
			outputIndex = 0;
			textOutputCoordinateSystem.setText(getString(R.string.titleProgramCoordinateSystemModify1));
		}
	}

	/**
	 * Writes computed or picked source values into whichever fields the current mode shows. For
	 * example, in mode 0 the value 1234.5 appears as formatted by
	 * MeasureUtils.formatThreeDecimals, while in mode 2 it goes through formatByUnit with 10 and
	 * true into the custom fields.
	 */
	private void setSourceValues(double dXsour, double dysour, double dhsour) {
		switch (sourceModeSelect) {
			case 0:
			case 1:
				EditTextInputX.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dXsour));
				EditTextInputY.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dysour));
				// Puts the cursor after the new X text so further typing appends to it.
				EditTextInputX.setSelection(EditTextInputX.getText().length());
				break;
			case 2:
				editTextInputCoordinateX.setText(MeasureUtils.formatByUnit(dXsour, 10, true));
				editTextInputCoordinateY.setText(MeasureUtils.formatByUnit(dysour, 10, true));
				break;
		}

		EditTextCoordinateInputH.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dhsour));
	}

	/**
	 * Panel 0 is the source side and 1 the object side; any other index does nothing.
	 */
	private void setPanelVisibility(int panelIndex, boolean boolEditVisibility, boolean boolCustomTextVisibility) {
		if (panelIndex == 0) {
			if (boolEditVisibility == true) {
				EditTextInputX.setVisibility(View.VISIBLE);
				EditTextInputY.setVisibility(View.VISIBLE);
			} else {
				EditTextInputX.setVisibility(View.GONE);
				EditTextInputY.setVisibility(View.GONE);
			}
			if (boolCustomTextVisibility == true) {
				editTextInputCoordinateX.setVisibility(View.VISIBLE);
				editTextInputCoordinateY.setVisibility(View.VISIBLE);
			} else {
				editTextInputCoordinateX.setVisibility(View.GONE);
				editTextInputCoordinateY.setVisibility(View.GONE);
			}
			// Switching mode clears the plain X/Y fields and the height, so numbers typed for one
			// form are never read as another form. The custom B/L fields keep their text.
			EditTextInputX.setText("");
			EditTextInputY.setText("");
			EditTextCoordinateInputH.setText("");
		} else if (panelIndex == 1) {
			if (boolEditVisibility == true) {
				EditTextOutputX.setVisibility(View.VISIBLE);
				EditTextOutputY.setVisibility(View.VISIBLE);
			} else {
				EditTextOutputX.setVisibility(View.GONE);
				EditTextOutputY.setVisibility(View.GONE);
			}
			if (boolCustomTextVisibility == true) {
				editTextOutputCoordinateX.setVisibility(View.VISIBLE);
				editTextOutputCoordinateY.setVisibility(View.VISIBLE);
			} else {
				editTextOutputCoordinateX.setVisibility(View.GONE);
				editTextOutputCoordinateY.setVisibility(View.GONE);
			}
			EditTextOutputX.setText("");
			EditTextOutputY.setText("");
			EditTextCoordinateOutputH.setText("");
		}
	}

	/**
	 * Rebuilds the shared name list from scratch: "WGS84.sys" first, then every .sys file in the
	 * coordinate-system folder. The loop skips a file of that same name so it appears only once.
	 */
	private void initCoordinateSystem() {
		mPointHelper = new PointSourceHelper(this);
		ProjectCoordinateManager tPointManager = BasicCommonHolder.getInstance().getPointManager();
		tPointManager.clearNames();
		String strPath = ProjectManager.getInstance().getCoordSysDir();
		File[] fileList = FileUtils.listFilesWithSuffix(strPath, ".sys");
		String strFinalPath = "WGS84.sys";
		tPointManager.addName(strFinalPath);

		for (int i = 0; i < fileList.length; i++) {
			if (strFinalPath.compareTo(fileList[i].getName()) == 0)
				continue;
			tPointManager.addName(fileList[i].getName());
		}
		preferences = getSharedPreferences("CoordinatePerference", 0);

	}

	/**
	 * Mirrors setSourceValues for the object fields and outputModeSelect; unlike the source side,
	 * it does not move the cursor.
	 */
	private void setObjectValues(double dXobj, double dyobj, double dhobj) {
		switch (outputModeSelect) {
			case 0:
			case 1:
				EditTextOutputX.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dXobj));
				EditTextOutputY.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dyobj));
				break;
			case 2:
				editTextOutputCoordinateX.setText(MeasureUtils.formatByUnit(dXobj, 10, true));
				editTextOutputCoordinateY.setText(MeasureUtils.formatByUnit(dyobj, 10, true));
				break;
		}
		EditTextCoordinateOutputH.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dhobj));
	}

	/**
	 * The last digit of the dialog ids 100..102 is the source mode. onItemSelected dispatches on the
	 * same ids. The object side uses 200..202.
	 */
	private void openSourceInput() {
		switch (sourceModeSelect) {
			case 0:
				mPointHelper.showExternalPointDialog(-1, 100);
				break;
			case 1:
				mPointHelper.showExternalPointDialog(-1, 101);
				break;
			case 2:
				mPointHelper.showExternalPointDialog(-1, 102);
				break;
			default:
				return;
		}
	}

	/**
	 * Uses the object side's ids, 200..202, which come back to onItemSelected like the source ids.
	 */
	private void openObjectInput() {
		switch (outputModeSelect) {
			case 0:
				mPointHelper.showExternalPointDialog(-1, 200);
				break;
			case 1:
				mPointHelper.showExternalPointDialog(-1, 201);
				break;
			case 2:
				mPointHelper.showExternalPointDialog(-1, 202);
				break;
			default:
				return;
		}
	}

	/**
	 * When the label equals the project-system string, the active project's parameters from
	 * CassLocator are used. Otherwise the named file in the coordinate-system folder is loaded,
	 * and a plain CoordTransform is returned if loading fails.
	 */
	private CoordTransform getSourceCoordinateSystem() {
		String strSystemName = textInputCoordinateSystem.getText().toString();
		String strCoordinatePath = ProjectManager.getInstance().getCoordSysDir() + "/"
				+ strSystemName;

		if (strSystemName.equals(getString(R.string.titleProgramCoordinateSystemModify1))) {
			return ProjectionFactory.createProjection(CassLocator.getInstance().getCoordinateSystemPar());
		}
		CoordinateSystemManage pCoordinateSystemManage = new CoordinateSystemManage();
		if (pCoordinateSystemManage.loadFromFile(strCoordinatePath))
			return ProjectionFactory
					.createProjection(pCoordinateSystemManage.getCoordinateSystemPar());
		return new CoordTransform();
	}

	private CoordTransform getObjectCoordinateSystem() {
		String strSystemName = textOutputCoordinateSystem.getText().toString();
		String strCoordinatePath = ProjectManager.getInstance().getCoordSysDir() + "/"
				+ strSystemName;

		if (strSystemName.equals(getString(R.string.titleProgramCoordinateSystemModify1))) {
			return ProjectionFactory.createProjection(CassLocator.getInstance().getCoordinateSystemPar());
		}
		CoordinateSystemManage pCoordinateSystemManage = new CoordinateSystemManage();
		if (pCoordinateSystemManage.loadFromFile(strCoordinatePath)) {
			return ProjectionFactory
					.createProjection(pCoordinateSystemManage.getCoordinateSystemPar());
		}
		return new CoordTransform();
	}

	/**
	 * Source fields → latitude/longitude/height through the source system → object form through
	 * the object system, with the result written to the object fields.
	 */
	private void forwardCalculate() {
		CoordTransform sourceSystem = getSourceCoordinateSystem();
		CoordTransform objectSystem = getObjectCoordinateSystem();
		// The toast and early return apply only to plane x/y/h mode. That is the only mode
		// rejected when its system reports PT_NULL; X/Y/Z and B/L/H still go through the chain.
		if (sourceModeSelect == 0) {
			if (sourceSystem.getProjectType() == ProjectType.PT_NULL) {
				showToast(this.getResources().getString(R.string.tool_coordinate_transform_error));
				return;
			}
		}
		if (outputModeSelect == 0) {
			if (objectSystem.getProjectType() == ProjectType.PT_NULL) {
				showToast(this.getResources().getString(R.string.tool_coordinate_transform_error));
				return;
			}
		}

		// The one-element arrays act as out-parameters for CoordTransform. Any array not written
		// keeps its initial 0.
		double[] lat = new double[1];
		double[] lon = new double[1];
		double[] hgt = new double[1];
		double[] dInputXYH = readSourceValues();

		switch (sourceModeSelect) {
			case 0:
				sourceSystem.gridToGeodetic(dInputXYH[0], dInputXYH[1], dInputXYH[2],
						lat, lon, hgt);
				break;
			case 1:
				sourceSystem.xyzToBlh(dInputXYH[0], dInputXYH[1], dInputXYH[2],
						lat, lon, hgt);
				break;
			case 2:
				sourceSystem.localBlhToBlh(dInputXYH[0], dInputXYH[1], dInputXYH[2],
						lat, lon, hgt);
				break;
			default:
				break;
		}
		double[] dXobj = new double[1];
		double[] dyobj = new double[1];
		double[] dhobj = new double[1];
		switch (outputModeSelect) {
			case 0:
				objectSystem.geodeticToGrid(lat[0], lon[0], hgt[0],
						dXobj, dyobj, dhobj);
				break;
			case 1:
				objectSystem.blhToXyz(lat[0], lon[0], hgt[0],
						dXobj, dyobj, dhobj);
				break;
			case 2:
				objectSystem.blhToLocalBlh(lat[0], lon[0], hgt[0],
						dXobj, dyobj, dhobj);
				break;
			default:
				break;
		}
		// With a B/L/H source and a PT_NULL source system, the chained result is overwritten. The
		// object system converts the raw input by its direct methods instead, skipping the source
		// system's step entirely.
		if (sourceModeSelect == 2) {
			// source without projection: convert the input directly
			if (sourceSystem.getProjectType() == ProjectType.PT_NULL) {
				switch (outputModeSelect) {
					case 0:
						objectSystem.directBlhToGrid(dInputXYH[0], dInputXYH[1],
								dInputXYH[2], dXobj, dyobj, dhobj);
						break;
					case 1:
						objectSystem.directBlhToXyz(dInputXYH[0], dInputXYH[1],
								dInputXYH[2], dXobj, dyobj, dhobj);
						break;
					case 2:
						objectSystem.directBlhToLocalBlh(dInputXYH[0], dInputXYH[1],
								dInputXYH[2], dXobj, dyobj, dhobj);
						break;
					default:
						break;
				}
			}
		}
		setObjectValues(dXobj[0], dyobj[0], dhobj[0]);

	}

	/**
	 * Runs the chain in reverse, from the object fields through the object system to
	 * latitude/longitude/height, then through the source system into the source fields. The same
	 * PT_NULL checks as forwardCalculate guard the plane modes.
	 */
	private void backwardCalculate() {
		CoordTransform sourceSystem = getSourceCoordinateSystem();
		CoordTransform objectSystem = getObjectCoordinateSystem();
		if (sourceModeSelect == 0) {
			if (sourceSystem.getProjectType() == ProjectType.PT_NULL) {
				showToast(this.getResources().getString(R.string.tool_coordinate_transform_error));
				return;

			}
		}

		if (outputModeSelect == 0) {
			if (objectSystem.getProjectType() == ProjectType.PT_NULL) {
				showToast(this.getResources().getString(R.string.tool_coordinate_transform_error));
				return;
			}
		}
		double[] lat = new double[1];
		double[] lon = new double[1];
		double[] hgt = new double[1];
		double[] dInputXYH = readObjectValues();

		switch (outputModeSelect) {
			case 0:
				objectSystem.gridToGeodetic(dInputXYH[0], dInputXYH[1], dInputXYH[2],
						lat, lon, hgt);
				break;
			case 1:
				objectSystem.xyzToBlh(dInputXYH[0], dInputXYH[1], dInputXYH[2],
						lat, lon, hgt);
				break;
			case 2:
				objectSystem.localBlhToBlh(dInputXYH[0], dInputXYH[1], dInputXYH[2],
						lat, lon, hgt);
				break;
			default:
				break;
		}

		double[] dXsour = new double[1];
		double[] dysour = new double[1];
		double[] dhsour = new double[1];
		switch (sourceModeSelect) {
			case 0:
				sourceSystem.geodeticToGrid(lat[0], lon[0], hgt[0],
						dXsour, dysour, dhsour);
				break;
			case 1:
				sourceSystem.blhToXyz(lat[0], lon[0], hgt[0],
						dXsour, dysour, dhsour);
				break;
			case 2:
				sourceSystem.blhToLocalBlh(lat[0], lon[0], hgt[0],
						dXsour, dysour, dhsour);
				break;
			default:
				break;
		}
		// This branch tests the source side's mode and projection, but it converts the object
		// input with the object system's direct methods. It writes into the source out-arrays,
		// replacing the chained result.
		if (sourceModeSelect == 2) {
			if (sourceSystem.getProjectType() == ProjectType.PT_NULL) {
				switch (outputModeSelect) {
					case 0:
						objectSystem.directGridToBlh(dInputXYH[0], dInputXYH[1],
								dInputXYH[2], dXsour, dysour, dhsour);
						break;
					case 1:
						objectSystem.directXyzToBlh(dInputXYH[0], dInputXYH[1],
								dInputXYH[2], dXsour, dysour, dhsour);
						break;
					case 2:
						objectSystem.directLocalBlhToBlh(dInputXYH[0], dInputXYH[1],
								dInputXYH[2], dXsour, dysour, dhsour);
						break;
					default:
						break;
				}
			}
		}

		setSourceValues(dXsour[0], dysour[0], dhsour[0]);

	}

	/**
	 * Returns {first, second, height} for the current source mode. In mode 2 the first two values
	 * come from MeasureUtils.parseByUnit; for any other mode they stay 0.
	 */
	private double[] readSourceValues() {
		double[] dInputXYH = new double[3];
		switch (sourceModeSelect) {
			case 0:
			case 1:
				dInputXYH[0] = parseDouble(EditTextInputX.getText().toString());
				dInputXYH[1] = parseDouble(EditTextInputY.getText().toString());
				break;
			case 2:
				dInputXYH[0] = MeasureUtils.parseByUnit(editTextInputCoordinateX.getText().toString());
				dInputXYH[1] = MeasureUtils.parseByUnit(editTextInputCoordinateY.getText().toString());
				break;
			default:
				break;
		}

		// An empty height field reads as 0.0 without calling parseDouble. For example, B/L entered
		// with no H gives dInputXYH[2] = 0.0.
		if (EditTextCoordinateInputH.getText().toString().isEmpty()) {
			dInputXYH[2] = 0.0;
		} else {
			dInputXYH[2] = parseDouble(EditTextCoordinateInputH.getText().toString());
		}
		return dInputXYH;
	}

	/**
	 * Same rules as readSourceValues, applied to the object fields and outputModeSelect.
	 */
	private double[] readObjectValues() {
		double[] dOutputXYH = new double[3];
		switch (outputModeSelect) {
			case 0:
			case 1:
				dOutputXYH[0] = parseDouble(EditTextOutputX.getText().toString());
				dOutputXYH[1] = parseDouble(EditTextOutputY.getText().toString());
				break;
			case 2:
				dOutputXYH[0] = MeasureUtils.parseByUnit(editTextOutputCoordinateX.getText().toString());
				dOutputXYH[1] = MeasureUtils.parseByUnit(editTextOutputCoordinateY.getText().toString());
				break;
			default:
				break;
		}
		if (EditTextCoordinateOutputH.getText().toString().isEmpty()) {
			dOutputXYH[2] = 0.0;
		} else {
			dOutputXYH[2] = parseDouble(EditTextCoordinateOutputH.getText().toString());
		}
		return dOutputXYH;
	}

	/**
	 * whichDialog is the id given to showExternalPointDialog. modeIndex 0 fills the fields from
	 * the current position. modeIndex 1 opens the point list with request code 10/11/12 (source)
	 * or 30/31/32 (object), and that list's answer arrives in onActivityResult.
	 */
	@Override
	public void onItemSelected(int whichDialog, int modeIndex,
							ArrayList<String> vBasePoint) {
		double[] location = new double[3];

		switch (whichDialog) {
			case 100:
				if (modeIndex == 0) {
					location = mPointHelper.getCurrentGridCoordinates();
					// Any result that is not a three-element array leaves the fields untouched.
					if (location.length != 3) {
						return;
					}
					setSourceValues(location[0], location[1], location[2]);
				} else if (modeIndex == 1) {
					mPointHelper.startPointManagerPage(10);
				}
				break;
			case 101:
				if (modeIndex == 0) {
					String[] vstring = mPointHelper.formatCurrentCoordinates();
					// Parsing stops at the first bad string, and location starts as zeros. If
					// vstring[1] fails, the fields get the parsed X with 0 for Y and H.
					try {
						location[0] = Double.valueOf(vstring[0]);
						location[1] = Double.valueOf(vstring[1]);
						location[2] = Double.valueOf(vstring[2]);
					} catch (Exception e) {
						// values not parsed stay 0
					}
					setSourceValues(location[0], location[1], location[2]);
				} else if (modeIndex == 1) {
					mPointHelper.startPointManagerPage(11);
				}
				break;
			case 102:
				if (modeIndex == 0) {
					// No length check is made here, unlike the grid case, so the helper's array
					// must hold at least three values.
					location = mPointHelper.getCurrentLocation();
					setSourceValues(location[0], location[1], location[2]);
				} else if (modeIndex == 1) {
					mPointHelper.startPointManagerPage(12);
				}
				break;
			case 200:
				if (modeIndex == 0) {
					location = mPointHelper.getCurrentGridCoordinates();
					if (location.length != 3) {
						return;
					}
					setObjectValues(location[0], location[1], location[2]);
				} else if (modeIndex == 1) {
					mPointHelper.startPointManagerPage(30);
				}
				break;
			case 201:
				if (modeIndex == 0) {
					String[] vstring = mPointHelper.formatCurrentCoordinates();
					try {
						location[0] = Double.valueOf(vstring[0]);
						location[1] = Double.valueOf(vstring[1]);
						location[2] = Double.valueOf(vstring[2]);
					} catch (Exception e) {
						// values not parsed stay 0
					}
					setObjectValues(location[0], location[1], location[2]);
				} else if (modeIndex == 1) {
					mPointHelper.startPointManagerPage(31);
				}
				break;
			case 202:
				if (modeIndex == 0) {
					location = mPointHelper.getCurrentLocation();
					setObjectValues(location[0], location[1], location[2]);
				} else if (modeIndex == 1) {
					mPointHelper.startPointManagerPage(32);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs both on back navigation and on the home button. It saves the source mode and the three
	 * source values as ten-decimal strings; the object side is not saved.
	 */
	@Override
	public void finish() {
		SharedPreferences.Editor editor = preferences.edit();
		double[] dInputXYH = readSourceValues();
		editor.putInt("RadioSourceSeclect", sourceModeSelect);
		editor.putString("SourceX",
				String.format(Locale.ENGLISH, "%.10f", dInputXYH[0]));
		editor.putString("SourceY",
				String.format(Locale.ENGLISH, "%.10f", dInputXYH[1]));
		editor.putString("SourceH",
				String.format(Locale.ENGLISH, "%.10f", dInputXYH[2]));
		// commit writes synchronously, so the mode is on disk before the activity closes and the
		// next initControl can read it.
		editor.commit();

		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	/**
	 * Codes 100 and 200 are replies from the system-selection page; the point-list codes are 10–12
	 * and 30–32. Any reply without data is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (requestCode == 100) {
			textInputCoordinateSystem.setText(data.getExtras().getString("CoordinateSystemSelected"));
			// The returned index is kept so the next opening of the selection page starts at the
			// same entry.
			sourceIndex = data.getExtras().getInt("CoordinateSystemIndex");
		} else if (requestCode == 200) {
			textOutputCoordinateSystem.setText(data.getExtras().getString("CoordinateSystemSelected"));
			outputIndex = data.getExtras().getInt("CoordinateSystemIndex");
		}

		Bundle bundle = data.getExtras();
		double X;
		double Y;
		double H;
		double[] blh = null;
		// For 11 and 31, the helper converts the latitude, longitude and altitude strings before
		// the try block. Any exception it throws is therefore not caught by the handler below.
		if (requestCode == 11 || requestCode == 31) {
			blh = mPointHelper.convertCoordinates(bundle.getString("ItemLatitude"), bundle.getString("ItemLongitude"),
					bundle.getString("ItemAltitude"));
		}
		// Each branch parses all three values before writing any field. For example, if ItemHigh
		// is not a number, Double.valueOf throws and both panels stay unchanged.
		try {

			if (requestCode == 10) {
				X = Double.valueOf(bundle.getString("ItemNorth"));
				Y = Double.valueOf(bundle.getString("ItemEast"));
				H = Double.valueOf(bundle.getString("ItemHigh"));
				setSourceValues(X, Y, H);
			} else if (requestCode == 11) {
				if (blh.length == 3) {
					setSourceValues(blh[0], blh[1], blh[2]);
				}
			} else if (requestCode == 12) {
				X = Double.valueOf(bundle.getString("ItemLatitude"));
				Y = Double.valueOf(bundle.getString("ItemLongitude"));
				H = Double.valueOf(bundle.getString("ItemAltitude"));
				setSourceValues(X, Y, H);
			} else if (requestCode == 30) {
				X = Double.valueOf(bundle.getString("ItemNorth"));
				Y = Double.valueOf(bundle.getString("ItemEast"));
				H = Double.valueOf(bundle.getString("ItemHigh"));
				setObjectValues(X, Y, H);
			} else if (requestCode == 31) {
				if (blh.length == 3) {
					setObjectValues(blh[0], blh[1], blh[2]);
				}
			} else if (requestCode == 32) {
				X = Double.valueOf(bundle.getString("ItemLatitude"));
				Y = Double.valueOf(bundle.getString("ItemLongitude"));
				H = Double.valueOf(bundle.getString("ItemAltitude"));
				setObjectValues(X, Y, H);
			}
		} catch (Exception e) {
			// unparsable point values are ignored
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called both by the RadioGroups and by initControl. It switches the panel, labels and mode
	 * field for whichever group sent the event.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Setting the check here keeps the radio buttons in step with the mode when initControl
		// calls this method directly.
		group.check(checkedId);
		if (group.getId() == R.id.radioGroupSourceCoordinate) {
			TextView firstLabel = (TextView) findViewById(R.id.TextViewIntputX);
			TextView secondLabel = (TextView) findViewById(R.id.TextViewIntputY);
			TextView thirdLabel = (TextView) findViewById(R.id.TextViewIntputH);
			if (checkedId == R.id.radioRourceXYH) {
				setPanelVisibility(0, true, false);
				firstLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewx));
				secondLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewy));
				thirdLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewh));
				sourceModeSelect = 0;
			} else if (checkedId == R.id.radioRourceXYZ) {
				setPanelVisibility(0, true, false);
				firstLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewX));
				secondLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewY));
				thirdLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewZ));
				sourceModeSelect = 1;
			} else if (checkedId == R.id.radioRourceBLH) {
				// B/L/H input hides the plain fields and shows the custom ones. A zero angle unit
				// applies an empty format, while any other unit applies a fixed
				// degrees-minutes-seconds mask.
				setPanelVisibility(0, false, true);

				if (AppPreferences.getInstance(null).getUnitAngle() == 0)
				{
					editTextInputCoordinateX.applyInputFormat("");
					editTextInputCoordinateY.applyInputFormat("");
				} else
				{
					editTextInputCoordinateX.applyInputFormat("+000\u00b000\u203200.0000\u2033");
					editTextInputCoordinateY.applyInputFormat("+000\u00b000\u203200.0000\u2033");
				}

				firstLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewB));
				secondLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewL));
				thirdLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewH));
				// The mode field changes after setPanelVisibility, so fields are cleared before
				// any later read uses the new mode.
				sourceModeSelect = 2;
			}

		} else if (group.getId() == R.id.radioGroupObjectCoordinate) {
			TextView firstLabel = (TextView) findViewById(R.id.textViewOutputX);
			TextView secondLabel = (TextView) findViewById(R.id.textViewOutputY);
			TextView thirdLabel = (TextView) findViewById(R.id.textViewOutputH);
			if (checkedId == R.id.radioObjectXYH) {
				setPanelVisibility(1, true, false);
				firstLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewx));
				secondLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewy));
				thirdLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewh));
				outputModeSelect = 0;
			} else if (checkedId == R.id.radioObjectXYZ) {
				setPanelVisibility(1, true, false);
				firstLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewX));
				secondLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewY));
				thirdLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewZ));
				outputModeSelect = 1;
			} else if (checkedId == R.id.radioObjectBLH) {
				setPanelVisibility(1, false, true);
				if (AppPreferences.getInstance(null).getUnitAngle() == 0)
				{
					editTextOutputCoordinateX.applyInputFormat("");
					editTextOutputCoordinateY.applyInputFormat("");
				} else
				{
					editTextOutputCoordinateX.applyInputFormat("+000\u00b000\u203200.0000\u2033");
					editTextOutputCoordinateY.applyInputFormat("+000\u00b000\u203200.0000\u2033");
				}
				EditTextCoordinateOutputH.setText("");
				firstLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewB));
				secondLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewL));
				thirdLabel.setText(getResources().getString(R.string.CoordinateTransformTextViewH));
				outputModeSelect = 2;
			}
		}
	}

	/**
	 * Request codes 100 and 200 open the coordinate-system selection page for the source and
	 * object sides. They match the numbers used as dialog ids, but the two go through different
	 * callbacks and do not collide.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (v.getId() == R.id.layoutInputSourceCoordinate) {
			intent = new Intent(this, ProgramCoordinateSystemSelectActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a selection page already on the back stack instead of
			// stacking a second copy on top of this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("CoordinateSystemIndex", sourceIndex);
			startActivityForResult(intent, 100);
		} else if (v.getId() == R.id.layoutOutputObjectCoordinate) {
			intent = new Intent(this, ProgramCoordinateSystemSelectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("CoordinateSystemIndex", outputIndex);
			startActivityForResult(intent, 200);
		} else if (v.getId() == R.id.layoutSourse) {
			openSourceInput();
		} else if (v.getId() == R.id.layoutObject) {
			openObjectInput();
		} else if (v.getId() == R.id.buttonForwardSolution) {
			forwardCalculate();
		} else if (v.getId() == R.id.buttonBackCalculation) {
			backwardCalculate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tool_calculate_coordinate_transform);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.CoordinateTransformTitle);
		// initCoordinateSystem must run first. It creates preferences and fills the coordinate
		// system list, and initControl reads both.
		initCoordinateSystem();
		initControl();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow goes through finish, so the current source mode and values are saved just
		// as on back navigation.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
