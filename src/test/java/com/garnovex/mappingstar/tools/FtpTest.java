package com.garnovex.mappingstar.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basic.tool.ToolCalculatorsTest;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.R;
import com.garnovex.util.FtpUploadService;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FTP upload as a client and the phone's own FTP server (job 81), on loopback only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class FtpTest {
    @Before
    public void setUp() throws Exception {
        // A fresh data root and a project named ftp are created for each test; the client upload
        // lands in a folder of that project's name.
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("ftp");
    }

    /** Runs the main looper until the condition holds; at most 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls the condition before each sleep, so a condition that already holds returns at
        // once. Otherwise the test fails with "timed out" once 10000 ms have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background threads move on. idleMainLooper then runs work they
            // posted to the main thread, such as toasts and view changes.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** An FTP server on a free loopback port, with one user who may write in home. */
    public static FtpServer startLoopbackServer(String name, String password, File home) throws Exception {
        // A single user whose home directory is the root the client sees. WritePermission is its
        // only authority, which allows uploads.
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        // The user manager is made by the properties factory, and the one user is saved into it.
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        // The listener is registered under the name default, the name portOf looks up.
        factory.addListener("default", listener.createListener());
        FtpServer server = factory.createServer();
        // start binds the port. Callers must stop the returned server, as the tests do in finally,
        // or the port stays taken.
        server.start();
        return server;
    }

    /**
     * The cast holds for servers made by FtpServerFactory as above. After start, the listener
     * reports the port it actually bound rather than 0.
     */
    public static int portOf(FtpServer server) {
        return ((DefaultFtpServer) server).getListener("default").getPort();
    }

    @Test
    public void chosenFileIsUploadedToTheServerOfTheSettings() throws Exception {
        final File home = Files.createTempDirectory("ftphome").toFile();
        FtpServer server = startLoopbackServer("surveyor", "secret", home);
        try {
            int port = portOf(server);
            // The local file sits in its own temp folder, apart from the server home.
            File local = ProjectTestSupport.write(new File(Files.createTempDirectory("ftplocal").toFile(), "points.csv"), "P1,1,2,3\r\n", "UTF-8");

            ToolsFTPSettingActivity a = Robolectric.buildActivity(ToolsFTPSettingActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.EditTextIP)).setText("127.0.0.1");
            ((EditText) a.findViewById(R.id.EditTextPort)).setText(String.valueOf(port));
            ((EditText) a.findViewById(R.id.EditTextUser)).setText("surveyor");
            ((EditText) a.findViewById(R.id.EditTextPsw)).setText("secret");
            // The file row starts a picker. Its answer sets openSure and filePathName, and the
            // screen then shows only the file name.
            a.findViewById(R.id.layoutSelectFile).performClick();
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("openSure", true).putExtra("filePathName", local.getPath()));
            assertEquals(local.getName(), ((TextView) a.findViewById(R.id.tvSelectedFile)).getText().toString());

            // The upload runs in the background, so the test waits for the success toast rather
            // than checking right after the click.
            a.findViewById(R.id.btnUpload).performClick();
            final String success = a.getString(R.string.FileUpLoadSuccess);
            await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
            // into the folder named after the project
            assertEquals("P1,1,2,3\r\n", ProjectTestSupport.read(new File(home, "ftp/" + local.getName()), "UTF-8"));

            // the chosen file is gone when Upload is pressed again: the upload ends with its failure
            assertTrue(local.delete());
            // The file was deleted, so the second upload must end with the failure toast instead.
            a.findViewById(R.id.btnUpload).performClick();
            final String failure = a.getString(R.string.FileUpLoadFaile);
            await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    /** The upload service, as the firmware upload uses it: a Chinese file name reaches the server as it is. */
    @Test
    public void uploadServiceKeepsAChineseFileName() throws Exception {
        File home = Files.createTempDirectory("ftphome").toFile();
        FtpServer server = startLoopbackServer("surveyor", "secret", home);
        try {
            File local = ProjectTestSupport.write(new File(Files.createTempDirectory("ftplocal").toFile(), "fw.img"), "image", "UTF-8");
            // The service is set up straight from code with the host, port and user of the
            // loopback server; no screen is involved.
            FtpUploadService.FtpConfig config = new FtpUploadService.FtpConfig();
            config.setHost("127.0.0.1");
            config.setPort(portOf(server));
            config.setUsername("surveyor");
            config.setPassword("secret");
            FtpUploadService service = new FtpUploadService();
            service.setConfig(config);
            final AtomicReference<String> status = new AtomicReference<>();
            // Uploads into /internal/ under a name made of non-ASCII characters, which the check
            // below must find unchanged on the server.
            service.upload(local, "/internal/", "\u56fa\u4ef6.img", new FtpUploadService.UploadStatusListener() {
                // The connect notice is skipped, so status keeps the first later status, which is
                // the result of the upload.
                public void onStatus(String s) { if (!s.equals("FTP_CONNECT_SUCCESSS")) status.set(s); }
                public void onFileEvent(String eventType, long percent, File file) { }
            });
            // status stays null until a status other than the connect notice arrives, which ends
            // the wait.
            await(() -> status.get() != null);
            assertEquals("FTP_UPLOAD_SUCCESS", status.get());
            // The server stores the file under home/internal with the same name, so the name
            // passed through without change.
            assertEquals("image", ProjectTestSupport.read(new File(home, "internal/\u56fa\u4ef6.img"), "UTF-8"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void localServerSharesThePhoneStorageUntilStopped() throws Exception {
        // the phone's Wi-Fi address is the loopback one here, so the server listens only there
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // A file in the external storage root for the client to fetch from the shared storage.
        ProjectTestSupport.write(new File(Environment.getExternalStorageDirectory(), "hello.txt"), "hello", "UTF-8");

        // The controller is kept so the screen can later be driven through pause, stop and
        // destroy.
        ActivityController<ToolsFTPSettingActivity> controller = Robolectric.buildActivity(ToolsFTPSettingActivity.class).setup();
        final ToolsFTPSettingActivity a = controller.get();
        // Entry 1 of the mode dialog is server mode, which shows the server panel.
        a.findViewById(R.id.layoutSelectMode).performClick();
        ToolCalculatorsTest.pick(a, "", 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollViewServer).getVisibility());

        // In server mode the upload button starts the server. The startup parameters appear only
        // once it is up, and they end with the fixed port 2121.
        a.findViewById(R.id.btnUpload).performClick();
        await(() -> a.findViewById(R.id.tvStartupParams).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) a.findViewById(R.id.tvStartupParams)).getText().toString().endsWith(":2121"));

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", 2121);
        // An anonymous login is accepted, and hello.txt is fetched from the storage root.
        assertTrue(client.login("anonymous", "me@example.com"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("hello.txt", got));
        assertEquals("hello", got.toString("UTF-8"));
        client.logout();
        client.disconnect();

        // A second press in server mode closes the server, which the ftpServerClose toast
        // confirms.
        a.findViewById(R.id.btnUpload).performClick();
        final String closed = a.getString(R.string.ftpServerClose);
        await(() -> closed.equals(ShadowToast.getTextOfLatestToast()));
        // The screen is also destroyed, so the check below covers a full close.
        controller.pause().stop().destroy();
        // Connecting must fail with an IOException. If it succeeds, the AssertionError fails the
        // test, and the empty catch accepts the expected failure.
        FTPClient late = new FTPClient();
        try {
            late.connect("127.0.0.1", 2121);
            throw new AssertionError("the server still answers");
        } catch (java.io.IOException expected) {
        }
    }

    /** Client mode is picked right after the server is opened, before it is up: it does not stay up. */
    @Test
    public void serverStoppedAtOnceDoesNotStayUp() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ToolsFTPSettingActivity a = Robolectric.buildActivity(ToolsFTPSettingActivity.class).setup().get();
        a.findViewById(R.id.layoutSelectMode).performClick();
        ToolCalculatorsTest.pick(a, "", 1);

        // The callback is called with choice 0 right after the start is requested, without waiting
        // for the server to come up.
        a.findViewById(R.id.btnUpload).performClick();
        a.onSingleChoiceSelected(168, 0, null);
        // Two seconds give a start already under way the time to finish, and draining the main
        // looper runs anything it posted, before the port is checked.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        // As before, only a refused connection passes.
        FTPClient late = new FTPClient();
        try {
            late.connect("127.0.0.1", 2121);
            throw new AssertionError("the server still answers");
        } catch (java.io.IOException expected) {
        }
    }
}
