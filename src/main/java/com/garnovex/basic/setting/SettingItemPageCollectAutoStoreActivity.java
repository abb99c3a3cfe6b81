/*
 * Edits the current project's auto-collection settings: point name prefix and code, antenna height
 * and its type, the solution-status limit, and whether points are stored by distance or by time.
 * onCreate takes the project's AutoSurveyConfig, loadOptions fills the shared status-name list and
 * the preset indexes, and initViews copies the stored values into the views. Each row opens a
 * dialog whose callback, matched by request code 0, 1, 4 or 5, updates fields and labels. Nothing
 * is written back until saveSettings copies everything into ProjectConfigStore and persists it
 * with saveToDefault.
 */
package com.garnovex.basic.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SettingItemPageCollectAutoStoreActivity extends CustomActivity implements
        View.OnClickListener,RadioGroup.OnCheckedChangeListener,HighValueDialogFragment.HighValueListener,SelectDialogFragment.OnSelectListener,InputDialog.InputDialogListener {

    //选择时间间隔时可选输入的值
    public static int[] TIME_INTERVALS = new int[9];

    static {
        // Values must stay in ascending order because loadOptions finds the stored interval with
        // Arrays.binarySearch; the same order is the option order shown in the time dialog.
        TIME_INTERVALS[0] = 1;
        TIME_INTERVALS[1] = 2;
        TIME_INTERVALS[2] = 3;
        TIME_INTERVALS[3] = 5;
        TIME_INTERVALS[4] = 10;
        TIME_INTERVALS[5] = 20;
        TIME_INTERVALS[6] = 30;
        TIME_INTERVALS[7] = 60;
        TIME_INTERVALS[8] = 120;
    }

    //选择距离间隔时可选输入的值
    public static float[] DISTANCE_INTERVALS = new float[10];

    static {
        // Ascending order is needed for binarySearch in loadOptions, and the match is exact on the
        // float, so a stored 0.5f finds index 1 while 0.4f finds none.
        DISTANCE_INTERVALS[0] = 0.2f;
        DISTANCE_INTERVALS[1] = 0.5f;
        DISTANCE_INTERVALS[2] = 1.0f;
        DISTANCE_INTERVALS[3] = 2.0f;
        DISTANCE_INTERVALS[4] = 5.0f;
        DISTANCE_INTERVALS[5] = 10.0f;
        DISTANCE_INTERVALS[6] = 15.0f;
        DISTANCE_INTERVALS[7] = 30.0f;
        DISTANCE_INTERVALS[8] = 50.0f;
        DISTANCE_INTERVALS[9] = 100.0f;
    }

    //状态限制可选值
    public static ArrayList<String> STATUS_LIMIT_NAMES = new ArrayList<>();

    private void initViews() {
        // getExtras() is dereferenced directly, so the launching intent has to carry extras; the
        // settings button is only made visible when isMapEntrance is true.
        if(getIntent().getExtras().getBoolean("isMapEntrance")){
            findViewById(R.id.btSetting).setVisibility(View.VISIBLE);
        }
        View statusLimitLayout = findViewById(R.id.layoutCollectConditionStatusLimit);
        if(statusLimitLayout!=null){
            statusLimitLayout.setOnClickListener(this);
        }
        // The retry count doubles as the index into STATUS_LIMIT_NAMES. That list must already be
        // filled by loadOptions, and an index outside it leaves the label at its layout text.
        statusLimitIndex = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount();
        statusLimitText = (TextView)findViewById(R.id.textViewCollectConditionStatusLimit);
        if(statusLimitText!=null) {
            if (statusLimitIndex < STATUS_LIMIT_NAMES.size() && statusLimitIndex >= 0) {
                statusLimitText.setText(STATUS_LIMIT_NAMES.get(statusLimitIndex));
            }
        }

        setTextViewText(R.id.editTextPointName,collectConfig.getPointPrefix());
        setTextViewText(R.id.editTextPointCode,collectConfig.getCode());
        EditText editText = (EditText)findViewById(R.id.editTextPointName);
        editText.setSelection(editText.getText().toString().length());
        // setRawInputType asks for a numeric keyboard without installing a digit-only key
        // listener, so other characters can still reach the prefix.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);


        View antennaHighLayout = findViewById(R.id.layoutCollectConditionAntennaHigh);
        if(antennaHighLayout!=null){
            antennaHighLayout.setOnClickListener(this);
        }
        antennaHighText = (TextView)findViewById(R.id.textViewCollectConditionAntennaHigh);

        // The stored height and its type are loaded before updateAntennaHighLabel, which formats
        // the current antennaHigh field.
        antennaHighIndex = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType();
        antennaHigh = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight();

        updateAntennaHighLabel(antennaHighIndex);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupSelectTimeOrDistance);
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }
        // The stored start index is used as a child position in the radio group, so child 0 must
        // be the distance button and child 1 the time button.
        int collectConfigIndex = collectConfig.getStartIndex();
        radioGroup.check(radioGroup.getChildAt(collectConfigIndex).getId());
        // onCheckedChanged is also called directly because RadioGroup.check does not notify when
        // the button is already checked; this makes recordMode and the visible row match the
        // stored mode either way.
        switch (collectConfigIndex) {
            case 0:
                onCheckedChanged(radioGroup, R.id.radioDistance);
                break;
            case 1:
                onCheckedChanged(radioGroup, R.id.radioTime);
                break;
        }

        //时间点间隔
        timeIntervalText = (TextView)findViewById(R.id.textViewCollectConditionTimeInterval);
        if(timeIntervalText!=null){
            // Interval values live in these text views, and saveSettings parses them back from the
            // text rather than using the preset indexes.
            timeIntervalText.setText(String.valueOf(collectConfig.getInterval()));
        }
        //距离间隔
        distanceIntervalText = (TextView)findViewById(R.id.textViewCollectConditionDistanceInterval);
        if(distanceIntervalText!=null){
            distanceIntervalText.setText(String.valueOf(collectConfig.getDistance()));
        }

        LinearLayout layoutCollectConditionTime = (LinearLayout)findViewById(R.id.layoutCollectConditionTime);
        LinearLayout layoutConditionDistance = (LinearLayout)findViewById(R.id.layoutCollectConditionDistance);
        if (layoutCollectConditionTime != null) {
            layoutCollectConditionTime.setOnClickListener(this);
        }
        if(layoutConditionDistance != null){
            layoutConditionDistance.setOnClickListener(this);
        }

        findViewById(R.id.btSetting).setOnClickListener(this);
        findViewById(R.id.btSure).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    //更新天线高类型显示
    private void updateAntennaHighLabel(int index){
        // Indexes 0 to 3 pick a label, and any other index leaves it empty. With index 0 and
        // antennaHigh 1.5 the row reads "<straight label>:1.50".
        antennaHighLabel = "";
        switch (index) {
            case 0: {
                antennaHighLabel = getResources().getString(R.string.setting_item_collect_condition_straight_high);
            }
            break;
            case 1: {
                antennaHighLabel = getResources().getString(R.string.setting_item_collect_condition_oblique_high);
            }
            break;
            case 2: {
                antennaHighLabel = getResources().getString(R.string.setting_item_collect_condition_pole_high);
            }
            break;
            case 3: {
                antennaHighLabel = getResources().getString(R.string.setting_item_collect_condition_pole_side);
            }
            break;
        }

        if (antennaHighText != null) {
            antennaHighText.setText(String.format(Locale.ENGLISH, "%s:%.2f", antennaHighLabel, antennaHigh));
        }
    }

    private void loadOptions() {
        // binarySearch returns a negative number when the stored value is not a preset: interval 4
        // lies between 3 and 5, giving -(3)-1 = -4. That value is later passed to the dialog as
        // its preselected index.
        timeIntervalIndex = Arrays.binarySearch(TIME_INTERVALS, collectConfig.getInterval());
        distanceIntervalIndex = Arrays.binarySearch(DISTANCE_INTERVALS, collectConfig.getDistance());

        // The list is static and shared by every instance, so it is cleared and refilled from the
        // current resources on each creation instead of being appended to.
        if (STATUS_LIMIT_NAMES == null) {
            STATUS_LIMIT_NAMES = new ArrayList<>();
        }
        STATUS_LIMIT_NAMES.clear();
        // Insertion order fixes the indexes stored as the retry count: 0 is 3D, 1 differential, 2
        // float, 3 fixed.
        STATUS_LIMIT_NAMES.add(getResources().getString(R.string.setting_item_collect_condition_status_limit_3d));
        STATUS_LIMIT_NAMES.add(getResources().getString(R.string.setting_item_collect_condition_status_limit_diff));
        STATUS_LIMIT_NAMES.add(getResources().getString(R.string.setting_item_collect_condition_status_limit_float));
        STATUS_LIMIT_NAMES.add(getResources().getString(R.string.setting_item_collect_condition_status_limit_fix));
    }

    private void saveSettings() {
        EditText nameEditText = (EditText) findViewById(R.id.editTextPointName);
        EditText codeEditText = (EditText) findViewById(R.id.editTextPointCode);
        TextView timeText = (TextView) findViewById(R.id.textViewCollectConditionTimeInterval);
        TextView disText = (TextView) findViewById(R.id.textViewCollectConditionDistanceInterval);
        String timeIntervalStr = timeText.getText().toString();
        String distanceIntervalStr = disText.getText().toString();
        // Text that fails to parse saves 0 for the time interval and 0.0f for the distance,
        // because the catch blocks leave the defaults.
        int timeInterval = 0;
        try {
            timeInterval = Integer.valueOf(timeIntervalStr);
        } catch (Exception e) {

        }
        float distanceInterval = 0.0f;
        try {
            distanceInterval = Float.valueOf(distanceIntervalStr);
        } catch (Exception e) {

        }
        // The antenna and status values are written from fields that the dialogs may have changed;
        // recordMode becomes the start index read by initViews next time.
        ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().setAntennaHeight(antennaHigh);
        ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().setHeightType(antennaHighIndex);
        ProjectConfigStore.getInstance().getProjectConfig().getLimit().setRetryCount(statusLimitIndex);
        collectConfig.setPointPrefix(nameEditText.getText().toString());
        collectConfig.setCode(codeEditText.getText().toString());
        collectConfig.setStartIndex(recordMode);
        collectConfig.setInterval(timeInterval);
        collectConfig.setDistance(distanceInterval);

        // Persists the whole project configuration, so the earlier setters only change the
        // in-memory config until this call.
        ProjectConfigStore.getInstance().saveToDefault();

        // The settings button sets keepOpenAfterSave around this call so the page stays open while
        // the manage page is started; the confirm path finishes.
        if (!keepOpenAfterSave) {
            finish();
        }
    }

    //天线高传值
    @Override
    public void onValueSelected(int requestCode, int index, String value) {
        // Request code 5 matches the HighValueDialogFragment opened in onClick. An empty value
        // changes nothing, so the previous height and type remain.
        if (requestCode == 5) {
            if (value == null || value.isEmpty()) {
                return;
            }
            try {
                antennaHigh = parseDouble(value);
                // Heights above 3600 are clamped after a toast, so 4000 is stored as 3600.
                if (antennaHigh > 3600) {
                    Toast.makeText(this, R.string.InputValueIsMoreBig, Toast.LENGTH_SHORT).show();
                    antennaHigh = 3600;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, getString(R.string.InputValueIsUnvalid), Toast.LENGTH_SHORT).show();
                return;
            }
            // The type index is taken from the dialog only after a valid height, and the label is
            // refreshed with the new height.
            antennaHighIndex = index;
            updateAntennaHighLabel(index);
        }
    }

    //状态限制传值
    @Override
    public void onItemSelected(int requestCode, int index, ArrayList<String> names) {
        // Request code 4 matches the status-limit SelectDialogFragment; the index is assumed to be
        // valid for the names list the dialog returns.
        if (requestCode == 4) {
            statusLimitIndex = index;
            if(statusLimitText!=null){
                statusLimitText.setText(names.get(statusLimitIndex));
            }
        }
    }

    //时间间隔与距离间隔传值
    @Override
    public void onInputItemSelected(int requestCode, int index, ArrayList<String> options) {
        // Request codes 0 and 1 are the SELECT_TIME and SELECT_DISTANCE types passed to
        // InputDialog in onClick. The index is kept so the dialog preselects it next time.
        if (requestCode == 0) {
            timeIntervalIndex = index;
            if (timeIntervalText == null) {
                return;
            }
            timeIntervalText.setText(options.get(timeIntervalIndex));
        } else if (requestCode == 1) {
            distanceIntervalIndex = index;
            if (distanceIntervalText == null) {
                return;
            }
            distanceIntervalText.setText(options.get(distanceIntervalIndex));
        }
    }

    //时间间隔与距离间隔范围限制
    @Override
    public void onInputFinished(int requestCode, String inputText) {
        // Handles free text typed into InputDialog instead of picking a preset; the result only
        // reaches the configuration through the text view read by saveSettings.
        final String maxValueString = getString(R.string.InputValueIsMoreBig);
        final String minValueString = getString(R.string.InputValueIsMoreSmall);
        final String valueErrorString = getString(R.string.InputValueIsUnvalid);
        if (requestCode == 0) {
            int timeInterval = 0;
            try {
                timeInterval = Integer.parseInt(inputText);
                // Times below 1 are rejected and the text stays unchanged; times above 3600 are
                // clamped after a toast, so "5000" shows 3600.
                if (timeInterval < 1) {
                    Toast.makeText(this, minValueString, Toast.LENGTH_SHORT).show();
                    return;
                } else if (timeInterval > 3600) {
                    Toast.makeText(this, maxValueString, Toast.LENGTH_SHORT).show();
                    timeInterval = 3600;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, valueErrorString, Toast.LENGTH_SHORT).show();
                return;
            }
            // A typed value need not match a preset, so the index is reset and the dialog opens
            // with no preselection.
            timeIntervalIndex = -1;
            if (timeIntervalText != null) {
                timeIntervalText.setText(String.valueOf(timeInterval));
            }
        } else if (requestCode == 1) {
            float distanceInterval = 0;
            try {
                distanceInterval = Float.parseFloat(inputText);
                // Distances of 0.001 or less are rejected and the text stays unchanged; values
                // above 1000 are clamped, so "2000" shows 1000.0, while "2.5" shows 2.5.
                if (distanceInterval <= 0.001) {
                    Toast.makeText(this, minValueString, Toast.LENGTH_SHORT).show();
                    return;
                } else if (distanceInterval > 1000) {
                    Toast.makeText(this, maxValueString, Toast.LENGTH_SHORT).show();
                    distanceInterval = 1000f;
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, valueErrorString, Toast.LENGTH_SHORT).show();
                return;
            }
            distanceIntervalIndex = -1;
            if (distanceIntervalText != null) {
                distanceIntervalText.setText(String.valueOf(distanceInterval));
            }
        }
    }

    private ProjectConfig.AutoSurveyConfig collectConfig;
    private String antennaHighLabel = "";
    //0为距离间隔
    private int recordMode = 0;
    private TextView antennaHighText;
    private TextView timeIntervalText;
    private TextView distanceIntervalText;
    private TextView statusLimitText;
    /**
     * -1 means no preset is selected in the interval dialogs; loadOptions replaces it with the
     * binarySearch result.
     */
    private int timeIntervalIndex = -1;
    private int distanceIntervalIndex = -1;
    private double antennaHigh = 0.0;
    private boolean keepOpenAfterSave = false;
    int antennaHighIndex = 0;
    private int statusLimitIndex = 0;		//状态限制索引

    @Override
    public void finish() {
        // Every close path goes through here, including confirm, cancel and the home button, so
        // each one plays the same slide animation.
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0,R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code used when the manage page is started from the settings button.
        // recreate re-runs onCreate, which rereads the configuration and rebuilds every view.
        if (requestCode == 1111)
        {
            recreate();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Explicit check keeps the group in step when initViews calls this method directly.
        // recordMode and the visible row are then set from the id.
        radioGroup.check(id);
        LinearLayout layoutCollectConditionTime = (LinearLayout)findViewById(R.id.layoutCollectConditionTime);
        LinearLayout layoutConditionDistance = (LinearLayout)findViewById(R.id.layoutCollectConditionDistance);

        if (id == R.id.radioTime) {
            recordMode = 1;
            if(layoutCollectConditionTime!=null){
                layoutCollectConditionTime.setVisibility(LinearLayout.VISIBLE);
            }
            if(layoutConditionDistance!=null){
                layoutConditionDistance.setVisibility(LinearLayout.GONE);
            }
        } else if (id == R.id.radioDistance) {
            recordMode = 0;
            if(layoutCollectConditionTime!=null){
                layoutCollectConditionTime.setVisibility(LinearLayout.GONE);
            }
            if(layoutConditionDistance!=null){
                layoutConditionDistance.setVisibility(LinearLayout.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Confirm saves and closes, the settings button saves while staying open and starts the
        // manage page, and cancel closes without writing anything.
        if(view.getId()==R.id.btSure) {
            saveSettings();
            return;
        }else if(view.getId()==R.id.btSetting) {
            Intent intent = new Intent();
            intent.setClass(this, SettingPageManageActivity.class);
            startActivityForResult(intent, 1111);
            keepOpenAfterSave = true;
            saveSettings();
            keepOpenAfterSave = false;
            return;
        }else if(view.getId()==R.id.btnCancel){
            finish();
            return;
        }

        // The remaining clicks come from the setting rows. Time and distance build a preset list
        // for InputDialog, while antenna height and status limit open their own dialogs and return
        // early.
        int selectIndex = -1;
        ArrayList<String> options = new ArrayList<>();

        final int SELECT_TIME = 0;
        final int SELECT_DISTANCE = 1;

        int selectType = -1;
        String hintString = new String();
        int inputType = InputType.TYPE_CLASS_NUMBER;
        if (view.getId() == R.id.layoutCollectConditionTime) {
            for (int i = 0; i < TIME_INTERVALS.length; i++) {
                options.add(String.valueOf(TIME_INTERVALS[i]));
            }
            selectType = SELECT_TIME;
            selectIndex = timeIntervalIndex;
            hintString = getString(R.string.setting_item_collect_condition_time_title);
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else if (view.getId() == R.id.layoutCollectConditionDistance) {
            for (int i = 0; i < DISTANCE_INTERVALS.length; i++) {
                options.add(String.valueOf(DISTANCE_INTERVALS[i]));
            }
            selectType = SELECT_DISTANCE;
            selectIndex = distanceIntervalIndex;
            hintString = getString(R.string.setting_item_collect_condition_distance_title);
            // The distance dialog allows a decimal point, while the time dialog accepts whole
            // numbers only, matching Integer.parseInt in onInputFinished.
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (view.getId() == R.id.layoutCollectConditionAntennaHigh) {

            HighValueDialogFragment newFragment =
                    HighValueDialogFragment.newInstance(
                            getString(R.string.setting_item_collect_conditionantenna_high),
                            5, antennaHighIndex,
                            String.format(Locale.ENGLISH, "%.2f", antennaHigh));

            newFragment.show(getFragmentManager(), "AntennaHighDialog");
            return;
        }else if(view.getId() == R.id.layoutCollectConditionStatusLimit){

            SelectDialogFragment newFragmentStatus =
                    SelectDialogFragment.newInstance(
                            getString(R.string.setting_item_collect_condition_status_limit),
                            STATUS_LIMIT_NAMES, statusLimitIndex, 4);
            newFragmentStatus.show(getFragmentManager(), "SelectDialog");

            return;
        }

        // Views other than the two interval rows leave selectType at -1, so no dialog opens.
        if (selectType == -1) {
            return;
        }

        InputDialog newFragment =
                InputDialog.newInstance(
                        hintString,
                        options, selectIndex,
                        selectType, inputType);

        newFragment.show(getFragmentManager(), "InputDialog");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_auto_storage);
        getActionBar().setTitle(R.string.AutoCollect);

        // collectConfig must be set before loadOptions, which reads its interval and distance, and
        // loadOptions must run before initViews, which indexes STATUS_LIMIT_NAMES.
        collectConfig = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey();

        loadOptions();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // get the item id
        switch (item.getItemId()) {
            // The home button only closes the page without saving, and the item is still passed to
            // the superclass afterwards.
            case android.R.id.home: {
                finish();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
