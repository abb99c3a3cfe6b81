/*
 * Settings page for data-collection limits. It loads a horizontal, vertical and PDOP threshold, a
 * status requirement and five numeric fields from the project's LimitConfig into views, lets the
 * user change them through list or input dialogs and a defaults checkbox, and writes them back
 * when isValid passes. Each threshold is held as an index into a fixed value table plus the text
 * of its label. A nonnegative index means the table value is saved, and a negative one means
 * isValid parses the label text. After a successful check, isValid updates the config and passes
 * the limits to the device, the location tracker and the survey data manager.
 */
package com.garnovex.basic.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfig.LimitConfig;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SettingLimitFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PageValidator,
        SelectDialogFragment.OnSelectListener, InputDialog.InputDialogListener

{

    /**
     * Kept in ascending order, which Arrays.binarySearch in loadLimits depends on. The last entry,
     * 1000, is shown with the setting_item_collect_HRMS_limit_NO string instead of a number. The
     * vertical limit uses this same table.
     */
    public static float[] hrmsLimitValues = {0.03f, 0.06f, 0.1f, 1f, 4f, 5f, 10f, 100f,
            1000f};
    /**
     * Same layout as the horizontal table: ascending, with the last entry 1000 shown as the NO
     * label.
     */
    private static float[] pdopLimitValues = {0.5f, 1f, 2f, 3f, 4f, 5f, 10f, 100f, 1000f};
    /**
     * Static and shared by every instance, and rebuilt by each loadLimits call. Positions 0 to 3
     * are the values stored through the config's retry count, and position 3 is the fix label that
     * resets the three thresholds.
     */
    public static ArrayList<String> statusLimitItems = new ArrayList<String>();

    public static int[] collectIntervals = {5, 10, 15, 30};

    private View rootView = null;
    private View hrmsLimitLayout = null;
    private View statusLimitLayout = null;
    private View vrmsLimitLayout = null;
    private View pdopLimitLayout = null;
    /**
     * A negative value, either -1 or a binarySearch miss, means the value lives in the label text
     * rather than in the table.
     */
    private int hrmsLimitIndex = -1;
    private int vrmsLimitIndex = -1;
    private int pdopLimitIndex = -1;
    /**
     * Position in statusLimitItems. It is saved as-is by isValid, even when loadLimits found it
     * out of range.
     */
    private int statusLimitIndex = 0;
    private int intervalIndex = -1;
    private TextView statusLimitText = null;

    private EditText elevationMaskEdit = null; //卫星高度截止角
    private EditText diffAgeEdit = null; //差分龄期
    private EditText baseDistanceEdit = null; //距基站距离
    private EditText timeZoneEdit = null; //时区
    private EditText showPointEdit = null; //显示点数
    private int elevationMask = 0; //卫星高度截止角 单位度
    private int diffAge = 0; //差分龄期
    private double baseDistance = 0; //距基站距离
    private int timeZone = 0; //时区
    private int showPoints = 0; //显示点数

    /**
     * Assigned in onCreateView. loadLimits reads from this object and isValid writes into it.
     */
    private LimitConfig limitSettings = null;

    public SettingLimitFragment() {
        // Required empty public constructor
    }

    /**
     * Only the four threshold rows listen for clicks; the checkbox listener is attached in
     * findViews.
     */
    private void setClickListeners() {
        hrmsLimitLayout.setOnClickListener(this);
        statusLimitLayout.setOnClickListener(this);
        vrmsLimitLayout.setOnClickListener(this);
        pdopLimitLayout.setOnClickListener(this);
    }

    private void loadLimits() {

        if (statusLimitItems == null) {
            statusLimitItems = new ArrayList<>();
        }
        // Clearing first keeps the list at four entries when the view is created again.
        statusLimitItems.clear();
        statusLimitItems.add(this.getResources().getString(R.string.setting_item_collect_condition_status_limit_3d));
        statusLimitItems.add(this.getResources().getString(R.string.setting_item_collect_condition_status_limit_diff));
        statusLimitItems.add(this.getResources().getString(R.string.setting_item_collect_condition_status_limit_float));
        statusLimitItems.add(this.getResources().getString(R.string.setting_item_collect_condition_status_limit_fix));

        float[] limit = new float[4];
        limit[0] = limitSettings.getHorizontalLimit();
        limit[1] = limitSettings.getVerticalLimit();
        limit[2] = limitSettings.getAngleLimit();
        limit[3] = limitSettings.getRetryCount();

        // An exact match gives the table index. A miss gives a negative result: for 0.05 the
        // insertion point is 1, so the result is -2, and isValid then parses the label, which
        // shows 0.05. The match compares floats exactly.
        hrmsLimitIndex = Arrays.binarySearch(hrmsLimitValues, limit[0]);
        // Any stored value at or above 1000, such as 5000, snaps to the last index. That way the
        // NO label is never parsed, and isValid saves 1000.
        if (limit[0] >= hrmsLimitValues[hrmsLimitValues.length - 1]) {
            hrmsLimitIndex = hrmsLimitValues.length - 1;
            limit[0] = hrmsLimitValues[hrmsLimitIndex];
            setViewText(R.id.textViewCollectConditionHrmsLimit, this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
        } else {
            setViewText(R.id.textViewCollectConditionHrmsLimit, String.valueOf(limit[0]));
        }

        // The vertical limit is searched in the horizontal table.
        vrmsLimitIndex = Arrays.binarySearch(hrmsLimitValues, limit[1]);
        if (limit[1] >= hrmsLimitValues[hrmsLimitValues.length - 1]) {
            vrmsLimitIndex = hrmsLimitValues.length - 1;
            limit[1] = hrmsLimitValues[vrmsLimitIndex];
            setViewText(R.id.textViewCollectConditionVRMSLimit, this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
        } else {
            setViewText(R.id.textViewCollectConditionVRMSLimit, Float.toString(limit[1]));
        }

        pdopLimitIndex = Arrays.binarySearch(pdopLimitValues, limit[2]);
        if (limit[2] >= pdopLimitValues[pdopLimitValues.length - 1]) {
            pdopLimitIndex = pdopLimitValues.length - 1;
            limit[2] = pdopLimitValues[pdopLimitIndex];
            setViewText(R.id.textViewCollectConditionPDOPLimit, this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
        } else {
            setViewText(R.id.textViewCollectConditionPDOPLimit, Float.toString(limit[2]));
        }

        // The config's retry-count slot holds the status index. An out-of-range value leaves the
        // label as the layout defined it.
        statusLimitIndex = (int) limit[3];
        statusLimitText = (TextView)rootView.findViewById(R.id.textViewCollectConditionStatusLimit);
        if (null != statusLimitText && statusLimitIndex < statusLimitItems.size() && statusLimitIndex >= 0) {
            statusLimitText.setText(statusLimitItems.get((int) limit[3]));
        }

        // Each field maps to a config slot: elevation mask to count limit, differential age to max
        // points, base distance to time limit, time zone to satellite limit, and shown points to
        // distance limit. isValid must write back through the matching setters.
        elevationMask = limitSettings.getCountLimit();
        diffAge = limitSettings.getMaxPoints();
        baseDistance = limitSettings.getTimeLimitMs();
        timeZone = limitSettings.getSatelliteLimit();
        elevationMaskEdit.setText(String.valueOf(elevationMask));
        diffAgeEdit.setText(String.valueOf(diffAge));
        // Locale.ENGLISH forces a decimal point, so Double.valueOf in isValid can parse the text.
        // A German locale, for example, would produce a comma and fail.
        baseDistanceEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, baseDistance));
        timeZoneEdit.setText(String.valueOf(this.timeZone));
        showPoints = limitSettings.getDistanceLimit();
        showPointEdit.setText(String.valueOf(showPoints));
    }

    /**
     * Every later step dereferences these fields, so this must run before setClickListeners and
     * loadLimits.
     */
    private void findViews() {
        hrmsLimitLayout = rootView.findViewById(R.id.layoutCollectConditionHrmsLimit);
        statusLimitLayout = rootView.findViewById(R.id.layoutCollectConditionStatusLimit);
        vrmsLimitLayout = rootView.findViewById(R.id.layoutCollectConditionVRMSLimit);
        pdopLimitLayout = rootView.findViewById(R.id.layoutCollectConditionPDOPLimit);
        elevationMaskEdit = (EditText)rootView.findViewById(R.id.edtSatelliteElevationMaskAngle);
        diffAgeEdit = (EditText)rootView.findViewById(R.id.edtDiffAge);
        baseDistanceEdit = (EditText)rootView.findViewById(R.id.edtDistanceToBaseStation);
        timeZoneEdit = (EditText)rootView.findViewById(R.id.edtTimeZone);
        showPointEdit = (EditText)rootView.findViewById(R.id.edtShowSurveyPoint);
        // Kept local because only its change callback uses it.
        CheckBox checkAcquiesce = (CheckBox) rootView.findViewById(R.id.checkAcquiesce);

        checkAcquiesce.setOnCheckedChangeListener(this);
    }

    /**
     * Receives the result of the status SelectDialogFragment, which onClick opens with request
     * code 4.
     */
    @Override
    public void onItemSelected(int requestCode, int selectedIndex, ArrayList<String> items) {
        switch (requestCode)
        {
            case 4:
            {
                statusLimitIndex = selectedIndex;
                if(null != statusLimitText)
                {
                    // items is the list handed to the dialog, which is statusLimitItems.
                    statusLimitText.setText(items.get(selectedIndex));
                }

                //当状态限制选择FIX时，水平、垂直、PDOP限差恢复为默认值
                if(statusLimitIndex == 3)
                {
                    setViewText(R.id.textViewCollectConditionHrmsLimit, String.valueOf(0.03));
                    setViewText(R.id.textViewCollectConditionVRMSLimit, String.valueOf(0.06));
                    setViewText(R.id.textViewCollectConditionPDOPLimit, String.valueOf(4.0));
                    // Setting the indexes to -1 makes isValid parse the label texts just set:
                    // "0.03", "0.06" and "4.0".
                    hrmsLimitIndex = -1;
                    vrmsLimitIndex = -1;
                    pdopLimitIndex = -1;
                }

            }
            break;
        }
    }

    /**
     * Stops at the first failing field with a message and returns false. The config is then
     * untouched, although the fields parsed so far already hold the new values.
     */
    @Override
    public boolean isValid() {
        String[] limit = new String[5];

        // At the last index this yields "1000.0" from the table instead of trying to parse the NO
        // label.
        if (hrmsLimitIndex >= 0) {
            limit[0] = String.valueOf(hrmsLimitValues[hrmsLimitIndex]);
        } else {
            limit[0] = ((TextView) rootView.findViewById(R.id.textViewCollectConditionHrmsLimit)).getText().toString();
        }

        if (vrmsLimitIndex >= 0) {
            limit[1] = String.valueOf(hrmsLimitValues[vrmsLimitIndex]);
        } else {
            limit[1] = ((TextView) rootView.findViewById(R.id.textViewCollectConditionVRMSLimit)).getText().toString();
        }

        if (pdopLimitIndex >= 0) {
            limit[2] = String.valueOf(pdopLimitValues[pdopLimitIndex]);
        } else {
            limit[2] = ((TextView) rootView.findViewById(R.id.textViewCollectConditionPDOPLimit)).getText().toString();
        }

        // Empty text gives Input_tips1. Non-integer text such as "12.5" gives Input_tips2. A whole
        // number outside 0 to 90 gives the range message.
        String cutoffStr = elevationMaskEdit.getText().toString();
        if (!cutoffStr.isEmpty()) {
            try {
                elevationMask = Integer.valueOf(cutoffStr);
            } catch (NumberFormatException e) {
                showMessage(getString(R.string.Input_tips2));
                return false;
            }
            if (elevationMask < 0 || elevationMask > 90) {
                showMessage(this.getString(R.string.LimitInputSatelliteElevationMaskAngleTips));
                return false;
            }
        } else {
            showMessage(getString(R.string.Input_tips1));
            return false;
        }

        // The differential age gets no range check, so zero and negative integers pass.
        String diffAgeStr = diffAgeEdit.getText().toString();
        if (!diffAgeStr.isEmpty())
        {
            try {
                diffAge = Integer.valueOf(diffAgeStr);
            } catch (NumberFormatException e) {
                showMessage(getString(R.string.Input_tips2));
                return false;
            }
        }
        else
        {
            showMessage(getString(R.string.Input_tips1));
            return false;
        }

        // Any text Double.valueOf accepts passes here, including "1e3".
        String baseDistanceStr = baseDistanceEdit.getText().toString();
        if (!baseDistanceStr.isEmpty()){
            try {
                baseDistance = Double.valueOf(baseDistanceStr);
            }catch (NumberFormatException e){
                showMessage(getString(R.string.Input_tips2));
                return false;
            }
        }else {
            showMessage(getString(R.string.Input_tips1));
            return false;
        }

        String timeZoneStr = timeZoneEdit.getText().toString();
        if (!timeZoneStr.isEmpty()){
            try {
                timeZone = Integer.valueOf(timeZoneStr);
            } catch (NumberFormatException e) {
                showMessage(getString(R.string.Input_tips2));
                return false;
            }
            // Only whole hours from -12 to 12 are accepted, so "8" passes and "13" is rejected.
            if(timeZone < -12 || timeZone > 12){
                showMessage(this.getString(R.string.LimitTimeZoneRangeTips));
                return false;
            }
        }else {
            showMessage(getString(R.string.Input_tips1));
            return false;
        }

        String showPointStr = showPointEdit.getText().toString();
        if (!showPointStr.isEmpty()) {
            try {
                showPoints = Integer.valueOf(showPointStr);
            } catch (NumberFormatException e) {
                showMessage(getString(R.string.Input_tips2));
                return false;
            }
        } else {
            showMessage(getString(R.string.Input_tips1));
            return false;
        }

        // The elevation mask goes to the device only once every field has passed.
        TopDeviceManager topDeviceManager = TopDeviceManager.getInstance(getActivity());
        topDeviceManager.sendCommandCode(elevationMask);

        // The strings built above become floats here; for example, the label "0.03" becomes 0.03f.
        limitSettings.setHorizontalLimit(Float.valueOf(limit[0]).floatValue());
        limitSettings.setVerticalLimit(Float.valueOf(limit[1]).floatValue());
        limitSettings.setAngleLimit(Float.valueOf(limit[2]).floatValue());
        // The status index is stored through the retry-count setter, which is where loadLimits
        // reads it back.
        limitSettings.setRetryCount(statusLimitIndex);
        limitSettings.setCountLimit(elevationMask);
        limitSettings.setMaxPoints(diffAge);
        limitSettings.setTimeLimitMs(baseDistance);

        limitSettings.setSatelliteLimit(timeZone);
        limitSettings.setDistanceLimit(showPoints);

        // The tracker and survey manager get the new thresholds only after the config holds them,
        // so both read the same values. The tracker takes the VRMS limit, then the PDOP limit,
        // then the differential age.
        LocationTracker.getInstance().setQualityLimits(limitSettings.getRetryCount(),
                limitSettings.getHorizontalLimit(),limitSettings.getVerticalLimit(),
                limitSettings.getAngleLimit(), limitSettings.getMaxPoints());
        // Receives the shown-point count that was validated above.
        SurveyDataManager.getInstance(null).setMaxPoints(showPoints);
        // Returning true tells the page validator caller that every field passed and has been
        // applied.
        return true;
    }

    /**
     * Receives a list pick from the InputDialog. which is the position in the list built by
     * onClick, and those positions match the table, so the index points straight at the saved
     * value. Picking the last item, the NO label, sets index 8, and isValid saves 1000.
     */
    @Override
    public void onInputItemSelected(int requestCode, int which, ArrayList<String> items)
    {
        switch (requestCode) {
            case 3: {
                hrmsLimitIndex = which;
                setViewText(R.id.textViewCollectConditionHrmsLimit, items.get(which));
            }
            break;
            case 11: {
                vrmsLimitIndex = which;
                setViewText(R.id.textViewCollectConditionVRMSLimit, items.get(which));

            }
            break;
            case 12: {
                pdopLimitIndex = which;
                setViewText(R.id.textViewCollectConditionPDOPLimit, items.get(which));
            }
            break;
            // Same status handling as onItemSelected, for a status pick that comes back through
            // the InputDialog callback.
            case 4: {
                statusLimitIndex = which;
                if(null != statusLimitText)
                {
                    statusLimitText.setText(items.get(which));
                }

                //当状态限制选择FIX时，水平、垂直、PDOP限差恢复为默认值
                if(statusLimitIndex == 3)
                {
                    setViewText(R.id.textViewCollectConditionHrmsLimit, String.valueOf(0.03));
                    setViewText(R.id.textViewCollectConditionVRMSLimit, String.valueOf(0.06));
                    setViewText(R.id.textViewCollectConditionPDOPLimit, String.valueOf(4.0));
                    hrmsLimitIndex = -1;
                    vrmsLimitIndex = -1;
                    pdopLimitIndex = -1;
                }

            }
            break;
        }
    }

    /**
     * Handles a value typed into the InputDialog for request codes 3, 11 and 12.
     */
    @Override
    public void onInputFinished(int requestCode, String value) {
        this.getString(R.string.InputValueIsMoreBig);
        this.getString(R.string.InputValueIsMoreSmall);
        String wrongInput = this.getString(R.string.InputValueIsUnvalid);

        // Each case parses the text. A value of zero or below is ignored without a message and the
        // previous value stays. A value at or above 1000 selects the last index and the NO label.
        // Otherwise the index becomes -1 and the label shows the value, so "2.5" is later parsed
        // back as 2.5 by isValid. Unparsable text shows InputValueIsUnvalid and changes nothing.
        switch (requestCode) {
            case 3: {
                try {
                    float fValue = Float.parseFloat(value);

                    if (fValue <= 0) {
                        return;
                    }
                    if (fValue >= hrmsLimitValues[hrmsLimitValues.length - 1]) {
                        hrmsLimitIndex = hrmsLimitValues.length - 1;
                        fValue = hrmsLimitValues[hrmsLimitIndex];
                        setViewText(R.id.textViewCollectConditionHrmsLimit, this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
                    } else {
                        hrmsLimitIndex = -1;
                        setViewText(R.id.textViewCollectConditionHrmsLimit, String.valueOf(fValue));
                    }
                    return;
                } catch (NumberFormatException e) {
                    showMessage(wrongInput);
                }
            }
            break;
            case 11: {
                try {
                    float fValue = Float.parseFloat(value);

                    if (fValue <= 0) {
                        return;
                    }
                    if (fValue >= hrmsLimitValues[hrmsLimitValues.length - 1]) {
                        vrmsLimitIndex = hrmsLimitValues.length - 1;
                        fValue = hrmsLimitValues[vrmsLimitIndex];
                        setViewText(R.id.textViewCollectConditionVRMSLimit, this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
                    } else {
                        vrmsLimitIndex = -1;
                        setViewText(R.id.textViewCollectConditionVRMSLimit, String.valueOf(fValue));
                    }
                    return;
                } catch (NumberFormatException e) {
                    showMessage(wrongInput);
                    return;
                }
            }
            case 12: {
                try {
                    float fValue = Float.parseFloat(value);

                    if (fValue <= 0) {
                        return;
                    }
                    // The threshold and index here come from the horizontal table. Index 8 also
                    // holds 1000 in pdopLimitValues, so isValid saves 1000 for this case.
                    if (fValue >= hrmsLimitValues[hrmsLimitValues.length - 1]) {
                        pdopLimitIndex = hrmsLimitValues.length - 1;
                        fValue = hrmsLimitValues[pdopLimitIndex];
                        setViewText(R.id.textViewCollectConditionPDOPLimit, this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
                    } else {
                        pdopLimitIndex = -1;
                        setViewText(R.id.textViewCollectConditionPDOPLimit, String.valueOf(fValue));
                    }
                    return;
                } catch (NumberFormatException e) {
                    showMessage(wrongInput);
                }
            }
            break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only checking the box fills in defaults; unchecking keeps the current values. Nothing
     * reaches the config until isValid runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.checkAcquiesce:
                if (isChecked) {
                    setViewText(R.id.textViewCollectConditionHrmsLimit, String.valueOf(0.03f));
                    setViewText(R.id.textViewCollectConditionVRMSLimit, Float.toString(0.06f));
                    setViewText(R.id.textViewCollectConditionPDOPLimit, Float.toString(4f));

                    // Needs loadLimits to have filled statusLimitItems; position 3 is the fix
                    // label.
                    statusLimitText.setText(statusLimitItems.get(3));

                    elevationMaskEdit.setText(String.valueOf(0));
                    diffAgeEdit.setText(String.valueOf(10));
                    baseDistanceEdit.setText(MeasureUtils.formatDefault(30000.0));
                    timeZoneEdit.setText(String.valueOf(8));
                    showPointEdit.setText(String.valueOf(100));

                    // These indexes match the labels just set: hrmsLimitValues[0] is 0.03,
                    // hrmsLimitValues[1] is 0.06 and pdopLimitValues[4] is 4, so isValid saves the
                    // same numbers shown.
                    hrmsLimitIndex = 0;
                    vrmsLimitIndex = 1;
                    pdopLimitIndex = 4;
                    statusLimitIndex = 3;
                }
                break;
        }
    }

    /**
     * For a threshold row, builds the table values as strings with the last one replaced by the NO
     * label, and preselects the current index, which is negative when the value was typed in or
     * not found in the table. The status row opens a SelectDialogFragment instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        String title = new String();
        ArrayList<String> items = new ArrayList<String>();
        int defaultChoice = -1;
        int requestCode = -1;
        int type = -1;

        int i = 0;

        if( id == R.id.layoutCollectConditionHrmsLimit)
        {
            for (i = 0; i < hrmsLimitValues.length; ++i) {
                if (i + 1 == hrmsLimitValues.length) {
                    items.add(this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    items.add(String.valueOf(hrmsLimitValues[i]));
                }
            }

            defaultChoice = hrmsLimitIndex;
            title = getString(R.string.setting_item_collect_condition_HRMS_limit);
            // Request codes 3, 11 and 12 come back through onInputItemSelected and onInputFinished and
            // must match the cases there. The status list uses 4.
            requestCode = 3;
            type = 8194;
        }
        else if (v.getId() == R.id.layoutCollectConditionVRMSLimit) {
            for (i = 0; i < hrmsLimitValues.length; ++i) {
                if (i + 1 == hrmsLimitValues.length) {
                    items.add(this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    items.add(String.valueOf(hrmsLimitValues[i]));
                }
            }

            defaultChoice = vrmsLimitIndex;
            title = getString(R.string.setting_item_collect_condition_VRMS_limit);
            requestCode = 11;
            type = 8194;
        }
        else if (v.getId() == R.id.layoutCollectConditionPDOPLimit) {
            // The PDOP list is built from its own table, so positions line up with
            // pdopLimitValues.
            for (i = 0; i < pdopLimitValues.length; ++i) {
                if (i + 1 == pdopLimitValues.length) {
                    items.add(this.getResources().getString(R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    items.add(String.valueOf(pdopLimitValues[i]));
                }
            }

            defaultChoice = pdopLimitIndex;
            title = getString(R.string.setting_item_collect_condition_PDOP_limit);
            requestCode = 12;
            type = 8194;
        }
        else if (v.getId() == R.id.layoutCollectConditionStatusLimit)
        {
            SelectDialogFragment dlg = SelectDialogFragment.newInstance(getString(R.string.setting_item_collect_condition_status_limit), statusLimitItems, statusLimitIndex, 4);
            dlg.show(getActivity().getFragmentManager(), "SelectDialog");
            return;
        }

        // Clicks from any other view open no dialog.
        if (requestCode == -1) {
            return;
        }

        InputDialog dlg = InputDialog.newInstance(title, items,
                defaultChoice, requestCode, type);
        dlg.show(getActivity().getFragmentManager(),
                "InputDialog");
    }

    /**
     * setRetainInstance keeps this instance when the activity is recreated. Because onViewCreated
     * runs loadLimits again, picks that were never saved are replaced by the config values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_item_page_limit,
                container, false);
        // The config is fetched each time the view is created, so loadLimits shows whatever the
        // store holds at that moment.
        ProjectConfigStore store = ProjectConfigStore.getInstance();
        ProjectConfig config = store.getProjectConfig();
        limitSettings = config.getLimit();
        return rootView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Nothing is saved on pause; edits reach the config only through isValid.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This order matters: setClickListeners and loadLimits use the views that findViews looks up,
     * and loadLimits also needs limitSettings from onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setClickListeners();
        loadLimits();
    }
}
