package com.garnovex.basic.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnovex.basic.mearsure.OffsetCollectSettingActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.CollectController;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PageController;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordEngineTest;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.gnss.GnssTestSupport;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.garnovex.map.ProjectTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The plane surveying calculators (jobs 45, 69, 71, 72, 74 to 79), each through its screen with the numbers typed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class ToolCalculatorsTest {
    static final int[] COORD = {R.id.textViewCoordinateValue_1, R.id.textViewCoordinateValue_2, R.id.textViewCoordinateValue_3,
            R.id.textViewCoordinateValue_4, R.id.textViewCoordinateValue_5, R.id.textViewCoordinateValue_6,
            R.id.textViewCoordinateValue_7, R.id.textViewCoordinateValue_8, R.id.textViewCoordinateValue_9};
    static final int[] ABCD = {R.id.TextViewCoordrA1, R.id.TextViewCoordrA2, R.id.TextViewCoordrA3, R.id.TextViewCoordrB1,
            R.id.TextViewCoordrB2, R.id.TextViewCoordrB3, R.id.TextViewCoordrC1, R.id.TextViewCoordrC2, R.id.TextViewCoordrC3,
            R.id.TextViewCoordrD1, R.id.TextViewCoordrD2, R.id.TextViewCoordrD3};

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("tools");
    }

    /** Types values[i] into the field ids[i]; a null value leaves its field as it is. */
    static void fill(View root, int[] ids, Object... values) {
        for (int i = 0; i < values.length; i++)
            if (values[i] != null)
                ((EditText) root.findViewById(ids[i])).setText(String.valueOf(values[i]));
    }

    static void fill(Activity a, int[] ids, Object... values) {
        fill(a.getWindow().getDecorView(), ids, values);
    }

    static void type(Activity a, int id, Object value) {
        fill(a, new int[]{id}, value);
    }

    /** Lays the screen out, so its ViewPager adds the pages; returns the view of page index. */
    static View page(FragmentActivity a, int index) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        a.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return ((ViewPager) a.findViewById(R.id.viewPaperProjectModifyProperse)).getChildAt(index);
    }

    /** Types the values into the input page, presses its button and returns the result text. */
    static String calculate(FragmentActivity a, int button, Object... values) {
        View input = page(a, 0);
        fill(input, COORD, values);
        input.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return text(a, R.id.textViewCaculateResult);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks entry index of the list dialog the screen has open under tag. */
    public static void pick(Activity a, String tag, int index) {
        a.getFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        ListView list = ((CustomAlertDialog) f.getDialog()).getListView();
        list.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    static void confirm(Activity a, String tag) {
        a.getFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        ((CustomAlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static final int[] SIDES = {R.id.textViewTriangleCalculateValue_1, R.id.textViewTriangleCalculateValue_2, R.id.textViewTriangleCalculateValue_3};

    @Test
    public void triangleFromThreeSides() {
        ToolCalculateTriangleCalculateActivity a = Robolectric.buildActivity(ToolCalculateTriangleCalculateActivity.class).setup().get();
        fill(a, SIDES, 3, 4, 5);
        click(a, R.id.buttonAverageCaculate);
        String result = text(a, R.id.textViewCaculateResult);
        // alpha = asin(3/5), beta = asin(4/5), gamma = 90, area = 3 * 4 / 2
        assertTrue(result, result.contains(String.format(":%.4f\n", Math.toDegrees(Math.asin(0.6)))));
        assertTrue(result, result.contains(String.format(":%.4f\n", Math.toDegrees(Math.asin(0.8)))));
        assertTrue(result, result.contains(":90.0000\n"));
        assertTrue(result, result.endsWith(":6.0000\n"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutFourParamResult).getVisibility());
    }

    @Test
    public void degenerateOrEmptyTriangleIsRefused() {
        ToolCalculateTriangleCalculateActivity a = Robolectric.buildActivity(ToolCalculateTriangleCalculateActivity.class).setup().get();
        fill(a, SIDES, 1, 2, 3);
        click(a, R.id.buttonAverageCaculate);
        assertEquals(a.getString(R.string.CustomCaculateFaileResultZero), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.layoutFourParamResult).getVisibility());
        ShadowToast.reset();
        fill(a, SIDES, null, null, "");
        click(a, R.id.buttonAverageCaculate);
        assertEquals(a.getString(R.string.CustomCaculateFaileResultZero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inverseOfTwoKnownPoints() {
        ToolCalculateCoordinateInverseCalculateActivity a = Robolectric.buildActivity(ToolCalculateCoordinateInverseCalculateActivity.class).setup().get();
        String result = calculate(a, R.id.buttonCaculate, 3000000, 500000, 50, 3000030, 500040, 52);
        // 30 north, 40 east: 50 m at azimuth atan2(40, 30), 2 m up
        assertTrue(result, result.contains(" 50.000"));
        assertTrue(result, result.contains(" 2.000"));
        assertTrue(result, result.contains(MeasureUtils.formatByUnit(Math.toDegrees(Math.atan2(40, 30)), 8, true)));
    }

    @Test
    public void forwardFromPointAzimuthAndDistance() {
        ToolCalculateCoordinateDirectCalculateActivity a = Robolectric.buildActivity(ToolCalculateCoordinateDirectCalculateActivity.class).setup().get();
        String result = calculate(a, R.id.buttonCaculate, 3000000, 500000, 50, null, null, null, 30, 100, 2);
        // 100 m at 30 degrees from north: 86.603 north, 50 east, 2 up
        assertTrue(result, result.contains(String.format("%.3f, %.3f, %.3f", 3000000 + 100 * Math.cos(Math.PI / 6), 500050.0, 52.0)));
    }

    @Test
    public void forwardCalculationAfterTheScreenIsTurned() {
        ToolCalculateCoordinateDirectCalculateActivity a = Robolectric.buildActivity(ToolCalculateCoordinateDirectCalculateActivity.class).setup().recreate().get();
        String result = calculate(a, R.id.buttonCaculate, 3000000, 500000, 50, null, null, null, 30, 100, 2);
        assertTrue(result, result.contains(String.format("%.3f, %.3f, %.3f", 3000000 + 100 * Math.cos(Math.PI / 6), 500050.0, 52.0)));
    }

    @Test
    public void offsetPointByAzimuthDistanceAndHeight() {
        ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
        fill(a, new int[]{R.id.TextViewPointA1, R.id.TextViewPointA2, R.id.TextViewPointA3, R.id.editTextPointAngleAlpha,
                R.id.editTextPointLine, R.id.editTextPointLineH}, 1000, 2000, 10, 90, 25, -1.5);
        click(a, R.id.buttonIndirectSurveyCaculate);
        assertEquals("N:1000.000\nE:2025.000\nH:8.500\n", text(a, R.id.textViewIndirectSurveyResult));
        SurveyDataManager.getInstance(null).setLastCode("OFFSET"); // the code of the last point taken
        click(a, R.id.buttonIndirectSurveySave);
        SurveyBaseItem saved = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll().get(0);
        assertEquals("Pt1", saved.getPointName());
        assertEquals("OFFSET", saved.getCode());
    }

    @Test
    public void offsetMethodsFromKnownPoints() {
        ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
        // every case puts the new point at N 105, E 105, left of A -> B
        double r = Math.sqrt(50);
        Object[][] cases = {
                // method, distance 1, distance 2, angle 1, angle 2, expected H
                {1, r, r, "", "", "11.000"},   // distance intersection
                {2, "", "", 45, 45, "11.000"}, // forward intersection
                {4, "", r, 45, "", "12.000"},  // side and angle at B
                {3, "", "", "", "", "12.000"}, // centre of the circle through A, B, C
                {5, "", "", "", "", "15.000"}}; // line A-B meets line C-D
        for (Object[] c : cases) {
            click(a, R.id.layoutIndirectSurveySeclect);
            pick(a, "SelectDialog", (Integer) c[0]);
            fill(a, ABCD, 100, 100, 10, 100, 110, 12, 110, 100, 14);
            if (c[0].equals(5))
                fill(a, ABCD, null, null, null, 110, 110, 20, 100, 110, 0, 110, 100, 0);
            fill(a, new int[]{R.id.editTextLine1, R.id.editTextLine2, R.id.editTextAngle1, R.id.editTextAngle2}, c[1], c[2], c[3], c[4]);
            click(a, R.id.buttonIndirectSurveyCaculate);
            assertEquals("method " + c[0], "N:105.000\nE:105.000\nH:" + c[5] + "\n", text(a, R.id.textViewIndirectSurveyResult));
        }
    }

    @Test
    public void offsetOpensWithAMethodStoredFromALongerList() {
        // a method index kept by an older version, whose list had more entries
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("CoordinatePerference", 0)
                .edit().putInt("SelectMethod", 9).commit();
        ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
        click(a, R.id.layoutIndirectSurveySeclect);
        pick(a, "SelectDialog", 1);
        assertEquals(a.getString(R.string.ToolCalculateIndirectSurveyDistance), text(a, R.id.TextViewIndirectSurveyMethodShow));
    }

    @Test
    public void offsetNeedsItsPointsAndMeetingDistances() {
        ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
        type(a, R.id.editTextPointLine, 25);
        click(a, R.id.buttonIndirectSurveyCaculate);
        assertEquals(a.getString(R.string.ToolCalculatePointInputCommonA), ShadowToast.getTextOfLatestToast());

        click(a, R.id.layoutIndirectSurveySeclect);
        pick(a, "SelectDialog", 1);
        fill(a, ABCD, 100, 100, 10, 100, 110, 12);
        fill(a, new int[]{R.id.editTextLine1, R.id.editTextLine2}, 3, 4); // 3 + 4 < 10: the circles do not meet
        click(a, R.id.buttonIndirectSurveyCaculate);
        assertEquals(a.getString(R.string.CustomCaculateFaile), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.textViewIndirectSurveyResult));
    }

    @Test
    public void offsetFromTheCurrentFixGoesToTheCollectPage() {
        LocationTracker fix = LocationTracker.getInstance();
        fix.setDisplayLat(3000000);
        fix.setDisplayLon(500000);
        fix.setDisplayHeight(20);
        OffsetCollectSettingActivity a = Robolectric.buildActivity(OffsetCollectSettingActivity.class).setup().get();
        // the fix the offset starts from is shown on the page
        assertEquals("3000000.000", text(a, R.id.textViewResultN));
        assertEquals("500000.000", text(a, R.id.textViewResultE));
        assertEquals("20.000", text(a, R.id.textViewResultNEH));
        final CoordinateData[] got = new CoordinateData[1];
        CollectController.getInstance(a).resultHandler = new PageController(a) {
            public void onSvgLoaded(CoordinateData point) {
                got[0] = point;
            }

            public void onActivityResult(boolean flag, android.content.Intent intent) {
            }
        };
        fill(a, new int[]{R.id.edtAzimuth, R.id.edtOffsetDistance, R.id.edtHeightDifference}, 180, 10, -2);
        click(a, R.id.btnSure);
        // 10 m due south of the fix, 2 m lower
        assertEquals(2999990, got[0].getNorth(), 1e-6);
        assertEquals(500000, got[0].getEast(), 1e-6);
        assertEquals(18, got[0].getPlaneHeight(), 1e-4);
        assertTrue(a.isFinishing());
    }

    /**
     * The receiver-driven modes: SMC (method 7) sends the antenna height and turns SMC on, then a
     * finished SMC report becomes a point to save; the total-station query (method 6) sends its
     * request bytes over the link.
     */
    @Test
    public void offsetFromReceiverSmcReportAndTotalStationQuery() throws Exception {
        GnssReceiverStandIn receiver = GnssTestSupport.receiver();
        try {
            GnssTestSupport.connectWifi(receiver);
            ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
            click(a, R.id.layoutIndirectSurveySeclect);
            pick(a, "SelectDialog", 7);
            type(a, R.id.editTextInput, 1.8);
            ((RadioButton) a.findViewById(R.id.radioButtonHigh2)).setChecked(true);
            click(a, R.id.buttonIndirectSurveySend);
            GnssTestSupport.await("SMC on", () -> "1".equals(receiver.settings.get("GNSS.PSIC.SICSMC"))
                    && "2".equals(receiver.settings.get("ANTENNA.MEASUREMENT.METHOD"))
                    && receiver.settings.get("ANTENNA.MEASUREMENT.HEIGHT") != null);
            assertEquals(1.8, Double.parseDouble(receiver.settings.get("ANTENNA.MEASUREMENT.HEIGHT")), 1e-9);

            final Dialog before = ShadowDialog.getLatestDialog();
            String report = "$PSIC,SMC,093015.00,2232.5000,N,11356.2500,E,4,12,35.250,0.01,0.02,1.8,0,";
            receiver.inject(GnssReceiverStandIn.withChecksum(report + "50"));
            receiver.inject(GnssReceiverStandIn.withChecksum(report + "100"));
            GnssTestSupport.await("point dialog", () -> ShadowDialog.getLatestDialog() != before);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
            assertEquals(1, items.size()); // the report at 50 % only moved the progress
            assertEquals(22 + 32.5 / 60, items.get(0).getLatitude(), 1e-9);
            assertEquals(113.9375, items.get(0).getLongitude(), 1e-9);
            double[] ne = CoordEngineTest.kruger(6378137.0, 298.257222101, 22 + 32.5 / 60, 113.9375, 114.0, 1.0, 500000.0);
            assertEquals(ne[0], items.get(0).getNorth(), 0.002);
            assertEquals(ne[1], items.get(0).getEast(), 0.002);

            click(a, R.id.layoutIndirectSurveySeclect);
            pick(a, "SelectDialog", 6);
            click(a, R.id.buttonIndirectSurveySend);
            GnssTestSupport.await("total station query", () -> {
                synchronized (receiver.received) {
                    return receiver.received.toString("ISO-8859-1").contains("Z64088\u0003Ed");
                }
            });
        } finally {
            TopDeviceManager.getInstance(null).disconnect(true);
            receiver.stop();
        }
    }

    @Test
    public void intersectionAngleBetweenTwoDirections() {
        ToolCalculateIntersectionAngleCalculateActivity a = Robolectric.buildActivity(ToolCalculateIntersectionAngleCalculateActivity.class).setup().get();
        int[] ids = {R.id.TextViewCoordrA1, R.id.TextViewCoordrA2, R.id.TextViewCoordrB1, R.id.TextViewCoordrB2, R.id.TextViewCoordrC1, R.id.TextViewCoordrC2};
        fill(a, ids, 100, 100, 200, 100, 150, 150); // B due north of A, C north-east of A
        click(a, R.id.buttonAverageCaculate);
        assertEquals(MeasureUtils.formatByUnit(45, 8, false), text(a, R.id.TextViewCoordrCalcResult));
        assertEquals(MeasureUtils.formatByUnit(315, 8, false), text(a, R.id.TextViewCoordrCalcResult2));

        fill(a, ids, null, null, null, null, 300, 100); // C on the line A-B: no angle
        click(a, R.id.buttonAverageCaculate);
        assertEquals(a.getString(R.string.CustomCaculateFaileResultZero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spaceDistanceOfTwoGeodeticPoints() {
        ToolCalculateLengthCalculateActivity a = Robolectric.buildActivity(ToolCalculateLengthCalculateActivity.class).setup().get();
        fill(a, new int[]{R.id.editTextStart1, R.id.editTextStart2, R.id.editTextStart3, R.id.editTextEnd1, R.id.editTextEnd2,
                R.id.editTextEnd3}, 30, 120, 10, 30, 120, 110);
        click(a, R.id.buttonAverageCaculate);
        // the same latitude and longitude 100 m apart in height: 100 m in space, 0 in the plane
        assertEquals(a.getString(R.string.SpaceDistance) + ":100.000m\n" + a.getString(R.string.PlaneDistance) + ":0.000m",
                text(a, R.id.textViewCaculateResult));

        // in kilometres each distance is converted once: 1' north (typed d.mmss), 1.8 km up
        AppPreferences.getInstance(null).setUnitLength(0);
        fill(a, new int[]{R.id.editTextEnd1, R.id.editTextEnd3}, 30.01, 1810);
        click(a, R.id.buttonAverageCaculate);
        double[] from = MeasureUtils.geodeticToGridArray(30, 120, 10), to = MeasureUtils.geodeticToGridArray(30 + 1 / 60.0, 120, 1810);
        assertEquals(a.getString(R.string.SpaceDistance) + ":" + MeasureUtils.formatDefault(MeasureUtils.distance3d(30, 120, 10, 30 + 1 / 60.0, 120, 1810) / 1000)
                + "km\n" + a.getString(R.string.PlaneDistance) + ":" + MeasureUtils.formatDefault(Math.hypot(to[0] - from[0], to[1] - from[1]) / 1000) + "km",
                text(a, R.id.textViewCaculateResult));
    }

    @Test
    public void equalDistanceDivisionIsSavedAsPoints() {
        ToolCalculateEquiDistanceActivity a = Robolectric.buildActivity(ToolCalculateEquiDistanceActivity.class).setup().get();
        fill(a, ABCD, 1000, 1000, 10, 1030, 1040, 20); // B 50 m from A, 10 m higher
        type(a, R.id.editTextInterval, 5);
        click(a, R.id.buttonIndirectSurveyCaculate);
        String result = text(a, R.id.textViewIndirectSurveyResult);
        assertTrue(result, result.startsWith("P1\nN:1006.000\nE:1008.000\nH:12.000\n"));
        assertTrue(result, result.endsWith("P5\nN:1030.000\nE:1040.000\nH:20.000\n\n"));

        click(a, R.id.buttonIndirectSurveySave);
        confirm(a, "CollectAutoNameInputDialog");
        List<SurveyBaseItem> saved = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
        assertEquals(5, saved.size());
        assertEquals(1030, saved.get(4).getNorth(), 1e-9);
        assertEquals(20, saved.get(4).getHigh(), 1e-6);
        assertTrue(a.isFinishing());
    }

    @Test
    public void partialPointAndDeflectionFromALine() {
        // line from (1000, 1000) due east to (1000, 1100); 40 m along it and 5 m to its left
        FragmentActivity p = Robolectric.buildActivity(ToolCalculateCoordinatePartialPointActivity.class).setup().get();
        String result = calculate(p, R.id.btnCalculate, 1000, 1000, 1000, 1100, 40, 5);
        assertTrue(result, result.contains(": 1005.000, 1040.000"));

        // and back: that point lies 40 m from the start, 60 m from the end, 5 m off the line
        FragmentActivity d = Robolectric.buildActivity(ToolCalculateDeflectionAngleDistanceActivity.class).setup().get();
        result = calculate(d, R.id.btnCalculate, 1000, 1000, 1000, 1100, 1005, 1040);
        assertTrue(result, result.contains(d.getString(R.string.ToolCalculateStartDistanceCoordinate) + ": 40.000"));
        assertTrue(result, result.contains(d.getString(R.string.ToolCalculateEndDistanceCoordinate) + ": 60.000"));
        assertTrue(result, result.contains(d.getString(R.string.ToolCalculateOffsetDistance) + ": 5.000"));
    }

    @Test
    public void partialPointAfterTheScreenIsTurned() {
        FragmentActivity p = Robolectric.buildActivity(ToolCalculateCoordinatePartialPointActivity.class).setup().recreate().get();
        String result = calculate(p, R.id.btnCalculate, 1000, 1000, 1000, 1100, 40, 5);
        assertTrue(result, result.contains(": 1005.000, 1040.000"));
    }

    @Test
    public void partialPointByTwoDistancesFromALineDueNorth() {
        // line from (1000, 1000) due north to (1100, 1000); the point 60 m from the start and 80 m
        // from the end, to its left
        FragmentActivity p = Robolectric.buildActivity(ToolCalculateCoordinatePartialPointActivity.class).setup().get();
        page(p, 0).findViewById(R.id.layoutPartialPointType).performClick();
        pick(p, "SelectDialog", 2);
        String result = calculate(p, R.id.btnCalculate, 1000, 1000, 1100, 1000, 60, 80);
        assertTrue(result, result.contains(": 1036.000, 952.000"));
    }

    private static void addPoint(Activity a, double n, double e, double h) {
        click(a, R.id.btAdd);
        a.getFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("CoordinateInput");
        fill(f.getDialog().getWindow().getDecorView(), new int[]{R.id.textViewControlCollectValue_1,
                R.id.textViewControlCollectValue_2, R.id.textViewControlCollectValue_3}, n, e, h);
        confirm(a, "CoordinateInput");
    }

    @Test
    public void averageOfTypedPoints() {
        ToolPageManageAverageCalculateActivity a = Robolectric.buildActivity(ToolPageManageAverageCalculateActivity.class).setup().get();
        click(a, R.id.btCaculate);
        assertEquals(a.getString(R.string.SurfaceManagerOperationDenyForNoData), ShadowToast.getTextOfLatestToast());
        addPoint(a, 10, 20, 30);
        addPoint(a, 20, 40, 60);
        addPoint(a, 30, 60, 90);
        click(a, R.id.btCaculate);
        assertEquals("N:20.000\nE:40.000\nH:60.000", text(a, R.id.textViewCaculateResult));
    }

    @Test
    public void areaAndPerimeterOfASquare() {
        ToolPageManageAreaCalculateActivity2 a = Robolectric.buildActivity(ToolPageManageAreaCalculateActivity2.class).setup().get();
        addPoint(a, 100, 100, 0);
        addPoint(a, 100, 200, 0);
        click(a, R.id.btCaculate);
        assertEquals(a.getString(R.string.ToolCalculateAreaNeedThreePoints), ShadowToast.getTextOfLatestToast());
        addPoint(a, 200, 200, 0);
        addPoint(a, 200, 100, 0);
        click(a, R.id.btCaculate);
        assertEquals(a.getString(R.string.ToolCalculateResultArea) + ":10000.000 m2\n" + a.getString(R.string.ToolCalculateResultPerimeter) + ":400.000 m",
                text(a, R.id.textViewCaculateResult));
    }
}
