package com.garnovex.basic.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordEngineTest;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssRefStationData;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.input.CorrectionModeSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Jobs 15, 14, 16 and 17 through their screens: control pairs come back from the add screen, the
 * calculator solves, and "apply" returns the parameters that made the pairs; a correction from
 * the base station's known coordinates is computed and applied to the project; a WGS84 point is
 * converted to the project's grid and back.
 */
@RunWith(RobolectricTestRunner.class)
public class TransformParameterJobsTest {
    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("coord"); // CGCS2000, Gauss zone at 114 E
    }

    /** Delivers the add screen's answer to the request the calculator just started. */
    private static void addResult(Activity screen, Intent data) {
        screen.findViewById(R.id.btAdd).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    public void sevenParameterCalculatorSolvesFourControlPairs() {
        double tx = 21.3, ty = -64.8, tz = 37.5, rx = 1.2 / 3600, ry = -2.4 / 3600, rz = 0.9 / 3600, m = -2.6e-6;
        ToolCalculateSevenParameterCalculateActivity screen =
                Robolectric.buildActivity(ToolCalculateSevenParameterCalculateActivity.class).setup().get();
        double[][] pts = {{29.2, 112.6, 40}, {31.4, 113.1, 120}, {30.1, 115.3, 80}, {28.7, 114.8, 10}};
        for (double[] p : pts) {
            double[] s = CoordEngineTest.ecef(6378137.0, 298.257223563, p[0], p[1], p[2]);
            double[] d = {tx + (1 + m) * s[0] - Math.toRadians(rz) * s[1] + Math.toRadians(ry) * s[2],
                ty + Math.toRadians(rz) * s[0] + (1 + m) * s[1] - Math.toRadians(rx) * s[2],
                tz - Math.toRadians(ry) * s[0] + Math.toRadians(rx) * s[1] + (1 + m) * s[2]};
            double[] blh = CoordEngineTest.toGeodetic(6378137.0, 298.257222101, d);
            double[] ne = CoordEngineTest.kruger(6378137.0, 298.257222101, blh[0], blh[1], 114.0, 1.0, 500000.0);
            addResult(screen, new Intent().putExtra("ItemResultSourceB", p[0]).putExtra("ItemResultSourceL", p[1])
                    .putExtra("ItemResultSourceH", p[2]).putExtra("ItemResultKnownN", ne[0])
                    .putExtra("ItemResultKnownE", ne[1]).putExtra("ItemResultKnownH", blh[2]));
        }
        screen.findViewById(R.id.btCaculate).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutTransformParamResult).getVisibility());

        screen.findViewById(R.id.btApply).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("TranParmValid", false));
        ArrayList<?> par = (ArrayList<?>) result.getSerializableExtra("TranParm");
        assertEquals(tx, (Double) par.get(0), 0.05);
        assertEquals(ty, (Double) par.get(1), 0.05);
        assertEquals(tz, (Double) par.get(2), 0.05);
        assertEquals(1.2, (Double) par.get(3) * 3600, 0.002);
        assertEquals(-2.4, (Double) par.get(4) * 3600, 0.002);
        assertEquals(0.9, (Double) par.get(5) * 3600, 0.002);
        assertEquals(1 + m, (Double) par.get(6), 5e-9);
    }

    @Test
    public void fourParameterCalculatorNeedsTwoPairsAndSolvesThree() {
        ToolCalculateFourParameterCalculateActivity screen =
                Robolectric.buildActivity(ToolCalculateFourParameterCalculateActivity.class).setup().get();
        double k = 0.99998, r = Math.toRadians(-0.12), dn = -35.2, de = 88.4;
        double[][] src = {{3375000, 510000}, {3378000, 514500}, {3372500, 516000}};
        for (double[] s : src) {
            addResult(screen, new Intent()
                    .putExtra("TemplateCoordSrcX", String.valueOf(s[0])).putExtra("TemplateCoordSrcY", String.valueOf(s[1]))
                    .putExtra("TemplateCoordObjX", String.valueOf(dn + k * (Math.cos(r) * s[0] - Math.sin(r) * s[1])))
                    .putExtra("TemplateCoordObjY", String.valueOf(de + k * (Math.sin(r) * s[0] + Math.cos(r) * s[1]))));
            if (s == src[0]) {
                screen.findViewById(R.id.btCaculate).performClick();
                assertEquals(View.GONE, screen.findViewById(R.id.layoutTransformParamResult).getVisibility());
            }
        }
        screen.findViewById(R.id.btCaculate).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutTransformParamResult).getVisibility());
        screen.findViewById(R.id.btApply).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<?> par = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("FourParam");
        assertEquals(dn, (Double) par.get(0), 1e-4);
        assertEquals(de, (Double) par.get(1), 1e-4);
        assertEquals(-0.12, (Double) par.get(2), 1e-9);
        assertEquals(k, (Double) par.get(3), 1e-10);
    }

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
        double[] n = new double[1], e = new double[1], h = new double[1];
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(30.5, 114.2, 20.0, n, e, h);

        CorrectionModeSelectActivity mode = Robolectric.buildActivity(CorrectionModeSelectActivity.class).setup().get();
        mode.findViewById(com.garnovex.mappingstar.R.id.btnSure).performClick();
        Intent request = shadowOf(mode).getNextStartedActivityForResult().intent;
        ToolCalculateCorrectParameterCalculateKnowActivity know = Robolectric
                .buildActivity(ToolCalculateCorrectParameterCalculateKnowActivity.class, request).setup().get();
        ((EditText) know.findViewById(R.id.editTextDestCoorX)).setText(String.valueOf(n[0] + 0.3));
        ((EditText) know.findViewById(R.id.editTextDestCoorY)).setText(String.valueOf(e[0] - 0.2));
        ((EditText) know.findViewById(R.id.editTextDestCoorH)).setText(String.valueOf(h[0] + 0.1));
        ((EditText) know.findViewById(R.id.edtAntennaHeight)).setText("0");
        know.findViewById(R.id.btnCorrect).performClick();
        Intent answer = shadowOf(know).getResultIntent();
        assertEquals(0.3, answer.getDoubleExtra("CorrectParamCalculateResultX", 0), 1e-6);
        assertEquals(-0.2, answer.getDoubleExtra("CorrectParamCalculateResultY", 0), 1e-6);

        shadowOf(mode).receiveResult(request, Activity.RESULT_OK, answer);
        double[] n2 = new double[1], e2 = new double[1], h2 = new double[1];
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(30.5, 114.2, 20.0, n2, e2, h2);
        assertEquals(n[0] + 0.3, n2[0], 1e-6);
        assertEquals(e[0] - 0.2, e2[0], 1e-6);
        assertEquals(h[0] + 0.1, h2[0], 1e-6);
    }

    @Test
    public void pointIsConvertedFromWgs84ToTheProjectGridAndBack() {
        ToolCalculateCoordinateTransformActivity screen =
                Robolectric.buildActivity(ToolCalculateCoordinateTransformActivity.class).setup().get();
        // typed in the angle format the user has set
        ((EditText) screen.findViewById(R.id.editTextCoordinateInputX)).setText(MeasureUtils.formatByUnit(30.5, 10, false));
        ((EditText) screen.findViewById(R.id.editTextCoordinateInputY)).setText(MeasureUtils.formatByUnit(114.7, 10, false));
        ((EditText) screen.findViewById(R.id.EditTextCoordinateInputH)).setText("45.0");
        screen.findViewById(R.id.buttonForwardSolution).performClick();
        double[] ne = CoordEngineTest.kruger(6378137.0, 298.257222101, 30.5, 114.7, 114.0, 1.0, 500000.0);
        EditText north = (EditText) screen.findViewById(R.id.EditTextOutputX);
        assertEquals(ne[0], Double.parseDouble(north.getText().toString()), 0.002);
        assertEquals(ne[1], Double.parseDouble(((EditText) screen.findViewById(R.id.EditTextOutputY)).getText().toString()), 0.002);

        north.setText(String.valueOf(ne[0] + 1000.0));
        screen.findViewById(R.id.buttonBackCalculation).performClick();
        double[] back = new double[1], lon = new double[1], h = new double[1];
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(ne[0] + 1000.0, ne[1], 45.0, back, lon, h);
        assertEquals(back[0], MeasureUtils.parseByUnit(
                ((EditText) screen.findViewById(R.id.editTextCoordinateInputX)).getText().toString()), 1e-8);
    }
}
