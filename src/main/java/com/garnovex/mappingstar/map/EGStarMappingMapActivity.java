/*
 * Runs the map screen for collecting and editing surveyed features: a map with an overlay view, a
 * code picker with search, switchable action bars and a GNSS status strip. onCreate wires the map,
 * the bottom controls, the collect controller and a retained fragment whose onDone callback
 * refreshes position, signal and status text on a 1000 ms period. Feature drawing goes through the
 * MapFeatureManager and ActionManager2 singletons. Those singletons get the overlay view, and the
 * Handler published in GeometryCalc.handler turns what-codes into action-bar layouts, tips and
 * toasts. Collection starts from the collect button or the shortcut save key and is routed by the
 * saved collect mode. finish stops collection, tears the shared singletons down and saves project
 * and map state before the activity closes.
 */
package com.garnovex.mappingstar.map;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListPopupWindow;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basic.mearsure.StakeoutSurveyPointSaver;
import com.garnovex.basic.project.ProjectPageManagePropertiesActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.CollectController;
import com.garnovex.basiccommon.CollectStateListener;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PageController;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.cassdb.CASS_WORKDEFDao;
import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.CassMenuEntry;
import com.garnovex.cassdb.SYS_WORKDEFDao;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.LevelView;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.database.CassRecentlyUsedItem;
import com.garnovex.draw.AreaMeasureOverlay;
import com.garnovex.draw.CompassMapController;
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
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.collect.CollectTool;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.common.MapConfig;
import com.garnovex.model.ShortcutKeyManager;
import com.garnovex.model.ShortcutListener;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.stakeout.Border;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.stakeout.SurfaceFeatureSurveyManager;
import com.garnovex.util.CassMenuFirstLevelItem;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;

