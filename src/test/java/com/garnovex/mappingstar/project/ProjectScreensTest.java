/*
 * Drives the new-project and project-list screens on a fresh data root and checks the files and
 * state they leave. setUp makes AsyncTasks run inline, and startApp turns that off only while the
 * main screen starts. handToMain passes a screen's intent for the main screen through onNewIntent,
 * after checking that the main screen is singleTask. The first test creates a project while a
 * receiver with a fix is connected, follows the main screen into the coordinate-system editor and
 * checks the warning shown on return. It then creates a second project that applies the first
 * one's settings. The second test opens another project from the list and deletes one.
 */
package com.garnovex.mappingstar.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basic.project.CoordinateSystemLibraryTest;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.gnss.GnssTestSupport;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.AppStartTest;
import com.garnovex.mappingstar.EGStarMainActivity;
import com.garnovex.mappingstar.R;
import com.garnovex.southcxxlib.utility.ProjectFile;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Jobs 6 and 7 from their screens: a project is created on the new-project screen, once plainly
 * and once applying another project's coordinate system and settings; on the project list another
 * project is opened, and one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectScreensTest {
    /**
     * Fresh for each test; project folders are checked under ProjectData in it.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        root = ProjectTestSupport.newDataRoot();
        // AsyncTasks run synchronously on the calling thread, so a click's background work is done
        // by the time performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Fills in the new-project screen and confirms it. When applyProject is non-null, its name
     * goes into the apply field and the use-project box is checked, so that project's system and
     * settings are applied.
     */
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

    /** The app started as a user starts it; its polling task runs in the background, these screens' tasks at once. */
    private static EGStarMainActivity startApp() {
        ShadowPausedAsyncTask.overrideExecutor(null);
        EGStarMainActivity main = AppStartTest.startApp();
        // Inline execution is restored for the screens the test drives next.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return main;
    }

    /**
     * Hands a screen's intent for the main screen to the running one as Android does: the main
     * screen lies under the calling screens, so only a singleTask main screen gets it in onNewIntent.
     */
    private static void handToMain(EGStarMainActivity main, Intent intent) throws Exception {
        // Fails if the intent is not addressed to the main screen or the main screen is not
        // declared singleTask, since only then would Android deliver it to onNewIntent.
        assertEquals(EGStarMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);
        // onNewIntent is protected, so it is called by reflection; idling the looper then runs
        // what it posted.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newProjectScreenCreatesProjectAndAppliesAnother() throws Exception {
        GnssReceiverStandIn receiver = GnssTestSupport.receiver();
        receiver.moveTo(31.23, 121.44, 10.0); // 4.44 degrees east of zone 117's central meridian
        EGStarMainActivity main = startApp();
        GnssTestSupport.connectWifi(receiver);
        // Waits until the solved longitude matches the receiver's to within 1e-6 degrees.
        GnssTestSupport.await("fix at 121.44 E", () -> Math.abs(LocationTracker.getInstance().getSolvedLon() - 121.44) < 1e-6);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Earlier starts recorded by main have just been drained, so the next one read is caused
        // by the new project; create() returns the screen, whose started intent is handed to main.
        handToMain(main, shadowOf(create("first", null)).getNextStartedActivity());
        // the main screen opens the new project's coordinate system for editing
        assertEquals(com.garnovex.basic.project.ProjectItemPageCurrentCoorSysModifyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // set to zone 117 there, the system is checked against the receiver's position on return
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(com.garnovex.basic.project.ProjectItemPageCurrentCoorSysModifyActivity.class, edit).setup().get();
        // Sets zone 117 with a zero shift; confirming brings up a dialog, whose positive button
        // accepts.
        CoordinateSystemLibraryTest.setZone117AndShift(editor, 0, 0, 0);
        editor.findViewById(R.id.btcoorsyssure).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns the editor's result to main, which checks the system against the receiver at
        // 121.44 E and shows a warning dialog; its text is collected here.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        StringBuilder warning = new StringBuilder();
        AppStartTest.collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), warning);
        // Once the warning is read, the receiver is no longer needed, so it is disconnected and
        // stopped.
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
        // The warning must show the projection's central meridian, 117.00000, after the title
        // string.
        assertTrue(warning.toString(), warning.toString().contains(main.getString(R.string.titleProgramCoordSystemProjOne) + "117.00000,"));
        File first = new File(root, "ProjectData/first");
        // A new project holds its coordinate system file, a survey database under Survey, and a
        // .gp file whose version names the system file.
        assertTrue(new File(first, "CGCS2000.sys").isFile());
        assertTrue(new File(first, "Survey/first.db").isFile());
        ProjectFile gp = new ProjectFile();
        assertTrue(gp.open(new File(first, "first.gp").getPath()));
        assertEquals("CGCS2000.sys", gp.getVersion());
        assertEquals("first", ProjectManager.getInstance().getProjectName());

        // the main screen saves the project's settings when the project closes
        com.garnovex.util.ProjectConfigStore.getInstance().getProjectConfig().getPointStake().stationInterval = 2.5;
        // Creating the second project closes the first, which saves the 2.5 interval; applying
        // first copies that configuration, so second's ProjectConfig.xml must contain it.
        create("second", "first");
        File second = new File(root, "ProjectData/second");
        assertTrue(new File(second, "CGCS2000.sys").isFile());
        assertTrue(ProjectTestSupport.read(new File(second, "Config/ProjectConfig.xml"), "UTF-8").contains("<stationInterval>2.5</stationInterval>"));
        assertEquals("second", ProjectManager.getInstance().getProjectName());
    }

    @Test
    public void projectListOpensAnotherProjectAndDeletesOne() throws Exception {
        // Opening beta after alpha leaves beta current, with alpha the one other project.
        ProjectTestSupport.openNewProject("alpha");
        ProjectTestSupport.openNewProject("beta");
        EGStarMainActivity main = startApp();
        // The list screen is built directly; idling lets its loading finish before its views are
        // read.
        ProjectPageManageListActivity screen = Robolectric.buildActivity(ProjectPageManageListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.listViewtrajectorymanager);
        // the current project heads the screen; the list holds the others
        assertEquals("beta", ((TextView) screen.findViewById(R.id.textViewCurrentProjectName)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        // Clicking alpha's row and answering the dialog with result code -1, Activity.RESULT_OK,
        // opens alpha and records it as the last project.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.onDialogResult(0, -1, null);
        ShadowLooper.idleMainLooper();
        assertEquals("alpha", ProjectManager.getInstance().getProjectName());
        assertEquals("alpha", AppPreferences.getInstance(null).getLastProjectName());
        // The list screen then starts the main screen; once the intent is handed over, the main
        // screen retitles its action bar.
        handToMain(main, shadowOf(screen).getNextStartedActivity());
        assertEquals("alpha", main.getActionBar().getTitle().toString());

        // A long press on row 0 selects it for the remove bar, and confirming the dialog deletes
        // the chosen project.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        screen.findViewById(R.id.barRemove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // alpha's folder must be gone while beta's project file is still there.
        assertTrue(!new File(root, "ProjectData/alpha").exists());
        assertTrue(new File(root, "ProjectData/beta/beta.gp").isFile());
    }
}
