/*
 * Runs the map screen for survey collection in one of four modes, chosen by the "BarStatusMeasure"
 * intent extra (121, 124, 125 or 122). onCreate binds the map and widgets, sets up that mode's
 * button texts and spinners, and registers this screen with the shared CollectController, EventBus
 * and ShortcutKeyManager. Button clicks start immediate, indirect, smooth, auto or control-point
 * collections through CollectController, and collectStateListener turns the bottom buttons on and
 * off as collections start and stop. The RetainedTaskFragment calls onDone, where the fix icon,
 * radio channel, status texts and map are redrawn; the fragment is started in onCreate and
 * onResume and reset in onPause. finish stops every collection, saves the border file, the project
 * config and the map position, and clears the global references this screen set.
 */
package com.garnovex.mappingstar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basic.mearsure.ControlPointCollectActivity;
import com.garnovex.basic.mearsure.StakeoutSurveyPointSaver;
import com.garnovex.basic.project.ProjectPageManagePropertiesActivity;
import com.garnovex.basic.project.SurveyMearsurePointManagerPageActivity;
import com.garnovex.basic.setting.SettingItemPageCollectAutoStoreActivity;
import com.garnovex.basic.setting.SettingItemPageCollectControStoreActivity;
import com.garnovex.basic.setting.SettingItemPageCollectGeneralStoreActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.CollectController;
import com.garnovex.basiccommon.CollectStateListener;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PageController;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.model.ShortcutKeyManager;
import com.garnovex.model.ShortcutListener;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.LevelView;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.draw.AreaMeasureOverlay;
import com.garnovex.draw.CompassMapController;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.SouthMapView;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.event.PositionEvents;
import com.garnovex.gnss.setting.SettingPageGnssInfoActivity2;
import com.garnovex.gnss.task.RetainedTaskFragment;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.area.BorderListActivity;
import com.garnovex.mappingstar.measure.SurveyOptionActivity;
import com.garnovex.stakeout.Border;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.stakeout.StakeoutPoint;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.osmdroid.util.GeoPoint;

/**
 * Acts as the click, spinner-selection, popup-dismiss and task-done listener for its own widgets,
 * so one onClick and one onItemSelected tell sources apart by view id.
 */