public class EGStarMappingMapActivity extends CustomActivity implements

        Handler.Callback,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        PopupWindow.OnDismissListener,
        SelectDialogFragment.OnSelectListener,
        RetainedTaskFragment.DoneListener,
        ActionManager.TipListener {

    /**
     * Only one of these four bars is meant to show at a time; handleMessage codes 100, 101, 102
     * and 103 pick which one is visible. initTopBar hides all but the normal bar at start.
     */
    private View collectActionBar;
    private View editActionBar;
    private View sureCancelActionBar;
    private View normalActionBar;

    /**
     * Overlay drawn above mapView. It is bound to MapFeatureManager and ActionManager2 in
     * initTopBar, and the map listener invalidates it on every scroll and zoom so it is redrawn
     * with the map.
     */
    private ScrollZoomView scrollZoomView;

    /**
     * The collect state listener enables and disables these five buttons as a group; index 1 is
     * the one button handled on its own.
     */
    private Button[] bottomButtons;
    private Spinner[] bottomSpinners;
    /**
     * Cleared by onDone whenever the receiver has no valid fix.
     */
    private TextView[] bottomTexts;

    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;

    private Button centralButton;

    private ImageButton historyButton;
    private Button attributeButton;
    private ImageButton continueCollectButton;

    private ImageButton rightBarButton;

    private LevelView levelView;

    /**
     * Assigned twice: initBottomViews finds it in the activity layout, then initStatuePages
     * replaces it with the icon on status page one. From then on, signal level and blinking
     * updates land on that status page.
     */
    private ImageView signalImage;

    /**
     * Built on the first updateSignalAnimation call and reused afterwards; its identity is
     * compared with the view's current animation to tell whether blinking is already running.
     */
    private Animation signalAnimation;

    private TextView radioStationText;

    private TextView levelViewText;

    private View tipsBar;
    private View searchLayout;
    private TextView statusText;
    private TextView actionTipsText;

    private ListPopupWindow searchPopup;
    private EditText searchEdit;
    private ArrayAdapter<String> searchAdapter;
    private ArrayList<SysWorkDef> searchResults;

    private TextView actionTipsView;

    private Handler handler;

    private ImageView calculateAreaButton;
    private ImageButton cassListButton;

    /**
     * The two status pages shown by statuePagerAdapter; the info text arrays below point into
     * these inflated views.
     */
    private View[] statuePages;
    private TextView[] pageOneInfoTexts;
    private TextView[] pageTwoInfoTexts;

    /**
     * Read once in initBottomViews and checked by onEventMainThread. onResume rereads the same
     * preference on its own to decide the level view's visibility and whether to listen to
     * sensors.
     */
    private boolean levelViewEnabled;

    private TextView codeText;
    private ListPopupWindow codePopup;

    /**
     * Filled in the background by loadWorkDefs together with codeNames. The same position picks a
     * definition here and its label there, which selectWorkDef relies on when it writes codeText.
     */
    private ArrayList<SysWorkDef> workDefList;

    private SurveyMainHelper controlHelper = null;
    private CollectController dataController = null;

    private RetainedTaskFragment collectTaskFragment;

    /**
     * Set once a touch gesture drags more than 10 px or adds a second pointer, and cleared on
     * ACTION_UP, so only a still, single-finger touch counts as a tap.
     */
    private boolean touchMoved;

    /**
     * Latest accelerometer reading, replaced by a copy of each new sensor event so the event's own
     * array is not kept.
     */
    private float[] accelerometerValues = new float[3];

    /**
     * Latest magnetic field reading, kept the same way as the accelerometer values.
     */
    private float[] magneticValues = new float[3];

    /**
     * 3x3 rotation matrix stored row by row in 9 floats, recomputed on every sensor event.
     */
    private float[] rotationMatrix = new float[9];

    /**
     * Azimuth, pitch and roll in radians as written by SensorManager.getOrientation.
     */
    private float[] orientationAngles = new float[3];

    private Sensor accelerometerSensor;

    private Sensor magneticSensor;

    private SensorManager sensorManager;

    private SensorOrientationListener orientationListener;

    /**
     * Set by the central button and used up by the next onDone tick, which centres the map on the
     * solved position once and clears it; any map touch also clears it.
     */
    private boolean centralMode = false;

    /**
     * 0 collects immediately, 1 collects immediately or indirectly depending on collectSubMode, 2
     * collects smoothly; any other value makes onCollectClicked do nothing. Reloaded from the
     * project config in updateZoomVisibility and after request code 100.
     */
    private int collectMode = 0;

    /**
     * Only consulted when collectMode is 1, where a value of 1 means immediate collection and
     * anything else indirect.
     */
    private int collectSubMode = 0;

    /**
     * Auto-survey settings; onAutoCollectStopped writes the current survey item count into it.
     */
    private ProjectConfig.AutoSurveyConfig collectConfig;

    private CompassMapController compassController = null;

    /**
     * Toggled by the area button; each toggle is copied into the static
     * MapConfig.calculateAreaMode.
     */
    private boolean calculateAreaMode = false;

    /**
     * Backing list of codeAdapter. The adapter shows whatever this list holds, so items appended
     * in the background appear once notifyDataSetChanged runs on the main thread.
     */
    ArrayList<String> codeNames = new ArrayList<>();

    private ArrayAdapter<String> codeAdapter;

    /**
     * Rebuilt by each showRecentlyUsed call; entry i is row i of the recently-used dialog.
     */
    private ArrayList<SysWorkDef> recentWorkDefs;

    private SouthMapView mapView = null;

    /**
     * Loads the feature codes off the main thread behind a progress dialog. onPreExecute runs
     * inside execute, so the dialog shows at once; the result is applied later on the main thread.
     */
    private void loadCollectData() {
        new AsyncTask<String, Object, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The surface feature sync runs only while the project's general settings are not
                // yet marked initialized; marking and saving afterwards keeps later launches from
                // syncing again.
                boolean clean = ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isInitialized();
                if (!clean) {
                    SurveyDataManager.getInstance(null).syncSurfaceFeatures();
                    ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().setInitialized(true);
                    ProjectConfigStore.getInstance().saveToDefault();
                }

                loadWorkDefs();

                return null;
            }

            @Override

            protected void onPostExecute(String s) {
                // onPostExecute is posted to the main thread, so it runs after onCreate has
                // returned and initTopBar has created codeAdapter, even though loadCollectData is
                // called first.
                codeAdapter.notifyDataSetChanged();

                progressDialog.dismiss();

                // Clears the feature session only after the code list is in place.
                MapFeatureManager.getInstance().resetSession();
            }

            private ProgressDialog progressDialog;

            @Override

            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(EGStarMappingMapActivity.this, "", "Loading...");
            }
        }.execute("");
    }

    private void onMapTapped(float x, float y) {

    }

    /**
     * Precondition: index is a valid position in workDefList and codeNames. With no object being
     * drawn, the new code starts drawing straight away. Otherwise, choosing the code already in
     * use does nothing, and a different code asks whether to go back, suspend the current object
     * or drop it.
     */
    private void selectWorkDef(final int index) {
        final SysWorkDef workDef = workDefList.get(index);

        if (MapFeatureManager.getInstance().getCurrentAction() == null) {
            // Ends any tool action in ActionManager2 before drawing starts so the two managers
            // don't act on the same touches.
            ActionManager2.getInstance().finishAction();
            MapFeatureManager.getInstance().startDrawing(workDef);
            codeText.setText(codeNames.get(index));
        } else {
            SysWorkDef currentWorkDef = MapFeatureManager.getInstance().getCurrentFeature().getAttribute();

            // Comparing user codes means choosing the same code again, from the popup, search or
            // history, leaves the object in progress untouched.
            if (currentWorkDef != null && currentWorkDef.getUserCode().equals(workDef.getUserCode())) {
                return;
            }

            final CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);

            builder.setTitleId(R.string.global_tip);

            View view = View.inflate(this, R.layout.dialog_mapping_cancel_current_collect, null);

            TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);

            Button btnReturn = (Button) view.findViewById(R.id.btnReturn);
            Button btnSuspend = (Button) view.findViewById(R.id.btnSuspend);
            Button btnSure = (Button) view.findViewById(R.id.btnSure);

            tvMessage.setText(R.string.TipsSureCancelCurrentCollectObject);
            builder.setEmbeddedView(view);

            final AlertDialog dialog = builder.create();

            btnReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Return only closes the dialog; the current object and the shown code stay as
                    // they were.
                    dialog.dismiss();

                }
            });

            // Suspend keeps the current object in MapFeatureManager's suspended list, where
            // showSuspendList can resume it. The sure button instead drops it through
            // resetSession. In both paths the pending action is finished before the code changes.
            btnSuspend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionManager2.getInstance().finishAction();
                    codeText.setText(codeNames.get(index));
                    MapFeatureManager.getInstance().suspendAction();
                    MapFeatureManager.getInstance().startDrawing(workDef);
                    dialog.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionManager2.getInstance().finishAction();
                    codeText.setText(codeNames.get(index));
                    MapFeatureManager.getInstance().resetSession();
                    MapFeatureManager.getInstance().startDrawing(workDef);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * When blinking is true, a blinking icon is shown; otherwise any blinking is stopped. The animation
     * fades alpha from 1 to 0 over 500 ms and then reverses, so one full fade out and back in
     * takes 1000 ms and repeats forever.
     */
    private void updateSignalAnimation(boolean blinking) {
        // The animation is created once and reused, so the identity check below can tell whether
        // the icon is already blinking.
        if (signalAnimation == null) {
            signalAnimation = new AlphaAnimation(1, 0);
            signalAnimation.setDuration(500);
            signalAnimation.setInterpolator(new LinearInterpolator());
            signalAnimation.setRepeatCount(Animation.INFINITE);
            signalAnimation.setRepeatMode(Animation.REVERSE);
        }

        // onDone calls this every tick. Starting only when another animation is attached stops the
        // fade from restarting each second, and clearing only our own animation leaves other
        // animations alone.
        if (signalImage != null && blinking) {
            if (signalImage.getAnimation() != signalAnimation) {
                signalImage.setBackgroundResource(R.drawable.signal1);
                signalImage.startAnimation(signalAnimation);
            }
        } else if (signalImage != null && signalImage.getAnimation() == signalAnimation) {
            signalImage.setBackgroundResource(R.drawable.signal_0);
            signalImage.clearAnimation();
        }
    }

    private void loadWorkDefs() {

        workDefList = CassDataManager.getInstance().getWorkDefs();

        codeNames.addAll(CassDataManager.getInstance().getLabels());
    }

    /**
     * Maps the value onDone passes in (the tracker's diff age) to a bar image. 1 to 3 show
     * signal_5; other values become 8 minus the value. For example 6 gives 2 and signal_2, 7 gives
     * 1 and signal_1, while 0 gives 8 and 9 gives -1, both falling to signal_0.
     */
    private void updateSignalLevel(int level) {
        if (level >= 1 && level <= 3) {
            level = 5;

            signalImage.setImageResource(R.drawable.signal_5);
        } else {
            level = 8 - level;
        }

        switch (level) {
            case 1:
                signalImage.setImageResource(R.drawable.signal_1);
                break;
            case 2:
                signalImage.setImageResource(R.drawable.signal_2);
                break;
            case 3:
                signalImage.setImageResource(R.drawable.signal_3);
                break;
            case 4:
                signalImage.setImageResource(R.drawable.signal_4);
                break;
            case 5:
                signalImage.setImageResource(R.drawable.signal_5);
                break;
            default:
                signalImage.setImageResource(R.drawable.signal_0);
                break;
        }
    }

    /**
     * Searches the loaded codes by text and shows matches in a popup under the search box. The
     * popup, adapter and result list are made on the first call and reused. searchResults and the
     * adapter rows share positions, so a clicked row maps back to its definition and then to its
     * full-list index.
     */
    private void searchWorkDefs(String text) {
        if (searchPopup == null) {
            searchPopup = new ListPopupWindow(this);

            searchPopup.setAnchorView(searchEdit);
            searchPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            searchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
            searchPopup.setAdapter(searchAdapter);

            searchResults = new ArrayList<>();

            searchPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    SysWorkDef sysWorkDef = searchResults.get(index);

                    int fullIndex = workDefList.indexOf(sysWorkDef);

                    selectWorkDef(fullIndex);

                    searchPopup.dismiss();
                }
            });
        }

        // Empty text just closes the popup and starts no search.
        if (text.isEmpty()) {
            searchPopup.dismiss();
        } else {
            new AsyncTask<String, Object, ArrayList<String>>() {
                @Override
                protected ArrayList<String> doInBackground(String... params) {
                    searchResults.clear();

                    for (SysWorkDef workDef : workDefList) {
                        // A definition matches if its user name contains the text as typed, its
                        // CAD layer contains the text upper-cased, or its user code as a string
                        // contains it. For example "ab" matches a layer "XABY" but only a name
                        // with lowercase "ab".
                        if ((workDef.getUserName() != null && workDef.getUserName().contains(params[0])) || (workDef.getCadLayer() != null && workDef.getCadLayer().contains(params[0].toUpperCase())) || String.valueOf(workDef.getUserCode()).contains(params[0])) {
                            searchResults.add(workDef);
                        }
                    }

                    ArrayList<String> list = new ArrayList<String>();

                    for (SysWorkDef workDef : searchResults) {
                        // The level shown in each row comes from the CASS menu entry with the same
                        // code; with no entry, a new empty entry supplies its default level.
                        CassMenuEntry menuEntry = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder()
                                .where(CASS_WORKDEFDao.Properties.code.eq(workDef.getUserCode()))
                                .unique();

                        if (menuEntry == null) {
                            menuEntry = new CassMenuEntry();
                        }

                        // Row text is name-level-layer-code; showSuspendList and showRecentlyUsed
                        // add draw type and code to the same format.
                        String row = workDef.getUserName() + "-" + menuEntry.getLevel() + "-" + workDef.getCadLayer() + "-" + workDef.getUserCode();

                        list.add(row);
                    }

                    return list;
                }

                @Override

                protected void onPostExecute(ArrayList<String> list) {
                    dismissLoading();
                    searchAdapter.clear();
                    searchAdapter.addAll(list);

                    searchAdapter.notifyDataSetChanged();

                    // Mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED, so showing the list does not
                    // depend on the soft keyboard.
                    searchPopup.setInputMethodMode(2);
                    searchPopup.show();
                }

                @Override

                protected void onPreExecute() {
                    // The loading indicator shown here is dismissed at the start of onPostExecute.
                    showLoading(0, 2131559526L);
                }
            }.execute(text);
        }
    }

    /**
     * Must run after initMapView, because the overlay is handed mapView here and the managers are
     * bound to that overlay.
     */
    private void initTopBar() {
        tipsBar = findViewById(R.id.layoutTipsBar);
        searchLayout = findViewById(R.id.layoutSearch);
        actionTipsView = (TextView) findViewById(R.id.tvActionTips);
        statusText = (TextView) findViewById(R.id.tvStatus);

        scrollZoomView = (ScrollZoomView) findViewById(R.id.scrollZoomView);
        scrollZoomView.setMapView(mapView);
        MapFeatureManager.getInstance().setMapView(scrollZoomView);
        ActionManager2.getInstance().bindView(scrollZoomView);

        codeText = (TextView) findViewById(R.id.tvCode);
        codePopup = new ListPopupWindow(this);

        // The adapter wraps codeNames itself rather than a copy, so later additions to codeNames
        // reach the popup.
        codeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, codeNames);
        codePopup.setAdapter(codeAdapter);
        codePopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.spinner_dropdown_background));

        codePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectWorkDef(position);
                codePopup.dismiss();
            }
        });

        codePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        codePopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        codePopup.setAnchorView(findViewById(R.id.layoutCode));

        // setDropDownGravity exists only from API 19, so older devices keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            codePopup.setDropDownGravity(Gravity.END);
        }

        searchEdit = (EditText) findViewById(R.id.edtSearch);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only key events carrying Enter start a search; IME actions without a key event
                // are ignored. Returning false lets the text view go on with its normal handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    searchWorkDefs(searchEdit.getText().toString());
                }

                return false;
            }
        });

        collectActionBar = findViewById(R.id.layoutCollectActionBar);
        editActionBar = findViewById(R.id.layoutEditActionBar);
        normalActionBar = findViewById(R.id.layoutNormalActionBar);
        sureCancelActionBar = findViewById(R.id.layoutSureCancelActionBar);

        // The normal action bar keeps its layout visibility, so the screen starts in the idle
        // layout.
        collectActionBar.setVisibility(View.GONE);
        editActionBar.setVisibility(View.GONE);
        sureCancelActionBar.setVisibility(View.GONE);
    }

    private void initBottomViews() {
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

        bottomTexts = new TextView[4];
        bottomTexts[0] = (TextView) findViewById(R.id.textViewBottom1);
        bottomTexts[1] = (TextView) findViewById(R.id.textViewBottom2);
        bottomTexts[2] = (TextView) findViewById(R.id.textViewBottom3);
        bottomTexts[3] = (TextView) findViewById(R.id.textViewBottom4);

        zoomInButton = (ImageButton) findViewById(R.id.controlZoomIn);
        zoomOutButton = (ImageButton) findViewById(R.id.controlZoomOut);

        centralButton = (Button) findViewById(R.id.buttonMainUIMapCentralYes);
        centralButton.setBackgroundResource(R.drawable.central_yes);

        historyButton = (ImageButton) findViewById(R.id.btnHistory);

        continueCollectButton = (ImageButton) findViewById(R.id.btnContinueCollect);

        attributeButton = (Button) findViewById(R.id.btnAttribute);

        rightBarButton = (ImageButton) findViewById(R.id.btnShowRightBtnBar);

        levelView = (LevelView) findViewById(R.id.LevelView);

        // The user-level preference decides both this flag and whether the bubble level shows.
        levelViewEnabled = AppPreferences.getInstance(this).isUserLevel();

        levelView.setVisibility(levelViewEnabled ? View.VISIBLE : View.GONE);

        signalImage = (ImageView) findViewById(R.id.signalRTXImageView);

        radioStationText = (TextView) findViewById(R.id.textViewRadioStation);

        levelViewText = (TextView) findViewById(R.id.textViewLevelView);

        actionTipsText = (TextView) findViewById(R.id.tvActionTips);

        calculateAreaButton = (ImageView) findViewById(R.id.btnCalculateAreaMode);
        // The button's selected state starts from the static MapConfig value, which can outlive
        // this activity.
        calculateAreaButton.setSelected(MapConfig.calculateAreaMode);

        cassListButton = (ImageButton) findViewById(R.id.btnCassList);

        // Called last, so its signalImage lookup replaces the one found above.
        initStatuePages();
    }

    private void initStatuePages() {
        statuePages = new View[2];

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Page one keeps its signal icon and becomes the target for signal updates.
        statuePages[0] = layoutInflater.inflate(R.layout.activity_egstar_main_statue_1, null, true);

        pageOneInfoTexts = new TextView[6];
        pageOneInfoTexts[0] = (TextView) statuePages[0].findViewById(R.id.textViewInfo1);
        pageOneInfoTexts[1] = (TextView) statuePages[0].findViewById(R.id.textViewInfo2);
        pageOneInfoTexts[2] = (TextView) statuePages[0].findViewById(R.id.textViewInfo3);
        pageOneInfoTexts[3] = (TextView) statuePages[0].findViewById(R.id.textViewInfo4);
        pageOneInfoTexts[4] = (TextView) statuePages[0].findViewById(R.id.textViewInfo5);
        pageOneInfoTexts[5] = (TextView) statuePages[0].findViewById(R.id.textViewInfo6);
        signalImage = (ImageView) statuePages[0].findViewById(R.id.signalRTXImageView);

        // Page two inflates the same layout with its own info texts; its signal icon is hidden
        // below so only page one shows the signal.
        statuePages[1] = layoutInflater.inflate(R.layout.activity_egstar_main_statue_1, null, false);

        pageTwoInfoTexts = new TextView[6];
        pageTwoInfoTexts[0] = (TextView) statuePages[1].findViewById(R.id.textViewInfo1);
        pageTwoInfoTexts[1] = (TextView) statuePages[1].findViewById(R.id.textViewInfo2);
        pageTwoInfoTexts[2] = (TextView) statuePages[1].findViewById(R.id.textViewInfo3);
        pageTwoInfoTexts[3] = (TextView) statuePages[1].findViewById(R.id.textViewInfo4);
        pageTwoInfoTexts[4] = (TextView) statuePages[1].findViewById(R.id.textViewInfo5);
        pageTwoInfoTexts[5] = (TextView) statuePages[1].findViewById(R.id.textViewInfo6);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerStatue);

        View signalView = statuePages[1].findViewById(R.id.signalRTXImageView);
        signalView.setVisibility(View.GONE);

        viewPager.setAdapter(statuePagerAdapter);

        // Consuming every touch means the pager's own touch handling never runs, so the user
        // cannot swipe between the two pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Routes these controls to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        for (Button button : bottomButtons) {
            button.setOnClickListener(this);
        }

        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        centralButton.setOnClickListener(this);

        calculateAreaButton.setOnClickListener(this);

        historyButton.setOnClickListener(this);

        continueCollectButton.setOnClickListener(this);

        cassListButton.setOnClickListener(this);

        rightBarButton.setOnClickListener(this);
    }

    private void updateZoomVisibility() {
        final boolean showZoomCtrl = AppPreferences.getInstance(this).isShowZoom();
        // INVISIBLE rather than GONE keeps the zoom buttons' space in the layout when hidden.
        int visibility = showZoomCtrl ? View.VISIBLE : View.INVISIBLE;
        zoomInButton.setVisibility(visibility);
        zoomOutButton.setVisibility(visibility);
        // Also reloads the collect modes from the project config, so onCollectClicked uses the
        // saved values.
        collectMode = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectMode();
        collectSubMode = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectSubMode();
    }

    /**
     * Puts the shared static UI state into surface feature survey with immediate collection, the
     * state updateTitle and the collect paths read.
     */
    private void initCollectMode() {
        UIStatePar.mainStatus = UIStatePar.main_status.main_SurfaceFeatureSurvey;
        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;
    }

    /**
     * Installs a stakeout point saver as the current page controller and makes it the collect
     * controller's result handler; needs dataController, which onCreate sets before calling this.
     */
    private void initCoordinateHelper() {
        PageController controller = PageController.setCurrentController(new StakeoutSurveyPointSaver(this));

        dataController.setResultHandler(controller);
    }

    /**
     * The shortcut save key runs the same path as the collect button; the stakeout previous and
     * next keys do nothing on this screen. finish removes the listener again.
     */
    private void registerCollectCallback() {
        ShortcutKeyManager.getInstance().setListener(new ShortcutListener() {

            @Override
            public void onStakePrePoint() {
            }

            @Override
            public void onStakeNextPoint() {
            }

            @Override
            public void onSavePoint() {
                onCollectClicked();
            }
        });
    }

    private void initMapView() {
        mapView = (SouthMapView) findViewById(R.id.SouthMapView);

        // View.setBackground exists only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            mapView.setBackground(new ColorDrawable(Color.GRAY));
        }

        compassController = new CompassMapController();
        compassController.initMap(mapView, this);

        // Places the map at its starting position before the listeners below are attached.
        compassController.applyInitialPosition(this, mapView, true);

        // Both callbacks redraw the overlay so it follows the map, and return false so other
        // listeners still see the event.
        mapView.addMapListener(new MapListener() {

            @Override
            public boolean onScroll(ScrollEvent scrollEvent) {
                scrollZoomView.invalidate();

                return false;
            }

            @Override
            public boolean onZoom(ZoomEvent zoomEvent) {
                scrollZoomView.invalidate();

                return false;
            }
        });

        mapView.setFocusable(true);
        mapView.setFocusableInTouchMode(true);

        // Any touch on the map stops following the position and resets the centre button icon,
        // then the events are sorted into taps and drags.
        mapView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mapView.requestFocus();

                centralMode = false;
                centralButton.setBackgroundResource(R.drawable.central_yes);

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if (event.getPointerCount() > 1) {
                            touchMoved = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Compares the current point with the down point. For example, down at
                        // (100,100) and move to (106,108) is 10 px, still a tap; (107,108) is
                        // about 10.6 px and counts as a drag.
                        double distance = MeasureUtils.distance2d(downX, downY, event.getX(), event.getY());

                        if (distance > 10) {
                            touchMoved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!touchMoved) {
                            onMapTapped(event.getX(), event.getY());
                        }
                        // Reset after every lift so the next gesture starts as a tap.
                        touchMoved = false;
                        break;
                }

                // Returning false lets the map still pan and zoom with the same events.
                return false;
            }
        });
    }

    /**
     * Fixed two-page adapter over statuePages: each page view is its own key, added to the pager
     * when shown and removed when dropped.
     */
    PagerAdapter statuePagerAdapter = new PagerAdapter() {
        @Override

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override

        public int getCount() {
            return 2;
        }

        @Override

        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(statuePages[position]);

            return statuePages[position];
        }

        @Override

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Every touch that reaches the activity is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;
    }

    boolean initialized = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    private void refreshOverlays() {

    }

    /**
     * Only the area measure status changes the title, adding the selected border's name when one
     * is selected; every other status keeps the title set in onCreate.
     */
    private void updateTitle() {
        switch (UIStatePar.mainStatus) {

            case main_AreaMeasure:
                String title = getString(R.string.PopupMenuItemAreaSurvey);

                Border border = BorderManager.getInstance().getSelected();

                if (border != null) {
                    title += " - " + border.getName();
                }

                getActionBar().setTitle(title);
                break;
            default:
                break;
        }
    }

    /**
     * Each start method records the collect type in the shared UI state before asking the collect
     * controller to start, so handlers of the result see the right type.
     */
    private void startImmediateCollect() {
        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;

        dataController.startImmediateCollect();
    }

    private void startSmoothCollect() {
        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_smooth;

        // Smooth collection uses the smoothing count from the project's save settings.
        dataController.startSmoothCollect(ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
    }

    private void startIndirectCollect() {
        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_indirect;

        dataController.startIndirectCollect();
    }

    /**
     * Does nothing unless the registration check passes, then picks the collect method from
     * collectMode and collectSubMode; modes outside 0 to 2 start nothing.
     */
    private void onCollectClicked() {
        if (!controlHelper.checkRegistration(this)) {
            return;
        }

        switch (collectMode) {
            case 0:
                startImmediateCollect();
                break;
            case 1:

                if (collectSubMode == 1) {
                    startImmediateCollect();
                } else {
                    startIndirectCollect();
                }

                break;
            case 2:
                startSmoothCollect();
                break;
        }
    }

    /**
     * Lists suspended objects; choosing one resumes it by its position in the suspended list and
     * closes the dialog. With none suspended a message is shown and no dialog opens.
     */
    private void showSuspendList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int count = MapFeatureManager.getInstance().getSuspendedActions().size();

        if (count == 0) {
            showMessage(R.string.SuspendListEmpty);

            return;
        } else {
            String[] items = new String[count];

            for (int i = 0; i < items.length; i++) {
                CollectTool tool = MapFeatureManager.getInstance().getSuspendedActions().get(i);
                SysWorkDef workDef = tool.getFeature().getAttribute();

                CassMenuEntry menuEntry = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder()
                        .where(CASS_WORKDEFDao.Properties.code.eq(workDef.getUserCode()))
                        .unique();

                if (menuEntry == null) {
                    menuEntry = new CassMenuEntry();
                }

                items[i] = workDef.getUserName() + "-" + menuEntry.getLevel() + "-" + workDef.getCadLayer() + "-" + workDef.getUserCode() + "-" + workDef.getDrawType() + "-" + workDef.getCode();
            }

            // No row starts checked (-1), and the dialog row index equals the suspended list index
            // passed to resumeAction.
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MapFeatureManager.getInstance().resumeAction(which);

                    dialog.dismiss();
                }
            });
        }

        builder.show();
    }

    /**
     * Lists recently used codes in the reverse of the order loadAll returns them. A code with no
     * CASS menu entry is skipped in both lists, so recentWorkDefs stays aligned with the dialog
     * rows that onItemSelected indexes.
     */
    private void showRecentlyUsed() {
        List<CassRecentlyUsedItem> list = SurveyDataManager.getInstance(this).getCassRecentlyUsedItemDao().loadAll();

        Collections.reverse(list);

        recentWorkDefs = new ArrayList<>();

        ArrayList<String> items = new ArrayList<String>();

        for (CassRecentlyUsedItem item : list) {
            SysWorkDef workDef = CassDataManager.getInstance().getSysWorkDefDao().queryBuilder()
                    .where(SYS_WORKDEFDao.Properties.code.eq(item.getCode()))
                    .unique();

            if (workDef == null) {
                continue;
            }

            CassMenuEntry menuEntry = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder()
                    .where(CASS_WORKDEFDao.Properties.code.eq(workDef.getUserCode()))
                    .unique();

            if (menuEntry == null) {
                continue;
            }

            recentWorkDefs.add(workDef);

            items.add(workDef.getUserName() + "-" + menuEntry.getLevel() + "-" + workDef.getCadLayer() + "-" + workDef.getUserCode() + "-" + workDef.getDrawType() + "-" + workDef.getCode());
        }

        // Opens the picker with no row preselected; onItemSelected receives the chosen position.
        SelectDialogFragment fragment = SelectDialogFragment.newInstance(getString(R.string.tv_recently_use), items, -1, 100);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Restarts the tick that onPause reset, and starts sensor listening only when the bubble level
     * preference is on. super.onResume runs last, after the map and overlay are refreshed.
     */
    @Override
    protected void onResume() {
        updateTitle();

        collectTaskFragment.start(this, 1000L);

        boolean isShowBubble = AppPreferences.getInstance(this).isUserLevel();

        if (isShowBubble) {
            // The sensor manager and listener are created once and reused across resumes; only the
            // registrations are repeated.
            if (sensorManager == null || orientationListener == null) {
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                orientationListener = new SensorOrientationListener();
            }

            levelView.setVisibility(View.VISIBLE);
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//取加速度感应器

            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); // 取得磁场传感器

            // Both sensors are needed because the rotation matrix is built from gravity and the
            // magnetic field together.
            sensorManager.registerListener(orientationListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(orientationListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            if (levelView != null) {
                levelView.setVisibility(View.GONE);
            }
        }

        mapView.onResume();
        scrollZoomView.invalidate();
        refreshOverlays();
        super.onResume();
    }

    /**
     * An unfinished or suspended object asks before finishing. Running smooth or auto collection
     * asks to stop it; that confirmation stops collection but keeps the screen open. Otherwise the
     * screen finishes at once.
     */
    private void confirmExit() {
        CustomAlertDialog.CustomAlertDialogBuilder builder;

        DialogInterface.OnClickListener clickListener;
        String sureBtnName;

        if (MapFeatureManager.getInstance().getCurrentAction() != null || MapFeatureManager.getInstance().getSuspendedActions().size() != 0) {
            builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            builder.setTitleText(getResources().getString(R.string.ProgramItemDialogTip));
            builder.setMessageId(R.string.TipsUncompletedObjectExit);
            sureBtnName = getResources().getString(R.string.ProgramItemDialogTipSure);
            clickListener = new DialogInterface.OnClickListener() {
                @Override

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
        } else if (dataController.isSmoothCollecting() || dataController.isAutoCollecting()) {
            // Confirming here only stops smooth and auto collection; a further exit request is
            // needed to leave.
            builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            builder.setTitleText(getResources().getString(R.string.ProgramItemDialogTip));
            builder.setMessageText(getResources().getString(R.string.titleExit2));
            sureBtnName = getResources().getString(R.string.ProgramItemDialogTipSure);
            clickListener = new DialogInterface.OnClickListener() {
                @Override

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    dataController.stopSmoothCollect();

                    dataController.stopAutoCollect();
                }
            };
        } else {
            finish();

            return;
        }

        builder.setPositiveButtonText(sureBtnName, clickListener);
        builder.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel), null);

        builder.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Sensors are only registered when the bubble level is on, so sensorManager can still be
        // null.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }

        // Stops the periodic onDone tick while the screen is not in front; onResume starts it
        // again.
        collectTaskFragment.reset();

        mapView.onPause();

        super.onPause();
    }

    @Override
    protected void onStop() {
        // Unregisters again so no sensor updates reach a stopped screen.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }

        super.onStop();
    }

    /**
     * Every exit path that calls finish (back, home, the exit dialog) passes through this
     * teardown. Collection is stopped before the project config is saved and before the controller
     * is released.
     */
    @Override
    public void finish() {
        scrollZoomView.clearMapView();

        MapFeatureManager.getInstance().shutdown();
        ActionManager.getInstance(null).reset();

        SurfaceFeatureSurveyManager.getInstance().save();
        SurfaceFeatureSurveyManager.getInstance().setVisible(false);
        SurfaceFeatureSurveyManager.getInstance().clearInstance();

        BorderManager.getInstance().clearBorders();
        BorderManager.getInstance().setVisible(false);

        AreaMeasureOverlay.getInstance().clearPoints();

        dataController.stopSmoothCollect();
        dataController.stopControlPointCollect();
        dataController.stopAutoCollect();
        ProjectConfigStore.getInstance().saveToDefault();

        dataController.release();

        ControlDataSourceGlobalUtil.currentActivity = null;

        ShortcutKeyManager.getInstance().setListener(null);

        // Saves the map centre and zoom while mapView is still intact, so the map can be restored
        // from preferences later.
        AppPreferences.getInstance(null).saveMapView(mapView.getMapCenter().getLatitude(), mapView.getMapCenter().getLongitude(), mapView.getZoomLevelDouble());

        MapFeatureManager.getInstance().destroy();
        // ActionManager2 and MapFeatureManager are released after the map state is saved, last
        // before the framework finish.
        ActionManager2.getInstance().release();

        super.finish();
    }

    /**
     * Matches the EventBus registration in onCreate. Clearing GeometryCalc.handler stops messages
     * reaching this screen's handler after it is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        GeometryCalc.handler = null;

        super.onDestroy();
    }

    /**
     * Dispatches by view id in two stages: the if chain handles the map and toolbar controls, the
     * switch below handles the action-bar buttons. The two id sets don't overlap, so a click runs
     * at most one branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCollect) {
            onCollectClicked();
        } else if (v.getId() == R.id.buttonMainUIMapCentralYes) {
            centralMode = !centralMode;

            centralButton.setBackgroundResource(centralMode ? R.drawable.central_no : R.drawable.central_yes);
        } else if (v.getId() == R.id.controlZoomIn) {
            mapView.getController().zoomIn();
        } else if (v.getId() == R.id.controlZoomOut) {
            mapView.getController().zoomOut();
        } else if (v.getId() == R.id.btnCalculateAreaMode) {
            calculateAreaMode = !calculateAreaMode;

            calculateAreaButton.setSelected(calculateAreaMode);

            MapConfig.calculateAreaMode = calculateAreaMode;
        } else if (v.getId() == R.id.btnHistory) {
            showRecentlyUsed();
        } else if (v.getId() == R.id.btnShowRightBtnBar) {
            // Selected means the right button bar is hidden; each click flips both the state and
            // the bar.
            if (rightBarButton.isSelected()) {
                rightBarButton.setSelected(false);

                findViewById(R.id.layoutRightBtnBar).setVisibility(View.VISIBLE);
            } else {
                rightBarButton.setSelected(true);

                findViewById(R.id.layoutRightBtnBar).setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btnCassList) {
            Intent intent = new Intent(this, SurfaceFeatureTypeSelectListActivity.class);

            // Request code 102 brings the chosen CASS item back to onActivityResult, which selects
            // its code.
            startActivityForResult(intent, 102);
        }

        // Intent is shared by the switch cases that open another screen.
        Intent intent;

        switch (v.getId()) {
            case R.id.btnCancelSelect:
                MapFeatureManager.getInstance().cancelSelection();

                break;
            case R.id.btnCopy:
                MapFeatureManager.getInstance().startCopy();

                break;
            case R.id.btnMove:
                MapFeatureManager.getInstance().startMove();

                break;
            case R.id.btnDelete:
                ActionManager2.getInstance().setActionType(ActionManager2.ActionType.ACTION_DELETE);

                break;
            case R.id.btnGeHe:
                MapFeatureManager.getInstance().closeCurve();

                break;
            case R.id.btnGeDian:
                MapFeatureManager.getInstance().startSinglePoint();

                break;
            case R.id.btnArc:
                MapFeatureManager.getInstance().startArc();

                break;
            case R.id.btnReverse:
                MapFeatureManager.getInstance().reverseAction();

                break;
            case R.id.btnCancel:
                MapFeatureManager.getInstance().cancelAction();

                break;
            case R.id.btnComplete:
                MapFeatureManager.getInstance().finishAction();

                break;
            case R.id.btnContinue:
                MapFeatureManager.getInstance().continueLine();

                break;
            case R.id.btnLabel:
                MapFeatureManager.getInstance().startPendingFeature();

                break;
            case R.id.btnSuspend:
                MapFeatureManager.getInstance().suspendAction();

                break;
            case R.id.btnClose:
                MapFeatureManager.getInstance().closeAction();

                break;
            case R.id.btnRollBack:
                MapFeatureManager.getInstance().undoAction();

                break;

            case R.id.btnSuspendList:
                showSuspendList();

                break;

            case R.id.btnClear:
                MapFeatureManager.getInstance().clearFeatures();

                scrollZoomView.postInvalidate();

                break;

            case R.id.btnSetting:
                intent = new Intent(this, MappingSettingActivity.class);
                startActivity(intent);

                break;

            case R.id.btnDistanceCalculate:
                ActionManager2.getInstance().setActionType(ActionManager2.ActionType.ACTION_SHOW_LENGTH);

                break;

            case R.id.btnSureAction:

                ActionManager2.getInstance().confirmAction();
                break;

            case R.id.btnCancelAction:
                ActionManager2.getInstance().finishAction();
                break;

            case R.id.btnCoordinateQuery:
                ActionManager2.getInstance().setActionType(ActionManager2.ActionType.ACTION_SHOW_COORDINATE);
                break;

            case R.id.layoutCode:
                // The popup is shown before the current code is selected in it; a code not in
                // codeNames gives position -1.
                codePopup.show();
                codePopup.setSelection(codeNames.indexOf(codeText.getText().toString()));
                break;

            case R.id.btnSearch:
                // Toggles the search box between shown and gone.
                searchLayout.setVisibility(searchLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;

            case R.id.btnZoomAll:
                scrollZoomView.fitToBounds();
                break;

            case R.id.btnAttribute:
                intent = new Intent(this, AttributeActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * Home asks to exit through confirmExit. GNSS info opens only while the receiver link reports
     * SUCCESS. Every path returns true, so the item is always treated as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            confirmExit();

            return true;
        } else if (id == R.id.itemGpsInfo) {
            Intent intent;

            ConnectListener.CommanderStatus connectStatus = TopDeviceManager.getInstance(this).getCommanderStatus();

            if (connectStatus != ConnectListener.CommanderStatus.SUCCESS) {
                return true;
            }

            intent = new Intent(this, SettingPageGnssInfoActivity2.class);
            intent.putExtra("IsNotificationUpdate", true);

            startActivity(intent);

            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

            return true;
        } else if (id == R.id.itemCoordinateSystem) {
            Intent intent = new Intent(this, ProjectPageManagePropertiesActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

            return true;
        } else if (id == R.id.itemSetting) {
            Intent intent = new Intent(this, MappingSettingActivity.class);
            startActivity(intent);

            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

            return true;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.template_title_menu_map2, menu);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen registers with EventBus itself, below.
        registerEventBus = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mapping_map);

        getActionBar().setTitle(R.string.PopupMenuItemSurfaceFeatureSurvey);

        // Publishes this activity globally for shared code; finish sets it back to null.
        ControlDataSourceGlobalUtil.currentActivity = this;

        ControlDataSourceGlobalUtil.serviceClass = this.getClass();

        controlHelper = SurveyMainHelper.getInstance(this);

        ActionManager.getInstance(this).setTipListener(this);

        dataController = CollectController.getInstance(this);
        // The collect controller reports collection state through collectStateListener to enable
        // and disable the bottom buttons.
        dataController.setUiCallback(collectStateListener);

        EventBus.getDefault().register(this);

        // Map first, then bottom controls, then listeners that use both, then collect mode and the
        // result handler, which need dataController from above.
        initMapView();
        initBottomViews();
        bindClickListeners();
        updateZoomVisibility();
        initCollectMode();
        registerCollectCallback();
        StakeoutManager.getInstance().refreshList();
        initCoordinateHelper();

        // The retained fragment drives onDone every 1000 ms. It is started here and restarted
        // in onResume, after onPause resets it.
        collectTaskFragment = new RetainedTaskFragment();
        // The fragment is added to the fragment manager before the tick is started.
        getFragmentManager().beginTransaction().add(collectTaskFragment, "CollectTaskFragment").commit();
        collectTaskFragment.start(this, 1000L);

        // Held so onAutoCollectStopped can write the record count into the project's auto-survey
        // settings.
        collectConfig = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey();

        SurfaceFeatureSurveyManager.getInstance().setVisible(true);

        handler = new Handler(this);

        // Shared code posts handleMessage what-codes through this static handler; onDestroy clears
        // it.
        GeometryCalc.handler = handler;

        // Started before initTopBar; its result is applied on the main thread only after onCreate
        // has finished.
        loadCollectData();

        initTopBar();
    }

    /**
     * Receives collection state changes from CollectController and reflects them in the bottom
     * buttons and the map.
     */
    CollectStateListener collectStateListener = new CollectStateListener() {
        private Toast toast = null;

        @Override
        public void showMessage(String message) {
            if (message != null && !message.isEmpty()) {
                // One toast is made and reused, so a new message replaces the text of the one on
                // screen instead of queueing another toast. Null or empty messages are ignored.
                if (toast == null) {
                    toast = Toast.makeText(controlHelper.getActivity(), "", Toast.LENGTH_SHORT);
                }

                if (toast == null) {
                    return;
                }

                toast.setText(message);
                toast.show();
            }
        }

        // While collecting, only the second bottom button stays enabled. onAutoCollectStopped reverses
        // this.
        @Override
        public void onAutoCollectStarted() {
            for (Button button : bottomButtons) {
                button.setEnabled(false);
            }

            bottomButtons[1].setEnabled(true);
        }

        @Override
        public void onAutoCollectStopped() {
            // Records how many survey items exist when auto collection stops, which becomes the
            // record count in the auto-survey config.
            collectConfig.setRecordCount(SurveyDataManager.getInstance(null).getSurveyItems().size());

            for (Button button : bottomButtons) {
                button.setEnabled(true);
            }

            // After auto collection every button is enabled except index 1, the reverse of the
            // started state.
            bottomButtons[1].setEnabled(false);
        }

        @Override
        public void onSmoothCollectStarted() {
            for (Button button : bottomButtons) {
                button.setEnabled(false);
            }
        }

        @Override
        public void onSmoothCollectFinished() {
            for (Button button : bottomButtons) {
                button.setEnabled(true);
            }
        }

        @Override
        public void onControlPointCollectStarted() {
        }

        @Override
        public void onControlPointCollectFinished() {

        }

        // Redraws the map so a newly handled result shows at once.
        @Override
        public void onResultHandled() {
            if (mapView != null) {
                mapView.invalidate();
            }
        }

    };

    /**
     * Handles what-codes posted by shared code: 0 shows a toast, 1 and 2 set the action tip and
     * status lines, hiding them when the text is null or empty, and 100 to 103 choose the action
     * bar. Always reports the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        View v;
        long value;

        switch (msg.what) {
            case 0:
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;

            case 1:
                if (msg.obj != null && !((String) msg.obj).isEmpty()) {
                    actionTipsView.setVisibility(View.VISIBLE);
                } else {
                    actionTipsView.setVisibility(View.GONE);
                }

                actionTipsView.setText((String) msg.obj);
                break;

            case 2:
                if (msg.obj != null && !((String) msg.obj).isEmpty()) {
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.GONE);
                }

                statusText.setText((String) msg.obj);
                break;

            // Code 100 carries a Long bit mask. 0 means the normal bar; otherwise the collect bar
            // shows, with bits 1, 2, 4, 8, 16, 32, 64, 128 and 256 turning on arc, roll back,
            // close, single point, close curve, reverse, complete, cancel and suspend. For example
            // 67 (1+2+64) shows arc, roll back and complete and hides the rest.
            case 100:
                value = (Long) msg.obj;

                if (value == 0) {
                    collectActionBar.setVisibility(View.GONE);
                    editActionBar.setVisibility(View.GONE);
                    normalActionBar.setVisibility(View.VISIBLE);
                    sureCancelActionBar.setVisibility(View.GONE);
                } else {
                    collectActionBar.setVisibility(View.VISIBLE);
                    editActionBar.setVisibility(View.GONE);
                    normalActionBar.setVisibility(View.GONE);
                    sureCancelActionBar.setVisibility(View.GONE);

                    v = findViewById(R.id.btnArc);
                    if ((value & 1) == 1) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnRollBack);
                    if ((value & 2) == 2) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnClose);
                    if ((value & 4) == 4) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnGeDian);
                    if ((value & 8) == 8) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnGeHe);
                    if ((value & 16) == 16) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnReverse);
                    if ((value & 32) == 32) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnComplete);
                    if ((value & 64) == 64) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnCancel);
                    if ((value & 128) == 128) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                    v = findViewById(R.id.btnSuspend);
                    if ((value & 256) == 256) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }

                break;

            // Code 101: 0 returns to the normal bar, leaving the sure/cancel bar as it is; any
            // other value shows the edit bar with continue shown only when bit 2 is set.
            case 101:
                value = (Long) msg.obj;

                if (value == 0) {
                    editActionBar.setVisibility(View.GONE);

                    collectActionBar.setVisibility(View.GONE);

                    normalActionBar.setVisibility(View.VISIBLE);
                } else {
                    collectActionBar.setVisibility(View.GONE);
                    editActionBar.setVisibility(View.VISIBLE);
                    normalActionBar.setVisibility(View.GONE);

                    v = findViewById(R.id.btnContinue);
                    if ((value & 2) == 2) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
                break;

            // Code 102 always returns to the normal bar regardless of msg.obj.
            case 102:
                collectActionBar.setVisibility(View.GONE);
                editActionBar.setVisibility(View.GONE);
                sureCancelActionBar.setVisibility(View.GONE);
                normalActionBar.setVisibility(View.VISIBLE);

                break;

            // Code 103 shows the sure/cancel bar; bit 2 shows the sure button and bit 1 the cancel
            // button, so 3 shows both and 1 only cancel.
            case 103:
                editActionBar.setVisibility(View.GONE);
                collectActionBar.setVisibility(View.GONE);

                sureCancelActionBar.setVisibility(View.VISIBLE);
                normalActionBar.setVisibility(View.GONE);

                value = (Long) msg.obj;
                v = findViewById(R.id.btnSureAction);
                if ((value & 2) == 2) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
                v = findViewById(R.id.btnCancelAction);
                if ((value & 1) == 1) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
                break;
        }

        return true;
    }

    /**
     * EventBus calls this on the main thread for each position event. It updates the bubble from
     * the event's negated longitude and latitude values, and the tilt text from the antenna
     * height, altitude and rangeMin.
     */
    public void onEventMainThread(PositionEvents.PositionEvent event) {
        if (event == null) {
            return;
        }

        if (levelViewEnabled) {
            // This drives the bubble from receiver data; the sensor listener steps aside while
            // correction is on over Bluetooth, so the two don't fight over the view.
            levelView.updatePosition(0.0, -event.longitude, -event.latitude);

            if (levelViewText != null) {
                double[] result = MeasureUtils.calculateTilt(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight(), event.altitude, event.rangeMin);
                // English locale keeps the decimal point a dot; the first value is shown in metres
                // to 3 places, the second to 5.
                levelViewText.setText(String.format(Locale.ENGLISH, "%.3fm\n%.5f", result[0], result[1]));
            }
        }
    }

    /**
     * The shortcut manager sees every key first, and true is returned once it has used the key. Back
     * only asks to exit on its first press, not on auto-repeat. Every other key returns true, so
     * the default key handling, including back finishing the activity, never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (ShortcutKeyManager.getInstance().onKeyEvent(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Applies results from screens this activity started. If the project has been closed
     * meanwhile, the process exits before any result is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!ProjectManager.getInstance().isProjectOpen()) {
            System.exit(0);

            return;
        }

        // Applies changed settings from the settings screen, then always reapplies keep-screen-on
        // and the screen orientation preference.
        if (requestCode == ControlDataSourceGlobalUtil.surfaceRequestCode) {
            if (AppPreferences.getInstance(null).consumeSettingsChanged()) {
                int visibility = AppPreferences.getInstance(this).isShowZoom() ? View.VISIBLE : View.INVISIBLE;
                zoomInButton.setVisibility(visibility);
                zoomOutButton.setVisibility(visibility);

                mapView.invalidate();
            }

            ControlDataSourceGlobalUtil.setKeepScreenOn(this, AppPreferences.getInstance(this).isKeepScreenOn());
            ControlDataSourceGlobalUtil.setScreenOrientation(this, AppPreferences.getInstance(this).getScreenRotateStatus());
        }

        // Code 100 reloads the collect modes whether or not data came back.
        if (requestCode == 100) {
            collectMode = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectMode();
            collectSubMode = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectSubMode();
        }

        // Every branch below reads data, so a result without an Intent stops here.
        if (data == null) {
            return;
        }

        if (requestCode == ControlDataSourceGlobalUtil.closeProjectRequestCode) {
            if (mapView != null) {
                mapView.setUseDataConnection(LayerManager.getInstance().isBaseHidden());
                // The base layer's hidden flag drives data connection, multi-touch and the tiles
                // overlay together.
                mapView.setMultiTouchControls(LayerManager.getInstance().isBaseHidden());
                mapView.getOverlayManager().getTilesOverlay().setEnabled(LayerManager.getInstance().isBaseHidden());
                mapView.invalidate();
            }
        } else if (requestCode == 601) {
            if (resultCode == RESULT_OK) {
                // Only successful results are handed to the collect controller; focus is restored
                // to the map if the shortcut Enter key was in use.
                dataController.handleResult(data);

                if (mapView != null) {
                    if (ShortcutKeyManager.getInstance().enterPressed) {
                        mapView.setFocusable(true);
                        mapView.setFocusableInTouchMode(true);
                    }
                }
            }
        } else if (requestCode == ControlDataSourceGlobalUtil.menuRequestCode) {
            Bundle bundle = new Bundle();

            bundle = data.getExtras();

            // Both branches read the same three keys; the first flag converts them as plane
            // coordinates, the second as geodetic ones. A result with neither flag records
            // nothing.
            if (bundle.getBoolean("ResultEffectivity", false)) {
                double north = bundle.getDouble("ResultNoth");
                double east = bundle.getDouble("ResultEath");
                double height = bundle.getDouble("ResultHight");

                CoordinateData coordinateData = MeasureUtils.toSvgRecord(north, east, height);

                dataController.recordPoint(coordinateData);
            } else if (bundle.getBoolean("ResultEffectivityBLH", false)) {
                double north = bundle.getDouble("ResultNoth");
                double east = bundle.getDouble("ResultEath");
                double height = bundle.getDouble("ResultHight");

                CoordinateData coordinateData = MeasureUtils.fromGeodeticCoords(north, east, height);

                dataController.recordPoint(coordinateData);
            }
        } else if (requestCode == ControlDataSourceGlobalUtil.editRequestCode) {
            controlHelper.applyStakeoutIntent(data);
        } else if (requestCode == 101) {
            // Starts smooth collection only when the returned Intent asks for it.
            if (data.getBooleanExtra("StarSmoothCollect", false)) {
                startSmoothCollect();
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                ActionManager2.getInstance().finishAction();

                // The first six characters of the item's icon are used as the user code.
                // Precondition: the icon is at least six characters long and matches one
                // definition.
                CassMenuFirstLevelItem.CassMenuThirdLevelItem cassItem = (CassMenuFirstLevelItem.CassMenuThirdLevelItem) data.getSerializableExtra("CassItem");

                QueryBuilder<SysWorkDef> queryBuilder = CassDataManager.getInstance().getSysWorkDefDao().queryBuilder();
                queryBuilder.where(SYS_WORKDEFDao.Properties.userCode.eq(cassItem.icon.substring(0, 6)));

                SysWorkDef workDef = queryBuilder.unique();

                // Selects by position in CassDataManager's list, which loadWorkDefs also copies
                // into workDefList.
                selectWorkDef(CassDataManager.getInstance().getWorkDefs().indexOf(workDef));
            }
        }
    }

    @Override
    public void onItemSelected(int groupPosition, int childPosition, ArrayList<String> selectItems) {
        // childPosition indexes recentWorkDefs, which lines up with the dialog rows, and is turned
        // into a position in the full code list.
        int index = CassDataManager.getInstance().getWorkDefs().indexOf(recentWorkDefs.get(childPosition));

        selectWorkDef(index);
    }

    /**
     * Runs each tick of the retained fragment: centres the map once if requested, updates the
     * signal icon and radio text, fills the status page and redraws the map.
     */
    @Override
    public void onDone(Boolean result) {
        if (centralMode) {
            centralMode = false;
            centralButton.setBackgroundResource(R.drawable.central_yes);

            mapView.getController().setCenter(new GeoPoint(LocationTracker.getInstance().getSolvedLat(), LocationTracker.getInstance().getSolvedLon()));
        }

        // Fix status 8 makes the signal icon blink; any other status stops blinking and shows bars
        // from the diff age.
        if (LocationTracker.getInstance().getFixStatus() == 8) {
            updateSignalAnimation(true);
        } else {
            updateSignalAnimation(false);
            updateSignalLevel(LocationTracker.getInstance().getDiffAge());
        }

        // Over Bluetooth, a UHF link shows its channel when above 0. A non-UHF link shows the
        // device mode only for an S82/S86T whose product model is "RADIO" and whose mode is above
        // 0, and clears the text for other devices. Other link types clear it.
        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            if (DeviceConfigManager.getInstance().getDataLink().compareTo("UHF") == 0) {
                if (radioStationText != null && DeviceConfigManager.getInstance().getUhfChannel() > 0) {
                    radioStationText.setText(String.valueOf(DeviceConfigManager.getInstance().getUhfChannel()));
                }
            } else if (TopDeviceManager.getInstance(null).getDeviceType() != DeviceType.South_S82_S86T
                    || !DeviceConfigManager2.getInstance().getProductModel().equalsIgnoreCase("RADIO")) {
                if (radioStationText != null) {
                    radioStationText.setText("");
                }
            } else if (radioStationText != null && DeviceConfigManager2.getInstance().getMode() > 0) {
                radioStationText.setText(String.valueOf(DeviceConfigManager2.getInstance().getMode()));
            }
        } else if (radioStationText != null) {
            radioStationText.setText("");
        }

        // With a valid fix the six page-one texts come from controlHelper by position 0 to 5;
        // otherwise the bottom texts are cleared and page one shows field labels instead of
        // values.
        if (LocationTracker.getInstance().isFixValid()) {
            for (int i = 0; i < pageOneInfoTexts.length; ++i) {
                pageOneInfoTexts[i].setText(controlHelper.getStatusLabel(i));
            }
        } else {
            bottomTexts[0].setText("");
            bottomTexts[1].setText("");
            bottomTexts[2].setText("");
            bottomTexts[3].setText("");

            pageOneInfoTexts[0].setText(getString(R.string.SpecifyPointAgeOfDiff));
            pageOneInfoTexts[1].setText(getString(R.string.setting_item_collect_condition_time));
            pageOneInfoTexts[2].setText(getString(R.string.ToolsPanelLimitStatus));
            pageOneInfoTexts[3].setText(getString(R.string.ToolsPanelLimitStatusPDOP));
            pageOneInfoTexts[4].setText(getString(R.string.ToolsPanelLimitStatusHRMS));
            pageOneInfoTexts[5].setText(getString(R.string.ToolsPanelLimitStatusVRMS));
        }

        if (mapView != null) {
            mapView.invalidate();
        }
    }

    /**
     * Called by ActionManager; an empty or null message hides the tip line and clears it.
     */
    @Override
    public void showTip(String message) {
        if (message != null && !message.isEmpty()) {
            actionTipsText.setVisibility(View.VISIBLE);
            actionTipsText.setText(message);
        } else {
            actionTipsText.setVisibility(View.GONE);
            actionTipsText.setText("");
        }
    }

    /**
     * Turns accelerometer and magnetic readings into azimuth, pitch and roll for the bubble level,
     * when the receiver isn't already driving it.
     */
    private class SensorOrientationListener implements SensorEventListener {
        @Override

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each event refreshes only its own sensor's array; the other keeps its last reading,
            // so the matrix always uses the latest pair.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticValues = event.values.clone();

                    break;

                case Sensor.TYPE_ACCELEROMETER:
                    accelerometerValues = event.values.clone();

                    break;
            }

            // Combines gravity and the magnetic field into the rotation matrix; inclination isn't
            // needed, so null is passed for it.
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues); //计算旋转矩阵

            SensorManager.getOrientation(rotationMatrix, orientationAngles); //计算手机的方向

            // getOrientation gives radians; for example 1.5708 rad becomes about 90 degrees.
            double azimuth = Math.toDegrees(orientationAngles[0]);
            double pitch = Math.toDegrees(orientationAngles[1]);
            double roll = Math.toDegrees(orientationAngles[2]);

            // The sensors drive the bubble only when correction is off or the link isn't
            // Bluetooth; otherwise onEventMainThread updates the level view from position events.
            if (!LocationTracker.getInstance().useCorrection || TopDeviceManager.getInstance(null).getLinkerType() != TopDataIOFactory.DataLinkerType.BLUETOOTH) {
                levelViewText.setText("");

                levelView.updatePosition(azimuth, pitch, roll);
            }
        }
    }
}
