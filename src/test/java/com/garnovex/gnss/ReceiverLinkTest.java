package com.garnovex.gnss;

import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;

/**
 * Job 19 (receiver over Wi-Fi/TCP) and the position pipeline every field job rests on: bytes from
 * the link, the parser, TopDeviceManager, LocationTracker; and job 18 (Bluetooth) with its drop
 * and reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLinkTest {
    private GnssReceiverStandIn receiver;

    @Before
    public void setUp() {
        receiver = GnssTestSupport.receiver();
    }

    @After
    public void tearDown() {
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    @Test
    public void wifiPositionReachesTracker() throws Exception {
        final TopDeviceManager manager = GnssTestSupport.connectWifi(receiver);
        // one whole epoch: the BeiDou GSV lines and the SIC answers arrive after the first fix
        await("fix", new Callable<Boolean>() {
            public Boolean call() {
                return LocationTracker.getInstance().isFixValid() && manager.getSatellitesInView() == 12
                        && LocationTracker.getInstance().getUsedSatellites() == 10
                        && DeviceConfigManager.getInstance().getUhfChannel() == 7
                        && DeviceConfigManager.getInstance().getSerialNumber().equals("SN2007A1")
                        // the receiver was set up over SIC on connect (a pool thread writes the command)
                        && receiver.commands.contains("#SIC,,SET,DEVICE.SIC_VERSION,SIC_2.0");
            }
        });
        assertEquals(23.125, manager.getLatitude(), 1e-9);
        assertEquals(113.375, manager.getLongitude(), 1e-9);
        assertEquals(42.5, manager.getAltitude(), 1e-6);
        assertEquals(4, LocationTracker.getInstance().getFixStatus());
        assertEquals(1, LocationTracker.getInstance().getDiffAge());
        // 8 GPS + 4 BeiDou listed, 7 + 3 of them in the GSA solution lists
        assertEquals(12, manager.getSatellitesInView());
        assertEquals(10, LocationTracker.getInstance().getUsedSatellites());
        assertEquals("G7+C3", LocationTracker.getInstance().buildSatelliteLabel());
        // the answers to its start-up queries are cached
        assertEquals("SN2007A1", DeviceConfigManager.getInstance().getSerialNumber());
        assertEquals(7, DeviceConfigManager.getInstance().getUhfChannel());

        receiver.moveTo(23.126, 113.375, 42.5);
        await("moved fix", new Callable<Boolean>() {
            public Boolean call() {
                return Math.abs(manager.getLatitude() - 23.126) < 1e-9;
            }
        });
    }

    /** Job 18: the Bluetooth link, a receiver that goes away, and connecting again. */
    @Test
    public void bluetoothDropAndReconnect() throws Exception {
        final TopDeviceManager manager = GnssTestSupport.connectBluetooth(receiver);
        await("receiver settings", new Callable<Boolean>() {
            public Boolean call() {
                return DeviceConfigManager.getInstance().getSerialNumber().equals("SN2007A1");
            }
        });
        receiver.stop();
        await("disconnect", new Callable<Boolean>() {
            public Boolean call() {
                // the cached receiver settings go with the link (cleared just after the status)
                return manager.getCommanderStatus() == ConnectListener.CommanderStatus.FAIL
                        && DeviceConfigManager.getInstance().getSerialNumber().isEmpty();
            }
        });
        // the receiver is back in range
        receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectBluetooth(receiver);
        await("receiver settings", new Callable<Boolean>() {
            public Boolean call() {
                return DeviceConfigManager.getInstance().getSerialNumber().equals("SN2007A1");
            }
        });
    }
}