public class EGStarSurveyMapActivity extends CustomActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, PopupWindow.OnDismissListener, RetainedTaskFragment.DoneListener {
    private SouthMapView mapView;
    /**
     * Made in initMapView; its setOffset gets the touch-down point of each short press before
     * onMapTapped runs.
     */
    private CompassMapController mapInteractionHelper = null;
    private Button[] bottomButtons;
    private Spinner[] bottomSpinners;
    private TextView[] bottomTextViews;
    private Button centralYesButton;
    private TextView[] infoTextViews;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    /**
     * Five labels for the five bottom buttons, loaded per mode in setupMeasureMode; the array must
     * hold at least five entries or the labelling loop fails.
     */
    private String[] bottomBtnTexts;
    /**
     * Selected index of each of the four bottom spinners. It is read from config in
     * setupMeasureMode, updated in onItemSelected, used in onDone to choose the status value each
     * bottom text shows, and written back as a comma list in onPause.
     */
    private int[] spinnerSelections;
    private SurveyMainHelper measureHelper;
    private CollectController collectManager;
    private RetainedTaskFragment collectTask;
    /**
     * Auto-survey section of the project config, assigned at the end of onCreate. It supplies the
     * pending point name and code before an auto collection, and it gets a fresh prefix when one
     * stops.
     */
    private ProjectConfig.AutoSurveyConfig calcParams;
    private ImageButton areaCalcButton;
    /**
     * Read once in bindViews from AppPreferences; it gates only the receiver-driven level updates
     * in onEventMainThread, while onResume rereads the preference itself.
     */
    private boolean levelViewEnabled;
    private LevelView levelView;
    private TextView levelInfoText;
    private ImageView signalImageView;
    private TextView radioStationText;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private OrientationListener orientationListener;
    /**
     * Latest accelerometer and magnetometer readings, each replaced by a copy of the event values.
     * Both are needed to build rotationMatrix, and the two arrays start as zeros until each sensor
     * has reported.
     */
    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] orientationAngles = new float[3];
    /**
     * True while the area tool is on, flipped by toggleAreaMeasure; onMapTapped ignores taps while
     * it is false.
     */
    private boolean areaMeasureMode;
    /**
     * Request to center the map once on the solved position. The central button sets it, and
     * onDone clears it after centering; any map touch also clears it and restores the central_yes
     * image.
     */
    private boolean centerOnLocation = false;
    private Button zoomAllButton;
    /**
     * Defaults to the 121 branch when the intent carries no extras; it picks the branch in
     * setupMeasureMode, onClick, onMapTapped and onPause.
     */
    private int measureMode = 121;
    /**
     * Collect mode and sub mode from the save config. They decide which collection bottomBtn1
     * starts in the 121/125 branch, and they are reread after the survey-option screen (request
     * 100) returns.
     */
    private int subModeFirst = 0;
    private int subModeSecond = 0;
    /**
     * Built lazily on the first setSignalBlinking call and reused. Reuse lets the identity check
     * against getAnimation tell whether blinking is already running.
     */
    private Animation signalBlinkAnimation;
    /**
     * Touch-down position, kept so a short press can pass it to the interaction helper on release.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Times of the last down and up events, in milliseconds; their difference decides whether a
     * release counts as a tap.
     */
    long pressStartTime = 0;
    long pressEndTime = 0;

    /**
     * Looks up every widget of the layout into the arrays and fields. It must run after
     * setContentView and before bindListeners, refreshInfoLabels and setupMeasureMode, which all
     * use these references.
     */
    private void bindViews() {
        bottomButtons = new Button[5];
        bottomButtons[0] = (Button) findViewById(R.id.bottomBtn1);
        bottomButtons[1] = (Button) findViewById(R.id.bottomBtn2);
        bottomButtons[2] = (Button) findViewById(R.id.bottomBtn3);
        bottomButtons[3] = (Button) findViewById(R.id.bottomBtn4);
        bottomButtons[4] = (Button) findViewById(R.id.bottomBtn5);

        bottomSpinners = new Spinner[4];
        bottomSpinners[0] = (Spinner) findViewById(R.id.spinnerBottom1);
        bottomSpinners[1] = (Spinner) findViewById(R.id.spinnerBottom2);
        bottomSpinners[2] = (Spinner) findViewById(R.id.spinnerBottom3);
        bottomSpinners[3] = (Spinner) findViewById(R.id.spinnerBottom4);

        bottomTextViews = new TextView[4];
        bottomTextViews[0] = (TextView) findViewById(R.id.textViewBottom1);
        bottomTextViews[1] = (TextView) findViewById(R.id.textViewBottom2);
        bottomTextViews[2] = (TextView) findViewById(R.id.textViewBottom3);
        bottomTextViews[3] = (TextView) findViewById(R.id.textViewBottom4);

        zoomInButton = (ImageButton) findViewById(R.id.controlZoomIn);
        zoomOutButton = (ImageButton) findViewById(R.id.controlZoomOut);

        centralYesButton = (Button) findViewById(R.id.buttonMainUIMapCentralYes);
        centralYesButton.setBackgroundResource(R.drawable.central_yes);

        zoomAllButton = (Button) findViewById(R.id.buttonZoomAll);

        infoTextViews = new TextView[6];
        infoTextViews[0] = (TextView) findViewById(R.id.textViewInfo1);
        infoTextViews[1] = (TextView) findViewById(R.id.textViewInfo2);
        infoTextViews[2] = (TextView) findViewById(R.id.textViewInfo3);
        infoTextViews[3] = (TextView) findViewById(R.id.textViewInfo4);
        infoTextViews[4] = (TextView) findViewById(R.id.textViewInfo5);
        infoTextViews[5] = (TextView) findViewById(R.id.textViewInfo6);

        levelView = (LevelView) findViewById(R.id.LevelView);
        // The level view starts visible only if the user level preference is on; onResume shows or
        // hides it again each time the screen resumes.
        levelViewEnabled = AppPreferences.getInstance(this).isUserLevel();
        levelView.setVisibility(levelViewEnabled ? View.VISIBLE : View.GONE);

        signalImageView = (ImageView) findViewById(R.id.signalRTXImageView);
        radioStationText = (TextView) findViewById(R.id.textViewRadioStation);
        levelInfoText = (TextView) findViewById(R.id.textViewLevelView);

        areaCalcButton = (ImageButton) findViewById(R.id.btnCalculateAreaMode);
    }

    /**
     * Handles a short tap at screen coordinates once area measuring is on. In the 121 branch a
     * tapped survey item becomes a DrawPoint on the shared area overlay. In the 125 branch a
     * tapped point is added to, or removed from, the selected border.
     */
    private void onMapTapped(float tapX, float tapY) {
        if (!areaMeasureMode) return;
        switch (measureMode) {
            // Survey item north goes to the point's x and east to its y, the order the overlay
            // receives here.
            case 121:
                SurveyBaseItem item = SurveyDataManager.getInstance(this).findItemAt(mapView, tapX, tapY);
                if (item != null) {
                    DrawPoint drawPoint = new DrawPoint();
                    drawPoint.x = item.getNorth();
                    drawPoint.y = item.getEast();
                    AreaMeasureOverlay.getInstance().addPoint(drawPoint);
                }
                break;
            case 125:
                // With no border selected, the user is told to pick one and the tap does nothing
                // else.
                if(BorderManager.getInstance().getSelected() == null) {
                    showToast(getString(R.string.AreaMeasureBorderSelectTips));
                    break;
                }
                Border border = BorderManager.getInstance().getSelected();
                // a tapped border point first, otherwise a tapped survey point
                StakeoutPoint selected = BorderManager.getInstance().findPointAt(mapView, tapX, tapY);
                if (selected == null) {
                    // A survey item found at the tap is copied into a new StakeoutPoint with its
                    // name, coordinates and height, so it can join the border like any other
                    // border point.
                    SurveyBaseItem survey = SurveyDataManager.getInstance(this).findItemAt(mapView, tapX, tapY);
                    if (survey != null) {
                        selected = new StakeoutPoint();
                        selected.setName(survey.getPointName());
                        selected.setEasting(survey.getNorth());
                        selected.setNorthing(survey.getEast());
                        selected.setElevation(survey.getHigh());
                    }
                }
                if (selected != null) {
                    // The same tap toggles membership: a point the border already contains, as
                    // judged by contains, is removed, and any other point is appended to the end
                    // of the list.
                    if (border.getPoints().contains(selected)) {
                        border.getPoints().remove(selected);
                    } else {
                        border.getPoints().add(selected);
                    }
                }
                break;
        }
    }

    /**
     * Turns a fix status code into one of six signal images. Codes 1 to 3 all show level 5, and
     * other codes show 8 minus the code: 4 gives 4 and 7 gives 1. Code 0 gives 8 and any code
     * below 0 gives more than 8, so both fall to signal_0, as does 8, which gives 0.
     */
    private void setSignalLevel(int statusCode) {
        int displayLevel = (statusCode >= 1 && statusCode <= 3) ? 5 : (8 - statusCode);
        switch (displayLevel) {
            case 1:
                signalImageView.setImageResource(R.drawable.signal_1);
                break;
            case 2:
                signalImageView.setImageResource(R.drawable.signal_2);
                break;
            case 3:
                signalImageView.setImageResource(R.drawable.signal_3);
                break;
            case 4:
                signalImageView.setImageResource(R.drawable.signal_4);
                break;
            case 5:
                signalImageView.setImageResource(R.drawable.signal_5);
                break;
            default:
                signalImageView.setImageResource(R.drawable.signal_0);
                break;
        }
    }

    /**
     * Starts or stops the blinking fix icon. The alpha animation fades from opaque to clear over
     * 500 ms and back in reverse, forever.
     */
    private void setSignalBlinking(boolean enable) {
        if (signalBlinkAnimation == null) {
            signalBlinkAnimation = new AlphaAnimation(1.0f, 0.0f);
            signalBlinkAnimation.setDuration(500);
            signalBlinkAnimation.setInterpolator(new LinearInterpolator());
            signalBlinkAnimation.setRepeatCount(Animation.INFINITE);
            signalBlinkAnimation.setRepeatMode(Animation.REVERSE);
        }
        if (signalImageView != null && enable) {
            // Compared by identity so that repeated onDone calls do not restart an animation that
            // is already running.
            if (signalImageView.getAnimation() != signalBlinkAnimation) {
                signalImageView.setBackgroundResource(R.drawable.signal1);
                signalImageView.startAnimation(signalBlinkAnimation);
            }
        } else if (signalImageView != null && signalImageView.getAnimation() == signalBlinkAnimation) {
            signalImageView.setBackgroundResource(R.drawable.signal_0);
            signalImageView.clearAnimation();
        }
    }

    /**
     * Sends every bottom button, spinner and map control to this activity's onClick or
     * onItemSelected. The arrays must already be filled by bindViews.
     */
    private void bindListeners() {
        for (Button btn : bottomButtons) {
            btn.setOnClickListener(this);
        }
        for (Spinner spinner : bottomSpinners) {
            spinner.setOnItemSelectedListener(this);
        }
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        centralYesButton.setOnClickListener(this);
        areaCalcButton.setOnClickListener(this);
        zoomAllButton.setOnClickListener(this);
    }

    /**
     * Fills the six info labels with a ":?" suffix until the first onDone replaces them. It
     * applies the zoom-button preference and loads the collect mode and sub mode that bottomBtn1
     * uses.
     */
    private void refreshInfoLabels() {
        infoTextViews[0].setText(getString(R.string.SpecifyPointAgeOfDiff) + ":?");
        infoTextViews[1].setText(getString(R.string.setting_item_collect_condition_time) + ":?");
        infoTextViews[2].setText(getString(R.string.ToolsPanelLimitStatus) + ":?");
        infoTextViews[3].setText(getString(R.string.ToolsPanelLimitStatusPDOP) + ":?");
        infoTextViews[4].setText(getString(R.string.ToolsPanelLimitStatusHRMS) + ":?");
        infoTextViews[5].setText(getString(R.string.ToolsPanelLimitStatusVRMS) + ":?");

        int visibility = AppPreferences.getInstance(this).isShowZoom() ? View.VISIBLE : View.INVISIBLE;
        zoomInButton.setVisibility(visibility);
        zoomOutButton.setVisibility(visibility);

        subModeFirst = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectMode();
        subModeSecond = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectSubMode();
    }

    /**
     * Sets up the screen for the mode in the intent: title, button labels, spinner items, saved
     * spinner choices and the global collect type. The saved choices are a comma list such as
     * "0,3,1,2"; each of the first four entries is parsed and selected, so the list needs at least
     * four integer entries.
     */
    private void setupMeasureMode() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            measureMode = extras.getInt("BarStatusMeasure");
        }
        // Set before the switch so that the 125 branch can replace it with the area-measure status
        // afterwards.
        UIStatePar.mainStatus = UIStatePar.main_status.main_survey_surface;

        ArrayAdapter<String> adapter = null;
        String[] defaultsArr = null;
        switch (measureMode) {
            case 121:
                getActionBar().setTitle(getResources().getString(R.string.Measure_mode_short_stept));
                bottomBtnTexts = getResources().getStringArray(R.array.SurveyPointBottomBtnTextArr);
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.SurveyPointSpinnerArr));
                defaultsArr = ProjectConfigStore.getInstance().getProjectConfig().getSave().getSpinnerSelection().split(",");
                UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;
                break;
            case 124:
                getActionBar().setTitle(R.string.Measure_mode_short_auto);
                bottomBtnTexts = getResources().getStringArray(R.array.SurveyAutoBottomBtnTextArr);
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.SurveyAutoAndControlPointSpinnerArr));
                defaultsArr = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().getSpinnerSelection().split(",");
                // In the auto branch the second button is the stop button; it stays off until
                // collectStateListener reports that auto collection has started.
                bottomButtons[1].setEnabled(false);
                UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_auto;
                break;
            case 125:
                // The area branch shows the borders, hides the third and fifth buttons and
                // relabels the fourth. It also shows the area tool button, which the other
                // branches leave as the layout sets it.
                getActionBar().setTitle(R.string.PopupMenuItemAreaSurvey);
                BorderManager.getInstance().setVisible(true);
                bottomBtnTexts = getResources().getStringArray(R.array.StakePointBottomBtnTextArr);
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.SurveyPointSpinnerArr));
                // The area branch reads its saved spinner choices from the auto-survey config, yet
                // onPause has no case for 125, so choices made in this mode are not stored.
                defaultsArr = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().getSpinnerSelection().split(",");
                UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;
                UIStatePar.mainStatus = UIStatePar.main_status.main_AreaMeasure;
                bottomButtons[2].setVisibility(View.GONE);
                bottomButtons[4].setVisibility(View.GONE);
                bottomBtnTexts[3] = getString(R.string.menu_check);
                areaCalcButton.setVisibility(View.VISIBLE);
                break;
            case 122:
                getActionBar().setTitle(R.string.Measure_mode_short_control);
                bottomBtnTexts = getResources().getStringArray(R.array.SurveyControlPointBottomBtnTextArr);
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.SurveyAutoAndControlPointSpinnerArr));
                defaultsArr = ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey().getSpinnerSelection().split(",");
                // In the control branch the fifth button is disabled, and onClick has no
                // control-branch case for it.
                bottomButtons[4].setEnabled(false);
                UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_control;
                break;
        }

        for (int i = 0; i < bottomButtons.length; i++) {
            bottomButtons[i].setText(bottomBtnTexts[i]);
        }
        for (Spinner spinner : bottomSpinners) {
            spinner.setAdapter(adapter);
        }
        // Rebuilt on every call, so earlier choices are replaced by the saved config values.
        spinnerSelections = new int[4];
        for (int i = 0; i < bottomSpinners.length; i++) {
            spinnerSelections[i] = Integer.valueOf(defaultsArr[i]);
            bottomSpinners[i].setSelection(spinnerSelections[i]);
        }
    }

    /**
     * Registers a StakeoutSurveyPointSaver as the page's current controller and gives it to
     * CollectController as the result handler, so this activity handles collected points.
     */
    private void initCollectCallback() {
        collectManager.setResultHandler(PageController.setCurrentController(new StakeoutSurveyPointSaver(this)));
    }

    /**
     * Only onSavePoint does anything: it clicks the first bottom button, which starts whatever
     * collection the current mode maps to that button. finish clears the listener again.
     */
    private void registerKeyListener() {
        ShortcutKeyManager.getInstance().setListener(new ShortcutListener() {
            @Override
            public void onStakePrePoint() {
            }

            @Override
            public void onStakeNextPoint() {
            }

            @Override
            public void onSavePoint() {
                bottomButtons[0].performClick();
            }
        });
    }

    /**
     * Receives CollectController's state changes and keeps the bottom buttons in step: every
     * button is disabled during a smooth collection, and only the second button, which stops it,
     * is enabled during an auto collection.
     */
    CollectStateListener collectStateListener = new CollectStateListener() {
        // One Toast is made and reused, so a new message replaces the text of the one on screen
        // instead of queueing behind it.
        private Toast toast = null;

        @Override
        public void onAutoCollectStarted() {
            for (Button b : bottomButtons) {
                b.setEnabled(false);
            }
            bottomButtons[1].setEnabled(true);
        }

        @Override
        public void showMessage(String message) {
            if (message != null && !message.isEmpty()) {
                if (toast == null) {
                    // The Toast is created on the first message with the helper's activity as its
                    // context.
                    toast = Toast.makeText(measureHelper.getActivity(), "", Toast.LENGTH_SHORT);
                }
                if (toast == null) {
                    return;
                }
                toast.setText(message);
                toast.show();
            }
        }

        @Override
        public void onAutoCollectStopped() {
            // A fresh point name from SurveyDataManager becomes the prefix for the next auto
            // collection before the buttons are enabled again.
            calcParams.setPointPrefix(SurveyDataManager.getInstance(null).generatePointName());
            for (Button b : bottomButtons) {
                b.setEnabled(true);
            }
            // Disabled again because the second button only stops a running auto collection.
            bottomButtons[1].setEnabled(false);
        }

        @Override
        public void onSmoothCollectStarted() {
            for (Button b : bottomButtons) {
                b.setEnabled(false);
            }
        }

        @Override
        public void onSmoothCollectFinished() {
            for (Button b : bottomButtons) {
                b.setEnabled(true);
            }
        }

        @Override
        public void onControlPointCollectStarted() {
        }

        @Override
        public void onControlPointCollectFinished() {
        }

        @Override
        public void onResultHandled() {
            if (mapView != null) {
                mapView.invalidate();
            }
        }
    };

    /**
     * Finds the map, gives it to a new CompassMapController and applies the start position. It
     * then adds a touch listener that only watches gestures: it returns false, so the map still
     * pans and zooms.
     */
    private void initMapView() {
        mapView = (SouthMapView) findViewById(R.id.SouthMapView);
        mapInteractionHelper = new CompassMapController();
        mapInteractionHelper.initMap(mapView, this);
        mapInteractionHelper.applyInitialPosition(this, mapView, true);
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch cancels a pending centering request.
                centerOnLocation = false;
                centralYesButton.setBackgroundResource(R.drawable.central_yes);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    pressStartTime = System.currentTimeMillis();
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        pressEndTime = System.currentTimeMillis();
                        // a short press counts as a tap
                        if (pressEndTime - pressStartTime < 200) {
                            mapInteractionHelper.setOffset(touchDownX, touchDownY);
                            onMapTapped(event.getX(), event.getY());
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Only the area-measure status changes the title, adding the selected border's name after a
     * dash; other statuses keep the title set in setupMeasureMode. It runs on each resume, so a
     * border picked in the border list shows on return.
     */
    private void updateTitle() {
        switch (UIStatePar.mainStatus) {
            case main_AreaMeasure:
                String areaTitle = getString(R.string.PopupMenuItemAreaSurvey);
                Border selectedBorder = BorderManager.getInstance().getSelected();
                if (selectedBorder != null) {
                    areaTitle = areaTitle + " - " + selectedBorder.getName();
                }
                getActionBar().setTitle(areaTitle);
                break;
            default:
                break;
        }
    }

    /**
     * Each start helper sets the global collect type before calling CollectController, so code
     * that reads UIStatePar sees the kind of collection now in progress.
     */
    private void startImmediateCollect() {
        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;
        collectManager.startImmediateCollect();
    }

    private void startSmoothCollect() {
        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_smooth;
        ProjectConfig config = ProjectConfigStore.getInstance().getProjectConfig();
        // The number of epochs to smooth comes from the save section of the project config.
        collectManager.startSmoothCollect(config.getSave().getSmoothCount());
    }

    private void stopCollect() {
        collectManager.stopAutoCollect();
    }

    /**
     * Sets up and starts an auto collection only when checkAutoCollectStart allows it. The pending
     * point name and last code are set from the auto-survey config first, so they are in place
     * before startAutoCollect runs.
     */
    private void saveAndStoreCollect() {
        if (!collectManager.checkAutoCollectStart()) return;
        SurveyDataManager.getInstance(null).setPendingPointName(calcParams.getPointPrefix());
        SurveyDataManager.getInstance(null).setLastCode(calcParams.getSurveyMode());
        collectManager.startAutoCollect();
    }

    private void openControlPointCollect() {
        startActivity(new Intent(this, ControlPointCollectActivity.class));
    }

    private void startIndirectCollect() {
        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_indirect;
        collectManager.startIndirectCollect();
    }

    /**
     * Turns the area tool on or off. Turning it on adds the shared overlay to the map; turning it
     * off removes the overlay and clears its points, so the next session starts empty.
     */
    private void toggleAreaMeasure() {
        areaMeasureMode = !areaMeasureMode;
        if (areaMeasureMode) {
            areaCalcButton.setSelected(true);
            mapView.getOverlayManager().add(AreaMeasureOverlay.getInstance());
        } else {
            areaCalcButton.setSelected(false);
            mapView.getOverlayManager().remove(AreaMeasureOverlay.getInstance());
            AreaMeasureOverlay.getInstance().clearPoints();
        }
    }

    /**
     * Shows the control-point tip text in a dialog; the text goes through String.format with an
     * English locale and no arguments.
     */
    private void showControlPointTips() {
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        TextView textView = new TextView(this);
        textView.setTextSize(16.0f);
        textView.setText(String.format(Locale.ENGLISH, getString(R.string.SurveyControlPointTips)));
        builder.setTitleId(R.string.global_tip).setEmbeddedView(textView).show();
    }

    /**
     * The switch on measureMode handles the mode-specific buttons. The checks after it run for
     * every mode and handle the point-manager, centering, zoom and zoom-all controls, whose ids no
     * branch claims.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (measureMode) {
            case 125:
                // In the area branch the second button opens the border list; every other id falls
                // through into the 121 branch.
                if (id == R.id.bottomBtn2) {
                    startActivity(new Intent(this, BorderListActivity.class));
                    break;
                }
                // the other buttons behave as in point survey
            case 121:
                if (id == R.id.bottomBtn1) {
                    // Mode 0 collects at once, mode 2 smooths, and mode 1 is indirect unless its
                    // sub mode is 1, which collects at once: mode 1 with sub mode 0 starts an
                    // indirect collection. Any other mode value starts nothing.
                    switch (subModeFirst) {
                        case 0:
                            startImmediateCollect();
                            break;
                        case 1:
                            if (subModeSecond == 1) {
                                startImmediateCollect();
                                break;
                            }
                            startIndirectCollect();
                            break;
                        case 2:
                            startSmoothCollect();
                            break;
                    }
                    break;
                }
                if (id == R.id.bottomBtn2) {
                    startIndirectCollect();
                    break;
                } else if (id == R.id.bottomBtn3) {
                    Intent intent = new Intent(this, SettingItemPageCollectGeneralStoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CollectStorage", "SmoothStorage");
                    bundle.putBoolean("isMapEntrance", true);
                    intent.putExtras(bundle);
                    // Request 101 lets onActivityResult start a smooth collection if the settings
                    // screen returns StarSmoothCollect.
                    startActivityForResult(intent, 101);
                    overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                    break;
                } else if (id == R.id.bottomBtn5) {
                    Intent intent = new Intent(this, SurveyOptionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("MeasureMode", "SurveyPoint");
                    intent.putExtras(bundle);
                    // Request 100 makes onActivityResult reload the collect mode and sub mode that
                    // bottomBtn1 uses.
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                    break;
                } else if (id == R.id.btnCalculateAreaMode) {
                    toggleAreaMeasure();
                    break;
                }
                break;
            case 124:
                // In the auto branch the first button starts auto collection and the second stops
                // it; collectStateListener switches the buttons on and off around this.
                if (id == R.id.bottomBtn1) {
                    saveAndStoreCollect();
                    break;
                } else if (id == R.id.bottomBtn2) {
                    stopCollect();
                    break;
                } else if (id == R.id.bottomBtn3) {
                    Intent intent = new Intent(this, SettingItemPageCollectAutoStoreActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                    break;
                } else if (id == R.id.bottomBtn5) {
                    Intent intent = new Intent(this, SurveyOptionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("MeasureMode", "SurveyAuto");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                    break;
                }
                break;
            case 122:
                if (id == R.id.bottomBtn1) {
                    openControlPointCollect();
                    break;
                } else if (id == R.id.bottomBtn2) {
                    showControlPointTips();
                    break;
                } else if (id == R.id.bottomBtn3) {
                    Intent intent = new Intent(this, SettingItemPageCollectControStoreActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                    break;
                }
                break;
        }
        // bottomBtn4 opens the point manager in every mode, including the area branch, where its
        // label reads as a check.
        if (id == R.id.bottomBtn4) {
            startActivity(new Intent(this, SurveyMearsurePointManagerPageActivity.class));
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (id == R.id.buttonMainUIMapCentralYes) {
            // Each press flips the request; the central_no image shows that a request is waiting,
            // and onDone carries it out and resets it.
            centerOnLocation = !centerOnLocation;
            centralYesButton.setBackgroundResource(centerOnLocation ? R.drawable.central_no : R.drawable.central_yes);
        } else if (id == R.id.controlZoomIn) {
            mapView.getController().zoomIn();
        } else if (id == R.id.controlZoomOut) {
            mapView.getController().zoomOut();
        } else if (id == R.id.buttonZoomAll) {
            mapView.highlightSelection();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int viewId = adapterView.getId();
        if (viewId == R.id.spinnerBottom1) {
            spinnerSelections[0] = position;
        } else if (viewId == R.id.spinnerBottom2) {
            spinnerSelections[1] = position;
        } else if (viewId == R.id.spinnerBottom3) {
            spinnerSelections[2] = position;
        } else if (viewId == R.id.spinnerBottom4) {
            spinnerSelections[3] = position;
        }
        // The view can be null, so the styling is skipped in that case.
        if (view != null) {
            TextView textView = (TextView) view;
            textView.setTextSize(12.0f);
            String selectedItem = (String) adapterView.getSelectedItem();
            // When the chosen label equals either of the two coordinate header strings, ignoring
            // case, only its first character is shown, to keep the cell narrow.
            if (selectedItem.equalsIgnoreCase(getString(R.string.SurfaceManagerIteInfoCoorType1Head0))
                    || selectedItem.equalsIgnoreCase(getString(R.string.SurfaceManagerIteInfoCoorType1Head1))) {
                textView.setText(selectedItem.subSequence(0, 1));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen registers with EventBus itself, below.
        registerEventBus = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egstar_survey_map);
        getActionBar().setTitle(R.string.app_name);
        // These statics let other parts of the app reach this activity and its class; finish sets
        // currentActivity back to null.
        ControlDataSourceGlobalUtil.currentActivity = this;
        ControlDataSourceGlobalUtil.serviceClass = getClass();

        measureHelper = SurveyMainHelper.getInstance(this);
        collectManager = CollectController.getInstance(this);
        // The state listener is given before anything can start a collection, so the first start
        // already updates the buttons.
        collectManager.setUiCallback(collectStateListener);
        EventBus.getDefault().register(this);

        // The map comes first; bindViews then fills the arrays that bindListeners,
        // refreshInfoLabels and setupMeasureMode need, in that order.
        initMapView();
        bindViews();
        bindListeners();
        refreshInfoLabels();
        setupMeasureMode();
        registerKeyListener();

        // Any open stakeout session is closed before the collect result handler is set.
        StakeoutManager.getInstance().close();
        initCollectCallback();
        collectTask = new RetainedTaskFragment();
        // The task fragment is added under a fixed tag and started, with this activity as its
        // DoneListener. onResume starts it again and onPause resets it.
        getFragmentManager().beginTransaction().add(collectTask, "CollectTaskFragment").commit();
        collectTask.start(this, 1000L);
        calcParams = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey();
        SurveyDataManager.getInstance(null).setDrawEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!ProjectManager.getInstance().isProjectOpen()) {
            System.exit(0);
            return;
        }
        if (requestCode == ControlDataSourceGlobalUtil.surfaceRequestCode) {
            // The zoom buttons and map are refreshed only if the preferences report a settings
            // change, which consumeSettingsChanged also clears. Orientation and keep-screen-on are
            // reapplied either way.
            if (AppPreferences.getInstance(null).consumeSettingsChanged()) {
                int visible = AppPreferences.getInstance(this).isShowZoom() ? View.VISIBLE : View.INVISIBLE;
                zoomInButton.setVisibility(visible);
                zoomOutButton.setVisibility(visible);
                mapView.invalidate();
            }
            ControlDataSourceGlobalUtil.setScreenOrientation(this, AppPreferences.getInstance(this).getScreenRotateStatus());
            ControlDataSourceGlobalUtil.setKeepScreenOn(this, AppPreferences.getInstance(this).isKeepScreenOn());
        }
        if (requestCode == 100) {
            subModeFirst = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectMode();
            subModeSecond = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectSubMode();
        }
        if (data == null) {
            return;
        }
        if (requestCode == ControlDataSourceGlobalUtil.closeProjectRequestCode) {
            if (mapView != null) {
                // The data connection, multitouch and tile overlay all follow the same
                // isBaseHidden flag from LayerManager.
                mapView.setUseDataConnection(LayerManager.getInstance().isBaseHidden());
                mapView.setMultiTouchControls(LayerManager.getInstance().isBaseHidden());
                mapView.getOverlayManager().getTilesOverlay().setEnabled(LayerManager.getInstance().isBaseHidden());
                mapView.invalidate();
            }
        } else if (requestCode == 601) {
            // A successful result goes to CollectController. If the shortcut Enter flag is set,
            // the map is made focusable again so keys keep reaching the screen.
            if (resultCode == RESULT_OK) {
                collectManager.handleResult(data);
                if (mapView != null && ShortcutKeyManager.getInstance().enterPressed) {
                    mapView.setFocusable(true);
                    mapView.setFocusableInTouchMode(true);
                }
            }
        } else if (requestCode == ControlDataSourceGlobalUtil.collectResultRequestCode) {
            Bundle bundle = new Bundle();
            bundle = data.getExtras();
            // A plane result (ResultEffectivity) is recorded through toSvgRecord. Otherwise, a
            // geodetic result flagged ResultEffectivityBLH is recorded through fromGeodeticCoords,
            // and with neither flag nothing is recorded.
            if (bundle.getBoolean("ResultEffectivity", false)) {
                double x = bundle.getDouble("ResultNoth");
                double y = bundle.getDouble("ResultEath");
                double h = bundle.getDouble("ResultHight");
                collectManager.recordPoint(MeasureUtils.toSvgRecord(x, y, h));
            } else {
                if (!bundle.getBoolean("ResultEffectivityBLH", false))
                    return;
                double b = bundle.getDouble("ResultNoth");
                double l = bundle.getDouble("ResultEath");
                double h = bundle.getDouble("ResultHight");
                collectManager.recordPoint(MeasureUtils.fromGeodeticCoords(b, l, h));
            }
        } else if (requestCode == ControlDataSourceGlobalUtil.editRequestCode) {
            measureHelper.applyStakeoutIntent(data);
        } else if (requestCode == 101) {
            // The general store settings screen, opened with request 101, can ask for a smooth
            // collection to begin as soon as it closes.
            boolean isStarSmooth = data.getBooleanExtra("StarSmoothCollect", false);
            if (isStarSmooth) {
                startSmoothCollect();
            }
        }
    }

    @Override
    protected void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        super.onStop();
    }

    /**
     * Closes the screen at once when neither an auto nor a smooth collection is running. Otherwise
     * it asks first, and confirming only stops both collections; the screen stays open until the
     * next back press or home tap.
     */
    private void confirmExit() {
        if (!collectManager.isAutoCollecting() && !collectManager.isSmoothCollecting()) {
            finish();
        } else {
            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            builder.setTitleText(getResources().getString(R.string.ProgramItemDialogTip));
            builder.setMessageText(getResources().getString(R.string.titleExit2));
            builder.setPositiveButtonText(getResources().getString(R.string.ProgramItemDialogTipSure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    collectManager.stopSmoothCollect();
                    collectManager.stopAutoCollect();
                }
            });
            builder.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel), null);
            builder.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Drives the level view from the phone's accelerometer and magnetometer. Each event updates
     * its own sensor's copy, then both copies give a rotation matrix and from it azimuth, pitch
     * and roll, which getOrientation returns in radians and which are turned into degrees here.
     */
    private class OrientationListener implements SensorEventListener {
        private OrientationListener() {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    gravityValues = event.values.clone();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    geomagneticValues = event.values.clone();
                    break;
            }
            SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            double azimuth = Math.toDegrees(orientationAngles[0]);
            double pitch = Math.toDegrees(orientationAngles[1]);
            double roll = Math.toDegrees(orientationAngles[2]);
            // the phone sensors drive the level only when the receiver does not report its tilt
            if (!(LocationTracker.getInstance().useCorrection && (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH))) {
                levelInfoText.setText("");
                levelView.updatePosition(azimuth, pitch, roll);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * EventBus calls this on the main thread for each position event. With the level on, the
     * event's longitude and latitude, negated, become the level's pitch and roll, with azimuth 0.
     * calculateTilt, fed the configured antenna height, altitude and rangeMin, gives two values:
     * the first shown to three decimals with "m" and the second to five.
     */
    public void onEventMainThread(PositionEvents.PositionEvent event) {
        if (event != null) {
            if (levelViewEnabled) {
                levelView.updatePosition(0, -event.longitude, -event.latitude);
                if (levelInfoText != null) {
                    double antennaHeight = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight();
                    double[] result = MeasureUtils.calculateTilt(antennaHeight, event.altitude, event.rangeMin);
                    levelInfoText.setText(String.format(Locale.ENGLISH, "%.3fm\n%.5f", result[0], result[1]));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        StringBuffer mode = new StringBuffer();
        mode.append(String.valueOf(spinnerSelections[0])).append(",");
        mode.append(String.valueOf(spinnerSelections[1])).append(",");
        mode.append(String.valueOf(spinnerSelections[2])).append(",");
        mode.append(String.valueOf(spinnerSelections[3]));
        switch (measureMode) {
            case 121:
                ProjectConfigStore.getInstance().getProjectConfig().getSave().setSpinnerSelection(mode.toString());
                break;
            case 124:
                ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().setSpinnerSelection(mode.toString());
                break;
            case 122:
                ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey().setSpinnerSelection(mode.toString());
                break;
        }
        // The task fragment is reset so onDone stops updating while paused; onResume starts it
        // again.
        collectTask.reset();
        mapView.onPause();
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        updateTitle();
        collectTask.start(this, 1000L);
        if (AppPreferences.getInstance(this).isUserLevel()) {
            if (sensorManager == null || orientationListener == null) {
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                orientationListener = new OrientationListener();
            }
            levelView.setVisibility(View.VISIBLE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(orientationListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        } else if (levelView != null) {
            levelView.setVisibility(View.GONE);
        }
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void finish() {
        BorderManager.getInstance().saveFile();
        BorderManager.getInstance().setVisible(false);
        AreaMeasureOverlay.getInstance().clearPoints();
        collectManager.stopSmoothCollect();
        collectManager.stopControlPointCollect();
        collectManager.stopAutoCollect();
        ProjectConfigStore.getInstance().saveToDefault();
        collectManager.release();
        ControlDataSourceGlobalUtil.currentActivity = null;
        ShortcutKeyManager.getInstance().setListener(null);
        AppPreferences.getInstance(null).saveMapView(mapView.getMapCenter().getLatitude(),
                mapView.getMapCenter().getLongitude(), mapView.getZoomLevelDouble());
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The shortcut manager gets each key first. When it consumes the key, true is returned.
        if (ShortcutKeyManager.getInstance().onKeyEvent(keyCode, event))
            return true;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_title_menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        } else if (item.getItemId() == R.id.itemGpsInfo) {
            if (TopDeviceManager.getInstance(this).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS)
                return true;
            intent = new Intent(this, SettingPageGnssInfoActivity2.class);
            intent.putExtra("IsNotificationUpdate", true);
        } else if (item.getItemId() == R.id.itemCoordinateSystem) {
            intent = new Intent(this, ProjectPageManagePropertiesActivity.class);
        } else {
            return true;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        return true;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onDone(Boolean done) {
        if (centerOnLocation) {
            centerOnLocation = false;
            centralYesButton.setBackgroundResource(R.drawable.central_yes);
            mapView.getController().setCenter(
                    new GeoPoint(LocationTracker.getInstance().getSolvedLat(),
                            LocationTracker.getInstance().getSolvedLon()));
        }
        // Fix status 8 makes the icon blink; any other status stops blinking and shows the level
        // image from setSignalLevel.
        if (LocationTracker.getInstance().getFixStatus() == 8) {
            setSignalBlinking(true);
        } else {
            setSignalBlinking(false);
            setSignalLevel(LocationTracker.getInstance().getFixStatus());
        }
        // The channel shows only over a Bluetooth link: from the UHF channel when the data link is
        // "UHF", or from DeviceConfigManager2's mode for one device type reporting a "RADIO"
        // product model. A channel or mode of 0 or less leaves the previous text in place, and
        // every other case clears it.
        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            if (DeviceConfigManager.getInstance().getDataLink().compareTo("UHF") == 0) {
                if (radioStationText != null && DeviceConfigManager.getInstance().getUhfChannel() > 0) {
                    radioStationText.setText(String.valueOf(DeviceConfigManager.getInstance().getUhfChannel()));
                }
            } else if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T
                    && DeviceConfigManager2.getInstance().getProductModel().equalsIgnoreCase("RADIO")) {
                if (radioStationText != null && DeviceConfigManager2.getInstance().getMode() > 0) {
                    radioStationText.setText(String.valueOf(DeviceConfigManager2.getInstance().getMode()));
                }
            } else if (radioStationText != null) {
                radioStationText.setText("");
            }
        } else if (radioStationText != null) {
            radioStationText.setText("");
        }
        // With a valid fix, each bottom text shows the status value its spinner selects and each
        // info label shows the helper's label for its index. Without one, the texts are cleared
        // and the labels show their plain titles.
        if (LocationTracker.getInstance().isFixValid()) {
            bottomTextViews[0].setText(SurveyMainHelper.getStatusValue(spinnerSelections[0]));
            bottomTextViews[1].setText(SurveyMainHelper.getStatusValue(spinnerSelections[1]));
            bottomTextViews[2].setText(SurveyMainHelper.getStatusValue(spinnerSelections[2]));
            bottomTextViews[3].setText(SurveyMainHelper.getStatusValue(spinnerSelections[3]));

            for (int i = 0; i < infoTextViews.length; i++) {
                infoTextViews[i].setText(measureHelper.getStatusLabel(i));
            }
        } else {
            bottomTextViews[0].setText("");
            bottomTextViews[1].setText("");
            bottomTextViews[2].setText("");
            bottomTextViews[3].setText("");
            infoTextViews[0].setText(getString(R.string.SpecifyPointAgeOfDiff));
            infoTextViews[1].setText(getString(R.string.setting_item_collect_condition_time));
            infoTextViews[2].setText(getString(R.string.ToolsPanelLimitStatus));
            infoTextViews[3].setText(getString(R.string.ToolsPanelLimitStatusPDOP));
            infoTextViews[4].setText(getString(R.string.ToolsPanelLimitStatusHRMS));
            infoTextViews[5].setText(getString(R.string.ToolsPanelLimitStatusVRMS));
        }

        if (mapView != null) {
            mapView.invalidate();
        }
    }
}
