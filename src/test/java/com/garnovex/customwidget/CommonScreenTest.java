/*
 * Exercises the common screen framework through the UI setting screen. Stored preferences for
 * language and rotation are applied when the screen is created, and the action bar's home item
 * closes it. A loading dialog shown with a 5000 ms limit stays quiet until the limit passes, then
 * shows the timeout toast, removes itself and stops the progress timer. A pick in the selection
 * dialog is written back to the label, the main page config and the list's visibility. Every test
 * starts from a fresh data root.
 */
package com.garnovex.customwidget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.MainPageConfig;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.UIConfigureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The common screen framework (CustomActivity, its loading dialog, SelectDialogFragment) through the UI setting screen. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreenTest {
    @Before
    public void setUp() throws Exception {
        // A new data root per test keeps preferences and config written by other tests out of the
        // way.
        ProjectTestSupport.newDataRoot();
    }

    private UIConfigureActivity start() {
        // Runs the whole create-start-resume sequence and returns the live activity.
        return Robolectric.buildActivity(UIConfigureActivity.class).setup().get();
    }

    @Test
    public void screenStartsWithItsLayoutAndTheSettingsOfTheApp() {
        // Both preferences are stored before start(), so the screen sees them during creation.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setLanguageMode(2);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setScreenRotateStatus(1);
        UIConfigureActivity activity = start();

        assertNotNull(activity.findViewById(R.id.layoutUiType));
        // The stored UI type is shown with the second type's label.
        assertEquals(activity.getString(R.string.UiSettingUiType2), ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
        // language mode 2 is English; orientation 1 is landscape
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // the action bar's back arrow closes the screen
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogClosesWithATimeoutMessageWhenNoAnswerComes() {
        UIConfigureActivity activity = start();
        // The timing below shows the second argument acting as a limit in milliseconds; the first
        // idle lets the dialog fragment be added and shown.
        activity.showLoading(-1, 5000, "wait");
        ShadowLooper.idleMainLooper();
        Fragment loading = activity.getSupportFragmentManager().findFragmentByTag("CustomLoadingDialog");
        assertTrue(((LoadingDialogFragment) loading).getDialog().isShowing());

        // At 4000 ms no toast has appeared yet; after another 1500 ms, 5500 ms in all, the limit
        // has passed and the timeout message is the latest toast.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.ParamSetTimeOut), ShadowToast.getTextOfLatestToast());
        // A further idle runs the dismissal posted after the timeout, so the fragment is no longer
        // added.
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isAdded());
        assertFalse(activity.getProgressTimer().isRunning());
    }

    @Test
    public void pickedUiTypeComesBackToTheScreen() {
        UIConfigureActivity activity = start();
        View recycler = activity.findViewById(R.id.rv);
        // The click shows the selection dialog through the platform fragment manager; executing
        // pending transactions makes the fragment findable at once.
        activity.findViewById(R.id.layoutUiType).performClick();
        activity.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getDialog();
        ListView list = ((CustomAlertDialog) dialog).getListView();
        // the current type (1) is checked
        assertEquals(1, list.getCheckedItemPosition());

        // Picking position 0 sets the label to the first type, stores layout style 0, hides the
        // recycler view and closes the dialog; the idle runs anything the pick posted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.UiSettingUiType1), ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
        assertEquals(0, MainPageConfig.getInstance().getConfig().layoutStyle);
        assertEquals(View.GONE, recycler.getVisibility());
        assertFalse(dialog.isShowing());
    }
}
