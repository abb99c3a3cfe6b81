/*
 * Exercises the transform-parameter screens end to end by playing the result round trips between
 * them. A click queues a started-for-result intent; the test then either builds the called screen
 * from that intent or makes up its answer, and receiveResult hands the answer back. Expected
 * values are computed independently from fixed models (sevenGrid, fourGrid) using
 * CoordEngineTest's ellipsoid, earth-centred and projection helpers, then compared with what the
 * screens show, return or write to files. State is shared through singletons and project files, so
 * setUp resets the transform configuration and opens a fresh project "coord" before each test.
 */
package com.garnovex.basic.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.garnovex.basic.project.ProgramCoordinateSystemSelectActivity;
import com.garnovex.basic.project.SurveyFileExportActivity;
import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.ControlCoordinatePar;
import com.garnovex.coordtransform.ConvertConfigPar;
import com.garnovex.coordtransform.CoordEngineTest;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.gnssparse.GnssRefStationData;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.input.CorrectionModeSelectActivity;
import com.garnovex.mappingstar.tools.ExportPlaneCoordinateResultFileActivity;
import com.garnovex.util.CoordTransformSingleton;
import com.garnovex.util.ProjectConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Jobs 15, 14, 16 and 17 through their screens: control pairs come back from the add screen, the
 * calculator solves, and "apply" returns the parameters that made the pairs; a correction from
 * the base station's known coordinates is computed and applied to the project; a WGS84 point is
 * converted to the project's grid and back. Job 13: control pairs give parameters applied to
 * the project, and travel out and back in a .cot file; job 80: another project's points are
 * transformed with parameters from a .cot file into a plane-coordinate .dat.
 */
@RunWith(RobolectricTestRunner.class)
public class TransformParameterJobsTest {
    @Before
    public void setUp() throws Exception {
        // AsyncTasks then run synchronously on the calling thread, so a click's background work is
        // done before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // CoordTransformSingleton outlives a single test, so without this reset a configuration
        // set by an earlier test would carry into the next one.
        CoordTransformSingleton.getInstance().setConvertConfigPar(new ConvertConfigPar()); // as at a fresh start
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("coord"); // CGCS2000, Gauss zone at 114 E
    }

