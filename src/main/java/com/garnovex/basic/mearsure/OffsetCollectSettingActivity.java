/*
 * Derives an offset point from the receiver position taken when the screen opens. refreshResults
 * copies LocationTracker into basePoint and displays it. The azimuth can be typed, or filled by
 * picking a stored survey point (request 100), which gives the bearing from basePoint to that
 * point. Confirm parses distance, height difference and azimuth and saves them to AppPreferences.
 * It then runs CPositionOffset_1Pt1Line1Angle with basePoint as the known point, converts the grid
 * result to geodetic, and overwrites basePoint's coordinates with it. The updated point is passed
 * to CollectController's resultHandler and the screen closes.
 */
package com.garnovex.basic.mearsure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnovex.basic.project.SurveyPointManagerPageInputActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.CollectController;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.location.LocationTracker;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.toolposition.CPositionOffset;
import com.garnovex.toolposition.CPositionOffset_1Pt1Line1Angle;
import com.garnovex.toolposition.ToolAngle;
import com.garnovex.toolposition.ToolCoordinate;
import com.garnovex.toolposition.ToolDistance;

import java.util.Locale;

public class OffsetCollectSettingActivity extends CustomActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText offsetDistanceEdit;
    private EditText heightDifferenceEdit;
    private CustomEditTextForNumeral azimuthEdit;
    private TextView pointNameText;
    private RadioButton manualRadio;
    private RadioButton selectPointRadio;
    private View selectPointLayout;
    private Button cancelButton;
    private Button sureButton;
    /**
     * A snapshot of the tracker taken once, in onCreate. Later position changes do not reach it,
     * and computeAndSave overwrites its coordinates with the offset result.
     */
    private CoordinateData basePoint;
    /**
     * Set when a point is picked, but computeAndSave re-parses it from the text field. An edit
     * made after picking therefore wins.
     */
    private double azimuth;

    private void setListeners() {
        manualRadio.setOnCheckedChangeListener(this);
        selectPointRadio.setOnCheckedChangeListener(this);
        selectPointLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindViews() {
        offsetDistanceEdit = findViewById(R.id.edtOffsetDistance);
        heightDifferenceEdit = findViewById(R.id.edtHeightDifference);
        azimuthEdit = findViewById(R.id.edtAzimuth);
        pointNameText = findViewById(R.id.tvPointName);
        manualRadio = findViewById(R.id.radioBtn1);
        selectPointRadio = findViewById(R.id.radioBtn2);
        selectPointLayout = findViewById(R.id.layoutSelectPoint);
        sureButton = findViewById(R.id.btnSure);
        cancelButton = findViewById(R.id.btnCancel);

        // Hidden at start. onCheckedChanged shows it only while the select-point option is
        // checked.
        pointNameText.setVisibility(View.INVISIBLE);
    }

    private void refreshResults() {
        // An angle unit of 0 clears the input mask. Any other value applies the
        // degree-minute-second mask.
        if (AppPreferences.getInstance(null).getUnitAngle() == 0) {
            azimuthEdit.applyInputFormat("");
        } else {
            azimuthEdit.applyInputFormat("+000°00′00.0000″");
        }
        basePoint = MeasureUtils.fromSurveyRecord(LocationTracker.getInstance());
        setTextViewText(R.id.textViewResultStatus, LocationTracker.getInstance().describeMode(basePoint.getStatus()));
        setTextViewText(R.id.textViewResultHRMS, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, basePoint.getHrms()));
        setTextViewText(R.id.textViewResultVRMS, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, basePoint.getVrms()));
        setTextViewText(R.id.textViewResultB, MeasureUtils.formatByUnit(basePoint.getLatitude(), 10, false));
        setTextViewText(R.id.textViewResultL, MeasureUtils.formatByUnit(basePoint.getLongitude(), 10, false));
        setTextViewText(R.id.textViewResultBLH, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, basePoint.getGeodeticHeight()));
        setTextViewText(R.id.textViewResultN, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, basePoint.getNorth()));
        setTextViewText(R.id.textViewResultE, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, basePoint.getEast()));
        setTextViewText(R.id.textViewResultNEH, String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, basePoint.getPlaneHeight()));

    }

    /**
     * Shows text in a view, tolerating a missing id, a null string (shown as empty) and a view
     * that is not a TextView (the cast failure is swallowed).
     */
    @Override
    public void setTextViewText(int viewId, String resultText) {
        try {
            TextView v = (TextView) findViewById(viewId);
            if (v != null) {
                if (resultText == null) {
                    resultText = "";
                }
                v.setText(resultText);
            }
        } catch (ClassCastException ex) {
            // The view is not a TextView; nothing to show
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns name, north and east as strings. The bearing runs from basePoint to
        // the picked point, and the formatted value replaces the azimuth text.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            pointNameText.setText(extras.getString("ItemName"));
            double north = Double.valueOf(extras.getString("ItemNorth"));
            double east = Double.valueOf(extras.getString("ItemEast"));
            azimuth = MeasureUtils.azimuth(basePoint.getNorth(), basePoint.getEast(), north, east);
            azimuthEdit.setText(MeasureUtils.formatByUnit(azimuth, 10, true));
        }
    }

    /**
     * The inputs are saved to preferences as floats before the offset is computed, so they carry
     * into later sessions at float precision.
     */
    private void computeAndSave() {
        azimuth = MeasureUtils.parseByUnit(azimuthEdit.getText().toString());
        double distance = parseDouble(offsetDistanceEdit.getText().toString());
        double height = parseDouble(heightDifferenceEdit.getText().toString());
        AppPreferences.getInstance(this).setOffsetCollectAzimuth((float) azimuth);
        AppPreferences.getInstance(this).setOffsetCollectDistance((float) distance);
        AppPreferences.getInstance(this).setOffsetCollectHeightDiff((float) height);

        CPositionOffset offset = new CPositionOffset_1Pt1Line1Angle();
        ToolAngle mAngle = new ToolAngle();
        ToolDistance mDistance = new ToolDistance();
        ToolCoordinate pointP1 = new ToolCoordinate();

        pointP1.setBValidity(true);
        pointP1.setDCoorN(basePoint.getNorth());
        pointP1.setDCoorE(basePoint.getEast());
        pointP1.setDCoorH(basePoint.getPlaneHeight());


        mAngle.setBValidity(true);
        mAngle.setDAngle(azimuth);
        // The same height difference is given to both the angle and the distance inputs.
        mAngle.setDDHeight(height);


        mDistance.setBValidity(true);
        mDistance.setDDistance(distance);
        mDistance.setDDHeight(height);

        offset.SetKnownAngleAndHeight1(mAngle);
        offset.SetKnownDistanceAndHeight1(mDistance);
        offset.SetKnownPointP1(pointP1);

        ToolCoordinate result = offset.GetOffsetCoordinate();
        double resultN = result.getDCoorN();
        double resultE = result.getDCoorE();
        double resultH = result.getDCoorH();
        // The array holds latitude, longitude and height at indexes 0, 1 and 2.
        double[] blh = MeasureUtils.gridToGeodeticArray(resultN, resultE, resultH);
        basePoint.setLatitude(blh[0]);
        basePoint.setLongitude(blh[1]);
        // The geodetic and plane heights are narrowed to float when stored on the point.
        basePoint.setGeodeticHeight((float) blh[2]);
        basePoint.setNorth(resultN);
        basePoint.setEast(resultE);
        basePoint.setPlaneHeight((float) resultH);
        // The modified basePoint itself is handed on, then this screen closes without setting an
        // activity result.
        CollectController.getInstance(null).resultHandler.onSvgLoaded(basePoint);
        finish();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other button fires this listener again with isChecked false, which
        // matches neither branch. This keeps the two options exclusive.
        if (buttonView.getId() == R.id.radioBtn1 && isChecked) {
            selectPointRadio.setChecked(false);
            pointNameText.setVisibility(View.INVISIBLE);
        } else if (buttonView.getId() == R.id.radioBtn2 && isChecked) {
            manualRadio.setChecked(false);
            pointNameText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutSelectPoint) {
            // The layout is always clickable, but it opens the picker only while the select-point
            // option is checked.
            if (!selectPointRadio.isChecked()) {
                return;
            }
            Intent pointPickIntent = new Intent();
            pointPickIntent.setClass(OffsetCollectSettingActivity.this, SurveyPointManagerPageInputActivity.class);
            Bundle bundle = new Bundle();
            // The flags request single selection from survey points only. The result arrives in
            // onActivityResult under code 100.
            bundle.putBoolean("MoreSelectItem", false);
            bundle.putBoolean("SurveySelectItem", true);
            bundle.putBoolean("ProjectSelectItem", false);
            pointPickIntent.putExtras(bundle);
            startActivityForResult(pointPickIntent, 100);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (v.getId() == R.id.btnSure) {
            computeAndSave();
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offset_setting);
        getActionBar().setTitle(getString(R.string.OffsetCollect));
        bindViews();
        setListeners();
        refreshResults();
    }
}
