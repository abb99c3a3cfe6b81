/*
 * Computes an unknown point's coordinates from known points plus measured angles and distances by
 * one of six offset methods, and also runs two device modes that take a point from a connected
 * instrument instead. The user picks a method in a list dialog, which lays out the screen and sets
 * offsetType. Known points are filled from the current position or the point manager and written
 * into text views. Calculate reads those views back, feeds them to a CPositionOffset subclass, and
 * shows the result, which Save then adds as a survey point. Method 6 polls the device for one
 * coordinate and returns it to the caller, while method 7 pushes antenna settings and waits for
 * PSIC,SMC messages on EventBus before offering the parsed position for adding. The chosen method
 * is saved to SharedPreferences on finish and restored when the screen is built.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.DialogHelper;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.CustomProgressBar;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.gnss.event.TextEvents2;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.toolposition.CPositionOffset;
import com.garnovex.toolposition.CPositionOffset_1Pt1Line1Angle;
import com.garnovex.toolposition.CPositionOffset_2Pt1Line1Angle;
import com.garnovex.toolposition.CPositionOffset_2Pt2Angle;
import com.garnovex.toolposition.CPositionOffset_2Pt2Line;
import com.garnovex.toolposition.CPositionOffset_3Pt;
import com.garnovex.toolposition.CPositionOffset_4Pt;
import com.garnovex.toolposition.SurveyOffsetType;
import com.garnovex.toolposition.ToolAngle;
import com.garnovex.toolposition.ToolCoordinate;
import com.garnovex.toolposition.ToolDistance;
import com.garnovex.util.ProcessLogWriter;
import com.garnovex.util.ProjectConfigStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as listener for both list dialogs and view clicks; onItemSelected tells the method choice
 * (dialogId 1) apart from the point-source choice (100 to 104) only by the dialog id.
 */
public class ToolCalculateIndirectSurveyActivity extends CustomActivity implements SelectDialogFragment.OnSelectListener , View.OnClickListener {
    private RadioGroup highRadioGroup;
    private EditText editInput;

    /**
     * The angle inputs get a degree-minute-second mask when the angle unit setting is nonzero and
     * no mask when it is 0; calculateResult reads their text back through
     * MeasureUtils.parseByUnit.
     */
    private CustomEditTextForNumeral angleAlphaInput;
    private CustomEditTextForNumeral angle1Input;
    private CustomEditTextForNumeral angle2Input;
    /**
     * The two distance fields; onItemSelected shows or hides them together with angle1Input and
     * angle2Input so that each method exposes just the inputs calculateResult reads for it.
     */
    private TextView line1Text;
    private TextView line2Text;

    /**
     * Display names of the eight methods; a position in this list is the method index kept in
     * selectedMethod and persisted under SelectMethod.
     */
    private ArrayList<String> strPoints = new ArrayList<String>();

    private TextView pointATab;
    private TextView pointBTab;
    private TextView pointCTab;
    private TextView pointDTab;

    private CustomProgressBar progressBar;


    /**
     * Set by onItemSelected for indexes 0 to 5 and read by calculateResult; choosing 6 or 7 leaves
     * the previous value in place.
     */
    private SurveyOffsetType offsetType;

    /**
     * Index into strPoints: 0 to 5 are calculation methods, 6 and 7 the device modes.
     * onItemSelected sets it, finish saves it, and initViews restores it.
     */
    private int selectedMethod = 0;
    /**
     * pointA is the single known station of the polar method; coordA to coordD are the known
     * points of the multi-point methods. Their coordinates and validity are rebuilt from the
     * displayed text before each calculation.
     */
    private ToolCoordinate pointA = new ToolCoordinate();
    private ToolCoordinate coordA = new ToolCoordinate();
    private ToolCoordinate coordB = new ToolCoordinate();
    private ToolCoordinate coordC = new ToolCoordinate();
    private ToolCoordinate coordD = new ToolCoordinate();
    /**
     * Set by formatCoordinateText after a successful calculation and read by saveResult;
     * resultValid is cleared at the start of each calculation and on each method change, so Save
     * never stores an outdated result.
     */
    private double resultNorth = 0, resultEast = 0, resultHeight = 0;
    private  boolean resultValid = false;
    /**
     * Opened in initState, read in initViews for the saved method, and written in finish.
     */
    private SharedPreferences preferences = null;
    /**
     * Angle from the EPAngle extra; it is only shown in angleAlphaInput, and calculateResult
     * parses that text rather than this field.
     */
    private double epAngle = 0;

    /**
     * Supplies the point-source dialog, the current grid position and the point manager page;
     * created in initState.
     */
    private PointSourceHelper pointCollector = null;

    /**
     * Besides building the three-line N, E, H text, it copies the coordinate and its validity into
     * the result fields, which is how saveResult later receives the calculated point.
     */
    private String formatCoordinateText(ToolCoordinate toolcoordinate){
        resultNorth = toolcoordinate.getDCoorN();
        resultEast = toolcoordinate.getDCoorE();
        resultHeight = toolcoordinate.getDCoorH();
        resultValid = toolcoordinate.getBValidity();

        String resultText = "";
        resultText += String.format("N:"+ MeasureUtils.formatThreeDecimals, toolcoordinate.getDCoorN()) + "\n";
        resultText += String.format("E:"+ MeasureUtils.formatThreeDecimals, toolcoordinate.getDCoorE()) + "\n";
        resultText += String.format("H:"+ MeasureUtils.formatThreeDecimals, toolcoordinate.getDCoorH()) + "\n";

        return resultText;
    }

    /**
     * Colours the chosen tab (1 for A up to 4 for D) with the active colour and the others with
     * the minor colour; any other number changes nothing.
     */
    private void highlightTab(int tabNumber) {
        switch (tabNumber) {
            case 1:
                pointATab.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
                pointBTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointCTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointDTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                break;
            case 2:
                pointATab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointBTab.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
                pointCTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointDTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                break;
            case 3:
                pointATab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointBTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointCTab.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
                pointDTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                break;
            case 4:
                pointATab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointBTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointCTab.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointDTab.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
                break;
            default:
                break;
        }
    }

    /**
     * Writes the three components into the given text views with formatThreeDecimals;
     * updateCoordinateValidity later parses these same views, so the formatted text, not the
     * field, is what a calculation uses. A null point is ignored.
     */
    private void showCoordinate(int idN, int idE, int idH, ToolCoordinate coordinate){
        if (coordinate == null)
            return;
        setTextViewText(idN, String.format(MeasureUtils.formatThreeDecimals, coordinate.getDCoorN()));
        setTextViewText(idE, String.format(MeasureUtils.formatThreeDecimals, coordinate.getDCoorE()));
        setTextViewText(idH, String.format(MeasureUtils.formatThreeDecimals, coordinate.getDCoorH()));
    }

