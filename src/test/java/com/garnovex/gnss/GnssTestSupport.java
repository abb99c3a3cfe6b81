package com.garnovex.gnss;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.register.RegisterClient2;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnss.topdevice.WifiDataLinker;
import com.garnovex.standin.GnssReceiverStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Starts the stand-in receiver on loopback and links TopDeviceManager to it over Wi-Fi/TCP. */
public final class GnssTestSupport {
    private GnssTestSupport() {
    }

    /** Polls cond (running the main looper in between) for up to 8 s. */
    public static void await(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.call())
                return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    /** The singletons the main screen creates at start-up with its context. */
    public static void appStart() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        ConnectionConfig.getInstance(RuntimeEnvironment.getApplication());
        RegisterClient2.getInstance(RuntimeEnvironment.getApplication());
        LocationTracker.getInstance();
        TopDeviceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static GnssReceiverStandIn receiver() {
        appStart();
        GnssReceiverStandIn r = new GnssReceiverStandIn(23.125, 113.375, 42.5, 100, 30000);
        r.settings.put("DEVICE.INFO.SN", "SN2007A1");
        r.settings.put("DEVICE.CUR_SYSMODE", "ROVER");
        r.settings.put("DEVICE.CUR_DATALINK", "UHF");
        r.settings.put("DEVICE.AVAILABLE_DATALINK", "UHF|CELLULAR_NET|WIFI|BLUETOOTH");
        r.settings.put("UHF.CHANNEL", "7");
        return r;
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
        await("connection", new Callable<Boolean>() {
            public Boolean call() {
                return manager.getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS
                        && !DeviceConfigManager.getInstance().getSysMode().isEmpty();
            }
        });
        return manager;
    }
}
