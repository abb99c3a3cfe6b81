/*
 * Drives the survey map activity and the pages it opens under Robolectric, fed by
 * GnssReceiverStandIn, and checks what ends up in the project's points, settings file, HTML report
 * and drawn labels. setUp makes a new data root and project, starts the receiver, connects it over
 * Wi-Fi and waits for a valid position; tearDown disconnects and stops it. Tests open the map with
 * a mode passed as the BarStatusMeasure extra and press its buttons. Activities it starts are
 * built by hand from the recorded intents, and their results are handed back with receiveResult,
 * because Robolectric only records such starts. The receiver reports on the wall clock, so tests
 * sleep or wait with await while idling the main looper.
 */
package com.garnovex.mappingstar;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnovex.basic.mearsure.SurveyPointManagerPageSaveActivity;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.draw.AreaMeasureOverlay;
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
 * Jobs 42 (point survey with the save page), 43 (auto survey), 44 (control points), 46 (collection
 * settings) and 47 (area measurement) on the survey map screen, with positions from the stand-in
 * receiver over Wi-Fi; then the collect limits they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class SurveyMapJobsTest {
    /**
     * Created anew in setUp for each test; tests move it, change its quality or give it a base.
     */
    private GnssReceiverStandIn receiver;

    @Before
    public void setUp() throws Exception {
        // The point counts asserted below rest on each test having its own new data root and
        // project.
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("survey");
        receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        // Tests begin only once the tracker reports a valid position, so the first collect has a
        // place to take.
        await("fix", new Callable<Boolean>() {
            public Boolean call() {
                return LocationTracker.getInstance().isFixValid();
            }
        });
    }

    @After
    public void tearDown() {
        // Ends the connection and the receiver, so the next test's setUp connects to a new one.
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    private static EGStarSurveyMapActivity open(int mode) {
        // The mode value is passed unchanged as the BarStatusMeasure extra; setup brings the map
        // to resumed with a visible window.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EGStarSurveyMapActivity.class)
                .putExtra("BarStatusMeasure", mode);
        return Robolectric.buildActivity(EGStarSurveyMapActivity.class, intent).setup().get();
    }

    /** The survey map's view at zoom 18, centred on the stand-in receiver's fix. */
    private static com.garnovex.draw.SouthMapView mapAtTheFix(EGStarSurveyMapActivity map) {
        // Runs work posted during setup before the view is zoomed; the centre is the place every
        // saved point is asserted at.
        ShadowLooper.idleMainLooper();
        com.garnovex.draw.SouthMapView view = (com.garnovex.draw.SouthMapView) map.findViewById(R.id.SouthMapView);
        view.getController().setZoom(18.0);
        view.getController().setCenter(new org.osmdroid.util.GeoPoint(23.125, 113.375));
        return view;
    }

    private static List<SurveyBaseItem> points() {
        // Reads every stored point again on each call, so counts include saves made since the last
        // call.
        return SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
    }

    @Test
    public void pointSurveySavesThroughTheSavePage() throws Exception {
        receiver.setBase(1, 23.135, 113.38, 50); // a base about 1.2 km away
        // The map opens only after the tracker's getNorthStd has left 0 following the base change.
        await("base", () -> LocationTracker.getInstance().getNorthStd() != 0);
        EGStarSurveyMapActivity map = open(121);
        // the status labels' refresh: PDOP from the receiver's GSA, the vertical RMS from its GST,
        // which comes after the epoch's fix and so reaches the tracker with the next fix
        await("VRMS", () -> {
            // Each poll moves the looper clock a second, so the labels' refresh runs; PDOP is only
            // read afterwards because VRMS comes last.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return "V:0.015".equals(((android.widget.TextView) map.findViewById(R.id.textViewInfo6)).getText().toString());
        });
        assertEquals("PDOP:1.200", ((android.widget.TextView) map.findViewById(R.id.textViewInfo4)).getText().toString());
        // With a valid position, button 1 starts the save page for a result.
        map.findViewById(R.id.bottomBtn1).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult save = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(SurveyPointManagerPageSaveActivity.class.getName(), save.intent.getComponent().getClassName());
        SurveyPointManagerPageSaveActivity page = Robolectric.buildActivity(SurveyPointManagerPageSaveActivity.class, save.intent).setup().get();
        // The north field shows the display latitude to three places; formatting with English
        // keeps a dot decimal whatever the JVM's locale.
        assertEquals(String.format(java.util.Locale.ENGLISH, "%.3f", LocationTracker.getInstance().getDisplayLat()),
                ((android.widget.TextView) page.findViewById(R.id.textViewResultN)).getText().toString());
        assertEquals("0.010", ProjectTestSupport.text(page, R.id.textViewResultHRMS)); // the receiver's, as the map bar shows
        assertEquals("0.015", ProjectTestSupport.text(page, R.id.textViewResultVRMS));
        ((EditText) page.findViewById(R.id.textViewPointName)).setText("CP1");
        ((EditText) page.findViewById(R.id.textViewCode)).setText("TREE");
        page.findViewById(R.id.buttonSurfaceSaveSure).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        // Robolectric doesn't deliver results itself, so the page's result intent is handed to the
        // map here, and only after this is the point expected in the table.
        shadowOf(map).receiveResult(save.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        List<SurveyBaseItem> items = points();
        assertEquals(1, items.size());
        assertEquals("CP1", items.get(0).getPointName());
        assertEquals("TREE", items.get(0).getCode());
        // The stored place must match the receiver's position to 1e-7 degrees.
        assertEquals(23.125, items.get(0).getLatitude(), 1e-7);
        assertEquals(113.375, items.get(0).getLongitude(), 1e-7);
        assertEquals(0.010, items.get(0).getHRMS(), 1e-6);
        assertEquals(0.015, items.get(0).getVRMS(), 1e-6);
        assertEquals(1.2, items.get(0).getPDOP(), 1e-6);
        // BaseDist is checked against the flat distance, both heights 0, and BaseSpaceDist against
        // the distance including the point's height and the base's 50 m, each to within 0.01.
        assertEquals(MeasureUtils.distance3d(23.125, 113.375, 0, 23.135, 113.38, 0), items.get(0).getBaseDist(), 0.01);
        assertEquals(MeasureUtils.distance3d(23.125, 113.375, items.get(0).getAltitude(), 23.135, 113.38, 50), items.get(0).getBaseSpaceDist(), 0.01);
    }

    @Test
    public void autoSurveyTakesAPointEachDistance() throws Exception {
        EGStarSurveyMapActivity map = open(124);
        map.findViewById(R.id.bottomBtn3).performClick(); // the settings page: by distance, 8 m, name and code
        com.garnovex.basic.setting.SettingItemPageCollectAutoStoreActivity page = Robolectric.buildActivity(
                com.garnovex.basic.setting.SettingItemPageCollectAutoStoreActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.radioDistance).performClick();
        page.findViewById(R.id.layoutCollectConditionDistance).performClick();
        answerInputDialog(page, "8");
        ((EditText) page.findViewById(R.id.editTextPointName)).setText("A1");
        ((EditText) page.findViewById(R.id.editTextPointCode)).setText("AUTO");
        page.findViewById(R.id.btSure).performClick();
        // Confirms that the 8 typed into the dialog reached the project config before collecting
        // starts.
        assertEquals(8, ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().getDistance(), 0);
        map.findViewById(R.id.bottomBtn1).performClick();
        // Each of the three moves of about 11 m exceeds the 8 m step, so each should give a point.
        // The real one-second sleep lets the receiver report before the looper runs what that
        // posted.
        for (int i = 1; i <= 3; i++) {
            receiver.moveTo(23.125 + i * 0.0001, 113.375, 42.5); // about 11 m apart
            Thread.sleep(1100);
            ShadowLooper.idleMainLooper();
        }
        // More than three points may come, so later checks look only at the first and last items.
        await("auto points", new Callable<Boolean>() {
            public Boolean call() {
                return points().size() >= 3;
            }
        });
        // Button 2 ends the auto survey: the count is taken, another second of receiver time
        // passes, and no new point may appear.
        map.findViewById(R.id.bottomBtn2).performClick();
        List<SurveyBaseItem> items = points();
        assertEquals("A1", items.get(0).getPointName());
        assertEquals("AUTO", items.get(items.size() - 1).getCode());
        int taken = points().size();
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper();
        assertEquals(taken, points().size());
    }

    @Test
    public void collectWaitsForTheFixTheLimitsAsk() throws Exception {
        ProjectConfigStore.getInstance().getProjectConfig().getLimit().setRetryCount(3); // fixed only, stored as the limits page stores it
        receiver.setQuality(5); // float
        // The map is opened only once the tracker itself reports quality 5, so the collect meets
        // the float state.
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
        // The tip's text view and message string belong to the basicsouthgnssactivity module, so
        // that module's R class is used.
        String text = ((android.widget.TextView) tip.findViewById(com.garnovex.basicsouthgnssactivity.R.id.tv1)).getText().toString();
        assertTrue(text, text.contains(map.getString(com.garnovex.basicsouthgnssactivity.R.string.StatusErrorMissFixed)));
        // confirming the tip takes the point all the same
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(map).getNextStartedActivityForResult());
    }
    @Test
    public void controlPointSurveyWritesItsReport() throws Exception {
        // One sample, one repeat and at most two iterations keep the collect short enough for the
        // loop below.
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
        // On this map, button 1 starts the control collect screen for a result, built next from
        // that intent.
        Intent start = shadowOf(map).getNextStartedActivityForResult().intent;
        final com.garnovex.basic.mearsure.ControlPointCollectActivity control =
                Robolectric.buildActivity(com.garnovex.basic.mearsure.ControlPointCollectActivity.class, start).setup().get();
        ((EditText) control.findViewById(com.garnovex.basicsouthgnssactivity.R.id.textViewPointName)).setText("KZ1");
        control.findViewById(com.garnovex.basicsouthgnssactivity.R.id.btnStart).performClick();
        // Waits up to 20 s of wall time for the control screen to start its save page; if it never
        // does, save is null and the test fails at save.intent.
        long end = System.currentTimeMillis() + 20000;
        int step = 0;
        while (shadowOf(control).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end) {
            receiver.moveTo(23.125 + ++step * 1e-7, 113.375, 42.5); // about 1 cm a step, so the samples differ
            // the task's countdowns read SystemClock, which Robolectric moves only when told
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            // A short real pause lets the receiver send the new place before the next step.
            Thread.sleep(50);
        }
        ShadowActivity.IntentForResult save = shadowOf(control).getNextStartedActivityForResult();
        assertEquals("0.015", ((android.widget.TextView) control.findViewById(com.garnovex.basicsouthgnssactivity.R.id.tvVRMS)).getText().toString());
        SurveyPointManagerPageSaveActivity page = Robolectric.buildActivity(SurveyPointManagerPageSaveActivity.class, save.intent).setup().get();
        assertEquals("KZ1", ((EditText) page.findViewById(R.id.textViewPointName)).getText().toString());
        page.findViewById(R.id.buttonSurfaceSaveSure).performClick();
        // The save page's result goes back to the control screen, after which the report file is
        // expected.
        shadowOf(control).receiveResult(save.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        // The report's name is the current date as yyyyMMdd in the default time zone, followed by
        // KZ1.html.
        java.io.File report = new java.io.File(com.garnovex.map.ProjectManager.getInstance().getControlResultDir(),
                new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "KZ1.html");
        assertTrue(report.getPath(), report.exists());
        String html = ProjectTestSupport.read(report, "UTF-8");
        SurveyBaseItem saved = points().get(0);
        assertEquals("KZ1", saved.getPointName());
        assertEquals(0.010, saved.getHRMS(), 1e-6);
        assertEquals(0.015, saved.getVRMS(), 1e-6);
        assertTrue(html, html.contains("<td>0.010</td><td>0.015</td></tr>")); // the receiver's HRMS and VRMS
        // The Mean row must show the saved point's north and east to four places, formatted with
        // English for a dot decimal.
        assertTrue(html, html.contains(String.format(java.util.Locale.ENGLISH, "<th>Mean</th><td>%.4f</td><td>%.4f</td>",
                saved.getNorth(), saved.getEast())));
    }

    /** Job 44: the control point screen's readout timer, stopped and started again at once, ticks to its new listener. */
    @Test
    public void controlPointTimerTicksAfterAQuickRestart() throws Exception {
        // Built without an intent; only the timer fragment it registers under the tag
        // CollectTaskFragment is used.
        android.app.Activity control = Robolectric.buildActivity(com.garnovex.basic.mearsure.ControlPointCollectActivity.class).setup().get();
        com.garnovex.tasks.TimerFragment timer = (com.garnovex.tasks.TimerFragment) control.getFragmentManager().findFragmentByTag("CollectTaskFragment");
        final int[] ticks = {0};
        final com.garnovex.tasks.TimerFragment.TimerListener listener = new com.garnovex.tasks.TimerFragment.TimerListener() {
            public void onTimerFinished(Boolean finished) {
                ticks[0]++;
            }
        };
        // Stopping and starting at once is the restart under test; a tick must then reach the new
        // listener after 500 ms.
        timer.stop();
        timer.start(listener, 500L);
        // Reading listener in the callable keeps the anonymous listener strongly reachable while
        // waiting, so the weak hold can't lose it before it ticks.
        await("tick", new Callable<Boolean>() {
            public Boolean call() {
                return listener != null && ticks[0] > 0; // the timer holds its listener weakly
            }
        });
        // The timer is stopped once a tick has arrived, so it stops ticking into the listener.
        timer.stop();
    }

    /** Job 46: the smoothing count typed on the page the map's button 3 opens is kept in ProjectConfig.xml. */
    @Test
    public void smoothCountSetFromTheMapIsSaved() throws Exception {
        EGStarSurveyMapActivity map = open(121);
        map.findViewById(R.id.bottomBtn3).performClick();
        Intent start = shadowOf(map).getNextStartedActivityForResult().intent;
        com.garnovex.basic.setting.SettingItemPageCollectGeneralStoreActivity page = Robolectric.buildActivity(
                com.garnovex.basic.setting.SettingItemPageCollectGeneralStoreActivity.class, start).setup().get();
        // The smooth row opens the input dialog, where 20 is typed and confirmed.
        page.findViewById(R.id.layoutCollectConditionSmooth).performClick();
        answerInputDialog(page, "20");
        page.findViewById(R.id.btSure).performClick();
        // The page's result intent must carry StarSmoothCollect as true.
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("StarSmoothCollect", false));
        ProjectConfigStore.getInstance().loadAndApply(); // read back from the file
        assertEquals(20, ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
    }

    /** Job 47: survey points tapped on the map in area mode make the measured polygon. */
    @Test
    public void tappedPointsGiveTheLiveArea() throws Exception {
        EGStarSurveyMapActivity map = open(121);
        com.garnovex.draw.SouthMapView view = mapAtTheFix(map);
        // c holds the grid north and east of the map's centre at height 0; each corner is an
        // offset from it, north first, and a point named A is stored there so each tap lands on
        // one.
        double[] c = com.garnovex.basiccommon.MeasureUtils.geodeticToGridArray(23.125, 113.375, 0);
        double[][] corners = {{-30, -20}, {30, -25}, {35, 25}, {-25, 20}};
        for (double[] d : corners) {
            SurveyBaseItem item = new SurveyBaseItem();
            item.setPointName("A");
            item.setNorth(c[0] + d[0]);
            item.setEast(c[1] + d[1]);
            SurveyDataManager.getInstance(null).insertItem(item);
        }
        map.findViewById(R.id.btnCalculateAreaMode).performClick();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888))); // the map's screen transform follows the drawn view
        // Each tap is a down and an up at one spot, 50 ms apart, and successive taps start a
        // second apart on the event clock.
        long t = android.os.SystemClock.uptimeMillis();
        double shoelace = 0;
        for (int i = 0; i < corners.length; i++) {
            float[] at = com.garnovex.draw.MapSetupHelper.convertGeoToScreen(view, new double[]{c[0] + corners[i][0], c[1] + corners[i][1]});
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
            t += 1000;
            double[] next = corners[(i + 1) % corners.length];
            // Shoelace sum of the offsets: 1350 + 1625 + 1325 + 1100 = 5400, so the expected area
            // is 5400 / 2 = 2700 square grid units.
            shoelace += corners[i][0] * next[1] - next[0] * corners[i][1];
        }
        double[] perimeter = new double[1], area = new double[1];
        // measure writes its results into the one-element arrays it is given.
        AreaMeasureOverlay.getInstance().getPolygon().measure(perimeter, area);
        assertEquals(Math.abs(shoelace) / 2, area[0], 1e-3);
        // The Canvas subclass records each string passed to drawText(String, float, float, Paint)
        // while the view draws, so the area label can be found in them.
        final StringBuilder drawn = new StringBuilder();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text).append('\n');
            }
        });
        assertTrue(drawn.toString(), drawn.toString().contains("Area:" + AreaMeasureOverlay.getInstance().formatArea(area[0])));
    }

    /** Job 47: dragging the map in area mode pans it and adds no point where the finger lifts. */
    @Test
    public void dragInAreaModeAddsNoPoint() throws Exception {
        EGStarSurveyMapActivity map = open(121);
        com.garnovex.draw.SouthMapView view = mapAtTheFix(map);
        double[] c = com.garnovex.basiccommon.MeasureUtils.geodeticToGridArray(23.125, 113.375, 0);
        SurveyBaseItem item = new SurveyBaseItem();
        item.setPointName("A");
        item.setNorth(c[0] + 30);
        item.setEast(c[1] + 20);
        SurveyDataManager.getInstance(null).insertItem(item);
        map.findViewById(R.id.btnCalculateAreaMode).performClick();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        // The stored point's screen place; the drag starts 100 px left of and above it and ends on
        // it.
        float[] at = com.garnovex.draw.MapSetupHelper.convertGeoToScreen(view, new double[]{c[0] + 30, c[1] + 20});
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] - 100, at[1] - 100, 0));
        Thread.sleep(300); // a drag, not a short press: the screen times the press by the wall clock
        // The finger lifts exactly on the stored point 800 ms after the down on the event clock,
        // so only the drag keeps the point from being added.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        assertEquals(0, AreaMeasureOverlay.getInstance().getPolygon().getVertexCount());
    }

    /** Job 47: the status bar's signal icon shows the fix (RTK fixed here), not the differential age. */
    @Test
    public void signalIconShowsTheFix() throws Exception {
        EGStarSurveyMapActivity map = open(121);
        // A real second lets the receiver report, and a second of looper time lets the status bar
        // refresh.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.widget.ImageView icon = (android.widget.ImageView) map.findViewById(R.id.signalRTXImageView);
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon is
        // compared by resource rather than by pixels.
        assertEquals(R.drawable.signal_4, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Types a value into the settings page's open input dialog and confirms it. */
    private static void answerInputDialog(android.app.Activity page, String value) {
        // The click that opened the dialog only queued its fragment transaction; running it now
        // makes the InputDialog fragment and its dialog findable.
        page.getFragmentManager().executePendingTransactions();
        android.app.AlertDialog input = (android.app.AlertDialog) ((android.app.DialogFragment)
                page.getFragmentManager().findFragmentByTag("InputDialog")).getDialog();
        ((EditText) input.findViewById(android.R.id.edit)).setText(value);
        // The positive button confirms the typed value, which the page then holds until its own
        // confirm button stores it.
        input.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