    private  void setTabVisibility(boolean bTabA, boolean bTabB, boolean bTabC, boolean bTabD){
        pointATab.setVisibility(bTabA ? View.VISIBLE : View.GONE);
        pointBTab.setVisibility(bTabB ? View.VISIBLE : View.GONE);
        pointCTab.setVisibility(bTabC ? View.VISIBLE : View.GONE);
        pointDTab.setVisibility(bTabD ? View.VISIBLE : View.GONE);
    }

    /**
     * bAnnalShow switches between the device panel, with Send and the progress bar, and the normal
     * title, Calculate and Save controls; this method always sets the two groups opposite to each
     * other. bMode controls the result panel.
     */
    private  void setLayoutVisibility(boolean bPoint, boolean bOrdinary, boolean bSelect1,
                                      boolean bSelect2, boolean bAnnalShow, boolean bMode){
        //选择坐标
        View layoutPoint = findViewById(R.id.layoutIndirectSurveyPoint);
        layoutPoint.setVisibility(bPoint ? View.VISIBLE : View.GONE);

        View view = findViewById(R.id.layoutIndirectSurveyOrdinary);
        view.setVisibility(bOrdinary ? View.VISIBLE : View.GONE);

        //选择点
        view = findViewById(R.id.layoutIndirectSurveySeclect1);
        view.setVisibility(bSelect1 ? View.VISIBLE : View.GONE);

        view = findViewById(R.id.layoutIndirectSurveySeclect2);
        view.setVisibility(bSelect2 ? View.VISIBLE : View.GONE);

        view = findViewById(R.id.linearlayoutAnnal);
        view.setVisibility(bAnnalShow ? View.VISIBLE : View.GONE);

        view = findViewById(R.id.linearlayoutTitle);
        view.setVisibility(bAnnalShow ? View.GONE : View.VISIBLE);

        //坐标显示
        view = findViewById(R.id.layoutIndirectSurveyResult);
        view.setVisibility(bMode ? View.VISIBLE : View.GONE);

        view = findViewById(R.id.buttonIndirectSurveyCaculate);
        view.setVisibility(bAnnalShow ? View.GONE : View.VISIBLE);
        //保存
        view = findViewById(R.id.buttonIndirectSurveySave);
        view.setVisibility(bAnnalShow ? View.GONE : View.VISIBLE);
        //发送
        view = findViewById(R.id.buttonIndirectSurveySend);
        view.setVisibility(bAnnalShow ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(bAnnalShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Must run before initViews, which reads strPoints and preferences and calls onItemSelected
     * with the restored index.
     */
    private void initState(){
        pointCollector = new PointSourceHelper(this);
        // Fetched once here and used later by sendResult and applyDeviceSettings.
        topDeviceManager = TopDeviceManager.getInstance(null);

        // The order of this list is the method index. onItemSelected switches on 0 to 5, and the
        // checks on selectedMethod treat 6 and 7 as the two device-driven modes. Keep all of them
        // aligned when inserting entries.
        if (strPoints != null) {
            strPoints.clear();
            strPoints.add(getResources().getString(R.string.ToolCalculateIndirectSurveyPolar));
            strPoints.add(getResources().getString(R.string.ToolCalculateIndirectSurveyDistance));
            strPoints.add(getResources().getString(R.string.ToolCalculateIndirectSurveyFront));
            strPoints.add(getResources().getString(R.string.ToolCalculateIndirectSurveyBack));
            strPoints.add(getResources().getString(R.string.ToolCalculateIndirectSurveySide));
            strPoints.add(getResources().getString(R.string.ToolCalculateIndirectSurveyIntersect));
            strPoints.add(getResources().getString(R.string.ToolCalculateIndirectSurveyTotalStationCoord));
            strPoints.add(getResources().getString(R.string.RTKShakeToShake));
        }
        // Preferences named CoordinatePerference hold the SelectMethod index between launches.
        preferences = getSharedPreferences("CoordinatePerference", MODE_PRIVATE);

    }

    /**
     * Binds views and listeners, sets the angle masks, restores the saved method and the antenna
     * height from the project config.
     */
    private void initViews() {
        progressBar= findViewById(R.id.progressBar1);
        pointATab = findViewById(R.id.TextViewPointA);
        pointBTab = findViewById(R.id.TextViewPointB);
        pointCTab = findViewById(R.id.TextViewPointC);
        pointDTab = findViewById(R.id.TextViewPointD);


        pointATab.setOnClickListener(this);
        pointBTab.setOnClickListener(this);
        pointCTab.setOnClickListener(this);
        pointDTab.setOnClickListener(this);

        View caculateButtom = findViewById(R.id.buttonIndirectSurveyCaculate);
        caculateButtom.setOnClickListener(this);

        caculateButtom = findViewById(R.id.buttonIndirectSurveySave);
        caculateButtom.setOnClickListener(this);

        caculateButtom = findViewById(R.id.buttonIndirectSurveySend);
        caculateButtom.setOnClickListener(this);


        View layout = findViewById(R.id.layoutIndirectSurveySeclect);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutToolCalculatePointA);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutToolCalculateCommonA);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutToolCalculateCommonB);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutToolCalculateCommonC);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutToolCalculateCommonD);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        // Angle unit 0 means no mask; any other value applies the +000°00′00.0000″
        // degree-minute-second mask.
        int angleUnit =  AppPreferences.getInstance(null).getUnitAngle();
        angleAlphaInput = (CustomEditTextForNumeral)findViewById(R.id.editTextPointAngleAlpha);
        angleAlphaInput.applyInputFormat(angleUnit==0?"":"+000°00′00.0000″");

        // Any extras bundle, even one without EPAngle, fixes the polar method's inputs: the angle
        // comes from EPAngle (0.0 if absent) and its field is disabled, and pointA is taken from
        // LocationTracker's displayed latitude, longitude and height.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            View viewAngle = findViewById(R.id.editTextPointAngleAlpha);
            viewAngle.setEnabled(false);
            epAngle = extras.getDouble("EPAngle", 0.0);
            angleAlphaInput.setText(MeasureUtils.formatByUnit(epAngle,8,true ));
            pointA.setBValidity(true);
            pointA.setDCoorN(LocationTracker.getInstance().getDisplayLat());
            pointA.setDCoorE(LocationTracker.getInstance().getDisplayLon());
            pointA.setDCoorH(LocationTracker.getInstance().getDisplayHeight());

            showCoordinate(R.id.TextViewPointA1,R.id.TextViewPointA2,R.id.TextViewPointA3, pointA);
        }

        angle1Input = (CustomEditTextForNumeral)findViewById(R.id.editTextAngle1);
        angle2Input = (CustomEditTextForNumeral)findViewById(R.id.editTextAngle2);

        line1Text =  (TextView)findViewById(R.id.editTextLine1);
        line2Text =  (TextView)findViewById(R.id.editTextLine2);
        if(angleUnit==0){
            angle1Input.applyInputFormat("");
            angle2Input.applyInputFormat("");
        }else{
            angle1Input.applyInputFormat("+000°00′00.0000″");
            angle2Input.applyInputFormat("+000°00′00.0000″");
        }
        // A stored index at or beyond the list size leaves the label unset; onItemSelected then
        // matches no layout case, so the screen keeps its inflated layout except for tab A being
        // selected.
        selectedMethod = preferences.getInt("SelectMethod", 0);
        if (strPoints.size() > 0 && selectedMethod < strPoints.size()) {
            setTextViewText(R.id.TextViewIndirectSurveyMethodShow, strPoints.get(selectedMethod));
        }
        // onItemSelected with dialogId 1 lays out the screen for the restored method. It must run
        // after progressBar, angle1Input, angle2Input, line1Text and line2Text are found, because
        // it changes their visibility.
        onItemSelected(1, selectedMethod,strPoints);

        editInput = findViewById(R.id.editTextInput);

        highRadioGroup = findViewById(R.id.radioGroupHigh);
        highRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }

        });
        // The height type is used as a child position in highRadioGroup, so it must be a valid
        // position there or getChildAt returns null and getId fails.
        heightValue =  ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight();
        editInput.setText(MeasureUtils.formatDefault(heightValue));

        heightIndex = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType();
        highRadioGroup.check(highRadioGroup.getChildAt(heightIndex).getId());
    }

    /**
     * Stores the last successful result as a new point with a two-entry code list, the survey's
     * last code and an empty string, then closes through the overridden finish, which also saves
     * the method. Without a valid result it only shows a toast.
     */
    private void saveResult() {
        if (resultValid) {
            ArrayList<String> strCodelist = new ArrayList<String>();
            strCodelist.add(SurveyDataManager.getInstance(null).getLastCode());
            strCodelist.add("");
            SurveyDataManager.getInstance(null).addPoint(MeasureUtils.toSvgRecord(resultNorth,resultEast,resultHeight),strCodelist);
            this.finish();
        } else {
            showToast(getResources().getString(R.string.SurfaceManagerOperationDenyForNoData));
        }
    }

    /**
     * Builds the offset calculator for offsetType, checks that its known points were entered,
     * passes angles, distances and points, then shows the computed point and scrolls to it.
     */
    private void calculateResult(){
        ToolAngle toolAngle = new ToolAngle();
        ToolDistance toolDistance = new ToolDistance();
        CPositionOffset positionOffset = new CPositionOffset();
        // Clearing the text and the flag first means every early return below leaves nothing that
        // Save would accept.
        setTextViewText(R.id.textViewIndirectSurveyResult, "");
        resultValid = false;

        //计算
        switch (offsetType) {
            case SURVEY_OFFSET_TYPE_1PT_1LINE_1ANGLE://极坐标法

                positionOffset = new CPositionOffset_1Pt1Line1Angle();

                // Reads pointA back from its three text views; a point whose N, E and H are all
                // exactly 0 counts as not entered.
                updateCoordinateValidity(0);
                if(!pointA.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonA));
                    highlightTab(1);
                    setCommonLayoutVisibility(true,false,false,false);
                    return;
                }

                // For the polar method the angle object also carries the height difference from
                // editTextPointLineH, while the distance object gets height 0.
                toolAngle.setDAngle(MeasureUtils.parseByUnit(angleAlphaInput.getText().toString()));
                toolAngle.setDDHeight(getDoubleValue(R.id.editTextPointLineH));
                positionOffset.SetKnownAngleAndHeight1(toolAngle);

                toolDistance.setDDistance(getDoubleValue(R.id.editTextPointLine));
                toolDistance.setDDHeight(0);
                positionOffset.SetKnownDistanceAndHeight1(toolDistance);

                positionOffset.SetKnownPointP1(pointA);
                break;
            case SURVEY_OFFSET_TYPE_2PT_2LINE://距离交会
                positionOffset = new CPositionOffset_2Pt2Line();

                updateCoordinateValidity(1);
                // Points are checked in order; the first missing one gets a toast, its tab is
                // highlighted and only its panel is shown, and no calculation is made.
                if(!coordA.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonA));
                    highlightTab(1);
                    setCommonLayoutVisibility(true,false,false,false);
                    return;
                }

                if(!coordB.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonB));
                    highlightTab(2);
                    setCommonLayoutVisibility(false,true,false,false);
                    return;
                }


                // Distances R1 and R2 fill the first and second distance slots with height 0; the
                // points go into P1 and P2 below.
                toolDistance.setDDistance(parseDouble(line1Text.getText().toString()));
                toolDistance.setDDHeight(0);
                positionOffset.SetKnownDistanceAndHeight1(toolDistance);

                toolDistance.setDDistance(parseDouble(line2Text.getText().toString()));
                toolDistance.setDDHeight(0);
                positionOffset.SetKnownDistanceAndHeight2(toolDistance);

                positionOffset.SetKnownPointP1(coordA);
                positionOffset.SetKnownPointP2(coordB);
                break;
            case SURVEY_OFFSET_TYPE_2PT_2ANGLE:

                positionOffset = new CPositionOffset_2Pt2Angle();
                updateCoordinateValidity(1);
                if(!coordA.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonA));
                    highlightTab(1);
                    setCommonLayoutVisibility(true,false,false,false);
                    return;
                }
                if(!coordB.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonB));
                    highlightTab(2);
                    setCommonLayoutVisibility(false,true,false,false);
                    return;
                }


                // Angles alpha and beta, parsed by the current angle unit, fill the first and
                // second angle slots with height 0.
                toolAngle.setDAngle(MeasureUtils.parseByUnit(angle1Input.getText().toString()));
                toolAngle.setDDHeight(0);
                positionOffset.SetKnownAngleAndHeight1(toolAngle);


                toolAngle.setDAngle(MeasureUtils.parseByUnit(angle2Input.getText().toString()));
                toolAngle.setDDHeight(0);
                positionOffset.SetKnownAngleAndHeight2(toolAngle);

                positionOffset.SetKnownPointP1(coordA);
                positionOffset.SetKnownPointP2(coordB);
                break;
            case SURVEY_OFFSET_TYPE_3PT://3点后方交会
                positionOffset = new CPositionOffset_3Pt();

                // Index 2 fills A, B and C, and also D, which this method does not check.
                updateCoordinateValidity(2);
                if(!coordA.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonA));
                    highlightTab(1);
                    setCommonLayoutVisibility(true,false,false,false);
                    return;
                }
                if(!coordB.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonB));
                    highlightTab(2);
                    setCommonLayoutVisibility(false,true,false,false);
                    return;
                }
                if(!coordC.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonC));
                    highlightTab(3);
                    setCommonLayoutVisibility(false,false,true,false);
                    return;
                }
                positionOffset.SetKnownPointP1(coordA);
                positionOffset.SetKnownPointP2(coordB);
                positionOffset.SetKnownPointP3(coordC);
                break;
            case SURVEY_OFFSET_TYPE_2PT_1LINE_1ANGLE://角度距离交会
                positionOffset = new CPositionOffset_2Pt1Line1Angle();

                updateCoordinateValidity(1);
                if(!coordA.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonA));
                    highlightTab(1);
                    setCommonLayoutVisibility(true,false,false,false);
                    return;
                }
                if(!coordB.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonB));
                    highlightTab(2);
                    setCommonLayoutVisibility(false,true,false,false);
                    return;
                }

                // For this method the angle from angle1Input and the distance from line2Text both
                // go into the second slots. These are the two inputs onItemSelected shows for index 4.
                toolAngle.setDAngle(MeasureUtils.parseByUnit(angle1Input.getText().toString()));
                toolAngle.setDDHeight(0);
                positionOffset.SetKnownAngleAndHeight2(toolAngle);

                toolDistance.setDDistance(parseDouble(line2Text.getText().toString()));
                toolDistance.setDDHeight(0);
                positionOffset.SetKnownDistanceAndHeight2(toolDistance);

                positionOffset.SetKnownPointP1(coordA);
                positionOffset.SetKnownPointP2(coordB);
                break;
            case SURVEY_OFFSET_TYPE_4PT://2+2点后方交会
                positionOffset = new CPositionOffset_4Pt();
                // Index 3 reads the same fields as index 2; the four-point method then checks D as
                // well.
                updateCoordinateValidity(3);
                if(!coordA.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonA));
                    highlightTab(1);
                    setCommonLayoutVisibility(true,false,false,false);
                    return;
                }
                if(!coordB.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonB));
                    highlightTab(2);
                    setCommonLayoutVisibility(false,true,false,false);
                    return;
                }
                if(!coordC.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonC));
                    highlightTab(3);
                    setCommonLayoutVisibility(false,false,true,false);
                    return;
                }
                if(!coordD.getBValidity()){
                    showToast(this.getString(R.string.ToolCalculatePointInputCommonD));
                    highlightTab(4);
                    setCommonLayoutVisibility(false,false,false,true);
                    return;
                }
                positionOffset.SetKnownPointP1(coordA);
                positionOffset.SetKnownPointP2(coordB);
                positionOffset.SetKnownPointP3(coordC);
                positionOffset.SetKnownPointP4(coordD);
                break;
            default:
                break;

        }

        // A null result ends the method silently, with the result text already cleared.
        ToolCoordinate pointCoordinate = positionOffset.GetOffsetCoordinate();
        if (pointCoordinate == null)
            return;

        View viewCoor = findViewById(R.id.layoutIndirectSurveyResult);
        if(viewCoor == null)
            return;
        if (pointCoordinate.getBValidity()) {
            // Java formats NaN as the text NaN whatever the precision, so this test catches a
            // result that reports validity but has no number; for example 3512.345 formats as
            // 3512.35 and passes. Locale.ENGLISH keeps the text independent of the device locale.
            String northText = String.format(Locale.ENGLISH,"%.2f", pointCoordinate.getDCoorN());
            if(northText.equals("NaN")){
                showToast(getString(R.string.CustomCaculateFaile));
                return;
            }
            // formatCoordinateText also stores the result and its validity for Save.
            String resultText = formatCoordinateText(pointCoordinate);
            viewCoor.setVisibility(View.VISIBLE);
            setTextViewText(R.id.textViewIndirectSurveyResult, resultText);

            final View layoutCoor = viewCoor;
            final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollViewIndirectSurvey);
            if (scrollView != null) {
                // Posting defers the scroll until after the layout pass that the visibility change
                // starts, so getTop gives the result panel's new position.
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.scrollTo(0, layoutCoor.getTop());
                    }
                });
            }
        }
        else{
            // The result panel is hidden and resultValid stays false from the reset at the top.
            showToast(getString(R.string.CustomCaculateFaile));
            viewCoor.setVisibility(View.GONE);
            return;

        }
    }

    /**
     * Device link used by method 6 to request a measurement and by method 7 to apply settings.
     */
    private TopDeviceManager topDeviceManager;
    /**
     * sendResult sends these two strings in this order, and re-sends validationTag alone when a
     * read returns all zeros.
     */
    private final String validationCode = "5A 36 34 30 38 38 03";
    private final String validationTag = "Ed";
    /**
     * Shared by both device paths: sendResult fills it from the device's parsed values and returns
     * elements 0 to 2 as north, east and height, while onEventMainThread writes latitude,
     * longitude and height into it before sendMeasuredPoint reads it.
     */
    double[] measureResult = new double[3];
    /**
     * Both sends must succeed; with the short-circuit and, a failed first send skips the second
     * and nothing else happens. A background thread then waits 5000 ms and reads the parsed values
     * once.
     */
    private void sendResult() {
        if (topDeviceManager.sendText(validationCode) && topDeviceManager.sendText(validationTag)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        measureResult = topDeviceManager.getParsedValues();
                        if (measureResult != null && measureResult.length >= 2) {
                            // An all-zero reading counts as no measurement: the tag is sent again,
                            // but this thread makes no further read.
                            if (measureResult[0] == 0 && measureResult[1] == 0 && measureResult[2] == 0) {
                                topDeviceManager.sendText(validationTag);
                            } else {
                                Intent intent = new Intent();
                                Bundle resultExtras = new Bundle();
                                // Hands the measurement back to the calling screen as RESULT_OK
                                // under these keys; the caller must read the same spellings.
                                resultExtras.putBoolean("ResultEffectivity", true);
                                resultExtras.putDouble("ResultNoth", measureResult[0]);
                                resultExtras.putDouble("ResultEath", measureResult[1]);
                                resultExtras.putDouble("ResultHight", measureResult[2]);

                                intent.putExtras(resultExtras);
                                ToolCalculateIndirectSurveyActivity.this.setResult(RESULT_OK, intent);

                                // super.finish bypasses this class's finish, so on this path the
                                // chosen method is not written to preferences and the custom
                                // transition is not applied.
                                ToolCalculateIndirectSurveyActivity.super.finish();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Each close through this override persists selectedMethod for initViews to restore on the
     * next launch; commit writes synchronously before the activity finishes.
     */
    @Override
    public void finish() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("SelectMethod", selectedMethod);
        editor.commit();
        super.finish();
        // The transition must be set right after finish to replace the default exit animation.
        this.overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each flag shows or hides both the title row and the content panel of one known point, so the
     * four points behave as tabs; callers pair it with highlightTab for the same point.
     */
    private void setCommonLayoutVisibility(boolean bPointAVisibility, boolean bPointBVisibility,
                                           boolean bPointCVisibility, boolean bPointDVisibility){
        //标题a
        View viewTitle = findViewById(R.id.layoutToolCalculateCommonA);
        viewTitle.setVisibility(bPointAVisibility ? View.VISIBLE : View.GONE);

        //内容A
        viewTitle = findViewById(R.id.layoutToolCalculateCommonContentA);
        viewTitle.setVisibility(bPointAVisibility ? View.VISIBLE : View.GONE);

        //标题B
        viewTitle = findViewById(R.id.layoutToolCalculateCommonB);
        viewTitle.setVisibility(bPointBVisibility ? View.VISIBLE : View.GONE);

        //内容B
        viewTitle = findViewById(R.id.layoutToolCalculateCommonContentB);
        viewTitle.setVisibility(bPointBVisibility ? View.VISIBLE : View.GONE);

        //标题C
        viewTitle = findViewById(R.id.layoutToolCalculateCommonC);
        viewTitle.setVisibility(bPointCVisibility ? View.VISIBLE : View.GONE);

        //内容C
        viewTitle = findViewById(R.id.layoutToolCalculateCommonContentC);
        viewTitle.setVisibility(bPointCVisibility ? View.VISIBLE : View.GONE);

        //标题D
        viewTitle = findViewById(R.id.layoutToolCalculateCommonD);
        viewTitle.setVisibility(bPointDVisibility ? View.VISIBLE : View.GONE);

        //内容D
        viewTitle = findViewById(R.id.layoutToolCalculateCommonContentD);
        viewTitle.setVisibility(bPointDVisibility ? View.VISIBLE : View.GONE);

    }

    /**
     * Rebuilds known-point coordinates from the displayed text: index 0 fills pointA only, and
     * every index from 1 to 3 fills coordA to coordD. Example: 0.000, 0.000, 0.000 gives an
     * invalid point, while 0.000, 0.000, 12.500 is valid, since only all three being zero counts
     * as empty.
     */
    private void updateCoordinateValidity(int nIndex){
        switch (nIndex){
            case 0:
                //A
                pointA.setBValidity(true);
                pointA.setDCoorN(getDoubleValue(R.id.TextViewPointA1));
                pointA.setDCoorE(getDoubleValue(R.id.TextViewPointA2));
                pointA.setDCoorH(getDoubleValue(R.id.TextViewPointA3));

                if(pointA.getDCoorE() == 0 && pointA.getDCoorH() == 0 && pointA.getDCoorN() == 0)
                    pointA.setBValidity(false);
                else
                    pointA.setBValidity(true);
                break;
            case 1:
                //A
                coordA.setBValidity(true);
                coordA.setDCoorN(getDoubleValue(R.id.TextViewCoordrA1));
                coordA.setDCoorE(getDoubleValue(R.id.TextViewCoordrA2));
                coordA.setDCoorH(getDoubleValue(R.id.TextViewCoordrA3));

                if(coordA.getDCoorE() == 0 && coordA.getDCoorH() == 0 && coordA.getDCoorN() == 0)
                    coordA.setBValidity(false);
                else
                    coordA.setBValidity(true);
                //B
                coordB.setBValidity(true);
                coordB.setDCoorN(getDoubleValue(R.id.TextViewCoordrB1));
                coordB.setDCoorE(getDoubleValue(R.id.TextViewCoordrB2));
                coordB.setDCoorH(getDoubleValue(R.id.TextViewCoordrB3));

                if(coordB.getDCoorE() == 0 && coordB.getDCoorH() == 0 && coordB.getDCoorN() == 0)
                    coordB.setBValidity(false);
                else
                    coordB.setBValidity(true);

                // fall through: points C and D are read as well
            case 2:
            // Indexes 2 and 3 share this block; only calculateResult's own checks tell the three-
            // and four-point methods apart.
            case 3:
                //A
                coordA.setBValidity(true);
                coordA.setDCoorN(getDoubleValue(R.id.TextViewCoordrA1));
                coordA.setDCoorE(getDoubleValue(R.id.TextViewCoordrA2));
                coordA.setDCoorH(getDoubleValue(R.id.TextViewCoordrA3));

                if(coordA.getDCoorE() == 0 && coordA.getDCoorH() == 0 && coordA.getDCoorN() == 0)
                    coordA.setBValidity(false);
                else
                    coordA.setBValidity(true);
                //B
                coordB.setBValidity(true);
                coordB.setDCoorN(getDoubleValue(R.id.TextViewCoordrB1));
                coordB.setDCoorE(getDoubleValue(R.id.TextViewCoordrB2));
                coordB.setDCoorH(getDoubleValue(R.id.TextViewCoordrB3));
                if(coordB.getDCoorE() == 0 && coordB.getDCoorH() == 0 && coordB.getDCoorN() == 0)
                    coordB.setBValidity(false);
                else
                    coordB.setBValidity(true);

                //C
                coordC.setBValidity(true);
                coordC.setDCoorN(getDoubleValue(R.id.TextViewCoordrC1));
                coordC.setDCoorE(getDoubleValue(R.id.TextViewCoordrC2));
                coordC.setDCoorH(getDoubleValue(R.id.TextViewCoordrC3));

                if(coordC.getDCoorE() == 0 && coordC.getDCoorH() == 0 && coordC.getDCoorN() == 0)
                    coordC.setBValidity(false);
                else
                    coordC.setBValidity(true);
                break;
            default:
                break;
        }
        // point D is read for every multi-point method
        if(nIndex >= 1 && nIndex <= 3 ){
            coordD.setBValidity(true);
            coordD.setDCoorN(getDoubleValue(R.id.TextViewCoordrD1));
            coordD.setDCoorE(getDoubleValue(R.id.TextViewCoordrD2));
            coordD.setDCoorH(getDoubleValue(R.id.TextViewCoordrD3));

            if(coordD.getDCoorE() == 0 && coordD.getDCoorH() == 0 && coordD.getDCoorN() == 0)
                coordD.setBValidity(false);
            else
                coordD.setBValidity(true);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen registers with EventBus itself below; CustomActivity must not do it too.
        registerEventBus = false;
        super.onCreate(savedInstanceState);


        setContentView(R.layout.layout_tool_calculate_indirect_survey);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.ToolCalculateIndirectSurveyTitle);

        // Registered here and released in onDestroy; while registered, onEventMainThread receives
        // device text messages on the main thread.
        EventBus.getDefault().register(this);
        // initState must come before initViews, and both after setContentView, because initViews
        // finds views and uses the list and preferences from initState.
        initState();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }

    /**
     * Routes clicks by view id; answers from the source and method dialogs come back through
     * onItemSelected, not here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonIndirectSurveyCaculate) {
            calculateResult();
        } else if (view.getId() == R.id.layoutIndirectSurveySeclect) {
            SelectDialogFragment dialog = SelectDialogFragment.newInstance(getString(R.string.ToolCalculateIndirectSurveyMethod), strPoints, selectedMethod, 1);
            dialog.show(getFragmentManager(), "SelectDialog");
        } else if(view.getId() == R.id.layoutToolCalculatePointA) {
            // Source dialog ids 100 to 104 come back to onItemSelected with the same id. 100 is
            // pointA, and 101 to 104 are coordA to coordD.
            pointCollector.showExternalPointDialog(-1, 100);
        } else if(view.getId() == R.id.layoutToolCalculateCommonA) {
            pointCollector.showExternalPointDialog(-1, 101);
        } else if(view.getId() == R.id.layoutToolCalculateCommonB) {
            pointCollector.showExternalPointDialog(-1, 102);
        } else if(view.getId() == R.id.layoutToolCalculateCommonC) {
            pointCollector.showExternalPointDialog(-1, 103);
        } else if(view.getId() == R.id.layoutToolCalculateCommonD) {
            pointCollector.showExternalPointDialog(-1, 104);
        } else if (view.getId() == R.id.TextViewPointA) {
            highlightTab(1);
            setCommonLayoutVisibility(true,false,false,false);
        } else if (view.getId() == R.id.TextViewPointB) {
            highlightTab(2);
            setCommonLayoutVisibility(false,true,false,false);
        } else if (view.getId() == R.id.TextViewPointC) {
            highlightTab(3);
            setCommonLayoutVisibility(false,false,true,false);
        } else if (view.getId() == R.id.TextViewPointD) {
            highlightTab(4);
            setCommonLayoutVisibility(false,false,false,true);
        } else if (view.getId() == R.id.buttonIndirectSurveySave) {
            saveResult();
        }else if (view.getId() == R.id.buttonIndirectSurveySend) {
            // Send does different work per device mode: 6 asks the device for one measured
            // coordinate, 7 saves antenna settings and configures the receiver; methods 0 to 5
            // hide this button.
            if (selectedMethod == 6) {
                sendResult();
            }else if( selectedMethod == 7){
                // The height text is trimmed before parsing and is saved to the project config
                // before the device is configured.
                heightValue = parseDouble(editInput.getText().toString().trim());
                ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().setAntennaHeight(heightValue);
                // heightIndex becomes the position of the first checked radio button; if none is
                // checked it keeps its previous value.
                for(int i=0;i<highRadioGroup.getChildCount();i++){
                    if(((RadioButton)highRadioGroup.getChildAt(i)).isChecked()){
                        heightIndex = i;
                        break;
                    }
                }
                ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().setHeightType(heightIndex);
                applyDeviceSettings();
            }
        }
    }

    /**
     * Moves the progress bar as device messages arrive and, once a message reports 100, turns the
     * position in it into a point offered for adding.
     */
    public void onEventMainThread(TextEvents2.MessageEvent event) {
        if(event == null)
            return;

        String text = event.getText();
        if (!text.isEmpty()) {
            // Only messages containing PSIC,SMC with exactly 15 comma-separated fields are used;
            // field 14 carries the progress value.
            if (text.contains("PSIC,SMC")) {
                String[] split = text.split(",");
                if (split.length == 15) {
                    // Field 14 must have no text after a '*': 100 or 100* stay one part, while
                    // 100*4A splits into two parts and is skipped.
                    String[] split2 = split[14].split("\\*");
                    if (split2.length == 1) {
                        Log.d("Command", "Power " +  split2[0]);
                        progressBar.setProgress(Integer.valueOf(split2[0]));
                        // Only a progress of exactly 100 takes the position; lower values just
                        // move the bar.
                        if(Integer.parseInt(split2[0]) == 100){
                            ProcessLogWriter.appendLog(text);
                            double dLon = 0;
                            double dLat = 0;
                            // latitude as ddmm.mmmm, longitude as dddmm.mmmm
                            try{
                                // Latitude has two degree digits followed by minutes: 3030.5000
                                // gives 30 + 30.5000/60 = 30.508333, and any hemisphere letter
                                // other than N makes it negative. An empty field leaves 0.
                                if (!split[3].equals("")) {
                                    dLat =
                                            Integer.parseInt(split[3].substring(0, 2)) +
                                                    Double.parseDouble(split[3].substring(2)) / 60.0;
                                    dLat *= (split[4].equals("N") ? 1.0 : -1.0);

                                }
                                // Longitude has three degree digits: 11415.0000 gives 114 +
                                // 15.0000/60 = 114.25, negated for any letter other than E.
                                if (!split[5].equals("")) {
                                    dLon =
                                            Integer.parseInt(split[5].substring(0, 3)) +
                                                    Double.parseDouble(split[5].substring(3)) / 60.0;
                                    dLon *= (split[6].equals("E") ? 1.0 : -1.0);
                                }
                            }
                            catch (Exception e){
                                // Any parse failure, such as a field shorter than its degree
                                // digits, drops the whole message before measureResult is touched.
                                return;
                            }

                            measureResult[0] = Double.valueOf(dLat);
                            measureResult[1] = Double.valueOf(dLon);
                            // The height comes from field 9. If it fails to parse, the message is
                            // dropped, as for latitude and longitude.
                            try {
                                measureResult[2] = Double.valueOf(split[9]);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            sendMeasuredPoint();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the three values of measureResult in order to MeasureUtils.toSvgMarked, marks the
     * collection as immediate in UIStatePar, and opens the add-point dialog for the result.
     */
    protected void sendMeasuredPoint() {
        CoordinateData coor = MeasureUtils.toSvgMarked(measureResult[0], measureResult[1], measureResult[2]);

        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;
        DialogHelper.showAddPointDialog(ToolCalculateIndirectSurveyActivity.this, coor);
    }

    /**
     * Returns before calling super when data is null. The point manager's answer carries
     * ItemNorth, ItemEast and ItemHigh as strings, and extras must be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        Bundle extras = data.getExtras();

        // Request codes 10 to 14 map to pointA and coordA to coordD. They must match the codes
        // passed to startPointManagerPage in onItemSelected. The string extras must parse as numbers, or
        // Double.valueOf throws.
        if(requestCode == 10){
            pointA.setBValidity(true);
            pointA.setDCoorN(Double.valueOf(extras.getString("ItemNorth")));
            pointA.setDCoorE(Double.valueOf(extras.getString("ItemEast")));
            pointA.setDCoorH(Double.valueOf(extras.getString("ItemHigh")));

            // Showing the point is required, because calculateResult reads coordinates back from
            // these text views, not from the field.
            showCoordinate(R.id.TextViewPointA1,R.id.TextViewPointA2,R.id.TextViewPointA3, pointA);
        } else  if(requestCode == 11){
            coordA.setBValidity(true);
            coordA.setDCoorN(Double.valueOf(extras.getString("ItemNorth")));
            coordA.setDCoorE(Double.valueOf(extras.getString("ItemEast")));
            coordA.setDCoorH(Double.valueOf(extras.getString("ItemHigh")));

            showCoordinate(R.id.TextViewCoordrA1,R.id.TextViewCoordrA2,R.id.TextViewCoordrA3, coordA);
        } else  if(requestCode == 12){
            coordB.setBValidity(true);
            coordB.setDCoorN(Double.valueOf(extras.getString("ItemNorth")));
            coordB.setDCoorE(Double.valueOf(extras.getString("ItemEast")));
            coordB.setDCoorH(Double.valueOf(extras.getString("ItemHigh")));

            showCoordinate(R.id.TextViewCoordrB1,R.id.TextViewCoordrB2,R.id.TextViewCoordrB3, coordB);
        }else  if(requestCode == 13){
            coordC.setBValidity(true);
            coordC.setDCoorN(Double.valueOf(extras.getString("ItemNorth")));
            coordC.setDCoorE(Double.valueOf(extras.getString("ItemEast")));
            coordC.setDCoorH(Double.valueOf(extras.getString("ItemHigh")));

            showCoordinate(R.id.TextViewCoordrC1,R.id.TextViewCoordrC2,R.id.TextViewCoordrC3, coordC);
        } else  if(requestCode == 14){
            coordD.setBValidity(true);
            coordD.setDCoorN(Double.valueOf(extras.getString("ItemNorth")));
            coordD.setDCoorE(Double.valueOf(extras.getString("ItemEast")));
            coordD.setDCoorH(Double.valueOf(extras.getString("ItemHigh")));

            showCoordinate(R.id.TextViewCoordrD1,R.id.TextViewCoordrD2,R.id.TextViewCoordrD3, coordD);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * dialogId 1 is the method list; for indexes 0 to 5 the switch sets panels, visible inputs,
     * offsetType and the method diagram.
     */
    @Override
    public void onItemSelected(int dialogId, int index, ArrayList<String> list) {
        ImageView methodImage = (ImageView) findViewById(R.id.imageviewMethodShow);

        View viewD = findViewById(R.id.layoutToolCalculateCommonD);

        if (dialogId == 1) {
            switch (index) {
                case 0://极坐标
                    // Only the station panel and tab A are shown; the angle and distance come from
                    // the polar inputs read in calculateResult.
                    setLayoutVisibility(true, false, false, false, false, false);
                    setTabVisibility(true, false, false, false);
                    offsetType = SurveyOffsetType.SURVEY_OFFSET_TYPE_1PT_1LINE_1ANGLE;
                    methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_polar));
                    break;
                case 1://距离交会
                    // The same two rows are relabelled per method: R1 and R2 for distance
                    // intersection, alpha and beta for the front method, alpha and R for the
                    // angle-distance method.
                    setTextViewText(R.id.TextViewCoordR1, getResources().getString(R.string.ToolCalculateIndirectSurveyLineR1));
                    setTextViewText(R.id.TextViewCoordR2, getResources().getString(R.string.ToolCalculateIndirectSurveyLineR2));
                    setLayoutVisibility(false, true, true, false, false, false);
                    setTabVisibility(true,true,false,false);
                    line1Text.setVisibility(View.VISIBLE);
                    line2Text.setVisibility(View.VISIBLE);
                    angle1Input.setVisibility(View.GONE);
                    angle2Input.setVisibility(View.GONE);
                    offsetType = SurveyOffsetType.SURVEY_OFFSET_TYPE_2PT_2LINE;
                    methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_distance));
                    break;
                case 2://前方交会
                    setTextViewText(R.id.TextViewCoordR1, getResources().getString(R.string.ToolCalculateIndirectSurveyAlpha));
                    setTextViewText(R.id.TextViewCoordR2, getResources().getString(R.string.ToolCalculateIndirectSurveyBeta));
                    setLayoutVisibility(false, true, true, false, false, false);
                    setTabVisibility(true,true,false,false);
                    angle1Input.setVisibility(View.VISIBLE);
                    angle2Input.setVisibility(View.VISIBLE);
                    line1Text.setVisibility(View.GONE);
                    line2Text.setVisibility(View.GONE);
                    offsetType = SurveyOffsetType.SURVEY_OFFSET_TYPE_2PT_2ANGLE;
                    methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_front));
                    break;
                case 3://后方交会
                    viewD.setVisibility(View.INVISIBLE);
                    setLayoutVisibility(false, true, false, true, false, false);
                    setTabVisibility(true,true,true,false);
                    offsetType = SurveyOffsetType.SURVEY_OFFSET_TYPE_3PT;
                    methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_3point));
                    break;
                case 4://边角交会
                    setTextViewText(R.id.TextViewCoordR1, getResources().getString(R.string.ToolCalculateIndirectSurveyAlpha));
                    setTextViewText(R.id.TextViewCoordR2, getResources().getString(R.string.ToolCalculateIndirectSurveyLineR));
                    setLayoutVisibility(false, true, true, false, false, false);
                    setTabVisibility(true,true,false,false);
                    angle1Input.setVisibility(View.VISIBLE);
                    line2Text.setVisibility(View.VISIBLE);
                    angle2Input.setVisibility(View.GONE);
                    line1Text.setVisibility(View.GONE);
                    offsetType = SurveyOffsetType.SURVEY_OFFSET_TYPE_2PT_1LINE_1ANGLE;
                    methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_2point_line_angle));
                    break;
                case 5://2+2点交会
                    viewD.setVisibility(View.VISIBLE);
                    setLayoutVisibility(false, true, false, true, false, false);
                    setTabVisibility(true,true,true,true);
                    offsetType = SurveyOffsetType.SURVEY_OFFSET_TYPE_4PT;
                    methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_intersect));
                    break;
                default:
                    break;
            }

            // Stored before the device-mode checks below, which read it.
            selectedMethod = index;
            // setLayoutVisibility with all flags false shows the title, Calculate and Save, so the
            // explicit calls after it must come later to hide them and leave only Send.
            if(selectedMethod == 6){
                methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_total));
                setLayoutVisibility(false,false,false,false, false, false);
                findViewById(R.id.linearlayoutTitle).setVisibility(View.GONE);
                findViewById(R.id.buttonIndirectSurveyCaculate).setVisibility(View.GONE);

                //保存
                findViewById(R.id.buttonIndirectSurveySave).setVisibility(View.GONE);

                //发送
                findViewById(R.id.buttonIndirectSurveySend).setVisibility(View.VISIBLE);
            }
            // With the device-panel flag set, the title, Calculate and Save are hidden and Send
            // and the progress bar appear.
            if(selectedMethod == 7){
                methodImage.setImageDrawable(getResources().getDrawable(R.drawable.tool_calculate_rtk_shark));
                setLayoutVisibility(false,false,false,false, true, false);
            }
            // Each method change returns to tab A and clears any result, so Save needs a fresh
            // calculation; invalidateOptionsMenu rebuilds the action bar menu.
            highlightTab(1);
            setCommonLayoutVisibility(true,false,false,false);
            if (selectedMethod < strPoints.size()) {
                setTextViewText(R.id.TextViewIndirectSurveyMethodShow, strPoints.get(selectedMethod));
            }
            resultValid = false;
            invalidateOptionsMenu();
        } else if(dialogId == 100){
            // Index 0 takes the current grid position, which must have exactly three values used
            // as N, E and H; index 1 opens the point manager, whose answer arrives in
            // onActivityResult with request code 10.
            if(index == 0){
                double xyz[] = pointCollector.getCurrentGridCoordinates();
                if(xyz.length != 3)
                    return;
                pointA.setBValidity(true);
                pointA.setDCoorN(xyz[0]);
                pointA.setDCoorE(xyz[1]);
                pointA.setDCoorH(xyz[2]);

                showCoordinate(R.id.TextViewPointA1, R.id.TextViewPointA2, R.id.TextViewPointA3, pointA);
            }
            else if (index == 1) {
                pointCollector.startPointManagerPage(10);
            }
        } else if(dialogId == 101){
            // 101 to 104 repeat the same steps for coordA to coordD, with request codes 11 to 14.
            if(index == 0){
                double xyz[] = pointCollector.getCurrentGridCoordinates();
                if(xyz.length != 3)
                    return;
                coordA.setBValidity(true);
                coordA.setDCoorN(xyz[0]);
                coordA.setDCoorE(xyz[1]);
                coordA.setDCoorH(xyz[2]);

                showCoordinate(R.id.TextViewCoordrA1,R.id.TextViewCoordrA2,R.id.TextViewCoordrA3, coordA);
            }
            else if (index == 1) {
                pointCollector.startPointManagerPage(11);
            }
        } else if(dialogId == 102){
            if(index == 0){
                double xyz[] = pointCollector.getCurrentGridCoordinates();
                if(xyz.length != 3)
                    return;
                coordB.setBValidity(true);
                coordB.setDCoorN(xyz[0]);
                coordB.setDCoorE(xyz[1]);
                coordB.setDCoorH(xyz[2]);

                showCoordinate(R.id.TextViewCoordrB1,R.id.TextViewCoordrB2,R.id.TextViewCoordrB3, coordB);
            }
            else if (index == 1) {
                pointCollector.startPointManagerPage(12);
            }
        }else if(dialogId == 103){
            if(index == 0){
                double xyz[] = pointCollector.getCurrentGridCoordinates();
                if(xyz.length != 3)
                    return;
                coordC.setBValidity(true);
                coordC.setDCoorN(xyz[0]);
                coordC.setDCoorE(xyz[1]);
                coordC.setDCoorH(xyz[2]);

                showCoordinate(R.id.TextViewCoordrC1,R.id.TextViewCoordrC2,R.id.TextViewCoordrC3, coordC);
            }
            else if (index == 1) {
                pointCollector.startPointManagerPage(13);
            }
        }else if(dialogId == 104){
            if(index == 0){
                double xyz[] = pointCollector.getCurrentGridCoordinates();
                if(xyz.length != 3)
                    return;
                coordD.setBValidity(true);
                coordD.setDCoorN(xyz[0]);
                coordD.setDCoorE(xyz[1]);
                coordD.setDCoorH(xyz[2]);

                showCoordinate(R.id.TextViewCoordrD1,R.id.TextViewCoordrD2,R.id.TextViewCoordrD3, coordD);
            }
            else if (index == 1) {
                pointCollector.startPointManagerPage(14);
            }
        }
    }

    /**
     * Antenna height and its type index, loaded from the project config in initViews and updated
     * from the inputs when Send is pressed in method 7.
     */
    private double heightValue;
    private int heightIndex;
    /**
     * Pushes the height type and value to DeviceConfigManager, sends an empty text to the device,
     * then calls setSmc(true); the success toast appears only when that call returns true, and a
     * false return shows nothing.
     */
    private void applyDeviceSettings() {
        DeviceConfigManager instance = DeviceConfigManager.getInstance();
        instance.setAntennaMeasurement(heightIndex, heightValue);
        topDeviceManager.sendText("");
        if (DeviceConfigManager.getInstance().setSmc(true)) {
            showToast(getString(R.string.setting_rtk_net_setting_success));
        }
    }
}
