package com.garnovex.gnss;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.could.CloudAccountManager;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AddToAutoBroadcastReceiver;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customwidget.AcceptPointDialogFragment;
import com.garnovex.gnss.database.NetMobileItems;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.devicepar.RadioParamManager;
import com.garnovex.gnss.database.SelfDbManager;
import com.garnovex.gnss.network.SouthCloudManageService;
import com.garnovex.gnss.setting.SettingBeaverActivity;
import com.garnovex.gnss.setting.SettingPageDebugActivity;
import com.garnovex.gnss.setting.SettingPageGnssInfoActivity2;
import com.garnovex.gnss.setting.SettingPageItemCloudServiceSettingActivity;
import com.garnovex.gnss.setting.SettingPageRtkManagerNetConfigApn;
import com.garnovex.gnss.setting.SettingPageRtkManagerNetDataListManager;
import com.garnovex.gnss.setting.SettingPageS86Activity;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnss.user.UserPageManageCloudSetting;
import com.garnovex.gnss.user.UserPageManageQCodeShareSetting;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.net.ApiClient;
import com.garnovex.net.CloudApiStandIn;
import com.garnovex.register.RegisterClient2;
import com.garnovex.southgnssserver.R;
import com.garnovex.standin.GnssReceiverStandIn;
import com.garnovex.standin.ShadowCrosSaveLibJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GNSS info (job 39), the data-link debug console with raw recording (40), the receiver's network
 * data link (27) and its correction-service accounts, sharing settings by QR code (36), the
 * receiver's cloud binding and settings (37), the Beaver6 radio (30), the S82/S86T settings (31),
 * start on boot (93) and the local WebSocket server (92).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverToolsScreenTest {
    static {
        System.setProperty("java.vm.name", "Dalvik"); // cloud replies on the main looper; see CloudAccountTest
    }

    private GnssReceiverStandIn receiver;

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("gnss");
        receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
    }

    @After
    public void tearDown() {
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void awaitSetting(final String key, final String value) throws Exception {
        await(key + "=" + value, new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(receiver.settings.get(key));
            }
        });
    }

    private static void awaitToast(final Activity a, final int text) throws Exception {
        await(a.getString(text), new Callable<Boolean>() {
            public Boolean call() {
                return a.getString(text).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void gnssInfoShowsTheFix() throws Exception {
        final SettingPageGnssInfoActivity2 info = start(SettingPageGnssInfoActivity2.class, null);
        await("height row", new Callable<Boolean>() {
            public Boolean call() {
                TextView height = (TextView) info.findViewById(R.id.textInfo15);
                return height != null && "H:42.5000".equals(height.getText().toString());
            }
        });
    }

    @Test
    public void debugConsoleSendsShowsAndRecords() throws Exception {
        final SettingPageDebugActivity debug = start(SettingPageDebugActivity.class, null);
        ((EditText) debug.findViewById(R.id.editTextDebug)).setText("#SIC,,GET,DEVICE.INFO.SN");
        debug.findViewById(R.id.buttonDebugSend).performClick();
        debug.findViewById(R.id.layoutDebugIsSave).performClick(); // start recording
        await("answer on screen", new Callable<Boolean>() {
            public Boolean call() {
                ListView lines = (ListView) debug.findViewById(R.id.listViewSerialData);
                StringBuilder shown = new StringBuilder();
                for (int i = 0; lines.getAdapter() != null && i < lines.getAdapter().getCount(); i++)
                    shown.append(((TextView) lines.getAdapter().getView(i, null, lines).findViewById(R.id.textViewInfo)).getText());
                return shown.toString().contains("@SIC,,GET,DEVICE.INFO.SN,OK,SN2007A1");
            }
        });
        // and an epoch that came after the recording started (the answer may come before one)
        await("epoch recorded", () -> ProjectTestSupport.read(new File(ProjectManager.getInstance().getLogDir()).listFiles()[0], "ISO-8859-1").contains("$GNGGA,"));
        debug.findViewById(R.id.layoutDebugIsSave).performClick(); // stop recording
        assertEquals(1, new File(ProjectManager.getInstance().getLogDir()).listFiles().length);
    }

    @Test
    public void networkDataLinkIsSetConnectedAndSaved() throws Exception {
        Intent intent = new Intent().putExtra("DataType", 1).putExtra("isAdd", true);
        SettingPageRtkManagerNetConfigApn page = start(SettingPageRtkManagerNetConfigApn.class, intent);
        ((EditText) page.findViewById(R.id.editTextSettingRtkNetConfigNameContent)).setText("Stand-in caster");
        ((EditText) page.findViewById(R.id.editTextSettingRtkNetConfigIpContent)).setText("127.0.0.1");
        ((EditText) page.findViewById(R.id.editTextSettingRtkNetConfigPortContent)).setText("2101");
        ((EditText) page.findViewById(R.id.editTextSettingRtkNetConfigUserContent)).setText("surveyor");
        ((EditText) page.findViewById(R.id.editTextSettingRtkNetConfigPasswordContent)).setText("s3cret");
        ((TextView) page.findViewById(R.id.textViewSettingRtkNetConfigAcceptPointContent)).setText("RTCM32");
        // a list opened with an accept point preselected waits for a choice
        AcceptPointDialogFragment.newInstance("", new ArrayList<>(Arrays.asList("RTCM30", "RTCM32")), 1, 5, "")
                .show(page.getSupportFragmentManager(), "AcceptDialog");
        ShadowLooper.idleMainLooper();
        Dialog points = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) points.findViewById(R.id.listViewAcceptPoint);
        rows.getAdapter().getView(1, null, rows);
        assertTrue(points.isShowing());
        assertEquals("RTCM32", ((TextView) page.findViewById(R.id.textViewSettingRtkNetConfigAcceptPointContent)).getText().toString());
        points.dismiss();
        page.findViewById(R.id.buttonConnect).performClick();
        // the receiver takes the parameters, echoes them, and is then told to connect
        awaitSetting("NETWORK.NTRIP.WORKPARA", "NTRIP|127.0.0.1|2101|surveyor|s3cret|RTCM32");
        awaitSetting("NETWORK.NTRIP.CONNECT", "ON");
        awaitToast(page, R.string.setting_rtk_net_setting_success);

        page.findViewById(R.id.buttonSure).performClick();
        List<NetMobileItems> saved = SelfDbManager.getInstance(page).getMobileDao().queryBuilder().list();
        assertEquals("Stand-in caster", saved.get(saved.size() - 1).getSave_name());
        assertEquals("RTCM32", saved.get(saved.size() - 1).getAccept_point());
    }

    /** Job 27: the account library's correction-service accounts, offered for this device only. */
    @Test
    public void correctionAccountsOfThisDeviceOnly() throws Exception {
        bluetoothReceiver(100); // the accounts are offered over Bluetooth only
        // the account library in the config folder, which the page copies and loads
        Files.copy(Paths.get(System.getProperty("java.home"), "lib", "libsyslookup.so"),
                Paths.get(ProjectManager.getInstance().getConfigDir(), "libCrosSaveLib.so"));
        String machineId = RegisterClient2.getInstance(null).getMachineId();
        ShadowCrosSaveLibJNI.accounts.add(new String[]{"Our CORS", "A80000000000000001|" + machineId, "127.0.0.1", "2101", "u", "p", "RTCM32"});
        ShadowCrosSaveLibJNI.accounts.add(new String[]{"Other CORS", "Z99999999999999999", "127.0.0.1", "2101", "u", "p", "RTCM32"});
        Activity page = start(SettingPageRtkManagerNetDataListManager.class, new Intent().putExtra("DataType", 3));
        ListView rows = (ListView) page.findViewById(R.id.listViewBasicNetData);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            shown.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.textView)).getText()).append(';');
        assertTrue(shown.toString(), shown.toString().contains("Our CORS;"));
        assertFalse(shown.toString(), shown.toString().contains("Other CORS"));
    }

    @Test
    public void scannedSettingsAreApplied() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        UserPageManageQCodeShareSetting share = start(UserPageManageQCodeShareSetting.class, null);
        share.findViewById(R.id.layoutGetQCodeShareLinkSetting).performClick();
        ShadowLooper.idleMainLooper();
        Intent capture = shadowOf(share).getNextStartedActivity();
        Intent scanned = new Intent().putExtra("result_string",
                "{\"workMode\":\"ROVER\",\"datalinkType\":\"UHF\",\"uhfChannel\":9,\"uhfProtocol\":\"SOUTH\"}");
        shadowOf(share).receiveResult(capture, Activity.RESULT_OK, scanned);
        awaitSetting("UHF.CHANNEL", "9");
        awaitSetting("UHF.PROTOCOL", "SOUTH");
        assertEquals(com.garnovex.gnss.setting.SettingPageRtkManager2.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cloudSettingsGoToTheReceiver() throws Exception {
        ActivityController<SettingPageItemCloudServiceSettingActivity> controller =
                Robolectric.buildActivity(SettingPageItemCloudServiceSettingActivity.class).setup();
        SettingPageItemCloudServiceSettingActivity cloud = controller.get();
        ((CheckBox) cloud.findViewById(R.id.checkApprove)).setChecked(true);
        cloud.findViewById(R.id.buttonConnect).performClick(); // opens the detail form
        Intent detail = shadowOf(cloud).getNextStartedActivity();
        // handed to the open page by its launch mode (a new page would show the summary again)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, cloud.getPackageManager().getActivityInfo(detail.getComponent(), 0).launchMode);
        controller.newIntent(detail);
        ((EditText) cloud.findViewById(R.id.editTextSettingRtkNetConfigIpContent)).setText("127.0.0.1");
        ((EditText) cloud.findViewById(R.id.editTextSettingRtkNetConfigPortContent)).setText("3000");
        cloud.findViewById(R.id.buttonConnect).performClick();
        // the password field defaults to the serial's last six characters, sent as its SHA-1
        final String expected = "ON|ON|127.0.0.1|3000|SN2007A1|" + AppUtils.sha1("2007A1").toLowerCase() + "|2|";
        await("cloud work parameters", new Callable<Boolean>() {
            public Boolean call() {
                String value = receiver.settings.get("CLOUD.WORKPARA");
                return value != null && value.startsWith(expected);
            }
        });
        awaitToast(cloud, R.string.setting_rtk_net_setting_success);
        // a reopened page shows the service on, as the receiver has it
        final UISwitch service = (UISwitch) start(SettingPageItemCloudServiceSettingActivity.class, null).findViewById(R.id.switchIsServiceOpen);
        await("service switch on", () -> service.isChecked());
    }

    /** Job 37: the receiver is bound to the signed-in cloud account, on the user's say-so. */
    @Test
    public void receiverIsBoundToTheCloudAccount() throws Exception {
        CloudApiStandIn cloud = new CloudApiStandIn();
        try {
            ApiClient.getInstance(RuntimeEnvironment.getApplication()).setBaseUrl(cloud.baseUrl());
            cloud.addUser("surveyor", "s1gn");
            CloudAccountManager.getInstance(RuntimeEnvironment.getApplication()).login("surveyor", "s1gn");
            await("token", () -> !ConnectionConfig.getInstance(null).getLoginToken().isEmpty());
            UserPageManageCloudSetting page = start(UserPageManageCloudSetting.class, null);
            awaitToast(page, R.string.account_unbinding); // not bound yet: asks to bind
            ((CustomAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitToast(page, R.string.binding_account_success);
            assertTrue(((UISwitch) page.findViewById(R.id.switchIsStartBinding)).isChecked());
            page.finish();
            awaitToast(start(UserPageManageCloudSetting.class, null), R.string.sysn_data_uploading); // bound
        } finally {
            cloud.close();
        }
    }

    /** Job 37: switched on, upload relays the receiver's data to the upload server until switched off. */
    @Test
    public void receiverDataIsUploaded() throws Exception {
        ConnectionConfig.getInstance(null).setLoginInfo("surveyor", "s1gn", "tok");
        android.app.Application app = RuntimeEnvironment.getApplication();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(20000);
            app.getSharedPreferences("Perference", Context.MODE_PRIVATE).edit().putString("Config_CloudUploadIP", "127.0.0.1")
                    .putInt("Config_CloudUploadPort", server.getLocalPort()).commit();
            await("serial number", () -> !DeviceConfigManager.getInstance().getSerialNumber().isEmpty());
            UserPageManageCloudSetting page = start(UserPageManageCloudSetting.class, null);
            page.findViewById(R.id.switchIsStartUploading).performClick();
            ServiceController<SouthCloudManageService> service = Robolectric.buildService(SouthCloudManageService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Socket relay = server.accept();
            relay.setSoTimeout(20000);
            String request = readUntil(relay.getInputStream(), "\r\n\r\n");
            assertTrue(request, request.contains("User-Agent: NTRIP SN2007A1\r\nAuthorization: Basic "
                    + java.util.Base64.getEncoder().encodeToString("surveyor:s1gn".getBytes("US-ASCII"))));
            relay.getOutputStream().write("ICY 200 OK\r\n\r\n".getBytes("US-ASCII"));
            readUntil(relay.getInputStream(), "$GNGGA,"); // the receiver's data follows
            page.findViewById(R.id.switchIsStartUploading).performClick();
            assertEquals(SouthCloudManageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
            readUntil(relay.getInputStream(), null); // the link is closed
        }
    }

    /** Reads until the text has come (or, for null, until the stream ends) and returns what was read. */
    private static String readUntil(java.io.InputStream in, String end) throws Exception {
        StringBuilder read = new StringBuilder();
        for (int b; (end == null || read.indexOf(end) < 0) && (b = in.read()) >= 0; )
            read.append((char) b);
        assertTrue(read.toString(), end == null || read.indexOf(end) >= 0);
        return read.toString();
    }

    /** Job 92: the local WebSocket server tells a client the Bluetooth receiver's name. */
    @Test
    public void webSocketServerTellsTheBluetoothReceiver() throws Exception {
        bluetoothReceiver(100);
        ServiceController<WebServerService> service = Robolectric.buildService(WebServerService.class).create().startCommand(0, 1);
        try (Socket client = connectLocal(9527)) {
            client.setSoTimeout(10000);
            client.getOutputStream().write(("GET /id HTTP/1.1\r\nHost: 127.0.0.1:9527\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes("US-ASCII"));
            DataInputStream in = new DataInputStream(client.getInputStream());
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n"))
                head.append((char) in.readUnsignedByte());
            assertTrue(head.toString(), head.toString().startsWith("HTTP/1.1 101"));
            assertEquals(0x81, in.readUnsignedByte()); // one text frame: the linker's "name|address" up to its last '|'
            byte[] text = new byte[in.readUnsignedByte()];
            in.readFully(text);
            assertEquals("Receiver", new String(text, "UTF-8"));
        } finally {
            service.destroy();
        }
    }

    private static Socket connectLocal(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i == 100)
                    throw e;
                Thread.sleep(50); // the server starts listening on its own thread
            }
        }
    }

    private void bluetoothReceiver(long intervalMs) throws Exception {
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
        receiver = GnssTestSupport.receiver(intervalMs);
        GnssTestSupport.connectBluetooth(receiver);
    }

    /** Job 30: the Beaver6 external radio over Bluetooth and its binary frames. */
    @Test
    public void beaverRadioChannel() throws Exception {
        ConnectionConfig.getInstance(null).setDeviceType(DeviceType.Beaver6.ordinal());
        bluetoothReceiver(60000); // no epochs between the radio's frames
        // the main screen's device page opens the Beaver6's own page (its last button)
        com.garnovex.mappingstar.EGStarMainActivity main = start(com.garnovex.mappingstar.EGStarMainActivity.class, null);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager);
        ((com.garnovex.mappingstar.MainPageFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(1)).notifyButtonClicked(6);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingBeaverActivity.class.getName(), opened.getComponent().getClassName());
        final SettingBeaverActivity radio = start(SettingBeaverActivity.class, opened);
        radio.onSingleChoiceSelected(0, 4, RadioParamManager.getInstance().getChannels());
        await("channel frame", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return receiver.received.toString("ISO-8859-1").contains("\u0055\u00AA\u0006\u0007\u0005");
            }
        });
        // the radio answers its channel query: 55 AA 03 24 05
        receiver.inject(new String(new byte[]{0x55, (byte) 0xAA, 0x03, 0x24, 0x05, 0x00, 0x2C}, "ISO-8859-1"));
        await("channel shown", new Callable<Boolean>() {
            public Boolean call() {
                return "5".equals(((TextView) radio.findViewById(R.id.editTextSettingRtkNetConfigINRSGalleryContent)).getText().toString());
            }
        });
        ConnectionConfig.getInstance(null).setDeviceType(DeviceType.South.ordinal());
    }

    /** Job 30: a frequency chosen in the 410 band goes to the Beaver6 radio on its channel, here 16. */
    @Test
    public void beaverRadioFrequency() throws Exception {
        ConnectionConfig.getInstance(null).setDeviceType(DeviceType.Beaver6.ordinal());
        bluetoothReceiver(60000);
        final SettingBeaverActivity radio = start(SettingBeaverActivity.class, null);
        // the radio answers its channel query: 55 AA 03 24 10
        receiver.inject(new String(new byte[]{0x55, (byte) 0xAA, 0x03, 0x24, 0x10, 0x00, 0x37}, "ISO-8859-1"));
        await("channel shown", new Callable<Boolean>() {
            public Boolean call() {
                return "16".equals(((TextView) radio.findViewById(R.id.editTextSettingRtkNetConfigINRSGalleryContent)).getText().toString());
            }
        });
        radio.onValuesSelected(410, 5, 1); // 410.5125 MHz
        await("frequency frame", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return receiver.received.toString("ISO-8859-1").contains("\u0055\u00AA\u0007\u0020\u0004\u0010\u0002\u0092\u0029");
            }
        });
        ConnectionConfig.getInstance(null).setDeviceType(DeviceType.South.ordinal());
    }

    /** Job 31: an S82/S86T reports itself in $GPXXX sentences; its settings page shows them. */
    @Test
    public void s86Settings() throws Exception {
        ConnectionConfig.getInstance(null).setDeviceType(DeviceType.South_S82_S86T.ordinal());
        bluetoothReceiver(60000);
        receiver.inject("$GPXXX,0000S86A,1,SN86T01,HW1,FW2,RADIO,0,Receiver,ROVER,S86T,5,0,0,1200,15000\r\n");
        await("S86 report", new Callable<Boolean>() {
            public Boolean call() {
                return DeviceConfigManager2.getInstance().getMode() == 5;
            }
        });
        SettingPageS86Activity page = start(SettingPageS86Activity.class, null);
        assertEquals("5", ((TextView) page.findViewById(R.id.textViewRadioChannel)).getText().toString());
        assertEquals(page.getString(R.string.work_mode_rover),
                ((TextView) page.findViewById(R.id.textViewSettingSelectWorkModeContent)).getText().toString());
        ConnectionConfig.getInstance(null).setDeviceType(DeviceType.South.ordinal());
    }

    @Test
    public void startsOnBootOnlyWhenAsked() {
        Context app = RuntimeEnvironment.getApplication();
        new AddToAutoBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        app.getSharedPreferences("southgnssserver", Context.MODE_PRIVATE).edit().putBoolean("AddToAuto", true).commit();
        new AddToAutoBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("com.garnovex.mappingstar.EGStarSplash",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
