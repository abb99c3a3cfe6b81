/*
 * Runs the app's main screen. On creation it sets up the shared singletons and the project store,
 * opens or creates a default project, and builds one of two layouts chosen by the stored
 * layoutStyle. It then starts a once-per-second heartbeat on a static Handler that drives
 * Bluetooth reconnects and NTRIP connects. A retained task fragment is started in onResume with
 * this activity, and onDone is this activity's DoneListener callback; it refreshes registration
 * and coordinate-system checks and, in layout 0, the receiver status bar. Page buttons arrive in
 * onButtonClick as a page index and a button index, and each pair opens another activity. EventBus
 * events update icons, show toasts and reopen the settings page after a work-mode change.
 */
package com.garnovex.mappingstar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basic.project.ProjectItemPageCoordinateSystemListActivity;
import com.garnovex.basic.project.ProjectItemPageCurrentCoorSysModifyActivity;
import com.garnovex.basic.project.ProjectPageManagePropertiesActivity;
import com.garnovex.basic.project.SurveyFileExportActivity;
import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.basic.project.SurveyMearsurePointManagerPageActivity;
import com.garnovex.basic.project.layer.LayerPageManagerActivity2;
import com.garnovex.basic.setting.SettingPageManageActivity;
import com.garnovex.basic.tool.ToolCalculateAngleMatrixingActivity;
import com.garnovex.basic.tool.ToolCalculateCoordinateTransformActivity;
import com.garnovex.basic.tool.ToolCalculateIndirectSurveyActivity;
import com.garnovex.basic.tool.ToolCalculateTransformParameterActivity;
import com.garnovex.basic.tool.ToolPageManageActivity;
import com.garnovex.basic.tool.ToolPageManageAreaCalculateActivity2;
import com.garnovex.basic.user.UserPageManageActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.cassdb.CassDataManager;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.BlueManagerActivity;
import com.garnovex.gnss.BluetoothPairBroadcastReceiver;
import com.garnovex.gnss.WebServerService;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.devicepar.DeviceParamFlags;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.event.GpsEvents;
import com.garnovex.gnss.event.TextEvents;
import com.garnovex.gnss.event.TextEvents2;
import com.garnovex.gnss.network.NtripClient;
import com.garnovex.gnss.setting.SettingPageAdvancedActivity;
import com.garnovex.gnss.setting.SettingPageBaseStationActivity;
import com.garnovex.gnss.setting.SettingPageGnssInfoActivity2;
import com.garnovex.gnss.setting.SettingPageRoverStationActivity;
import com.garnovex.gnss.setting.SettingPageRtkAboutMachineStatus;
import com.garnovex.gnss.setting.SettingPageS86Activity;
import com.garnovex.gnss.setting.SettingPageStaticCollectActivity;
import com.garnovex.gnss.task.RetainedTaskFragment;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.location.MapTransform;
import com.garnovex.map.CassLocator;
import com.garnovex.map.CassManager;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.StartStopTask;
import com.garnovex.mappingstar.input.CorrectionModeSelectActivity;
import com.garnovex.mappingstar.about.AboutPopupMenuActivity;
import com.garnovex.mappingstar.map.EGStarMappingMapActivity;
import com.garnovex.mappingstar.project.FileImportActivity;
import com.garnovex.mappingstar.project.ProjectPageManageListActivity;
import com.garnovex.mappingstar.project.ProjectPopupMenuActivity;
import com.garnovex.mappingstar.tools.ExportPlaneCoordinateResultFileActivity;
import com.garnovex.mappingstar.tools.SettingCodeSetActivity;
import com.garnovex.mappingstar.tools.ToolsEarthworkCalculateActivity;
import com.garnovex.mappingstar.tools.ToolsPopupMenuActivity;
import com.garnovex.net.ApiClient;
import com.garnovex.online.ConnectionManager;
import com.garnovex.register.RegisterClient2;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.tasks.UpdateChecker;
import com.garnovex.util.CodeSetConfigStore;
import com.garnovex.util.EpStarConfigStore;
import com.garnovex.util.ProjectConfigStore;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements DoneListener so it can be handed to the retained task fragment, and
 * MainPageFragment.OnButtonClickListener so the four tab pages can report presses back here. Most
 * device and project state is read from singletons on each use rather than cached in fields.
 */
public class EGStarMainActivity extends CustomActivity implements RetainedTaskFragment.DoneListener, MainPageFragment.OnButtonClickListener {
    private TextView solutionTypeText;
    private TextView hrmsText;
    private TextView vrmsText;
    private TextView satelliteCountText;
    private ImageView signalImageView;
    private ImageView powerLevelImageView;
    private TextView timeText;
    private TextView connectTypeText;
    private RetainedTaskFragment collectTaskFragment;
    private TextView radioStationText;
    private RadioGroup bottomRadioGroup;
    private ViewPager mainViewPager;
    private Animation blinkAnimation;
    private int[] bottomButtonIds;
    /**
     * The four tab pages in index order project, configure, measure, tool. This index matches the
     * pageId switch in onButtonClick and the order of bottomButtonIds. The list is only filled in
     * the tabbed layout (uiMode other than 0).
     */
    private ArrayList<MainPageFragment> tabFragments;
    private SurveyMainHelper appSessionManager = null;
    /**
     * Counts consecutive failed connection results from TextEvents.Result. A success resets it to
     * 0, and from the tenth failure on, the failure toast is no longer shown.
     */
    private int rtkConnectFailCount = 0;
    private BluetoothPairBroadcastReceiver bluetoothPairReceiver = new BluetoothPairBroadcastReceiver();
    /**
     * Copied from MainPageConfig's layoutStyle in onCreate. A value of 0 selects the status-bar
     * layout with a tool bar; any other value selects the bottom radio bar with a ViewPager. Each
     * layout leaves the other layout's view fields null.
     */
    private int uiMode = 0;

