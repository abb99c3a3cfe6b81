/*
 * Computes the straight-line and plane distance between two points, each entered as two
 * coordinates plus a height. initViews sets the input format of the four coordinate fields from a
 * stored unit setting and wires the calculate button, the radio group and the two fetch buttons to
 * this activity. A fetch button opens a point-source dialog with request 100 (start) or 200 (end).
 * onItemSelected then either fills that point from the current location or opens a point-manager
 * page, whose result returns to onActivityResult as 10 (start) or 11 (end). The calculate button
 * runs calculateLength, which fills the result panel and reveals it.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateLengthCalculateActivity extends CustomActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener {

    private CustomEditTextForNumeral startEditText1;
    private CustomEditTextForNumeral startEditText2;
    private CustomEditTextForNumeral endEditText1;
    private CustomEditTextForNumeral endEditText2;

    /**
     * Created in initViews and used for every external point lookup, so onItemSelected and onClick
     * need initViews to have run first.
     */
    private PointSourceHelper externalDataHelper = null;
    /**
     * Takes the value of AppPreferences getUnitArea once at startup. With 0 the four coordinate
     * inputs get an empty template, and any other value applies the template set in initViews.
     */
    private int coordinateType = 0;

    /**
     * Fills the end-point fields: both coordinates go through formatByUnit with 8 as its numeric
     * argument. The height field is looked up by id on each call and written with
     * formatThreeDecimals in Locale.ENGLISH, so the decimal separator stays a dot whatever the
     * device locale.
     */
    private void setEndPoint(double x ,double y,double z) {
        EditText endH = findViewById(R.id.editTextEnd3);
        endEditText1.setText(MeasureUtils.formatByUnit(x,8,true));
        endEditText2.setText(MeasureUtils.formatByUnit(y,8,true));
        endH.setText(String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, z));
    }

    /**
     * Works like setEndPoint but fills the start fields. Its callers are onItemSelected for
     * request 100 and onActivityResult for request 10.
     */
    private void setStartPoint(double x ,double y,double z) {
        EditText StartH = findViewById(R.id.editTextStart3);
        startEditText1.setText(MeasureUtils.formatByUnit(x, 8, true));
        startEditText2.setText(MeasureUtils.formatByUnit(y, 8, true));
        StartH.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, z));
    }

    private void initViews() {
        // The setting is read only here, so changing it while the screen is open does not reformat
        // the fields.
        coordinateType = AppPreferences.getInstance(null).getUnitArea();
        externalDataHelper = new PointSourceHelper(this);
        endEditText1 = findViewById(R.id.editTextEnd1);
        endEditText2 = findViewById(R.id.editTextEnd2);
        startEditText1 = findViewById(R.id.editTextStart1);
        startEditText2 = findViewById(R.id.editTextStart2);
        if (coordinateType == 0) {
            startEditText1.applyInputFormat("");
            startEditText2.applyInputFormat("");
            endEditText1.applyInputFormat("");
            endEditText2.applyInputFormat("");
        } else {
            // Inputs take the degree-minute-second template
            startEditText1.applyInputFormat("+000\u00b000\u203200.0000\u2033");
            startEditText2.applyInputFormat("+000\u00b000\u203200.0000\u2033");
            endEditText1.applyInputFormat("+000\u00b000\u203200.0000\u2033");
            endEditText2.applyInputFormat("+000\u00b000\u203200.0000\u2033");
        }

        findViewById(R.id.buttonAverageCaculate).setOnClickListener(this);
        RadioGroup radioGroupLength = (RadioGroup)findViewById(R.id.radioGroupLengthCaculate);
        // The radio group is null-checked, so a layout without it simply leaves label switching
        // unwired.
        if (radioGroupLength != null)
            radioGroupLength .setOnCheckedChangeListener(this);

        findViewById(R.id.LengthStartExternalobtain).setOnClickListener(this);
        findViewById(R.id.LengthEndExternalobtain).setOnClickListener(this);
    }

    /**
     * Looks the panel up on each call and does nothing if the layout lacks it. It hides the old
     * result when the mode changes or a calculation is rejected, and shows the panel after a
     * successful one.
     */
    private void setResultPanelVisible(boolean visible) {
        View panel = findViewById(R.id.layoutFourParamResult);
        if (null == panel) {
            return;
        }

        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads both points from the text fields: the coordinates through MeasureUtils.parseByUnit,
     * the heights through parseDouble. The 3D distance from these raw values both gates the
     * calculation and is the first result line. The plane distance comes afterwards from
     * grid-converted points, and both lines are always shown whichever radio button is checked.
     */
    private void calculateLength() {
        EditText EndH = findViewById(R.id.editTextEnd3);
        EditText startH = findViewById(R.id.editTextStart3);
        double dBegin1 = MeasureUtils.parseByUnit(startEditText1.getText().toString());
        double dBegin2 = MeasureUtils.parseByUnit(startEditText2.getText().toString());
        double dBeginAlt = parseDouble(startH.getText().toString());

        double dEnd1 = MeasureUtils.parseByUnit(endEditText1.getText().toString());
        double dEnd2 = MeasureUtils.parseByUnit(endEditText2.getText().toString());
        double dEndAlt = parseDouble(EndH.getText().toString());
        double dLength3D = MeasureUtils.distance3d(dBegin1, dBegin2, dBeginAlt, dEnd1, dEnd2, dEndAlt);
        // Points whose 3D distance is 0.01 or less are rejected with a toast and the panel is
        // hidden. For example, two identical points give 0 and are rejected. The comparison uses
        // the absolute value.
        if (Math.abs(dLength3D) <= 0.01) {
            showToast(getString(R.string.CustomCaculateFaileResultZero));
            setResultPanelVisible(false);
            return;
        }

        // startGrid holds the converted start point and endGrid the converted end point. The
        // plane distance below uses only the first two elements of each.
        final double[] startGrid = MeasureUtils.geodeticToGridArray(dBegin1, dBegin2, dBeginAlt);
        final double[] endGrid = MeasureUtils.geodeticToGridArray(dEnd1, dEnd2, dEndAlt);
        setResultPanelVisible(true);
        // Both distances pass through toMetersFromSetting and formatDefault and have
        // distanceUnitName appended. The space-distance line ends in a newline so the plane line
        // appears beneath it.
        String strLength = getString(R.string.SpaceDistance) + ":" + MeasureUtils.formatDefault(MeasureUtils.toMetersFromSetting(dLength3D)) + MeasureUtils.distanceUnitName() + "\n";
        double dLength2D = MeasureUtils.distance2d(startGrid[0], startGrid[1], endGrid[0], endGrid[1]);
        strLength += getString(R.string.PlaneDistance) + ":" + MeasureUtils.formatDefault(MeasureUtils.toMetersFromSetting(dLength2D)) + MeasureUtils.distanceUnitName();

        setTextViewText(R.id.textViewCaculateResult, strLength);

        // Scrolls to the bottom so the freshly filled result comes into view.
        ScrollView scrollView = findViewById(R.id.scrollView_length_calculate);
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    public void onItemSelected(int requestCode, int which, ArrayList<String> list) {
        if (requestCode == 100) {
            switch (which) {
                case 0:
                    double[] currentPoint100 = externalDataHelper.getCurrentLocation();
                    // The location is used only when it has exactly three values, two coordinates
                    // and a height; otherwise the fields are left as they are.
                    if(currentPoint100.length != 3){
                        break;
                    }
                    setStartPoint(currentPoint100[0],currentPoint100[1],currentPoint100[2]);
                    break;
                case 1:
                    // The 10 passed here comes back as requestCode in onActivityResult, which
                    // routes it to the start fields; 11 below does the same for the end fields.
                    externalDataHelper.startPointManagerPage(10);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 200) {
            switch (which) {
                case 0:
                    double[] currentPoint200 = externalDataHelper.getCurrentLocation();
                    if(currentPoint200.length != 3){
                        break;
                    }
                    setEndPoint(currentPoint200[0],currentPoint200[1],currentPoint200[2]);
                    break;
                case 1:
                    externalDataHelper.startPointManagerPage(11);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        Bundle extras = data.getExtras();
        if (requestCode == 10) {
            setStartPoint(Double.valueOf(extras.getString("ItemLatitude")) ,
                    Double.valueOf(extras.getString("ItemLongitude")), Double.valueOf(extras.getString("ItemAltitude")));
        } else if (requestCode == 11) {
            setEndPoint(Double.valueOf(extras.getString("ItemLatitude")) ,
                    Double.valueOf(extras.getString("ItemLongitude")), Double.valueOf(extras.getString("ItemAltitude")));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getId();
        if (id == R.id.radioGroupLengthCaculate) {
            if (checkedId == R.id.radioPlaneDistance) {
                setResultPanelVisible(false);
                setTextViewText(R.id.TextViewStart1, getResources().getString(R.string.CoordinateTransformTextViewx));
                setTextViewText(R.id.TextViewStart2, getResources().getString(R.string.CoordinateTransformTextViewy));
                setTextViewText(R.id.TextViewStart3, getResources().getString(R.string.CoordinateTransformTextViewh));
                setTextViewText(R.id.textViewEnd1, getResources().getString(R.string.CoordinateTransformTextViewx));
                setTextViewText(R.id.textViewEnd2, getResources().getString(R.string.CoordinateTransformTextViewy));
                setTextViewText(R.id.textViewEnd3, getResources().getString(R.string.CoordinateTransformTextViewh));
            } else if (checkedId == R.id.radioSpaceDistance) {
                setResultPanelVisible(false);
                setTextViewText(R.id.TextViewStart1, getResources().getString(R.string.CoordinateTransformTextViewX));
                setTextViewText(R.id.TextViewStart2, getResources().getString(R.string.CoordinateTransformTextViewY));
                setTextViewText(R.id.TextViewStart3, getResources().getString(R.string.CoordinateTransformTextViewH));
                setTextViewText(R.id.textViewEnd1, getResources().getString(R.string.CoordinateTransformTextViewX));
                setTextViewText(R.id.textViewEnd2, getResources().getString(R.string.CoordinateTransformTextViewY));
                setTextViewText(R.id.textViewEnd3, getResources().getString(R.string.CoordinateTransformTextViewH));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonAverageCaculate) {
            calculateLength();
        } else if (view.getId() == R.id.LengthStartExternalobtain) {
            // The 100 comes back as requestCode in onItemSelected and selects the start point; the
            // 200 below selects the end point.
            externalDataHelper.showExternalPointDialog(-1, 100);
        } else if (view.getId() == R.id.LengthEndExternalobtain) {
            externalDataHelper.showExternalPointDialog(-1, 200);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(R.layout.layout_tool_calculate_length_calculate);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.SpaceDistance);
        initViews();
    }
}
