/*
 * Starts the app under layout style 0, connects the receiver over Wi-Fi and checks the status
 * bar's text views: satellites, HRMS, solution type, connection type, time and the VRMS field's
 * label. Each poll of the wait first runs the main-looper tasks due within the next second, so
 * updates queued for the views are applied before they are read.
 */
package com.garnovex.gnss;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.mappingstar.EGStarMainActivity;
import com.garnovex.mappingstar.AppStartTest;
import com.garnovex.mappingstar.MainPageConfig;
import com.garnovex.southgnssserver.R;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.garnovex.map.ProjectTestSupport.text;
import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 3: the main screen's status bar shows the stand-in receiver's fix. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {
    private GnssReceiverStandIn receiver;

    @After
    public void tearDown() {
        // MainPageConfig comes from getInstance and outlives the test, so style 1 is put back for
        // the tests that follow.
        MainPageConfig.getInstance().getConfig().layoutStyle = 1;
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    @Test
    public void statusBarShowsTheFix() throws Exception {
        receiver = GnssTestSupport.receiver();
        MainPageConfig.getInstance().getConfig().layoutStyle = 0; // the style with the status bar
        final EGStarMainActivity main = AppStartTest.startApp(); // the app starts as a user starts it

        GnssTestSupport.connectWifi(receiver);
        await("status bar", new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                // the GST line with the HRMS ends the epoch
                return "G7+C3".equals(text(main, R.id.tvSatelliteCount)) && "0.010".equals(text(main, R.id.tvHrms));
            }
        });
        // The expected text comes from the tracker's own describeMode for mode 4, so the check
        // follows whatever label that mode has.
        assertEquals(LocationTracker.getInstance().describeMode(4), text(main, R.id.tvSolutionType));
        assertEquals(main.getString(R.string.main_page_connection_type_wifi), text(main, R.id.tvConnectType));
        assertFalse(text(main, R.id.tvTime).isEmpty());
        View vrms = main.findViewById(R.id.tvVrms); // the field the tracker's VRMS fills, under its label
        ViewGroup row = (ViewGroup) vrms.getParent();
        // The label is the view just before the VRMS field in the same parent, so this checks the
        // pairing and not only the value.
        assertEquals("VRMS", ((TextView) row.getChildAt(row.indexOfChild(vrms) - 1)).getText().toString());
    }
}