    /**
     * Maps a level onto one of the signal drawables. Levels 1 to 3 show the full icon. Any other
     * level becomes 8 minus level, so 4 shows signal_4, 5 shows signal_3, 7 shows signal_1, and 0,
     * 8 or negative values fall to the default signal_0. refreshStatusInfo passes the tracker's
     * differential age here, or 0 when there is no valid fix.
     */
    private void setSignalLevelIcon(int level) {
        int signalIconLevel = 0;
        if (level < 1 || level > 3) {
            signalIconLevel = 8 - level;
        } else {
            signalIconLevel = 5;
            signalImageView.setImageResource(R.drawable.signal_5);
        }
        switch (signalIconLevel) {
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
     * Turns the blinking state of the signal icon on or off without restarting it every second.
     * The animation is only started when it is not already the view's current animation, and only
     * cleared when it is.
     */
    private void setSignalBlink(boolean enable) {
        // Built once and reused, so the identity checks below can tell whether the blink is
        // already running. Alpha goes from 1 to 0 over 500 ms and reverses forever, which makes a
        // one-second fade-out and fade-in cycle.
        if (blinkAnimation == null) {
            blinkAnimation = new AlphaAnimation(1, 0);
            blinkAnimation.setDuration(500);
            blinkAnimation.setInterpolator(new LinearInterpolator());
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
        }
        if (signalImageView != null && enable) {
            if (signalImageView.getAnimation() != blinkAnimation) {
                signalImageView.setBackgroundResource(R.drawable.signal1);
                signalImageView.startAnimation(blinkAnimation);
            }
        } else if (signalImageView != null) {
            if (signalImageView.getAnimation() == blinkAnimation) {
                signalImageView.setBackgroundResource(R.drawable.signal_0);
                signalImageView.clearAnimation();
            }
        }
    }

    /**
     * Reads tabFragments each time it is asked, so it is only usable after initViews has filled
     * the list in the tabbed layout. In layout 0 it is never attached to a pager.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }
    };

    /**
     * Shows the loading indicator before asking the receiver to change mode. The HintEvent handler
     * below dismisses it and reports the outcome; the 5000 ms argument is passed to showLoading as
     * its second value.
     */
    private void switchWorkMode(String workMode) {
        showLoading(-1, 5000L);
        DeviceConfigManager.getInstance().setSysMode(workMode);
    }

    /**
     * Builds the symbol database path under external storage from ProjectManager.rootDirName. That
     * name is set in initSdkAndSettings, which onCreate runs before this background load starts.
     */
    private void loadSymbolDatabase() {
        String filePath = Environment.getExternalStorageDirectory() + "/" +
                ProjectManager.rootDirName + "/Symbol500.db";
        CassDataManager.getInstance().init(this, filePath);
    }

    /**
     * Looks up only the views that exist in the layout chosen by uiMode. Layout 0 gets the
     * status-bar text and icons; the other layout gets the bottom radio group and a pager wired in
     * both directions.
     */
    private void initViews() {
        if (uiMode == 0) {
            solutionTypeText = (TextView) findViewById(R.id.tvSolutionType);
            hrmsText = (TextView) findViewById(R.id.tvHrms);
            vrmsText = (TextView) findViewById(R.id.tvVrms);
            satelliteCountText = (TextView) findViewById(R.id.tvSatelliteCount);
            signalImageView = (ImageView) findViewById(R.id.signalRTXImageView);
            powerLevelImageView = (ImageView) findViewById(R.id.ivPowerLevel);
            timeText = (TextView) findViewById(R.id.tvTime);
            connectTypeText = (TextView) findViewById(R.id.tvConnectType);
            radioStationText = (TextView) findViewById(R.id.textViewRadioStation);
        } else {
            // The radio button ids must stay in the same order as tabFragments, because a button's
            // position in this array is used directly as the pager page index, and the reverse.
            bottomRadioGroup = (RadioGroup) findViewById(R.id.radioGroupMainBottomButton);
            bottomButtonIds = new int[]{
                    R.id.radioBtnProject,
                    R.id.radioBtnConfigure,
                    R.id.radioBtnMeasure,
                    R.id.radioBtnTool,
            };

            // Finds the checked button's position and scrolls the pager there. mainViewPager is
            // assigned a few lines below, which is in time because this listener only fires on
            // later user input.
            bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < bottomButtonIds.length; i++) {
                        if (bottomButtonIds[i] == checkedId) {
                            mainViewPager.setCurrentItem(i, true);
                        }
                    }
                }
            });

            mainViewPager = (ViewPager) findViewById(R.id.viewPager);

            // The four pages are created with indices 0 to 3, which come back as pageId in
            // onButtonClick.
            tabFragments = new ArrayList<MainPageFragment>();
            MainPageFragment pageProject = MainPageFragment.newInstance(0);
            MainPageFragment pageSettings = MainPageFragment.newInstance(1);
            MainPageFragment pageSurvey = MainPageFragment.newInstance(2);
            MainPageFragment pageTools = MainPageFragment.newInstance(3);
            tabFragments.add(pageProject);
            tabFragments.add(pageSettings);
            tabFragments.add(pageSurvey);
            tabFragments.add(pageTools);
            mainViewPager.setAdapter(pagerAdapter);

            mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps the bottom bar in step with a swipe. When the page change was itself
                    // caused by a radio press, this checks the already checked button again, and
                    // RadioGroup ignores checking the current id, so the two listeners do not
                    // loop.
                    bottomRadioGroup.check(bottomButtonIds[i]);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Shows the processing dialog on the UI thread, opens the symbol database and releases the
     * project database on a worker thread, then dismisses the dialog. The Boolean result is always
     * true and is not inspected.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadDataInBackground() {
        AsyncTask<Integer, Integer, Boolean> readDataTask = new AsyncTask<Integer, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                showLoading(0, -1, getString(R.string.ProcessingData));
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Integer... integers) {
                loadSymbolDatabase();
                ProjectManager.getInstance().releaseDatabase();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onInitFinished(result);
            }

