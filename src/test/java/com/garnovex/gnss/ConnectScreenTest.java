/*
 * Drives the connect screen through each link type picked from its link-type list, then presses
 * connect and waits until the device manager reports a fix at the expected position and the status
 * label reads connected. Each test gets a receiver from GnssTestSupport, whose setup rebuilds the
 * shared singletons first, and a screen built after that; tearDown drops the link and then stops
 * the receiver. The receiver is reached over a pair of plain files, a loopback TCP port or
 * Robolectric's Bluetooth shadows, while the demo link and the phone GPS link make their own
 * positions. Pickers are handled by capturing the intent the screen starts and handing a result
 * intent back to the screen.
 */
package com.garnovex.gnss;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.AppStartTest;
import com.garnovex.mappingstar.EGStarMainActivity;
import com.garnovex.southgnssserver.R;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connect screen of the main page (BlueManagerActivity) with each kind of link: demo (job
 * 23), phone GPS (21), serial port (20), Wi-Fi picker (19), Bluetooth picker (18), cloud relay (22).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {
    private GnssReceiverStandIn receiver;
    private BlueManagerActivity screen;

    @Before
    public void setUp() {
        // receiver() resets the TopDeviceManager and ConnectionConfig singletons, so the screen
        // built below starts against the fresh instances.
        receiver = GnssTestSupport.receiver();
        // a project is open in the app, so reference stations have their table
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SurveyDataManager.getInstance(RuntimeEnvironment.getApplication())
                .openDatabase(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "connect");
        // setup() takes the activity through create, start and resume, so its views exist for the
        // findViewById calls in the tests.
        screen = Robolectric.buildActivity(BlueManagerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Drops any link a test left open before the receiver stops.
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    /**
     * Picks entry index of the link-type list as if it were chosen in its dialog; the tests use 0
     * phone GPS, 1 Bluetooth, 2 Wi-Fi, 3 serial port, 4 cloud relay and 5 demo.
     */
    private void chooseLink(int index) {
        screen.onSingleChoiceSelected(0, index, new ArrayList<String>());
    }

    /**
     * The wait ends only when all three hold at once: the tracker has a valid fix, the manager's
     * latitude is within 1e-4 of lat, and the status label shows the connected text; lat is 23.125
     * for the receiver and 23.0 for the demo.
     */
    private void connectAndAwaitFix(final double lat) throws Exception {
        screen.findViewById(R.id.buttonConnect).performClick();
        await("fix", new Callable<Boolean>() {
            public Boolean call() {
                return LocationTracker.getInstance().isFixValid()
                        && Math.abs(TopDeviceManager.getInstance(null).getLatitude() - lat) < 1e-4
                        && screen.getString(R.string.connect_state_connected).equals(
                        ((TextView) screen.findViewById(R.id.textViewConnectStatus)).getText().toString());
            }
        });
    }

    @Test
    public void demoReceiver() throws Exception {
        // Index 5 is the demo link; its type name shows in the label before any connection is
        // made.
        chooseLink(5);
        assertEquals(screen.getString(R.string.main_page_connection_type_demo),
                ((TextView) screen.findViewById(R.id.textViewConnectLinkerTypeContent)).getText().toString());
        // The demo makes its own position, 23.0 N 114.0 E, so the receiver is never linked in this
        // test.
        connectAndAwaitFix(23.0);
        assertEquals(114.0, TopDeviceManager.getInstance(null).getLongitude(), 1e-4);
        screen.findViewById(R.id.buttonDisConnect).performClick();
        // The disconnect button leaves the commander status at FAIL.
        assertEquals(ConnectListener.CommanderStatus.FAIL, TopDeviceManager.getInstance(null).getCommanderStatus());
        // the demo ends its pass, reports the link down once more and stops
        await("demo stopped", new Callable<Boolean>() {
            public Boolean call() {
                // Scans the stack of every live thread; the wait ends only when no frame anywhere
                // belongs to the demo's SimulateThread.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
                    for (StackTraceElement e : stack)
                        if (e.getClassName().endsWith("DemoTopDevice$SimulateThread"))
                            return false;
                return true;
            }
        });
    }

    @Test
    public void phoneGps() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and fine location granted in the shadows before link 0
        // connects, so the phone link can use the LocationManager.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chooseLink(0);
        screen.findViewById(R.id.buttonConnect).performClick();
        // 3000.0000000,N is degrees and minutes, 30 degrees 0 minutes, so the latitude becomes
        // 30.0; the GGA quality field 1 is the fix status asserted at the end.
        shadowOf(lm).simulateNmeaMessage(GnssReceiverStandIn.withChecksum(
                "$GPGGA,101500.00,3000.0000000,N,10400.0000000,E,1,08,1.2,500.0,M,-30.0,M,,"), 0);
        shadowOf(lm).simulateNmeaMessage(GnssReceiverStandIn.withChecksum( // its date
                "$GPRMC,101500.00,A,3000.0000000,N,10400.0000000,E,0.0,0.0,161226,,,A"), 0);
        await("phone fix", new Callable<Boolean>() {
            public Boolean call() {
                // The tight 1e-9 tolerance works because 30.0 comes straight from the injected
                // GGA, not from the receiver's 23.125.
                return Math.abs(TopDeviceManager.getInstance(null).getLatitude() - 30.0) < 1e-9;
            }
        });
        assertEquals(1, LocationTracker.getInstance().getFixStatus());
    }

    @Test
    public void serialPort() throws Exception {
        // The serial device is a plain file pair: the receiver writes into dev/ttyGNSS and reads
        // what the app writes into dev/ttyGNSS.tx.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "serial");
        File device = new File(root, "dev/ttyGNSS");
        device.getParentFile().mkdirs();
        File transmit = new File(device.getPath() + ".tx");
        // Both files must exist before the streams below open them; FileInputStream throws
        // FileNotFoundException for a missing file.
        device.createNewFile();
        transmit.createNewFile();
        // The android_serialport_api.root property carries the files/serial tree as the root for
        // the serial port.
        System.setProperty("android_serialport_api.root", root.getPath());
        // Append mode keeps earlier bytes in the device file as the receiver keeps writing.
        receiver.serve(new FileInputStream(transmit), new FileOutputStream(device, true));
        chooseLink(3);
        // Confirms the serial dialog with port name ttyGNSS at 115200 baud; the config keeps them
        // as name:baud, as the next line checks.
        screen.onSerialConfigConfirmed(2, "ttyGNSS", 115200);
        assertEquals("ttyGNSS:115200", ConnectionConfig.getInstance(null).getDeviceAddress());
        connectAndAwaitFix(23.125);
        // the serial link starts the receiver with its power-up frame (written apart from the fix coming in)
        await("power-up frame", () -> receiver.received.toString("ISO-8859-1").contains("power_up"));
    }

    /** The search finds the stand-in by its broadcast reply; a typed ip:port is listed beside it. */
    @Test
    public void wifiPicker() throws Exception {
        // serveTcp opens a loopback TCP port, and answerSearch makes the receiver answer the
        // broadcast search with that port.
        int port = receiver.serveTcp();
        receiver.answerSearch(port);
        // The broadcast address is written straight into the Perference preferences file; the next
        // assertion shows ConnectionConfig reads it from there.
        RuntimeEnvironment.getApplication().getSharedPreferences("Perference", Context.MODE_PRIVATE).edit()
                .putString("Config_BroadcastAddress", "127.0.0.1").commit();
        assertEquals("127.0.0.1", ConnectionConfig.getInstance(null).getBroadcastAddress());
        // The reply port must be usable before the picker starts its search.
        awaitSearchReplyPort();
        chooseLink(2);
        screen.findViewById(R.id.layoutConnectDevice).performClick();
        // Tapping the device row starts the picker; its intent is captured here and the picker
        // activity is built from it.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(WifiSearchConnectActivity.class.getName(), picker.getComponent().getClassName());
        WifiSearchConnectActivity wifi = Robolectric.buildActivity(WifiSearchConnectActivity.class, picker).setup().get();
        wifi.findViewById(R.id.layoutSearchWifi).performClick();
        final ListView list = (ListView) wifi.findViewById(R.id.listViewWifi);
        // The search lists the receiver by its serial number SN2007A1, which
        // GnssTestSupport.receiver put into its settings.
        await("stand-in found", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1 && "SN2007A1".equals(list.getAdapter().getItem(0));
            }
        });
        wifi.onIpPortConfirmed(5, "127.0.0.1", port);
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not fixed, so the row holding SN2007A1 is looked up and clicked wherever it
        // is.
        for (int i = 0; i < 2; i++)
            if (list.getAdapter().getItem(i).equals("SN2007A1"))
                wifi.onItemClick(list, null, i, 0);
        // The picker's result intent goes back to the screen as its activity result, which stores
        // SN2007A1 as the device address.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, shadowOf(wifi).getResultIntent());
        assertEquals("SN2007A1", ConnectionConfig.getInstance(null).getDeviceAddress());
        connectAndAwaitFix(23.125);
    }

    /**
     * Search replies come to the fixed UDP port 52158, which the first Wi-Fi link of a JVM holds
     * for good: wait until this JVM holds it or it is free (another test JVM may hold it).
     */
    private static void awaitSearchReplyPort() throws Exception {
        // Waits up to 180 s, trying again every 200 ms.
        long end = System.currentTimeMillis() + 180000;
        while (System.currentTimeMillis() < end) {
            // Arrays.toString lists frames from the innermost outward, so the pattern matches a
            // thread blocked in DatagramSocket.receive called from UdpBroadcaster.listen, meaning
            // this JVM already listens on the port.
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
                if (stack.length > 0 && java.util.Arrays.toString(stack).matches(".*DatagramSocket.receive.*UdpBroadcaster.listen.*"))
                    return;
            try {
                // Binding and closing at once succeeds only when no socket holds the port.
                new DatagramSocket(52158).close();
                return;
            } catch (SocketException busy) {
                Thread.sleep(200);
            }
        }
        throw new AssertionError("UDP 52158 stayed busy");
    }

    /** The first start after install: the main screen has chosen the Bluetooth link, the picked receiver is kept. */
    @Test
    public void bluetoothPicker() throws Exception {
        // Starts the main activity; its device page button starts the connect screen, and that
        // intent builds a new screen that replaces the one from setUp.
        EGStarMainActivity main = AppStartTest.startApp();
        main.onButtonClick(1, 0); // the device page's connect button
        screen = Robolectric.buildActivity(BlueManagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        chooseLink(1); // Bluetooth is already chosen
        screen.findViewById(R.id.layoutConnectDevice).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(BlueSearchConnectActivity.class.getName(), picker.getComponent().getClassName());
        // The result carries a name and an address; the screen stores them as name|address, the
        // same form connectBluetooth sends.
        Intent chosen = new Intent().putExtra(AppUtils.bluetoothSelectNameKey, "Receiver")
                .putExtra(AppUtils.bluetoothSelectAddressKey, GnssTestSupport.BT_ADDRESS);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, chosen);
        assertEquals("Receiver|" + GnssTestSupport.BT_ADDRESS, ConnectionConfig.getInstance(null).getDeviceAddress());
        // connectBluetooth connects the manager on link 1 through Robolectric's RFCOMM socket
        // shadow, whose streams are given to the receiver.
        GnssTestSupport.connectBluetooth(receiver);
        await("fix", new Callable<Boolean>() {
            public Boolean call() {
                return LocationTracker.getInstance().isFixValid();
            }
        });
    }

    /** A phone without Bluetooth: the picker opens with an empty list, a search finds nothing, and it closes. */
    @Test
    public void bluetoothPickerWithoutAdapter() {
        // Bluetooth support is switched off before the picker is built, so it starts without an
        // adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<BlueSearchConnectActivity> picker = Robolectric.buildActivity(BlueSearchConnectActivity.class).setup();
        picker.get().findViewById(R.id.buttonBlueSearch).performClick();
        // With no adapter the search adds no rows.
        assertEquals(0, ((ListView) picker.get().findViewById(R.id.listViewBlueSearchEqui)).getAdapter().getCount());
        picker.get().findViewById(R.id.buttonBlueStopSearch).performClick();
        // Destroying the picker runs its teardown with no adapter as well.
        picker.destroy();
    }

    @Test
    public void cloudRelay() throws Exception {
        // The cloud relay address points at the receiver's loopback TCP port, so the receiver
        // records whatever the relay client sends.
        int port = receiver.serveTcp();
        ConnectionConfig config = ConnectionConfig.getInstance(null);
        config.setCloudAddress("127.0.0.1", port);
        // User name, password and token; the registration line awaited at the end carries the
        // token and user name but not the password.
        config.setLoginInfo("surveyor", "pw", "tok123");
        chooseLink(4);
        // The picker result names device DEV-0042 under the Wi-Fi item key.
        Intent chosen = new Intent().putExtra(AppUtils.wifiSelectItemKey, "DEV-0042");
        screen.findViewById(R.id.layoutConnectDevice).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudServiceDeviceConnectActivity.class.getName(), picker.getComponent().getClassName());
        // Passing the result back stores the chosen device before connect is pressed.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, chosen);
        connectAndAwaitFix(23.125);
        // the relay learns which receiver and whose login first (written apart from the fix coming in)
        await("registration line", () -> receiver.received.toString("ISO-8859-1").contains(
                "{\"identify_code\":\"DEV-0042\",\"token\":\"tok123\",\"user_name\":\"surveyor\"}"));
    }
}