    /** Delivers the add screen's answer to the request the calculator just started. */
    private static void addResult(Activity screen, Intent data) {
        screen.findViewById(R.id.btAdd).performClick();
        // The add screen is never built: its request intent is taken from the queue and answered
        // directly with RESULT_OK and the given extras.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * Seven-parameter model: translations in metres, rotations given in arcseconds and held in
     * degrees, and M as a scale difference, so the scale factor is 1 + M.
     */
    static final double TX = 21.3, TY = -64.8, TZ = 37.5, RX = 1.2 / 3600, RY = -2.4 / 3600, RZ = 0.9 / 3600, M = -2.6e-6;
    /**
     * Four control points as B and L in degrees and H in metres; the .cot test further down reuses
     * them.
     */
    static final double[][] CONTROL = {{29.2, 112.6, 40}, {31.4, 113.1, 120}, {30.1, 115.3, 80}, {28.7, 114.8, 10}};

    /** WGS84 B, L, H through the seven parameters above to the project's grid (zone 114 E): N, E, H. */
    static double[] sevenGrid(double[] p) {
        // Geodetic to earth-centred X, Y, Z on the WGS84 ellipsoid (semi-major axis 6378137,
        // inverse flattening 298.257223563).
        double[] s = CoordEngineTest.ecef(6378137.0, 298.257223563, p[0], p[1], p[2]);
        // Small-angle Bursa-Wolf step: each rotation is turned from degrees into radians and used
        // as a linear term, with the scale 1 + M on the diagonal.
        double[] d = {TX + (1 + M) * s[0] - Math.toRadians(RZ) * s[1] + Math.toRadians(RY) * s[2],
            TY + Math.toRadians(RZ) * s[0] + (1 + M) * s[1] - Math.toRadians(RX) * s[2],
            TZ - Math.toRadians(RY) * s[0] + Math.toRadians(RX) * s[1] + (1 + M) * s[2]};
        // Back to geodetic on the inverse flattening 298.257222101; the height returned is the
        // ellipsoidal height on that ellipsoid.
        double[] blh = CoordEngineTest.toGeodetic(6378137.0, 298.257222101, d);
        // Projected with central meridian 114, scale 1 and false easting 500000, giving N in ne[0]
        // and E in ne[1].
        double[] ne = CoordEngineTest.kruger(6378137.0, 298.257222101, blh[0], blh[1], 114.0, 1.0, 500000.0);
        return new double[]{ne[0], ne[1], blh[2]};
    }

    @Test
    public void sevenParameterCalculatorSolvesFourControlPairs() {
        ToolCalculateSevenParameterCalculateActivity screen =
                Robolectric.buildActivity(ToolCalculateSevenParameterCalculateActivity.class).setup().get();
        // The targets come exactly from the model, and four pairs give more equations than the
        // seven unknowns, so the solve should recover the model.
        for (double[] p : CONTROL) {
            double[] g = sevenGrid(p);
            // Source extras are WGS84 B, L, H; known extras are the modelled grid N, E, H, all as
            // doubles.
            addResult(screen, new Intent().putExtra("ItemResultSourceB", p[0]).putExtra("ItemResultSourceL", p[1])
                    .putExtra("ItemResultSourceH", p[2]).putExtra("ItemResultKnownN", g[0])
                    .putExtra("ItemResultKnownE", g[1]).putExtra("ItemResultKnownH", g[2]));
        }
        screen.findViewById(R.id.btCaculate).performClick();
        // A visible result panel marks a successful solve.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutTransformParamResult).getVisibility());

        screen.findViewById(R.id.btApply).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // TranParm holds seven Doubles: three translations, three rotations in degrees (multiplied
        // by 3600 to compare in arcseconds), then the scale factor 1 + M.
        assertTrue(result.getBooleanExtra("TranParmValid", false));
        ArrayList<?> par = (ArrayList<?>) result.getSerializableExtra("TranParm");
        // Tolerances are 5 cm for the translations, 0.002″ for the rotations and 5e-9 for the
        // scale.
        assertEquals(TX, (Double) par.get(0), 0.05);
        assertEquals(TY, (Double) par.get(1), 0.05);
        assertEquals(TZ, (Double) par.get(2), 0.05);
        assertEquals(1.2, (Double) par.get(3) * 3600, 0.002);
        assertEquals(-2.4, (Double) par.get(4) * 3600, 0.002);
        assertEquals(0.9, (Double) par.get(5) * 3600, 0.002);
        assertEquals(1 + M, (Double) par.get(6), 5e-9);
    }

    @Test
    public void fourParameterCalculatorNeedsTwoPairsAndSolvesThree() {
        ToolCalculateFourParameterCalculateActivity screen =
                Robolectric.buildActivity(ToolCalculateFourParameterCalculateActivity.class).setup().get();
        // Four-parameter model: scale k, rotation of -0.12° in radians, and shifts dn, de in
        // metres, applied to plane coordinates as rotate and scale, then shift.
        double k = 0.99998, r = Math.toRadians(-0.12), dn = -35.2, de = 88.4;
        double[][] src = {{3375000, 510000}, {3378000, 514500}, {3372500, 516000}};
        for (double[] s : src) {
            // Extras here are strings, unlike the seven-parameter screen's doubles; each target is
            // dn + k(cos r·X − sin r·Y), de + k(sin r·X + cos r·Y).
            addResult(screen, new Intent()
                    .putExtra("TemplateCoordSrcX", String.valueOf(s[0])).putExtra("TemplateCoordSrcY", String.valueOf(s[1]))
                    .putExtra("TemplateCoordObjX", String.valueOf(dn + k * (Math.cos(r) * s[0] - Math.sin(r) * s[1])))
                    .putExtra("TemplateCoordObjY", String.valueOf(de + k * (Math.sin(r) * s[0] + Math.cos(r) * s[1]))));
            // After only the first pair the calculation must leave the result panel hidden, since
            // one pair cannot fix four unknowns.
            if (s == src[0]) {
                screen.findViewById(R.id.btCaculate).performClick();
                assertEquals(View.GONE, screen.findViewById(R.id.layoutTransformParamResult).getVisibility());
            }
        }
        // With three pairs the four unknowns are over-determined and the panel becomes visible.
        screen.findViewById(R.id.btCaculate).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutTransformParamResult).getVisibility());
        screen.findViewById(R.id.btApply).performClick();
        // Idling runs anything apply queued on the main looper before the result intent is read.
        ShadowLooper.idleMainLooper();
        // FourParam holds dn, de, the rotation in degrees and the scale, in that order.
        ArrayList<?> par = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("FourParam");
        assertEquals(dn, (Double) par.get(0), 1e-4);
        assertEquals(de, (Double) par.get(1), 1e-4);
        assertEquals(-0.12, (Double) par.get(2), 1e-9);
        assertEquals(k, (Double) par.get(3), 1e-10);
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * would throw NoSuchFieldException here.
     */
    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void correctionFromBaseStationKnownPointIsAppliedToTheProject() throws Exception {
        // the receiver reports its base station here (the device is not part of the test)
        GnssRefStationData base = new GnssRefStationData();
        set(base, "latitude", 30.5);
        set(base, "longitude", 114.2);
        set(base, "altitude", 20.0);
        set(TopDeviceManager.getInstance(RuntimeEnvironment.getApplication()), "refStationData", base);
        // The base station's grid position under the uncorrected project transform, the baseline
        // for the typed offsets.
        double[] n = new double[1], e = new double[1], h = new double[1];
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(30.5, 114.2, 20.0, n, e, h);

        // The mode screen's confirm starts the known-point screen for result; building that screen
        // from the request intent gives it the same extras.
        CorrectionModeSelectActivity mode = Robolectric.buildActivity(CorrectionModeSelectActivity.class).setup().get();
        mode.findViewById(com.garnovex.mappingstar.R.id.btnSure).performClick();
        Intent request = shadowOf(mode).getNextStartedActivityForResult().intent;
        ToolCalculateCorrectParameterCalculateKnowActivity know = Robolectric
                .buildActivity(ToolCalculateCorrectParameterCalculateKnowActivity.class, request).setup().get();
        ((EditText) know.findViewById(R.id.editTextDestCoorX)).setText(String.valueOf(n[0] + 0.3));
        ((EditText) know.findViewById(R.id.editTextDestCoorY)).setText(String.valueOf(e[0] - 0.2));
        ((EditText) know.findViewById(R.id.editTextDestCoorH)).setText(String.valueOf(h[0] + 0.1));
        ((EditText) know.findViewById(R.id.edtAntennaHeight)).setText("0");
        // The typed known point is 0.3 m north, 0.2 m west and 0.1 m above the base's grid
        // position, with antenna height 0; Correct returns the plane differences 0.3 and -0.2.
        know.findViewById(R.id.btnCorrect).performClick();
        Intent answer = shadowOf(know).getResultIntent();
        assertEquals(0.3, answer.getDoubleExtra("CorrectParamCalculateResultX", 0), 1e-6);
        assertEquals(-0.2, answer.getDoubleExtra("CorrectParamCalculateResultY", 0), 1e-6);

        // Delivering the answer to the mode screen applies the correction, so the same geodetic
        // point now lands exactly on the typed known coordinates.
        shadowOf(mode).receiveResult(request, Activity.RESULT_OK, answer);
        double[] n2 = new double[1], e2 = new double[1], h2 = new double[1];
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(30.5, 114.2, 20.0, n2, e2, h2);
        assertEquals(n[0] + 0.3, n2[0], 1e-6);
        assertEquals(e[0] - 0.2, e2[0], 1e-6);
        assertEquals(h[0] + 0.1, h2[0], 1e-6);
    }

