/*
 * Runs a map screen for measuring areas. A short tap on the map adds a point to the selected
 * border or removes it from that border, and the buttons and menu act on the same map. onCreate
 * builds the map before the buttons, wires the clicks and starts a retained task fragment. When
 * that task finishes, onDone may recentre the map and always redraws it. The centerLocked flag is
 * shared by the centre button, the touch listener and onDone. Leaving through finish saves the
 * borders, hides them and clears the area overlay's points.
 */
package com.garnovex.mappingstar.tools;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.garnovex.basic.project.ProjectPageManagePropertiesActivity;
import com.garnovex.basic.project.SurveyMearsurePointManagerPageActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.draw.AreaMeasureOverlay;
import com.garnovex.draw.CompassMapController;
import com.garnovex.draw.SouthMapView;
import com.garnovex.gnss.setting.SettingPageGnssInfoActivity2;
import com.garnovex.gnss.task.RetainedTaskFragment;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.R;
import com.garnovex.model.ShortcutKeyManager;
import com.garnovex.stakeout.Border;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.stakeout.StakeoutPoint;

import de.greenrobot.event.EventBus;

import org.osmdroid.util.GeoPoint;

/**
 * The activity is its own listener for clicks, spinner selection, popup dismissal and task
 * completion, but its selection and dismissal callbacks do nothing.
 */
