/*
 * Drives the project chooser screen under Robolectric to check the shared list-screen behaviour. A
 * tap hands the chosen project name back as the activity result, and recreating the screen leaves
 * exactly one folder-loading fragment. A long press switches the list into a selection mode that
 * finish() only leaves. Each test starts from a fresh data root holding three new projects and
 * waits for the adapter to fill before touching the list.
 */
package com.garnovex.customtemplete;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.project.SelectApplyProjectListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screen base (CustomListviewAdapterActivity) through the project chooser. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListScreenTest {
    /**
     * Kept so a test can recreate the same activity instance through Robolectric's lifecycle
     * driver.
     */
    private ActivityController<SelectApplyProjectListActivity> controller;
    private SelectApplyProjectListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // A fresh data root per test keeps projects from earlier tests out of the list.
        ProjectTestSupport.newDataRoot();
        for (String name : new String[]{"alpha", "beta", "gamma"})
            ProjectTestSupport.openNewProject(name);
        // setup() runs create, start and resume, so the list view and its adapter exist when it
        // returns.
        controller = Robolectric.buildActivity(SelectApplyProjectListActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.listViewtrajectorymanager);
        // the project folders are read off the main thread
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            // The loop stops once the adapter holds two rows, or after 100 rounds of a 20 ms sleep
            // and a main-looper idle, about two seconds; the idle delivers whatever the background
            // read posted to the main thread.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Asks the adapter for a new row view instead of reading a list child, so each call shows the
     * adapter's current selection state even though no layout pass has run.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void clickedProjectIsHandedBack() {
        // Three projects were created, yet the chooser is expected to show two rows.
        assertEquals(2, list.getAdapter().getCount());
        String name = ((TextView) row(1).findViewById(R.id.textProgramName)).getText().toString();

        // A plain click outside selection mode finishes the screen with RESULT_OK and the clicked
        // row's name under the "ProjectName" extra.
        list.performItemClick(row(1), 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, shadowOf(activity).getResultIntent().getStringExtra("ProjectName"));
    }

    @Test
    public void recreatedScreenKeepsOneLoader() {
        // The activity field is replaced because recreate() returns a controller for a new
        // activity instance.
        activity = controller.recreate().get();
        // Pending fragment transactions are flushed so the count below sees the fragments the new
        // instance added or kept.
        activity.getFragmentManager().executePendingTransactions();
        int loaders = 0;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments())
            if (f instanceof com.garnovex.tasks.FileListFragment) loaders++;
        assertEquals(1, loaders);
    }

    @Test
    public void longPressSelectsAndBackOnlyLeavesSelection() {
        // The listener is called directly, so the long press takes effect without simulating touch
        // timing.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.barRemove).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.barNewFile).getVisibility());
        assertTrue(((CheckBox) row(0).findViewById(R.id.checkBoxIsSelected)).isChecked());
        assertFalse(((CheckBox) row(1).findViewById(R.id.checkBoxIsSelected)).isChecked());
        // ticking select-all checks every row; a click in this mode picks nothing
        ((CheckBox) activity.findViewById(R.id.checkBoxAll)).setChecked(true);
        assertTrue(((CheckBox) row(1).findViewById(R.id.checkBoxIsSelected)).isChecked());
        list.performItemClick(row(1), 1, 0);
        assertFalse(activity.isFinishing());

        // While rows are selected, finish() leaves selection mode instead of closing the screen:
        // the new-file bar returns and row 0 is unticked.
        activity.finish();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.barNewFile).getVisibility());
        assertFalse(((CheckBox) row(0).findViewById(R.id.checkBoxIsSelected)).isChecked());
    }
}
