/*
 * Drives the CORS settings screen end to end against a CorsRegionServer started on loopback. The
 * test types the server's address, port and account into the screen, logs in through
 * ConnectionManager and asks the server for its system list. It then waits until the position
 * display shows the grid coordinates expected from the server's solve. The expected northing and
 * easting are worked out separately with CoordEngineTest helpers, from the same position the
 * server is given. Background work is awaited by polling with the main looper idled, and the
 * finally block disconnects and stops the server whatever the outcome.
 */
package com.garnovex.mappingstar.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ZHD.Coordlib.struct.CoordDatumTest;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDTempPar;

import com.garnovex.coordtransform.CoordEngineTest;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.R;
import com.garnovex.online.ConnectionManager;
import com.garnovex.online.CorsRegionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/**
 * Job 12: the CORS settings screen logs in to the region server (a stand-in on loopback, at the
 * address typed into the screen), the system list comes from the server, and the server's solve
 * of the receiver position reaches the position display.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCoordinateServiceTest {
    /**
     * Polls the condition up to 200 times, idling the main looper and sleeping 50 ms each round,
     * so it gives up after about 10 seconds. It never fails by itself: the assertion that follows
     * reports a timeout. The last idle runs any callbacks posted after the condition became true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loginListsServerSystemsAndShowsServerSolvedPosition() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("online");
        ZHDTempPar ellipsoids = CoordDatumTest.wgs84AndKrassovsky();
        ZHDDatumPar datum = CoordDatumTest.bursaTo114();
        LinkedHashMap<String, Integer> systems = new LinkedHashMap<>();
        systems.put("Beijing54 114E", 7);
        systems.put("Xian80 111E", 9);
        // The server accepts the one account surveyor/secret and lists the two systems in
        // insertion order, which the LinkedHashMap keeps; that is why item 0 is checked as
        // Beijing54 114E.
        CorsRegionServer server = new CorsRegionServer(Collections.singletonMap("surveyor", "secret"), systems, 1.0,
                datum, ellipsoids, 30000);
        int port = server.start();
        // Latitude and longitude go to the server in radians, with a height of 60.0; this is the
        // position whose solve should reach the display.
        server.setPosition(Math.toRadians(30.25), Math.toRadians(114.6), 60.0);
        final ConnectionManager online = ConnectionManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            EGStarCoorConvertActivity screen = Robolectric.buildActivity(EGStarCoorConvertActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.edtIP)).setText("127.0.0.1");
            ((EditText) screen.findViewById(R.id.edtPort)).setText(String.valueOf(port));
            ((EditText) screen.findViewById(R.id.edtUsername)).setText("surveyor");
            ((EditText) screen.findViewById(R.id.edtPassword)).setText("secret");
            screen.findViewById(R.id.layoutConnect).performClick();
            await(online::isLoggedIn);
            assertTrue(online.isLoggedIn());

            // Opening the parameter list only records a start for result, so the list screen is
            // built from that recorded intent.
            screen.findViewById(R.id.layoutParamList).performClick();
            Intent listIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
            EGStarNetCoordSysActivity list = Robolectric.buildActivity(EGStarNetCoordSysActivity.class, listIntent).setup().get();
            final ListView names = (ListView) list.findViewById(R.id.listViewParamList);
            list.findViewById(R.id.layoutRequestParamList).performClick();
            // The adapter fills once the server's reply arrives, so the count is polled rather
            // than read at once.
            await(() -> names.getAdapter().getCount() == 2);
            assertEquals("Beijing54 114E", names.getAdapter().getItem(0));

            // Expected result: the WGS84 position is turned into ECEF, shifted by (-12.5, +110.2,
            // +48.9), converted back to latitude, longitude and height on the Krassovsky
            // ellipsoid, and passed to kruger with 114.0, 1.0 and 500000.0.
            double[] s = CoordEngineTest.ecef(6378137.0, 298.257223563, 30.25, 114.6, 60.0);
            double[] blh = CoordEngineTest.toGeodetic(6378245.0, 298.3, new double[]{s[0] - 12.5, s[1] + 110.2, s[2] + 48.9});
            final double[] ne = CoordEngineTest.kruger(6378245.0, 298.3, blh[0], blh[1], 114.0, 1.0, 500000.0);
            // the easting is stored just after the northing
            await(() -> Math.abs(LocationTracker.getInstance().getDisplayLat() - ne[0]) < 0.01
                    && Math.abs(LocationTracker.getInstance().getDisplayLon() - ne[1]) < 0.01);
            // The wait accepts 0.01, the final checks 0.003; the display's latitude getter is
            // compared with ne[0], the northing, and its longitude getter with ne[1], the easting.
            assertEquals(ne[0], LocationTracker.getInstance().getDisplayLat(), 0.003);
            assertEquals(ne[1], LocationTracker.getInstance().getDisplayLon(), 0.003);
        } finally {
            // Runs even when an assertion fails, so the next test does not find a logged-in
            // ConnectionManager or a server still holding its port.
            online.disconnect();
            server.stop();
        }
    }
}
