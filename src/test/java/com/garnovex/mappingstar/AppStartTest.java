/*
 * Starts the app through its launcher intent and checks the splash screen's permission handling,
 * first-launch guide and hand-off to the main screen. `startApp` grants permissions and marks the
 * first launch as done, so the splash moves straight on. The test then builds the main screen from
 * the exact intent the splash started. The other tests use that main screen to click every page
 * button, hide a button through the UI settings, read a truncated `UI.config`, exit with Back and
 * react to a USB broadcast. Several tests drain the started-activity queue before each action, so
 * the next intent they read belongs to that action. Media-scan checks poll the application's sent
 * broadcasts because the folder walk runs off the main thread.
 */
package com.garnovex.mappingstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovex.map.ProjectManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: launcher, permissions, splash, and the main screen with its pages. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The two permissions the splash requests; the denial test returns one result per entry in
     * this order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Marks external storage as mounted before the splash runs, then builds the splash from the
     * launcher intent so the manifest's launcher entry is exercised. `setup()` takes it through
     * resume.
     */
    private static EGStarSplash launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(EGStarSplash.class, launcher).setup().get();
    }

    /** Starts the app as a user does (a launch after the first) and returns its main screen. */
    public static EGStarMainActivity startApp() {
        // Granting both permissions up front means the request does not wait for a user answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With `FirstLaunch` false, the guide pages stay hidden and the splash goes on to the main
        // screen by itself.
        RuntimeEnvironment.getApplication().getSharedPreferences("EGStarSplash", 0).edit().putBoolean("FirstLaunch", false).commit();
        EGStarSplash splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.layoutGuidePage).getVisibility());
        // Advances the main looper's clock 2 s so any delayed hand-off posted by the splash runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EGStarMainActivity.class.getName(), next.getComponent().getClassName());
        // A second start would mean the splash launched the main screen twice.
        assertNull(shadowOf(splash).getNextStartedActivity()); // the main screen starts once
        assertTrue(splash.isFinishing());
        // Building from `next` gives the main screen the same extras the splash put in its intent.
        EGStarMainActivity main = Robolectric.buildActivity(EGStarMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Walks the view tree depth first. An invisible or gone view ends the walk for its whole
     * subtree, so only text a user could see is gathered, one line per non-empty `TextView`.
     */
    public static void collectText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void launchOpensMainScreenWithItsPagesAndTheDefaultProject() {
        // No project existed before, so start-up creates and opens one named "default", and the
        // action bar shows its name.
        EGStarMainActivity main = startApp();
        assertTrue(ProjectManager.getInstance().isProjectOpen());
        assertEquals("default", ProjectManager.getInstance().getProjectName());
        assertEquals("default", main.getActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // The pager holds four pages, matching the four rows of the button table in
        // `eachMainPageButtonOpensItsScreen`.
        assertEquals(4, pager.getAdapter().getCount());
        StringBuilder screen = new StringBuilder();
        collectText(main.getWindow().getDecorView(), screen);
        // Printing the gathered text leaves a readable record of the screen in the test output.
        System.out.println("== What the main screen shows ==\n" + screen);
        assertTrue(screen.toString().contains(main.getString(R.string.titleProgramPage)));
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageStartsTheApp() {
        // `FirstLaunch` is not set here, so the splash treats this as the first launch and shows
        // the guide.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        EGStarSplash splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layoutGuidePage).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Even after 2 s nothing has started, so the hand-off waits for the button rather than a
        // timer.
        assertNull(shadowOf(splash).getNextStartedActivity()); // the guide waits for the user
        View start = splash.findViewById(R.id.btnStartUse);
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) splash.findViewById(R.id.vpGuide)).setCurrentItem(2, false);
        // The start button turns visible once the guide pager is at index 2.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(EGStarMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionWarnsAndStaysOnTheSplash() {
        // Permissions are not granted here, so the splash adds RxPermissions' request fragment,
        // found by its tag.
        EGStarSplash splash = launch();
        RxPermissions.RequestFragment request = (RxPermissions.RequestFragment)
                splash.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        // Both results are denied, one per permission, in the order of `PERMISSIONS`.
        request.onRequestPermissionsResult(42, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Drains every intent the splash started; none of them may be the main screen. An intent
        // with no component, such as an implicit one, is allowed.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertFalse(EGStarMainActivity.class.getName().equals(
                    started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
        assertFalse(splash.isFinishing());
    }

    @Test
    public void eachMainPageButtonOpensItsScreen() {
        EGStarMainActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // One row per pager page, with entries in button order. A null entry is a button checked
        // separately below: page 3's first two buttons. Page 2's buttons 3 to 6 all open the same
        // survey map screen.
        Class<?>[][] expected = {
                {com.garnovex.mappingstar.project.ProjectPageManageListActivity.class,
                        com.garnovex.basic.project.ProjectItemPageCurrentCoorSysModifyActivity.class,
                        com.garnovex.basic.project.ProjectItemPageCoordinateSystemListActivity.class,
                        com.garnovex.basic.project.SurveyMearsurePointManagerPageActivity.class,
                        com.garnovex.basic.setting.SettingPageManageActivity.class,
                        com.garnovex.mappingstar.project.FileImportActivity.class,
                        com.garnovex.basic.project.SurveyFileExportActivity.class,
                        com.garnovex.basic.project.layer.LayerPageManagerActivity2.class,
                        com.garnovex.mappingstar.tools.SettingCodeSetActivity.class,
                        com.garnovex.basic.user.UserPageManageActivity.class},
                {com.garnovex.gnss.BlueManagerActivity.class},
                {com.garnovex.mappingstar.map.EGStarMappingMapActivity.class,
                        com.garnovex.basic.project.SurveyFileExportActivity.class,
                        com.garnovex.basic.project.SurveyFileImportActivity.class,
                        EGStarSurveyMapActivity.class, EGStarSurveyMapActivity.class, EGStarSurveyMapActivity.class,
                        EGStarSurveyMapActivity.class, EGStarSurfaceStakeMapActivity.class},
                {null, null,
                        com.garnovex.basic.tool.ToolCalculateCoordinateTransformActivity.class,
                        com.garnovex.mappingstar.tools.ToolsEarthworkCalculateActivity.class,
                        com.garnovex.basic.tool.ToolPageManageAreaCalculateActivity2.class,
                        com.garnovex.basic.tool.ToolCalculateIndirectSurveyActivity.class,
                        com.garnovex.basic.tool.ToolCalculateAngleMatrixingActivity.class,
                        com.garnovex.basic.tool.ToolPageManageActivity.class,
                        com.garnovex.mappingstar.tools.ExportPlaneCoordinateResultFileActivity.class}};
        for (int page = 0; page < expected.length; page++) {
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            MainPageFragment fragment = fragment(pager, page);
            // Skips null entries.
            for (int button = 0; button < expected[page].length; button++) {
                if (expected[page][button] == null) continue;
                while (shadowOf(main).getNextStartedActivity() != null) ;
                // Clears earlier starts first, so the intent read after the click is the one this
                // button produced.
                fragment.notifyButtonClicked(button);
                Intent started = shadowOf(main).getNextStartedActivity();
                assertNotNull(page + "/" + button, started);
                assertEquals(page + "/" + button, expected[page][button].getName(), started.getComponent().getClassName());
            }
        }
        // The receiver pages need a connected receiver: without one they only say so.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Button 1 of page 1 needs a connected receiver; with none it starts nothing and only
        // shows the connect-device toast.
        fragment(pager, 1).notifyButtonClicked(1);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.ConnectDeviceTips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The transformation-parameter tools open on the default project's plain coordinate system.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Page 3, buttons 0 and 1, open the parameter-calculation screens. The test name and
        // comment tie this to the default project's plain coordinate system.
        fragment(pager, 3).notifyButtonClicked(0);
        assertEquals(com.garnovex.basic.tool.ToolCalculateTransformParameterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        fragment(pager, 3).notifyButtonClicked(1);
        assertEquals(com.garnovex.mappingstar.input.CorrectionModeSelectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uiSettingsHideAButtonFromItsPage() throws Exception {
        EGStarMainActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView)
                fragment(pager, 0).getView().findViewById(R.id.rv);
        // Item count before hiding, so the check after the change is relative to it.
        int shown = grid.getAdapter().getItemCount();
        shadowOf(main).clickMenuItem(R.id.itemUiSetting);
        // The UI settings screen is started for a result; its intent is taken and used to build
        // that screen directly.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        UIConfigureActivity ui = Robolectric.buildActivity(UIConfigureActivity.class, open).setup().get();
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) ui.findViewById(R.id.rv);
        // row 0 titles the project page, row 1 is its first button
        ((android.widget.CheckBox) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.checkBoxHide)).setChecked(false);
        // The config file is checked right after `finish()`, which is when the screen's save must
        // have happened.
        ui.finish();
        assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                ProjectManager.getInstance().getConfigDir(), "UI.config"))).contains("\"hidden\":true"));
        // `onResume` rebuilds the grid from the config, so one fewer item is shown.
        fragment(pager, 0).onResume();
        assertEquals(shown - 1, grid.getAdapter().getItemCount());
        // Sets the first project-page button back to shown in the `MainPageConfig` singleton, so
        // the in-memory layout does not keep the button hidden.
        MainPageConfig.getInstance().getConfig().pageItems.get(0).get(0).hidden = false;
    }

    @Test
    public void uiConfigCutShortByAnInterruptedSaveFallsBackToTheDefaultPages() throws Exception {
        startApp();
        java.nio.file.Path ui = java.nio.file.Paths.get(ProjectManager.getInstance().getConfigDir(), "UI.config");
        // Writes JSON cut off mid-object, as a save stopped partway would leave it.
        java.nio.file.Files.write(ui, "{\"version\":1,\"layoutStyle\":1,\"pageItems\":{\"0\":[{\"index\":0,".getBytes("UTF-8"));
        // the layout is read where the class is first loaded, as at a fresh start
        java.lang.reflect.Constructor<MainPageConfig> load = MainPageConfig.class.getDeclaredConstructor();
        load.setAccessible(true);
        MainPageConfig.ConfigData config = load.newInstance().getConfig();
        // The broken file is deleted before the assertions, so a failed assertion does not leave
        // it for other tests.
        java.nio.file.Files.delete(ui);
        // Falling back means all four pages come back, with the device page holding the full
        // `deviceButtons` list.
        assertEquals(4, config.pageItems.size());
        assertEquals(MainPageConfig.deviceButtons.length, config.pageItems.get(1).size());
    }

    @Test
    public void backThenYesStoresTheSessionAndClosesTheProject() throws Exception {
        EGStarMainActivity main = startApp();
        // Advances the clock 12 s; the use time stored at exit is expected to reflect it (12000 to
        // 20000 ms below).
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        com.garnovex.location.MapTransform.getInstance().setScale(2.5);
        // Clears earlier broadcasts so only a scan sent during exit counts.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        String data = dataFolder();
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(
                android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // The Back key shows a confirmation dialog; its positive button starts the exit.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // exitApp ends with System.exit: the test sees it as a SecurityException
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            org.junit.Assert.fail("exitApp did not end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Use time and map scale are read from preferences after exit, so they show what the exit
        // path stored. The scale should be the 2.5 set before Back.
        long used = com.garnovex.basiccommon.AppPreferences.getInstance(null).getUseTime();
        assertTrue(String.valueOf(used), used >= 12000 && used < 20000);
        assertEquals(2.5, com.garnovex.basiccommon.AppPreferences.getInstance(null).getMapLastScale(), 1e-6);
        assertFalse(ProjectManager.getInstance().isProjectOpen());
        // Exit also starts the home screen and announces the data folder to the media scanner.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(waitForMediaScan(data));
    }

    @Test
    public void usbConnectScansTheDataRoot() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearBroadcastIntents();
        String data = dataFolder();
        // A USB state broadcast goes through the registered receiver, which should send a scan
        // request for the data folder.
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        ShadowLooper.idleMainLooper();
        assertTrue(waitForMediaScan(data));
        // the walk runs off the main thread
        java.util.concurrent.atomic.AtomicReference<Thread> walker = new java.util.concurrent.atomic.AtomicReference<>();
        // Calls the receiver directly with a context that records the thread of its first
        // `sendBroadcast`. The test polls up to 400 × 5 ms (2 s) and requires that thread to
        // differ from the test's own.
        new UsbConnectReceiver().onReceive(new android.content.ContextWrapper(app) {
            @Override public void sendBroadcast(Intent intent) { walker.compareAndSet(null, Thread.currentThread()); }
        }, new Intent("android.hardware.usb.action.USB_STATE"));
        for (int i = 0; i < 400 && walker.get() == null; i++) Thread.sleep(5);
        assertNotNull(walker.get());
        assertFalse(walker.get() == Thread.currentThread());
    }

    /** The data root's project data folder in this test's storage: the app's own folders stay where the first test made them. */
    private static String dataFolder() {
        // Built from the storage directory Robolectric reports, and created if absent so the scan
        // has a real folder.
        java.io.File data = new java.io.File(Environment.getExternalStorageDirectory(), ProjectManager.rootDirName + "/ProjectData");
        data.mkdirs();
        return data.getPath();
    }

    /** True once the folder is announced to the media scanner. */
    private static boolean waitForMediaScan(String project) throws InterruptedException {
        // Up to 400 rounds of 50 ms (about 20 s). Each round reads a copy of the sent-broadcast
        // list because a background walk may still be adding to it.
        for (int i = 0; i < 400; i++, Thread.sleep(50)) {
            for (Intent sent : new java.util.ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                // Matches only scan-file intents whose data path equals the folder exactly.
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                        && project.equals(sent.getData().getPath())) return true;
            }
        }
        return false;
    }

    private static MainPageFragment fragment(ViewPager pager, int page) {
        // Reads the page's fragment through the adapter's `getItem` and casts it to
        // `MainPageFragment`.
        return (MainPageFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }
}
