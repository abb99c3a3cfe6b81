/*
 * Drives DeviceConfigManager against a receiver reached over Wi-Fi and checks the outcomes on
 * three channels: events posted on the default EventBus, SicListener callbacks recorded as
 * key/result/value strings, and the receiver's own settings map. setUp seeds two settings before
 * connecting so later queries have answers, then subscribes the test and installs the listener.
 * tearDown unsubscribes, disconnects and stops the receiver. Replies arrive off the test thread,
 * so both records are synchronized lists and checks poll through await instead of reading once.
 */
package com.garnovex.gnss;

import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.AnalogEvents;
import com.garnovex.gnss.event.GpsEvents;
import com.garnovex.gnss.event.ListEvents;
import com.garnovex.gnss.event.PositionEvents;
import com.garnovex.gnss.event.SensorEvents;
import com.garnovex.gnss.event.TextEvents2;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The receiver's SIC protocol as DeviceConfigManager speaks it: each command's reply, the
 * listener codes the settings pages switch on, failed replies, and the $PSIC reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SicProtocolTest {
    /**
     * Created fresh for each test in setUp; its settings map is what queries read and where
     * accepted settings land.
     */
    private GnssReceiverStandIn receiver;
    /**
     * Every EventBus event the test receives, in arrival order, so the newest event of a type is
     * found by scanning from the end.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    private final List<String> sic = Collections.synchronizedList(new ArrayList<String>());

    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        receiver = GnssTestSupport.receiver();
        // Seeded before connecting: the ALARM_ENABLE query in the first test expects ON, and
        // queryUhfChannel(20) expects this 20|463.1250 entry back.
        receiver.settings.put("ELECFENCE.ALARM_ENABLE", "ON");
        receiver.settings.put("UHF.CH_FREQUENCY", "20|463.1250");
        GnssTestSupport.connectWifi(receiver);
        EventBus.getDefault().register(this);
        DeviceConfigManager.getInstance().setListener(new DeviceConfigManager.SicListener() {
            public void onSicUpdate(String key, int result, String value) {
                sic.add(key + "/" + result + "/" + value);
            }
        });
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    /**
     * Returns the newest event of the type once one exists, so an older event of that type from an
     * earlier step satisfies the wait at once and callers must check fields such as getEnabled.
     */
    private <T> T awaitEvent(final Class<T> type) throws Exception {
        await(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return last(type) != null;
            }
        });
        return last(type);
    }

    private <T> T last(Class<T> type) {
        // Locks the list for the whole scan, because Collections.synchronizedList guards only
        // single calls and the bus may add during iteration.
        synchronized (events) {
            for (int i = events.size() - 1; i >= 0; i--)
                if (type.isInstance(events.get(i)))
                    return type.cast(events.get(i));
        }
        return null;
    }

    private void awaitSic(final String entry) throws Exception {
        await(entry, new Callable<Boolean>() {
            public Boolean call() {
                return sic.contains(entry);
            }
        });
    }

    @Test
    public void settingsGoOutAndRepliesComeBack() throws Exception {
        DeviceConfigManager dcm = DeviceConfigManager.getInstance();
        // Setting 15 shows up as a CountFlag carrying 15, an enabled IntValue, GNSS.CUTANGLE of 15
        // on the receiver, the cached getter and a listener entry with result 0.
        dcm.setCutAngle(15);
        SensorEvents.CountFlag cut = awaitEvent(SensorEvents.CountFlag.class);
        assertTrue(cut.getEnabled());
        assertEquals(15, cut.getCount());
        assertTrue(awaitEvent(AnalogEvents.IntValue.class).getEnabled());
        assertEquals("15", receiver.settings.get("GNSS.CUTANGLE"));
        assertEquals(15, dcm.getCutAngle());
        awaitSic("GNSS.CUTANGLE/0/15");

        // a query of an ordinary key reaches the listener as GET.<key>
        TopDeviceManager.getInstance(null).sendText("#SIC,,GET,ELECFENCE.ALARM_ENABLE\r\n");
        awaitSic("GET.ELECFENCE.ALARM_ENABLE/0/ON");
        // UHF frequency keys: 0 carries the queried value, 10 a setting that took
        dcm.queryUhfChannel(20);
        awaitSic("UHF.CH_FREQUENCY/0/20|463.1250");
        dcm.setUhfChFrequency("20|463.5000");
        awaitSic("UHF.CH_FREQUENCY/10/20|463.5000");

        // the NTRIP work parameters travel as one value and are read back field by field
        dcm.setNtripWorkPara("NTRIP", "127.0.0.1", 2101, "user", "pw", "RTCM32");
        // Port 2101 is the third of the six fields, in the NTRIP|host|port|user|pw|extra order
        // checked below; once it reads back, the last field RTCM32 is checked too.
        await("work parameters", new Callable<Boolean>() {
            public Boolean call() {
                return DeviceConfigManager.getInstance().getNtripPort() == 2101;
            }
        });
        assertEquals("RTCM32", dcm.getNtripExtra());
        assertEquals("NTRIP|127.0.0.1|2101|user|pw|RTCM32", receiver.settings.get("NETWORK.NTRIP.WORKPARA"));
    }

    @Test
    public void failedRepliesAndBrokenLines() throws Exception {
        DeviceConfigManager dcm = DeviceConfigManager.getInstance();
        // Method 1 and height 1.8 are confirmed by an enabled Ratio before the refusal is
        // injected, so the failure has a known value to keep.
        dcm.setAntennaMeasurement(1, 1.8);
        assertTrue(awaitEvent(SensorEvents.Ratio.class).getEnabled());
        // a refused setting keeps the cached value and reports failure
        receiver.inject(GnssReceiverStandIn.withChecksum("@SIC,,SET,ANTENNA.MEASUREMENT.HEIGHT,FAIL"));
        await("failure", new Callable<Boolean>() {
            public Boolean call() {
                SensorEvents.Ratio r = last(SensorEvents.Ratio.class);
                // the method's own reply may come after the height's (each command has its pool thread)
                return !r.getEnabled() && DeviceConfigManager.getInstance().getMeasureMethod() == 1;
            }
        });
        assertEquals(1.8, dcm.getAntennaHeight(), 1e-9);
        // a query the receiver cannot answer
        dcm.queryCloudSettings();
        awaitSic("GET.CLOUD.FM_ADDR/1/");
        // a reply with a wrong checksum or cut short never arrives
        receiver.inject("@SIC,,GET,DEVICE.INFO.SN,OK,FORGED*00\r\n@SIC,,GET,DEVICE.INFO.");
        // A well-formed reply injected after the broken ones; once its PID is read, the earlier
        // lines have had their chance to be handled.
        receiver.inject(GnssReceiverStandIn.withChecksum("@SIC,,GET,DEVICE.INFO.PID,OK,P17"));
        await("pid", new Callable<Boolean>() {
            public Boolean call() {
                return DeviceConfigManager.getInstance().getProductId().equals("P17");
            }
        });
        // The serial number is not the FORGED value, so the line with the bad checksum was
        // dropped.
        assertEquals("SN2007A1", dcm.getSerialNumber());
    }

    @Test
    public void receiverReports() throws Exception {
        // status: temperature, battery %, disk total MB, disk free MB
        receiver.inject(GnssReceiverStandIn.withChecksum("$PSIC,STA,36.5,80,8192,2048"));
        // The four status fields come back through the latitude, satellite, longitude and altitude
        // getters, in that order.
        GpsEvents.MachineStatusEvent status = awaitEvent(GpsEvents.MachineStatusEvent.class);
        assertEquals(36.5, status.getLatitude(), 1e-9);
        assertEquals(80, status.getSatellites());
        assertEquals(8192, status.getLongitude(), 1e-9);
        assertEquals(2048, status.getAltitude(), 1e-9);
        // data link status: cellular code 4 at the third slot means connected
        receiver.inject(GnssReceiverStandIn.withChecksum("$PSIC,DAL,2,3,4"));
        // The DAL fields arrive as a list without the DAL tag, so index 2 holds the third value.
        assertEquals("4", awaitEvent(ListEvents.Items.class).items[2]);
        assertTrue(DeviceConfigManager.getInstance().isNtripConnected());
        receiver.inject(GnssReceiverStandIn.withChecksum("$PSIC,SCP,40,10,1"));
        assertEquals(40, awaitEvent(PositionEvents.GridCellEvent.class).row);
        receiver.inject(GnssReceiverStandIn.withChecksum("$PSIC,SMC,1,2,3,4,5,6,7,8,9,10,11,12,50"));
        // An SMC report is not split into fields: the whole sentence, from $PSIC to the last
        // field, is posted as message text.
        assertEquals("$PSIC,SMC,1,2,3,4,5,6,7,8,9,10,11,12,50", awaitEvent(TextEvents2.MessageEvent.class).getText());
    }
}
