package com.garnovex.gnss;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.mappingstar.EGStarMainActivity;
import com.garnovex.mappingstar.EGStarSplash;
import com.garnovex.mappingstar.MainPageConfig;
import com.garnovex.southgnssserver.R;
import com.garnovex.standin.GnssReceiverStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the main screen's status bar shows the stand-in receiver's fix. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {
    private GnssReceiverStandIn receiver;

    @After
    public void tearDown() {
        MainPageConfig.getInstance().getConfig().layoutStyle = 1;
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    private static String text(EGStarMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void statusBarShowsTheFix() throws Exception {
        receiver = GnssTestSupport.receiver();
        MainPageConfig.getInstance().getConfig().layoutStyle = 0; // the style with the status bar
        // the app starts as a user starts it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getSharedPreferences("EGStarSplash", 0).edit().putBoolean("FirstLaunch", false).commit(); // not the first launch
        EGStarSplash splash = Robolectric.buildActivity(EGStarSplash.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        final EGStarMainActivity main = Robolectric.buildActivity(EGStarMainActivity.class, next).setup().get();

        GnssTestSupport.connectWifi(receiver);
        await("status bar", new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return "G7+C3".equals(text(main, R.id.tvSatelliteCount));
            }
        });
        assertEquals(LocationTracker.getInstance().describeMode(4), text(main, R.id.tvSolutionType));
        assertEquals("0.010", text(main, R.id.tvHrms)); // HRMS from the receiver's GST
        assertEquals(main.getString(R.string.main_page_connection_type_wifi), text(main, R.id.tvConnectType));
        assertFalse(text(main, R.id.tvTime).isEmpty());
    }
}
