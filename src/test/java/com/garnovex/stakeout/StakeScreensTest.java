/*
 * Robolectric tests that drive the stakeout and border screens from end to end. Each test opens a
 * fresh project, builds screens with Robolectric, types into their fields and clicks. It then
 * passes each started intent and each result on to the next screen by hand, as the system would.
 * Assertions read back list rows, saved stake files, singleton state and the stake map's bottom
 * fields. Shared state lives in singletons such as StakeoutManager, BorderManager,
 * ProjectConfigStore and LocationTracker, so every test calls project() first. The two tests that
 * need a live position connect the receiver from GnssTestSupport over Wi-Fi and disconnect it in a
 * finally block.
 */
package com.garnovex.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovex.basic.project.ProjectPageManagePointLibaryManageActivity;
import com.garnovex.basic.project.ProjectPageManageStakeoutPointListActivity;
import com.garnovex.basic.project.ProjectPageStakeoutCurveListActivity;
import com.garnovex.basic.project.ProjectPageStakeoutLineListActivity;
import com.garnovex.basic.project.SurveyFileSaveActivity;
import com.garnovex.basic.user.UserItemPageStakeoutManagerCurveCalculateActivity;
import com.garnovex.basic.user.UserItemPageStakeoutManagerLineFileAddActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.mappingstar.EGStarSurfaceStakeMapActivity;
import com.garnovex.mappingstar.area.BorderAddActivity;
import com.garnovex.mappingstar.area.AreaPointListFragment;
import com.garnovex.mappingstar.area.BorderEditActivity;
import com.garnovex.mappingstar.area.BorderListActivity;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.basic.mearsure.CommonItemPageStatkeoutAddPointActivity;
import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.basic.user.UserItemPageRoadDesignStakeoutSetActivity;
import com.garnovex.road.StakeCoordinate;
import com.garnovex.util.ProjectConfigStore;
import android.widget.TextView;
import java.io.File;
import java.util.Locale;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.RadioButton;
import org.robolectric.fakes.RoboMenuItem;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.gnss.GnssTestSupport;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Stakeout screens, each job from its screen (jobs 58-61, 63). */
@RunWith(RobolectricTestRunner.class)
public class StakeScreensTest {

