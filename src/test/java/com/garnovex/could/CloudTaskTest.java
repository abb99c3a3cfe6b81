/*
 * Drives the cloud task and file-sync clients against a local cloud server with Robolectric. Setup
 * builds a fresh project, logs in through stored credentials, waits for the token and clears the
 * task manager's static instance. One test fetches a task into a new project, uploads a result
 * file and sends a point summary to the task log; the other syncs coordinate-system files both
 * ways. Each check waits on requests recorded by the server or on listener flags.
 */
package com.garnovex.could;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garnovex.basic.project.SurveyMearsurePointManagerPageActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.R;
import com.garnovex.net.ApiClient;
import com.garnovex.net.CloudApiStandIn;
import com.garnovex.util.ProjectConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.garnovex.basic.user.CloudAccountTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 57 server side (cloud tasks to projects, results back to the task) and coordinate-system sync. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class CloudTaskTest {
    static {
        // Runs once, when the class loads, before any test.
        System.setProperty("java.vm.name", "Dalvik"); // see CloudAccountTest
    }

    private CloudApiStandIn cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new data root and an open project named office.
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("office");
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudApiStandIn();
        // All API calls go to this test's server.
        ApiClient.getInstance(app).setBaseUrl(cloud.baseUrl());
        // The same user is registered on the server and stored in preferences, so the token
        // refresh can log in.
        cloud.addUser("surveyor", "sig");
        AppPreferences.getInstance(app).setLoginCredentials("surveyor", "sig");
        AppPreferences.getInstance(app).setUseSyn(true);
        CloudAccountManager.getInstance(app).refreshToken();
        // Token refresh finishes asynchronously; the check password is filled only once it
        // succeeds.
        await(() -> !AppPreferences.getInstance(app).getSynCheckPassword().isEmpty());
        // Clears the static instance by reflection, so getInstance builds a new manager for this
        // test's app.
        Field instance = SyncTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Shuts the server down after each test.
        cloud.close();
    }

    @Test
    public void taskBecomesProjectAndResultsGoBack() throws Exception {
        // The task carries a coordinate-system file; its id is kept to check every later request.
        String taskId = cloud.addTask("Bridge", "bridge.sys", "coordinate system".getBytes("UTF-8"));
        final boolean[] done = {false};
        SyncTaskManager tasks = SyncTaskManager.getInstance(app);
        // done is set on any result, so a failed fetch is caught only by the asserts that follow.
        tasks.setListener(new SyncTaskManager.TaskCallback() {
            public void onResult(boolean success) { done[0] = true; }
            public void onStageChanged(int stage) { }
        });
        assertTrue(tasks.isLoggedIn());
        tasks.fetchTaskList();
        await(() -> done[0]);
        // Fetching the task must create a project directory named after it and store its id as the
        // current task.
        assertTrue(new File(ProjectManager.getInstance().getRootPath() + "/ProjectData/Bridge").isDirectory());
        assertEquals(taskId, tasks.loadCurrentTaskId());

        File points = new File(ProjectManager.getInstance().getRootPath(), "points.csv");
        // One CSV point row is written as the result file.
        Files.write(points.toPath(), "P1,2500000.000,500000.000,10.0".getBytes("UTF-8"));
        tasks.uploadFiles(new ArrayList<String>(Collections.singletonList(points.getPath())));
        // the stand-in's threads add to its requests while they are read: read copies, taken under its lock
        await(() -> new ArrayList<>(cloud.received).stream().anyMatch(r -> r.path.equals("task/update_info") && "100".equals(r.fields.get("task_status"))));
        // Only after the completion status is seen is the upload request checked for the task id
        // and the bare file name.
        CloudApiStandIn.Request upload = new ArrayList<>(cloud.received).stream().filter(r -> r.path.equals("task/upload_achieve_file")).findFirst().get();
        assertEquals(taskId, upload.fields.get("task_id"));
        assertEquals(Collections.singletonList("points.csv"), upload.fileNames);

        // the point database's upload button: the summary chosen in its dialog goes to the task log
        SurveyMearsurePointManagerPageActivity pointPage = Robolectric.buildActivity(SurveyMearsurePointManagerPageActivity.class).setup().get();
        pointPage.findViewById(R.id.btStatus).performClick();
        // Runs the queued main-thread work so the summary dialog is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) summary.findViewById(R.id.checkTemplateIsSelectedPointNum)).setChecked(true);
        ((CheckBox) summary.findViewById(R.id.checkTemplateIsSelectedAddRemark)).setChecked(true);
        ((EditText) summary.findViewById(R.id.editTextAddRemark)).setText("checked");
        // Confirming the dialog sends the chosen point count and remark to the task log.
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> new ArrayList<>(cloud.received).stream().anyMatch(r -> r.path.equals("task/upload_task_log")));
        CloudApiStandIn.Request log = new ArrayList<>(cloud.received).stream().filter(r -> r.path.equals("task/upload_task_log")).findFirst().get();
        assertEquals(taskId, log.fields.get("task_id"));
        // The exact JSON is compared as a string, so field order and quoting count.
        assertEquals("{\"pointSum\":\"0\",\"coorSys\":\"\",\"remark\":\"checked\"}", log.fields.get("data"));
    }

    /** Coordinate systems: the server's files come down, the local ones go up. */
    @Test
    public void coordinateSystemsAreSyncedBothWays() throws Exception {
        // The server holds city.sys in category "2" and the local folder holds site.sys, so each
        // side has a file the other lacks.
        cloud.addDataFile("2", "city.sys", "city".getBytes("UTF-8"));
        File dir = new File(ProjectManager.getInstance().getCoordSysDir());
        dir.mkdirs();
        Files.write(new File(dir, "site.sys").toPath(), "site".getBytes("UTF-8"));
        final List<Integer> events = new ArrayList<Integer>();
        final boolean[] finished = {false, false};
        CloudSync sync = CloudSync.getInstance(app);
        // Directory, extension and category must match the server file, or nothing would be
        // downloaded.
        sync.setSyncFiles(dir.getPath(), ".sys", "2");
        sync.setSyncMode(0);
        sync.setSyncListener(new CloudSync.SyncListener() {
            public void onSyncEvent(int type) { events.add(type); }
            public void onSyncFinished(boolean success) { finished[0] = true; finished[1] = success; }
        });
        assertTrue(sync.isEnabled());
        sync.startSync(app);
        await(() -> finished[0]);
        assertTrue(finished[1]);
        // The listener must report exactly these three events, in this order.
        assertEquals(Arrays.asList(14, 12, 13), events);
        // The download must match the server file byte for byte.
        assertArrayEquals("city".getBytes("UTF-8"), Files.readAllBytes(new File(dir, "city.sys").toPath()));
        assertTrue(cloud.dataFileNames("2").containsAll(Arrays.asList("city.sys", "site.sys")));
        // After the upload, the server and the sync object's list of server names must both
        // include both files.
        assertTrue(sync.getServerFileNames().containsAll(Arrays.asList("city.sys", "site.sys")));
    }
}
