/*
 * Adds codes on the code-set screen of a new project, then checks the result in CodeSetConfigStore
 * and in the CodeSetConfig.code file written when the screen finishes. The add helper opens the
 * add dialog, fills in name and description, confirms, and idles the main looper so the result is
 * applied.
 */
package com.garnovex.mappingstar.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.R;
import com.garnovex.util.CodeSetConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 52: the code set is edited on its screen and kept in the project's CodeSetConfig.code. */
@RunWith(RobolectricTestRunner.class)
public class CodeSetScreenTest {
    private static void add(SettingCodeSetActivity screen, String name, String description) {
        screen.findViewById(R.id.btAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText(name);
        ((EditText) dialog.findViewById(R.id.edtDescription)).setText(description);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void codeIsAddedNamelessOneRefusedAndTheSetSaved() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("codes");
        SettingCodeSetActivity screen = Robolectric.buildActivity(SettingCodeSetActivity.class).setup().get();
        // The count is taken first because a new project's set may already hold items.
        int before = CodeSetConfigStore.getInstance().getConfig().getItems().size();

        // A nameless code is refused with the InputTips toast; only one item is added across both
        // calls, so this first call adds nothing.
        add(screen, "", "no name");
        assertEquals(screen.getString(R.string.InputTips), ShadowToast.getTextOfLatestToast());
        add(screen, "TREE", "a single tree");
        assertEquals(before + 1, CodeSetConfigStore.getInstance().getConfig().getItems().size());

        // Finishing the screen writes the set into the project's config directory, where it is
        // read back as UTF-8 XML.
        screen.finish();
        String saved = ProjectTestSupport.read(new File(ProjectManager.getInstance().getConfigDir(), "CodeSetConfig.code"), "UTF-8");
        assertTrue(saved, saved.contains("<Name>TREE</Name>") && saved.contains("<Description>a single tree</Description>"));
    }
}
