package com.garnovex.basic.project;

import static com.garnovex.map.ProjectTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordEngineTest;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job 8: the properties page shows the current system; job 9: the current system is edited from
 * there and applied to the project. Job 10: from the coordinate-system list a new system is added, its projection and seven
 * parameters set through their editors, saved as a .sys file and listed; an encrypted .er file
 * stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinateSystemLibraryTest {
    private static void answer(Activity screen, int clickId, Bundle data) {
        screen.findViewById(clickId).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", data));
    }

    /** Sets a Gauss zone at 117 E on the projection screen and answers the seven-parameter editor with a shift. */
    public static void setZone117AndShift(Activity screen, double dx, double dy, double dz) {
        screen.findViewById(R.id.LayoutProjectModeSetting).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        ProjectItemPageCoordinateSystemProjectiveModeActivity projection =
                Robolectric.buildActivity(ProjectItemPageCoordinateSystemProjectiveModeActivity.class, request).setup().get();
        projection.onItemSelected(10, ProjectType.PT_GAUSS.getValue(), null);
        ((EditText) projection.findViewById(R.id.layoutProjectiveModeTm).findViewById(R.id.EditTextValue_2)).setText("117");
        projection.findViewById(R.id.btComplete).performClick();
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(projection).getResultIntent());
        Bundle seven = new Bundle();
        seven.putBoolean("SevenParamShow", true);
        seven.putSerializable("SevenParamsArray", new ArrayList<>(Arrays.asList(dx, dy, dz, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0)));
        answer(screen, R.id.LayoutProjectSevenParam, seven);
    }

    /** Job 10: a minute digit of the central meridian typed over, 117°59' made 117°09', is taken. */
    @Test
    public void meridianDigitTypedOverIsTaken() throws Exception {
        ProjectTestSupport.newDataRoot();
        Bundle data = new Bundle();
        data.putInt("CoordinateSystemProjectiveModeIndex", 0);
        ProjectItemPageCoordinateSystemProjectiveModeActivity projection = Robolectric.buildActivity(
                ProjectItemPageCoordinateSystemProjectiveModeActivity.class, new Intent().putExtra("data", data)).setup().get();
        projection.onItemSelected(10, ProjectType.PT_GAUSS.getValue(), null);
        EditText meridian = projection.findViewById(R.id.layoutProjectiveModeTm).findViewById(R.id.EditTextValue_2);
        meridian.setText("117.59");
        meridian.getText().replace(4, 5, "0");
        assertEquals("117.09", meridian.getText().toString());
    }

    @Test
    public void newSystemIsSavedWithItsParametersAndListed() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("library");
        ProjectItemPageCoordinateSystemListActivity list =
                Robolectric.buildActivity(ProjectItemPageCoordinateSystemListActivity.class).setup().get();
        list.onNewFileClicked();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        ProjectItemPageCoordinateSystemAddModifyActivity screen =
                Robolectric.buildActivity(ProjectItemPageCoordinateSystemAddModifyActivity.class, add).setup().get();
        ((EditText) screen.findViewById(R.id.ModifyProjectCoordinateSystem)).setText("Site");

        setZone117AndShift(screen, 12.0, -8.0, 3.0);
        screen.findViewById(R.id.btcoorsyssure).performClick();
        ShadowLooper.idleMainLooper();

        File saved = new File(ProjectManager.getInstance().getCoordSysDir(), "Site.sys");
        assertTrue(saved.isFile());
        assertTrue(BasicCommonHolder.getInstance().getPointManager().getNames().contains("Site.sys"));
        CoordinateSystemManage manage = new CoordinateSystemManage();
        assertTrue(manage.loadFromFile(saved.getPath()));
        CoordinateSystemParameter cs = manage.getCoordinateSystemPar();
        assertEquals(ProjectType.PT_GAUSS, cs.getProjType());
        assertEquals(117.0, cs.getProjPar().getGaussParams().getCentralMeridian(), 0);
        assertEquals("CGCS2000", cs.getEllipsoidPar().getName());
        assertTrue(cs.getSevenPar().isEnabled());
        assertEquals(-8.0, cs.getSevenPar().getDeltaY(), 0);

        // an encrypted system loads as locked; without its key no password opens it
        File er = ProjectTestSupport.write(new File(saved.getParentFile(), "Locked.er"), "\u0001\u0002 sealed", "ISO-8859-1");
        CoordinateSystemManage locked = new CoordinateSystemManage();
        assertTrue(locked.loadFromFile(er.getPath()));
        assertTrue(locked.isEncrypted());
        assertEquals(false, locked.decrypt("123456"));
        assertEquals(false, locked.isUsable("device"));
    }

    /** Job 9: the current-system editor opened without a mode saves the system on confirm and lists it. */
    @Test
    public void currentSystemEditorWithoutModeSavesOnConfirm() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("plain");
        ProjectCoordinateManager.loadProject(ProjectManager.getInstance().getDicFileName(), CassLocator.getInstance().getCoordinateSystemPar());
        ProjectItemPageCurrentCoorSysModifyActivity screen =
                Robolectric.buildActivity(ProjectItemPageCurrentCoorSysModifyActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ModifyProjectCoordinateSystem)).setText("Copy");
        screen.findViewById(R.id.btcoorsyssure).performClick();
        assertTrue(new File(ProjectManager.getInstance().getTempDir(), "Copy.sys").isFile());
        assertTrue(BasicCommonHolder.getInstance().getPointManager().getNames().contains("Copy.sys"));
    }

    @Test
    public void propertiesShowTheEllipsoidProjectionAndEnabledParameters() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("props");
        CoordinateSystemParameter cs = CassLocator.getInstance().getCoordinateSystemPar();
        SevenParams seven = cs.getSevenPar();
        seven.setEnabled(true);
        seven.setDeltaX(12.5);
        seven.setRotationZ(1.5 / 3600);
        seven.setScale(1.0000025);
        cs.setSevenPar(seven);
        CassLocator.getInstance().setCoordinateSystemPar(cs);

        ProjectPageManagePropertiesActivity page =
                Robolectric.buildActivity(ProjectPageManagePropertiesActivity.class).setup().get();
        assertTrue(text(page, R.id.textviewCoordSys).endsWith(":CGCS2000.sys"));
        String ellipsoid = text(page, R.id.textviewDestEllipsoid);
        assertTrue(ellipsoid, ellipsoid.contains(":CGCS2000\r\n") && ellipsoid.endsWith(":298.257222101"));
        String projection = text(page, R.id.textviewProjectiveMode);
        assertTrue(projection, projection.contains(":500000.000\r\n") && projection.contains(":+114.00000000\r\n"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.LayoutTranParm).getVisibility());
        String par = text(page, R.id.textviewTranParm);
        assertTrue(par, par.contains(":12.5000000000\r\n") && par.contains(":1.5000000000\r\n"));
        assertEquals(2.5, Double.parseDouble(par.substring(par.lastIndexOf(':') + 1)), 1e-8); // scale in ppm
        assertEquals(View.GONE, page.findViewById(R.id.LayoutTranParm4).getVisibility());
    }

    @Test
    public void editedCentralMeridianAndShiftAreSavedAndUsedForGridCoordinates() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("edit");
        ProjectPageManagePropertiesActivity page =
                Robolectric.buildActivity(ProjectPageManagePropertiesActivity.class).setup().get();
        page.findViewById(R.id.BtProjectModifyProperse).performClick();
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        ProjectItemPageCurrentCoorSysModifyActivity screen =
                Robolectric.buildActivity(ProjectItemPageCurrentCoorSysModifyActivity.class, edit).setup().get();
        assertEquals("CGCS2000", ((EditText) screen.findViewById(R.id.ModifyProjectCoordinateSystem)).getText().toString());

        setZone117AndShift(screen, -90.0, 40.0, 25.0);
        screen.findViewById(R.id.btcoorsyssure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        String sys = ProjectTestSupport.read(new File(ProjectManager.getInstance().getCurrentProjectPath(), "CGCS2000.sys"), "UTF-8");
        assertTrue(sys, sys.contains("Gauss=false,0,0,0.0,500000.0,117.0,") && sys.contains("Seven=true,0,0,-90.0,40.0,25.0,"));
        double[] xyz = CoordEngineTest.ecef(6378137.0, 298.257223563, 31.2, 117.9, 30.0);
        double[] blh = CoordEngineTest.toGeodetic(6378137.0, 298.257222101, new double[]{xyz[0] - 90, xyz[1] + 40, xyz[2] + 25});
        double[] ne = CoordEngineTest.kruger(6378137.0, 298.257222101, blh[0], blh[1], 117.0, 1.0, 500000.0);
        double[] n = new double[1], e = new double[1], h = new double[1];
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(31.2, 117.9, 30.0, n, e, h);
        assertEquals(ne[0], n[0], 0.002);
        assertEquals(ne[1], e[0], 0.002);
    }
}
