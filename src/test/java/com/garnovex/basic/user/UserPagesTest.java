/*
 * Tests the account page, UserPageManageActivity, and the screens it opens: update check and
 * download, help document, about dialog, location sharing, feedback upload and the crash handler.
 * setUp builds a fresh data root with an open "account" project. It points the cloud client, the
 * UpdateChecker singleton and RegisterClient's version check at local servers by rewriting static
 * fields. serve starts a bare loopback HttpServer for tests that need replies the cloud server
 * does not give, such as chunked bodies or error codes; those tests repoint the relevant base URL
 * at it and stop it in finally. Replies arrive on the main looper, so each step waiting on the
 * network uses CloudAccountTest.await.
 */
package com.garnovex.basic.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.could.CloudAccountManager;
import com.garnovex.crash.CrashHandler;
import com.garnovex.could.SouthUploaLocationService;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.net.ApiClient;
import com.garnovex.net.ApiService;
import com.garnovex.net.CloudApiStandIn;
import com.garnovex.register.LicenceServerStandIn;
import com.garnovex.register.RegisterClient;
import com.garnovex.tasks.FeedbackUploader;
import com.garnovex.tasks.UpdateChecker;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.garnovex.basic.user.CloudAccountTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 84, 86, 87 and 89 from the account page (UserPageManageActivity) and its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class UserPagesTest {
    static {
        // Must run before Retrofit is first used; the same line in CloudAccountTest explains the
        // reason.
        System.setProperty("java.vm.name", "Dalvik"); // see CloudAccountTest
    }

    private CloudApiStandIn cloud;
    private LicenceServerStandIn licence;
    private Application app;

    /**
     * Sets a static field by reflection, so value must fit the field's type; getDeclaredField
     * searches only c itself, not its superclasses.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        // Opening a project gives ProjectManager the root path where downloads and the feedback
        // log are written.
        ProjectTestSupport.openNewProject("account");
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudApiStandIn();
        AppPreferences.getInstance(app).setSouthCloudAddress(cloud.baseUrl());
        ApiClient.getInstance(app).setBaseUrl(cloud.baseUrl());
        // the update server address, pointed at the stand-in
        setStatic(UpdateChecker.class, "instance", null);
        setStatic(UpdateChecker.class, "baseUrl", cloud.baseUrl());
        // pendingItems is static and outlives a test, so it is emptied to start each test with no
        // queued items.
        UpdateChecker.pendingItems.clear();
        // the account page's own version check (licence server, "0099"), pointed at its stand-in
        licence = new LicenceServerStandIn();
        // The page starts a version check against RegisterClient's static address when it opens,
        // so the address must be set before any page is built.
        setStatic(RegisterClient.class, "ip", "127.0.0.1");
        setStatic(RegisterClient.class, "port", licence.getPort());
    }

    /** A server on loopback that answers every request with the handler; its base URL ends with "/". */
    private static HttpServer serve(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back from getAddress;
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so one handler answers every request; callers add
        // the trailing "/" that a Retrofit base URL needs.
        server.createContext("/", handler);
        server.start();
        return server;
    }

    @After
    public void tearDown() {
        // Both servers are closed after every test so their ports are freed even when a test
        // fails.
        cloud.close();
        licence.close();
    }

    @Test
    public void updateIsOfferedRefusedThenInstalled() throws Exception {
        byte[] apk = "new version".getBytes("UTF-8");
        // The description "Faster stakeout" is what the offer dialog should show as its message.
        cloud.setLatestVersion("mappingstar", "2.0", "Faster stakeout", apk);
        Activity page = Robolectric.buildActivity(UserPageManageActivity.class).setup().get();

        page.findViewById(R.id.layoutUpdateCheckVersion).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster stakeout", shadowOf(offer).getMessage().toString());
        // Declining must not download anything, which the next check on the install path confirms.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The download path is the data root's installation folder plus app name, "_" and version,
        // here mappingstar_2.0.
        File apkFile = new File(ProjectManager.getInstance().getRootPath() + "/installation/mappingstar_2.0");
        assertTrue(!apkFile.exists());

        // Resetting drops the first dialog, so the next wait only passes on a new offer.
        ShadowAlertDialog.reset();
        page.findViewById(R.id.layoutUpdateCheckVersion).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install is started as an activity on the application, so the wait looks there for
        // the started intent.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold exactly the bytes the server served.
        assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
    }

    /** An update server that sends its answers without a length (chunked): the whole file arrives and is installed. */
    @Test
    public void updateSentWithoutLengthIsInstalled() throws Exception {
        final byte[] apk = "new version".getBytes("UTF-8");
        HttpServer updates = serve(exchange -> {
            // Requests ending in latest_version get the version JSON; any other path gets the file
            // bytes.
            byte[] out = exchange.getRequestURI().getPath().endsWith("latest_version")
                    ? "{\"status\":0,\"app_name\":\"mappingstar\",\"version\":\"2.0\",\"description\":\"Faster stakeout\"}".getBytes("UTF-8") : apk;
            // A length of 0 makes HttpServer send a chunked body, so the client has to read to the
            // end without a Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        try {
            setStatic(UpdateChecker.class, "baseUrl", "http://127.0.0.1:" + updates.getAddress().getPort() + "/");
            Activity page = Robolectric.buildActivity(UserPageManageActivity.class).setup().get();
            page.findViewById(R.id.layoutUpdateCheckVersion).performClick();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            File apkFile = new File(ProjectManager.getInstance().getRootPath() + "/installation/mappingstar_2.0");
            assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
        } finally {
            updates.stop(0);
        }
    }

    /** An update server that answers with an error: the check is reported as failed. */
    @Test
    public void updateCheckAnsweredWithAnErrorIsReported() throws Exception {
        HttpServer updates = serve(exchange -> {
            // -1 sends the 503 with no body at all.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        try {
            setStatic(UpdateChecker.class, "baseUrl", "http://127.0.0.1:" + updates.getAddress().getPort() + "/");
            Activity page = Robolectric.buildActivity(UserPageManageActivity.class).setup().get();
            page.findViewById(R.id.layoutUpdateCheckVersion).performClick();
            final String failed = app.getString(R.string.setting_item_check_update_content_failed);
            // The failure is shown only as this toast, so the test waits for its exact text.
            await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            updates.stop(0);
        }
    }

    /** Job 86: the help document is offered by the update server and downloaded, then opened. */
    @Test
    public void helpDocumentIsDownloaded() throws Exception {
        byte[] doc = "user manual".getBytes("UTF-8");
        // The help document is published as app "egstar_instructions" version 3, so it is saved as
        // egstar_instructions_3.doc.
        cloud.setLatestVersion("egstar_instructions", "3", "User manual", doc);
        Activity page = Robolectric.buildActivity(UserPageManageActivity.class).setup().get();
        page.findViewById(R.id.layoutSystemHelp).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The document is opened with the Word MIME type.
        assertEquals("application/msword", shadowOf(app).getNextStartedActivity().getType());
        File docFile = new File(ProjectManager.getInstance().getRootPath() + "/installation/egstar_instructions_3.doc");
        assertArrayEquals(doc, Files.readAllBytes(docFile.toPath()));
    }

    @Test
    public void aboutDialogAndAccountRows() throws Exception {
        Activity page = Robolectric.buildActivity(UserPageManageActivity.class).setup().get();
        // Waiting until the licence server has received a request shows the page's version check
        // went out before the clicks below.
        await(() -> !licence.received.isEmpty()); // its version check went to the stand-in
        page.findViewById(R.id.layoutAboutSystem).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // not logged in: the user row opens the login screen
        page.findViewById(R.id.textviewUser).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // screen the click before it started.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.linearLayoutRegister).performClick();
        assertEquals(UserPageManageRegisterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.layoutAboutSystemFeedBack).performClick();
        assertEquals(UserPageManageAboutSystemFeedBackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationIsSharedAndHelpRequested() throws Exception {
        cloud.addUser("surveyor", "sig");
        AppPreferences.getInstance(app).setLoginCredentials("surveyor", "sig");
        CloudAccountManager.getInstance(app).refreshToken();
        // The token is empty until refreshToken's login reply is stored, so the wait ends once the
        // account has a token.
        await(() -> !AppPreferences.getInstance(app).getSynCheckPassword().isEmpty());
        LocationTracker.getInstance().setSolvedLat(22.5);
        LocationTracker.getInstance().setSolvedLon(113.9);

        Activity sharing = Robolectric.buildActivity(UserItemPageSettingCloudSetting.class).setup().get();
        ((UISwitch) sharing.findViewById(R.id.switchIsUploadLocation)).performClick();
        // Turning the switch on starts the location service; the test starts it by hand from that
        // same intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SouthUploaLocationService.class.getName(), service.getComponent().getClassName());
        // create then startCommand with flags 0 and start id 1 stand for the system launching the
        // service.
        Robolectric.buildService(SouthUploaLocationService.class, service).create().startCommand(0, 1);
        await(() -> cloud.location("surveyor") != null);
        // Index 1 of the stored position is the longitude set above.
        assertEquals(113.9, cloud.location("surveyor")[1], 1e-9);
        assertTrue(CloudAccountManager.getInstance(app).isPolling());

        sharing.findViewById(R.id.layoutGetMoblieHelper).performClick();
        final String sent = app.getString(R.string.sendMessageSuccess);
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Polling lives on the singleton manager, so it is stopped here to keep it from running on
        // into later tests.
        CloudAccountManager.getInstance(app).stopPolling();
    }

    @Test
    public void feedbackWithAttachmentIsSent() throws Exception {
        // the feedback server address, pointed at the stand-in
        setStatic(FeedbackUploader.class, "instance", null);
        Field api = FeedbackUploader.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(FeedbackUploader.getInstance(), new Retrofit.Builder().baseUrl(cloud.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class));
        // The log is written under the data root so the file chooser result below can point at it.
        File log = new File(ProjectManager.getInstance().getRootPath(), "survey.log");
        Files.write(log.toPath(), "fix lost at 10:02".getBytes("UTF-8"));

        Activity feedback = Robolectric.buildActivity(UserPageManageAboutSystemFeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.editTextFeedBackDescription)).setText("Fix is lost near the bridge");
        ((EditText) feedback.findViewById(R.id.editTextFeedBackContract)).setText("13800000000");
        feedback.findViewById(R.id.layoutFeedBackSelectFile).performClick();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // Delivering the chooser result by hand attaches the log, which the file count then shows
        // as 1.
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));
        assertTrue(((TextView) feedback.findViewById(R.id.textViewSelectFilesNum)).getText().toString().endsWith("1"));
        feedback.findViewById(R.id.buttonSendFeedBack).performClick();

        await(feedback::isFinishing);
        // The upload is the last request the cloud server received.
        CloudApiStandIn.Request sent = cloud.received.get(cloud.received.size() - 1);
        assertEquals("app/upload_feedback", sent.path);
        assertEquals("Fix is lost near the bridge", sent.fields.get("description"));
        assertEquals("13800000000", sent.fields.get("contract"));
        // The attachment arrives as a field named after the file, holding the file's text.
        assertEquals("fix lost at 10:02", sent.fields.get("survey.log"));
        // Only the filled-in fields are sent; a field named "unused" must be absent.
        assertNull(sent.fields.get("unused"));
    }

    /** A feedback server that answers with an error: the failure is reported and the wait dialog closes. */
    @Test
    public void feedbackAnsweredWithAnErrorIsReported() throws Exception {
        HttpServer feedbackServer = serve(exchange -> {
            // A 500 with no body makes the upload fail.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            setStatic(FeedbackUploader.class, "instance", null);
            Field api = FeedbackUploader.class.getDeclaredField("api");
            api.setAccessible(true);
            api.set(FeedbackUploader.getInstance(), new Retrofit.Builder().baseUrl("http://127.0.0.1:" + feedbackServer.getAddress().getPort() + "/")
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class));
            Activity feedback = Robolectric.buildActivity(UserPageManageAboutSystemFeedBackActivity.class).setup().get();
            ((EditText) feedback.findViewById(R.id.editTextFeedBackDescription)).setText("Fix is lost near the bridge");
            feedback.findViewById(R.id.buttonSendFeedBack).performClick();
            final String failed = app.getString(R.string.setting_item_feedback_failed);
            await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // After a failure the uploader's progressDialog must be null, meaning the wait dialog
            // was closed and released.
            assertNull(FeedbackUploader.getInstance().progressDialog);
        } finally {
            feedbackServer.stop(0);
        }
    }

    /** Job 91: an uncaught crash is written to a CRS_ log with its stack trace, then handed on. */
    @Test
    public void crashIsLogged() throws Exception {
        // The default handler is global to the JVM, so it is saved and restored in finally even
        // when the test fails.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = {null};
        IllegalStateException crash = new IllegalStateException("lost the receiver");
        try {
            // This recorder plays the handler that CrashHandler should pass the crash on to.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
            // init takes over the default handler, so the call below reaches CrashHandler, which
            // writes the log and then calls the recorder.
            CrashHandler.getInstance().init(app);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(crash, handedOn[0]);
        // The handler is also expected to kill the process, which the Robolectric shadow records
        // instead of doing.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        File[] logs = new File(android.os.Environment.getExternalStorageDirectory(), "MapStar/Log").listFiles();
        // Exactly one log is expected, so the log folder must hold no earlier crash logs.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("CRS_"));
        String report = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // The report must carry the message and this test's method name, which shows the stack
        // trace was written.
        assertTrue(report, report.contains("lost the receiver") && report.contains("crashIsLogged"));
    }
}
