/*
 * Runs the control point collection screen. The user sets a point name, an antenna height and a
 * height mode, and Start hands a collection run to the CollectController instance, using counts
 * from the project's control point survey config. The controller reports back through the listener
 * methods here. Progress is drawn into three counters, point lists and codes go straight back to
 * the controller, and start and finish events lock and unlock the inputs through
 * setCollectingState. A TimerFragment, started with 500L in onCreate and onResume, drives
 * onTimerFinished, which refreshes the live position readout from LocationTracker. onPause stops
 * the timer and any running collection, and onDestroy detaches this activity from the controller.
 */
package com.garnovex.basic.mearsure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basiccommon.CollectController;
import com.garnovex.basiccommon.CollectStateListener;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PageController;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.EditTextWithDeleteButton;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.tasks.BatchCollectFragment;
import com.garnovex.tasks.TimerFragment;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ControlPointCollectActivity extends CustomActivity
        implements View.OnClickListener, BatchCollectFragment.BatchListener, TimerFragment.TimerListener {

    private TextView countMText;
    private TextView countNText;
    private TextView countLText;
    private TextView waitTimeText;
    private EditTextWithDeleteButton antennaHeightEdit;
    private RadioGroup antennaHeightModeGroup;
    /**
     * Position of the checked child inside antennaHeightModeGroup, not its view id. It is loaded
     * from the project's height type and written back as the height type. The stored value must
     * therefore be a valid child index.
     */
    private int antennaHeightModeIndex;

    private EditTextWithDeleteButton pointNameEdit;

    private TextView nText;
    private TextView eText;
    private TextView hText;
    private TextView statusText;
    private TextView hrmsText;
    private TextView vrmsText;
    private TextView timeText;

    private Button startButton;
    private Button stopButton;
    private Button cancelButton;

    /**
     * Supplies the sample count, repeat count, max iterations and timeout passed to
     * startControlPointCollect.
     */
    private ProjectConfig.ControlPointSurveyConfig collectSettings;
    private TimerFragment collectTaskFragment;
    private CollectController collectController = null;
    private View antennaHeightLayout;
    private View pointNameLayout;

    /**
     * Installs a StakeoutSurveyPointSaver as the current PageController and makes it the
     * controller's result handler. The UI callback reacts only to messages and to control point
     * start and finish. All other events are deliberately empty.
     */
    private void setCollectCallbacks() {
        PageController pageController = PageController.setCurrentController(new StakeoutSurveyPointSaver(this));
        collectController.setResultHandler(pageController);
        collectController.setUiCallback(new CollectStateListener() {
            @Override
            public void onAutoCollectStarted() {
            }

            @Override
            public void showMessage(String string) {
                showToast(string);
            }

            @Override
            public void onAutoCollectStopped() {
            }

            @Override
            public void onSmoothCollectStarted() {
            }

            @Override
            public void onSmoothCollectFinished() {
            }

            @Override
            public void onControlPointCollectStarted() {
                setCollectingState(true);
            }

            @Override
            public void onControlPointCollectFinished() {
                setCollectingState(false);
            }

            @Override
            public void onResultHandled() {
            }
        });
    }

    private void bindViews() {
        countMText = findViewById(R.id.tvCountM);
        countNText = findViewById(R.id.tvCountN);
        countLText = findViewById(R.id.tvCountL);
        waitTimeText = findViewById(R.id.tvWaitTime);

        antennaHeightEdit = findViewById(R.id.edtAntennaHeight);
        antennaHeightModeGroup = findViewById(R.id.radioGroupAntennaHeightMode);
        pointNameEdit = findViewById(R.id.textViewPointName);

        nText = findViewById(R.id.tvN);
        eText = findViewById(R.id.tvE);
        hText = findViewById(R.id.tvH);
        statusText = findViewById(R.id.tvStatus);
        hrmsText = findViewById(R.id.tvHRMS);
        vrmsText = findViewById(R.id.tvVRMS);
        timeText = findViewById(R.id.tvTime);

        startButton = findViewById(R.id.btnStart);
        stopButton = findViewById(R.id.btnStop);
        cancelButton = findViewById(R.id.btnCancel);

        antennaHeightLayout = findViewById(R.id.layoutAntennaHeight);
        pointNameLayout = findViewById(R.id.layoutPtName);
    }

    private void setButtonListeners() {
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        antennaHeightModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group reports the checked view id, so the children are scanned to turn it
                // into a position index. For example, checking the third child stores 2.
                for (int i = 0; i < group.getChildCount(); ++i) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        antennaHeightModeIndex = i;
                    }
                }
            }
        });
        RadioButton horizontalButton = findViewById(R.id.radioBtn2);
        // When the tracker's semiMajor is exactly 0, the radioBtn2 option is disabled and greyed
        // with the hint colour, so it cannot be chosen.
        if (horizontalButton != null && LocationTracker.getInstance().semiMajor == 0) {
            horizontalButton.setEnabled(false);
            horizontalButton.setTextColor(getResources().getColor(R.color.ui_hint_text_color));
        }
    }

    private void loadSettings() {
        antennaHeightEdit.setText(String.valueOf(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight()));
        // Checking the radio child at this index fires the listener above, which recomputes the
        // same index. Stop starts disabled because no collection is running yet.
        antennaHeightModeIndex = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType();
        ((RadioButton) antennaHeightModeGroup.getChildAt(antennaHeightModeIndex)).setChecked(true);
        stopButton.setEnabled(false);
    }

    /**
     * Start doubles as a toggle: it stops a collection that is already running instead of starting
     * a second one. The name and antenna settings are written in both cases.
     */
    private void saveAndStart() {

        String pointName = pointNameEdit.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces becomes an empty remark.
        if (TextUtils.isEmpty(pointName)) {
            collectController.setRemark("");
        } else {
            collectController.setRemark(pointName);
        }
        // The antenna height and mode go into the shared project config before any start call, so
        // they are in place when the collection begins.
        ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().setHeightType(antennaHeightModeIndex);
        ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().setAntennaHeight(parseDouble(antennaHeightEdit.getText().toString()));

        if (collectController.isControlPointCollecting()) {
            collectController.stopControlPointCollect();
        } else {
            collectController.startControlPointCollect(
                    collectSettings.getSampleCount(),
                    collectSettings.getRepeatCount(),
                    collectSettings.getMaxIterations(),
                    collectSettings.getTimeout());
        }
    }

    @Override
    public void onCodeChanged(int code) {
        collectController.onCodeChanged(code);
    }

    @Override
    public void onProgressChanged(int progress, int total, int startIndex, int endIndex, int pointIndex, int pointCount, int remainingTime) {
        if (progress >= 0) {
            // The complete message appears only when all three pairs are equal. A non-negative
            // remainingTime in the same call then replaces it with the number.
            if (progress == total && startIndex == endIndex && pointIndex == pointCount) {
                waitTimeText.setText(getString(R.string.global_collect_complete));
            }
            countMText.setText(String.format("%d/%d", progress, total));
            countNText.setText(String.format("%d/%d", startIndex, endIndex));
            countLText.setText(String.format("%d/%d", pointIndex, pointCount));
            if (remainingTime >= 0) {
                waitTimeText.setText(String.valueOf(remainingTime));
            }
        } else {
            // Negative progress values carry an error state
            String message;
            // -2 means initialization. For -3, total is reused as a field code to look up a label
            // from the tracker. Any other negative value shows the missing-fixed message.
            if (progress == -2) {
                message = getString(R.string.setting_item_collect_initialization_gps);
            } else if (progress == -3) {
                message = LocationTracker.getInstance().getFieldLabel(total);
            } else {
                message = getString(R.string.StatusErrorMissFixed);
            }
            showToast(message);
        }
    }

    @Override
    public void onTimerFinished(Boolean repeat) {
        LocationTracker tracker = LocationTracker.getInstance();
        nText.setText(String.format(MeasureUtils.formatThreeDecimals, tracker.getDisplayLat()));
        eText.setText(String.format(MeasureUtils.formatThreeDecimals, tracker.getDisplayLon()));
        hText.setText(String.format(MeasureUtils.formatThreeDecimals, tracker.getDisplayHeight()));
        // The VRMS view receives the tracker's PDOP and the HRMS view receives its accuracy.
        vrmsText.setText(String.format(MeasureUtils.formatThreeDecimals, tracker.getPdop()));
        hrmsText.setText(String.format(MeasureUtils.formatThreeDecimals, tracker.getAccuracy()));
        // getLocalTime is treated as epoch milliseconds and formatted in the device's default time
        // zone.
        timeText.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(tracker.getLocalTime())));
        // Builds mode name plus "(label/visible)". For example, label "12" with 18 visible
        // satellites gives "Name(12/18)".
        String status = tracker.getCurrentModeName() + String.format("(%s)", tracker.buildSatelliteLabel() + "/" + tracker.getVisibleSatellites());
        statusText.setText(status);
    }

    @Override
    public void onPointsCollected(ArrayList<CoordinateData> coordinates) {
        collectController.onPointsCollected(coordinates);
    }

    /**
     * While collecting, only Stop is enabled and the name and height fields become unfocusable, so
     * they cannot change mid-run. The false branch restores everything.
     */
    public void setCollectingState(boolean isCollecting) {
        if (isCollecting) {
            startButton.setEnabled(false);
            stopButton.setEnabled(true);
            cancelButton.setEnabled(false);

            pointNameLayout.setEnabled(false);
            antennaHeightLayout.setEnabled(false);

            antennaHeightEdit.setEnabled(false);
            antennaHeightEdit.setFocusable(false);
            antennaHeightEdit.setFocusableInTouchMode(false);


            pointNameEdit.setEnabled(false);
            pointNameEdit.setFocusable(false);
            pointNameEdit.setFocusableInTouchMode(false);

            antennaHeightModeGroup.setEnabled(false);
            // Disabling a RadioGroup does not disable its children, so each radio button is
            // switched off separately.
            for (int i = 0; i < antennaHeightModeGroup.getChildCount(); ++i) {
                antennaHeightModeGroup.getChildAt(i).setEnabled(false);
            }

        } else {
            startButton.setEnabled(true);
            stopButton.setEnabled(false);

            pointNameLayout.setEnabled(true);
            antennaHeightLayout.setEnabled(true);

            antennaHeightEdit.setEnabled(true);
            antennaHeightEdit.setFocusable(true);
            antennaHeightEdit.setFocusableInTouchMode(true);

            pointNameEdit.setEnabled(true);
            pointNameEdit.setFocusable(true);
            pointNameEdit.setFocusableInTouchMode(true);

            cancelButton.setEnabled(true);
            antennaHeightModeGroup.setEnabled(true);
            for (int i = 0; i < antennaHeightModeGroup.getChildCount(); ++i) {
                antennaHeightModeGroup.getChildAt(i).setEnabled(true);
            }
        }
    }

    @Override
    public void onPartialResult(ArrayList<CoordinateData> coordinates) {
        collectController.onPartialResult(coordinates);
    }

    @Override
    public int getCode() {
        return collectController.getCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 601 with RESULT_OK is passed to the controller. Every other result goes
        // only to the superclass.
        if (requestCode == 601 && resultCode == RESULT_OK) {
            collectController.handleResult(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnStart) {
            saveAndStart();
        } else if (view.getId() == R.id.btnStop) {
            collectController.stopControlPointCollect();
        } else if (view.getId() == R.id.btnCancel) {
            // Cancel stops any running collection before closing, so nothing keeps collecting
            // after the screen is gone.
            collectController.stopControlPointCollect();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_point_collect);
        getActionBar().setTitle(getString(R.string.ControlPointCollect));

        // The timer fragment has no UI. It is added by tag only, then started with this activity
        // as its listener.
        collectTaskFragment = new TimerFragment();
        getFragmentManager().beginTransaction().add(collectTaskFragment, "CollectTaskFragment").commit();
        collectTaskFragment.start(this, 500L);

        // The controller and its callbacks are set up before the views are bound. Views are read
        // only when a callback actually fires.
        collectController = CollectController.getInstance(this);
        collectController.setCollectListener(this);
        setCollectCallbacks();

        collectSettings = ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey();
        // bindViews must run before setButtonListeners and loadSettings, because both use the
        // bound view fields.
        bindViews();
        setButtonListeners();
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        // Clears both hooks on the controller so later events no longer reach this destroyed
        // activity's views.
        collectController.setCollectListener(null);
        collectController.setUiCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends the collection. onResume restarts only the timer, never the
        // collection.
        collectTaskFragment.stop();
        collectController.stopControlPointCollect();
        super.onPause();
    }

    @Override
    protected void onResume() {
        collectTaskFragment.start(this, 500L);
        super.onResume();
        if (pointNameEdit != null) {
            // Every resume replaces the name field with a freshly generated point name, discarding
            // any text the user typed.
            pointNameEdit.setText(SurveyDataManager.getInstance(null).generatePointName());
        }
    }
}