    /**
     * Picks a row in the most recently shown dialog, which must be a CustomAlertDialog or the cast
     * fails. The row view is built fresh from the adapter because performItemClick only needs a
     * view to pass to the listener. Idling the main looper afterwards runs whatever the click
     * posted, such as starting the next screen, so the caller can read it at once.
     */
    private static void pick(int position) {
        ListView list = ((CustomAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Job 58: a point typed into the stake-point library of a new project, handed to the stake map and to navigation. */
    @Test
    public void pointLibraryAddsHandsOverAndNavigates() throws Exception {
        project("S1"); // new: no default.skp yet
        // Every test that builds the stake map passes the same BarStatusMeasure extra. The
        // controller is kept, not just the activity, so that hand-overs can later be delivered to
        // this same map through newIntent.
        ActivityController<EGStarSurfaceStakeMapActivity> map = Robolectric.buildActivity(EGStarSurfaceStakeMapActivity.class,
                new Intent().putExtra("BarStatusMeasure", 109)).setup();
        map.get().onOptionsItemSelected(new RoboMenuItem(R.id.itemStakePoint));
        // The default point file's path is taken before the list screen runs, so the file can be
        // reopened independently once the list has saved the point.
        String file = StakeoutManager.getInstance().getDefaultPointPath();
        ProjectPageManageStakeoutPointListActivity list = Robolectric.buildActivity(ProjectPageManageStakeoutPointListActivity.class,
                shadowOf(map.get()).getNextStartedActivity()).setup().get();

        list.onItemSelected(100, 0, null); // point source: the add form
        Intent form = shadowOf(list).getNextStartedActivity();
        // The add form is started from the intent the list started. Its result intent is later fed
        // back to the list through receiveResult, standing in for the system's onActivityResult.
        Activity add = Robolectric.buildActivity(ProjectPageManagePointLibaryManageActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.textViewPointName)).setText("K1");
        ((EditText) add.findViewById(R.id.textViewNoth)).setText("3400100.5");
        ((EditText) add.findViewById(R.id.textViewEath)).setText("500200.25");
        ((EditText) add.findViewById(R.id.textViewControlCollectValue_3)).setText("12.5");
        add.findViewById(R.id.btComplete).performClick();
        // Until this result arrives the list does not know about K1, so the count check below
        // depends on this step.
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, list.getTotalCount());
        // Column 1 holds the northing, which the list shows with four decimals: 3400100.5 becomes
        // 3400100.5000.
        assertEquals("3400100.5000", list.getItemTexts(0).get(1));

        // A row click with a null view opens that row's option dialog. Position 0 is K1, the only
        // point in the list.
        list.onListItemClick(null, 0);
        pick(2); // navigation
        list.onItemSelected(101, 0, null);
        double[] lat = new double[1], lon = new double[1], h = new double[1];
        // The expected navigation target is the typed grid point turned into geodetic coordinates
        // by the project's own transform. Latitude and longitude are written into the one-element
        // arrays, so the URI text must match the transform's output exactly.
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(3400100.5, 500200.25, 12.5, lat, lon, h);
        Uri navi = shadowOf(list).getNextStartedActivity().getData();
        assertEquals("baidumap://map/navi?location=" + lat[0] + "," + lon[0] + "&coord_type=wgs84", navi.toString());

        list.onListItemClick(null, 0);
        pick(1); // stake out
        Intent handOver = shadowOf(list).getNextStartedActivity();
        // The hand-over carries the measure mode and the record's index. K1 is row 0, so the
        // record id is 0.
        assertEquals(106, handOver.getIntExtra(ControlDataSourceGlobalUtil.KEY_MEASURE_MODE, 0));
        assertEquals(0, handOver.getIntExtra(ControlDataSourceGlobalUtil.KEY_RECORD_ID, -1));
        // After the hand-over the list finishes itself, leaving the stake map as the screen that
        // receives the intent.
        assertTrue(list.isFinishing());
        StakePointManage saved = new StakePointManage();
        // The point file is reopened from disk to show that the point was stored in the default
        // file, not just held in the list.
        saved.openPointFile(file);
        tagCurveNode node = new tagCurveNode();
        saved.getStakeNode(0, node);
        assertEquals("K1", node.getName());
        assertEquals(12.5, node.getHeight(), 1e-9);
        // newIntent delivers the hand-over to the map that already exists, the way the list's
        // started intent would reach it. The map then switches to point stakeout on default.skp
        // with one node placed on the overlay.
        map.newIntent(handOver);
        assertEquals(UIStatePar.main_status.main_PointStakeout, UIStatePar.mainStatus);
        assertEquals("default.skp", StakeoutManager.getInstance().getCurrentFileName());
        assertEquals(1, LabelOverlay.getInstance().getStakeNodeCount());
    }

    /**
     * Reads a numeric bottom field of the map. If the field holds text that is not a number,
     * parseDouble throws and the test fails.
     */
    private static double shown(Activity map, int id) {
        return Double.parseDouble(((TextView) map.findViewById(id)).getText().toString());
    }

    /**
     * Jobs 58, 59, 61: with the stand-in receiver's positions, the stake map shows the differences
     * to the point the list hands over, a line's mileage and offset, and a road station's.
     */
    @Test
    public void stakeMapShowsTheDifferencesToTheTarget() throws Exception {
        project("S8");
        // A receiver is started and connected over Wi-Fi. The stake map needs a valid fix before
        // any difference can be shown.
        GnssReceiverStandIn receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        try {
            // Waits until LocationTracker reports a valid fix, so the positions read below are
            // real.
            GnssTestSupport.await("fix", new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    return LocationTracker.getInstance().isFixValid();
                }
            });
            ActivityController<EGStarSurfaceStakeMapActivity> controller = Robolectric.buildActivity(EGStarSurfaceStakeMapActivity.class,
                    new Intent().putExtra("BarStatusMeasure", 109)).setup();
            EGStarSurfaceStakeMapActivity map = controller.get();
            LocationTracker at = LocationTracker.getInstance();
            // These values, read once, are the reference for placing targets. The assertions later
            // re-read the position and allow 2 mm (2e-3), so a small drift between the two reads
            // does not fail the test.
            double n = at.getDisplayLat(), e = at.getDisplayLon(), h = at.getDisplayHeight();
            StakePointManage points = new StakePointManage(); // as the point list keeps them
            // Each row gives a name and north, east and height offsets from the current position.
            // K1 lies 50 m north. K2 lies 3 m north, 4 m west and 1.5 m higher.
            for (String[] p : new String[][]{{"K1", "50", "0", "0"}, {"K2", "3", "-4", "1.5"}}) {
                tagCurveNode node = new tagCurveNode();
                node.setName(p[0]);
                node.setNorth(n + Double.parseDouble(p[1]));
                node.setEast(e + Double.parseDouble(p[2]));
                node.setHeight(h + Double.parseDouble(p[3]));
                points.addStakeNode(node);
            }
            // The points are written straight into the default point file, as the point list would
            // save them, without going through the list screen.
            points.savePointFile(StakeoutManager.getInstance().getDefaultPointPath());
            // Record id 1 selects the second record, K2, because record ids start at 0 (the first
            // test handed over K1 as 0).
            controller.newIntent(new Intent().putExtra(ControlDataSourceGlobalUtil.KEY_MEASURE_MODE, 106)
                    .putExtra(ControlDataSourceGlobalUtil.KEY_RECORD_ID, 1));
            ShadowLooper.idleMainLooper();
            // The map is idled first and then onDone(true) is called. Every check of the bottom
            // fields in this test follows this same pair of steps.
            map.onDone(true);
            assertEquals("K2", ((TextView) map.findViewById(R.id.textViewBottom1)).getText().toString());
            // Each field shows target minus current. If the position has not moved since n, e and
            // h were read, the fields show 3, -4 and 1.5.
            assertEquals(n + 3 - at.getDisplayLat(), shown(map, R.id.textViewBottom2), 2e-3);
            assertEquals(e - 4 - at.getDisplayLon(), shown(map, R.id.textViewBottom3), 2e-3);
            assertEquals(h + 1.5 - at.getDisplayHeight(), shown(map, R.id.textViewBottom4), 2e-3);

            // a line from 30 m south-west of the position heading north-east (45°), mileage 1000 at its start
            StakeLineManage lines = new StakeLineManage();
            // The line runs from (n-30, e-10) to (n+70, e+90), so its direction is (100, 100):
            // azimuth 45 degrees and unit vector (s, s) with s = sqrt(0.5).
            PolylineItem line = new PolylineItem();
            line.setMileage(1000);
            line.setStartNorth(n - 30);
            line.setStartEast(e - 10);
            line.setEndNorth(n + 70);
            line.setEndEast(e + 90);
            lines.addPolylineItem(line);
            // The line is saved to the default line file. Stakeout index 0 in the next hand-over
            // points at this single polyline.
            lines.saveLineFile(StakeoutManager.getInstance().getDefaultLinePath());
            controller.newIntent(new Intent().putExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 107)
                    .putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey, 0));
            ((android.widget.Spinner) map.findViewById(R.id.spinnerBottom3)).setSelection(6); // mileage
            ((android.widget.Spinner) map.findViewById(R.id.spinnerBottom4)).setSelection(7); // offset
            ShadowLooper.idleMainLooper();
            map.onDone(true);
            // dn and de give the position relative to the line's start. With the position still at
            // (n, e), dn = 30 and de = 10.
            double dn = at.getDisplayLat() - (n - 30), de = at.getDisplayLon() - (e - 10), s = Math.sqrt(0.5);
            // Mileage is the start mileage plus the projection onto the line's direction. With dn
            // = 30 and de = 10 this is 1000 + 40 * 0.7071 = 1028.284.
            assertEquals(1000 + (dn + de) * s, shown(map, R.id.textViewBottom3), 2e-3);
            // The offset is the cross product with the direction, positive to the right
            // (south-east of a north-east line). Here it is (10 - 30) * 0.7071 = -14.142, meaning
            // 14.142 m to the left.
            assertEquals((de - dn) * s, shown(map, R.id.textViewBottom4), 2e-3);
            // The foot lies at north n - 30 + (dn + de) / 2. Subtracting the current north leaves
            // (de - dn) / 2, which is -10 in the example.
            assertEquals((de - dn) / 2, shown(map, R.id.textViewBottom2), 2e-3); // north to the foot on the line

            // a road from 100 m south of the position due north, mileage 500 there, rising 100 -> 104 m;
            // a station added on it at mileage 620, 3 m right, handed over as the add-point screen does
            File design = ProjectTestSupport.write(new File(ProjectManager.getInstance().getRoadDir(), "r8.rod"), String.format(
                    java.util.Locale.ENGLISH, "#ROAD,500\nH,1,%.6f,%.6f,0,200,0,0\nV,500,100\nV,700,104\n", n - 100, e), "UTF-8");
            // Pointing the project's road stakeout config at the file and then calling loadData
            // makes the new design the current road before the add-point screen is built.
            ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().roadName = design.getPath();
            RoadStakeoutManager.getInstance().loadData();
            Activity add = Robolectric.buildActivity(CommonItemPageStatkeoutAddPointActivity.class, new Intent().putExtra("UniqueIdentifier", 1)).setup().get();
            type(add, R.id.editTextStakeoutPointName, "P620");
            type(add, R.id.editTextStakeoutRoadMileage, "620");
            type(add, R.id.editTextStakeoutRoadOffset, "3");
            add.findViewById(R.id.btnStakeout).performClick();
            // The add-point screen's started intent goes directly to the map as a new intent, so
            // the map stakes the station P620.
            controller.newIntent(shadowOf(add).getNextStartedActivity());
            ((android.widget.Spinner) map.findViewById(R.id.spinnerBottom1)).setSelection(3); // height difference
            ShadowLooper.idleMainLooper();
            map.onDone(true);
            // On a line that runs due north, the current mileage is 500 plus the distance north of
            // the start. At the original position this is 500 + 100 = 600.
            double mileage = 500 + at.getDisplayLat() - (n - 100);
            // The design height is interpolated linearly between the V rows. At mileage 600 it is
            // 100 + 4 * 100 / 200 = 102, and the field shows that height minus the current height.
            assertEquals(100 + 4 * (mileage - 500) / 200 - at.getDisplayHeight(), shown(map, R.id.textViewBottom1), 2e-3);
            // The station lies 120 m along the line from its start (mileage 620 - 500), which is
            // north n + 20. At the original position the field shows 20.
            assertEquals(n + 20 - at.getDisplayLat(), shown(map, R.id.textViewBottom2), 2e-3);
            assertEquals(mileage, shown(map, R.id.textViewBottom3), 2e-3);
            // This field shows the position's own offset from the centreline (east of e), not the
            // distance to the station's 3 m offset. At the original position it reads 0.
            assertEquals(at.getDisplayLon() - e, shown(map, R.id.textViewBottom4), 2e-3);
        } finally {
            // Runs even when an assertion fails, so the device connection and the receiver do not
            // outlive this test.
            TopDeviceManager.getInstance(null).disconnect(true);
            receiver.stop();
        }
    }

    /**
     * Resets the data root and opens a new project under the given name. It then closes
     * StakeoutManager, a singleton, so no stake file opened by an earlier test stays current.
     * serviceClass is a static field, so it is set again for each test.
     */
    private static void project(String name) throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject(name);
        StakeoutManager.getInstance().close();
        ControlDataSourceGlobalUtil.serviceClass = Activity.class;
    }

    /**
     * Fills a field by id. The cast fails if the view is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Job 59: a line typed into the stake-line library is kept in default.skl and handed over. */
    @Test
    public void lineLibraryAddsAndHandsOver() throws Exception {
        project("S2");
        // The line list is built without an intent. Its add button starts the line form, whose
        // result is fed back just as in the point test.
        ProjectPageStakeoutLineListActivity list = Robolectric.buildActivity(ProjectPageStakeoutLineListActivity.class).setup().get();
        list.findViewById(R.id.btAdd).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(UserItemPageStakeoutManagerLineFileAddActivity.class, form).setup().get();
        type(add, R.id.editTextStartMileage, "1000");
        // The start is (100, 200) and the end is (160, 280). The assertions below treat X as north
        // and Y as east.
        type(add, R.id.editTextCoordinateSrcX, "100");
        type(add, R.id.editTextCoordinateSrcY, "200");
        type(add, R.id.editTextCoordinateObjX, "160");
        type(add, R.id.editTextCoordinateObjY, "280");
        add.findViewById(R.id.btComplete).performClick();
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, list.getTotalCount());

        list.onListItemClick(null, 0);
        // Option 1 of the row dialog hands the line to the stake map with the line action type and
        // row index 0.
        pick(1); // stake out
        Intent handOver = shadowOf(list).getNextStartedActivity();
        assertEquals(107, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 0));
        assertEquals(0, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey, -1));
        StakeLineManage saved = new StakeLineManage();
        assertEquals(com.garnovex.curvelib.eFileError.SCD_SUCCEED, saved.openLineFile(StakeoutManager.getInstance().getDefaultLinePath()));
        // The manager's file list is refreshed first, because default.skl was written after the
        // manager was opened.
        StakeoutManager.getInstance().refreshList(); // the default file is listed
        assertTrue(StakeoutManager.getInstance().containsFile("default.skl"));
        PolylineItem line = new PolylineItem();
        saved.getPolylineItem(0, line);
        assertEquals(1000, line.getMileage(), 1e-9);
        // The differences are 60 north and 80 east, so the length is sqrt(60^2 + 80^2) = 100 and
        // the azimuth is atan2(80, 60) = 53.13 degrees.
        assertEquals(100, line.getLength(), 1e-9);
        assertEquals(Math.toDegrees(Math.atan2(80, 60)), line.getAzimuth(), 1e-9);
    }

    /** Job 60: a right-hand circular curve computed on its screen, saved, listed every 20 m. */
    @Test
    public void curveCalculatedSavedAndListed() throws Exception {
        project("S3");
        // The angle unit is set to decimal degrees, so the 30 typed below is read as 30 degrees.
        // This is needed for the expected coordinates, which use toRadians(30).
        AppPreferences.getInstance(null).setUnitAngle(0); // decimal degrees
        ProjectPageStakeoutCurveListActivity list = Robolectric.buildActivity(ProjectPageStakeoutCurveListActivity.class).setup().get();
        list.findViewById(R.id.btCaculate).performClick();
        Intent calcIntent = shadowOf(list).getNextStartedActivity();
        UserItemPageStakeoutManagerCurveCalculateActivity calc = Robolectric.buildActivity(UserItemPageStakeoutManagerCurveCalculateActivity.class, calcIntent).setup().get();
        calc.onOptionsItemSelected(new RoboMenuItem(R.id.itemSetting));
        // executePendingTransactions makes the settings dialog fragment exist at once, so it can
        // be found by its tag.
        calc.getFragmentManager().executePendingTransactions();
        Dialog setting = ((DialogFragment) calc.getFragmentManager().findFragmentByTag("CurveCaculateSetting")).getDialog();
        ((EditText) setting.findViewById(R.id.editTextMileageGap)).setText("20");
        ((android.app.AlertDialog) setting).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        calc.findViewById(R.id.layoutCaculateType).performClick();
        calc.getFragmentManager().executePendingTransactions();
        ListView types = ((CustomAlertDialog) ((DialogFragment) calc.getFragmentManager().findFragmentByTag("customSelectDialog")).getDialog()).getListView();
        // Row 1 of the type dialog selects the curve that is given by a start point and an
        // azimuth.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 0); // circular curve from a point and azimuth
        ((RadioButton) calc.findViewById(R.id.radioPrejudicedRight)).setChecked(true);
        type(calc, R.id.editTextCoordinateSrcX, "1000");
        type(calc, R.id.editTextCoordinateSrcY, "2000");
        // The expected coordinates below treat 30 as the start azimuth and 200 as the radius. The
        // count of 20 m stakes (20 to 140) fits a curve 150 m long.
        type(calc, R.id.editTextReuseValue_4, "30");
        type(calc, R.id.editTextReuseValue_2, "150");
        type(calc, R.id.editTextReuseValue_3, "200");
        calc.findViewById(R.id.barCaculate).performClick();
        Intent save = null;
        // Polls up to 200 times, 10 ms apart (about 2 s), and stops as soon as the save screen has
        // been started. The calculation does not start that screen synchronously inside the click.
        for (int i = 0; i < 200 && save == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            save = shadowOf(calc).getNextStartedActivity();
        }
        Activity saver = Robolectric.buildActivity(SurveyFileSaveActivity.class, save).setup().get();
        type(saver, R.id.editTextExportFileName, "c1");
        saver.findViewById(R.id.btnSure).performClick();
        // Two results are chained: the save screen's result goes to the calculator, then the
        // calculator's result goes to the list.
        shadowOf(calc).receiveResult(save, Activity.RESULT_OK, shadowOf(saver).getResultIntent());
        shadowOf(list).receiveResult(calcIntent, Activity.RESULT_OK, shadowOf(calc).getResultIntent());

        // The seven stakes at 20 m spacing (20 to 140) plus the start, middle (75) and end nodes
        // make 10 rows.
        assertEquals(7 + 3, list.getTotalCount()); // start, middle, end and the stakes 20 .. 140
        double r = 200;
        for (int i = 0; i < list.getTotalCount(); i++) {
            // Each row is checked against the chord from the start. For mileage s the chord is 2r
            // * sin(s / 2r), and its direction is the start azimuth turned right by half the
            // deflection. At s = 150 this gives a chord of 146.509 in direction 51.486 degrees, so
            // N is about 1091.24 and E is about 2114.64.
            double s = Double.parseDouble(list.getItemTexts(i).get(1)), phi = s / r, chord = 2 * r * Math.sin(phi / 2);
            double dir = Math.toRadians(30) + phi / 2;
            assertEquals(1000 + chord * Math.cos(dir), Double.parseDouble(list.getItemTexts(i).get(2)), 1e-3);
            assertEquals(2000 + chord * Math.sin(dir), Double.parseDouble(list.getItemTexts(i).get(3)), 1e-3);
        }
        // Row 4 is handed over with the curve action type, and its row index travels as the
        // stakeout index.
        list.onListItemClick(null, 4);
        pick(0); // stake out this node
        Intent handOver = shadowOf(list).getNextStartedActivity();
        assertEquals(108, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 0));
        assertEquals(4, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey, -1));
    }

    /** Job 61: a road design file chosen for the project, a point added on it by mileage and offset. */
    @Test
    public void roadFileAndPointByMileage() throws Exception {
        project("S4");
        File design = ProjectTestSupport.write(new File(ProjectManager.getInstance().getRoadDir(), "r1.rod"),
                "#ROAD,0\nH,1,0,0,0,100,0,0\nH,2,100,0,0,50,0.01,0.01\nV,0,100\nV,100,102\n", "UTF-8");
        // StakeType 3 makes the import screen take the chosen file as the project's road design.
        Intent importIntent = new Intent().putExtra("StakeType", 3);
        SurveyFileImportActivity picker = Robolectric.buildActivity(SurveyFileImportActivity.class, importIntent).setup().get();
        picker.onFileSelected(design);
        // Waits up to about 2 s for the picker to finish, since it does so only after the import
        // is done. The loop stops at once when it finishes.
        for (int i = 0; i < 200 && !picker.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("importFileSuccess", false));
        assertEquals("r1.rod", RoadStakeoutManager.getInstance().getCurrentName());

        Intent addIntent = new Intent().putExtra("UniqueIdentifier", 1);
        Activity add = Robolectric.buildActivity(CommonItemPageStatkeoutAddPointActivity.class, addIntent).setup().get();
        type(add, R.id.editTextStakeoutPointName, "P125");
        type(add, R.id.editTextStakeoutRoadMileage, "125");
        type(add, R.id.editTextStakeoutRoadOffset, "4"); // square to the right of the arc
        // Mileage 125 is 25 m into the arc, a central angle of 0.25 rad. The right offset points
        // toward the centre, so the radius becomes 100 - 4 = 96, giving N = 123.7508 and E =
        // 6.9844.
        double phi = 25 / 100.0, n = 100 + 96 * Math.sin(phi), e = 100 - 96 * Math.cos(phi);
        String result = ((TextView) add.findViewById(R.id.textviewResult)).getText().toString();
        // The result text is compared against four-decimal strings formatted with the English
        // locale, so the decimal separator is a period.
        assertTrue(result, result.contains(String.format(java.util.Locale.ENGLISH, "%.4f", n)));
        assertTrue(result, result.contains(String.format(java.util.Locale.ENGLISH, "%.4f", e)));
        add.findViewById(R.id.btComplete).performClick();

        // Loading the road data again reads the saved station back from the file, so the check
        // below covers persistence and not only memory.
        RoadStakeoutManager.getInstance().loadData(); // read back from the road file
        StakeCoordinate stake = new StakeCoordinate();
        assertTrue(RoadManager.getInstance().getStake(0, stake));
        assertEquals("P125", stake.getName());
        assertEquals(n, stake.getNorth(), 1e-6);
        assertEquals(e, stake.getEast(), 1e-6);
    }

    /** Job 63: point stakeout settings opened from the stake map, typed, and applied on return. */
    @Test
    public void pointSettingsAreApplied() throws Exception {
        project("S5");
        // The prompt bound is set in the project config before the map opens. The settings screen
        // then has to show it, formatted with two decimals as "1.50".
        ProjectConfigStore.getInstance().getProjectConfig().getPointStake().promptBound = 1.5;
        EGStarSurfaceStakeMapActivity map = Robolectric.buildActivity(EGStarSurfaceStakeMapActivity.class,
                new Intent().putExtra("BarStatusMeasure", 109)).setup().get();
        map.onOptionsItemSelected(new RoboMenuItem(R.id.itemStakeSetting));
        Intent open = shadowOf(map).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(UserItemPageRoadDesignStakeoutSetActivity.class, open).setup().get();
        assertEquals("1.50", ((EditText) settings.findViewById(R.id.editTextTipRange)).getText().toString());
        type(settings, R.id.editTextTipRange, "2.5");
        settings.findViewById(R.id.btComplete).performClick();
        // Only after the settings' result reaches the map is the typed 2.5 found in the project
        // config.
        shadowOf(map).receiveResult(open, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals(2.5, ProjectConfigStore.getInstance().getProjectConfig().getPointStake().promptBound, 1e-9);
        assertTrue(ProjectConfigStore.getInstance().getProjectConfig().getPointStake().displayAllPoint);
    }

    /** Job 48: a border made on its screen from four points, listed with its area and exported. */
    @Test
    public void borderListedWithAreaAndExported() throws Exception {
        project("S6");
        ActivityController<BorderListActivity> screen = Robolectric.buildActivity(BorderListActivity.class).setup();
        BorderListActivity list = screen.get();
        list.findViewById(R.id.btAdd).performClick();
        Activity add = Robolectric.buildActivity(BorderAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        type(add, R.id.edtBorderName, "B1");
        add.findViewById(R.id.btnSure).performClick();
        Border border = BorderManager.getInstance().getBorder(0);
        // A 30 m by 40 m rectangle (north by east), so the listed area is 1200 and the perimeter
        // is 140.
        double[][] corners = {{100, 200}, {130, 200}, {130, 240}, {100, 240}};
        for (double[] c : corners) { // as the parcel survey map adds tapped survey points
            StakeoutPoint p = new StakeoutPoint();
            p.setName("C" + (int) c[0]);
            p.setNorthing(c[0]);
            p.setEasting(c[1]);
            // The points are appended straight to the border held by BorderManager. Pausing and
            // resuming the list then makes it show the border's new area.
            border.getPoints().add(p);
        }
        screen.pause().resume();
        assertEquals("B1", list.getItemTexts(0).get(0));
        assertEquals(1200, Double.parseDouble(list.getItemTexts(0).get(2)), 1e-6);
        assertEquals(140, Double.parseDouble(list.getItemTexts(0).get(3)), 1e-6);

        // Selection 100 with index 2 is the border row menu's export item. Its started intent
        // carries exportType 10.
        list.onItemSelected(100, 2, null); // the first border's menu: export
        Intent export = shadowOf(list).getNextStartedActivity();
        assertEquals(10, export.getIntExtra("exportType", 0));
        File out = new File(ProjectManager.getInstance().getDataDir(), "B1.dat");
        shadowOf(list).receiveResult(export, Activity.RESULT_OK, new Intent().putExtra("filePathName", out.getPath()));
        // The file is read as GB2312. Each corner is written as name, an empty field, northing,
        // easting and height, with three decimals and CRLF line ends.
        assertTrue(ProjectTestSupport.read(out, "GB2312").startsWith("C100,,100.000,200.000,0.000\r\nC130,,130.000,200.000,0.000\r\n"));

        list.onItemSelected(100, 1, null); // edit: its point list and graph pages
        com.garnovex.mappingstar.area.BorderEditActivity edit = Robolectric.buildActivity(
                com.garnovex.mappingstar.area.BorderEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((android.support.v4.view.ViewPager) edit.findViewById(R.id.viewPaperBorderEdit)).setCurrentItem(1);
        android.view.View decor = edit.getWindow().getDecorView();
        // The window is measured and laid out at 1080x1920, so the pager's graph page has a size
        // before anything is drawn.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        edit.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        final StringBuilder drawn = new StringBuilder();
        // The Canvas subclass records every drawText call in order. The test thereby sees what the
        // graph view drew as text without checking any pixels.
        edit.findViewById(R.id.borderGraphView).draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400,
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.append(text).append('\n');
            }
        });
        assertTrue(drawn.toString(), drawn.toString().startsWith("B1\n")); // the outline drawn, then the border's name

        // Add, "current position" on the point list page, Sure: exported (E,N,H) as the survey map keeps its points
        GnssReceiverStandIn receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        try {
            GnssTestSupport.await("fix", new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    return LocationTracker.getInstance().isPositionValid();
                }
            });
            // The add button sits on the point list fragment's own view, so the fragment is found
            // among the editor's fragments.
            for (android.support.v4.app.Fragment f : edit.getSupportFragmentManager().getFragments())
                if (f instanceof com.garnovex.mappingstar.area.AreaPointListFragment) f.getView().findViewById(R.id.btAdd).performClick();
            ShadowLooper.idleMainLooper();
            // Option 1 of the add dialog takes the current position as the new point.
            pick(1);
            edit.findViewById(R.id.btnSure).performClick();
            LocationTracker at = LocationTracker.getInstance();
            list.onItemSelected(100, 2, null);
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("filePathName", out.getPath()));
            // The new last line must hold the display lon, lat and height, in that order, with
            // three decimals.
            assertTrue(ProjectTestSupport.read(out, "GB2312").endsWith(String.format(java.util.Locale.ENGLISH,
                    ",,%.3f,%.3f,%.3f\r\n", at.getDisplayLon(), at.getDisplayLat(), at.getDisplayHeight())));
        } finally {
            // Runs even when an assertion fails, so the receiver connection does not carry over
            // into later tests.
            TopDeviceManager.getInstance(null).disconnect(true);
            receiver.stop();
        }
    }

    /** The stake map takes each list's hand-over into its stakeout mode; anything else changes nothing. */
    @Test
    public void stakeMapTakesEachHandOver() throws Exception {
        project("S7");
        // The project's stake files are loaded first, so the line hand-over can open default.skl
        // as the current file.
        SurveyMainHelper.getInstance(null).loadProjectFiles();
        ActivityController<EGStarSurfaceStakeMapActivity> map = Robolectric.buildActivity(EGStarSurfaceStakeMapActivity.class,
                new Intent().putExtra("BarStatusMeasure", 109)).setup();
        map.newIntent(new Intent().putExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 107)
                .putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey, 0));
        assertEquals(UIStatePar.main_status.main_LineStakeout, UIStatePar.mainStatus);
        assertEquals("default.skl", StakeoutManager.getInstance().getCurrentFileName());
        // A hand-over that carries the common stakeout mode and a point id puts the map into road
        // stakeout.
        map.newIntent(new Intent().putExtra(ControlDataSourceGlobalUtil.keyCommonStakeoutMode, 105)
                .putExtra(ControlDataSourceGlobalUtil.keyStakeoutPointId, 2));
        assertEquals(UIStatePar.main_status.main_RoadStakeout, UIStatePar.mainStatus);
        // An intent with only the opening extra leaves the mode as it was, so the map stays in
        // road stakeout.
        map.newIntent(new Intent().putExtra("BarStatusMeasure", 109));
        assertEquals(UIStatePar.main_status.main_RoadStakeout, UIStatePar.mainStatus);
        // the settings follow the mode: road stakeout opens the road settings
        map.get().onOptionsItemSelected(new RoboMenuItem(R.id.itemStakeSetting));
        // The settings screen opened from the menu follows the current mode. In road stakeout it
        // gets StakeoutMode 4.
        assertEquals(4, shadowOf(map.get()).getNextStartedActivity().getIntExtra("StakeoutMode", 0));
    }

    /** Adds a border B2 as stored borders come back from the file: id 1000, created 2000, with the named points. */
    private static void addBorder(String... names) {
        // Each named point gets northing 100.5 and keeps its default easting, which the export
        // tests show as 0.000.
        Border border = new Border();
        border.setName("B2");
        border.setId(1000);
        border.setCreatedTime(2000);
        for (String name : names) {
            StakeoutPoint p = new StakeoutPoint();
            p.setName(name);
            p.setNorthing(100.5);
            border.getPoints().add(p);
        }
        // The border is added through the manager and is index 0 in a fresh project, which is what
        // borderEditor's Index extra of 0 selects.
        BorderManager.getInstance().addBorder(border);
    }

    /**
     * Builds the border editor on the border at index 0. The controller is returned so that tests
     * can pause or recreate the editor.
     */
    private static ActivityController<BorderEditActivity> borderEditor() {
        return Robolectric.buildActivity(BorderEditActivity.class, new Intent().putExtra("Index", 0)).setup();
    }

    /** Job 48: the border editor pausing keeps the border's id and creation time. */
    @Test
    public void borderEditorKeepsIdAndCreatedTime() throws Exception {
        project("S8");
        addBorder("C1");
        // Pausing the editor is where the border is written back. The check shows that the id and
        // created time survive that write.
        borderEditor().pause();
        assertEquals(1000, BorderManager.getInstance().getBorder(0).getId());
        assertEquals(2000, BorderManager.getInstance().getBorder(0).getCreatedTime());
    }

    /** Job 48: points imported from the library after the selected row keep the library's order. */
    @Test
    public void borderPointsImportedAfterRowKeepOrder() throws Exception {
        project("S9");
        addBorder("P0", "P1", "P2");
        BorderEditActivity edit = borderEditor().get();
        for (android.support.v4.app.Fragment f : edit.getSupportFragmentManager().getFragments())
            if (f instanceof AreaPointListFragment) {
                ListView rows = (ListView) f.getView().findViewById(R.id.listViewCommonFeatureItems);
                // The click position skips the list's header views, then adds 1 for the second
                // point. The id argument of 1 likewise identifies P1.
                rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 1); // row P1
            }
        // Selection 101 with index 1 is the editor's add item. Option 2 of the resulting dialog
        // imports from the point library.
        edit.onItemSelected(101, 1, null); // its menu: add
        ShadowLooper.idleMainLooper();
        pick(2); // from the point library
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("ItemName", "A,B,").putExtra("ItemNorth", "1,2,").putExtra("ItemEast", "3,4,").putExtra("ItemHigh", "0,0,"));
        StringBuilder names = new StringBuilder();
        for (StakeoutPoint p : BorderManager.getInstance().getBorder(0).getPoints())
            names.append(p.getName()).append(' ');
        // The two imported points go right after the selected P1, in the library's order, and come
        // before P2.
        assertEquals("P0 P1 A B P2 ", names.toString());
    }

    /** Job 48: a border file cut short (say by a failed save) lists no borders instead of failing. */
    @Test
    public void truncatedBorderFileListsNoBorders() throws Exception {
        project("S10");
        // The border file breaks off in the middle of its JSON. Building the list must still end
        // with an empty manager.
        ProjectTestSupport.write(new File(ProjectManager.getInstance().getDataDir(), "DefaultBorder.txt"),
                "[{\"b\":\"B1\",\"g\":[", "UTF-8");
        Robolectric.buildActivity(BorderListActivity.class).setup();
        assertEquals(0, BorderManager.getInstance().getCount());
    }

    /** Job 48: a border exported where the decimal separator is a comma keeps one field per value. */
    @Test
    public void borderExportedUnderCommaLocale() throws Exception {
        project("S11");
        addBorder("C1");
        Locale locale = Locale.getDefault();
        // The default locale is switched to one whose decimal separator is a comma, and the
        // finally block restores it, so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            BorderListActivity list = Robolectric.buildActivity(BorderListActivity.class).setup().get();
            list.onItemSelected(100, 2, null); // the first border's menu: export
            File out = new File(ProjectManager.getInstance().getDataDir(), "B2.dat");
            shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("filePathName", out.getPath()));
            // The numbers still come out with periods, so the line keeps exactly five
            // comma-separated fields: C1, an empty field, 100.500, 0.000 and 0.000.
            assertEquals("C1,,100.500,0.000,0.000\r\n", ProjectTestSupport.read(out, "GB2312"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Job 48: the border editor recreated (a rotation) after the graph page was built, then its graph tab chosen. */
    @Test
    public void borderGraphTabAfterRecreate() throws Exception {
        project("S12");
        addBorder("C1");
        ActivityController<BorderEditActivity> editor = borderEditor();
        ((android.support.v4.view.ViewPager) editor.get().findViewById(R.id.viewPaperBorderEdit)).setCurrentItem(1);
        layOut(editor.get());
        // The recreated activity replaces the one the controller held, which is why editor.get()
        // is read again after this call.
        editor.recreate();
        layOut(editor.get());
        // Tab 2 is chosen on the action bar, and the pager has to follow it to item 2.
        editor.get().getActionBar().getTabAt(2).select();
        assertEquals(2, ((android.support.v4.view.ViewPager) editor.get().findViewById(R.id.viewPaperBorderEdit)).getCurrentItem());
    }

    /**
     * Measures and lays out the window at a fixed 1080x1920, then idles the looper so that any
     * layout-triggered work has run.
     */
    private static void layOut(Activity a) {
        android.view.View decor = a.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /** Job 48: export all into a folder that is not there tells the user the export failed. */
    @Test
    public void borderExportAllIntoMissingFolderFails() throws Exception {
        project("S13");
        addBorder("C1");
        BorderListActivity list = Robolectric.buildActivity(BorderListActivity.class).setup().get();
        // The list's export button exports every border. The folder gone does not exist under the
        // data directory, and the *.dat name is passed through unchanged.
        list.findViewById(R.id.btExport).performClick();
        File out = new File(ProjectManager.getInstance().getDataDir(), "gone/*.dat");
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("filePathName", out.getPath()));
        // The failure is reported with the export-fail string as the most recent toast.
        assertEquals(list.getString(R.string.setting_item_trajectory_manager_export_fail), ShadowToast.getTextOfLatestToast());
    }
}