public class ToolsMapActivity extends CustomActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, PopupWindow.OnDismissListener,
        RetainedTaskFragment.DoneListener {
    /**
     * Set only at the end of initMapView, and until then toggleAreaPoint ignores taps.
     */
    private boolean mapReady;
    /**
     * When true, the next onDone moves the map to the solved location and clears the flag. Any
     * touch on the map also clears it.
     */
    private boolean centerLocked = false;

    private CompassMapController mapOverlay = null;
    /**
     * Press time and position recorded on ACTION_DOWN, which ACTION_UP compares against to tell a
     * tap from a drag or long press.
     */
    long touchDownTime=0;
    private float touchDownX;
    private float touchDownY;
    long touchUpTime=0;

    private SouthMapView mapView=null;

    private RetainedTaskFragment collectTaskFragment;

    private Button zoomAllButton;

    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;

    private Button centralButton;

    private ImageButton calculateAreaModeButton;

    private void initViews() {
        zoomInButton = (ImageButton) findViewById(R.id.controlZoomIn);
        zoomOutButton = (ImageButton) findViewById(R.id.controlZoomOut);
        centralButton = (Button) findViewById(R.id.buttonMainUIMapCentralYes);
        centralButton.setBackgroundResource(R.drawable.central_yes);
        zoomAllButton = (Button) findViewById(R.id.buttonZoomAll);
        calculateAreaModeButton = (ImageButton) findViewById(R.id.btnCalculateAreaMode);
    }

    /**
     * Maps screen coordinates to a point and toggles that point in the selected border. A border
     * point found by BorderManager takes priority, otherwise a survey item under the finger is
     * copied into a new StakeoutPoint. With no border selected only a tip is shown, and a tap that
     * hits nothing changes nothing.
     */
    private void toggleAreaPoint(float x, float y)
    {
        if (!mapReady)
            return;

        if (BorderManager.getInstance().getSelected() == null)
        {
            showToast(getString(R.string.AreaMeasureBorderSelectTips));
        }
        else
        {
            Border border = BorderManager.getInstance().getSelected();
            StakeoutPoint point = BorderManager.getInstance().findPointAt(mapView, x, y);
            if (point == null)
            {
                SurveyBaseItem item = SurveyDataManager.getInstance(this).findItemAt(mapView, x, y);
                if (item != null)
                {
                    point = new StakeoutPoint();
                    point.setName(item.getPointName());
                    point.setEasting(item.getNorth());
                    point.setNorthing(item.getEast());
                    point.setElevation(item.getHigh());
                }
            }
            if (point != null)
            {
                // Membership goes through the list's contains and remove, so StakeoutPoint
                // equality decides it. For example, border [A, B] tapped on B becomes [A], and
                // tapping B again gives [A, B] with B appended at the end.
                if (border.getPoints().contains(point))
                    border.getPoints().remove(point);
                else
                    border.getPoints().add(point);
            }
        }
    }

    private void bindClickListeners() {
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        centralButton.setOnClickListener(this);
        calculateAreaModeButton.setOnClickListener(this);
        zoomAllButton.setOnClickListener(this);
}

    /**
     * INVISIBLE, rather than GONE, keeps the space the zoom buttons take in the layout.
     */
    private void updateZoomButtonsVisibility() {
        int visibility = AppPreferences.getInstance(this).isShowZoom() ? View.VISIBLE : View.INVISIBLE;
        zoomInButton.setVisibility(visibility);
        zoomOutButton.setVisibility(visibility);
}

    /**
     * Sets up the controller with the map and its initial position, then installs the touch
     * listener, and only then marks the map ready for taps.
     */
    private void initMapView() {
        mapView = (SouthMapView) findViewById(R.id.SouthMapView);
        mapOverlay = new CompassMapController();
        mapOverlay.initMap(mapView, this);
        mapOverlay.applyInitialPosition(this, mapView, true);

        final SouthMapView map = mapView;
        map.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event, drags included, drops the centre lock and restores the
                // unlocked icon.
                centerLocked = false;
                centralButton.setBackgroundResource(R.drawable.central_yes);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();

                    touchDownTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For example, a press at 1000 ms released at 1150 ms counts as a tap (150 <
                    // 200), while a release at 1250 ms is ignored.
                    touchUpTime = System.currentTimeMillis();
                    // a short tap hands the press position to the overlay and toggles an area point
                    if (touchUpTime - touchDownTime < 200) {
                        mapOverlay.setOffset(touchDownX, touchDownY);
                        toggleAreaPoint(event.getX(), event.getY());
                    }
                }
                // Returning false leaves the event to the map view, so panning and pinch zoom
                // still work after this listener runs.
                return false;
            }


        });
        mapReady = true;

    }

    /**
     * Only the area-measure status changes the title: the area-survey label, plus " - " and the
     * border name when a border is selected. Any other status keeps the title already shown.
     */
    private void updateTitle() {
        switch (UIStatePar.mainStatus){
            case main_AreaMeasure : {
                String title = getString(R.string.PopupMenuItemAreaSurvey);
                Border border = BorderManager.getInstance().getSelected();
                if (border != null)
                    title += " - " + border.getName();
                getActionBar().setTitle(title);
                break;
            }
        }
    }

    private void closeActivity()
    {
        finish();
    }

    /**
     * Runs when the retained task reports completion. A pending centre lock is used once: the map
     * centre moves to the solved latitude and longitude and the lock is cleared. The map is
     * redrawn either way.
     */
    @Override
    public void onDone(Boolean success) {
        if (centerLocked) {
            centerLocked = false;
            centralButton.setBackgroundResource(R.drawable.central_yes);
            mapView.getController().setCenter(new GeoPoint(LocationTracker.getInstance().getSolvedLat(), LocationTracker.getInstance().getSolvedLon()));
        }
        if (mapView != null)
        {
            mapView.invalidate();
        }
    }

    /**
     * Both the back key and the home menu item reach this through closeActivity. The borders are
     * saved before being hidden, and the area overlay is emptied before the activity closes.
     */
    @Override
    public void finish() {
        BorderManager.getInstance().saveFile();
        BorderManager.getInstance().setVisible(false);
        AreaMeasureOverlay.getInstance().clearPoints();
        super.finish();
    }

    /**
     * Any returning result ends the whole process if no project is open. After the settings
     * screen, the zoom buttons and map are refreshed only when the preferences report a change,
     * while screen-on and orientation are reapplied every time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!ProjectManager.getInstance().isProjectOpen())
        {
            System.exit(0);
            return;
        }

        if (requestCode == ControlDataSourceGlobalUtil.REQUEST_CODE_SETTINGS) {
            if (AppPreferences.getInstance(null).consumeSettingsChanged())
            {
                int visibility = AppPreferences.getInstance(this).isShowZoom() ? View.VISIBLE : View.INVISIBLE;
                zoomInButton.setVisibility(visibility);
                zoomOutButton.setVisibility(visibility);
                mapView.invalidate();
            }

            ControlDataSourceGlobalUtil.setKeepScreenOn(this,
                    AppPreferences.getInstance(this).isKeepScreenOn());
            ControlDataSourceGlobalUtil.setScreenOrientation(this,
                    AppPreferences.getInstance(this).getScreenRotateStatus());

        }
    }

    /**
     * Dispatches by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottomBtn4) {
            Intent intent = new Intent(this,
                    SurveyMearsurePointManagerPageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_100_0,
                    R.anim.push_left_0_n100);
        } else if (id == R.id.buttonMainUIMapCentralYes) {
            // The centre button only flips the lock and its icon. The map actually moves in the
            // next onDone.
            centerLocked = !centerLocked;
            if (centerLocked) {
                centralButton.setBackgroundResource(R.drawable.central_no);
            } else {
                centralButton.setBackgroundResource(R.drawable.central_yes);
            }
        } else if (id == R.id.controlZoomIn) {
            mapView.getController().zoomIn();
        } else if (id == R.id.controlZoomOut) {
            mapView.getController().zoomOut();
        } else if (id == R.id.buttonZoomAll) {
            // Zoom-all delegates to the map view's highlightSelection.
            mapView.highlightSelection();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
    }

    /**
     * Returns true for every key, so the default Activity key handling is never reached.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shortcut keys get the first chance. A handled key returns true.
        if (ShortcutKeyManager.getInstance().onKeyEvent(keyCode, event))
            return true;

        // Back closes the screen only on its first press, not on auto-repeat events while held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeActivity();
        }
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeActivity();
        } else  if (id == R.id.itemGpsInfo) {
            // GNSS info opens only while the device commander reports SUCCESS. Otherwise the item
            // is consumed with no visible effect.
            if (TopDeviceManager.getInstance(this).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS)
                return true;
            Intent intent = new Intent(this, SettingPageGnssInfoActivity2.class);
            // Asks the GNSS info screen for notification-driven updates.
            intent.putExtra("IsNotificationUpdate", true);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_100_0,
                    R.anim.push_left_0_n100);
        } else if (id == R.id.itemCoordinateSystem) {
            Intent intent = new Intent(this,
                    ProjectPageManagePropertiesActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_100_0,
                    R.anim.push_left_0_n100);
        }
        return true;
    }

    /**
     * Consumes touches that reach the activity itself. Map touches are handled by the listener set
     * in initMapView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * initMapView runs before initViews. This works because the touch listener reads centralButton
     * only when a touch arrives, after initViews has set it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_map);
        getActionBar().setTitle(R.string.MianBottomShowTool);
        initMapView();
        initViews();
        bindClickListeners();
        updateZoomButtonsVisibility();
        // Closes any open stakeout session on entry.
        StakeoutManager.getInstance().close();

        // The fragment has no UI and is added under a tag. It is kept in collectTaskFragment so
        // onResume and onPause can restart and reset it.
        RetainedTaskFragment taskFragment = collectTaskFragment = new RetainedTaskFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(taskFragment, "CollectTaskFragment");
        fragmentTransaction.commit();
        // Starts the task with this activity as the completion listener and a value of 1000.
        taskFragment.start(this, Long.valueOf(1000));

        SurveyDataManager.getInstance(null).setDrawEnabled(true);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Restarts the task with the same value as onCreate, after onPause reset it. The title is
     * refreshed so it shows the border currently selected.
     */
    @Override
    protected void onResume() {
        updateTitle();
        collectTaskFragment.start(this, Long.valueOf(1000));
        mapView.onResume();
        super.onResume();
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
     * Mirrors onResume: the task is reset and the map paused here, and both are restarted there.
     */
    @Override
    protected void onPause() {
        collectTaskFragment.reset();
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inflates the menu whose items onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_title_menu_map, menu);
        return true;
    }

    @Override
    public void onDismiss() {
    }
}
