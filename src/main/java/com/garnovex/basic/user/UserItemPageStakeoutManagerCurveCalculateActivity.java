/*
 * Collects the inputs for one of five curve calculations (a line element, a circular curve from a
 * start point and azimuth, a circular curve from two points, a circular curve through three
 * points, or a curve built from a start point, azimuth, length and two radii), runs them on a
 * CurveCalculator and saves the result as a stakeout file. Selection dialogs report back through
 * onItemSelected, keyed by dialog id, and set the shared state calcType, paramIndex and the
 * point-source codes that calculate later reads. Pressing the calculate bar runs calculate on a
 * worker thread and then posts an Indexed(1) event. That event brings control to saveFile on the
 * main thread, which opens the save screen with request 1000. onActivityResult writes the
 * calculator to the chosen path and returns it to the caller. The settings dialog changes start
 * mileage and gap on the same calculator instance, so those values carry into the saved file.
 */
package com.garnovex.basic.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnovex.basic.project.SurveyFileSaveActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.CurveCalculator;
import com.garnovex.curvelib.eFileError;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.model.Indexed;
import com.garnovex.stakeout.StakeoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

//圆曲线计算
public class UserItemPageStakeoutManagerCurveCalculateActivity extends CustomActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, CurveCalculateSettingDialog.SettingCallback, SelectDialogFragment.OnSelectListener {
    /**
     * DIALOG_TAG is the fragment tag used when showing the settings dialog, and DIALOG_ID is the
     * id handed to that dialog's newInstance.
     */
    private static final String DIALOG_TAG = "CurveCaculateSetting";
    private static final int DIALOG_ID = 1;

    /**
     * The order of these labels must match the calcType cases in calculate and onItemSelected,
     * because the index picked in the dialog is stored directly as calcType.
     */
    private ArrayList<String> calculateTypeNames;
    /**
     * Holds five labels whose position becomes paramIndex, which is passed unchanged to
     * calculateCircularCurveByTwoPoints. Position 4 also switches the input rows to a pair of
     * centre coordinates.
     */
    private ArrayList<String> calculateParamNames;
    private int calcType = 0;               //计算类型：0-线元  1-一点一方位角 2-圆曲线 3- 三点圆曲线 4-缓和曲线
    private int paramIndex = 0;             //圆曲线计算方式：0-弧长  1-中心角  3-半径  4-圆心
    /**
     * Only read when calcType is 0. The two-point/start-point radio group sets it, and choosing
     * type 0 resets it to 0.
     */
    private int inputMode = 0;              //线元输入方式 0-两点  1-起点
    /**
     * Set from the left/right radio group and passed as the last argument of the two
     * circular-curve calculations by azimuth and by two points and of calculateEaseCurve. The line
     * and three-point calculations do not take it.
     */
    private boolean prejudicedRight = false;
    /**
     * Holds the referenceLine flag from the settings dialog and is handed back to the dialog when
     * it is next opened.
     */
    private boolean useFlag = false;

    /**
     * Stays -1 until a calculation runs. calculate writes it on the worker thread and saveFile
     * reads it on the main thread after the Indexed(1) event, where 0 means success.
     */
    private int calculateResult = -1;

    /**
     * Each of these three fields remembers the source index last chosen for its point (start, end,
     * third). They are passed back to showExternalPointDialog as the current selection and use -1
     * before any choice is made.
     */
    private int startPointCode = -1;
    private int endPointCode = -1;
    private int threePointCode = -1;

    /**
     * Created in initTypeLists. It must exist before any point-source click or selection reaches
     * onClick or onItemSelected.
     */
    private PointSourceHelper coordinateHelper = null;

    private EditText fileNameEdit;
    /**
     * Assigned only in updateAzimuthInput, so it is refreshed each time the azimuth row is shown
     * or hidden. calculate parses its text for the line-by-azimuth mode and for types 1 and 4.
     */
    private CustomEditTextForNumeral reuseValueEdit; //可复用的角度值输入框（依据角度单位切换格式）

    private CurveCalculator calculator = null;
    /**
     * Created lazily, and the same instance is then kept for the life of the screen. Settings,
     * calculation results and saveToFile therefore all act on one object.
     */
    private CurveCalculator getCalculator() {
        if (calculator == null) {
            calculator = new CurveCalculator();
        }
        return calculator;
    }

