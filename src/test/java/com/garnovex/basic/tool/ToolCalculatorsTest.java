package com.garnovex.basic.tool;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.map.ProjectTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The plane surveying calculators, each through its screen with the numbers typed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class ToolCalculatorsTest {
    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("tools");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Lays the screen out, so a ViewPager adds its pages; returns the view of page index. */
    static View page(android.support.v4.app.FragmentActivity a, int index) {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        a.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPaperProjectModifyProperse)).getChildAt(index);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void triangleFromThreeSides() {
        ToolCalculateTriangleCalculateActivity a = Robolectric.buildActivity(ToolCalculateTriangleCalculateActivity.class).setup().get();
        type(a, R.id.textViewTriangleCalculateValue_1, "3");
        type(a, R.id.textViewTriangleCalculateValue_2, "4");
        type(a, R.id.textViewTriangleCalculateValue_3, "5");
        a.findViewById(R.id.buttonAverageCaculate).performClick();
        String result = text(a, R.id.textViewCaculateResult);
        // alpha = asin(3/5), beta = asin(4/5), gamma = 90, area = 3 * 4 / 2
        assertTrue(result, result.contains(String.format("%.4f", Math.toDegrees(Math.asin(0.6)))));
        assertTrue(result, result.contains(String.format("%.4f", Math.toDegrees(Math.asin(0.8)))));
        assertTrue(result, result.contains(":90.0000"));
        assertTrue(result, result.contains(":6.0000"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutFourParamResult).getVisibility());
    }

    @Test
    public void degenerateOrEmptyTriangleIsRefused() {
        ToolCalculateTriangleCalculateActivity a = Robolectric.buildActivity(ToolCalculateTriangleCalculateActivity.class).setup().get();
        type(a, R.id.textViewTriangleCalculateValue_1, "1");
        type(a, R.id.textViewTriangleCalculateValue_2, "2");
        type(a, R.id.textViewTriangleCalculateValue_3, "3");
        a.findViewById(R.id.buttonAverageCaculate).performClick();
        assertEquals(a.getString(R.string.CustomCaculateFaileResultZero), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.layoutFourParamResult).getVisibility());
        ShadowToast.reset();
        type(a, R.id.textViewTriangleCalculateValue_3, "");
        a.findViewById(R.id.buttonAverageCaculate).performClick();
        assertEquals(a.getString(R.string.CustomCaculateFaileResultZero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inverseOfTwoKnownPoints() {
        ToolCalculateCoordinateInverseCalculateActivity a = Robolectric.buildActivity(ToolCalculateCoordinateInverseCalculateActivity.class).setup().get();
        View input = page(a, 0);
        type(input, R.id.textViewCoordinateValue_1, "3000000");
        type(input, R.id.textViewCoordinateValue_2, "500000");
        type(input, R.id.textViewCoordinateValue_3, "50");
        type(input, R.id.textViewCoordinateValue_4, "3000030");
        type(input, R.id.textViewCoordinateValue_5, "500040");
        type(input, R.id.textViewCoordinateValue_6, "52");
        input.findViewById(R.id.buttonCaculate).performClick();
        ShadowLooper.idleMainLooper();
        String result = text(a, R.id.textViewCaculateResult);
        // 30 north, 40 east: 50 m at azimuth atan2(40, 30), 2 m up
        assertTrue(result, result.contains(" 50.000"));
        assertTrue(result, result.contains(" 2.000"));
        assertTrue(result, result.contains(MeasureUtils.formatByUnit(Math.toDegrees(Math.atan2(40, 30)), 8, true)));
    }

    @Test
    public void forwardFromPointAzimuthAndDistance() {
        ToolCalculateCoordinateDirectCalculateActivity a = Robolectric.buildActivity(ToolCalculateCoordinateDirectCalculateActivity.class).setup().get();
        View input = page(a, 0);
        type(input, R.id.textViewCoordinateValue_1, "3000000");
        type(input, R.id.textViewCoordinateValue_2, "500000");
        type(input, R.id.textViewCoordinateValue_3, "50");
        type(input, R.id.textViewCoordinateValue_7, "30");
        type(input, R.id.textViewCoordinateValue_8, "100");
        type(input, R.id.textViewCoordinateValue_9, "2");
        input.findViewById(R.id.buttonCaculate).performClick();
        ShadowLooper.idleMainLooper();
        String result = text(a, R.id.textViewCaculateResult);
        // 100 m at 30 degrees from north: 86.603 north, 50 east, 2 up
        assertTrue(result, result.contains(String.format("%.3f, %.3f, %.3f", 3000000 + 100 * Math.cos(Math.PI / 6), 500050.0, 52.0)));
    }

    @Test
    public void offsetPointByAzimuthDistanceAndHeight() {
        ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
        type(a, R.id.TextViewPointA1, "1000");
        type(a, R.id.TextViewPointA2, "2000");
        type(a, R.id.TextViewPointA3, "10");
        type(a, R.id.editTextPointAngleAlpha, "90");
        type(a, R.id.editTextPointLine, "25");
        type(a, R.id.editTextPointLineH, "-1.5");
        a.findViewById(R.id.buttonIndirectSurveyCaculate).performClick();
        assertEquals("N:1000.000\nE:2025.000\nH:8.500\n", text(a, R.id.textViewIndirectSurveyResult));
    }

    private static void point(Activity a, String tab, double n, double e, double h) {
        int[] ids = {R.id.TextViewCoordrA1, R.id.TextViewCoordrA2, R.id.TextViewCoordrA3, R.id.TextViewCoordrB1, R.id.TextViewCoordrB2,
                R.id.TextViewCoordrB3, R.id.TextViewCoordrC1, R.id.TextViewCoordrC2, R.id.TextViewCoordrC3, R.id.TextViewCoordrD1,
                R.id.TextViewCoordrD2, R.id.TextViewCoordrD3};
        int k = (tab.charAt(0) - 'A') * 3;
        type(a, ids[k], String.valueOf(n));
        type(a, ids[k + 1], String.valueOf(e));
        type(a, ids[k + 2], String.valueOf(h));
    }

    /** Picks entry index of the list dialog the screen has open. */
    static void pick(Activity a, String tag, int index) {
        a.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment f = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        android.widget.ListView list = ((com.garnovex.customwidget.CustomAlertDialog) f.getDialog()).getListView();
        list.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void offsetMethodsFromKnownPoints() {
        ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
        // every case puts the new point at N 105, E 105, left of A -> B
        double r = Math.sqrt(50);
        String[][] cases = {
                // method, line 1, line 2, angle 1, angle 2, expected H
                {"1", "" + r, "" + r, "", "", "11.000"},   // distance intersection
                {"2", "", "", "45", "45", "11.000"},       // forward intersection
                {"4", "", "" + r, "45", "", "12.000"},     // side and angle at B
                {"3", "", "", "", "", "12.000"},           // centre of the circle through A, B, C
                {"5", "", "", "", "", "15.000"}};          // line A-B meets line C-D
        for (String[] c : cases) {
            a.findViewById(R.id.layoutIndirectSurveySeclect).performClick();
            pick(a, "SelectDialog", Integer.parseInt(c[0]));
            point(a, "A", 100, 100, 10);
            point(a, "B", 100, 110, 12);
            point(a, "C", 110, 100, 14);
            if (c[0].equals("5")) {
                point(a, "B", 110, 110, 20);
                point(a, "C", 100, 110, 0);
                point(a, "D", 110, 100, 0);
            }
            type(a, R.id.editTextLine1, c[1]);
            type(a, R.id.editTextLine2, c[2]);
            type(a, R.id.editTextAngle1, c[3]);
            type(a, R.id.editTextAngle2, c[4]);
            a.findViewById(R.id.buttonIndirectSurveyCaculate).performClick();
            assertEquals("method " + c[0], "N:105.000\nE:105.000\nH:" + c[5] + "\n", text(a, R.id.textViewIndirectSurveyResult));
        }
    }

    @Test
    public void offsetNeedsItsPointsAndMeetingDistances() {
        ToolCalculateIndirectSurveyActivity a = Robolectric.buildActivity(ToolCalculateIndirectSurveyActivity.class).setup().get();
        type(a, R.id.editTextPointLine, "25");
        a.findViewById(R.id.buttonIndirectSurveyCaculate).performClick();
        assertEquals(a.getString(R.string.ToolCalculatePointInputCommonA), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.layoutIndirectSurveySeclect).performClick();
        pick(a, "SelectDialog", 1);
        point(a, "A", 100, 100, 10);
        point(a, "B", 100, 110, 12);
        type(a, R.id.editTextLine1, "3");
        type(a, R.id.editTextLine2, "4"); // 3 + 4 < 10: the circles do not meet
        a.findViewById(R.id.buttonIndirectSurveyCaculate).performClick();
        assertEquals(a.getString(R.string.CustomCaculateFaile), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.textViewIndirectSurveyResult));
    }

    @Test
    public void intersectionAngleBetweenTwoDirections() {
        ToolCalculateIntersectionAngleCalculateActivity a = Robolectric.buildActivity(ToolCalculateIntersectionAngleCalculateActivity.class).setup().get();
        type(a, R.id.TextViewCoordrA1, "100");
        type(a, R.id.TextViewCoordrA2, "100");
        type(a, R.id.TextViewCoordrB1, "200"); // due north of A
        type(a, R.id.TextViewCoordrB2, "100");
        type(a, R.id.TextViewCoordrC1, "150"); // north-east of A
        type(a, R.id.TextViewCoordrC2, "150");
        a.findViewById(R.id.buttonAverageCaculate).performClick();
        assertEquals(MeasureUtils.formatByUnit(45, 8, false), text(a, R.id.TextViewCoordrCalcResult));
        assertEquals(MeasureUtils.formatByUnit(315, 8, false), text(a, R.id.TextViewCoordrCalcResult2));

        type(a, R.id.TextViewCoordrC1, "300"); // C on the line A-B: no angle
        type(a, R.id.TextViewCoordrC2, "100");
        a.findViewById(R.id.buttonAverageCaculate).performClick();
        assertEquals(a.getString(R.string.CustomCaculateFaileResultZero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spaceDistanceOfTwoGeodeticPoints() {
        ToolCalculateLengthCalculateActivity a = Robolectric.buildActivity(ToolCalculateLengthCalculateActivity.class).setup().get();
        type(a, R.id.editTextStart1, "30");
        type(a, R.id.editTextStart2, "120");
        type(a, R.id.editTextStart3, "10");
        type(a, R.id.editTextEnd1, "30");
        type(a, R.id.editTextEnd2, "120");
        type(a, R.id.editTextEnd3, "110");
        a.findViewById(R.id.buttonAverageCaculate).performClick();
        // the same latitude and longitude 100 m apart in height: 100 m in space, 0 in the plane
        assertEquals(a.getString(R.string.SpaceDistance) + ":100.000m\n" + a.getString(R.string.PlaneDistance) + ":0.000m",
                text(a, R.id.textViewCaculateResult));
    }

    @Test
    public void equalDistanceDivisionIsSavedAsPoints() {
        ToolCalculateEquiDistanceActivity a = Robolectric.buildActivity(ToolCalculateEquiDistanceActivity.class).setup().get();
        type(a, R.id.TextViewCoordrA1, "1000");
        type(a, R.id.TextViewCoordrA2, "1000");
        type(a, R.id.TextViewCoordrA3, "10");
        type(a, R.id.TextViewCoordrB1, "1030"); // 50 m from A, 10 m higher
        type(a, R.id.TextViewCoordrB2, "1040");
        type(a, R.id.TextViewCoordrB3, "20");
        type(a, R.id.editTextInterval, "5");
        a.findViewById(R.id.buttonIndirectSurveyCaculate).performClick();
        String result = text(a, R.id.textViewIndirectSurveyResult);
        assertTrue(result, result.startsWith("P1\nN:1006.000\nE:1008.000\nH:12.000\n"));
        assertTrue(result, result.endsWith("P5\nN:1030.000\nE:1040.000\nH:20.000\n\n"));

        a.findViewById(R.id.buttonIndirectSurveySave).performClick();
        a.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment names = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("CollectAutoNameInputDialog");
        ((com.garnovex.customwidget.CustomAlertDialog) names.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        java.util.List<com.garnovex.database.SurveyBaseItem> saved =
                com.garnovex.map.SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
        assertEquals(5, saved.size());
        assertEquals(1030, saved.get(4).getNorth(), 1e-9);
        assertEquals(20, saved.get(4).getHigh(), 1e-6);
        assertTrue(a.isFinishing());
    }

    @Test
    public void partialPointAndDeflectionFromALine() {
        // line from (1000, 1000) due east to (1000, 1100); 40 m along it and 5 m to its left
        ToolCalculateCoordinatePartialPointActivity p = Robolectric.buildActivity(ToolCalculateCoordinatePartialPointActivity.class).setup().get();
        View input = page(p, 0);
        type(input, R.id.textViewCoordinateValue_1, "1000");
        type(input, R.id.textViewCoordinateValue_2, "1000");
        type(input, R.id.textViewCoordinateValue_3, "1000");
        type(input, R.id.textViewCoordinateValue_4, "1100");
        type(input, R.id.textViewCoordinateValue_5, "40");
        type(input, R.id.textViewCoordinateValue_6, "5");
        input.findViewById(R.id.btnCalculate).performClick();
        ShadowLooper.idleMainLooper();
        String result = text(p, R.id.textViewCaculateResult);
        assertTrue(result, result.contains(": 1005.000, 1040.000"));

        // and back: that point lies 40 m from the start, 60 m from the end, 5 m off the line
        ToolCalculateDeflectionAngleDistanceActivity d = Robolectric.buildActivity(ToolCalculateDeflectionAngleDistanceActivity.class).setup().get();
        input = page(d, 0);
        type(input, R.id.textViewCoordinateValue_1, "1000");
        type(input, R.id.textViewCoordinateValue_2, "1000");
        type(input, R.id.textViewCoordinateValue_3, "1000");
        type(input, R.id.textViewCoordinateValue_4, "1100");
        type(input, R.id.textViewCoordinateValue_5, "1005");
        type(input, R.id.textViewCoordinateValue_6, "1040");
        input.findViewById(R.id.btnCalculate).performClick();
        ShadowLooper.idleMainLooper();
        result = text(d, R.id.textViewCaculateResult);
        assertTrue(result, result.contains(d.getString(R.string.ToolCalculateStartDistanceCoordinate) + ": 40.000"));
        assertTrue(result, result.contains(d.getString(R.string.ToolCalculateEndDistanceCoordinate) + ": 60.000"));
        assertTrue(result, result.contains(d.getString(R.string.ToolCalculateOffsetDistance) + ": 5.000"));
    }

    private static void addPoint(Activity a, double n, double e, double h) {
        a.findViewById(R.id.btAdd).performClick();
        a.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment f = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("CoordinateInput");
        View v = f.getDialog().findViewById(R.id.textViewControlCollectValue_1).getRootView();
        type(v, R.id.textViewControlCollectValue_1, String.valueOf(n));
        type(v, R.id.textViewControlCollectValue_2, String.valueOf(e));
        type(v, R.id.textViewControlCollectValue_3, String.valueOf(h));
        ((com.garnovex.customwidget.CustomAlertDialog) f.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void averageOfTypedPoints() {
        ToolPageManageAverageCalculateActivity a = Robolectric.buildActivity(ToolPageManageAverageCalculateActivity.class).setup().get();
        a.findViewById(R.id.btCaculate).performClick();
        assertEquals(a.getString(R.string.SurfaceManagerOperationDenyForNoData), ShadowToast.getTextOfLatestToast());
        addPoint(a, 10, 20, 30);
        addPoint(a, 20, 40, 60);
        addPoint(a, 30, 60, 90);
        a.findViewById(R.id.btCaculate).performClick();
        assertEquals("N:20.000\nE:40.000\nH:60.000", text(a, R.id.textViewCaculateResult));
    }

    @Test
    public void areaAndPerimeterOfASquare() {
        ToolPageManageAreaCalculateActivity2 a = Robolectric.buildActivity(ToolPageManageAreaCalculateActivity2.class).setup().get();
        addPoint(a, 100, 100, 0);
        addPoint(a, 100, 200, 0);
        a.findViewById(R.id.btCaculate).performClick();
        assertEquals(a.getString(R.string.ToolCalculateAreaNeedThreePoints), ShadowToast.getTextOfLatestToast());
        addPoint(a, 200, 200, 0);
        addPoint(a, 200, 100, 0);
        a.findViewById(R.id.btCaculate).performClick();
        assertEquals(a.getString(R.string.ToolCalculateResultArea) + ":10000.000 m2\n" + a.getString(R.string.ToolCalculateResultPerimeter) + ":400.000 m",
                text(a, R.id.textViewCaculateResult));
    }
}
