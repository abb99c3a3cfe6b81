package com.garnovex.mappingstar.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.R;
import com.garnovex.southcxxlib.utility.ProjectFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Jobs 6 and 7 from their screens: a project is created on the new-project screen, once plainly
 * and once applying another project's coordinate system and settings; on the project list another
 * project is opened, and one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {
    File root;

    @Before
    public void setUp() throws Exception {
        root = ProjectTestSupport.newDataRoot();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private NewProjectActivity create(String name, String applyProject) {
        NewProjectActivity screen = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtProjectName)).setText(name);
        if (applyProject != null) {
            ((TextView) screen.findViewById(R.id.tvApplyProject)).setText(applyProject);
            ((CheckBox) screen.findViewById(R.id.CheckBoxUseProject)).setChecked(true);
        }
        screen.findViewById(R.id.btnSure).performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void newProjectScreenCreatesProjectAndAppliesAnother() throws Exception {
        create("first", null);
        File first = new File(root, "ProjectData/first");
        assertTrue(new File(first, "CGCS2000.sys").isFile());
        assertTrue(new File(first, "Survey/first.db").isFile());
        ProjectFile gp = new ProjectFile();
        assertTrue(gp.open(new File(first, "first.gp").getPath()));
        assertEquals("CGCS2000.sys", gp.getVersion());
        assertEquals("first", ProjectManager.getInstance().getProjectName());

        ProjectTestSupport.write(new File(first, "Config/ProjectConfig.xml"), "<ProjectConfig/>", "UTF-8");
        create("second", "first");
        File second = new File(root, "ProjectData/second");
        assertTrue(new File(second, "CGCS2000.sys").isFile());
        assertEquals("<ProjectConfig/>", ProjectTestSupport.read(new File(second, "Config/ProjectConfig.xml"), "UTF-8"));
        assertEquals("second", ProjectManager.getInstance().getProjectName());
    }

    @Test
    public void projectListOpensAnotherProjectAndDeletesOne() throws Exception {
        ProjectTestSupport.openNewProject("alpha");
        ProjectTestSupport.openNewProject("beta");
        ProjectPageManageListActivity screen = Robolectric.buildActivity(ProjectPageManageListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.listViewtrajectorymanager);
        // the current project heads the screen; the list holds the others
        assertEquals("beta", ((TextView) screen.findViewById(R.id.textViewCurrentProjectName)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.onDialogResult(0, -1, null);
        ShadowLooper.idleMainLooper();
        assertEquals("alpha", ProjectManager.getInstance().getProjectName());
        assertEquals("alpha", AppPreferences.getInstance(null).getLastProjectName());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        screen.findViewById(R.id.barRemove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!new File(root, "ProjectData/alpha").exists());
        assertTrue(new File(root, "ProjectData/beta/beta.gp").isFile());
    }
}
