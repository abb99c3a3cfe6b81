/*
 * Exercises the feature-mapping screen with a symbol database loaded and a GNSS receiver connected
 * over Wi-Fi. setUp gives each test a fresh data root and project, loads the CASS data and waits
 * for a valid fix; tearDown closes the connection and stops the receiver. The main test picks a
 * code through the picker activity and its nested group lists, and feeds the picker's result back
 * to the mapping screen. It then opens the code box and checks that collecting under a refused
 * licence shows the registration dialog and stores no feature. Other tests cover the recent-code
 * history, a shortcut key pressed after back, and group rows that are recycled.
 */
package com.garnovex.mappingstar.map;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.GnssTestSupport;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.CassManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.R;
import com.garnovex.model.ShortcutKeyManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 49: a CASS code picked on the mapping screen, its code box, and collect behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class MappingMapJobsTest {
    /**
     * Created in setUp and stopped in tearDown, after the device connection is closed.
     */
    private GnssReceiverStandIn receiver;

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("mapping");
        // as EGStarApplication and the main screen do at start-up
        com.garnovex.basiccommon.ControlDataSourceGlobalUtil.application = RuntimeEnvironment.getApplication();
        // The symbol library is read from MapStar/Symbol500.db under external storage; the picker
        // and the menu checks below read their groups and codes from it.
        CassDataManager.getInstance().init(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/MapStar/Symbol500.db");
        CassManager.getInstance(RuntimeEnvironment.getApplication());
        receiver = GnssTestSupport.receiver();
        GnssTestSupport.connectWifi(receiver);
        // Blocks until LocationTracker reports a valid fix, so the receiver's local time used for
        // the licence check is available.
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
        // Closes the device connection first, then stops the receiver it was connected to.
        TopDeviceManager.getInstance(null).disconnect(true);
        receiver.stop();
    }

    @Test
    public void cassCodePickedAndCollectStaysBehindTheLicence() throws Exception {
        final EGStarMappingMapActivity map = Robolectric.buildActivity(EGStarMappingMapActivity.class).setup().get();
        // the code list is read in the background, behind a progress dialog
        final android.app.ProgressDialog loading = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closing marks the code list as loaded.
        await("code list", () -> !loading.isShowing());
        // the code picker: open the first group, its first entry, and take its first code
        map.findViewById(R.id.btnCassList).performClick();
        // The picker is started for result, but only its intent is recorded, so the picker is
        // built from that intent here.
        ShadowActivity.IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
        SurfaceFeatureTypeSelectListActivity picker = Robolectric.buildActivity(SurfaceFeatureTypeSelectListActivity.class, pick.intent).setup().get();
        RecyclerView groups = (RecyclerView) picker.findViewById(R.id.listView);
        // Lays out the picker so its RecyclerView has child rows; without rows,
        // findViewHolderForAdapterPosition returns null.
        layout(picker);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Laid out again after the click so the opened group's sub-list gets rows of its own.
        layout(picker);
        // The opened group is the first row; its nested listViewSub holds that group's entries.
        RecyclerView sub = (RecyclerView) groups.getChildAt(0).findViewById(R.id.listViewSub);
        sub.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the pending fragment transaction so the code dialog shown by the entry click
        // exists; it is then looked up under the empty tag.
        picker.getFragmentManager().executePendingTransactions();
        ListView codes = ((CustomAlertDialog) ((DialogFragment) picker.getFragmentManager().findFragmentByTag("")).getDialog()).getListView();
        // Clicks the first code, passing a null view with position and id both 0.
        codes.performItemClick(null, 0, 0);
        // The expected item comes straight from CassDataManager's menu tree: first group, first
        // entry, first code.
        CassMenuFirstLevelItem.CassMenuThirdLevelItem first = CassDataManager.getInstance().getMenuItems().get(0)
                .cassMenuSecondLevelItemList.get(0).cassMenuThirdLevelItemList.get(0);
        assertEquals(first, shadowOf(picker).getResultIntent().getSerializableExtra("CassItem"));
        // Delivers the picker's result intent to the mapping screen as if the picker had finished
        // with RESULT_OK.
        shadowOf(map).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String code = ((TextView) map.findViewById(R.id.tvCode)).getText().toString();
        // The code label may carry text before the code, so only its ending is checked.
        assertTrue(code, code.endsWith(first.code));

        // the code box lists the codes
        map.findViewById(R.id.layoutCode).performClick();
        // Clicking the code box must open a list popup.
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().isShowing());

        // collect asks for the licence, which the licence check refuses: nothing is taken (the main
        // screen applies the product code and checks the licence date against the receiver's time)
        com.garnovex.register.RegisterClient2.getInstance(null).applyProductCode(0);
        com.garnovex.basiccommon.SurveyMainHelper.getInstance(null).updateRegisterDate(LocationTracker.getInstance().getLocalTime());
        // Collect checks the licence first; with the check refusing, a dialog is shown instead of
        // a point being taken.
        map.findViewById(R.id.btnCollect).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is recognised by its positive button text, RegisterDialogTipSure; the feature
        // table must then still be empty.
        assertEquals(map.getString(R.string.RegisterDialogTipSure), ((CustomAlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(0, SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().loadAll().size());
    }

    @Test
    public void recentCodeNoLongerInTheCodeTableIsLeftOutOfTheHistory() throws Exception {
        // a code used with another symbol library
        SurveyDataManager.getInstance(null).addRecentCode("999999");
        // The screen loads the code list behind a progress dialog, as in the first test, and the
        // history is opened only after that load ends.
        final EGStarMappingMapActivity map = Robolectric.buildActivity(EGStarMappingMapActivity.class).setup().get();
        final android.app.ProgressDialog loading = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        await("code list", () -> !loading.isShowing());
        map.findViewById(R.id.btnHistory).performClick();
        map.getFragmentManager().executePendingTransactions();
        // The history dialog fragment is found under the empty tag; its SelectDialogItems argument
        // is the list it shows, and it is empty because 999999 is not in the code table.
        DialogFragment history = (DialogFragment) map.getFragmentManager().findFragmentByTag("");
        assertEquals(0, history.getArguments().getStringArrayList("SelectDialogItems").size());
    }

    @Test
    public void saveKeyDoesNotReachTheScreenAfterBack() throws Exception {
        EGStarMappingMapActivity map = Robolectric.buildActivity(EGStarMappingMapActivity.class).setup().get();
        // Back must finish the screen; the F3 key sent afterwards goes straight to
        // ShortcutKeyManager, and onKeyEvent returning false shows it reached nothing.
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(map.isFinishing());
        Thread.sleep(250); // keys closer than 200 ms are dropped
        assertFalse(ShortcutKeyManager.getInstance().onKeyEvent(KeyEvent.KEYCODE_F3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F3)));
    }

    @Test
    public void recycledGroupRowShowsItsOwnGroupAndOnlyOneGroupStaysOpen() {
        // Built without an intent; only the group list is used.
        SurfaceFeatureTypeSelectListActivity picker = Robolectric.buildActivity(SurfaceFeatureTypeSelectListActivity.class).setup().get();
        RecyclerView groups = (RecyclerView) picker.findViewById(R.id.listView);
        // a short list without a row cache, so the open first group's row leaves the screen and is
        // used for another group, as in a longer list
        groups.setItemViewCacheSize(0);
        // At a height of 120 only a few group rows fit, so scrolling by 1000 pushes the opened
        // first row off screen and reuses it for another group.
        layout(picker, 120);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        groups.scrollBy(0, 1000);
        // Every row still on screen belongs to a group that was never opened, so none may show a
        // checked box or a visible sub-list left over from group 0.
        for (int i = 0; i < groups.getChildCount(); i++) {
            android.view.View row = groups.getChildAt(i);
            assertFalse("row " + groups.getChildAdapterPosition(row), ((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
            assertEquals(android.view.View.GONE, row.findViewById(R.id.listViewSub).getVisibility());
        }
        // with room for every group the first shows open again, in another row, and opening the
        // second closes it
        layout(picker, 1920);
        // Group 0's row is looked up again because, after the scroll and relayout, it can be a
        // different view from the one clicked.
        android.view.View first = groups.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((CheckBox) first.findViewById(R.id.checkBox)).isChecked());
        // Opening group 1 must close group 0, so that only one group is open at a time.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(((CheckBox) first.findViewById(R.id.checkBox)).isChecked());
        assertEquals(android.view.View.GONE, first.findViewById(R.id.listViewSub).getVisibility());
    }

    /**
     * Measures the decor view at exactly 1080 by height and lays it out at the origin, doing by
     * hand the layout pass a shown window would get, so that views have sizes and RecyclerView
     * creates rows.
     */
    private static void layout(Activity a, int height) {
        android.view.View decor = a.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, height);
    }

    /**
     * Uses a 1080 by 1920 window, tall enough for every group in the picker.
     */
    private static void layout(Activity a) {
        layout(a, 1920);
    }
}
