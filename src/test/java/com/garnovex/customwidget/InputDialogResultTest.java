/*
 * Checks that the text typed into the cloud address dialog on the login screen is handed back to
 * that screen and stored, and that an empty entry leaves the stored address unchanged. The
 * dialog's hint offers the default server's host only.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basic.user.UserLoginActivity;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.map.ProjectTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** InputDialog2 hands the typed text to its screen, which refuses an empty one (cloud address). */
@RunWith(RobolectricTestRunner.class)
public class InputDialogResultTest {
    /**
     * Opens the address dialog from the login screen, types the text, presses the positive button
     * and idles the main looper; every call asserts that the dialog has closed, whatever was
     * typed.
     */
    private static void typeInDialog(Activity activity, String text) {
        activity.findViewById(R.id.TextViewSouthCloudAddress).performClick();
        activity.getFragmentManager().executePendingTransactions();
        // The dialog fragment is looked up by its "InputAddDialog" tag in the platform fragment
        // manager and cast to the custom dialog so its button can be reached.
        CustomAlertDialog dialog = (CustomAlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("InputAddDialog")).getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typedAddressReachesTheScreenAndAnEmptyOneIsRefused() throws Exception {
        // A fresh data root gives the login screen default preferences, so the hint and the
        // starting address are the defaults.
        ProjectTestSupport.newDataRoot();
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        AppPreferences preferences = AppPreferences.getInstance(login);

        // the dialog offers the default server's host, without its scheme and port
        login.findViewById(R.id.TextViewSouthCloudAddress).performClick();
        login.getFragmentManager().executePendingTransactions();
        DialogFragment shown = (DialogFragment) login.getFragmentManager().findFragmentByTag("InputAddDialog");
        assertEquals("lbs.example", ((EditText) shown.getDialog().findViewById(android.R.id.edit)).getHint().toString());
        // The first dialog is dismissed so the helper can open its own under the same tag.
        shown.dismiss();

        typeInDialog(login, "127.0.0.1");
        assertEquals("http://127.0.0.1:81/", preferences.getSouthCloudAddress());
        // The empty entry still closes the dialog, but the address stored from the previous entry
        // stays as it was.
        typeInDialog(login, "");
        assertEquals("http://127.0.0.1:81/", preferences.getSouthCloudAddress());
    }
}
