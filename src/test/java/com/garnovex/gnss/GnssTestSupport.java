package com.garnovex.gnss;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.location.LocationTracker;
import com.garnovex.register.RegisterClient2;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnss.topdevice.WifiDataLinker;
import com.garnovex.standin.GnssReceiverStandIn;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

/** Starts the stand-in receiver on loopback and links TopDeviceManager to it over Wi-Fi/TCP. */
public final class GnssTestSupport {
    private GnssTestSupport() {
    }

    /** Polls cond (running the main looper in between) for up to 20 s. */
    public static void await(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.call())
                return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /**
     * The singletons the main screen creates at start-up with its context. TopDeviceManager and
     * ConnectionConfig keep the context of their first caller, so they are made anew for each
     * test's application (whose settings are its own).
     */
    public static void appStart() {
        try {
            Field instance = TopDeviceManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            instance = ConnectionConfig.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // An event an earlier test posted to the main thread but never ran leaves EventBus's
            // main-thread poster marked busy, since Robolectric drops the message; unmark it.
            Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Object poster = posterField.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.set(poster, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        ConnectionConfig.getInstance(RuntimeEnvironment.getApplication());
        RegisterClient2.getInstance(RuntimeEnvironment.getApplication());
        LocationTracker.getInstance();
        TopDeviceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static GnssReceiverStandIn receiver() {
        return receiver(100);
    }

    /** A receiver at 23.125 N 113.375 E, 42.5 m, sending an epoch every intervalMs. */
    public static GnssReceiverStandIn receiver(long intervalMs) {
        appStart();
        GnssReceiverStandIn r = new GnssReceiverStandIn(23.125, 113.375, 42.5, intervalMs, 60000);
        r.settings.put("DEVICE.INFO.SN", "SN2007A1");
        r.settings.put("DEVICE.CUR_SYSMODE", "ROVER");
        r.settings.put("DEVICE.CUR_DATALINK", "UHF");
        r.settings.put("DEVICE.AVAILABLE_DATALINK", "UHF|CELLULAR_NET|WIFI|BLUETOOTH");
        r.settings.put("UHF.CHANNEL", "7");
        return r;
    }

    public static final String BT_ADDRESS = "00:11:22:33:44:55";

    /**
     * Connects the Bluetooth link to the receiver through Robolectric's Bluetooth shadows: the
     * RFCOMM socket's streams are handed to the stand-in.
     */
    public static TopDeviceManager connectBluetooth(GnssReceiverStandIn receiver) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowBluetoothDevice.reset(); // a fresh RFCOMM socket
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT_ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        receiver.serve(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        final TopDeviceManager manager = TopDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        manager.getSupportedLinkers();
        manager.connectLinkerByIndex(1);
        assertTrue(manager.sendString("Receiver|" + BT_ADDRESS));
        manager.setDeviceType(DeviceType.values()[ConnectionConfig.getInstance(null).getDeviceType()]);
        manager.connect();
        await("bluetooth connection", new Callable<Boolean>() {
            public Boolean call() {
                return manager.getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS;
            }
        });
        return manager;
    }

    /** Connects the Wi-Fi link to the receiver (127.0.0.1, never the receiver's own 10.1.1.1). */
    public static TopDeviceManager connectWifi(GnssReceiverStandIn receiver) throws Exception {
        int port = receiver.serveTcp();
        final TopDeviceManager manager = TopDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        manager.getSupportedLinkers();
        manager.disconnect(true);
        manager.connectLinkerByIndex(2);
        // as a typed "ip:port" entry of the Wi-Fi picker
        assertTrue(WifiDataLinker.addDevice("127.0.0.1:" + port));
        assertTrue(manager.sendString("127.0.0.1:" + port));
        manager.connect();
        // a pool thread writes each start-up query, so the answers come in any order: wait for
        // each value receiver() gave the stand-in
        await("connection", new Callable<Boolean>() {
            public Boolean call() {
                DeviceConfigManager config = DeviceConfigManager.getInstance();
                return manager.getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS
                        && config.getUhfChannel() == 7 && config.getSerialNumber().equals("SN2007A1")
                        && config.getSysMode().equals("ROVER") && config.getDataLink().equals("UHF")
                        && config.getDataLinkList().size() == 4;
            }
        });
        return manager;
    }
}
