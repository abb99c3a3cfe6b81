package com.garnovex.mappingstar;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnovex.basic.mearsure.SurveyPointManagerPageSaveActivity;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.gnss.GnssTestSupport;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.standin.GnssReceiverStandIn;
import com.garnovex.util.ProjectConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 42 (point survey with the save page) and 43 (auto survey) on the survey map screen, with
 * positions from the stand-in receiver over Wi-Fi; then the collect limits they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class SurveyMapJobsTest {
    private GnssReceiverStandIn receiver;

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("survey");
        receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        await("fix", new Callable<Boolean>() {
            public Boolean call() {
                return LocationTracker.getInstance().isFixValid();
            }
        });
    }

    @After
    public void tearDown() {
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    private static EGStarSurveyMapActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EGStarSurveyMapActivity.class)
                .putExtra("BarStatusMeasure", mode);
        return Robolectric.buildActivity(EGStarSurveyMapActivity.class, intent).setup().get();
    }

    private static List<SurveyBaseItem> points() {
        return SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
    }

    @Test
    public void pointSurveySavesThroughTheSavePage() throws Exception {
        EGStarSurveyMapActivity map = open(121);
        map.findViewById(R.id.bottomBtn1).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult save = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(SurveyPointManagerPageSaveActivity.class.getName(), save.intent.getComponent().getClassName());
        SurveyPointManagerPageSaveActivity page = Robolectric.buildActivity(SurveyPointManagerPageSaveActivity.class, save.intent).setup().get();
        ((EditText) page.findViewById(R.id.textViewPointName)).setText("CP1");
        ((EditText) page.findViewById(R.id.textViewCode)).setText("TREE");
        page.findViewById(R.id.buttonSurfaceSaveSure).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        shadowOf(map).receiveResult(save.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        List<SurveyBaseItem> items = points();
        assertEquals(1, items.size());
        assertEquals("CP1", items.get(0).getPointName());
        assertEquals("TREE", items.get(0).getCode());
        assertEquals(23.125, items.get(0).getLatitude(), 1e-7);
        assertEquals(113.375, items.get(0).getLongitude(), 1e-7);
    }

    @Test
    public void autoSurveyTakesAPointEachDistance() throws Exception {
        ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().setStartIndex(0); // by distance
        ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().setDistance(5);
        EGStarSurveyMapActivity map = open(124);
        map.findViewById(R.id.bottomBtn1).performClick();
        for (int i = 1; i <= 3; i++) {
            receiver.moveTo(23.125 + i * 0.0001, 113.375, 42.5); // about 11 m apart
            Thread.sleep(1100);
            ShadowLooper.idleMainLooper();
        }
        await("auto points", new Callable<Boolean>() {
            public Boolean call() {
                return points().size() >= 3;
            }
        });
        map.findViewById(R.id.bottomBtn2).performClick();
        int taken = points().size();
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        assertEquals(taken, points().size());
    }

    @Test
    public void collectWaitsForTheFixTheLimitsAsk() throws Exception {
        ProjectConfigStore.getInstance().getProjectConfig().getLimit().setStatusLimit(3); // fixed only
        receiver.setQuality(5); // float
        await("float", new Callable<Boolean>() {
            public Boolean call() {
                return LocationTracker.getInstance().getFixStatus() == 5;
            }
        });
        EGStarSurveyMapActivity map = open(121);
        map.findViewById(R.id.bottomBtn1).performClick();
        ShadowLooper.idleMainLooper();
        // a tip instead of the save page
        assertNull(shadowOf(map).getNextStartedActivityForResult());
        android.app.AlertDialog tip = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        String text = ((android.widget.TextView) tip.findViewById(com.garnovex.basicsouthgnssactivity.R.id.tv1)).getText().toString();
        assertTrue(text, text.contains(map.getString(com.garnovex.basicsouthgnssactivity.R.string.StatusErrorMissFixed)));
        // confirming the tip takes the point all the same
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(map).getNextStartedActivityForResult());
    }
    @Test
    public void controlPointSurveyWritesItsReport() throws Exception {
        com.garnovex.util.ProjectConfig.ControlPointSurveyConfig settings = ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey();
        settings.setSampleCount(1);
        settings.setRepeatCount(1);
        settings.setMaxIterations(2);
        // a one-second start countdown, as a ProjectConfig.xml with <timeout>1</timeout> gives
        java.lang.reflect.Field timeout = settings.getClass().getDeclaredField("timeout");
        timeout.setAccessible(true);
        timeout.setInt(settings, 1);

        EGStarSurveyMapActivity map = open(122);
        map.findViewById(R.id.bottomBtn1).performClick();
        Intent start = shadowOf(map).getNextStartedActivityForResult().intent;
        final com.garnovex.basic.mearsure.ControlPointCollectActivity control =
                Robolectric.buildActivity(com.garnovex.basic.mearsure.ControlPointCollectActivity.class, start).setup().get();
        ((EditText) control.findViewById(com.garnovex.basicsouthgnssactivity.R.id.textViewPointName)).setText("KZ1");
        control.findViewById(com.garnovex.basicsouthgnssactivity.R.id.btnStart).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(control).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            // the task's countdowns read SystemClock, which Robolectric moves only when told
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowActivity.IntentForResult save = shadowOf(control).getNextStartedActivityForResult();
        SurveyPointManagerPageSaveActivity page = Robolectric.buildActivity(SurveyPointManagerPageSaveActivity.class, save.intent).setup().get();
        assertEquals("KZ1", ((EditText) page.findViewById(R.id.textViewPointName)).getText().toString());
        page.findViewById(R.id.buttonSurfaceSaveSure).performClick();
        shadowOf(control).receiveResult(save.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        java.io.File report = new java.io.File(com.garnovex.map.ProjectManager.getInstance().getControlResultDir(),
                new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "KZ1.html");
        assertTrue(report.getPath(), report.exists());
        assertTrue(ProjectTestSupport.read(report, "UTF-8").contains("Mean"));
        assertEquals("KZ1", points().get(0).getPointName());
    }
}
