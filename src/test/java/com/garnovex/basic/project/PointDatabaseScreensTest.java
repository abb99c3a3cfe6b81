/*
 * Drives the point manager, point input and recycle-bin screens over a project loaded with three
 * imported points. Helpers count only data rows, pick items in the latest dialog, press its
 * positive button, and fetch a point by name from the database. One test adds points by plane
 * coordinates and by latitude and longitude, filters the list by code and by name, and moves a
 * point to the bin, restores it, and purges it. The other marks the project as a task, turns the
 * network off, and checks the upload summary and the CSV export it writes.
 */
package com.garnovex.basic.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ListView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.R;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.SurveyDataImporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Job 53 and 54 from the point database screens: a point is added by hand, points are listed
 * and searched, one goes to the recycle bin, is restored, and is purged. Job 57's local side: the
 * upload summary of a task project and its exported point file.
 */
@RunWith(RobolectricTestRunner.class)
public class PointDatabaseScreensTest {
    /**
     * Data root for this test; Input holds the seed file and Export receives the upload export.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        root = ProjectTestSupport.newDataRoot();
        // The background half of each AsyncTask runs inline; the looper is still idled for what it
        // posts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ProjectTestSupport.openNewProject("points");
        // P1 to P3, each as name, N, E, H, code; P2 has an empty code, so only P3 matches "ROAD".
        File dat = ProjectTestSupport.write(new File(root, "Input/pts.dat"),
                "P1,3000100,500200,12.5,TREE\r\nP2,3000110,500210,13,\r\nP3,3000120,500220,13.5,ROAD\r\n", "GB2312");
        // Asserted so that a failed seed import stops the test here rather than in a later row
        // count.
        assertTrue(SurveyDataImporter.importFileByType(0, dat.getPath(), false));
    }

    private static int rows(Activity screen) {
        ListView list = screen.findViewById(R.id.listViewCommonFeatureItems);
        // Subtracts header and footer views so that only point rows are counted.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void chooseItem(int index) {
        // Works on the most recently shown dialog, so it must be called straight after the action
        // that opens the menu.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = menu.getListView();
        // Clicks by position; the idle afterwards lets the click handler's posted work finish
        // before checks.
        choices.performItemClick(choices.getChildAt(index), index, index);
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SurveyBaseItem point(String name) {
        // greenDAO's unique() returns null when no row matches, and the purge check relies on
        // that.
        return SurveyDataManager.getInstance(null).getSurveyBaseItemDao().queryBuilder()
                .where(SurveyBaseItemDao.Properties.PointName.eq(name)).unique();
    }

    @Test
    public void addSearchDeleteRestoreAndPurgePoints() {
        ActivityController<SurveyMearsurePointManagerPageActivity> controller = Robolectric.buildActivity(SurveyMearsurePointManagerPageActivity.class).setup();
        SurveyMearsurePointManagerPageActivity manager = controller.get();
        // Exactly the three seeded points.
        assertEquals(3, rows(manager));

        // add a point by hand on the point library screen
        manager.findViewById(R.id.btAdd).performClick();
        // The add button starts the input screen, which the test must build itself from the
        // recorded intent.
        Intent addIntent = shadowOf(manager).getNextStartedActivity();
        ProjectPageManagePointLibaryManageActivity input = Robolectric.buildActivity(ProjectPageManagePointLibaryManageActivity.class, addIntent).setup().get();
        ((EditText) input.findViewById(R.id.textViewPointName)).setText("M1");
        ((EditText) input.findViewById(R.id.textViewCode)).setText("PEG");
        ((EditText) input.findViewById(R.id.textViewNoth)).setText("3000200.5");
        ((EditText) input.findViewById(R.id.textViewEath)).setText("500300.25");
        ((EditText) input.findViewById(R.id.textViewControlCollectValue_3)).setText("20");
        input.findViewById(R.id.btComplete).performClick();
        // The manager only relists after its result callback, so the row count is checked after
        // this call.
        shadowOf(manager).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals(4, rows(manager));
        SurveyBaseItem m1 = point("M1");
        assertEquals("PEG", m1.getCode());
        assertEquals(3000200.5, m1.getNorth(), 1e-6);
        assertEquals(500300.25, m1.getEast(), 1e-6);
        // The coordinate mode the input screen stores for a point typed as north and east.
        assertEquals(5, m1.getModeOfCoor());

        // and one by latitude and longitude near the project's central meridian (114 E)
        manager.findViewById(R.id.btAdd).performClick();
        addIntent = shadowOf(manager).getNextStartedActivity();
        input = Robolectric.buildActivity(ProjectPageManagePointLibaryManageActivity.class, addIntent).setup().get();
        ((EditText) input.findViewById(R.id.textViewPointName)).setText("M2");
        ((RadioGroup) input.findViewById(R.id.radioGroupSelect)).check(R.id.radioRourceBLH);
        ((EditText) input.findViewById(R.id.textViewControlCollectValue_1)).setText(MeasureUtils.formatByUnit(31.8, 10, false));
        ((EditText) input.findViewById(R.id.textViewControlCollectValue_2)).setText(MeasureUtils.formatByUnit(114.1, 10, false));
        input.findViewById(R.id.btComplete).performClick();
        // The input screen finishes only when it accepts the point.
        assertTrue(input.isFinishing()); // not refused as out of range
        shadowOf(manager).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // The longitude is stored as typed, within 1e-9.
        assertEquals(114.1, point("M2").getLongitude(), 1e-9);

        // search by code, chosen in the search mode spinner, then by name
        Spinner searchMode = manager.findViewById(R.id.spinerPortFilter);
        // Mode 1 searches by code; idling lets the spinner listener switch the mode before the
        // search.
        searchMode.setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) manager.findViewById(R.id.editTextFilter)).setText("ROAD");
        manager.findViewById(R.id.imgButtonSearch).performClick();
        // Of P1 to P3, M1 and M2, only P3 has the code ROAD.
        assertEquals(1, rows(manager));
        assertEquals("P3", manager.getItemTexts(0).get(0));
        searchMode.setSelection(0);
        ShadowLooper.idleMainLooper();
        ((EditText) manager.findViewById(R.id.editTextFilter)).setText("P2");
        manager.findViewById(R.id.imgButtonSearch).performClick();
        assertEquals(1, rows(manager));
        assertEquals("P2", manager.getItemTexts(0).get(0));

        // delete to the recycle bin
        manager.onListItemClick(null, 0);
        // The third menu entry, followed by its confirmation, only flags the point as deleted; the
        // row count of 0 shows the filtered list hides it.
        chooseItem(2);
        confirm();
        assertTrue(point("P2").getIsDelete());
        assertEquals(0, rows(manager));

        // restore from the recycle bin, then delete and purge it
        SurveyMearsurePointRecoverPageActivity bin = Robolectric.buildActivity(SurveyMearsurePointRecoverPageActivity.class).setup().get();
        assertEquals(1, rows(bin));
        bin.onListItemClick(null, 0);
        // The second bin entry restores P2 without asking for confirmation, and P2 drops out of
        // the bin list.
        chooseItem(1);
        assertFalse(point("P2").getIsDelete());
        assertEquals(0, rows(bin));

        // Flags P2 again directly, and a new bin screen is built to list it.
        SurveyDataManager.getInstance(null).deleteItem(point("P2").getSurveyBaseId());
        bin = Robolectric.buildActivity(SurveyMearsurePointRecoverPageActivity.class).setup().get();
        bin.onListItemClick(null, 0);
        chooseItem(2);
        confirm();
        // After the third entry and its confirmation, the row is gone from the database, not just
        // flagged.
        assertNull(point("P2"));
        // Three imported plus M1 and M2 makes five, minus the purged P2, which leaves four.
        assertEquals(4, SurveyDataManager.getInstance(null).getSurveyBaseItemDao().count());
    }

    @Test
    public void uploadSummaryOfTaskProjectExportsThePoints() throws Exception {
        // Giving the project a task ID makes it a task project.
        ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().setTaskId("T7");
        // offline: the upload itself (the cloud side) is skipped, the local export still runs
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; the local export still runs.
        shadowOf(network).setActiveNetworkInfo(null);
        SurveyMearsurePointManagerPageActivity manager = Robolectric.buildActivity(SurveyMearsurePointManagerPageActivity.class).setup().get();
        // the export formats and field titles the main screen sets up at start
        SurveyMainHelper.getInstance(manager).initLocalizedStrings();
        // The status button opens the summary; idling lets it show.
        manager.findViewById(R.id.btStatus).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the three seeded points exist in this test.
        assertEquals("3", ((TextView) summary.findViewById(R.id.textViewPointNum)).getText().toString());
        assertEquals("CGCS2000.sys", ((TextView) summary.findViewById(R.id.textViewCoorSys)).getText().toString());
        ((CheckBox) summary.findViewById(R.id.checkTemplateIsSelectedExport)).setChecked(true);
        confirm();

        // Exactly one file is written; its name is not checked.
        File[] exported = new File(root, "Export").listFiles();
        assertEquals(1, exported.length);
        String csv = ProjectTestSupport.read(exported[0], "GB2312");
        // Export columns are name, code, N, E, H with three decimals, an order that differs from
        // the import file's name, N, E, H, code.
        assertTrue(csv, csv.contains("P3,ROAD,3000120.000,500220.000,13.500,"));
    }
}
