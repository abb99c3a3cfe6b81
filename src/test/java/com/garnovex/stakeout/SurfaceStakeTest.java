/*
 * Three Robolectric tests of the surface stakeout map. The first waits for a fix from a
 * GnssReceiverStandIn on Wi-Fi and opens EGStarSurfaceStakeMapActivity. It loads a three-point
 * surface file through the point list activity, compares the bottom design-height and cut/fill
 * texts with a plane worked out in the test, then checks that collecting is held back after
 * registration is applied. The second signs in to a CloudApiStandIn and looks for a colleague's
 * icon in a drawn frame of the map. The third interpolates on a TinSurface built in memory. The
 * first two start from a new data root and project.
 */
package com.garnovex.stakeout;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovex.basic.user.CloudAccountTest;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.could.CloudAccountManager;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.register.RegisterClient2;
import com.garnovex.gnss.GnssTestSupport;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.EGStarSurfaceStakeMapActivity;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.tools.ToolsEarthworkCalculateSurfacePointListActivity;
import com.garnovex.net.ApiClient;
import com.garnovex.net.CloudApiStandIn;
import com.garnovex.standin.GnssReceiverStandIn;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/** Job 62: surface (TIN) stakeout on its map with the stand-in receiver's positions. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceStakeTest {
    static {
        // A static initializer runs when the class is initialized, so the property is already set
        // when any test method here runs.
        System.setProperty("java.vm.name", "Dalvik"); // see CloudAccountTest
    }

    @Test
    public void cutFillAgainstTheSurfaceAndCollectStaysBehindRegistration() throws Exception {
        // A new root and project are opened so ground.txt at 77 is written into this project's
        // data directory.
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("T1");
        // The finally block at 107 disconnects the device and stops this receiver even when an
        // assertion fails.
        GnssReceiverStandIn receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        try {
            // The position used to place the surface is read only after this returns, so it is the
            // receiver's fixed position.
            await("fix", new Callable<Boolean>() {
                public Boolean call() {
                    return LocationTracker.getInstance().isFixValid();
                }
            });
            // This "BarStatusMeasure" value is also passed in the second test.
            Intent start = new Intent(RuntimeEnvironment.getApplication(), EGStarSurfaceStakeMapActivity.class).putExtra("BarStatusMeasure", 109);
            // setup() takes the activity through create, start and resume, so its views exist for
            // the clicks below.
            EGStarSurfaceStakeMapActivity map = Robolectric.buildActivity(EGStarSurfaceStakeMapActivity.class, start).setup().get();

            // a plane z = 40 + 0.1 dN + 0.05 dE through three points around the position
            double n = LocationTracker.getInstance().getDisplayLat(), e = LocationTracker.getInstance().getDisplayLon();
            // Each corner fits the plane: A is 40 - 2 - 1 = 37, B is 40 + 2 - 1 = 41, C is 40 + 0
            // + 1 = 41. Locale.ENGLISH keeps the decimal point a dot. Rounding to four decimals
            // moves a corner by at most 5e-5, which is far inside the 2e-3 tolerance used below.
            File surface = ProjectTestSupport.write(new File(ProjectManager.getInstance().getDataDir(), "ground.txt"), String.format(Locale.ENGLISH,
                    "A,%.4f,%.4f,37\nB,%.4f,%.4f,41\nC,%.4f,%.4f,41\n", n - 20, e - 20, n + 20, e - 20, n, e + 20), "GB2312");
            // The button starts the surface point list, and the test builds that activity from the
            // intent it recorded.
            map.findViewById(R.id.bottomBtn2).performClick();
            ToolsEarthworkCalculateSurfacePointListActivity points = Robolectric.buildActivity(ToolsEarthworkCalculateSurfacePointListActivity.class,
                    shadowOf(map).getNextStartedActivity()).setup().get();
            points.findViewById(R.id.btnOpenFile).performClick();
            Intent open = shadowOf(points).getNextStartedActivity();
            // The file picker is not run: its result is fed back as RESULT_OK with openSure and
            // the path, so the list activity opens ground.txt.
            shadowOf(points).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("openSure", true).putExtra("filePathName", surface.getPath()));
            // The loaded points land in the TinSurface singleton that the map reads.
            assertEquals(3, TinSurface.getInstance().size());

            ((Spinner) map.findViewById(R.id.spinnerBottom3)).setSelection(5); // design height
            ((Spinner) map.findViewById(R.id.spinnerBottom4)).setSelection(6); // cut/fill
            // Idling lets the spinner selection callbacks run before the texts are refreshed.
            ShadowLooper.idleMainLooper();
            map.onDone(true);
            // The current position is read again, because the receiver may have moved since n and
            // e were taken. For example, 1 m north and 2 m east gives 40 + 0.1 + 0.1 = 40.2.
            double design = 40 + 0.1 * (LocationTracker.getInstance().getDisplayLat() - n) + 0.05 * (LocationTracker.getInstance().getDisplayLon() - e);
            assertEquals(design, Double.parseDouble(((TextView) map.findViewById(R.id.textViewBottom3)).getText().toString()), 2e-3);
            // Cut/fill is expected as the current height minus the design height: a height of 42.5
            // against 40.2 gives 2.3.
            assertEquals(LocationTracker.getInstance().getDisplayHeight() - design,
                    Double.parseDouble(((TextView) map.findViewById(R.id.textViewBottom4)).getText().toString()), 2e-3);

            // collecting a point needs a registered receiver, checked against the receiver's date
            // as the main screen does: the tip comes instead of the save page
            RegisterClient2.getInstance(null).setConfigDir(ProjectManager.getInstance().getConfigDir());
            RegisterClient2.getInstance(null).applyProductCode(ControlDataSourceGlobalUtil.deviceType);
            SurveyMainHelper.getInstance(null).updateRegisterDate(LocationTracker.getInstance().getLocalTime());
            while (shadowOf(map).getNextStartedActivityForResult() != null) ;
            map.findViewById(R.id.bottomBtn1).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(map).getNextStartedActivityForResult());
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // The device is disconnected before the receiver it talks to is stopped.
            TopDeviceManager.getInstance(null).disconnect(true);
            receiver.stop();
        }
    }

    /** Job 62: the colleagues the cloud lists are drawn with their icon at their position on the stake map. */
    @Test
    public void onlineColleaguesAreDrawnOnTheMap() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("T2");
        Application app = RuntimeEnvironment.getApplication();
        // The cloud is closed in the finally block even if the waits time out.
        CloudApiStandIn cloud = new CloudApiStandIn();
        try {
            // Every ApiClient request in this test goes to the local cloud.
            ApiClient.getInstance(app).setBaseUrl(cloud.baseUrl());
            cloud.addUser("surveyor", "sig");
            // The colleague's position is the same point the view is centred on at 132.
            cloud.addLocation("chief", 22.51, 113.92);
            AppPreferences.getInstance(app).setLoginCredentials("surveyor", "sig");
            AppPreferences.getInstance(app).setUseSyn(true);
            CloudAccountManager.getInstance(app).refreshToken();
            // The map is opened only once this stored value is no longer empty.
            CloudAccountTest.await(() -> !AppPreferences.getInstance(app).getSynCheckPassword().isEmpty());
            EGStarSurfaceStakeMapActivity map = Robolectric.buildActivity(EGStarSurfaceStakeMapActivity.class,
                    new Intent().putExtra("BarStatusMeasure", 109)).setup().get();
            // Exactly one online user is expected, matching the single location added at 122.
            CloudAccountTest.await(() -> CloudAccountManager.getInstance(app).getOnlineUsers().size() == 1);
            // Idling runs the UI work posted after the users arrive, so the overlay exists before
            // drawing.
            ShadowLooper.idleMainLooper();
            MapView view = (MapView) map.findViewById(R.id.SouthMapView);
            // Centring on the colleague puts the icon inside the drawn frame.
            view.getController().setCenter(new GeoPoint(22.51, 113.92));
            Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shot));
            // These are the pixel coordinates of the colleague's position in the current view.
            Point at = view.getProjection().toPixels(new GeoPoint(22.51, 113.92), null);
            Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.login_user);
            // Only one pixel is compared, so this passes only when the map draws this drawable
            // with its (12,12) pixel over the position.
            assertEquals(icon.getPixel(12, 12), shot.getPixel(at.x, at.y));
        } finally {
            cloud.close();
        }
    }

    /** Job 62: the design height inside a triangle with an east-west edge, and on a surface point. */
    @Test
    public void designHeightOnAnyTriangleAndOnItsCorner() {
        // A new TinSurface is used, so the surface loaded by the first test does not matter.
        TinSurface surface = new TinSurface();
        // The four corners of a 10 by 10 square, with heights 1 to 4.
        double[][] points = {{0, 0, 1}, {10, 0, 2}, {10, 10, 3}, {0, 10, 4}};
        for (double[] p : points) {
            NCoordinate c = new NCoordinate();
            c.x = p[0];
            c.y = p[1];
            c.z = p[2];
            surface.addPoint(c);
        }
        // A one-element array serves as the output of interpolateHeight.
        double[] z = new double[1];
        // (2,3) gives 2.1 only if the square is split along the diagonal from (10,0) to (0,10): 1
        // + 0.1·2 + 0.3·3 = 2.1 in triangle (0,0),(10,0),(0,10). With the other diagonal, (2,3)
        // falls in (0,0),(10,10),(0,10), whose plane gives 1 - 0.2 + 0.9 = 1.7.
        assertTrue(surface.interpolateHeight(new com.vividsolutions.jts.geom.Coordinate(2, 3), z));
        assertEquals(2.1, z[0], 1e-9); // the plane z = 1 + 0.1 x + 0.3 y through the first three corners
        // At a corner the surface must return that corner's own height exactly. z[0] is
        // overwritten by this call, so the next assert checks the new value.
        assertTrue(surface.interpolateHeight(new com.vividsolutions.jts.geom.Coordinate(0, 10), z));
        assertEquals(4, z[0], 1e-9);
    }
}
