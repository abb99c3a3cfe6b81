package com.garnovex.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovex.basic.project.ProjectPageManagePointLibaryManageActivity;
import com.garnovex.basic.project.ProjectPageManageStakeoutPointListActivity;
import com.garnovex.basic.project.ProjectPageStakeoutCurveListActivity;
import com.garnovex.basic.project.ProjectPageStakeoutLineListActivity;
import com.garnovex.basic.project.SurveyFileSaveActivity;
import com.garnovex.basic.user.UserItemPageStakeoutManagerCurveCalculateActivity;
import com.garnovex.basic.user.UserItemPageStakeoutManagerLineFileAddActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.RadioButton;
import org.robolectric.fakes.RoboMenuItem;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Stakeout screens, each job from its screen (jobs 58-61, 63). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class StakeScreensTest {

    private static void pick(int position) {
        ListView list = ((CustomAlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Job 58: a point typed into the stake-point library, handed to the map and to navigation. */
    @Test
    public void pointLibraryAddsHandsOverAndNavigates() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("S1");
        String file = StakeoutManager.getInstance().getDefaultPointPath();
        new StakePointManage().savePointFile(file);
        StakeoutManager.getInstance().open(file);
        ControlDataSourceGlobalUtil.serviceClass = Activity.class;
        ProjectPageManageStakeoutPointListActivity list = Robolectric.buildActivity(ProjectPageManageStakeoutPointListActivity.class).setup().get();

        list.onItemSelected(100, 0, null); // point source: the add form
        Intent form = shadowOf(list).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(ProjectPageManagePointLibaryManageActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.textViewPointName)).setText("K1");
        ((EditText) add.findViewById(R.id.textViewNoth)).setText("3400100.5");
        ((EditText) add.findViewById(R.id.textViewEath)).setText("500200.25");
        ((EditText) add.findViewById(R.id.textViewControlCollectValue_3)).setText("12.5");
        add.findViewById(R.id.btComplete).performClick();
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, list.getTotalCount());
        assertEquals("3400100.5000", list.getItemTexts(0).get(1));

        list.onListItemClick(null, 0);
        pick(2); // navigation
        list.onItemSelected(101, 0, null);
        double[] lat = new double[1], lon = new double[1], h = new double[1];
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(3400100.5, 500200.25, 12.5, lat, lon, h);
        Uri navi = shadowOf(list).getNextStartedActivity().getData();
        assertEquals("baidumap://map/navi?location=" + lat[0] + "," + lon[0] + "&coord_type=wgs84", navi.toString());

        list.onListItemClick(null, 0);
        pick(1); // stake out
        Intent handOver = shadowOf(list).getNextStartedActivity();
        assertEquals(106, handOver.getIntExtra(ControlDataSourceGlobalUtil.KEY_MEASURE_MODE, 0));
        assertEquals(0, handOver.getIntExtra(ControlDataSourceGlobalUtil.KEY_RECORD_ID, -1));
        assertTrue(list.isFinishing());
        StakePointManage saved = new StakePointManage();
        saved.openPointFile(file);
        tagCurveNode node = new tagCurveNode();
        saved.getStakeNode(0, node);
        assertEquals("K1", node.getName());
        assertEquals(12.5, node.getHeight(), 1e-9);
    }

    private static void project(String name) throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject(name);
        StakeoutManager.getInstance().close();
        ControlDataSourceGlobalUtil.serviceClass = Activity.class;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Job 59: a line typed into the stake-line library is kept in default.skl and handed over. */
    @Test
    public void lineLibraryAddsAndHandsOver() throws Exception {
        project("S2");
        ProjectPageStakeoutLineListActivity list = Robolectric.buildActivity(ProjectPageStakeoutLineListActivity.class).setup().get();
        list.findViewById(R.id.btAdd).performClick();
        Intent form = shadowOf(list).getNextStartedActivity();
        Activity add = Robolectric.buildActivity(UserItemPageStakeoutManagerLineFileAddActivity.class, form).setup().get();
        type(add, R.id.editTextStartMileage, "1000");
        type(add, R.id.editTextCoordinateSrcX, "100");
        type(add, R.id.editTextCoordinateSrcY, "200");
        type(add, R.id.editTextCoordinateObjX, "160");
        type(add, R.id.editTextCoordinateObjY, "280");
        add.findViewById(R.id.btComplete).performClick();
        shadowOf(list).receiveResult(form, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(1, list.getTotalCount());

        list.onListItemClick(null, 0);
        pick(1); // stake out
        Intent handOver = shadowOf(list).getNextStartedActivity();
        assertEquals(107, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 0));
        assertEquals(0, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey, -1));
        StakeLineManage saved = new StakeLineManage();
        assertEquals(com.garnovex.curvelib.eFileError.SCD_SUCCEED, saved.openLineFile(StakeoutManager.getInstance().getDefaultLinePath()));
        PolylineItem line = new PolylineItem();
        saved.getPolylineItem(0, line);
        assertEquals(1000, line.getMileage(), 1e-9);
        assertEquals(100, line.getLength(), 1e-9);
        assertEquals(Math.toDegrees(Math.atan2(80, 60)), line.getAzimuth(), 1e-9);
    }

    /** Job 60: a right-hand circular curve computed on its screen, saved, listed every 20 m. */
    @Test
    public void curveCalculatedSavedAndListed() throws Exception {
        project("S3");
        AppPreferences.getInstance(null).setUnitAngle(0); // decimal degrees
        ProjectPageStakeoutCurveListActivity list = Robolectric.buildActivity(ProjectPageStakeoutCurveListActivity.class).setup().get();
        list.findViewById(R.id.btCaculate).performClick();
        Intent calcIntent = shadowOf(list).getNextStartedActivity();
        UserItemPageStakeoutManagerCurveCalculateActivity calc = Robolectric.buildActivity(UserItemPageStakeoutManagerCurveCalculateActivity.class, calcIntent).setup().get();
        calc.onOptionsItemSelected(new RoboMenuItem(R.id.itemSetting));
        calc.getFragmentManager().executePendingTransactions();
        Dialog setting = ((DialogFragment) calc.getFragmentManager().findFragmentByTag("CurveCaculateSetting")).getDialog();
        ((EditText) setting.findViewById(R.id.editTextMileageGap)).setText("20");
        ((android.app.AlertDialog) setting).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        calc.onItemSelected(1, 1, new java.util.ArrayList<String>()); // circular curve from a point and azimuth
        ((RadioButton) calc.findViewById(R.id.radioPrejudicedRight)).setChecked(true);
        type(calc, R.id.editTextCoordinateSrcX, "1000");
        type(calc, R.id.editTextCoordinateSrcY, "2000");
        type(calc, R.id.editTextReuseValue_4, "30");
        type(calc, R.id.editTextReuseValue_2, "150");
        type(calc, R.id.editTextReuseValue_3, "200");
        calc.findViewById(R.id.barCaculate).performClick();
        Intent save = null;
        for (int i = 0; i < 200 && save == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            save = shadowOf(calc).getNextStartedActivity();
        }
        Activity saver = Robolectric.buildActivity(SurveyFileSaveActivity.class, save).setup().get();
        type(saver, R.id.editTextExportFileName, "c1");
        saver.findViewById(R.id.btnSure).performClick();
        shadowOf(calc).receiveResult(save, Activity.RESULT_OK, shadowOf(saver).getResultIntent());
        shadowOf(list).receiveResult(calcIntent, Activity.RESULT_OK, shadowOf(calc).getResultIntent());

        assertEquals(7 + 3, list.getTotalCount()); // start, middle, end and the stakes 20 .. 140
        double r = 200;
        for (int i = 0; i < list.getTotalCount(); i++) {
            double s = Double.parseDouble(list.getItemTexts(i).get(1)), phi = s / r, chord = 2 * r * Math.sin(phi / 2);
            double dir = Math.toRadians(30) + phi / 2;
            assertEquals(1000 + chord * Math.cos(dir), Double.parseDouble(list.getItemTexts(i).get(2)), 1e-3);
            assertEquals(2000 + chord * Math.sin(dir), Double.parseDouble(list.getItemTexts(i).get(3)), 1e-3);
        }
        list.onListItemClick(null, 4);
        pick(0); // stake out this node
        Intent handOver = shadowOf(list).getNextStartedActivity();
        assertEquals(108, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 0));
        assertEquals(4, handOver.getIntExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey, -1));
    }
}
