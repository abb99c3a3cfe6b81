/*
 * Runs the point import and export screens end to end against a fresh project on disk. The import
 * test makes a custom format on the format editor, then imports a space-separated file with it and
 * reads the points back from the database. The export tests import or set up points, open a format
 * editor from the export screen, untick everything, tick two fields, and read the written CSV.
 * Background tasks run inline, and the main looper is idled after each step whose listener posts
 * work. Other tests cover the file list's "up" link and cancelling an export.
 */
package com.garnovex.basic.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.R;
import com.garnovex.util.FileImportFormatConfig;
import com.garnovex.util.FileImportFormatStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

/**
 * Job 55 and 56 from their screens: a user-defined import format is made on the format editor and
 * a file in it is imported; the user-defined export format is edited and the points exported.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportScreensTest {
    /**
     * Data root made fresh for each test; input files go under Input and exported files are read
     * from Export.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        root = ProjectTestSupport.newDataRoot();
        // The background half of each AsyncTask runs synchronously on the calling thread. Work it
        // posts back to the main looper still needs the idleMainLooper calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Must follow newDataRoot so the project is created inside the new root.
        ProjectTestSupport.openNewProject("files");
    }

    /** Ticks the candidate fields in the given order, as a user taps the grid. */
    private static void tick(android.app.Activity editor, int... fields) {
        // Each getView call builds a new row, and the adapter records ticks in the order they are
        // made. Ticking 0, 2, 1, 3 is stored as "0,2,1,3".
        GridView grid = editor.findViewById(R.id.gridViewCandidateField);
        for (int field : fields)
            ((CheckBox) grid.getAdapter().getView(field, null, grid).findViewById(R.id.checkBoxEntityName)).setChecked(true);
    }

    @Test
    public void userDefinedImportFormatIsMadeAndUsed() throws Exception {
        // The "add" action opens the editor on a new format rather than an existing one.
        SurveyPointManagerPageCustomsFileImportFormatActivity editor = Robolectric.buildActivity(
                SurveyPointManagerPageCustomsFileImportFormatActivity.class, new Intent("add")).setup().get();
        ((EditText) editor.findViewById(R.id.editTextFileName)).setText("ENH");
        ((TextView) editor.findViewById(R.id.textViewExtensions)).setText("csv");
        editor.findViewById(R.id.radioBlank).performClick();
        // Tick order gives the column order: field 0 is the point name, 2 is E, 1 is N and 3 is H,
        // hence "Point name E N H".
        tick(editor, 0, 2, 1, 3);
        assertEquals("Point name E N H", ((TextView) editor.findViewById(R.id.textViewCandidateShow)).getText().toString());
        editor.findViewById(R.id.btComplete).performClick();
        // The new format is appended, so it is the list's last item.
        List<FileImportFormatConfig.FileImportFormatItem> formats = FileImportFormatStore.getInstance().getConfig().getFormatItems();
        assertEquals("0,2,1,3", formats.get(formats.size() - 1).getDescription());

        // Lines are name, E, N, H separated by spaces, with CRLF endings and GB2312 encoding. Q1
        // must therefore land with east 500010.5 and north 3000020.25.
        File file = ProjectTestSupport.write(new File(root, "Input/enh.csv"), "Q1 500010.5 3000020.25 7.5\r\nQ2 500011 3000021 8\r\n", "GB2312");
        SurveyFileImportActivity importer = Robolectric.buildActivity(SurveyFileImportActivity.class,
                new Intent().putExtra("StakeType", 0)).setup().get();
        Spinner types = importer.findViewById(R.id.spinnerFileType);
        // Picks the last file type, which the test relies on being the format just made.
        types.setSelection(types.getCount() - 1);
        // Lets the spinner's selection listener run before a file is chosen.
        ShadowLooper.idleMainLooper();
        importer.onFileSelected(file);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(importer).getResultIntent().getBooleanExtra("importFileSuccess", false));
        List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
        // Two lines in the file give two points.
        assertEquals(2, items.size());
        assertEquals(3000020.25, items.get(0).getNorth(), 1e-6);
        assertEquals(500010.5, items.get(0).getEast(), 1e-6);
    }

    @Test
    public void userDefinedExportFormatIsEditedAndWritten() throws Exception {
        // Comma-separated name, N, E, H, code, read with import type 0: R1 has height 12.5 and
        // code PEG.
        File dat = ProjectTestSupport.write(new File(root, "Input/pts.dat"), "R1,3000100,500200,12.5,PEG\r\n", "GB2312");
        SurveyFileImportActivity importer = Robolectric.buildActivity(SurveyFileImportActivity.class,
                new Intent().putExtra("StakeType", 0)).setup().get();
        importer.onFileSelected(dat);
        ShadowLooper.idleMainLooper();
        // the export formats and field titles the main screen sets up at start
        SurveyMainHelper.getInstance(importer).initLocalizedStrings();

        // Format type 8 is renamed "short", and only fields 0 and 4 are ticked.
        String text = exportWithEditedFormat(8, "short", "mine");
        // The leading newline proves a header line comes first. "R1,12.500," shows field 0 writes
        // the name and field 4 the height with three decimals.
        assertTrue(text, text.contains("\nR1,12.500,"));
    }

    @Test
    public void secondUserDefinedExportFormatIsTheOneEdited() throws Exception {
        SurveyFileImportActivity importer = Robolectric.buildActivity(SurveyFileImportActivity.class,
                new Intent().putExtra("StakeType", 0)).setup().get();
        SurveyMainHelper.getInstance(importer).initLocalizedStrings();

        // Format 11 keeps its name; only its fields are changed.
        String text = exportWithEditedFormat(11, null, "second");
        // the header lists the two fields ticked for format 11, not the default nine
        assertEquals(text, 2, text.split("\r?\n")[0].split(",").length);
    }

    /** The file list's "up" link, pressed up to the top of the file system and once more there. */
    @Test
    public void upLinkStopsAtTheFileSystemTop() throws Exception {
        // The file list starts wherever the importer opens, so the number of presses needed to
        // reach "/" is not known in advance.
        SurveyFileImportActivity importer = Robolectric.buildActivity(SurveyFileImportActivity.class,
                new Intent().putExtra("StakeType", 0)).setup().get();
        TextView path = importer.findViewById(R.id.curPath);
        android.view.View up = importer.findViewById(R.id.layoutReturnPre);
        // The loop stops at 20 presses, so a path that never reaches "/" fails the assertion
        // instead of looping forever.
        for (int i = 0; i < 20 && !path.getText().toString().equals("/"); i++)
            up.performClick();
        assertEquals("/", path.getText().toString());
        // One more press at the top must leave the path at "/".
        up.performClick();
        assertEquals("/", path.getText().toString());
    }

    @Test
    public void exportScreenOfATypeWithNoFormatsOpensAndCancels() {
        SurveyFileExportActivity exporter = Robolectric.buildActivity(SurveyFileExportActivity.class,
                new Intent().putExtra("exportType", 4)).setup().get();
        exporter.findViewById(R.id.btnCancel).performClick();
        // The default of 0 means the -1 must have been put there by the cancel button, under the
        // same key the importer uses as a boolean.
        assertEquals(-1, shadowOf(exporter).getResultIntent().getIntExtra("importFileSuccess", 0));
    }

    /**
     * On the export screen, picks format type, and in its editor clears the fields, names the format
     * formatName (unless null) and ticks fields 0 and 4; then exports to Export/fileName.csv and
     * returns the file's text.
     */
    private String exportWithEditedFormat(int type, String formatName, String fileName) throws Exception {
        SurveyFileExportActivity exporter = Robolectric.buildActivity(SurveyFileExportActivity.class,
                new Intent().putExtra("exportType", 0)).setup().get();
        Spinner types = exporter.findViewById(R.id.spinnerFileType);
        // Selecting and then idling lets the format listener run before the edit button reads the
        // chosen type.
        types.setSelection(type);
        ShadowLooper.idleMainLooper();
        exporter.findViewById(R.id.btnEdit).performClick();
        // Robolectric records the intent but does not start the editor, so the test builds the
        // editor itself from that intent.
        Intent edit = shadowOf(exporter).getNextStartedActivity();
        SurveyPointManagerPageCustomsFileTypeActivity editor = Robolectric.buildActivity(
                SurveyPointManagerPageCustomsFileTypeActivity.class, edit).setup().get();
        // Clearing first leaves exactly fields 0 and 4 ticked, which the two-column header check
        // in the second export test depends on.
        editor.findViewById(R.id.buttonSelectClear).performClick();
        if (formatName != null)
            ((EditText) editor.findViewById(R.id.editTextFileName)).setText(formatName);
        tick(editor, 0, 4);
        editor.findViewById(R.id.btComplete).performClick();
        // Hands RESULT_OK back to the exporter, as the framework would once the editor finishes;
        // no data intent goes with it.
        shadowOf(exporter).receiveResult(edit, android.app.Activity.RESULT_OK, null);

        ((EditText) exporter.findViewById(R.id.editTextExportFileName)).setText(fileName);
        exporter.findViewById(R.id.btnSure).performClick();
        ShadowLooper.idleMainLooper();
        // The export is written in GB2312 and read back the same way.
        return ProjectTestSupport.read(new File(root, "Export/" + fileName + ".csv"), "GB2312");
    }
}
