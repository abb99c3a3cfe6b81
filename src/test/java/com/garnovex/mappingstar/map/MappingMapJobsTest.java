package com.garnovex.mappingstar.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.database.SurfaceFeatureItem2;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.database.SurveyMapPointItemDao;
import com.garnovex.gnss.GnssTestSupport;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.CassManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.R;
import com.garnovex.standin.GnssReceiverStandIn;
import com.garnovex.util.CassMenuFirstLevelItem;
import com.garnovex.util.ProjectConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 49: a CASS-coded line feature is collected on the mapping screen and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class MappingMapJobsTest {
    private GnssReceiverStandIn receiver;

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("mapping");
        // as EGStarApplication and the main screen do at start-up
        com.garnovex.basiccommon.ControlDataSourceGlobalUtil.application = RuntimeEnvironment.getApplication();
        CassDataManager.getInstance().init(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/MapStar/Symbol500.db");
        CassManager.getInstance(RuntimeEnvironment.getApplication());
        receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        await("fix", new Callable<Boolean>() {
            public Boolean call() {
                return LocationTracker.getInstance().isFixValid();
            }
        });
        // immediate collection saves without the save page
        ProjectConfigStore.getInstance().getProjectConfig().getSave().setSaveMode(1);
    }

    @After
    public void tearDown() {
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    private static CassMenuFirstLevelItem.CassMenuThirdLevelItem menuItem(String code) {
        for (CassMenuFirstLevelItem first : CassDataManager.getInstance().getMenuItems())
            for (CassMenuFirstLevelItem.CassMenuSecondLevelItem second : first.cassMenuSecondLevelItemList)
                for (CassMenuFirstLevelItem.CassMenuThirdLevelItem third : second.cassMenuThirdLevelItemList)
                    if (third.code.equals(code))
                        return third;
        throw new AssertionError(code);
    }

    @Test
    public void lineFeatureWithCassCodeIsSaved() throws Exception {
        final EGStarMappingMapActivity map = Robolectric.buildActivity(EGStarMappingMapActivity.class).setup().get();
        // the code list is read in the background
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        map.findViewById(R.id.btnCassList).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
        shadowOf(map).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("CassItem", menuItem("164100")));

        for (int i = 0; i < 3; i++) {
            final double lat = 23.125 + i * 0.0002;
            receiver.moveTo(lat, 113.375 + i * 0.0001, 42.5);
            await("moved", new Callable<Boolean>() {
                public Boolean call() {
                    return Math.abs(LocationTracker.getInstance().getSolvedLat() - lat) < 1e-9;
                }
            });
            map.findViewById(R.id.btnCollect).performClick();
            ShadowLooper.idleMainLooper();
        }
        map.findViewById(R.id.btnComplete).performClick();
        ShadowLooper.idleMainLooper();

        List<SurfaceFeatureItem2> features = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().loadAll();
        assertEquals(1, features.size());
        assertEquals("164100", features.get(0).getUserCode());
        assertEquals(5, features.get(0).getObjectType());
        List<SurveyMapPointItem> points = SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().queryBuilder()
                .where(SurveyMapPointItemDao.Properties.SurfaceFeatureId.eq(features.get(0).getId())).list();
        assertEquals(3, points.size());
    }
}
