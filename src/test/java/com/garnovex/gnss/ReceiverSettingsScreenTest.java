/*
 * Robolectric tests that open the receiver's settings pages against a GnssReceiverStandIn linked
 * over Wi-Fi, drive each page through its views or its dialog callbacks, and then poll until the
 * receiver's settings map or the page's own views show the change. setUp seeds the receiver's
 * settings before connecting, because they are read on connect, and waits until
 * DeviceConfigManager holds them. It then points RegisterClient's static ip and port at a local
 * LicenceServerStandIn, which records each request in received. tearDown disconnects the shared
 * TopDeviceManager and stops both servers, so each test starts from a fresh link.
 */
package com.garnovex.gnss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.setting.SettingItemPageLevelBubbleAdjustActivity;
import com.garnovex.gnss.setting.SettingItemPageMagneticAdjustActivity;
import com.garnovex.gnss.setting.SettingPageAdvancedActivity;
import com.garnovex.gnss.setting.SettingPagCoordinateStartActivity;
import com.garnovex.gnss.setting.SettingPageBaseStationActivity;
import com.garnovex.gnss.setting.SettingPageRoverStationActivity;
import com.garnovex.gnss.setting.SettingPageRtkAboutMachine;
import com.garnovex.gnss.setting.SettingPageRtkAboutMachineReg;
import com.garnovex.gnss.setting.SettingPageRtkAboutMachineStatus;
import com.garnovex.gnss.setting.SettingPageRtkManagerNetConfINRSMoreActivity;
import com.garnovex.gnss.setting.SettingPageRtkManagerNetConfigINRS;
import com.garnovex.gnss.setting.SettingPageSatelliteControlActivity;
import com.garnovex.gnss.setting.SettingPageSatelliteMonitorActivity;
import com.garnovex.gnss.setting.SettingPageStaticCollectActivity;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.mappingstar.tools.FtpTest;
import com.garnovex.register.LicenceServerStandIn;
import com.garnovex.register.RegisterClient;
import com.garnovex.southgnssserver.R;
import com.garnovex.standin.GnssReceiverStandIn;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.garnovex.map.ProjectTestSupport.text;
import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receiver settings pages, each against the stand-in receiver over Wi-Fi: rover (job 24),
 * base (25), static recording (26), UHF radio (29), satellite systems and tracking (32), about/status (33),
 * registration code (34), the firmware check (35) and the level-bubble calibration (38).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverSettingsScreenTest {
    /**
     * A new receiver is made in each setUp; its settings map is what the tests read to see which
     * SIC commands reached it.
     */
    private GnssReceiverStandIn receiver;
    /**
     * Collects the raw requests that the registration and firmware checks send, so the tests can
     * assert on their first fields.
     */
    private LicenceServerStandIn licenceServer;

    @Before
    public void setUp() throws Exception {
        // Every put below must come before connectWifi, because the values are fetched from the
        // receiver on connect and cached there.
        receiver = GnssTestSupport.receiver();
        receiver.settings.put("GNSS.AVAILABLE_DIFFTYPE", "RTCM32|RTCM30|CMR");
        receiver.settings.put("GNSS.BASE.DIFFTYPE", "RTCM32");
        receiver.settings.put("GNSS.SATELLITE.ENABLE.GPS", "1|2|3");
        receiver.settings.put("UHF.CHANNEL_NUM", "60");
        receiver.settings.put("UHF.POWER", "HIGH");
        receiver.settings.put("UHF.BAUDRATE", "9600");
        receiver.settings.put("UHF.PROTOCOL", "SOUTH");
        // Seven frequencies, which the size() == 7 check in the wait below counts; the UHF page is
        // later expected to show 450.875, the seventh.
        receiver.settings.put("UHF.FREQUENCY_LIST", "450.125|450.250|450.375|450.500|450.625|450.750|450.875");
        receiver.settings.put("GNSS.SATELLITE.TRACK.GPS", "L1-C/A|L2-P");
        // Latitude|longitude|height; baseDiffFormatAndStart reads the first two back from the
        // coordinate fields as degree-minute-second text.
        receiver.settings.put("GNSS.BASE.POSITION", "30.4871|114.2211|25.0");
        receiver.settings.put("DEVICE.LANGUAGE", "ENGLISH");
        receiver.settings.put("DEVICE.AVAILABLE_LANGUAGE", "ENGLISH|CHINESE");
        receiver.settings.put("DEVICE.INFO.FIRMWARE", "1.10.240101.RTK5");
        GnssTestSupport.connectWifi(receiver);
        // the settings above are read on connect, before a page asks for them; the answers come in any order
        final DeviceConfigManager config = DeviceConfigManager.getInstance();
        // The answers arrive in any order, so every cached value is tested in one poll; the exact
        // == on the base latitude holds because the same decimal text parses to the same double.
        await("settings read on connect", () -> config.getChannelCount() == 60 && config.getUhfPower().equals("HIGH") && config.getUhfBaudRate() == 9600
                && config.getUhfProtocol().equals("SOUTH") && config.getFrequencyList().size() == 7 && config.getGpsTrack().equals("L1-C/A|L2-P")
                && config.getDiffTypeList().size() == 3 && config.getBaseLatitude() == 30.4871 && config.getGpsEnable().equals("1|2|3")
                && config.getFirmwareVersion().equals("1.10.240101.RTK5"));
        licenceServer = new LicenceServerStandIn();
        // the receiver registration and firmware checks' server (register.example:2012), pointed at the stand-in
        for (Object[] field : new Object[][]{{"ip", "127.0.0.1"}, {"port", licenceServer.getPort()}}) {
            // RegisterClient's ip and port are static, so Field.set takes null as the target; the
            // Integer port is unboxed into the field by reflection.
            Field f = RegisterClient.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
    }

    @After
    public void tearDown() {
        // getInstance(null) reaches the already-made singleton; disconnecting it first stops it
        // from reading a receiver that is about to close.
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
        licenceServer.close();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() takes the Activity through create, start, resume and visible, so its views exist
        // and its start-up queries have been sent.
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Polls the receiver's own settings map; value.equals keeps a missing key, which is null,
     * reading as false until the command arrives.
     */
    private void awaitSetting(final String key, final String value) throws Exception {
        await(key + "=" + value, new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(receiver.settings.get(key));
            }
        });
    }

    /**
     * Compares with ProjectTestSupport.text, so a view that is filled in later by a receiver
     * answer is waited for rather than read once.
     */
    private static void awaitText(final Activity a, final int id, final String text) throws Exception {
        await(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    @Test
    public void roverCutAngleAndDataLink() throws Exception {
        SettingPageRoverStationActivity rover = start(SettingPageRoverStationActivity.class);
        // Request code 4 is the one this page routes to the cut angle, as the two waits after it
        // check on the screen and on the receiver.
        rover.onInputDialogResult(4, "12");
        awaitText(rover, R.id.textViewRoverStationClosingAngleContent, "12");
        awaitSetting("GNSS.CUTANGLE", "12");

        // The choice list holds display text, so the localized name is passed in and the page maps
        // it back to the receiver's CELLULAR_NET.
        String cellular = LocalizedText.getInstance(rover).localizeWorkMode("CELLULAR_NET");
        // Index 0 of this one-entry list is the cellular link.
        rover.onSingleChoiceSelected(3, 0, new ArrayList<>(Arrays.asList(cellular)));
        awaitSetting("DEVICE.CUR_DATALINK", "CELLULAR_NET");
        // The toast is polled because it appears only after the receiver has confirmed the new
        // data link.
        await("data link toast", new Callable<Boolean>() {
            public Boolean call() {
                return rover.getString(R.string.rtk_data_link_changed_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void baseDiffFormatAndStart() throws Exception {
        // With unit 1 the coordinate fields show degree-minute-second text, which parseDms(…, 1)
        // below turns back into decimal degrees.
        AppPreferences.getInstance(null).setUnitAngle(1); // degree-minute-second
        SettingPageBaseStationActivity base = start(SettingPageBaseStationActivity.class);
        // the start coordinates page shows the receiver's base position, each value in its field
        base.findViewById(R.id.layoutBaseStationCoordinate).performClick();
        // The click only starts an Intent; building the started Activity from that Intent runs the
        // coordinate page with the same extras.
        SettingPagCoordinateStartActivity coordinates = Robolectric.buildActivity(SettingPagCoordinateStartActivity.class,
                shadowOf(base).getNextStartedActivity()).setup().get();
        // 30.4871 from setUp is shown in DMS form and parsed back to within 1e-9 degrees.
        assertEquals(30.4871, MeasureUtils.parseDms(text(coordinates, R.id.editTextCoordinatela), 1), 1e-9);
        assertEquals(114.2211, MeasureUtils.parseDms(text(coordinates, R.id.editTextCoordinatelo), 1), 1e-9);
        // The hint is the DMS format string, read from the page's own resources.
        assertEquals(coordinates.getString(R.string.minute_second_format), // masked from the first display
                ((TextView) coordinates.findViewById(R.id.editTextCoordinatela)).getHint().toString());
        coordinates.findViewById(R.id.radioRourceNEH).performClick(); // entry by north/east/height
        // Choosing north/east/height entry must make the north field visible.
        assertEquals(View.VISIBLE, coordinates.findViewById(R.id.editTextNorth).getVisibility());
        // The list is RTCM32|RTCM30|CMR from setUp, so index 1 selects RTCM30.
        base.onSingleChoiceSelected(0, 1, DeviceConfigManager.getInstance().getDiffTypeList());
        awaitText(base, R.id.textViewBaseStationDifferenceFormateContent, "RTCM30");
        awaitSetting("GNSS.BASE.DIFFTYPE", "RTCM30");
        // a base that starts closes the page
        base.findViewById(R.id.buttonBasicStationConnect).performClick();
        // Only once the receiver reports the base as ON is the page expected to close.
        awaitSetting("GNSS.BASE.STATE", "ON");
        await("page closed", new Callable<Boolean>() {
            public Boolean call() {
                return base.isFinishing();
            }
        });
    }

    @Test
    public void staticRecordingStartsAndStops() throws Exception {
        SettingPageStaticCollectActivity page = start(SettingPageStaticCollectActivity.class);
        page.findViewById(R.id.layoutStaticCollectAntennaHigh).performClick();
        // The antenna dialog is shown from a posted task, so the main looper must run before
        // getLatestDialog can find it.
        ShadowLooper.idleMainLooper();
        Dialog antenna = ShadowDialog.getLatestDialog();
        ((EditText) antenna.findViewById(R.id.editTextAntennaHigh)).setText("1.8");
        ((RadioGroup) antenna.findViewById(R.id.radioGroupType)).getChildAt(2).performClick();
        ((CustomAlertDialog) antenna).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the third radio button (child 2) yields method "2"; the height text is sent as
        // typed.
        awaitSetting("ANTENNA.MEASUREMENT.METHOD", "2");
        awaitSetting("ANTENNA.MEASUREMENT.HEIGHT", "1.8");

        // 4.5 is in range, so it is both shown and sent.
        page.onInputDialogResult(3, "4.5");
        awaitText(page, R.id.textViewStaticCollectPdopContent, "4.5");
        // 120 is refused before anything is sent, so the GNSS.PDOP value the receiver holds must
        // still be 4.5.
        page.onInputDialogResult(3, "120"); // out of range: nothing is sent
        assertEquals("4.5", receiver.settings.get("GNSS.PDOP"));

        page.findViewById(R.id.buttonStaticCollectConnect).performClick();
        // The page shows its stop button only after the receiver answers that recording is ON,
        // hence the second wait.
        awaitSetting("DEVICE.RECORD.STATIC", "ON");
        await("recording", new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.buttonStaticCollectDisConnect).getVisibility() == android.view.View.VISIBLE;
            }
        });
        page.findViewById(R.id.buttonStaticCollectDisConnect).performClick();
        awaitSetting("DEVICE.RECORD.STATIC", "OFF");
    }

    @Test
    public void uhfChannelAndSatelliteSystems() throws Exception {
        SettingPageSatelliteMonitorActivity monitor = start(SettingPageSatelliteMonitorActivity.class);
        // The monitor shows the GPS track value as it is cached, pipes included.
        assertEquals("L1-C/A|L2-P", text(monitor, R.id.textViewSatelliteMonitorGpsContent));
        // the signal dialog shows the tracked signals ticked; unticking L2-P and ticking L5 tracks L1-C/A and L5
        monitor.findViewById(R.id.layoutSatelliteMonitorGps).performClick();
        // The signal dialog is a fragment; executePendingTransactions makes it show, so
        // getLatestDialog returns it.
        monitor.getFragmentManager().executePendingTransactions();
        CustomAlertDialog signalDialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        ListView signals = signalDialog.getListView();
        // The list rows are laid out only after the looper runs; getChildAt would return null
        // before that.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 5; i++) // L1-C/A, L1-P, L2-C/A, L2-P, L5
            assertEquals("row " + i, i == 0 || i == 3, ((Checkable) signals.getChildAt(i)).isChecked());
        // A click on row 3 unticks L2-P and one on row 4 ticks L5, so confirming sends L1-C/A|L5.
        signals.performItemClick(signals.getChildAt(3), 3, 3);
        signals.performItemClick(signals.getChildAt(4), 4, 4);
        signalDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitSetting("GNSS.SATELLITE.TRACK.GPS", "L1-C/A|L5");
        monitor.finish();
        SettingPageRtkManagerNetConfigINRS uhf = start(SettingPageRtkManagerNetConfigINRS.class);
        // The cached UHF.POWER of HIGH is shown as entry 2 of the setting_utf_power array.
        assertEquals(uhf.getResources().getStringArray(R.array.setting_utf_power)[2], text(uhf, R.id.editTextSettingRtkNetConfigINRSPowerContent));
        assertEquals("9600", text(uhf, R.id.editTextSettingRtkNetConfigINRSAirBaudContent));
        assertEquals("SOUTH", text(uhf, R.id.editTextSettingRtkNetConfigINRSDealContent));
        assertEquals("450.875", text(uhf, R.id.editTextSettingFrequency));
        uhf.findViewById(R.id.layoutSettingRtkNetConfigINRSFrequencyMore).performClick();
        Activity table = Robolectric.buildActivity(SettingPageRtkManagerNetConfINRSMoreActivity.class,
                shadowOf(uhf).getNextStartedActivity()).setup().get();
        // Row index 9 is the tenth row of the frequency table, so its first column must contain
        // 10.
        TextView row10 = (TextView) ((ViewGroup) table.findViewById(R.id.lyItems)).getChildAt(9).findViewById(R.id.tv1);
        assertTrue(row10.getText().toString(), row10.getText().toString().contains("10"));
        // Index 4 of the list "1" to "6" is "5", which becomes the UHF.CHANNEL value.
        uhf.onSingleChoiceSelected(0, 4, new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6")));
        awaitSetting("UHF.CHANNEL", "5");
        uhf.finish();

        SettingPageSatelliteControlActivity systems = start(SettingPageSatelliteControlActivity.class);
        final UISwitch gps = (UISwitch) systems.findViewById(R.id.UISwitchSateControlGps);
        // GPS starts enabled because GNSS.SATELLITE.ENABLE.GPS was 1|2|3.
        assertTrue(gps.isChecked());
        gps.performClick(); // switch GPS off
        // Turning a system off sends an empty satellite list; the switch is then polled because it
        // follows the receiver's answer, not the click.
        awaitSetting("GNSS.SATELLITE.ENABLE.GPS", "");
        await("switch follows the receiver", new Callable<Boolean>() {
            public Boolean call() {
                return !gps.isChecked();
            }
        });
    }

    /** Job 32: tapping a system's row opens its satellite picker, the receiver's satellites ticked. */
    @Test
    public void satellitePickerOpensFromTheRow() throws Exception {
        SettingPageSatelliteControlActivity systems = start(SettingPageSatelliteControlActivity.class);
        systems.findViewById(R.id.layoutSatelliteControlGps).performClick();
        systems.getFragmentManager().executePendingTransactions();
        // The picker's ticks are passed as Boolean arguments under MultiChoiceChecked, one per
        // satellite number.
        ArrayList<?> checked = (ArrayList<?>) systems.getFragmentManager().findFragmentByTag("dialog").getArguments().getSerializable("MultiChoiceChecked");
        assertTrue(checked.size() > 3);
        for (int i = 0; i < checked.size(); i++) // 1|2|3
            assertEquals("satellite " + (i + 1), i < 3, checked.get(i));
    }

    @Test
    public void aboutLanguageStatusAndRegistration() throws Exception {
        // Put before the page opens, since the page asks the receiver for it when it starts.
        receiver.settings.put("ELECFENCE.ALARM_ENABLE", "ON");
        SettingPageRtkAboutMachine about = start(SettingPageRtkAboutMachine.class);
        final UISwitch alarm = (UISwitch) about.findViewById(R.id.uISwitchIsUseAlarm);
        await("alarm switch shows the receiver's ON", () -> alarm.isChecked());
        // Index 1 of the given list selects GERMAN, which is sent and then shown.
        about.onSingleChoiceSelected(0, 1, new ArrayList<>(Arrays.asList("ENGLISH", "GERMAN")));
        awaitSetting("DEVICE.LANGUAGE", "GERMAN");
        awaitText(about, R.id.textViewSettingAboutMachineSelectLanguContent, "GERMAN");
        // self-check of OEM, UHF and Wi-Fi, ticked among the links the dialog offers (Wi-Fi while
        // the app's link is not the built-in receiver: the Wi-Fi link, as the connect screen stores it)
        com.garnovex.gnss.customs.ConnectionConfig.getInstance(null).setConnectionType(2);
        about.findViewById(R.id.layoutSettingAboutMachineSelfCheck).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<String> links = about.getFragmentManager().findFragmentByTag("MulDialog").getArguments().getStringArrayList("MultiChoiceNames");
        // Index 3 of the offered links is the Wi-Fi entry, since the connection type was set just
        // above.
        assertEquals(LocalizedText.getInstance(about).localizeWorkMode("WIFI"), links.get(3));
        // Ticks at 0, 1 and 3 give OEM, UHF and WIFI, joined with '|' in list order.
        about.onMultiChoiceSelected(1, new ArrayList<>(Arrays.asList(true, true, false, true, false)), links);
        awaitSetting("DEVICE.SELF_CHECK", "OEM|UHF|WIFI");
        about.finish();

        SettingPageRtkAboutMachineStatus status = start(SettingPageRtkAboutMachineStatus.class);
        assertEquals("SN2007A1", ((TextView) status.findViewById(R.id.tvMachineSerialNumber)).getText().toString());
        // After the update the expected texts read 65% and 1.00GB/4.00GB, with 1024 before 4096.
        receiver.setStatus("41.5,65,4096,1024");
        awaitText(status, R.id.textViewAboutMachinePower, "65%");
        awaitText(status, R.id.textViewAboutMachineDisk, "1.00GB/4.00GB");
        status.finish();

        // the receiver checks the code; the stand-in knows none and refuses it
        SettingPageRtkAboutMachineReg reg = start(SettingPageRtkAboutMachineReg.class);
        // Four key presses build the code A1F7 in the input field.
        for (int id : new int[]{R.id.buttonShowA, R.id.buttonShow1, R.id.buttonShowF, R.id.buttonShow7})
            reg.findViewById(id).performClick();
        reg.findViewById(R.id.buttonMachineRegister).performClick();
        awaitText(reg, R.id.autoCompleteTextViewRegisterSn, "A1F7");
        await("refused", new Callable<Boolean>() {
            public Boolean call() {
                return reg.getString(R.string.setting_item_register_false).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused code must never be stored as DEVICE.REGI on the receiver.
        assertFalse(receiver.settings.containsKey("DEVICE.REGI"));

        // online: the licence server (a stand-in) refuses, so no code comes to the field
        reg.findViewById(R.id.buttonMachineOnline).performClick();
        await("online request", () -> licenceServer.received.size() == 1);
        // The online request begins with the receiver's serial followed by '|'.
        assertTrue(licenceServer.received.get(0).startsWith("SN2007A1|"));
        // The sleep lets the refusal arrive; the field must still hold the typed A1F7, so no code
        // came back.
        Thread.sleep(300);
        awaitText(reg, R.id.autoCompleteTextViewRegisterSn, "A1F7");
    }

    /** Job 35: the firmware version check asks the licence server, which refuses: nothing to update. */
    @Test
    public void firmwareCheckIsRefused() throws Exception {
        // A mounted external storage lets a crash report be written, so the check at the end could
        // see one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where a crash report would go
        SettingPageAdvancedActivity page = start(SettingPageAdvancedActivity.class);
        page.findViewById(R.id.LinearLayoutRTKFirmwareDown).performClick();
        await("version request", () -> licenceServer.received.size() == 1);
        // The version request carries the serial, then the cached firmware version from setUp.
        assertTrue(licenceServer.received.get(0).startsWith("SN2007A1|1.10.240101.RTK5|"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // No dialog means no newer firmware was offered after the refusal.
        assertEquals(null, ShadowDialog.getLatestDialog()); // no newer firmware offered
        String[] crashReports = new File(Environment.getExternalStorageDirectory(), "MapStar/Log").list();
        // list() returns null when the log folder was never made, which counts as no reports.
        assertEquals(0, crashReports == null ? 0 : crashReports.length); // and the reply did not crash the app
    }

    /** Firmware upload: an image whose first part already reached the receiver's FTP server is finished from there. */
    @Test
    public void firmwareUploadResumesAPartlySentImage() throws Exception {
        byte[] image = new byte[5000];
        // Each byte is i cut to 8 bits, so the pattern repeats every 256 bytes and an offset error
        // would show up.
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        File home = Files.createTempDirectory("receiverftp").toFile();
        new File(home, "internal").mkdirs();
        // Only the first 2000 of the 5000 bytes are on the server, so the upload has to send the
        // rest.
        Files.write(new File(home, "internal/fw.img").toPath(), Arrays.copyOf(image, 2000));
        File local = new File(Files.createTempDirectory("firmware").toFile(), "fw.img");
        Files.write(local.toPath(), image);
        // the receiver's FTP server (10.1.1.1:21 unless set), a loopback server here
        FtpServer server = FtpTest.startLoopbackServer("anonymous", null, home);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The app reads the receiver's FTP host and port from these preferences, here the
            // loopback server.
            app.getSharedPreferences("Perference", Context.MODE_PRIVATE).edit().putString("Config_ReceiverFtpHost", "127.0.0.1")
                    .putInt("Config_ReceiverFtpPort", FtpTest.portOf(server)).commit();
            // the phone is on the receiver's own Wi-Fi (its name ends with the serial number's last four)
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            // RTK07A1 ends with 07A1, the last four characters of SN2007A1, so the phone counts as
            // on the receiver's Wi-Fi.
            shadowOf(wifi).setSSID("RTK07A1");
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

            SettingPageAdvancedActivity page = start(SettingPageAdvancedActivity.class);
            page.findViewById(R.id.LinearLayoutRTKFirmwareUpdate).performClick();
            Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
            // Answers the file picker with the local image's path under the filePathName extra.
            shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePathName", local.getPath()));
            final String uploaded = page.getString(R.string.setting_rtk_firmware_update_tips6);
            await("uploaded", () -> uploaded.equals(ShadowToast.getTextOfLatestToast()));
            // The remote file must equal the whole image: the 2000 bytes already there plus the
            // 3000 sent after them.
            assertArrayEquals(image, Files.readAllBytes(new File(home, "internal/fw.img").toPath()));
        } finally {
            // Stopped in finally so a failed assertion does not leave the port open for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void levelBubbleCalibration() throws Exception {
        SettingItemPageLevelBubbleAdjustActivity page = start(SettingItemPageLevelBubbleAdjustActivity.class);
        page.findViewById(R.id.btnStartAdjust).performClick();
        // Starting the calibration sends SENSOR.ACC START; the progress reports are injected only
        // after it.
        awaitSetting("SENSOR.ACC", "START");
        // The first figure of the SCP sentence is the level-bubble progress, here 40.
        awaitProgress(page, "$PSIC,SCP,40,0,0", 40);
        // A report of 100 finishes the calibration, and the status text then shows the success
        // string.
        receiver.inject(GnssReceiverStandIn.withChecksum("$PSIC,SCP,100,0,0"));
        awaitText(page, R.id.tvSensorAdjustStatus, page.getString(R.string.SettingItemPageLevelBubbleAdjustSuccess));

        SettingItemPageMagneticAdjustActivity magnetic = start(SettingItemPageMagneticAdjustActivity.class);
        magnetic.findViewById(R.id.btnStartAdjust).performClick();
        awaitSetting("SENSOR.MAG", "START");
        awaitProgress(magnetic, "$PSIC,SCP,0,30,0", 30); // the magnetometer's progress is the column
    }

    /** The receiver reports calibration progress: the bar and the status text show it. */
    private void awaitProgress(final Activity page, String report, final int percent) throws Exception {
        // withChecksum adds the NMEA checksum, so the parser accepts the injected line as coming
        // from the receiver.
        receiver.inject(GnssReceiverStandIn.withChecksum(report));
        await("progress " + percent, () -> ((ProgressBar) page.findViewById(R.id.pbAdjust)).getProgress() == percent);
        String status = ((TextView) page.findViewById(R.id.tvSensorAdjustStatus)).getText().toString();
        // The status text must carry the same number as the bar, such as 40 or 30.
        assertTrue(status, status.contains(String.valueOf(percent)));
    }
}