    /**
     * Blanks the EditText with the given id. The method does nothing if the view is absent, and it
     * swallows the ClassCastException raised when the id belongs to a view that is not an
     * EditText.
     */
    private void clearEditText(int layoutId) {
        try {
            EditText editText = (EditText) findViewById(layoutId);
            if (editText == null) {
                return;
            }
            editText.setText("");
        } catch (ClassCastException e) {
        }
    }

    /**
     * Writes a north/east value pair into two fields and moves the caret to the end of the top
     * field. A ClassCastException from either lookup is swallowed, leaving the fields as they
     * were.
     */
    private void setEditTextPair(int editTextTopId, int editTextBottomId, String valueTop, String valueBottom) {
        try {
            EditText editTextTop = (EditText) findViewById(editTextTopId);
            EditText editTextBottom = (EditText) findViewById(editTextBottomId);
            if ((editTextTop == null) && (editTextBottom == null))
                return;

            editTextTop.setText(valueTop);
            editTextBottom.setText(valueBottom);
            editTextTop.setSelection(editTextTop.getText().length());
        } catch (ClassCastException e) {
        }
    }

    /**
     * Shows or hides the azimuth row and re-reads the angle-unit preference on every call, so a
     * unit changed elsewhere applies the next time the row is toggled. Unit 0 gets an empty input
     * format, and any other unit gets the degree-minute-second mask.
     */
    private void updateAzimuthInput(boolean isVisible) {
        findViewById(R.id.layoutReuseValue_4).setVisibility(isVisible ? View.VISIBLE : View.GONE);

        int angleUnit = AppPreferences.getInstance(null).getUnitAngle();
        reuseValueEdit = (CustomEditTextForNumeral) this.findViewById(R.id.editTextReuseValue_4);
        reuseValueEdit.applyInputFormat(angleUnit == 0 ? "" : "+000°00′00.0000″");
    }

    //设置终点及复用输入框的显示，缓和曲线时显示起终点半径选项
    private void setPointLayoutsVisible(boolean visibleInputTypeView, boolean visibleEndPoint, boolean visibleSrcPoint, boolean visibleObjPoint, boolean visibleReusePoint) {
        // calcType must already hold the new type before this is called, because it decides below
        // whether the two radius rows are shown. onItemSelected assigns calcType first for that
        // reason.
        View eidtInputTypeView = findViewById(R.id.ViewEndPoint);
        View editEndPoint = findViewById(R.id.layoutEndPointNE);
        View editSrcPoint = findViewById(R.id.layouteditTextReuseValue_1);
        View editObjPoint = findViewById(R.id.layouteditTextReuseValue_2);
        View editReusePoint = findViewById(R.id.layouteditTextReuseValue_3);
        eidtInputTypeView.setVisibility(visibleInputTypeView ? View.VISIBLE : View.GONE);
        editEndPoint.setVisibility(visibleEndPoint ? View.VISIBLE : View.GONE);
        editSrcPoint.setVisibility(visibleSrcPoint ? View.VISIBLE : View.GONE);
        editObjPoint.setVisibility(visibleObjPoint ? View.VISIBLE : View.GONE);
        editReusePoint.setVisibility(visibleReusePoint ? View.VISIBLE : View.GONE);

        View startRadius = findViewById(R.id.layoutStart);
        View endRadius = findViewById(R.id.layoutEnd);
        // Only type 4 shows the start and end radius rows and attaches this activity as the
        // listener of the two infinity checkboxes. Attaching it again on later calls just replaces
        // the same listener.
        if (calcType == 4) {
            startRadius.setVisibility(View.VISIBLE);
            endRadius.setVisibility(View.VISIBLE);

            CheckBox startInfinityCheck = (CheckBox) findViewById(R.id.checkBoxStart);
            CheckBox endInfinityCheck = (CheckBox) findViewById(R.id.checkBoxEnd);
            if (startInfinityCheck != null) {
                startInfinityCheck.setOnCheckedChangeListener(this);
            }

            if (endInfinityCheck != null) {
                endInfinityCheck.setOnCheckedChangeListener(this);
            }
        } else {
            startRadius.setVisibility(View.GONE);
            endRadius.setVisibility(View.GONE);

            // For every other type both checkboxes are cleared. If a listener was attached
            // earlier, the change fires onCheckedChanged, which empties the radius fields and
            // re-enables them after they were locked at -1.
            CheckBox startInfinityCheck = (CheckBox) findViewById(R.id.checkBoxStart);
            CheckBox endInfinityCheck = (CheckBox) findViewById(R.id.checkBoxEnd);
            if (startInfinityCheck != null) {
                startInfinityCheck.setChecked(false);
            }

            if (endInfinityCheck != null) {
                endInfinityCheck.setChecked(false);
            }
        }
    }

