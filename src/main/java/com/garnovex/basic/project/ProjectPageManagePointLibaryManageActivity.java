/*
 * Android screen for adding or editing one survey point, either as plane north/east/height or as
 * latitude/longitude/ellipsoid height, which hands the entered values back to the caller as an
 * activity result. onCreate reads "isAdd" and then calls initViews, which prefills the fields from
 * the optional "editpoint" bundle. Switching the radio group goes through onCheckedChanged, which
 * swaps the visible fields and refills them from the saved values. The complete button runs
 * submitPoint, which checks the input, may append the point to the stakeout point file, and
 * finishes with Temp0 to Temp3 extras. isAddMode must be set before initViews runs, because
 * several branches in it test that flag.
 */
package com.garnovex.basic.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.eFileError;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.map.CassLocator;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.stakeout.LabelOverlay;
import com.garnovex.stakeout.StakeoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectPageManagePointLibaryManageActivity extends CustomActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener {

    private EditText pointNameEdit;
    private EditText pointCodeEdit;
    private TextView titleView1;
    private TextView titleView2;
    private TextView titleView3;
    private CustomEditTextForNumeral latitudeEdit;
    private CustomEditTextForNumeral longitudeEdit;
    private EditText heightEdit;
    private EditText offsetEdit;
    private EditText northEdit;
    private EditText eastEdit;
    /**
     * Caller-supplied "CurrentOperator". 0 is the default; 1 and 10 hide the point code row, and
     * only 0 combined with add mode enables stakeout sync and point type selection.
     */
    private int operatorMode = 0;
    /**
     * 0 means north/east input and 1 means latitude/longitude input. initViews sets it to 0 by
     * calling onCheckedChanged, so submitPoint never sees -1.
     */
    private int radioSelect = -1;
    /**
     * Stays -1 when no "editpoint" bundle arrives, and is returned unchanged as "RecordID".
     */
    private long recordId = -1;
    /**
     * The saved* values come from the "editpoint" bundle and stay 0 otherwise. They refill fields
     * on radio switches and let submitPoint return the unrounded value when the displayed text is
     * unchanged.
     */
    private double savedNorth;
    private double savedEast;
    private double savedLatitude;
    private double savedLongitude;
    private double savedHeight;
    private double savedEllipsoidHeight;
    /**
     * Used only in the offset mode (pointInput_ false): the incoming height plus the incoming
     * offset, from which the editable offset is subtracted.
     */
    private double totalHeight;
    private String defaultPointName = "";
    private boolean isAddMode;
    private CheckBox stakeoutCheckBox;

    /**
     * False means the point arrived with a height offset: coordinates are locked and only the
     * offset can be edited.
     */
    private boolean pointInput_ = true;
    ArrayList<String> pointTypeNames = new ArrayList<String>();
    /**
     * Index into pointTypeNames. submitPoint maps it to the "ModeOfCoor" extra.
     */
    private int pointTypeIndex = -1;


    private void initViews() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupSelect);
        radioGroup.setOnCheckedChangeListener(this);
        pointNameEdit = (EditText) findViewById(R.id.textViewPointName);
        pointCodeEdit = (EditText) findViewById(R.id.textViewCode);
        titleView1 = (TextView) findViewById(R.id.textViewTitle_1);
        titleView2 = (TextView) findViewById(R.id.textViewTitle_2);
        titleView3 = (TextView) findViewById(R.id.textViewTitle_3);
        latitudeEdit = (CustomEditTextForNumeral) findViewById(R.id.textViewControlCollectValue_1);
        longitudeEdit = (CustomEditTextForNumeral) findViewById(R.id.textViewControlCollectValue_2);
        heightEdit = (EditText) findViewById(R.id.textViewControlCollectValue_3);
        offsetEdit = (EditText) findViewById(R.id.textViewControlCollectValue_4);
        northEdit = (EditText) findViewById(R.id.textViewNoth);
        eastEdit = (EditText) findViewById(R.id.textViewEath);
        View spaceLayout = findViewById(R.id.layoutSpace);

        View okButton = findViewById(R.id.btComplete);
        okButton.setOnClickListener(this);
        View cancelButton = findViewById(R.id.buttonSaveCancel);
        cancelButton.setOnClickListener(this);

        // This local hides the field of the same name. The generated name is only a first guess,
        // because mode 1 or an "editpoint" bundle overwrites it below.
        String defaultPointName = SurveyDataManager.getInstance(null).generatePointName();
        pointNameEdit.setText(defaultPointName);
        // Called directly so that radioSelect becomes 0 and the north/east layout shows. The saved
        // values are still 0 here, so nothing is prefilled yet.
        onCheckedChanged(radioGroup, R.id.radioRourceNEH);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            operatorMode = bundle.getInt("CurrentOperator", 0);
        }
        if (operatorMode == 1) {
            findViewById(R.id.layoutSurfacePointCode).setVisibility(View.GONE);
            findViewById(R.id.layoutRadioGroup).setBackgroundResource(R.drawable.custom_new_item_middle_normal);
            // In mode 1 the name follows on from the last stake node rather than the survey data
            // manager.
            String defaultName = generateDefaultPointName();
            pointNameEdit.setText(defaultName);
        } else if (operatorMode == 10) {
            findViewById(R.id.layoutSurfacePointCode).setVisibility(View.GONE);
        }

        if ((operatorMode == 0) && isAddMode) {
            stakeoutCheckBox = (CheckBox) findViewById(R.id.checkStakeoutPoint);
            stakeoutCheckBox.setText(getString(R.string.SynchronizationDatas) + getString(R.string.project_stakeout_point_text));
            findViewById(R.id.layoutStakeoutPoint).setVisibility(View.VISIBLE);

            findViewById(R.id.LayoutSpecifyPointTypeGet).setVisibility(View.VISIBLE);
            findViewById(R.id.LayoutSpecifyPointTypeGet).setOnClickListener(this);
            if (pointTypeNames == null){
                pointTypeNames = new ArrayList<String>();
            }
            pointTypeNames.add(getString(R.string.SurfaceManagerSelectMeasurePoint));
            pointTypeNames.add(getString(R.string.SurfaceManagerSelectInputAll));
            pointTypeNames.add(getString(R.string.ToolsTileSelectCollectTypeControlPoint));
            // Index 1 maps to ModeOfCoor 5 in submitPoint, the same value that the fallback
            // produces.
            pointTypeIndex = 1;
            setTextViewText(R.id.textViewSpecifyPointTypeGet, pointTypeNames.get(1));
        }

        Bundle bundleExtras = getIntent().getBundleExtra("editpoint");
        // Without "editpoint" the screen keeps the defaults set above and recordId stays -1.
        if (null == bundleExtras)
            return;
        boolean pointInput = bundleExtras.getBoolean("pointInput");
        radioSelect = bundleExtras.getInt("RadioSelect", 0);
        recordId = bundleExtras.getLong("RecordID");
        String pointName = bundleExtras.getString("pointName");
        pointNameEdit.setText(pointName);
        String strPointCode = bundleExtras.getString("pointCode");
        pointCodeEdit.setText(strPointCode);
        pointInput_ = pointInput;
        if (pointInput_) {
            // Bundle keys pointDTemp0 to pointDTemp5 hold north, east, height, latitude, longitude
            // and ellipsoid height. These are read before onCheckedChanged runs again, so that the
            // refill can see them.
            savedNorth = bundleExtras.getDouble("pointDTemp0");
            savedEast = bundleExtras.getDouble("pointDTemp1");
            savedLatitude = bundleExtras.getDouble("pointDTemp3");
            savedLongitude = bundleExtras.getDouble("pointDTemp4");
            savedHeight = bundleExtras.getDouble("pointDTemp2", 0.0);
            savedEllipsoidHeight = bundleExtras.getDouble("pointDTemp5", 0.0);
            if (radioSelect == 0) {
                // This refill only happens when both north and east are nonzero. In edit mode the
                // lines below set the fields regardless, so a zero coordinate still appears.
                onCheckedChanged(radioGroup, R.id.radioRourceNEH);
                if (!isAddMode) {
                    northEdit.setText(MeasureUtils.formatDefault(savedNorth));
                    eastEdit.setText(MeasureUtils.formatDefault(savedEast));
                    heightEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, savedHeight));
                }
            } else if (radioSelect == 1) {
                onCheckedChanged(radioGroup, R.id.radioRourceBLH);
                latitudeEdit.setText(MeasureUtils.formatByUnit(savedLatitude, 10, false));
                longitudeEdit.setText(MeasureUtils.formatByUnit(savedLongitude, 10, false));
                // In add mode only the position is copied; the ellipsoid height starts at 0.0.
                String heightStr = isAddMode ? "0.0" : MeasureUtils.formatDefault(savedEllipsoidHeight);
                heightEdit.setText(heightStr);
            }
            spaceLayout.setVisibility(View.GONE);
        } else {
            // Offset mode: total = height + offset. For example, height 10.5 and offset 1.2 give
            // 11.7; typing offset 2 then shows height 9.700.
            totalHeight = bundleExtras.getDouble("pointDTemp2") + bundleExtras.getDouble("pointDTemp6");
            findViewById(R.id.layoutRadioGroup).setVisibility(View.GONE);
            pointNameEdit.setText(bundleExtras.getString("pointName"));
            pointCodeEdit.setText(bundleExtras.getString("pointCode"));
            northEdit.setText(MeasureUtils.formatDefault(bundleExtras.getDouble("pointDTemp0")));
            eastEdit.setText(MeasureUtils.formatDefault(bundleExtras.getDouble("pointDTemp1")));
            heightEdit.setText(MeasureUtils.formatDefault(bundleExtras.getDouble("pointDTemp2")));
            offsetEdit.setText(MeasureUtils.formatDefault(bundleExtras.getDouble("pointDTemp6")));
            // North, east and height are locked, so the only input left is the offset, and the
            // height follows it through the watcher below.
            northEdit.setEnabled(false);
            eastEdit.setEnabled(false);
            heightEdit.setEnabled(false);

            View northCoorlayout = findViewById(R.id.layoutSurfacePointNorthCoor);
            spaceLayout.setVisibility(View.VISIBLE);
            northCoorlayout.setBackgroundResource(R.drawable.custom_new_item_top_normal);
            findViewById(R.id.layout3).setBackgroundResource(R.drawable.custom_new_item_middle);
            findViewById(R.id.layout4).setVisibility(View.VISIBLE);
            offsetEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the offset puts "0" back, so the field is never left empty and the
                    // height returns to the full total.
                    if (s.toString().isEmpty()==true)
                        offsetEdit.setText("0");
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // height = total height minus the entered offset
                    try {
                        double value = Double.valueOf(s.toString());
                        // Text that cannot be parsed throws and is ignored, leaving the height at
                        // its last computed value.
                        heightEdit.setText(String.format(MeasureUtils.formatThreeDecimals, totalHeight - value));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Returns false and keeps the screen open on a validation failure. Returns true only after the
     * result has been set and the activity has finished.
     */
    private boolean submitPoint() {
        String pointName = pointNameEdit.getText().toString().trim();
        String pointCode = pointCodeEdit.getText().toString().trim();
        String height = heightEdit.getText().toString();
        String heightOffset = offsetEdit.getText().toString();

        if (TextUtils.isEmpty(pointName)) {
            showToast(getString(R.string.Data_input_point_name));
            return false;
        }

        double dHeight = parseDouble(height);
        double dHeightOffset = parseDouble(heightOffset);
        double northOrLatitude = 0.0;
        double eastOrLongitude = 0.0;
        // In north/east mode the values are taken as typed, and there is no range check.
        if (radioSelect == 0) {
            String northText = northEdit.getText().toString();
            String eastText = eastEdit.getText().toString();
            if (TextUtils.isEmpty(northText) || TextUtils.isEmpty(eastText)) {
                showToast(getString(R.string.Input_tips1));
                return false;
            }
            // Text left as shown keeps the unrounded value it was shown from.
            northOrLatitude = northText.equals(MeasureUtils.formatDefault(savedNorth)) ? savedNorth : parseDouble(northText);
            eastOrLongitude = eastText.equals(MeasureUtils.formatDefault(savedEast)) ? savedEast : parseDouble(eastText);
            // Height follows the same rule: unchanged text returns the saved unrounded value.
            if (height.equals(MeasureUtils.formatDefault(savedHeight)))
                dHeight = savedHeight;

            // Stakeout sync happens only in operator mode 0 while adding with the box checked. If
            // the file is missing or fails to open, the point is skipped silently, but the result
            // is still returned.
            if((operatorMode == 0) && isAddMode) {
                if (null!=stakeoutCheckBox && stakeoutCheckBox.isChecked()){

                    String pointFilePath = StakeoutManager.getInstance().getDefaultPointPath();
                    File pointFile = new File(pointFilePath);

                    if(pointFile.exists()){
                        if (eFileError.SCD_SUCCEED == LabelOverlay.getInstance().openPointFile(pointFilePath)){
                            tagCurveNode node= new tagCurveNode();
                            node.setName(pointName);
                            node.setNorth(northOrLatitude);
                            node.setEast(eastOrLongitude);
                            node.setHeight(dHeight);
                            LabelOverlay.getInstance().addStakeNode(node);
                            LabelOverlay.getInstance().savePointFile(pointFilePath);
                        }
                    }
                }
            }
        } else if (radioSelect == 1) {
            // The longitude must lie within less than 6 of this reference value. For example, with
            // a reference of 117, 122.5 passes because the difference is 5.5, while 123 fails
            // because the difference is exactly 6.
            double degreeThreshold = CassLocator.getInstance().getThresholdValue();

            northOrLatitude = MeasureUtils.parseByUnit(latitudeEdit.getText().toString());
            eastOrLongitude = MeasureUtils.parseByUnit(longitudeEdit.getText().toString());

            if (Math.abs(eastOrLongitude - degreeThreshold) >= 6){
                Toast.makeText(this, getResources().getString(R.string.ValueOverrange), Toast.LENGTH_SHORT).show();
                return false;
            }else if((northOrLatitude <= -90)||(northOrLatitude >= 90)){
                Toast.makeText(this, getResources().getString(R.string.ValueOverrange), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Temp0 and Temp1 carry north/east or latitude/longitude depending on "RadioSelect", and
        // the caller has to read them accordingly.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("PointName", pointName);
        bundle.putString("PointCode", pointCode);
        bundle.putInt("RadioSelect", radioSelect);
        bundle.putBoolean("PointInput", pointInput_);
        bundle.putLong("RecordID", recordId);
        bundle.putDouble("Temp0", northOrLatitude);
        bundle.putDouble("Temp1", eastOrLongitude);
        bundle.putDouble("Temp2", dHeight);
        bundle.putDouble("Temp3", dHeightOffset);
        // Mapping: index 0 gives 1, index 2 gives 4, and index 1 or any other index keeps the
        // initial 5. The extra is missing outside add mode with operator 0.
        if ((operatorMode == 0) && isAddMode) {
            int iModeOfCoor = 5;
            if (pointTypeIndex == 1) {
                iModeOfCoor = 5;
            } else if (pointTypeIndex == 0) {
                iModeOfCoor = 1;
            } else if (pointTypeIndex == 2) {
                iModeOfCoor = 4;
            }

            bundle.putInt("ModeOfCoor", iModeOfCoor);
        }

        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        return true;
    }

    /**
     * Builds the next name by incrementing the name of the last stake node by 1, and falls back to
     * "Pt1" when the increment produces an empty string.
     */
    private String generateDefaultPointName() {
        tagCurveNode node= new tagCurveNode();
        LabelOverlay.getInstance().getStakeNode(LabelOverlay.getInstance().getStakeNodeCount() - 1, node);
        defaultPointName = MeasureUtils.incrementName(node.getName(), 1);
        if (defaultPointName.isEmpty()) {
            defaultPointName = "Pt1";
        }

        return defaultPointName;
    }

    @Override
    public void onItemSelected(int requestcode, int which, ArrayList<String> items) {
        // Request code 10 matches the code passed to SelectDialogFragment.newInstance in onClick;
        // any other code is ignored.
        if (requestcode == 10) {
            pointTypeIndex = which;
            setTextViewText(R.id.textViewSpecifyPointTypeGet, items.get(which));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppPreferences pref = AppPreferences.getInstance(null);
        int unitType = pref.getUnitAngle();
        group.check(checkedId);
        if (checkedId == R.id.radioRourceNEH) {
            radioSelect = 0;
            titleView1.setText(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
            titleView2.setText(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
            titleView3.setText(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
            northEdit.setVisibility(View.VISIBLE);
            eastEdit.setVisibility(View.VISIBLE);

            // Refills only when both saved coordinates are nonzero, and each field is further
            // guarded against values at or below 1e-10. Values typed in the other mode are never
            // carried over.
            if (!(savedNorth==0)&&!(savedEast==0)) {
                if (Math.abs(savedNorth)>1e-10) {
                    northEdit.setText(MeasureUtils.formatDefault(savedNorth));
                }
                if (Math.abs(savedEast)>1e-10) {
                    eastEdit.setText(MeasureUtils.formatDefault(savedEast));
                }
                if (Math.abs(savedHeight)>1e-10) {
                    heightEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, savedHeight));
                }
            }

            // Leaving latitude/longitude mode clears their text and input mask, so hidden fields
            // hold nothing stale.
            latitudeEdit.applyInputFormat("");
            longitudeEdit.applyInputFormat("");
            latitudeEdit.setText("");
            longitudeEdit.setText("");
            latitudeEdit.setVisibility(View.GONE);
            longitudeEdit.setVisibility(View.GONE);
        } else if (checkedId == R.id.radioRourceBLH) {
            radioSelect = 1;
            titleView1.setText(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
            titleView2.setText(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
            titleView3.setText(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));
            // North/east text is wiped here, so switching back to north/east shows only the saved
            // values, not what was typed before.
            northEdit.setText("");
            eastEdit.setText("");
            northEdit.setVisibility(View.GONE);
            eastEdit.setVisibility(View.GONE);
            latitudeEdit.setVisibility(View.VISIBLE);
            longitudeEdit.setVisibility(View.VISIBLE);
            // Angle unit 0 uses plain decimal entry. Any other unit gets a signed
            // degree-minute-second mask with six decimal places of seconds.
            if (unitType == 0) {
                latitudeEdit.applyInputFormat("");
                longitudeEdit.applyInputFormat("");
            } else {
                latitudeEdit.applyInputFormat("+000°00′00.000000″");
                longitudeEdit.applyInputFormat("+000°00′00.000000″");
            }

            if (!(savedLatitude == 0) && !(savedLongitude == 0)) {
                if (unitType == 0) {
                    latitudeEdit.setText(MeasureUtils.formatDefault(savedLatitude));
                    longitudeEdit.setText(MeasureUtils.formatDefault(savedLongitude));
                } else {
                    latitudeEdit.setText(MeasureUtils.formatByUnit(savedLatitude, 10, true));
                    longitudeEdit.setText(MeasureUtils.formatByUnit(savedLongitude, 10, true));
                }
                // A saved ellipsoid height that is effectively zero is shown as "0.0" rather than
                // formatted.
                if (Math.abs(savedEllipsoidHeight)>1e-10) {
                    heightEdit.setText(MeasureUtils.formatDefault(savedEllipsoidHeight));
                }else{
                    heightEdit.setText("0.0");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btComplete) {
            submitPoint();
        } else if (view.getId() == R.id.buttonSaveCancel) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            super.finish();
        } else if (view.getId() == R.id.LayoutSpecifyPointTypeGet) {
            // Opens the choice list with the current selection marked. The chosen index comes back
            // through onItemSelected with request code 10.
            SelectDialogFragment selectDialogFragment = SelectDialogFragment.newInstance(getString(R.string.SpecifyPointTypeGet), pointTypeNames, pointTypeIndex, 10);
            selectDialogFragment.show(this.getFragmentManager(), "SelectDialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_point_manage_page_add_point);

        Bundle b = getIntent().getExtras();
        if (null != b) {
            isAddMode = b.getBoolean("isAdd", false);
            if (isAddMode) getActionBar().setTitle(getString(R.string.AddNewPoint));
            else getActionBar().setTitle(getString(R.string.EditPoint));
        }
        initViews();
    }
}
