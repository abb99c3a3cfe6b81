/*
 * Checks how parsed receiver sentences reach the device manager, the location tracker and the
 * survey database. Each test links a receiver that sends one epoch a minute over Wi-Fi, then
 * pushes hand-written sentences with send. send appends a $PSIC,STA report whose first field is a
 * fresh marker and waits until that value comes back through the MachineStatusEvent handler. The
 * link delivers bytes in order, so once the marker is seen every sentence before it has been
 * parsed, and the assertions after send see its effect.
 */
package com.garnovex.gnss;

import android.content.Intent;
import android.os.Environment;

import com.garnovex.database.BaseStationItem;
import com.garnovex.gnss.event.GpsEvents;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssLocationData;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.garnovex.gnss.GnssTestSupport.await;
import static com.garnovex.standin.GnssReceiverStandIn.withChecksum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sentences the receiver parser reads, fed through the Wi-Fi link: RMC, GST and GGA make one
 * fix; a wrong checksum and a sentence cut short are dropped; $PSIC,BSI tracks the reference
 * station (jobs 41 and 95: the base-station table and its broadcasts).
 */
@RunWith(RobolectricTestRunner.class)
public class GnssSentencesTest {
    private GnssReceiverStandIn receiver;
    private TopDeviceManager manager;
    /**
     * Written on the EventBus posting thread and read by the polling test thread, hence volatile.
     */
    private volatile double marker;

    /**
     * This EventBus delivers to public methods named onEvent, chosen by parameter type, once the
     * object is registered.
     */
    public void onEvent(GpsEvents.MachineStatusEvent e) {
        marker = e.getLatitude();
    }

    @Before
    public void setUp() throws Exception {
        receiver = GnssTestSupport.receiver(60000); // one epoch only; the test sends the rest
        manager = GnssTestSupport.connectWifi(receiver);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered first so no event reaches the handler while the link shuts down.
        EventBus.getDefault().unregister(this);
        manager.disconnect(true);
        receiver.stop();
    }

    /** Sends text, then a status report, and waits until that report is through the parser. */
    private void send(String text, final double mark) throws Exception {
        // mark is printed as a double, such as 1.0; the marks start at 1, so the default 0.0 never
        // matches, and each call in a test needs a new mark or the await would pass at once on the
        // old value.
        receiver.inject(text + withChecksum("$PSIC,STA," + mark + ",50,100,50"));
        await("marker " + mark, new Callable<Boolean>() {
            public Boolean call() {
                return marker == mark;
            }
        });
    }

    @Test
    public void sentencesMakeOneFixAndDamagedOnesAreDropped() throws Exception {
        // Carries a fixed *00 checksum and is dropped; the latitude stays at the receiver's
        // 23.125, as asserted two lines below.
        send("$GNGGA,093014.00,3000.00000000,N,12000.00000000,E,4,12,0.6,10.0,M,0.0,M,1,0001*00\r\n", 1);
        // Cut off mid-field with no checksum or line end, so the STA report follows it directly
        // and must still be found.
        send("$GNGGA,093014.00,3000.00000000,N,120", 2);
        assertEquals(23.125, manager.getLatitude(), 1e-9);

        // RMC gives speed 19.4384 knots, 10.0 m/s at 0.514444 m/s per knot, course 90 and the
        // date; GST gives latitude and longitude errors 0.03 and 0.04 and height error 0.06; GGA
        // gives the position, quality 5, HDOP 0.80 and differential age 2.
        send(withChecksum("$GNRMC,093015.00,A,3100.00000000,N,12030.00000000,E,19.4384,90.0,150324,,,D,V")
                + withChecksum("$GNGST,093015.00,1.0,0.02,0.01,0.0,0.0300,0.0400,0.0600")
                + withChecksum("$GNGGA,093015.00,3100.00000000,S,12030.00000000,W,5,09,0.80,12.0000,M,3.000,M,2,0001"), 3);
        // The GGA hemispheres S and W win over the RMC's N and E: 3100.0 S is -31.0 and 12030.0 W
        // is -(120 + 30/60) = -120.5.
        assertEquals(-31.0, manager.getLatitude(), 1e-9);
        assertEquals(-120.5, manager.getLongitude(), 1e-9);
        // Altitude 12.0 plus geoid separation 3.0 gives 15.0.
        assertEquals(15.0, manager.getAltitude(), 1e-6);
        assertEquals(5, LocationTracker.getInstance().getFixStatus());
        assertEquals(2, LocationTracker.getInstance().getDiffAge());
        assertEquals(10.0, manager.getSpeed(), 1e-3);
        assertEquals(90.0, manager.getBearing(), 1e-6);
        GnssLocationData fix = manager.getLastLocationData();
        // Hrms is the root of 0.03 squared plus 0.04 squared, 0.05; Vrms is the GST height error
        // 0.06.
        assertEquals(0.05, fix.getHrms(), 1e-6);
        assertEquals(0.06, fix.getVrms(), 1e-6);
        assertEquals(0.8, fix.getHdop(), 1e-6);
        // Year, month and day come from the RMC date field, the hour 9 from the time 093015.00.
        assertEquals(2024, fix.getDatatime().getYear());
        assertEquals(3, fix.getDatatime().getMonth());
        assertEquals(15, fix.getDatatime().getDay());
        assertEquals(9, fix.getDatatime().getHour());
    }

    @Test
    public void referenceStationsAreStoredAndBroadcast() throws Exception {
        // A mounted store and an open database named base are needed for the station table.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SurveyDataManager.getInstance(RuntimeEnvironment.getApplication())
                .openDatabase(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "base");
        // 2307.5 N is 23 + 7.5/60 = 23.125, 11322.5 E is 113.375, and the last field 0007 is
        // station id 7.
        send(withChecksum("$PSIC,BSI,093015.00,2307.50000000,N,11322.50000000,E,30.0000,4,0,0007"), 1);
        assertEquals(7, manager.getRefStationId());
        BaseStationItem first = SurveyDataManager.getInstance(null).lastBaseStation();
        assertEquals(7, first.getBaseStationId());
        assertEquals(23.125, first.getLatitude(), 1e-9);
        assertEquals(113.375, first.getLongitude(), 1e-9);
        // heard today: dated with the receiver's date, which its first epoch's RMC/ZDA bring after the GGA
        assertTrue(new java.util.Date(first.getTime()).toString(), Math.abs(first.getTime() - System.currentTimeMillis()) < 2 * 86400000L);

        // over the UHF link a new station id is stored and announced
        send(withChecksum("$PSIC,BSI,093016.00,2308.00000000,N,11322.50000000,E,31.0000,4,0,0009"), 2);
        // The second station, id 9, is now the last one stored.
        assertEquals(9, SurveyDataManager.getInstance(null).lastBaseStation().getBaseStationId());
        List<String> actions = new ArrayList<>();
        // Collects the actions of every broadcast the application has sent so far.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            actions.add(i.getAction());
        assertTrue(actions.contains("com.garnovex.egstar3.refstation"));
    }
}