    //初始化控件、监听及默认显示内容
    private void initViews() {
        // The stakeout file name passed in by the caller under StakeoutFileName is shown as the
        // default. A null or empty extra leaves the field as laid out.
        fileNameEdit = (EditText) findViewById(R.id.editTextFileName);
        String stakeoutFileName = this.getIntent().getStringExtra("StakeoutFileName");
        if (stakeoutFileName != null && !stakeoutFileName.isEmpty()) {
            fileNameEdit.setText(stakeoutFileName);
        }

        findViewById(R.id.barCaculate).setOnClickListener(this);

        View viewCaculateType = findViewById(R.id.layoutCaculateType);
        if (viewCaculateType != null){
            viewCaculateType.setOnClickListener(this);
        }

        RadioGroup groupSelect = ((RadioGroup) findViewById(R.id.radioGroupSelect));
        groupSelect.setOnCheckedChangeListener(this);

        RadioGroup groupPrejudiced = ((RadioGroup) findViewById(R.id.radioGroupPrejudiced));
        groupPrejudiced.setOnCheckedChangeListener(this);

        findViewById(R.id.ViewStartPoint).setOnClickListener(this);
        findViewById(R.id.ViewEndPoint).setOnClickListener(this);
        findViewById(R.id.layoutThreePoint).setOnClickListener(this);

        View viewSelect = findViewById(R.id.latoutSeclectCaculateWay);
        if (viewSelect != null){
            viewSelect.setOnClickListener(this);
        }

        // Guards the lookup so the initial type label (type 0) is shown only when the list holds
        // that index.
        if (calculateTypeNames.size() > 0 && calcType < calculateTypeNames.size()) {
            setTextViewText(R.id.textViewCaculateType, calculateTypeNames.get(calcType));
        }

        if (calculateParamNames.size() > 0 && paramIndex < calculateParamNames.size()) {
            setTextViewText(R.id.textViewSeclectCaculateValue, calculateParamNames.get(calcType));
            setTextViewText(R.id.textViewSeclectUnitShow, calculateParamNames.get(calcType));
        }
    }

    /**
     * The radius row doubles as the centre-north input when the circle-centre method is chosen, so
     * it is shown only for paramIndex 4.
     */
    private void setRadiusLayoutVisible(boolean isVisible) {
        View viewRadiusSeclect = findViewById(R.id.layoutRadiusSeclect);
        viewRadiusSeclect.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        viewRadiusSeclect.getVisibility();
    }

    //设置输入方式、偏向、第三点及计算方式布局的显示
    private void setInputLayoutsVisible(boolean visibleInputType, boolean visiblePrejudiced, boolean visibleThreePoint, boolean visibleThreePointNE, boolean visibleSeclectCaculateWay) {
        // Toggles five rows: input mode, left/right side, third-point picker, third-point
        // coordinates and the calculation-method selector. Each type case in onItemSelected passes
        // its own combination.
        View viewInputType = findViewById(R.id.layoutInputType);
        View viewPrejudiced = findViewById(R.id.layoutPrejudiced);
        View viewThreePoint = findViewById(R.id.layoutThreePoint);
        View viewThreePointNE = findViewById(R.id.layoutThreePointNE);
        View viewSeclectCaculateWay = findViewById(R.id.latoutSeclectCaculateWayMian);

        viewInputType.setVisibility(visibleInputType ? View.VISIBLE : View.GONE);
        viewPrejudiced.setVisibility(visiblePrejudiced ? View.VISIBLE : View.GONE);
        viewThreePoint.setVisibility(visibleThreePoint ? View.VISIBLE : View.GONE);
        viewThreePointNE.setVisibility(visibleThreePointNE ? View.VISIBLE : View.GONE);
        viewSeclectCaculateWay.setVisibility(visibleSeclectCaculateWay ? View.VISIBLE : View.GONE);
    }