    @Test
    public void pointIsConvertedFromWgs84ToTheProjectGridAndBack() throws Exception {
        File library = new File(ProjectManager.getInstance().getCoordSysDir()); // holds a system for zone 117 E too
        // Zone117.sys copies CGCS2000.sys with the central meridian after the 500000 false easting
        // changed from 114.0 to 117.0.
        ProjectTestSupport.write(new File(library, "Zone117.sys"),
                ProjectTestSupport.read(new File(library, "CGCS2000.sys"), "UTF-8").replace(",500000.0,114.0,", ",500000.0,117.0,"), "UTF-8");
        CoordinateSystemParameter cs = CassLocator.getInstance().getCoordinateSystemPar(); // the project's system has a datum shift
        SevenParams seven = cs.getSevenPar();
        // The shift sets translations and scale only; the rotations keep whatever values the
        // system already had.
        seven.setEnabled(true);
        seven.setDeltaX(-15.4);
        seven.setDeltaY(120.7);
        seven.setDeltaZ(48.3);
        seven.setScale(1.0000031);
        cs.setSevenPar(seven);
        CassLocator.getInstance().setCoordinateSystemPar(cs);
        // The refresh comes after setCoordinateSystemPar, so the transform used for the
        // expectations below is built from the edited system.
        ProjectManager.getInstance().refreshCoordTransform();
        ToolCalculateCoordinateTransformActivity screen =
                Robolectric.buildActivity(ToolCalculateCoordinateTransformActivity.class).setup().get();
        // typed in the angle format the user has set
        ((EditText) screen.findViewById(R.id.editTextCoordinateInputX)).setText(MeasureUtils.formatByUnit(30.5, 10, false));
        ((EditText) screen.findViewById(R.id.editTextCoordinateInputY)).setText(MeasureUtils.formatByUnit(114.7, 10, false));
        ((EditText) screen.findViewById(R.id.EditTextCoordinateInputH)).setText("45.0");
        // The expected values come from the project transform itself, so the datum shift and
        // projection are checked together at 2 mm.
        screen.findViewById(R.id.buttonForwardSolution).performClick();
        double[] n = new double[1], e = new double[1], gh = new double[1]; // where the survey puts the same point
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(30.5, 114.7, 45.0, n, e, gh);
        double[] ne = {n[0], e[0]};
        EditText north = (EditText) screen.findViewById(R.id.EditTextOutputX);
        assertEquals(ne[0], Double.parseDouble(north.getText().toString()), 0.002);
        assertEquals(ne[1], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextOutputY)).getText().toString()), 0.002);
        assertEquals(gh[0], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextCoordinateOutputH)).getText().toString()), 0.002);
        screen.findViewById(R.id.buttonBackCalculation).performClick(); // the way back returns the input
        assertEquals(114.7, MeasureUtils.parseByUnit(((EditText) screen.findViewById(R.id.editTextCoordinateInputY)).getText().toString()), 1e-7);

        // Moving 1000 m north and calculating back must give the latitude the project transform
        // gives for that grid point, to 1e-8 degrees.
        north.setText(String.valueOf(ne[0] + 1000.0));
        screen.findViewById(R.id.buttonBackCalculation).performClick();
        double[] back = new double[1], lon = new double[1], h = new double[1];
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(ne[0] + 1000.0, ne[1], 45.0, back, lon, h);
        assertEquals(back[0], MeasureUtils.parseByUnit(
                ((EditText) screen.findViewById(R.id.editTextCoordinateInputX)).getText().toString()), 1e-8);

        // the object system chosen from the library
        screen.findViewById(R.id.layoutOutputObjectCoordinate).performClick();
        // The object-system row starts the system chooser for result, and the chooser is built
        // from that intent.
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        ProgramCoordinateSystemSelectActivity chooser = Robolectric.buildActivity(ProgramCoordinateSystemSelectActivity.class, choose).setup().get();
        ListView rows = (ListView) chooser.findViewById(R.id.listViewSelectItems);
        int row = 1 + BasicCommonHolder.getInstance().getPointManager().getNames().indexOf("Zone117.sys"); // row 0: the project's parameters
        // getView builds the row; clicking it selects the system and sets the chooser's result
        // intent, which is then passed back.
        rows.getAdapter().getView(row, null, rows).performClick();
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // With Zone117 as the object system, the easting must equal the plain projection at
        // central meridian 117 of the back-calculated latitude and longitude, with no datum shift.
        screen.findViewById(R.id.buttonForwardSolution).performClick();
        assertEquals(CoordEngineTest.kruger(6378137.0, 298.257222101, back[0], lon[0], 117.0, 1.0, 500000.0)[1],
                Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextOutputY)).getText().toString()), 0.002);
    }

    @Test
    public void currentPositionAndAPickedPointFillTheEarthCentredFields() throws Exception {
        // A fix at 30.5, 114.7 and 45 m is fed to the shared tracker before the screen is built.
        Location fix = new Location("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(114.7);
        fix.setAltitude(45.0);
        LocationTracker tracker = LocationTracker.getInstance();
        tracker.updateFromLocation(fix);
        ToolCalculateCoordinateTransformActivity screen =
                Robolectric.buildActivity(ToolCalculateCoordinateTransformActivity.class).setup().get();
        ((RadioGroup) screen.findViewById(R.id.radioGroupSourceCoordinate)).check(R.id.radioRourceXYZ);
        screen.onItemSelected(101, 0, null); // X, Y, Z of the current position
        // The expectation uses the tracker's solved position rather than the raw fix values, so
        // processing inside the tracker does not change what is compared.
        double[] xyz = CoordEngineTest.ecef(6378137.0, 298.257223563, tracker.getSolvedLat(), tracker.getSolvedLon(), tracker.getSolvedHeight());
        assertEquals(xyz[0], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextInputX)).getText().toString()), 0.002);
        assertEquals(xyz[1], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextInputY)).getText().toString()), 0.002);
        assertEquals(xyz[2], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextCoordinateInputH)).getText().toString()), 0.002);

        screen.onItemSelected(101, 1, null); // X, Y, Z of a point from the point manager
        // The point-manager choice starts a request; the answer gives B, L and H as strings, which
        // the screen must turn into X, Y, Z.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("ItemLatitude", "29.2")
                .putExtra("ItemLongitude", "112.6").putExtra("ItemAltitude", "40.0"));
        xyz = CoordEngineTest.ecef(6378137.0, 298.257223563, 29.2, 112.6, 40.0);
        assertEquals(xyz[0], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextInputX)).getText().toString()), 0.002);
        assertEquals(xyz[2], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextCoordinateInputH)).getText().toString()), 0.002);
    }

    /** WGS84 B, L, H to a local grid: zone 114 E, then four parameters, and heights 12 m lower. */
    private static double[] fourGrid(double b, double l, double h) {
        // Scale 1.00002 and rotation 0.05° in radians; the shifts 12.3 and -45.6 m are added after
        // rotating, and heights drop by 12 m.
        double k = 1.00002, r = Math.toRadians(0.05);
        double[] g = CoordEngineTest.kruger(6378137.0, 298.257222101, b, l, 114.0, 1.0, 500000.0);
        return new double[]{12.3 + k * (Math.cos(r) * g[0] - Math.sin(r) * g[1]), -45.6 + k * (Math.sin(r) * g[0] + Math.cos(r) * g[1]), h - 12.0};
    }

    @Test
    public void controlPairsGiveParametersForTheProjectAndGoOutAndBackInACotFile() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ToolCalculateTransformParameterActivity.class).putExtra("currentSave", true);
        ToolCalculateTransformParameterActivity screen =
                Robolectric.buildActivity(ToolCalculateTransformParameterActivity.class, start).setup().get();
        // Three control points near the 114 E meridian.
        double[][] pts = {{30.2, 113.8, 40}, {30.6, 114.3, 60}, {30.1, 114.5, 55}};
        for (int i = 0; i < pts.length; i++) {
            double[] k = fourGrid(pts[i][0], pts[i][1], pts[i][2]);
            // Both the plane and height flags are set, so each pair feeds the four-parameter solve
            // and the height fit.
            addResult(screen, new Intent().putExtra("ItemResultKnownName", "K" + i).putExtra("ItemResultSourceB", pts[i][0])
                    .putExtra("ItemResultSourceL", pts[i][1]).putExtra("ItemResultSourceH", pts[i][2])
                    .putExtra("ItemResultKnownN", k[0]).putExtra("ItemResultKnownE", k[1]).putExtra("ItemResultKnownH", k[2])
                    .putExtra("ItemResultUsePlane", true).putExtra("ItemResultUseHeight", true));
        }
        // The export goes through the file export screen: its confirm sets a result intent, and
        // passing that back leads to control.cot in the export directory.
        screen.findViewById(R.id.btExport).performClick();
        Intent export = shadowOf(screen).getNextStartedActivityForResult().intent;
        SurveyFileExportActivity exporter = Robolectric.buildActivity(SurveyFileExportActivity.class, export).setup().get();
        ((EditText) exporter.findViewById(R.id.editTextExportFileName)).setText("control");
        exporter.findViewById(R.id.btnSure).performClick();
        shadowOf(screen).receiveResult(export, Activity.RESULT_OK, shadowOf(exporter).getResultIntent());
        File cot = new File(ProjectManager.getInstance().getExportDir(), "control.cot");

        // four parameters and the height fit solved and applied to the project's system
        screen.findViewById(R.id.btApply).performClick();
        // Apply raises a confirmation dialog once the main looper is idled; its positive button
        // applies the parameters and finishes the screen.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(screen.isFinishing());
        // A check point that is not one of the controls: the project transform must now match the
        // generating model there within 2 mm in N, E and H.
        double[] want = fourGrid(30.4, 114.1, 50.0);
        double[] n = new double[1], e = new double[1], h = new double[1];
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(30.4, 114.1, 50.0, n, e, h);
        assertEquals(want[0], n[0], 0.002);
        assertEquals(want[1], e[0], 0.002);
        assertEquals(want[2], h[0], 0.002);

        // an empty list takes the pairs back from the file (angles as dd.mmssss)
        new File(ProjectManager.getInstance().getProjectConfigDir(), "TransformPar.ini").delete();
        // With TransformPar.ini deleted, a new calculator starts with no pairs.
        screen = Robolectric.buildActivity(ToolCalculateTransformParameterActivity.class).setup().get();
        assertEquals(0, screen.getTotalCount());
        screen.findViewById(R.id.btImport).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SurveyFileImportActivity importer = Robolectric.buildActivity(SurveyFileImportActivity.class, pick).setup().get();
        // onFileSelected is called directly instead of browsing, and idling lets the import finish
        // and set its result.
        importer.onFileSelected(cot);
        ShadowLooper.idleMainLooper();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        assertEquals(3, screen.getTotalCount());
        ControlCoordinatePar back = new ControlCoordinatePar();
        // getAt(1) copies the second stored pair into back; its name, source B and L, and known N
        // must survive the round trip through the file.
        CoordTransformSingleton.getInstance().getAt(1, back);
        assertEquals("K1", back.getName());
        assertEquals(30.6, back.getSourceB(), 1e-8);
        assertEquals(114.3, back.getSourceL(), 1e-8);
        assertEquals(fourGrid(30.6, 114.3, 60)[0], back.getKnownN(), 1e-4);
    }

    @Test
    public void anotherProjectsPointsAreTransformedByParametersFromACotFileIntoAPlaneDat() throws Exception {
        // Two points for project coord, stored as WGS84 B, L, H with code TREE.
        double[][] field = {{30.3, 113.9, 25.0}, {29.8, 114.6, 31.5}};
        for (int i = 0; i < field.length; i++) { // surveyed in project "coord"
            SurveyBaseItem item = new SurveyBaseItem();
            item.setPointName("F" + i);
            item.setCode("TREE");
            item.setLatitude(field[i][0]);
            item.setLongitude(field[i][1]);
            item.setAltitude(field[i][2]);
            item.setSolutionType(4);
            // These rows are inserted while coord is open; the final check that office holds none
            // depends on this.
            SurveyDataManager.getInstance(null).getSurveyBaseItemDao().insert(item);
        }
        // From here the open project is office, and the export reaches coord only by name.
        ProjectTestSupport.openNewProject("office");
        String pairs = "";
        for (int i = 0; i < CONTROL.length; i++) {
            double[] g = sevenGrid(CONTROL[i]);
            // Each line holds name, target N, E, H to 4 decimals, source B, L to 10 decimals and
            // source H to 3, ending in CRLF; Locale.ENGLISH keeps a decimal point whatever the
            // default locale is.
            pairs += String.format(Locale.ENGLISH, "C%d,%.4f,%.4f,%.4f,%.10f,%.10f,%.3f\r\n", i, g[0], g[1], g[2], CONTROL[i][0], CONTROL[i][1], CONTROL[i][2]);
        }
        // The file is written in GB2312.
        File cot = ProjectTestSupport.write(new File(ProjectManager.getInstance().getExportDir(), "pairs.cot"), pairs, "GB2312");

        ExportPlaneCoordinateResultFileActivity screen = exportScreen();
        // First route: parameters come from the .cot file picked on the export screen, and the
        // export must reproduce the seven-parameter grid.
        importPairs(screen, com.garnovex.mappingstar.R.id.layoutSelectParameterFile, cot);
        assertPlaneDat(screen, "plane", field);

        // job 13's calculator solves the same pairs for seven parameters and keeps them in
        // TransformPar.ini; in a fresh process the export reads them from there
        ToolCalculateTransformParameterActivity tool = Robolectric.buildActivity(ToolCalculateTransformParameterActivity.class).setup().get();
        // The settings request is answered directly with ConvertType 2, without building the
        // settings screen.
        shadowOf(tool).clickMenuItem(R.id.itemSetting);
        shadowOf(tool).receiveResult(shadowOf(tool).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("ConvertType", 2));
        importPairs(tool, R.id.btImport, cot);
        tool.findViewById(R.id.btCaculate).performClick();
        ShadowLooper.idleMainLooper();
        tool.finish();
        // Setting the static coordTransformUtil to null drops the in-memory singleton, so the next
        // export cannot reuse parameters held there.
        Field single = CoordTransformSingleton.class.getDeclaredField("coordTransformUtil");
        single.setAccessible(true);
        single.set(null, null);
        screen = exportScreen();
        ((android.widget.CompoundButton) screen.findViewById(com.garnovex.mappingstar.R.id.radioBtn2)).setChecked(true);
        assertPlaneDat(screen, "ini", field);
        // Office has no survey rows, which shows the export did not leave coord open.
        assertEquals(0, SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll().size()); // "office" open again
    }

    @Test
    public void heightFittingPickKeepsTheTransformTypeInTheProjectConfig() throws Exception {
        // The settings screen is opened with ConvertType 1.
        ToolCalculateTransformParameterSettingActivity settings = Robolectric.buildActivity(
                ToolCalculateTransformParameterSettingActivity.class, new Intent().putExtra("ConvertType", 1)).setup().get();
        settings.findViewById(R.id.layoutHeightFitting).performClick();
        // Picks entry 3 in the dialog tagged SelectDialog, using the helper shared with
        // ToolCalculatorsTest.
        ToolCalculatorsTest.pick(settings, "SelectDialog", 3);
        // Saving writes ProjectConfig.xml, and the transform type must still be 1 after the
        // height-fitting pick.
        ProjectConfigStore.getInstance().saveToDefault();
        String xml = ProjectTestSupport.read(new File(ProjectManager.getInstance().getProjectConfigDir(), "ProjectConfig.xml"), "UTF-8");
        assertTrue(xml, xml.contains("<convertType>1</convertType>"));
    }

    /** The plane-coordinate export screen with project "coord" chosen. */
    private static ExportPlaneCoordinateResultFileActivity exportScreen() {
        ExportPlaneCoordinateResultFileActivity screen =
                Robolectric.buildActivity(ExportPlaneCoordinateResultFileActivity.class).setup().get();
        // The project selection is answered directly with ProjectName coord instead of building
        // the picker.
        screen.findViewById(com.garnovex.mappingstar.R.id.layoutSelectProject).performClick();
        Intent select = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("ProjectName", "coord"));
        return screen;
    }

    /** Picks the pairs file (B, L in decimal degrees) on the import screen that the button opens. */
    private static void importPairs(Activity screen, int button, File cot) {
        screen.findViewById(button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SurveyFileImportActivity importer = Robolectric.buildActivity(SurveyFileImportActivity.class, pick).setup().get();
        ((Spinner) importer.findViewById(R.id.spinnerFileType)).setSelection(1);
        ShadowLooper.idleMainLooper();
        importer.onFileSelected(cot);
        ShadowLooper.idleMainLooper();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
    }

    /** Exports under the name and checks each row against the seven-parameter grid of the field points. */
    private static void assertPlaneDat(ExportPlaneCoordinateResultFileActivity screen, String name, double[][] field) throws Exception {
        ((EditText) screen.findViewById(com.garnovex.mappingstar.R.id.edtResultFileName)).setText(name);
        screen.findViewById(com.garnovex.mappingstar.R.id.btnSure).performClick();
        ShadowLooper.idleMainLooper();
        // The .dat is read as GB2312 and split on CRLF; there must be exactly two rows, one per
        // field point, in insertion order.
        String[] rows = ProjectTestSupport.read(new File(ProjectManager.getInstance().getExportDir(), name + ".dat"), "GB2312").split("\r\n");
        assertEquals(2, rows.length);
        for (int i = 0; i < rows.length; i++) { // name, code, E, N, H
            String[] f = rows[i].split(",");
            double[] g = sevenGrid(field[i]);
            assertEquals("F" + i + ",TREE", f[0] + "," + f[1]);
            // The columns are name, code, E, N, H, so E is compared with g[1] and N with g[0],
            // each within 3 mm.
            assertEquals(g[1], Double.parseDouble(f[2].trim()), 0.003);
            assertEquals(g[0], Double.parseDouble(f[3].trim()), 0.003);
            assertEquals(g[2], Double.parseDouble(f[4].trim()), 0.003);
        }
    }
}
