package com.garnovex.basic.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job 10: from the coordinate-system list a new system is added, its projection and seven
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

        Bundle projection = new Bundle();
        projection.putInt("CoordinateSystemProjectiveModeIndex", ProjectType.PT_GAUSS.getValue());
        projection.putSerializable("CoordinateSystemProjectiveModeArrayParams",
                new ArrayList<>(Arrays.asList(0.0, 500000.0, 117.0, 0.0, 1.0, 0.0)));
        answer(screen, R.id.LayoutProjectModeSetting, projection);
        Bundle seven = new Bundle();
        seven.putBoolean("SevenParamShow", true);
        seven.putSerializable("SevenParamsArray", new ArrayList<>(Arrays.asList(12.0, -8.0, 3.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0)));
        answer(screen, R.id.LayoutProjectSevenParam, seven);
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
}
