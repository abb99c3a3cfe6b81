/*
 * Drives the conversion calculators and the two tool launchers through their screens under
 * Robolectric. Each test builds an activity, types into its fields or clicks its entries, and then
 * checks either the formatted text or the class of the activity started next. setUp gives every
 * test a new data root first, so no screen starts with files left by an earlier test.
 */
package com.garnovex.basic.tool;

import android.widget.EditText;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.tools.ToolsEarthworkCalculateActivity;
import com.garnovex.mappingstar.tools.ToolsFTPSettingActivity;
import com.garnovex.mappingstar.tools.ToolsPopupMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.garnovex.map.ProjectTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Unit conversion tools: angle (job 70) and distance (job 73); the tools page that opens the calculators. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class ToolConversionTest {
    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
    }

    @Test
    public void radianIsShownInDegreesAndDms() {
        // The input is π/4 rad (45°) plus 30.5 arcseconds converted to radians, written with
        // String.valueOf at full double precision.
        ToolCalculateAngleMatrixingActivity a = Robolectric.buildActivity(ToolCalculateAngleMatrixingActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextUnitValue)).setText(String.valueOf(Math.PI / 4 + Math.toRadians(30.5 / 3600)));
        a.findViewById(R.id.buttonAngleStartMatrixing).performClick();
        // 30.5″ is 30.5 / 3600 = 0.00847222°, so the decimal-degree field reads 45.00847222 to
        // eight places.
        assertEquals("45.00847222", text(a, R.id.editTextDegree));
        // The second field packs degrees, minutes and seconds as dd.mmssss: 45, 00 and 30.50 give
        // 45.00305000.
        assertEquals("45.00305000", text(a, R.id.editTextDegreeOfNimute)); // 45°00′30.5″
    }

    @Test
    public void kilometresAreShownInEveryUnitAndZeroIsRefused() {
        ToolCalculateDistanceMatrixingActivity a = Robolectric.buildActivity(ToolCalculateDistanceMatrixingActivity.class).setup().get();
        EditText input = a.findViewById(R.id.editTextUnitValue);
        input.setText("1.609344"); // one statute mile
        // The input is read as kilometres, so 1.609344 km is 1609.344 m, shown with four decimals.
        a.findViewById(R.id.buttonCalculate).performClick();
        assertEquals("1609.3440", text(a, R.id.editTextMeter));
        // 1609.344 m is exactly one statute mile and 5280 feet, so these fields show whole numbers
        // to four places.
        assertEquals("1.0000", text(a, R.id.editTextMile));
        assertEquals("5280.0000", text(a, R.id.editTextMatrFeet));

        // An empty field is refused with the zero-result toast instead of a result.
        input.setText("");
        a.findViewById(R.id.buttonCalculate).performClick();
        assertEquals(a.getString(R.string.CustomCaculateFaileResultZero), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tenMilesAreShownAsTenMiles() {
        ToolCalculateDistanceMatrixingActivity a = Robolectric.buildActivity(ToolCalculateDistanceMatrixingActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editTextUnitValue)).setText("16.09344"); // ten statute miles
        // Ten miles checks that the mile field scales linearly: 16.09344 / 1.609344 = 10.0000.
        a.findViewById(R.id.buttonCalculate).performClick();
        assertEquals("10.0000", text(a, R.id.editTextMile));
    }

    @Test
    public void toolsPageOpensEachCalculator() {
        ToolPageManageActivity page = Robolectric.buildActivity(ToolPageManageActivity.class).setup().get();
        // Each row pairs a tappable layout on the tools page with the activity class its click
        // must start.
        Object[][] rows = {{R.id.layoutCalculateCoordinateDirect, ToolCalculateCoordinateDirectCalculateActivity.class},
                {R.id.layoutCalculateCoordinateInverse, ToolCalculateCoordinateInverseCalculateActivity.class},
                {R.id.layoutCalculateDistanceMatrixing, ToolCalculateDistanceMatrixingActivity.class},
                {R.id.layoutCalculateTriangleCalculate, ToolCalculateTriangleCalculateActivity.class},
                {R.id.layoutCalculateIntersectionAngle, ToolCalculateIntersectionAngleCalculateActivity.class},
                {R.id.layoutSpaceDistance, ToolCalculateLengthCalculateActivity.class},
                {R.id.LayoutCalculateAverageCaculate, ToolPageManageAverageCalculateActivity.class},
                {R.id.layoutCalculateEquiDistance, ToolCalculateEquiDistanceActivity.class},
                {R.id.layoutPartialPointCalculate, ToolCalculateCoordinatePartialPointActivity.class},
                {R.id.layoutPartialDeviation, ToolCalculateDeflectionAngleDistanceActivity.class}};
        for (Object[] row : rows) {
            page.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity takes the oldest started intent off the shadow's queue, so
            // each row checks only the intent its own click produced.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void toolsMenuOpensTheCalculatorsOfItsSubmenus() {
        // Each route is a top-level menu item followed by an item in the popup it opens; opened
        // holds the expected activity for each route at the same index.
        int[][] routes = {{R.id.tvPopupMenuItemOtherCalculate, R.id.tvPopupMenuItemAreaCalculate},
                {R.id.tvPopupMenuItemOtherCalculate, R.id.tvPopupMenuItemEarthwork},
                {R.id.tvPopupMenuItemOtherTools, R.id.tvPopupMenuItemFTPUpload},
                {R.id.tvPopupMenuItemCoordinateCalculate, R.id.tvPopupMenuItemIndirectSurvey},
                {R.id.tvPopupMenuItemOtherTools, R.id.tvPopupMenuItemCORSSetting},
                {R.id.tvPopupMenuItemOtherTools, R.id.tvPopupMenuItemLayerCacheDownload}};
        Class<?>[] opened = {ToolPageManageAreaCalculateActivity2.class, ToolsEarthworkCalculateActivity.class,
                ToolsFTPSettingActivity.class, ToolCalculateIndirectSurveyActivity.class,
                com.garnovex.mappingstar.input.EGStarCoorConvertActivity.class,
                com.garnovex.basic.project.layer.LayerDownloadOsmdroidSettingActivity.class};
        for (int i = 0; i < routes.length; i++) {
            // A fresh menu activity for each route, so no popup or queued intent from the previous
            // route is left over.
            ToolsPopupMenuActivity menu = Robolectric.buildActivity(ToolsPopupMenuActivity.class).setup().get();
            menu.findViewById(routes[i][0]).performClick();
            // The submenu is a PopupWindow, so its item is looked up in the content view of the
            // latest popup the application shadow recorded.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(routes[i][1]).performClick();
            assertEquals(opened[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