            protected void onInitFinished(Boolean result) {
                dismissLoading();
            }
        };

        readDataTask.execute();
    }

    /**
     * Sets global configuration before any layout or project work in onCreate. The enum-like
     * switches, root directory name and source config are static fields that other classes read
     * later. Several managers are first obtained here with this activity as context; calls
     * elsewhere in this class pass null to the same getInstance methods.
     */
    private void initSdkAndSettings() {
        StakeoutManager.enableCurves = true;

        AppPreferences.getInstance(this);
        ConnectionConfig.getInstance(this);
        EGStarApplication.initImageLoader(this);
        ConnectionManager.getInstance(this);
        RegisterClient2.getInstance(this);

        ControlDataSourceGlobalUtil.secondaryType = R.drawable.app_logo;
        // The root folder name feeds loadSymbolDatabase's path, so it has to be set before that
        // background task runs.
        ProjectManager.rootDirName = "MapStar";

        // Whenever ProjectManager starts a project, the road stakeout data and the three config
        // stores are loaded for it. When a project stops, the project and EpStar stores are saved
        // back to their defaults; the code set store is only loaded here, never saved.
        ProjectManager.getInstance().setListener(new StartStopTask() {
            @Override
            public void onStart() {
                RoadStakeoutManager.getInstance().loadData();
                ProjectConfigStore.getInstance().loadAndApply();
                EpStarConfigStore.getInstance().loadAndApply();
                CodeSetConfigStore.getInstance().load();
            }

            @Override
            public void onStop() {
                ProjectConfigStore.getInstance().saveToDefault();
                EpStarConfigStore.getInstance().saveToDefault();
            }
        });


        // The main activity class and the theme are published globally through
        // ControlDataSourceGlobalUtil before initSourceConfig runs, so they are in place when it
        // is called.
        ControlDataSourceGlobalUtil.targetActivityClass = EGStarMainActivity.class;
        ControlDataSourceGlobalUtil.serviceClass = null;
        ControlDataSourceGlobalUtil.initSourceConfig(this, R.style.Theme_apptheme, 36);
        ApiClient.getInstance(this).setBaseUrl(AppPreferences.getInstance(null).getSouthCloudAddress());
    }

    /**
     * Fills the layout-0 status bar from the location tracker and the device managers. It is only
     * called from onDone and only when uiMode is 0, since in the other layout these view fields
     * are null.
     */
    private void refreshStatusInfo() {
        LocationTracker locationTracker = LocationTracker.getInstance();

        // The radio channel is shown only for a Bluetooth link. With a UHF data link it shows the
        // UHF channel if that is above 0. On an S82_S86T whose product model is RADIO it shows the
        // DeviceConfigManager2 mode if that is above 0. In every other case the field is cleared.
        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            if (DeviceConfigManager.getInstance().getDataLink().compareTo("UHF") == 0) {
                if (radioStationText != null && DeviceConfigManager.getInstance().getUhfChannel() > 0)
                    radioStationText.setText(String.valueOf(DeviceConfigManager.getInstance().getUhfChannel()));
            } else {
                if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T && DeviceConfigManager2.getInstance().getProductModel().equalsIgnoreCase("RADIO")) {
                    if (radioStationText != null && DeviceConfigManager2.getInstance().getMode() > 0)
                        radioStationText.setText(String.valueOf(DeviceConfigManager2.getInstance().getMode()));
                } else {
                    if (radioStationText != null)
                        radioStationText.setText("");
                }

            }
        } else {
            if (radioStationText != null)
                radioStationText.setText("");
        }

        // Live values are shown only while the command link reports SUCCESS and the tracker has a
        // valid fix; otherwise every field is blanked. The solution name is then overridden with
        // the no-fix text when the fix status is 0.
        if (TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS && locationTracker.isFixValid()) {
            solutionTypeText.setText(locationTracker.getCurrentModeName());
            if (locationTracker.getFixStatus() == 0) {
                solutionTypeText.setText(getString(R.string.setting_item_collect_condition_status_limit_none));
            }
            hrmsText.setText(MeasureUtils.formatDefault(locationTracker.getAccuracy()));
            // The field named for VRMS is filled with the tracker's PDOP value, and the HRMS field
            // with getAccuracy.
            vrmsText.setText(MeasureUtils.formatDefault(locationTracker.getPdop()));
            satelliteCountText.setText(locationTracker.buildSatelliteLabel());
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            timeText.setText(timeFormat.format(new Date(locationTracker.getLocalTime())));
            // Fix status 8 makes the icon blink. Any other status stops the blink and picks the
            // static icon from the differential age, as traced in setSignalLevelIcon.
            if (locationTracker.getFixStatus() == 8) {
                setSignalBlink(true);
            } else {
                setSignalBlink(false);
                setSignalLevelIcon(locationTracker.getDiffAge());
            }
        } else {
            // Without a connection and fix, the texts are emptied and level 0 resets the icon to
            // signal_0.
            solutionTypeText.setText("");
            hrmsText.setText("");
            vrmsText.setText("");
            satelliteCountText.setText("");
            timeText.setText("");
            setSignalLevelIcon(0);
        }
        // The connection type label is updated whenever a linker type exists, whether or not a
        // device is connected.
        TopDataIOFactory.DataLinkerType linkerType = TopDeviceManager.getInstance(this).getLinkerType();
        if (linkerType != null) {
            connectTypeText.setText(LocalizedText.getInstance(this).localizeConnectionType(linkerType.toString()));
        }
    }

    /**
     * Holds the elapsedRealtime value from onCreate until exitApp overwrites it with the elapsed
     * run time.
     */
    private long startTimeMillis = 0;

    /**
     * Records the session and leaves. Run time is stored only if it exceeds 10 seconds; for
     * example 25 000 ms gives 25 s and is saved, while 8 000 ms is not. It then scans external
     * storage, saves the map's Y offset, X offset and X scale, resets the project state, brings
     * the home screen forward, and ends the process with System.exit. Because the process ends,
     * onDestroy cleanup is not relied on here.
     */
    private void exitApp() {
        startTimeMillis = SystemClock.elapsedRealtime() - startTimeMillis;
        if (startTimeMillis > 0 && startTimeMillis / 1000 > 10)
            AppPreferences.getInstance(null).setUseTime(startTimeMillis);
        appSessionManager.scanExternalStorage();
        AppPreferences.getInstance(null).saveScaleAndStart(MapTransform.getInstance().getOffsetY(), MapTransform.getInstance().getOffsetX(), MapTransform.getInstance().getScaleX());
        ProjectManager.getInstance().resetProjectState();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        System.exit(0);
    }

    /**
     * Shared by all instances because it is static. The heartbeat reposts itself on it, so
     * onDestroy and startHeartbeat remove pending posts of heartbeatTask before anything else.
     */
    static Handler mainHandler = new Handler();
    /**
     * Counts onDone calls toward the registration retry below; it stops counting at 120.
     */
    Long retryCounter = 0L;
    /**
     * Runs every second once startHeartbeat posts it, because each run reposts itself after 1000
     * ms. It keeps two counters: one for the Bluetooth reconnect check and one for the NTRIP
     * auto-connect check.
     */
    Runnable heartbeatTask = new Runnable() {
        // Starting at 13 makes the first reconnect check happen on the second run (14, then 15).
        // After that the counter resets to 0, so the check repeats every 15 runs, about every 15
        // seconds.
        int reconnectTick = 13;
        // Starting at -20 delays the first NTRIP check to the 30th run (counting -19 up to 10). It
        // then resets to 0 and repeats every 10 runs.
        int statusTick = -20;

        @Override
        public void run() {
            reconnectTick++;
            // A reconnect is tried only for a Bluetooth linker with auto-connect on, with
            // AppUtils.enabledFlag set and the command link in FAIL state. The counter resets
            // whether or not these hold.
            if (reconnectTick == 15) {
                if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH && ConnectionConfig.getInstance(null).getBluetoothAutoConnect()) {
                    if (AppUtils.enabledFlag && TopDeviceManager.getInstance(null).getCommanderStatus() == ConnectListener.CommanderStatus.FAIL) {
                        String deviceAddress = ConnectionConfig.getInstance(null).getDeviceAddress();
                        // The stored device address is sent first, and reconnectDevice runs only
                        // if sendString reports success.
                        if (TopDeviceManager.getInstance(null).sendString(deviceAddress))
                            reconnectDevice();
                    }
                }
                reconnectTick = 0;
            }
            statusTick++;
            if (statusTick == 10) {
                if (ConnectionConfig.getInstance(null).getNtripAutoConnect()) {
                    // The mount is connected only while the receiver link is up and NTRIP is not
                    // already connected. The data link must also be BLUETOOTH or the second
                    // manager's product model must be GPRS before the rover and linker test below
                    // applies.
                    if (TopDeviceManager.getInstance(null).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS && !NtripClient.getInstance().isConnected()) {
                        if (DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("BLUETOOTH") || DeviceConfigManager2.getInstance().getProductModel().equalsIgnoreCase("GPRS")) {
                            // A Bluetooth rover waits for a fix; otherwise only the local linker connects
                            if ((TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH &&
                                    (DeviceConfigManager.getInstance().getSysMode().equalsIgnoreCase("ROVER") ||
                                            DeviceConfigManager2.getInstance().getWorkMode().equalsIgnoreCase("ROVER"))) ?
                                    LocationTracker.getInstance().getFixStatus() >= 1 :
                                    TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.LOCAL)
                                NtripClient.getInstance().connectMount();
                        }
                    }
                }
                statusTick = 0;
            }
            // The repost happens on every run regardless of the branches above, which keeps the
            // one-second cadence until removeCallbacks is called.
            mainHandler.postDelayed(heartbeatTask, 1000L);
        }
    };

    /**
     * With no linker chosen yet, Bluetooth is selected by passing its enum ordinal as the index,
     * which is also ConnectionConfig's connection type of the Bluetooth address.
     */
    private void startHeartbeat() {
        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.UNKNOWN) {
            TopDeviceManager.getInstance(null).getSupportedLinkers();
            TopDeviceManager.getInstance(null).connectLinkerByIndex(TopDataIOFactory.DataLinkerType.BLUETOOTH.ordinal());
            ConnectionConfig.getInstance(null).setConnectionType(TopDataIOFactory.DataLinkerType.BLUETOOTH.ordinal());
        }
        // Removing any pending post first means repeated calls still leave exactly one heartbeat
        // chain instead of stacking several one-second loops.
        mainHandler.removeCallbacks(heartbeatTask);
        mainHandler.post(heartbeatTask);
    }

    /**
     * Marks the reconnect as automatic, restores the device type saved in ConnectionConfig, then
     * connects. The stored type is used as an index into DeviceType.values(), so it must be a
     * valid ordinal of that enum.
     */
    private void reconnectDevice() {
        DeviceParamFlags.autoReconnect = true;
        TopDeviceManager.getInstance(this).setDeviceType(DeviceType.values()[ConnectionConfig.getInstance(null).getDeviceType()]);
        TopDeviceManager.getInstance(null).connect();
    }

    /**
     * The tool bar of layout style 0 opens the popup menus.
     */
    public void OnToolBarClickItem(View view) {
        switch (view.getId()) {
            case R.id.btnToolBarProject:
                // Its exit item answers request 1000 with Exit=true (see onActivityResult).
                startActivityForResult(new Intent(this, ProjectPopupMenuActivity.class), 1000);
                break;
            case R.id.btnToolBarTool:
                startActivity(new Intent(this, ToolsPopupMenuActivity.class));
                break;
            case R.id.btnToolBarAbout:
                startActivity(new Intent(this, AboutPopupMenuActivity.class));
                break;
        }
    }

    /**
     * Puts the open project's name in the action bar. onCreate, onResume and
     * onRestoreInstanceState all call this or repeat it, so the title follows project switches
     * made in other screens.
     */
    public void updateTitle() {
        String projectName = ProjectManager.getInstance().getProjectName();
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(projectName);
    }

    /**
     * Maps a page index and a button index to a screen. Most branches only build startupIntent,
     * which is started at the end. Branches that need a result or a request code start their
     * activity themselves and leave startupIntent null. Branches that refuse with a message return
     * before the slide animation.
     */
    @Override
    public void onButtonClick(int pageId, int btnId) {
        Intent startupIntent = null;
        switch (pageId) {
            case 0: // Project
                switch (btnId) {
                    case 0:
                        startupIntent = new Intent(this, ProjectPageManageListActivity.class);
                        break;
                    case 1:
                        openCoordSystemEdit();
                        break;
                    case 2:
                        startupIntent = new Intent(this, ProjectItemPageCoordinateSystemListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("CoordinateSystemListFlag", 1);
                        startupIntent.putExtras(bundle);
                        break;
                    case 3:
                        startupIntent = new Intent(this, SurveyMearsurePointManagerPageActivity.class);
                        break;
                    case 4:
                        Intent settingIntent = new Intent(this, SettingPageManageActivity.class);
                        startActivityForResult(settingIntent, ControlDataSourceGlobalUtil.surfaceRequestCode);
                        break;
                    case 5:
                        startupIntent = new Intent(this, FileImportActivity.class);
                        break;
                    case 6:
                        Intent exportIntent = new Intent(this, SurveyFileExportActivity.class);
                        exportIntent.putExtra("exportType", 0);
                        startActivityForResult(exportIntent, 115);
                        break;
                    case 7:
                        Intent layerIntent = new Intent(this, LayerPageManagerActivity2.class);
                        startActivityForResult(layerIntent, ControlDataSourceGlobalUtil.closeProjectRequestCode);
                        break;
                    case 8:
                        startupIntent = new Intent(this, SettingCodeSetActivity.class);
                        break;
                    case 9:
                        startupIntent = new Intent(this, UserPageManageActivity.class);
                        break;
                    default:
                        break;
                }
                break;
            case 1: // Configure
                // Turns the receiver's system mode string into a number, ignoring case: STATIC
                // gives 0, BASE gives 1, ROVER gives 2, and anything else leaves -1. The same
                // mapping appears in the HintEvent handler.
                int workMode = -1;
                String sysMode = DeviceConfigManager.getInstance().getSysMode();
                if (sysMode.compareToIgnoreCase("STATIC") != 0) {
                    if (sysMode.compareToIgnoreCase("BASE") == 0) {
                        workMode = 1;
                    } else if (sysMode.compareToIgnoreCase("ROVER") == 0) {
                        workMode = 2;
                    }
                } else {
                    workMode = 0;
                }

                // Local, serial-port and demo linkers, and the S82_S86T device, are treated as
                // restricted. A restricted setup can only open the rover page, and the base,
                // static and machine-status entries show the unsupported message instead.
                boolean bRestricted = false;
                if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.LOCAL ||
                        TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.SERIALPORT ||
                        TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.DEMO ||
                        TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T) {
                    bRestricted = true;
                }

                switch (btnId) {
                    case 0:
                        startupIntent = new Intent(this, BlueManagerActivity.class);
                        break;
                    case 1:
                        if (TopDeviceManager.getInstance(null).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS) {
                            showMessage(R.string.ConnectDeviceTips);
                            return;
                        }
                        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T) {
                            showMessage(R.string.DeviceNonsupport);
                            return;
                        }
                        // The rover page opens directly when the setup is restricted or already in
                        // rover mode. Otherwise a confirm dialog offers to switch to ROVER, and
                        // the settings page is opened later by the HintEvent handler once the
                        // switch succeeds.
                        if (bRestricted || workMode == 2) {
                            startupIntent = new Intent(this, SettingPageRoverStationActivity.class);
                        } else {
                            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                            builder.setMessageId(R.string.tips_change_workMode_ROVER)
                                    .setTitleId(R.string.DialogTip)
                                    .setNegativeButtonId(R.string.global_cancel, null)
                                    .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            switchWorkMode("ROVER");

                                        }
                                    });
                            builder.show();
                        }
                        break;
                    case 2:
                        if (TopDeviceManager.getInstance(null).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS) {
                            showMessage(R.string.ConnectDeviceTips);
                            return;
                        }
                        if (bRestricted) {
                            showMessage(R.string.DeviceNonsupport);
                            return;
                        }
                        // The base page opens only in base mode; from static, rover or an unknown
                        // mode the user is asked to switch to BASE first.
                        if (workMode == 1) {
                            startupIntent = new Intent(this, SettingPageBaseStationActivity.class);
                        } else {
                            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                            builder.setMessageId(R.string.tips_change_workMode_BASE)
                                    .setTitleId(R.string.DialogTip)
                                    .setNegativeButtonId(R.string.global_cancel, null)
                                    .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            switchWorkMode("BASE");

                                        }
                                    });
                            builder.show();
                        }
                        break;
                    case 3:
                        if (TopDeviceManager.getInstance(null).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS) {
                            showMessage(R.string.ConnectDeviceTips);
                            return;
                        }
                        if (bRestricted) {
                            showMessage(R.string.DeviceNonsupport);
                            return;
                        }
                        // Static collection opens only in static mode. Any other mode, including
                        // -1, goes through the STATIC switch dialog.
                        if (workMode == 0) {
                            startupIntent = new Intent(this, SettingPageStaticCollectActivity.class);
                        } else {
                            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                            builder.setMessageId(R.string.tips_change_workMode_STATIC)
                                    .setTitleId(R.string.DialogTip)
                                    .setNegativeButtonId(R.string.global_cancel, null)
                                    .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            switchWorkMode("STATIC");
                                        }
                                    });
                            builder.show();
                        }
                        break;
                    case 4:
                        if (TopDeviceManager.getInstance(null).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS) {
                            showMessage(R.string.ConnectDeviceTips);
                            return;
                        }
                        // The S82_S86T opens the machine status page here directly and returns
                        // before the restriction check that would otherwise block it, and without
                        // the slide animation.
                        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T) {
                            startActivity(new Intent(this, SettingPageRtkAboutMachineStatus.class));
                            return;
                        }
                        if (bRestricted) {
                            showMessage(R.string.DeviceNonsupport);
                            return;
                        }
                        startupIntent = new Intent(this, SettingPageRtkAboutMachineStatus.class);
                        break;
                    case 5:
                        if (TopDeviceManager.getInstance(null).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS) {
                            showMessage(R.string.ConnectDeviceTips);
                            return;
                        }
                        startupIntent = new Intent(this, SettingPageAdvancedActivity.class);
                        break;
                    case 6:
                        if (TopDeviceManager.getInstance(null).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS) {
                            showMessage(R.string.ConnectDeviceTips);
                            return;
                        }
                        // The S82_S86T and the Beaver6 radio get their own page here; every other
                        // device type gets the unsupported toast.
                        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South) {
                            showMessage(R.string.DeviceNonsupport);
                            return;
                        }
                        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T) {
                            startupIntent = new Intent(this, SettingPageS86Activity.class);
                            break;
                        }
                        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.Beaver6) {
                            startupIntent = new Intent(this, com.garnovex.gnss.setting.SettingBeaverActivity.class);
                            break;
                        }
                        showMessage(R.string.DeviceNonsupport);
                        break;
                    default:
                        break;
                }
                break;
            case 2: // Measure
                switch (btnId) {
                    case 0:
                        startupIntent = new Intent(this, EGStarMappingMapActivity.class);

                        break;
                    case 1:
                        startupIntent = new Intent(this, SurveyFileExportActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("exportType", 14);
                        startupIntent.putExtras(bundle);
                        break;
                    case 2:
                        startupIntent = new Intent(this, SurveyFileImportActivity.class);

                        Bundle importBundle = new Bundle();
                        importBundle.putInt("StakeType", 14);
                        startupIntent.putExtras(importBundle);
                        break;
                    case 3:
                        // Cases 3, 4 and 5 open the same survey map activity and differ only in
                        // the BarStatusMeasure value (121, 124, 122). IsEntranceToMap is set on
                        // each of these three.
                        startupIntent = new Intent(this, EGStarSurveyMapActivity.class);
                        Bundle b3 = new Bundle();
                        b3.putInt("BarStatusMeasure", 121);
                        b3.putBoolean("IsEntranceToMap", true);
                        startupIntent.putExtras(b3);
                        break;
                    case 4:
                        startupIntent = new Intent(this, EGStarSurveyMapActivity.class);
                        Bundle b4 = new Bundle();
                        b4.putInt("BarStatusMeasure", 124);
                        b4.putBoolean("IsEntranceToMap", true);
                        startupIntent.putExtras(b4);
                        break;
                    case 5:
                        startupIntent = new Intent(this, EGStarSurveyMapActivity.class);
                        Bundle b5 = new Bundle();
                        b5.putInt("BarStatusMeasure", 122);
                        b5.putBoolean("IsEntranceToMap", true);
                        startupIntent.putExtras(b5);
                        break;
                    case 6:
                        // parcel (border) survey and surface stakeout, the map modes 125 and 109
                        startupIntent = new Intent(this, EGStarSurveyMapActivity.class).putExtra("BarStatusMeasure", 125);
                        break;
                    case 7:
                        startupIntent = new Intent(this, EGStarSurfaceStakeMapActivity.class).putExtra("BarStatusMeasure", 109);
                        break;
                    default:
                        break;
                }
                break;
            case 3: // Tool
                switch (btnId) {
                    case 0:
                        // Both transform-parameter and correction-mode tools need a loaded
                        // coordinate system that is not encrypted. Otherwise a short toast is
                        // shown and the method returns without opening anything.
                        if (CassLocator.getInstance().isLoaded() && !CassLocator.getInstance().isEncrypted()) {
                            startupIntent = new Intent(this, ToolCalculateTransformParameterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("currentSave", true);
                            startupIntent.putExtras(bundle);
                        } else {
                            Toast.makeText(this, this.getString(R.string.EncryptCoordSystemParameterNoDisposal), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 1:
                        if (CassLocator.getInstance().isLoaded() && !CassLocator.getInstance().isEncrypted()) {
                            startupIntent = new Intent(this, CorrectionModeSelectActivity.class);
                        } else {
                            Toast.makeText(this, this.getString(R.string.EncryptCoordSystemParameterNoDisposal), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 2:
                        startupIntent = new Intent(this, ToolCalculateCoordinateTransformActivity.class);
                        break;
                    case 3:
                        startupIntent = new Intent(this, ToolsEarthworkCalculateActivity.class);
                        break;
                    case 4:
                        startupIntent = new Intent(this, ToolPageManageAreaCalculateActivity2.class);
                        break;
                    case 5:
                        startupIntent = new Intent(this, ToolCalculateIndirectSurveyActivity.class);
                        break;
                    case 6:
                        startupIntent = new Intent(this, ToolCalculateAngleMatrixingActivity.class);
                        break;
                    case 7:
                        startupIntent = new Intent(this, ToolPageManageActivity.class);
                        break;
                    case 8:
                        startupIntent = new Intent(this, ExportPlaneCoordinateResultFileActivity.class);
                        break;
                    default:
                        break;
                }
                break;
        }
        // startupIntent is still null for unknown indices and for branches that started their own
        // activity, such as the request-code cases or a shown dialog.
        if (startupIntent != null) {
            startActivity(startupIntent);
        }
        // This transition runs after every path that reaches here, including those that opened
        // nothing because a dialog was shown or the index was unknown.
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    /**
     * Called through the DoneListener interface. It advances the registration retry counter,
     * stores the current local time as the register date, checks the coordinate system against the
     * tracker, and refreshes the status bar in layout 0.
     */
    @Override
    public void onDone(Boolean result) {
        // Once more than 30 calls have passed, registration info is resubmitted when the local
        // time in seconds modulo 30 equals 2 and the register client is still in its initial
        // state. The counter then drops to 3, so at least 28 more calls pass before the next
        // attempt. For example, local time 1 000 002 000 ms gives 1 000 002 s, and 1 000 002 % 30
        // == 2, which qualifies. After 120 calls the counter stops and no retry is made.
        if (retryCounter < 120L) {
            retryCounter++;
            if (retryCounter > 30L) {
                if ((LocationTracker.getInstance().getLocalTime() / 1000) % 30 == 2 &&
                        RegisterClient2.getInstance(this).isInitial()) {
                    retryCounter = 3L;
                    appSessionManager.submitRegisterInfo();
                }
            }
        }
        appSessionManager.updateRegisterDate(LocationTracker.getInstance().getLocalTime());
        appSessionManager.checkCoordinateSystem(LocationTracker.getInstance());
        if (uiMode == 0)
            refreshStatusInfo();
    }

    /**
     * Loads the current project's dictionary file into the manager together with the active
     * coordinate system parameters, so the modify screen edits the right data. It then opens that
     * screen with request code 100 and addNewProject set to 1.
     */
    protected void openCoordSystemEdit() {
        final String parameterFileName = ProjectManager.getInstance().getDicFileName();
        CoordinateSystemParameter coordinateSystemParameter = CassLocator.getInstance().getCoordinateSystemPar();
        ProjectCoordinateManager.loadProject(parameterFileName, coordinateSystemParameter);

        Intent startupIntent = new Intent(this, ProjectItemPageCurrentCoorSysModifyActivity.class);
        startupIntent.putExtra("addNewProject", 1);
        startActivityForResult(startupIntent, 100);
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    /**
     * Handles results in order. An Exit answer to request 1000 leaves the app. If no project is
     * open afterwards, the process ends. Otherwise each known request code reapplies its own
     * settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 1000 && data.getBooleanExtra("Exit", false)) {
                exitApp();
            }
        }
        // This check runs for every request code, including results that arrive with no data, so
        // returning from any child screen with no project open ends the process.
        if (!ProjectManager.getInstance().isProjectOpen()) {
            System.exit(0);
        } else if (requestCode == ControlDataSourceGlobalUtil.surfaceRequestCode) {
            ControlDataSourceGlobalUtil.setScreenOrientation(this, AppPreferences.getInstance(this).getScreenRotateStatus());
            ControlDataSourceGlobalUtil.setKeepScreenOn(this, AppPreferences.getInstance(this).isKeepScreenOn());
        } else if (requestCode == ControlDataSourceGlobalUtil.openProjectRequestCode) {
            // After a project is opened, a threshold within ±180 is compared with the solved
            // longitude, unless that longitude is exactly 0. A gap of more than 3 degrees either
            // way shows a warning. For example, threshold 114 and longitude 118: 114 + 3 = 117 <
            // 118, so the dialog appears; at longitude 116 it does not.
            double threshold = CassLocator.getInstance().getThresholdValue();
            if (threshold >= -180 && threshold <= 180) {
                if (LocationTracker.getInstance().getSolvedLon() != 0) {
                    if (threshold - 3.0 > LocationTracker.getInstance().getSolvedLon()
                            || threshold + 3.0 < LocationTracker.getInstance().getSolvedLon()) {
                        new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitleId(R.string.DialogTip)
                                .setMessageText(String.format("%s%s,%s",
                                getString(R.string.titleProgramCoordSystemProjOne),
                                MeasureUtils.formatByUnit(threshold, 5, false),
                                getString(R.string.titleProgramCoordSystemProjTwo)))
                                .setPositiveButtonId(R.string.global_sure, null).show();
                    }
                }
            }
        } else if (requestCode == 1001) {
            // The UI settings screen may have changed the layout style, and the layout is only
            // chosen in onCreate, so a mismatch with uiMode rebuilds the activity.
            if (MainPageConfig.getInstance().getConfig().layoutStyle != uiMode)
                recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen registers and unregisters itself with EventBus below.
        registerEventBus = false;
        super.onCreate(savedInstanceState);
        initSdkAndSettings();
        CassManager.getInstance(getApplicationContext());

        // Read once per creation; changing the style only takes effect through recreate, as
        // handled for request 1001.
        uiMode = MainPageConfig.getInstance().getConfig().layoutStyle;

        setContentView(uiMode == 0 ? R.layout.activity_egstar_main : R.layout.activity_egstar_main2);

        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);

        getActionBar().setTitle(R.string.app_name);
        appSessionManager = SurveyMainHelper.getInstance(this);
        appSessionManager.initLocalizedStrings();
        // Start of the usage timer that exitApp turns into elapsed run time.
        startTimeMillis = SystemClock.elapsedRealtime();

        TopDeviceManager.getInstance(getApplicationContext());

        // With no project open, the dictionary folder is emptied and the Dic and CoordSys asset
        // folders are copied in before the default project is opened. Project opening can then
        // find those files.
        if (!ProjectManager.getInstance().isProjectOpen()) {
            FileUtils.clearDirectory(ProjectManager.getInstance().getDicDir());
            FileUtils.copyAssetDirectory(getAssets(), "Dic", ProjectManager.getInstance().getDicDir());
            FileUtils.copyAssetDirectory(getAssets(), "CoordSys", ProjectManager.getInstance().getCoordSysDir());

            // If the default project cannot be opened, one named default is created. Only a result
            // of 2 from createProject leads to opening it and loading its files; any other result
            // leaves no project open.
            if (!appSessionManager.openDefaultProject()) {
                int result = ProjectManager.getInstance().createProject(this, "default", "", "", "", false);
                if (result == 2) {
                    ProjectManager.getInstance().openProject("default");
                    appSessionManager.loadProjectFiles();
                }
            } else {
                appSessionManager.loadProjectFiles();
            }
        }

        updateTitle();

        initViews();
        loadDataInBackground();

        // When the registration date is not valid, the register client is given the project's
        // config directory and the device type's product code.
        if (!RegisterClient2.getInstance(this).isDateValid()) {
            RegisterClient2.getInstance(null).setConfigDir(ProjectManager.getInstance().getConfigDir());
            RegisterClient2.getInstance(null).applyProductCode(ControlDataSourceGlobalUtil.deviceType);
        }
        if (AppPreferences.getInstance(this).isFirstOnlineRegistration())
            appSessionManager.submitRegisterInfo();

        // The retained fragment is added under a fixed tag and later started in onResume and reset
        // in onPause; it drives onDone while the screen is in the foreground.
        collectTaskFragment = new RetainedTaskFragment();
        getFragmentManager().beginTransaction().add(collectTaskFragment, "CollectTaskFragment").commit();

        // Registered here and unregistered in onDestroy, matching the opt-out set before
        // super.onCreate.
        EventBus.getDefault().register(this);

        // The heartbeat and the web server service start last, after the project, views and
        // registration are set up; onDestroy stops both.
        startHeartbeat();
        startService(new Intent(this, WebServerService.class));

        long oldTime = SystemClock.currentThreadTimeMillis();
        long time = SystemClock.currentThreadTimeMillis() - oldTime;
        Log.d("InitTime", "" + time);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_title_menu_main, menu);
        return true;
    }

    /**
     * Releases what onCreate started: the upload service, the heartbeat posts on the static
     * Handler, the EventBus registration and the web server service.
     */
    @Override
    protected void onDestroy() {
        appSessionManager.stopUploadService(this);
        mainHandler.removeCallbacks(heartbeatTask);
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, WebServerService.class));
        super.onDestroy();
    }

    /**
     * Updates the power icon from the event. Layout 1 has no such view, so it returns early there.
     */
    public void onEventMainThread(GpsEvents.MachineStatusEvent event) {
        if (event == null)
            return;

        if (uiMode == 1)
            return;

        // Adding 10 before dividing by 20 rounds to the nearest step. For example, 29 gives 39 /
        // 20 = 1 and 50 gives 60 / 20 = 3, while 90 to 109 give 5 and share power_4 with 4. A
        // value of 110 or more, or below -10, matches no case and leaves the icon unchanged.
        int level = (event.getSatellites() + 10) / 20;
        switch (level) {
            case 0:
                powerLevelImageView.setImageResource(R.drawable.power_0);
                break;
            case 1:
                powerLevelImageView.setImageResource(R.drawable.power_1);
                break;
            case 2:
                powerLevelImageView.setImageResource(R.drawable.power_2);
                break;
            case 3:
                powerLevelImageView.setImageResource(R.drawable.power_3);
                break;
            case 4:
            case 5:
                powerLevelImageView.setImageResource(R.drawable.power_4);
                break;
            default:
                break;
        }

    }

    /**
     * Time of the last move broadcast, used to allow at most one broadcast per 10 seconds.
     */
    long lastMoveBroadcastTime = 0;

    public void onEventMainThread(TextEvents.Name event) {
        if (event == null)
            return;

        if (event.getName().equalsIgnoreCase("Move")) {
            // Move events arriving within 10 000 ms of the last broadcast are dropped, so a burst
            // of events causes one broadcast.
            if (SystemClock.elapsedRealtime() - lastMoveBroadcastTime > 10000) {
                lastMoveBroadcastTime = SystemClock.elapsedRealtime();
                sendBroadcast(new Intent("com.garnovex.egstar3.basicmove2"));
            }
        }
    }

    /**
     * Shows a toast for each connection result. Successes reset the failure count. After ten
     * consecutive failures, later failures return silently until a success arrives.
     */
    public void onEventMainThread(TextEvents.Result event) {
        String sText;
        if (event.getEnabled()) {
            sText = getString(R.string.setting_rtk_net_connect_success);
            rtkConnectFailCount = 0;
        } else {
            rtkConnectFailCount++;
            if (rtkConnectFailCount >= 10)
                return;

            sText = getString(R.string.ConnectDeviceFailed);
        }
        showToast(sText);
    }

    /**
     * Reports the outcome of a work-mode change requested through switchWorkMode, dismissing the
     * loading indicator it started. On success it re-reads the system mode and opens the settings
     * page for the new mode. An unknown mode opens nothing.
     */
    public void onEventMainThread(TextEvents2.HintEvent event) {
        if (event == null)
            return;

        dismissLoading();
        String sText;
        if (event.getEnabled()) {
            sText = getString(R.string.rtk_work_mode_changed_success);
        } else {
            sText = getString(R.string.rtk_work_mode_changed_failed);
        }
        showToast(sText);

        // The mode is read again from the device config rather than taken from the request, so the
        // page shown matches what the receiver now reports.
        if (event.getEnabled()) {
            int workMode = -1;
            String sysMode = DeviceConfigManager.getInstance().getSysMode();
            if (sysMode.compareToIgnoreCase("STATIC") != 0) {
                if (sysMode.compareToIgnoreCase("BASE") == 0) {
                    workMode = 1;
                } else if (sysMode.compareToIgnoreCase("ROVER") == 0) {
                    workMode = 2;
                }
            } else {
                workMode = 0;
            }
            Intent startupIntent;
            switch (workMode) {
                case 0:
                    startupIntent = new Intent(this, SettingPageStaticCollectActivity.class);
                    break;
                case 1:
                    startupIntent = new Intent(this, SettingPageBaseStationActivity.class);
                    break;
                case 2:
                    startupIntent = new Intent(this, SettingPageRoverStationActivity.class);
                    break;
                default:
                    return;
            }

            startActivity(startupIntent);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
    }

    /**
     * Only the first Back press (repeat count 0) raises the exit dialog, so holding the key does
     * not stack dialogs. Sure runs exitApp, and Cancel only closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CustomAlertDialog.CustomAlertDialogBuilder customDialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);

            customDialog.setTitleText(getResources().getString(R.string.ProgramItemDialogTip));
            customDialog.setMessageText(getResources().getString(R.string.titleExit));

            customDialog.setPositiveButtonText(getResources().getString(R.string.ProgramItemDialogTipSure), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    exitApp();
                }
            });

            customDialog.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            customDialog.show();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts to a main-UI action type in the intent extras. Intents without extras, or with type 0
     * (the value when the key is missing), are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }

        int uiActionType = intent.getExtras().getInt(ControlDataSourceGlobalUtil.mainUiActionTypeKey);
        if (uiActionType == 0) {
            return;
        }
        // Type 102 retitles the bar, clears and saves the stakeout data, and opens the
        // coordinate-system editor unless UseProject is true. Type 103 retitles and clears without
        // saving. Type 110 saves the map view, resets the project and finishes. Type 101 recreates
        // the screen.
        if (uiActionType == 102) {
            ActionBar actionBar = getActionBar();
            actionBar.setTitle(ProjectManager.getInstance().getProjectName());
            StakeoutManager.getInstance().clear();
            StakeoutManager.getInstance().saveAll();

            boolean result = intent.getExtras().getBoolean("UseProject", false);
            if (!result) {
                openCoordSystemEdit();
            }
        } else if (uiActionType == 103) {
            ActionBar actionBar = getActionBar();
            actionBar.setTitle(ProjectManager.getInstance().getProjectName());
            StakeoutManager.getInstance().clear();
        } else if (uiActionType == 110) {
            AppPreferences.getInstance(null).saveScaleAndStart(MapTransform.getInstance().getOffsetY(), MapTransform.getInstance().getOffsetX(), MapTransform.getInstance().getScaleX());
            ProjectManager.getInstance().resetProjectState();
            super.finish();
        } else if (uiActionType == 101) {
            recreate();
        }
    }

    /**
     * Every branch reports the item as handled. The GPS info page opens only while the device link
     * is SUCCESS; otherwise the tap is consumed with nothing shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent startupIntent;
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
            case R.id.itemGpsInfo:
                if (TopDeviceManager.getInstance(this).getCommanderStatus() != ConnectListener.CommanderStatus.SUCCESS)
                    return true;
                startupIntent = new Intent(this, SettingPageGnssInfoActivity2.class);
                startupIntent.putExtra("IsNotificationUpdate", true);
                startActivity(startupIntent);
                break;
            case R.id.itemCoordinateSystem:
                startupIntent = new Intent(this, ProjectPageManagePropertiesActivity.class);
                startActivity(startupIntent);
                break;
            case R.id.itemUiSetting:
                startupIntent = new Intent(this, UIConfigureActivity.class);
                // Started for result with 1001 so onActivityResult can compare the saved layout
                // style with uiMode and recreate when it changed.
                startActivityForResult(startupIntent, 1001);
                break;
            default:
                return true;
        }
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        return true;
    }

    /**
     * Resets the retained task fragment so it does not keep calling onDone while the screen is
     * paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        collectTaskFragment.reset();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(ProjectManager.getInstance().getProjectName());
    }

    /**
     * Reattaches the update checker if a check or download is in progress. It then restarts the
     * task fragment with a 1000 ms value, shows the power icon only while connected, and refreshes
     * the title.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (UpdateChecker.getInstance().isChecking() || UpdateChecker.getInstance().isDownloading())
            UpdateChecker.getInstance().attachContext(this);

        collectTaskFragment.start(this, 1000L);
        boolean isConnect = TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS;
        if (powerLevelImageView != null) {
            powerLevelImageView.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        }
        updateTitle();
    }

    /**
     * Detaches this activity from the update checker and makes it silent, so nothing tries to show
     * UI on an instance that may be destroyed.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        UpdateChecker.getInstance().attachContext(null);
        UpdateChecker.getInstance().setSilent(true);
    }

    /**
     * On the first focus gain, while the checker's handled count is 0, it attaches this activity
     * in silent mode and starts a check unless one is already checking or downloading.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            if (UpdateChecker.getInstance().getHandledCount() == 0) {
                UpdateChecker.getInstance().attachContext(this);
                UpdateChecker.getInstance().setSilent(true);
                if (!UpdateChecker.getInstance().isChecking() && !UpdateChecker.getInstance().isDownloading()) {
                    UpdateChecker.getInstance().checkUpdate();
                }
            }
        }
    }

}
