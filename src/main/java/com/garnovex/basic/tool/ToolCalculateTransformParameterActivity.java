/*
 * Keeps the list of control-point pairs (source B/L/H against known N/E/H) in the shared
 * transform-parameter calculator, loading it from TransformPar.ini in the project config directory
 * on create and saving it back on finish and on instance-state save. Points come from the add/edit
 * screen, from file import, or from pairing database survey records by name, while the settings
 * screen edits the calculator's ConvertConfigPar. The calculate button runs the calculation on a
 * background task and shows the result text, then the over-limit points. The apply button runs the
 * same calculation, then steps through a scale warning, an over-limit notice and a confirmation
 * before either writing the parameters into the current coordinate system or returning them to the
 * caller as lists. Every path through apply ends in finish, which writes the file.
 */
package com.garnovex.basic.tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basic.project.SurveyFileExportActivity;
import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.ProjectTypeNames;
import com.garnovex.coordtransform.ControlCoordinatePar;
import com.garnovex.coordtransform.ConvertConfigPar;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.CorrectParams;
import com.garnovex.coordtransform.FourParams;
import com.garnovex.coordtransform.HeightFitPar;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.coordtransform.TransformParameterCalculate;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.CoordTransformSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class ToolCalculateTransformParameterActivity extends CommonManagerPageListActivity {

	/**
	 * Value lists handed back to the calling activity when currentSave is false. Each is created
	 * lazily by its getter, refilled by prepareApplyResult only when its parameter set is enabled,
	 * and sent by applyOrReturnResult next to the matching enabled flag.
	 */
	private ArrayList<Double> sevenParamValues;
	private ArrayList<Double> fourParamValues;
	private ArrayList<Double> heightFitParamValues;

	@Override
	protected int getTotalCount() {
		// Returns 0 until loadParams has set calculator.
		return calculator == null ? 0 : calculator.getSize();
	}

    /**
     * Builds one row's display strings from the control point at this position, read by copying it
     * into a fresh ControlCoordinatePar.
     */
    @Override
    public ArrayList<String> getItemTexts(int position) {
		int itemCount = columnTitles.size();
		ArrayList<String> listInfo = new ArrayList<String>();
		ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
		// If the calculator has no entry at this position, an empty row is returned rather than
		// failing.
		if (!calculator.getAt(position, controlCoordinatePar))
			return listInfo;
		// The limits are read from the calculator's current settings on every row, so a change
		// made on the settings screen shows up at the next reload.
		ConvertConfigPar tempConvertConfigPar = calculator.getConvertConfigPar();
		for (int i = 0; i < itemCount; i++) {
			listInfo.add(controlCoordinatePar.getName());

			String string = MeasureUtils.formatDefault(controlCoordinatePar
					.getKnownN());
			listInfo.add(string);

			string = MeasureUtils.formatDefault(controlCoordinatePar.getKnownE());
			listInfo.add(string);

			string = MeasureUtils.formatDefault(controlCoordinatePar.getKnownH());
			listInfo.add(string);

			listInfo.add(controlCoordinatePar.getNameBLH());

			string = MeasureUtils.formatByUnit(controlCoordinatePar.getSourceB(), 10, false);
			listInfo.add(string);

			string = MeasureUtils.formatByUnit(controlCoordinatePar.getSourceL(), 10, false);
			listInfo.add(string);

			string = MeasureUtils.formatDefault(controlCoordinatePar.getSourceH());
			listInfo.add(string);

			string = MeasureUtils.formatDefault(controlCoordinatePar.getHrms());
			// Horizontal rms is checked against LimitV and vertical rms against LimitH, the same
			// pairing used in showOverLimitDialog and prepareApplyResult. For example, Hrms 0.035
			// with LimitV 0.03 shows the value followed by the over-limit tag in angle brackets.
			if (controlCoordinatePar.getHrms() > tempConvertConfigPar.getLimitV()) {
				string += "<" + getString(R.string.CountToolTransformParameterOverLimit) + ">";
			}
			listInfo.add(string);

			string = MeasureUtils.formatDefault(controlCoordinatePar.getVrms());
			if (controlCoordinatePar.getVrms() > tempConvertConfigPar.getLimitH()) {
				string += "<" + getString(R.string.CountToolTransformParameterOverLimit) + ">";
			}
			listInfo.add(string);

			// yesText and noText are only set in recalcPageCount, which runs after super.onCreate.
			listInfo.add(controlCoordinatePar.getUsePlane() ? yesText : noText);
			listInfo.add(controlCoordinatePar.getUseHeight() ? yesText : noText);
		}
		return listInfo;
	}

	@Override
	protected void onListItemClick(View v, int position) {
		// Remembered so that the edit result (request 101) and the delete choice act on the row
		// that was tapped.
		selectedIndex = position;
		String dlgTitile = getResources().getString(R.string.toolCalculateOperation);
		new CustomAlertDialog.CustomAlertDialogBuilder(this)
				.setTitle(dlgTitile)
				.setSingleChoiceItems(menuItems.toArray(new CharSequence[menuItems.size()]),
						-1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								// which is the index into menuItems: 0 opens the edit screen and 1
								// deletes the row.
								updatePageIndexText(which);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getResources().getString(
						R.string.ProgramItemDialogTipCancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();

	}

	@Override
	public ArrayList<String> getColumnTitles() {

        ArrayList<String> alTitles = new ArrayList<String>();
        alTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        alTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        alTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
        alTitles.add(getString(R.string.RoadDesignFileName));
        alTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
        alTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
        alTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));
        alTitles.add(getString(R.string.TransformParameterLevelPrecision));
        alTitles.add(getString(R.string.TransformParameterHeightPrecision));
        alTitles.add(getString(R.string.TransformParameterUseLevel));
        alTitles.add(getString(R.string.TransformParameterUseHeight));
        return alTitles;
	}

	@Override
	protected void onItemDeleted(int index) {
		deleteItemAt(index);
	}

	@Override
	protected void onDeleteAll() {
		calculator.removeAll();
	}

	@Override
	protected void onExport() {
		// Export is refused when the page holds no rows. The file itself is written in
		// exportToFile once the export screen returns a path under request 115.
		if (pageItemIndexes.size() == 0) {
			showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
			return;
		}
		Intent intent = new Intent(this, SurveyFileExportActivity.class);
		// Request code 115 routes the export screen's result back to the branch in
		// onActivityResult that calls exportToFile.
		intent.putExtra("exportType", 2);
		startActivityForResult(intent, 115);
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	protected void onAdd() {
		// The add screen returns under request 100, and onActivityResult appends the new point to
		// calculator.
		resultText = new StringBuffer();
		startAddActivity();	
	}
	
	@Override
	protected void onImport() {
		Intent intent = new Intent(this, SurveyFileImportActivity.class);
		// Request 200 only reloads the list on return, so whatever the import screen changes
		// becomes visible through calculator.
		intent.putExtra("StakeType", 2);
		startActivityForResult(intent, 200);
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	/**
	 * Package-visible shared calculator, assigned from CoordTransformSingleton in loadParams.
	 * Every list, calculation and file operation in this class goes through it.
	 */
	TransformParameterCalculate calculator = null;
	/**
	 * Display names indexed by ConvertConfigPar's convert type (0, 1, 2) and by height fit type (0
	 * to 3). showResultDialog looks them up with those values as indices, so their order must
	 * match the settings screen's numbering.
	 */
	private ArrayList<String> convertTypeNames = new ArrayList<String>();
	private ArrayList<String> heightFitNames = new ArrayList<String>();
	@Override
	public void finish() {
		// Saving here covers both leaving the screen normally and the apply path, since
		// applyOrReturnResult ends with finish.
		calculator.saveAsFile(ProjectManager.getInstance().getProjectConfigDir() + "/TransformPar.ini");
		super.finish();
	}

	private boolean bCalculate = false;
	/**
	 * Row index recorded by onListItemClick; it stays -1 until a row has been tapped.
	 */
	private int selectedIndex = -1;
	/**
	 * The add screen returns the new point under request code 100, with the same bundle keys that
	 * startEditActivity sends.
	 */
	private void startAddActivity(){
		Intent intent = new Intent(ToolCalculateTransformParameterActivity.this,ToolCalculateTransformParameterAddActivity.class);
        intent.putExtra("IsAddNew", true);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// A screen closed without result data still triggers a reload so that the list matches
		// calculator. This return also skips super.onActivityResult.
		if (null == data) {
			reloadData(true);
			return;
		}
		// 100 is a new point and 101 an edit of the row at selectedIndex. Both read the same
		// bundle keys, and those keys mirror the ones written in startEditActivity.
		if (requestCode == 100 && resultCode == RESULT_OK || requestCode == 101
				&& resultCode == RESULT_OK) {
			ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
			Bundle bundle = data.getExtras();
			if (null == bundle)
				return;
			controlCoordinatePar.setNameBLH(bundle.getString("ItemResultSourceName", ""));
			controlCoordinatePar.setSourceB(bundle.getDouble("ItemResultSourceB"));
			controlCoordinatePar.setSourceL(bundle.getDouble("ItemResultSourceL"));
			controlCoordinatePar.setSourceH(bundle.getDouble("ItemResultSourceH"));
			controlCoordinatePar.setName(bundle.getString("ItemResultKnownName", ""));
			controlCoordinatePar.setKnownN(bundle.getDouble("ItemResultKnownN"));
			controlCoordinatePar.setKnownE(bundle.getDouble("ItemResultKnownE"));
			controlCoordinatePar.setKnownH(bundle.getDouble("ItemResultKnownH"));
			controlCoordinatePar.setUseHeight(bundle.getBoolean("ItemResultUseHeight"));
			controlCoordinatePar.setUsePlane(bundle.getBoolean("ItemResultUsePlane"));
			// An edit overwrites the entry in place, so its position in the list is kept.
			if(requestCode == 101){
				calculator.setAt(selectedIndex, controlCoordinatePar);
			}
			if(requestCode == 100)
			calculator.add(controlCoordinatePar);
			// The list mode is reset before reloading so that the refreshed list is shown in
			// normal mode.
			setMode(0);
			reloadData(true);
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			ConvertConfigPar tempConvertConfigPar = new ConvertConfigPar();
			tempConvertConfigPar = calculator.getConvertConfigPar();
			Bundle bundle = data.getExtras();
			if (null == bundle)
				return;
			// Type 0 takes only the fit type, type 1 also takes the use-assign flag, and any other
			// type keeps the fit type and use-assign flag already stored. This matches
			// showResultDialog, which lists fitting for every type but the seven-parameter one and
			// the use-assign line only for the type-1 name.
			int tempConvertType = bundle.getInt("ConvertType");
			if (tempConvertType == 0) {
				tempConvertConfigPar.setHeightFitType(bundle.getInt("NiheType"));
			} else if (tempConvertType == 1) {
				tempConvertConfigPar.setHeightFitType(bundle.getInt("NiheType"));
				tempConvertConfigPar.setUseAssign(bundle.getBoolean("UseAssign"));
			}
			// The limits and state are written whatever the convert type is; setState(0) is
			// applied each time new settings are saved.
			tempConvertConfigPar.setConvertType(tempConvertType);
			tempConvertConfigPar.setLimitV(bundle.getDouble("LimitV"));
			tempConvertConfigPar.setLimitH(bundle.getDouble("LimitH"));
			tempConvertConfigPar.setState(0);
			calculator.setConvertConfigPar(tempConvertConfigPar);
		} else if (requestCode == 200 && resultCode == RESULT_OK) {
			// 重新加载列表
			reloadData(true);
		} else if (requestCode == 115 && resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			if (b == null) {
				return;
			}
			// The export screen reports success with importFileSuccess equal to 0; any other
			// value, including the default -1, writes nothing.
			int importFileFlag = b.getInt("importFileSuccess", -1);
			if (0 == importFileFlag) {
				exportToFile(b.getString("filePathName"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int tryCalculate = -1;
		// Calculation type 0 ends in showResultDialog and type 1 in prepareApplyResult, as chosen
		// in runCalculateTask's onPostExecute.
		if (id == R.id.btCaculate)
		{
			tryCalculate = 0;
			startCalculate(0);
		}
		else if (id == R.id.btApply)
		{
			tryCalculate = 1;
			startCalculate(1);
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// layoutRes and calculator are set before super.onCreate so they are in place when the base
		// class sets itself up.
		layoutRes = R.layout.layout_tool_calculate_transform_parameter_new;
		loadParams();
		super.onCreate(savedInstanceState);
		emptyTip = getString(R.string.TransformParameterNoListTips);
		super.updateEmptyView();
		recalcPageCount();

		if(getIntent().getExtras() != null)
			currentSave = getIntent().getExtras().getBoolean("currentSave", false);
		
		getActionBar().setTitle(R.string.CountToolTransformParameterTitle);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu only exists in mode 0, so settings and database matching are not
		// offered in other list modes.
		if (mode == 0) {
			getMenuInflater().inflate(
					R.menu.template_title_menu_calculate_transform_patameter,
					menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (R.id.itemSetting == id) {
			openSettings();
		} else if (R.id.itemMatch == id) {
			importFromDatabase();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// When the saved flag is set, a calculation of type 0 is started again after the activity
		// is recreated.
		bCalculate = savedInstanceState.getBoolean("bCaculate");
		if (bCalculate)
			startCalculate(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Instance-state saves also write calculator to TransformPar.ini, so the point list is on
		// disk even if the activity is destroyed without finish.
		calculator.saveAsFile(ProjectManager.getInstance().getProjectConfigDir() + "/TransformPar.ini");
		outState.putBoolean("bCaculate", bCalculate);
	}

	/**
	 * Read from the launching intent's currentSave extra, defaulting to false. true applies the
	 * parameters to the current coordinate system, false returns them to the caller through
	 * setResult.
	 */
	private boolean currentSave;
	private void openSettings() {
		ConvertConfigPar tempConvertConfigPar = new ConvertConfigPar();
		tempConvertConfigPar = calculator.getConvertConfigPar();
		Intent intent = new Intent(ToolCalculateTransformParameterActivity.this, ToolCalculateTransformParameterSettingActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("NiheType", tempConvertConfigPar.getHeightFitType());
		mBundle.putBoolean("UseAssign", tempConvertConfigPar.isUseAssign());
		mBundle.putInt("ConvertType", tempConvertConfigPar.getConvertType());
		mBundle.putDouble("LimitV", tempConvertConfigPar.getLimitV());
		mBundle.putDouble("LimitH", tempConvertConfigPar.getLimitH());
		intent.putExtras(mBundle);
		startActivityForResult(intent, 102);
		overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
	}

	private StringBuffer resultText;

	private void showResultDialog() {
		// Reads the parameter sets that the last successful calculation produced, and builds a
		// text report of the coordinate system followed by each enabled set.
		CoordinateSystemParameter tempCoordinateSystemPar = calculator.getCalculateCoordinateSystem();
		SevenParams tempSevenParams = tempCoordinateSystemPar.getSevenPar();
		FourParams tempFourParams = tempCoordinateSystemPar.getFourPar();
		HeightFitPar tempHeightFitPar = tempCoordinateSystemPar.getHFitPar();
		String tempProjectTypeName = ProjectTypeNames.getProjectTypeName(tempCoordinateSystemPar.getProjType());
		ConvertConfigPar tempConvertConfigPar = new ConvertConfigPar();
		tempConvertConfigPar = calculator.getConvertConfigPar();
		int tempConvertType = tempConvertConfigPar.getConvertType();
		int tempHeightFit = tempConvertConfigPar.getHeightFitType();

		resultText = new StringBuffer();
		resultText.append(String.format("%s:%s\r\n",
				getResources().getString(R.string.CountToolTransformParameterSettingTextviewCoordSystem), ProjectManager.getInstance().getDicFileName()));
		resultText.append(String.format("%s:%s\r\n",
				getResources().getString(R.string.setting_coordinate_system_add_dest_ellipsoid), CassLocator.getInstance().getCoordinateSystemPar().getEllipsoidPar().getName()));
		resultText.append(String.format("%s:%s\r\n",
				getResources().getString(R.string.setting_coordinate_system_add_projective_mode), tempProjectTypeName));
		// The central meridian line appears only for Gauss and UTM projections.
		if (tempCoordinateSystemPar.getProjType() == ProjectType.PT_GAUSS || tempCoordinateSystemPar.getProjType() == ProjectType.PT_UTM)
		{
			resultText.append(String.format("%s:%s\r\n",
					getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_cent_merd),
					MeasureUtils.formatByUnit(tempCoordinateSystemPar.getProjPar().getGaussParams().getCentralMeridian(), 8, false)));
		}

		resultText.append("\r\n");
		resultText.append(String.format("%s:%s\r\n",
				getResources().getString(R.string.CountToolTransformParameterSettingTextviewCoordTransform), convertTypeNames.get(tempConvertType)));
		// Choices are told apart by comparing display names, so convertTypeNames must hold the
		// same resource strings that are compared here.
		if (!getResources().getString(R.string.CountToolTransformParameterSettingSringSeven).equals(convertTypeNames.get(tempConvertType)))
		{
			resultText.append(String.format("%s:%s\r\n",
					getResources().getString(R.string.CountToolTransformParameterSettingTextviewhHeightFitting),
						heightFitNames.get(tempHeightFit)));
		}
		if (getResources().getString(R.string.CountToolTransformParameterSettingStringTwo).equals(convertTypeNames.get(tempConvertType)))
		{
			resultText.append(String.format("%s:%s\r\n",
					getResources().getString(R.string.CountToolTransformParameterSettingTextviewUse),
					tempConvertConfigPar.isUseAssign() ? getResources().getString(R.string.setting_coordinate_system_add_use_param) : getResources().getString(R.string.setting_coordinate_system_add_use_not_param)));
		}

		resultText.append("\r\n");
		if (tempSevenParams.isEnabled()) {
			resultText.append(String.format("%s\r\n", getResources().getString(R.string.titleProgramUseSevenParam)));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm_X),
					tempSevenParams.getDeltaX()));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm_Y),
					tempSevenParams.getDeltaY()));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm_Z),
					tempSevenParams.getDeltaZ()));
			// The three rotations are multiplied by 3600 before printing; for example, 0.0001 is
			// shown as 0.3600000000.
			resultText.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm_A),
					tempSevenParams.getRotationX() * 3600));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm_B),
					tempSevenParams.getRotationY() * 3600));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm_R),
					tempSevenParams.getRotationZ() * 3600));
			// Scale is shown as its difference from 1 times one million; for example, 1.0000025 is
			// printed as 2.5000000000.
			resultText.append(String.format(Locale.ENGLISH, "%s:%.10f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm7_Scale),
					(tempSevenParams.getScale() - 1) * 1000000.0));
			resultText.append("\r\n");
		}

		if (tempFourParams.isEnabled()) {
			resultText.append(String.format("%s\r\n", getResources().getString(R.string.titleProgramUseFourParam)));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.6f\r\n",
					getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_north),
					tempFourParams.getNorthOffset()));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.6f\r\n",
					getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_east),
					tempFourParams.getEastOffset()));
			resultText.append(String.format(Locale.ENGLISH, "%s:%s\r\n",
					getResources().getString(R.string.setting_coordinate_system_add_eclipsoid_prj_azimuth),
					MeasureUtils.formatByUnit(tempFourParams.getRotation(), 8, false)));
			resultText.append(String.format(Locale.ENGLISH, "%s:%.18f\r\n",
					getResources().getString(R.string.setting_coordinate_system_parm4_Scale),
					tempFourParams.getScale()));
			resultText.append("\r\n");
		}

		if (tempHeightFitPar.isEnabled()) {
			resultText.append(String.format("%s\r\n",
					getResources().getString(R.string.titleProgramUseHeightFittingParam)));
			resultText.append(String.format(Locale.ENGLISH, "A0:%.6f\r\n",
					tempHeightFitPar.getA0()));
			resultText.append(String.format(Locale.ENGLISH, "A1:%.10f\r\n",
					tempHeightFitPar.getA1()));
			resultText.append(String.format(Locale.ENGLISH, "A2:%.10f\r\n",
					tempHeightFitPar.getA2()));
			resultText.append(String.format(Locale.ENGLISH, "A3:%.15f\r\n",
					tempHeightFitPar.getA3()));
			resultText.append(String.format(Locale.ENGLISH, "A4:%.15f\r\n",
					tempHeightFitPar.getA4()));
			resultText.append(String.format(Locale.ENGLISH, "A5:%.15f\r\n",
					tempHeightFitPar.getA5()));
			resultText.append(String.format(Locale.ENGLISH, "X0:%.6f\r\n",
					tempHeightFitPar.getOriginNorth()));
			resultText.append(String.format(Locale.ENGLISH, "Y0:%.6f\r\n",
					tempHeightFitPar.getOriginEast()));
		}
		// The report is placed in a TextView inside a custom dialog, and pressing OK goes on to
		// the over-limit list.
		View dialogView = View.inflate(
				ToolCalculateTransformParameterActivity.this,
				R.layout.layout_dialog_collect_tips, null);
		TextView tvCollectResultTips = (TextView) dialogView
				.findViewById(R.id.tv1);
		tvCollectResultTips.setText(resultText);
		new CustomAlertDialog.CustomAlertDialogBuilder(ToolCalculateTransformParameterActivity.this)
				.setTitle(R.string.TitleCollectConditionCorrectParamResultShow)
				.setView(dialogView)
				.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showOverLimitDialog();
					}
				}).show();
		// The list is refreshed because its rms columns and over-limit tags are read from
		// calculator.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	private void showOverLimitDialog() {

		// The two counters number only the points that exceed a limit, not their positions in the
		// list. If points 2 and 5 exceed the horizontal limit, they are reported as NO.1 and NO.2.
		int index1 = 1, index2 = 1;
		boolean allowApply = true;
		StringBuilder builder = new StringBuilder();
		// Reading stops at the first index that getAt cannot supply.
		for (int i = 0; i < calculator.getSize(); i++) {
			ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
			if (!calculator.getAt(i, controlCoordinatePar))
				break;
			// The same scan is repeated in prepareApplyResult, so any change to the limit checks
			// must be made in both places.
			String indexString = "NO." + index1 + " ";
			if (controlCoordinatePar.getHrms() > calculator
					.getConvertConfigPar().getLimitV()) {
				builder.append(indexString);
				builder.append(getString(R.string.CountToolTransformParameterSettingTextviewLevel));
				builder.append("\r\n");
				index1++;
				allowApply = false;
			}
		}
		builder.append("\r\n");
		for (int i = 0; i < calculator.getSize(); i++) {
			ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
			if (!calculator.getAt(i, controlCoordinatePar))
				break;
			String indexString = "NO." + index2 + " ";
			if (controlCoordinatePar.getVrms() > calculator
					.getConvertConfigPar().getLimitH()) {
				builder.append(indexString);
				builder.append(getString(R.string.CountToolTransformParameterSettingTextviewHeight));
				builder.append("\r\n");
				index2++;
				allowApply = false;
			}
		}
		// The notice is shown only when at least one point exceeds a limit; otherwise nothing
		// follows the result dialog.
		if (!allowApply) {
			CustomAlertDialog.CustomAlertDialogBuilder dlgBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(
					this);
			dlgBuilder.setTitle(getResources().getString(
					R.string.SettingItemCoordinateSystemDialogTip));
			dlgBuilder.setMessage(builder.toString());
			dlgBuilder.setPositiveButton(getResources().getString(
					R.string.SettingItemCoordinateSystemDialogTipSure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dlgBuilder.show();
		}
	}

	// Returns true when the calculation failed.
	private boolean tryCalculate() {
		ConvertConfigPar tempConvertConfigPar = new ConvertConfigPar();
		tempConvertConfigPar = calculator.getConvertConfigPar();
		// With exactly three points and height fit type 3, the calculation runs with type 1 and
		// type 3 is put back afterwards, so the saved settings keep the user's choice. This runs
		// on the background thread and changes the shared calculator config while it does.
		if (calculator.getSize() == 3 && tempConvertConfigPar.getHeightFitType() == 3)
		{
			// With only three points, calculate with fit type 1 and restore type 3 afterwards
			tempConvertConfigPar.setHeightFitType(1);
			calculator.setConvertConfigPar(tempConvertConfigPar);
			boolean failed = !calculator.calculateParameter();
			tempConvertConfigPar.setHeightFitType(3);
			calculator.setConvertConfigPar(tempConvertConfigPar);
			return failed;
		}
		
		return !calculator.calculateParameter();
	}

	/**
	 * Last confirmation before applying. Its positive button calls applyOrReturnResult, which
	 * finishes the activity.
	 */
	private void showApplyDialog() {
		CustomAlertDialog.CustomAlertDialogBuilder dialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(
				ToolCalculateTransformParameterActivity.this);
		dialogBuilder.setTitle(getResources().getString(
				R.string.SettingItemCoordinateSystemDialogTip));
		dialogBuilder.setMessage(getResources().getString(
				R.string.TitleApplyToProject));
		dialogBuilder
				.setPositiveButton(getResources().getString(
						R.string.SettingItemCoordinateSystemDialogTipSure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								applyOrReturnResult();
							}
						});

		dialogBuilder
				.setNegativeButton(getResources()
						.getString(
								R.string.SettingItemCoordinateSystemDialogTipCancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		dialogBuilder.show();
	}
	
	/**
	 * Lazily created so that prepareApplyResult can clear and refill the same list on each run.
	 */
	private ArrayList<Double> getSevenParamList(){
		if(sevenParamValues == null)
			sevenParamValues = new ArrayList<Double>();
		return sevenParamValues;
	}
	
	private ArrayList<Double> getFourParamList(){
		if(fourParamValues == null)
			fourParamValues = new ArrayList<Double>();
		return fourParamValues;
	}

	private ArrayList<Double> getHeightFitParamList(){
		if(heightFitParamValues == null)
			heightFitParamValues = new ArrayList<Double>();
		return heightFitParamValues;
	}
	
	/**
	 * Parameter sets kept from the last prepareApplyResult, so that applyOrReturnResult can use
	 * them after the dialogs have been answered.
	 */
	SevenParams sevenParam = null;
	FourParams fourParam = null;
	HeightFitPar heightFitParam = null;

	/**
	 * Copies the calculated parameter sets into fields and value lists, builds the over-limit
	 * message, and then starts the dialog chain that ends in showApplyDialog.
	 */
	private void prepareApplyResult() {
		CoordinateSystemParameter tempCoordinateSystemPar = calculator.getCalculateCoordinateSystem();
		sevenParam = tempCoordinateSystemPar.getSevenPar();
		fourParam = tempCoordinateSystemPar.getFourPar();
		heightFitParam = tempCoordinateSystemPar.getHFitPar();

		// Lists are refilled only for enabled sets, so a disabled set leaves its list as it was
		// (null if it was never filled). The value order here is the order the caller receives.
		if (sevenParam.isEnabled()) {
			sevenParamValues = getSevenParamList();
			sevenParamValues.clear();
			sevenParamValues.add(sevenParam.getDeltaX());
			sevenParamValues.add(sevenParam.getDeltaY());
			sevenParamValues.add(sevenParam.getDeltaZ());
			sevenParamValues.add(sevenParam.getRotationX());
			sevenParamValues.add(sevenParam.getRotationY());
			sevenParamValues.add(sevenParam.getRotationZ());
			sevenParamValues.add(sevenParam.getScale());
		}
		if (fourParam.isEnabled()) {
			fourParamValues = getFourParamList();
			fourParamValues.clear();
			fourParamValues.add(fourParam.getNorthOffset());
			fourParamValues.add(fourParam.getEastOffset());
			fourParamValues.add(fourParam.getRotation());
			fourParamValues.add(fourParam.getScale());
		}

		if (heightFitParam.isEnabled()) {
			heightFitParamValues = getHeightFitParamList();
			heightFitParamValues.clear();
			heightFitParamValues.add(heightFitParam.getA0());
			heightFitParamValues.add(heightFitParam.getA1());
			heightFitParamValues.add(heightFitParam.getA2());
			heightFitParamValues.add(heightFitParam.getA3());
			heightFitParamValues.add(heightFitParam.getA4());
			heightFitParamValues.add(heightFitParam.getA5());
			heightFitParamValues.add(heightFitParam.getOriginNorth());
			heightFitParamValues.add(heightFitParam.getOriginEast());
		}

		// The builder is final so that the scale-warning listener can pass it on to
		// showConfirmDialog after this method has returned.
		int index1 = 1, index2 = 1;
		boolean allowApply = true;
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < calculator.getSize(); i++) {
			ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
			if (!calculator.getAt(i, controlCoordinatePar))
				break;
			String indexString = "NO." + index1 + " ";
			if (controlCoordinatePar.getHrms() > calculator
					.getConvertConfigPar().getLimitV()) {
				builder.append(indexString);
				builder.append(getString(R.string.CountToolTransformParameterSettingTextviewLevel));
				builder.append("\r\n");
				index1++;
				allowApply = false;
			}
		}
		builder.append("\r\n");
		for (int i = 0; i < calculator.getSize(); i++) {
			ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
			if (!calculator.getAt(i, controlCoordinatePar))
				break;
			String indexString = "NO." + index2 + " ";
			if (controlCoordinatePar.getVrms() > calculator
					.getConvertConfigPar().getLimitH()) {
				builder.append(indexString);
				builder.append(getString(R.string.CountToolTransformParameterSettingTextviewHeight));
				builder.append("\r\n");
				index2++;
				allowApply = false;
			}
		}
		// A four-parameter scale outside 0.95 to 1.05 brings up a warning first. For example, 1.06
		// triggers it and 1.05 exactly does not. Cancelling there stops the apply.
		if(fourParam.isEnabled() && (fourParam.getScale() > 1.05 || fourParam.getScale() < 0.95)){
			// The over-limit result is captured here because the listener runs later, after this
			// method has returned.
			final boolean canApply = allowApply;
			CustomAlertDialog.CustomAlertDialogBuilder dialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(ToolCalculateTransformParameterActivity.this);
			dialogBuilder.setTitle(getResources().getString(
					R.string.SettingItemCoordinateSystemDialogTip));
			dialogBuilder.setMessage(getString(R.string.FourParamCalculateErrorTips));
			dialogBuilder
			.setPositiveButton(getResources().getString(
					R.string.SettingItemCoordinateSystemDialogTipSure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							showConfirmDialog(canApply, builder);
						}
					});

			dialogBuilder
			.setNegativeButton(getResources()
					.getString(
							R.string.SettingItemCoordinateSystemDialogTipCancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
			dialogBuilder.show();
		}else{
			showConfirmDialog(allowApply, builder);
		}
	}

	/**
	 * Writes the calculated sets into the current coordinate system, or hands them back to the
	 * caller, depending on currentSave.
	 */
	private void applyOrReturnResult(){
		if(currentSave){
			CoordinateSystemParameter tempCoordinateSystemPar = CassLocator.getInstance().getCoordinateSystemPar();
			// The same parameter objects are set on the system, the correction parameters are
			// switched off, and then the locator and project transform are reloaded so that later
			// conversions use the new values.
			tempCoordinateSystemPar.setSevenPar(sevenParam);
			tempCoordinateSystemPar.setFourPar(fourParam);

			CorrectParams tempCorrectParams = tempCoordinateSystemPar.getCorrectPar();
			tempCorrectParams.setEnabled(false);

			tempCoordinateSystemPar.setCorrectPar(tempCorrectParams);

			tempCoordinateSystemPar.setHFitPar(heightFitParam);
			CassLocator.getInstance().setCoordinateSystemPar(tempCoordinateSystemPar);
			CassLocator.getInstance().reloadCurrent();
			ProjectManager.getInstance().refreshCoordTransform();
		}else{
			Intent returnIntent = new Intent();

	        Bundle b = new Bundle();
	        // Each enabled flag goes with its value list, so the receiver can tell which lists
	        // this calculation filled.
	        b.putBoolean("temParm", sevenParam.isEnabled());
	        b.putBoolean("temParm4", fourParam.isEnabled());
	        b.putBoolean("temFitParm", heightFitParam.isEnabled());
	        b.putSerializable("SevenParam", sevenParamValues);
	        b.putSerializable("FourParam", fourParamValues);
	        b.putSerializable("HeightFittingParam", heightFitParamValues);
	        returnIntent.putExtras(b);
	        setResult(RESULT_OK, returnIntent);
		}
		// finish also saves the calculator's point list to TransformPar.ini.
		finish();
	}
	
	private String yesText, noText;

	private ArrayList<String> menuItems = new ArrayList<String>();

	/**
	 * Sends every field of the tapped point to the add screen under request 101. These keys must
	 * match the ones onActivityResult reads.
	 */
	private void startEditActivity(ControlCoordinatePar controlCoordinatePar) {
		if (null == controlCoordinatePar)
			return;
		Intent intent = new Intent(ToolCalculateTransformParameterActivity.this,ToolCalculateTransformParameterAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ItemResultSourceName", controlCoordinatePar.getNameBLH());
		bundle.putDouble("ItemResultSourceB", controlCoordinatePar.getSourceB());
		bundle.putDouble("ItemResultSourceL", controlCoordinatePar.getSourceL());
		bundle.putDouble("ItemResultSourceH", controlCoordinatePar.getSourceH());
		bundle.putString("ItemResultKnownName", controlCoordinatePar.getName());
		bundle.putDouble("ItemResultKnownN", controlCoordinatePar.getKnownN());
		bundle.putDouble("ItemResultKnownE", controlCoordinatePar.getKnownE());
		bundle.putDouble("ItemResultKnownH", controlCoordinatePar.getKnownH());
		bundle.putBoolean("ItemResultUseHeight", controlCoordinatePar.getUseHeight());
		bundle.putBoolean("ItemResultUsePlane", controlCoordinatePar.getUsePlane());
		intent.putExtras(bundle);
		startActivityForResult(intent, 101);
		overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
	}

	/**
	 * With no over-limit points, the apply confirmation appears straight away. Otherwise the list
	 * of offending points is shown first, and OK still allows the apply to go ahead.
	 */
	private void showConfirmDialog(boolean allowApply, StringBuilder builder) {
		if (allowApply) {
			showApplyDialog();
		} else {
			CustomAlertDialog.CustomAlertDialogBuilder dlgBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(
					ToolCalculateTransformParameterActivity.this);
			dlgBuilder.setTitle(getResources().getString(
					R.string.SettingItemCoordinateSystemDialogTip));
			dlgBuilder.setMessage(builder.toString());
			dlgBuilder
					.setPositiveButton(getResources()
							.getString(
									R.string.SettingItemCoordinateSystemDialogTipSure),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									showApplyDialog();

								}
							});

			dlgBuilder
					.setNegativeButton(getResources()
							.getString(
									R.string.SettingItemCoordinateSystemDialogTipCancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
			dlgBuilder.show();
		}
	}

	/**
	 * Wires the calculate and apply buttons and loads the yes/no texts. It needs the layout to be
	 * in place, so onCreate calls it after super.onCreate.
	 */
	private void recalcPageCount()
	{
		findViewById(R.id.btCaculate)
				.setOnClickListener(this);
		findViewById(R.id.btApply)
				.setOnClickListener(this);

		yesText = getString(R.string.global_yes);
		noText = getString(R.string.global_no);

	}
	
	private void startCalculate(final int calcType) {
		CoordinateSystemManage coordinateSystemManage = CassLocator
				.getInstance();
		// The calculator takes the current coordinate system before every run, so each calculation
		// uses the system active at that moment.
		calculator
				.setCoordinateSystem(coordinateSystemManage.getCoordinateSystemPar());
		
		// An empty point list stops here with a toast, and no background task is started.
		if (calculator.getSize() == 0) {
			showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
			return;
		}

		runCalculateTask(calcType);

	}

	private void exportToFile(String fileName) {


		// .cot is appended only when the name has no dot anywhere; a dot in a directory name also
		// counts. For example, "/data/pts" becomes "/data/pts.cot".
		if (fileName.indexOf('.') < 0) {
			fileName += ".cot";
		}
		File file = new File(fileName);
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);


			// One ControlCoordinatePar is reused and overwritten by getAt for each point.
			ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
			String tempString;
			for (int i = 0; i < calculator.getSize(); i++) {
				calculator.getAt(i, controlCoordinatePar);
				tempString = String
						.format(Locale.ENGLISH, "%s,%.4f,%.4f,%.4f,%s,%s,%.4f,%.4f,%.4f,%s,%s\r\n",
								controlCoordinatePar.getName(),
								controlCoordinatePar.getKnownN(),
								controlCoordinatePar.getKnownE(),
								controlCoordinatePar.getKnownH(),
								MeasureUtils.formatWithPrecision(controlCoordinatePar.getSourceB(), 3, 10),
								MeasureUtils.formatWithPrecision(controlCoordinatePar.getSourceL(), 3, 10),
								controlCoordinatePar.getSourceH(),
								controlCoordinatePar.getHrms(),
								controlCoordinatePar.getVrms(),
								controlCoordinatePar.getUsePlane() ? "Y" : "N",
								controlCoordinatePar.getUseHeight() ? "Y" : "N");
				// Each line is encoded as GB2312, so point names are written in that charset.
				fos.write(tempString.getBytes("GB2312"));
			}
			


                fos.close();
				
				Toast.makeText(
						ToolCalculateTransformParameterActivity.this,
						String.format("%s:%s", getResources().getString(
								R.string.setting_item_trajectory_manager_export_success), file.getPath()),
						Toast.LENGTH_SHORT).show();

		}
		catch (Exception ex)
		{
			// On any failure the stream is closed and the part-written file is deleted before the
			// failure toast is shown.
			try {
				if (fos != null) fos.close();
			} catch (Exception closeEx) {
			}
			file.delete();
			Toast.makeText(
					ToolCalculateTransformParameterActivity.this,
					getResources().getString(
							R.string.setting_item_trajectory_manager_export_fail),
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Handles the row menu: 0 opens the edit screen for selectedIndex (nothing happens if that row
	 * cannot be read), and 1 deletes it.
	 */
	private void updatePageIndexText(int which) {
		switch (which) {
		case 0:
			ControlCoordinatePar controlCoordinatePar = new ControlCoordinatePar();
			if(!calculator.getAt(selectedIndex, controlCoordinatePar)){
				return;
			}
			startEditActivity(controlCoordinatePar);
			break;
		case 1:
			deleteItemAt(selectedIndex);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Used both for the base class's delete callback and for the row menu. The list is reloaded
	 * straight after the removal so that positions match calculator again.
	 */
	private void deleteItemAt(int index) {
		calculator.removeAt(index);
		reloadData(true);
		setMode(0);
	}

	/**
	 * Runs tryCalculate off the main thread with a loading indicator. calculateType picks what
	 * happens after a success: 0 shows the report, anything else goes to prepareApplyResult.
	 */
	private void runCalculateTask(final int calculateType) {
		new AsyncTask<Integer, Integer, Boolean>() {

			@Override
			protected void onPreExecute() {
				showLoading(0, -1, getString(R.string.CustomCaculateUploadData));
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Integer... params) {
				return tryCalculate();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				dismissLoading();
				// tryCalculate returns true on failure, so false here means the parameters were
				// calculated.
				if (!result) {
					if (calculateType == 0)
						showResultDialog();
					else
						prepareApplyResult();
				} else {
					showToast(getString(R.string.CustomCaculateFaile));
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
	
	private void loadParams() {
		// calculator is a shared singleton. It is emptied before loading so points left from an
		// earlier use do not mix with this project's file.
		calculator = CoordTransformSingleton.getInstance();
		calculator.removeAll();
		calculator.loadFromFile(ProjectManager.getInstance().getProjectConfigDir() + "/TransformPar.ini");

		// convertTypeNames must keep this order, because index 0, 1 and 2 are the convert types
		// stored in ConvertConfigPar.
		if (convertTypeNames == null)
			convertTypeNames = new ArrayList<String>();
		convertTypeNames.clear();
		convertTypeNames.add(getResources().getString(
				R.string.CountToolTransformParameterSettingStringOne));
		convertTypeNames.add(getResources().getString(
				R.string.CountToolTransformParameterSettingStringTwo));
		convertTypeNames.add(getResources().getString(
				R.string.CountToolTransformParameterSettingSringSeven));
		if (heightFitNames == null)
			heightFitNames = new ArrayList<String>();
		// Four fit names, indexed by height fit type 0 to 3. tryCalculate gives index 3 special
		// handling when there are three points.
		heightFitNames.clear();
		heightFitNames
				.add(getResources()
						.getString(
								R.string.CountToolTransformParameterSettingStringAddAvg));
		heightFitNames.add(getResources().getString(
				R.string.CountToolTransformParameterSettingStringLeavel));
		heightFitNames.add(getResources().getString(
				R.string.CountToolTransformParameterSettingStringSong));
		heightFitNames.add(getResources().getString(
				R.string.CountToolTransformParameterSettingStringAuto));
		// The order of menuItems is the which value that updatePageIndexText switches on.
		menuItems.clear();
		menuItems.add(getString(R.string.menu_edit));
		menuItems.add(getString(R.string.SurfaceManagerEditDelete));

	}

	private void importFromDatabase() {
		// The first query selects known points: not deleted, ModeOfCoor 0x05 and TypeOfCoor 0x01.
		SurveyBaseItemDao surveyBaseDao = SurveyDataManager.getInstance(null)
				.getSurveyBaseItemDao();
		QueryBuilder<SurveyBaseItem> queryCoordSystemBuilder = surveyBaseDao
				.queryBuilder();
		queryCoordSystemBuilder
				.where(SurveyBaseItemDao.Properties.IsDelete
								.notEq(true),
								SurveyBaseItemDao.Properties.ModeOfCoor
										.eq(0x05),
								SurveyBaseItemDao.Properties.TypeOfCoor
										.eq(0x01));
		List<SurveyBaseItem> knownItemList = queryCoordSystemBuilder.list();

		queryCoordSystemBuilder = surveyBaseDao.queryBuilder();
		queryCoordSystemBuilder.where(
				SurveyBaseItemDao.Properties.IsDelete.notEq(true),
				SurveyBaseItemDao.Properties.TypeOfSave.eq(0x00),
				SurveyBaseItemDao.Properties.ModeOfCoor.notEq(0x05),
				SurveyBaseItemDao.Properties.TypeOfCoor.eq(0x00));
		// The second query selects source points: not deleted, TypeOfSave 0x00, TypeOfCoor 0x00
		// and any ModeOfCoor except 0x05, so the two lists never share a record.
		List<SurveyBaseItem> sourceItemList = queryCoordSystemBuilder.list();

		boolean hasMatched = false;
		// Known and source points are paired by exact point name. Each known point takes its first
		// matching source point. Nothing checks calculator for entries already there, so matching
		// twice adds the same pairs again.
		for (int i = 0; i < knownItemList.size(); i++) {
			SurveyBaseItem tempItem = knownItemList.get(i);
			String tempKnownName = tempItem.getPointName();
			for (int j = 0; j < sourceItemList.size(); j++) {
				SurveyBaseItem tempSourceItem = sourceItemList.get(j);
				String tempSourceName = tempSourceItem.getPointName();
				// Names must match exactly, including case.
				if (tempSourceName.equals(tempKnownName)) {
					ControlCoordinatePar item = new ControlCoordinatePar();
					item.setNameBLH(tempSourceName);
					item.setSourceB(tempSourceItem.getLatitude());
					item.setSourceL(tempSourceItem.getLongitude());
					item.setSourceH(tempSourceItem.getAltitude());
					item.setName(tempKnownName);
					item.setKnownN(tempItem.getNorth());
					item.setKnownE(tempItem.getEast());
					item.setKnownH(tempItem.getHigh());
					// Matched pairs are added with both plane and height use switched on, so each
					// of them takes part in the next calculation.
					item.setUseHeight(true);
					item.setUsePlane(true);
					calculator.add(item);
					hasMatched = true;
					break;
				}
			}
		}

		// The list is reloaded only when at least one pair was added; otherwise a toast reports
		// that nothing matched.
		if (hasMatched)
			reloadData(true);
		else
			showToast(getString(R.string.MatchTip));
	}

	
}
