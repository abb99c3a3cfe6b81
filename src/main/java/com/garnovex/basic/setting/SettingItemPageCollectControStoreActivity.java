/*
 * Edits the control-point survey limits kept in the shared project config. loadSettings copies the
 * sample count, repeat count, max iterations and the horizontal and vertical tolerances into edit
 * fields, and saveSettings parses them back, checks them and saves them through ProjectConfigStore
 * before closing the screen. The HRMS, VRMS and PDOP rows open an InputDialog built from
 * limitPresets. The dialog answers through onInputItemSelected or onInputFinished with request
 * codes 3, 11 and 12, which change only that row's text and its index field. onCreate runs
 * loadSettings after setContentView because loadSettings looks up views, and loadSettings sets the
 * limits field that saveSettings writes to.
 */
package com.garnovex.basic.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;

public class SettingItemPageCollectControStoreActivity extends CustomActivity implements View.OnClickListener,
        InputDialog.InputDialogListener {

    /**
     * Threshold presets for the HRMS, VRMS and PDOP pickers. Every entry except the last is listed
     * by its number. The last slot is listed as the "no limit" label, and any typed value at or
     * above it (1000) snaps to that slot.
     */
    public static float[] limitPresets = new float[]{ 0.02f,
            0.1f, 1.0f, 5.0f, 10.0f, 100.0f, 1000.0f };
    /**
     * Static, so every instance shares it. initLabels clears it and refills it with four status
     * labels each time an instance is created.
     */
    public static ArrayList<String> limitLabels = new ArrayList<String>();

    /**
     * hrmsIndex, vrmsIndex and pdopIndex hold the preset position chosen for their row and are
     * passed to the dialog as its current selection. -1 means nothing has been picked or a custom
     * value was typed.
     */
    private int hrmsIndex = -1;
    private int vrmsIndex = -1;
    private int pdopIndex = -1;

    /**
     * Config section that loadSettings reads and saveSettings writes. It stays null until
     * loadSettings runs, so saveSettings depends on loadSettings having run first.
     */
    private ProjectConfig.ControlPointSurveyConfig limits;

    /**
     * Attaches click listeners and fills the edit fields from the stored config. The three counts
     * show as whole numbers and the two tolerances as float text, and each cursor is placed after
     * the number.
     */
    private void loadSettings() {

        // The settings shortcut button is shown only when the launching intent carries
        // isMapEntrance set to true. getExtras() returns null when the intent has no extras, so
        // this line needs the intent to carry extras.
        if (getIntent().getExtras().getBoolean("isMapEntrance")) {
            findViewById(R.id.btSetting).setVisibility(View.VISIBLE);
        }

        View layoutSettingHRMS = findViewById(R.id.layoutSettingHRMS);
        View layoutSettingStatus = findViewById(R.id.layoutSettingStatus);
        View layoutSettingVRMS = findViewById(R.id.layoutSettingVRMS);
        View layoutSettingPDOP = findViewById(R.id.layoutSettingPDOP);

        // A row may be absent from the layout, so a listener is attached only to rows that were
        // found.
        if (layoutSettingHRMS != null) {
            layoutSettingHRMS.setOnClickListener(this);
        }

        if (layoutSettingStatus != null) {
            layoutSettingStatus.setOnClickListener(this);
        }

        if (layoutSettingVRMS != null) {
            layoutSettingVRMS.setOnClickListener(this);
        }

        if (layoutSettingPDOP != null) {
            layoutSettingPDOP.setOnClickListener(this);
        }

        limits = ProjectConfigStore.getInstance().getProjectConfig()
                .getControlPointSurvey();
        // All five values are held as floats, so the three counts are cast back to int below. For
        // example, a sample count of 5 shows as "5" rather than "5.0".
        float[] values = new float[5];
        values[0] = limits.getSampleCount();
        values[1] = limits.getRepeatCount();
        values[2] = limits.getMaxIterations();
        values[3] = limits.getHorizontalTolerance();
        values[4] = limits.getVerticalTolerance();

        int value = (int) values[0];
        setTextViewText(R.id.editTextSettingTestNums, String.valueOf(value));
        ((EditText) findViewById(R.id.editTextSettingTestNums))
                .setSelection(String.valueOf(value).length());

        value = (int) values[1];
        setTextViewText(R.id.editTextSettingTestPointNums, String.valueOf(value));
        ((EditText) findViewById(R.id.editTextSettingTestPointNums))
                .setSelection(String.valueOf(value).length());

        value = (int) values[2];
        setTextViewText(R.id.editTextSettingEncoysNums, String.valueOf(value));
        ((EditText) findViewById(R.id.editTextSettingEncoysNums))
                .setSelection(String.valueOf(value).length());

        // The tolerance text keeps its float form, so 0.02 shows as "0.02". The cursor, however,
        // is placed at the length of the integer part, so for 0.02 it lands at position 1, after
        // the leading "0".
        float floatValue = values[3];
        setTextViewText(R.id.editTextSettingPlaneLimit, String.valueOf(floatValue));
        ((EditText) findViewById(R.id.editTextSettingPlaneLimit))
                .setSelection(String.valueOf((int) floatValue).length());

        floatValue = values[4];
        setTextViewText(R.id.editTextSettingAltitudeLimit,
                String.valueOf(floatValue));
        ((EditText) findViewById(R.id.editTextSettingAltitudeLimit))
                .setSelection(String.valueOf((int) floatValue).length());

        // The listener is attached even when btSetting stays hidden.
        findViewById(R.id.btSetting).setOnClickListener(this);

        findViewById(R.id.btSure).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    /**
     * Fills limitLabels in a fixed order: the 3D, differential, float and fix status labels.
     * Positions in the list follow that order.
     */
    private void initLabels() {
        if (limitLabels == null)
            limitLabels = new ArrayList<String>();
        limitLabels.clear();

        limitLabels
                .add(getResources()
                        .getString(
                                R.string.setting_item_collect_condition_status_limit_3d));
        limitLabels
                .add(getResources()
                        .getString(
                                R.string.setting_item_collect_condition_status_limit_diff));

        limitLabels
                .add(getResources()
                        .getString(
                                R.string.setting_item_collect_condition_status_limit_float));
        limitLabels
                .add(getResources()
                        .getString(
                                R.string.setting_item_collect_condition_status_limit_fix));
    }

    /**
     * Reads the five fields and puts defaults in for empty ones (2, 3, 3, 0.01, 0.01). It then
     * checks that every value parses and that both tolerances meet the minimum. Only after every
     * check passes does it write all five values and save. Any failed check shows a toast and
     * returns, leaving the config untouched and the screen open.
     */
    private void saveSettings() {
        // Only slots 0 to 4 are filled.
        String[] datas = new String[8];

        EditText sampleCountEdit = (EditText) findViewById(R.id.editTextSettingTestNums);
        EditText repeatCountEdit = (EditText) findViewById(R.id.editTextSettingTestPointNums);
        EditText maxIterationsEdit = (EditText) findViewById(R.id.editTextSettingEncoysNums);
        EditText horizontalToleranceEdit = (EditText) findViewById(R.id.editTextSettingPlaneLimit);
        EditText verticalToleranceEdit = (EditText) findViewById(R.id.editTextSettingAltitudeLimit);

        String text = sampleCountEdit.getText().toString();
        // A field counts as empty only when its text is exactly "". Spaces or any other text go on
        // to the parse check below.
        if (text.compareTo("") == 0 && (text.length() == 0)) {
            datas[0] = "2";
        } else {
            datas[0] = text;
        }

        text = repeatCountEdit.getText().toString();
        if (text.compareTo("") == 0 && (text.length() == 0)) {
            datas[1] = "3";
        } else {
            datas[1] = text;
        }

        text = maxIterationsEdit.getText().toString();
        if (text.compareTo("") == 0 && (text.length() == 0)) {
            datas[2] = "3";
        } else {
            datas[2] = text;
        }

        text = horizontalToleranceEdit.getText().toString();
        if (text.compareTo("") == 0 && (text.length() == 0)) {
            datas[3] = "0.01";
        } else {
            datas[3] = text;
        }

        text = verticalToleranceEdit.getText().toString();
        if (text.compareTo("") == 0 && (text.length() == 0)) {
            datas[4] = "0.01";
        } else {
            datas[4] = text;
        }

        // Every value is parsed once before any setter runs, so a bad entry in one field leaves
        // every stored limit unchanged. For example, "abc" in the repeat count field makes
        // Integer.valueOf throw, and the catch shows the Input_tips2 toast.
        try {
            Integer.valueOf(datas[0]);
            Integer.valueOf(datas[1]);
            Integer.valueOf(datas[2]);
            float value = Float.valueOf(datas[3]);
            // Tolerances below 0.001 are rejected: "0.0005" fails and "0.001" passes. The 0.01
            // default used for an empty field passes.
            if (value < ((float) 0.001)) {
                showToast(getString(R.string.InputValueIsMoreSmall));// "值太小,请重新输入!";
                return;
            }
            value = Float.valueOf(datas[4]);
            if (value < ((float) 0.001)) {
                showToast(getString(R.string.InputValueIsMoreSmall));// "值太小,请重新输入!";
                return;
            }
        }
        catch (Exception ex){
            showToast(getString(R.string.Input_tips2));
            return;
        }

        limits.setSampleCount(Integer.valueOf(datas[0]).intValue());
        limits.setRepeatCount(Integer.valueOf(datas[1]).intValue());
        limits.setMaxIterations(Integer.valueOf(datas[2]).intValue());
        limits.setHorizontalTolerance(Float.valueOf(datas[3]).floatValue());
        limits.setVerticalTolerance(Float.valueOf(datas[4]).floatValue());

        // Saves the whole project config, not just this section, then closes the screen through
        // the overridden finish.
        ProjectConfigStore.getInstance().saveToDefault();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_control_storage);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.Setting_general_control_storage);
        initLabels();
        loadSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picking a preset copies its label into the row's text view and stores its position, so the
     * dialog opens with that preset selected next time. Unknown request codes are ignored. Nothing
     * is written to the config here.
     */
    @Override
    public void onInputItemSelected(int requestCode, int index,
                               ArrayList<String> options) {
        int id;
        if (requestCode == 3) {
            id = R.id.textViewSettingHRMS;
            hrmsIndex = index;
        } else if (requestCode == 11) {
            id = R.id.textViewSettingVRMS;
            vrmsIndex = index;
        } else if (requestCode == 12) {
            id = R.id.textViewSettingPDOP;
            pdopIndex = index;
        } else {
            return;
        }
        setTextViewText(id, options.get(index));
    }


    /**
     * Handles a value typed for one of the rows. Zero or negative input is ignored. A value at or
     * above the last preset (1000) snaps to the "no limit" index and label. Anything in between is
     * shown as typed, with the index reset to -1. For example, "2.5" shows "2.5", "5000" shows the
     * no-limit label with index 6, "-1" leaves the row unchanged, and "x" shows the invalid-input
     * toast. Only the text view and the index change.
     */
    @Override
    public void onInputFinished(int requestCode, String typed) {
        String tooBig = getString(R.string.InputValueIsMoreBig);
        String tooSmall = getString(R.string.InputValueIsMoreSmall);
        String wrongInput = getString(R.string.InputValueIsUnvalid);

        if (requestCode == 3) {
            try {
                float limit = Float.parseFloat(typed);
                if (limit <= 0) {
                    // 不设置
                    return;
                } else if (limit >= limitPresets[limitPresets.length - 1]) {
                    // 不检测
                    hrmsIndex = limitPresets.length - 1;
                    limit = limitPresets[hrmsIndex];

                    setTextViewText(R.id.textViewSettingHRMS, getResources()
                            .getString(
                                    R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    // 设定的数值
                    hrmsIndex = -1;
                    setTextViewText(R.id.textViewSettingHRMS, String.valueOf(limit));
                }
            } catch (NumberFormatException e) {
                showToast(wrongInput);
                return;
            }

        } else if (requestCode == 11) {
            try {
                float limit = Float.parseFloat(typed);
                if (limit <= 0) {
                    // 不设置
                    return;
                } else if (limit >= limitPresets[limitPresets.length - 1]) {
                    // 不检测
                    vrmsIndex = limitPresets.length - 1;
                    limit = limitPresets[limitPresets.length - 1];
                    setTextViewText(R.id.textViewSettingVRMS, getResources()
                            .getString(
                                    R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    // 设定的数值
                    vrmsIndex = -1;
                    setTextViewText(R.id.textViewSettingVRMS, String.valueOf(limit));
                }
            } catch (NumberFormatException e) {
                showToast(wrongInput);
                return;
            }

        } else if (requestCode == 12) {
            // PDOP
            try {
                float limit = Float.parseFloat(typed);
                if (limit <= 0) {
                    // 不设置
                    return;
                } else if (limit >= limitPresets[limitPresets.length - 1]) {
                    // 不检测
                    pdopIndex = limitPresets.length - 1;
                    limit = limitPresets[pdopIndex];

                    setTextViewText(R.id.textViewSettingPDOP, getResources()
                            .getString(
                                    R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    // 设定的数值
                    pdopIndex = -1;
                    setTextViewText(R.id.textViewSettingPDOP, String.valueOf(limit));
                }
            } catch (NumberFormatException e) {
                showToast(wrongInput);
            }
        }
    }

    /**
     * Every close of this screen, whether from saveSettings, the cancel button or the home arrow,
     * plays the push-left slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * 1111 is the request code used when opening SettingPageManageActivity. When that screen
     * returns, recreate rebuilds this activity, so onCreate reloads the fields from the config
     * whatever the result code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111)
            recreate();
    }

    /**
     * Buttons are handled first. Any other view falls through to build the option list for one of
     * the three limit rows.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btSure) {
            saveSettings();
            return;
        }
        // Opens the manage screen with request code 1111, then runs saveSettings. When the input
        // is valid, saveSettings also finishes this activity.
        if (v.getId() == R.id.btSetting) {
            Intent intent = new Intent();
            intent.setClass(this, SettingPageManageActivity.class);
            startActivityForResult(intent, 1111);
            saveSettings();
            return;
        }
        if (v.getId() == R.id.btnCancel) {
            finish();
            return;
        }

        ArrayList<String> options = new ArrayList<String>();

        int currentIndex = -1;
        int requestCode = -1;
        int inputType = -1;
        String title = new String();

        if (v.getId() == R.id.layoutSettingHRMS) {

            // Builds seven options: six numeric presets from "0.02" to "100.0", then the no-limit
            // label in the last slot. List positions therefore match the indexes of limitPresets.
            for (int i = 0; i < limitPresets.length; i++) {
                if (i + 1 == limitPresets.length) {
                    // 不设置限差
                    options.add(this.getResources().getString(
                            R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    String text = String.valueOf(limitPresets[i]);
                    options.add(text);
                }
            }

            currentIndex = hrmsIndex;
            requestCode = 3;
            // Numeric keyboard with decimals allowed, so a tolerance such as 0.05 can be typed.
            inputType = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            title = getString(R.string.setting_item_collect_condition_HRMS_limit);

        } else if (v.getId() == R.id.layoutSettingVRMS) {

            for (int i = 0; i < limitPresets.length; i++) {
                if (i + 1 == limitPresets.length) {
                    options.add(this.getResources().getString(
                            R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    String text = String.valueOf(limitPresets[i]);
                    options.add(text);
                }
            }
            currentIndex = vrmsIndex;
            requestCode = 11;
            inputType = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            title = getString(R.string.setting_item_collect_condition_VRMS_limit);
        } else if (v.getId() == R.id.layoutSettingPDOP) {

            for (int i = 0; i < limitPresets.length; i++) {
                if (i + 1 == limitPresets.length) {
                    options.add(this.getResources().getString(
                            R.string.setting_item_collect_HRMS_limit_NO));
                } else {
                    String text = String.valueOf(limitPresets[i]);
                    options.add(text);
                }
            }
            currentIndex = pdopIndex;
            requestCode = 12;
            inputType = InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            title = getString(R.string.setting_item_collect_condition_PDOP_limit);
        }

        // A view that matches none of the three rows leaves requestCode at -1 and opens no dialog.
        if (requestCode == -1)
            return;

        // The request code passed here comes back in the listener callbacks, where it selects the
        // row to update.
        InputDialog dialog = InputDialog.newInstance(title,
                options, currentIndex, requestCode, inputType);
        dialog.show(getFragmentManager(), "InputDialog");
    }

}