    //配置相关参数
    private void initTypeLists() {
        // Must run before initViews, which reads the sizes of both lists. onCreate calls them in
        // that order.
        coordinateHelper = new PointSourceHelper(this);

        //线路类型,计算项(弧长,中心角)
        if (calculateTypeNames == null) {
            calculateTypeNames = new ArrayList<>();
            calculateTypeNames.clear();
            calculateTypeNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateLine));
            calculateTypeNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateCircularCurveOne));
            calculateTypeNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateCircularCurveTwo));
            calculateTypeNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateCircularCurveThree));
            calculateTypeNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateEase));
        }

        if (calculateParamNames == null) {
            calculateParamNames = new ArrayList<>();
            calculateParamNames.clear();
            calculateParamNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateArcLength));
            calculateParamNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateCentralAngle));
            calculateParamNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateCentralAngle_2));
            calculateParamNames.add(getResources().getString(R.string.RoadDesignIntersectItemInfoRadius));
            calculateParamNames.add(getResources().getString(R.string.SettingStakeoutCurveCaculateCircleCentral));
        }
    }

    //显示自定义设置弹层菜单
    private void showCurveSetting() {
        // Seeds the dialog with the calculator's current start mileage and gap, so the user edits
        // the values that will actually be used. onSettingConfirmed writes the confirmed values
        // back.
        double startMileage = getCalculator().getStartMileage();
        double mileageGap = getCalculator().getMileageGap();
        CurveCalculateSettingDialog dialog = CurveCalculateSettingDialog.newInstance(getResources().getString(R.string.DownItemBarSetting), DIALOG_ID, startMileage, mileageGap, useFlag);
        dialog.show(getFragmentManager(), DIALOG_TAG);
    }

    //按计算类型计算曲线，结果码存入calculateResult
    private void calculate() {
        // Starts at -1 so that a branch which never reaches a calculator call cannot be mistaken
        // for success (0).
        int error = -1;
        // Any exception, such as an unparsable number in a field, is turned into calculateResult -1
        // rather than leaving the previous value.
        try{
            switch (calcType) {
                case 0: {
                    if (inputMode == 0) {
                        error = getCalculator().calculateLineByTwoPoints(getDoubleValue(R.id.editTextCoordinateSrcX), getDoubleValue(R.id.editTextCoordinateSrcY), getDoubleValue(R.id.editTextCoordinateObjX), getDoubleValue(R.id.editTextCoordinateObjY));
                    } else if (inputMode == 1) {
                        // parseByUnit reads the text in the current angle unit, which matches the
                        // format that updateAzimuthInput applied to this field.
                        double angle = MeasureUtils.parseByUnit(reuseValueEdit.getText().toString());
                        error = getCalculator().calculateLineByAzimuth(getDoubleValue(R.id.editTextCoordinateSrcX), getDoubleValue(R.id.editTextCoordinateSrcY), angle, getDoubleValue(R.id.editTextReuseValue_2));
                    } else {
                        // An inputMode other than 0 or 1 returns here without touching calculateResult,
                        // so the previous result stays in place.
                        return;
                    }
                    break;
                }
                case 1: {
                    double angle = MeasureUtils.parseByUnit(reuseValueEdit.getText().toString());
                    // For type 1, the reuse fields 2 and 3 carry the length and radius labelled in
                    // onItemSelected.
                    error = getCalculator().calculateCircularCurveByAzimuth(getDoubleValue(R.id.editTextCoordinateSrcX), getDoubleValue(R.id.editTextCoordinateSrcY), angle, getDoubleValue(R.id.editTextReuseValue_2), getDoubleValue(R.id.editTextReuseValue_3), prejudicedRight);
                    break;
                }
                case 2: {
                    double param1 = getDoubleValue(R.id.editTextSeclectCaculateValue);
                    double param2 = 0;
                    // For the circle-centre method (paramIndex 4), the radius field and the value
                    // field hold the centre's two coordinates, labelled north and east in
                    // onItemSelected. For every other method only param1 is used and param2 stays 0.
                    if (paramIndex == 4) {
                        param1 = getDoubleValue(R.id.editTextRadiusSeclect);
                        param2 = getDoubleValue(R.id.editTextSeclectCaculateValue);
                    }
                    error = getCalculator().calculateCircularCurveByTwoPoints(paramIndex, getDoubleValue(R.id.editTextCoordinateSrcX), getDoubleValue(R.id.editTextCoordinateSrcY), getDoubleValue(R.id.editTextCoordinateObjX), getDoubleValue(R.id.editTextCoordinateObjY), param1, param2, prejudicedRight);
                    break;
                }
                case 3: {
                    error = getCalculator().calculateCircularCurveByThreePoints(getDoubleValue(R.id.editTextCoordinateSrcX), getDoubleValue(R.id.editTextCoordinateSrcY), getDoubleValue(R.id.editTextCoordinateObjX), getDoubleValue(R.id.editTextCoordinateObjY), getDoubleValue(R.id.editTextCoordinateThreeX), getDoubleValue(R.id.editTextCoordinateThreeY));
                    break;
                }
                case 4: {
                    double angle = MeasureUtils.parseByUnit(reuseValueEdit.getText().toString());
                    // The argument order is start north/east, start azimuth, field 2 (start
                    // radius), field 3 (end radius), field 1 (length) and side. A radius field
                    // holds -1 when its infinity checkbox is ticked.
                    error = getCalculator().calculateEaseCurve(getDoubleValue(R.id.editTextCoordinateSrcX), getDoubleValue(R.id.editTextCoordinateSrcY), angle, getDoubleValue(R.id.editTextReuseValue_2), getDoubleValue(R.id.editTextReuseValue_3), getDoubleValue(R.id.editTextReuseValue_1), prejudicedRight);
                    break;
                }
                default: {
                    calculateResult = -1;
                    return;
                }
            }

            // A non-zero code from the calculator is kept as is, so saveFile can show it in its
            // failure toast.
            calculateResult = error;
        }
        catch (Exception e){
            calculateResult = -1;
        }
    }

    /**
     * Runs on the main thread from onEventMainThread. The loading indicator is dismissed first so
     * it closes on both the success and failure paths. For example, calculateResult 3 produces the
     * failure text followed by " code:3".
     */
    private void saveFile(){
        dismissLoading();

        if (calculateResult == 0) {
            Intent intent = new Intent(this, SurveyFileSaveActivity.class);
            intent.putExtra("saveType", 1);
            // Request 1000 is answered in onActivityResult, which performs the actual write to the
            // chosen path.
            startActivityForResult(intent, 1000);
        } else {
            showToast(getResources().getString(R.string.CurveFileCaculatefaile) + String.format(" code:%d", calculateResult));
        }
    }

    //自定义设置确定响应
    @Override
    public void onSettingConfirmed(int id, double startMileage, double mileageGap, boolean referenceLine) {
        // Applied straight to the shared calculator, so they affect the next calculation and the
        // saved file, not only the dialog.
        getCalculator().setStartMileage(startMileage);
        getCalculator().setMileageGap(mileageGap);
        useFlag = referenceLine;
    }

    //弹层相应选择结果
    @Override
    public void onItemSelected(int id, int index, ArrayList<String> list) {
        // The dialog id selects the meaning of index. Id 1 is the calculation type, id 2 is the
        // circular-curve method, and ids 10, 11 and 12 are the source for the start, end and third
        // point.
        if (list == null) {
            return;
        }
        switch (id) {
            case 1: {
                // The azimuth row is shown for types 1 and 4 here. For type 0 it is shown later by
                // the radio group when start-point mode is picked.
                if ((index == 4) || (index == 1)) {
                    updateAzimuthInput(true);
                } else {
                    updateAzimuthInput(false);
                }
                // Assigned before the layout calls below, because setPointLayoutsVisible reads
                // calcType.
                calcType = index;
                switch (index) {
                    case 0: {
                        ((RadioButton) findViewById(R.id.radioTwoPoint)).setChecked(true);
                        // Set directly as well because, if the radio was already checked,
                        // setChecked fires no change event and the group listener would not reset
                        // the mode.
                        inputMode = 0;
                        setPointLayoutsVisible(true, true, false, false, false);
                        setInputLayoutsVisible(true, false, false, false, false);
                        setTextViewText(R.id.textViewCoordiTitle1, getResources().getString(R.string.ToolCalculateLengthStart));
                        setTextViewText(R.id.textViewCoordiTitle2, getResources().getString(R.string.ToolCalculateLengthEnd));

                        break;
                    }
                    case 1: {
                        // Type 1 has no end point. Fields 2 and 3 are relabelled as length and
                        // radius and cleared, so values typed for another type are not reused.
                        setPointLayoutsVisible(false, false, false, true, true);
                        setInputLayoutsVisible(false, true, false, false, false);
                        setTextViewText(R.id.textViewCoordiTitle1, getResources().getString(R.string.ToolCalculateLengthStart));
                        setTextViewText(R.id.textViewReuseValue_4, getResources().getString(R.string.RoadDesignItemInfoAzimuth));
                        setTextViewText(R.id.textViewReuseValue_2, getResources().getString(R.string.SettingStakeoutCurveCaculateLineLength));
                        setTextViewText(R.id.textViewReuseValue_3, getResources().getString(R.string.RoadDesignIntersectItemInfoRadius));
                        this.clearEditText(R.id.editTextReuseValue_2);
                        this.clearEditText(R.id.editTextReuseValue_3);

                        break;
                    }
                    case 2: {
                        // Type 2 shows both points and the method selector, with the centre row
                        // hidden until method 4 is picked.
                        setPointLayoutsVisible(true, true, false, false, false);
                        setInputLayoutsVisible(false, true, false, false, true);
                        setTextViewText(R.id.textViewCoordiTitle1, getResources().getString(R.string.ToolCalculateLengthStart));
                        setTextViewText(R.id.textViewCoordiTitle2, getResources().getString(R.string.ToolCalculateLengthEnd));
                        setRadiusLayoutVisible(false);

                        break;
                    }
                    case 3: {
                        // Type 3 shows the third-point picker and its coordinate row, and titles
                        // the three coordinate rows first, second and third point.
                        setPointLayoutsVisible(true, true, false, false, false);
                        setInputLayoutsVisible(false, false, true, true, false);
                        setTextViewText(R.id.textViewCoordiTitle1, getResources().getString(R.string.ToolCalculateLengthStart));
                        setTextViewText(R.id.textViewCoordiTitle2, getResources().getString(R.string.ToolCalculateLengthEnd));
                        setTextViewText(R.id.textViewCoordiTitle1, getResources().getString(R.string.SettingStakeoutCurveCaculateFristPoint));
                        setTextViewText(R.id.textViewCoordiTitle2, getResources().getString(R.string.SettingStakeoutCurveCaculateTwoPoint));
                        setTextViewText(R.id.textViewCoordiTitle3, getResources().getString(R.string.SettingStakeoutCurveCaculateThreePoint));

                        break;
                    }
                    case 4: {
                        // Type 4 shows reuse fields 1 to 3 as length, start radius and end radius.
                        // Fields 2 and 3 are cleared because type 1 used them for length and
                        // radius.
                        setPointLayoutsVisible(false, false, true, true, true);
                        setInputLayoutsVisible(false, true, false, false, false);
                        setTextViewText(R.id.textViewCoordiTitle1, getResources().getString(R.string.ToolCalculateLengthStart));
                        setTextViewText(R.id.textViewReuseValue_1, getResources().getString(R.string.SettingStakeoutCurveCaculateLineLength));
                        setTextViewText(R.id.textViewReuseValue_2, getResources().getString(R.string.RoadDesignElementItemInfoStartRadius));
                        setTextViewText(R.id.textViewReuseValue_3, getResources().getString(R.string.RoadDesignElementItemInfoEndRadius));
                        setTextViewText(R.id.textViewReuseValue_4, getResources().getString(R.string.SettingStakeoutCurveCaculateStartAzimuth));
                        this.clearEditText(R.id.editTextReuseValue_2);
                        this.clearEditText(R.id.editTextReuseValue_3);

                        break;
                    }
                }
                // list is calculateTypeNames as passed in by onClick, so calcType indexes it
                // directly.
                setTextViewText(R.id.textViewCaculateType, list.get(calcType));

                break;
            }
            case 2: {
                // Stored before the layout update, and read by calculate to choose the method and
                // the fields.
                paramIndex = index;
                // For the circle-centre method, the radius row becomes the centre-north input and
                // the value row becomes centre east. Their backgrounds are set to the middle and
                // bottom item styles.
                if (index == 4) {
                    setRadiusLayoutVisible(true);
                    setTextViewText(R.id.textViewSeclectUnitShow, list.get(paramIndex));
                    setTextViewText(R.id.textViewRadiusSeclect, getResources().getString(R.string.SettingStakeoutCurveCaculateCircleCentralNoth));
                    findViewById(R.id.layoutRadiusSeclect).setBackgroundResource(R.drawable.custom_new_item_middle_normal);
                    setTextViewText(R.id.textViewSeclectCaculateValue, getResources().getString(R.string.SettingStakeoutCurveCaculateCircleCentralEath));
                    findViewById(R.id.layoutCollectConditionTime).setBackgroundResource(R.drawable.custom_new_item_bottom_normal);
                } else {
                    setRadiusLayoutVisible(false);
                    setTextViewText(R.id.textViewSeclectUnitShow, list.get(paramIndex));
                    setTextViewText(R.id.textViewSeclectCaculateValue, list.get(paramIndex));
                }

                break;
            }
            case 10: {
                // Index 0 takes the current grid coordinates from coordinateHelper, and any other
                // index opens the point manager with request 100. A coordinate array that does not
                // have exactly three elements returns without filling anything.
                startPointCode = index;
                if (index == 0) {
                    double[] currentCoordinates = coordinateHelper.getCurrentGridCoordinates();
                    if (currentCoordinates.length != 3)
                        return;

                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // locale, so getDoubleValue can parse the text back.
                    setEditTextPair(R.id.editTextCoordinateSrcX, R.id.editTextCoordinateSrcY, String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, currentCoordinates[0]), String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, currentCoordinates[1]));
                } else {
                    coordinateHelper.startPointManagerPage(100);
                }

                break;
            }
            case 11: {
                // Same flow as the start point, but it fills the end-point fields and uses request
                // 200.
                endPointCode = index;
                if (index == 0) {
                    double[] currentCoordinates = coordinateHelper.getCurrentGridCoordinates();
                    if (currentCoordinates.length != 3)
                        return;

                    setEditTextPair(R.id.editTextCoordinateObjX, R.id.editTextCoordinateObjY, String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, currentCoordinates[0]), String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, currentCoordinates[1]));
                } else {
                    coordinateHelper.startPointManagerPage(200);
                }

                break;
            }
            case 12: {
                // Same flow for the third point, with request 300.
                threePointCode = index;
                if (index == 0) {
                    double[] currentCoordinates = coordinateHelper.getCurrentGridCoordinates();
                    if (currentCoordinates.length!= 3)
                        return;

                    setEditTextPair(R.id.editTextCoordinateThreeX, R.id.editTextCoordinateThreeY, String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, currentCoordinates[0]), String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, currentCoordinates[1]));
                } else {
                    coordinateHelper.startPointManagerPage(300);
                }

                break;
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path goes through finish, so each one gets this slide-out animation.
        super.finish();

        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a cancelled pick, returns before the super call and
        // changes nothing.
        if (data == null) {
            return;
        }

        //来自点管理的返回
        Bundle bundle = data.getExtras();
        // Request codes 100, 200 and 300 come from startPointManagerPage in onItemSelected for the
        // start, end and third point. ItemNorth goes into the X field and ItemEast into the Y
        // field.
        if (requestCode == 100) {
            setEditTextPair(R.id.editTextCoordinateSrcX, R.id.editTextCoordinateSrcY, bundle.getString("ItemNorth"), bundle.getString("ItemEast"));
        } else if (requestCode == 200) {
            setEditTextPair(R.id.editTextCoordinateObjX, R.id.editTextCoordinateObjY, bundle.getString("ItemNorth"), bundle.getString("ItemEast"));
        } else if (requestCode == 300) {
            setEditTextPair(R.id.editTextCoordinateThreeX, R.id.editTextCoordinateThreeY, bundle.getString("ItemNorth"), bundle.getString("ItemEast"));
        } else if (requestCode == 1000) {
            // A save screen that returns without saveSure leaves the activity open and its result
            // unwritten.
            if (data.getBooleanExtra("saveSure", false)) {
                String stakeoutFileFullName = data.getStringExtra("filePathName");
                // The file is written only when saveToFile reports SCD_SUCCEED. On any other code
                // a failure toast is shown and the screen stays open.
                if (getCalculator().saveToFile(stakeoutFileFullName) == eFileError.SCD_SUCCEED){
                    showToast(getString(R.string.global_save_success));

                    // The new file is registered with the stakeout manager, and then CompeteFlag 1
                    // plus the full path are returned to the caller before closing.
                    StakeoutManager.getInstance().addFile(stakeoutFileFullName);

                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("CompeteFlag", 1);
                    b.putString("StakeoutFileName", stakeoutFileFullName);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(getString(R.string.SaveFileFail));
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Ticking a checkbox marks that radius as infinite by writing -1 and locking the field.
        // Unticking empties the field and unlocks it. Both fields are looked up because either
        // checkbox can fire.
        EditText radiusStart =  (EditText) findViewById(R.id.editTextReuseValue_2);
        EditText radiusEnd = (EditText) findViewById(R.id.editTextReuseValue_3);
        if (buttonView.getId() == R.id.checkBoxStart) {
            if (isChecked) {
                radiusStart.setText("-1");
                radiusStart.setEnabled(false);
            } else {
                radiusStart.setText("");
                radiusStart.setEnabled(true);
            }
        } else if (buttonView.getId() == R.id.checkBoxEnd) {
            if (isChecked) {
                radiusEnd.setText("-1");
                radiusEnd.setEnabled(false);
            } else {
                radiusEnd.setText("");
                radiusEnd.setEnabled(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The two-point/start-point group drives inputMode for type 0. Start-point mode hides the
        // end point and shows the azimuth and distance inputs.
        if (group.getId() == R.id.radioGroupSelect) {
            if (checkedId == R.id.radioTwoPoint) {
                inputMode = 0;
                updateAzimuthInput(false);
                setPointLayoutsVisible(true, true, false,false, false);
            } else if (checkedId == R.id.radioStartPoint) {
                inputMode = 1;
                updateAzimuthInput(true);
                setPointLayoutsVisible(false, false, false, true, false);
                setTextViewText(R.id.textViewReuseValue_4, getResources().getString(R.string.RoadDesignItemInfoAzimuth));
                setTextViewText(R.id.textViewReuseValue_1, getResources().getString(R.string.RoadDesignItemInfoAzimuth));
                setTextViewText(R.id.textViewReuseValue_2, getResources().getString(R.string.setting_item_collect_condition_distance));
            }
        } else if (group.getId() == R.id.radioGroupPrejudiced) {
            // Only the two known button ids change prejudicedRight. Any other id leaves it as it
            // was.
            if (checkedId == R.id.radioPrejudicedLeft) {
                prejudicedRight = false;
            } else if (checkedId == R.id.radioPrejudicedRight) {
                prejudicedRight = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The type dialog is opened with id 1 and the current calcType selected, and its answer
        // returns to onItemSelected case 1.
        if (v.getId() == R.id.layoutCaculateType) {
            String calculateType = getString(R.string.ToolCalculateTriangleCalculateMethod);
            ArrayList<String> getTmpArrayList = calculateTypeNames;
            int currentValue = calcType;
            SelectDialogFragment.newInstance(calculateType, getTmpArrayList, currentValue, 1).show(this.getFragmentManager(), "customSelectDialog");
        } else if (v.getId() == R.id.ViewStartPoint) {
            // Ids 10, 11 and 12 come back to onItemSelected as the start, end and third point
            // sources.
            coordinateHelper.showExternalPointDialog(startPointCode, 10);
        } else if (v.getId() == R.id.ViewEndPoint) {
            coordinateHelper.showExternalPointDialog(endPointCode, 11);
        } else if (v.getId() == R.id.layoutThreePoint) {
            coordinateHelper.showExternalPointDialog(threePointCode, 12);
        } else if (v.getId() == R.id.latoutSeclectCaculateWay) {
            String paramType = getString(R.string.SettingStakeoutCurveCaculateCaculateWay);
            // The method dialog is opened with id 2, and its answer sets paramIndex in
            // onItemSelected.
            SelectDialogFragment.newInstance(paramType, calculateParamNames, paramIndex, 2).show(this.getFragmentManager(), "customSelectDialog");
        } else if (v.getId() == R.id.barCaculate) {
            // The loading indicator stays up until saveFile dismisses it after the worker thread's
            // event arrives.
            showLoading(1, -1, getResources().getString(R.string.SettingStakeoutCurveCaculateUploadData));
            // Calculation runs off the UI thread; the Indexed(1) event posted afterwards is
            // received in onEventMainThread, which calls saveFile on the main thread. calculateResult
            // must be set by calculate before the post, because saveFile decides from it.
            new Thread() {
                @Override
                public void run() {
                    calculate();
                    EventBus.getDefault().post(new Indexed(1));
                }
            }.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen registers with EventBus itself below; CustomActivity must not do it too.
        registerEventBus = false;
        // registerEventBus is cleared before super.onCreate, and the activity registers itself
        // right after the layout is set. onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_manage_template_stakeout_curve_calculate);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.SettingStakeoutCurveCaculateTitle);
        EventBus.getDefault().register(this);

        // initTypeLists must come before initViews, which reads the label lists.
        initTypeLists();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_title_menu_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //EventBus回调函数
    public void onEventMainThread(Indexed indexed) {
        // Only index 1, the event posted after calculate, triggers saveFile. Other Indexed events
        // are ignored.
        if (indexed == null) {
            return;
        }
        if (indexed.getIndex() == 1) {
            saveFile();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns CompeteFlag 0 with no file name, so the caller can tell that nothing was
        // saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("CompeteFlag", 0);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        }
        // True is returned for the back key so the system does not also handle it. Other keys fall
        // through to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button returns the same CompeteFlag 0 result as the back key. The settings item
        // opens the mileage dialog.
        if (android.R.id.home == id) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("CompeteFlag", 0);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        } else if (R.id.itemSetting == id) {
            showCurveSetting();
        }

        // True is returned for every item, including unknown ones, so no menu selection reaches
        // the default handling.
        return true;
    }
}
