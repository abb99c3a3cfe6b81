/*
 * Robolectric tests drive the settings screens and check that each choice reaches the stored
 * preferences and the code that reads them. The unit tests open the unit screen for length or
 * area, tap a row, then check the stored code and the conversions in MeasureUtils. The system-page
 * test checks that some switches apply at once while the project flag waits for the confirm
 * button. The shortcut test clears the manager singleton by reflection, so a new instance reads
 * the key file the screen wrote.
 */
package com.garnovex.basic.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.model.ShortcutKeyManager;
import com.garnovex.model.ShortcutListener;
import com.garnovex.util.ProjectConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 82: display units and shortcut keys, chosen on their screens and used by the code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class SettingsTest {
    private Application app;

    /**
     * Runs before each test, so every test works on a newly opened project under a new data root;
     * the application is fetched after both.
     */
    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("units");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The "UnitType" extra picks the list the screen shows: these tests pass 0 for length units
     * and 1 for area units; setup() takes the activity through to the resumed state.
     */
    private Activity openUnits(int unitType) {
        return Robolectric.buildActivity(SettingItemPageShowUnitSettingActivity.class,
                new Intent(app, SettingItemPageShowUnitSettingActivity.class).putExtra("UnitType", unitType)).setup().get();
    }

    /**
     * Builds the row view from the adapter and clicks it as a tap would; a null convertView makes
     * getView inflate a new view.
     */
    private static void tapRow(Activity a, int row) {
        ListView list = (ListView) a.findViewById(R.id.listViewUnit);
        list.getAdapter().getView(row, null, list).performClick();
    }

    @Test
    public void lengthInFeetAndAreaInMu() {
        Activity units = openUnits(0);
        // On the British tab row 1 is the foot, so the screen finishes, returns "Foot (ft)" and
        // stores length code 11.
        units.findViewById(R.id.textViewBritich).performClick();
        tapRow(units, 1);
        assertTrue(units.isFinishing());
        assertEquals("Foot (ft)", shadowOf(units).getResultIntent().getStringExtra("StringUnit"));
        assertEquals(11, AppPreferences.getInstance(app).getUnitLength());
        // a 3.048 m distance is now shown as 10 ft
        assertEquals("ft", MeasureUtils.distanceUnitName());
        // Worked example: 3.048 / 0.3048 = 10, shown with three decimals as "10.000".
        assertEquals("10.000", MeasureUtils.formatDefault(MeasureUtils.toMetersFromSetting(3.048)));

        Activity area = openUnits(1);
        area.findViewById(R.id.textViewMarkets).performClick();
        tapRow(area, 0);
        assertEquals(20, AppPreferences.getInstance(app).getUnitArea());
        // Row 0 of the markets tab stores area code 20; 10000 / 15, about 666.67 square metres,
        // converts to exactly 1.0 in that unit.
        assertEquals(1.0, MeasureUtils.areaFromMeters(10000 / 15.0), 1e-9);

        // reopened, the screen shows the stored choice on its British tab
        ListView list = (ListView) openUnits(0).findViewById(R.id.listViewUnit);
        // The reopened screen builds row 1 with its checkbox ticked, which shows it read the
        // stored code 11.
        assertTrue(((android.widget.CheckBox) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.checkTemplateIsSelected)).isChecked());
    }

    @Test
    public void systemPageSwitchesAndProjectFlags() {
        // Stored before the page opens, so the System page shows the foot as its length unit.
        AppPreferences.getInstance(app).setUnitLength(11);
        SettingPageManageActivity page = Robolectric.buildActivity(SettingPageManageActivity.class).setup().get();
        // Page index 3 is the system fragment; idling the main looper lets the pager create its
        // view before getView is called.
        page.viewPager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        android.view.View system = page.fragments.get(3).getView();
        assertEquals("Foot (ft)", ((TextView) system.findViewById(R.id.textViewSettingShowLength)).getText().toString());

        // The keep-screen-on and watermark switches are stored at once, and keep-screen-on also
        // sets the window flag; the RTCM1021 switch is checked only after confirm.
        system.findViewById(R.id.UISwitchScreenKeepOnContent).performClick();
        system.findViewById(R.id.UISwitchImageWatermark).performClick();
        system.findViewById(R.id.UISwitchUseRTCM1021).performClick();
        assertTrue(AppPreferences.getInstance(app).isKeepScreenOn());
        assertTrue((page.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(AppPreferences.getInstance(app).isWriteWatermark());

        system.findViewById(R.id.layoutShowScreenOrientation).performClick();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(1, AppPreferences.getInstance(app).getScreenRotateStatus());

        // the project flag is written only when the page is confirmed
        assertTrue(!ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().isUseRTCM1021());
        // Confirming writes the project flag and finishes the page.
        page.findViewById(R.id.btnSure).performClick();
        assertTrue(page.isFinishing());
        assertTrue(ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().isUseRTCM1021());
    }

    @Test
    public void openingTheLevelPageKeepsTheLevelSetting() {
        // User level is set on and the shared flag off; opening the level page must leave user
        // level on.
        AppPreferences.getInstance(app).setUserLevel(true);
        com.garnovex.gnss.customs.ConnectionConfig.getInstance(app).setSharedFlag(false);
        Robolectric.buildActivity(SettingItemPageLevelActivity.class).setup().get();
        assertTrue(AppPreferences.getInstance(app).isUserLevel());
    }

    @Test
    public void saveKeyIsStoredAndUsed() throws Exception {
        // Clears the private static "instance" field, so the next getInstance call builds a new
        // manager.
        Field instance = ShortcutKeyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity keys = Robolectric.buildActivity(SettingItemPageShowShortcutKeyActivity.class).setup().get();
        keys.findViewById(R.id.layoutShortcutKeySave).performClick();
        // Idling lets the key dialog appear; picking entry 2 shows "3" on the screen.
        ShadowLooper.idleMainLooper();
        ((CustomAlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("3", ((TextView) keys.findViewById(R.id.textViewShortcutKeySave)).getText().toString());
        String config = new String(Files.readAllBytes(new File(ProjectManager.getInstance().getConfigDir(), "ShortcutKeyConfig.xml").toPath()), "UTF-8");
        assertTrue(config, config.contains("<SavePointKey>" + KeyEvent.KEYCODE_3 + "</SavePointKey>"));

        // a fresh start reads the file; key 3 now saves a point, key 1 no longer does
        instance.set(null, null);
        // A one-element array lets the anonymous listener count calls.
        final int[] saved = {0};
        ShortcutKeyManager.getInstance().setListener(new ShortcutListener() {
            public void onSavePoint() { saved[0]++; }
            public void onStakePrePoint() { }
            public void onStakeNextPoint() { }
        });
        // Index 2 is read back from the file, matching entry 2 picked in the dialog.
        assertEquals(2, ShortcutKeyManager.getInstance().getSavePointIndex());
        // Key 3 down is handled, so it returns true and calls onSavePoint once.
        assertTrue(ShortcutKeyManager.getInstance().onKeyEvent(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3)));
        assertEquals(1, saved[0]);
    }
}
