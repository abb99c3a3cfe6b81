/*
 * Tests the earthwork volume screen and the surface point list screen under Robolectric. Before
 * every test the code creates a fresh data root, a project named earth and a temp folder, and it
 * empties the shared TinSurface. Surface files are small GB2312 text files of name,x,y,z lines.
 * Each test drives the screens with clicks and answers their child activities with faked results.
 * Volumes are read from the text of the result dialog, and point edits are checked against the
 * TinSurface points or the rewritten file.
 */
package com.garnovex.mappingstar.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.map.ProjectTestSupport;
import com.garnovex.mappingstar.R;
import com.garnovex.stakeout.TinSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earthwork volume of a surface file against a height, a point or a surface (job 68), and editing the surface points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class EarthworkTest {
    /**
     * Temp folder for the surface files that square and the tests write; it is recreated for each
     * test.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("earth");
        dir = Files.createTempDirectory("surface").toFile();
        // TinSurface is a singleton shared by every test. Resetting it here keeps points from an
        // earlier test out of counts such as the size of 3 checked after a point is added.
        TinSurface.getInstance().reset();
    }

    /** A 10 m x 10 m square at the given height (name,x,y,z per line). */
    private String square(String name, double z) throws Exception {
        // The text is built by string concatenation, so doubles print as 0.0, 10.0 and so on. For
        // z = 2 the first line is P1,0.0,0.0,2.0, and every line ends in CRLF.
        String text = "";
        double[][] corners = {{0, 0}, {10, 0}, {10, 10}, {0, 10}};
        for (int i = 0; i < corners.length; i++)
            text += "P" + (i + 1) + "," + corners[i][0] + "," + corners[i][1] + "," + z + "\r\n";
        // Returns the path of the written file so it can be handed straight to chooseFile.
        return ProjectTestSupport.write(new File(dir, name), text, "GB2312").getPath();
    }

    /**
     * Clicks the chooser row, checks that the screen opened is the surface point list, then
     * returns RESULT_OK with filePathName, as if the user had confirmed that file there.
     */
    private static void chooseFile(Activity a, int layoutId, String path) {
        a.findViewById(layoutId).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ToolsEarthworkCalculateSurfacePointListActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("filePathName", path));
    }

    /**
     * The result dialog body is the text view that starts with Fill; this returns null if the
     * latest dialog has none.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return findText((ViewGroup) dialog.getWindow().getDecorView(), "Fill");
    }

    /**
     * Depth-first search through the view tree that returns the first TextView whose text starts
     * with the prefix, or null when nothing matches. A view is tested as a TextView before the
     * search descends into it as a ViewGroup.
     */
    private static String findText(ViewGroup group, String start) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start))
                return ((TextView) v).getText().toString();
            if (v instanceof ViewGroup) {
                String found = findText((ViewGroup) v, start);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void boxSurfaceAgainstAHeightAndAgainstASecondSurface() throws Exception {
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist.
        ToolsEarthworkCalculateActivity a = Robolectric.buildActivity(ToolsEarthworkCalculateActivity.class).setup().get();
        // Surface at z = 2 against a reference height of 0.5: 100 m² × 1.5 m = 150 m³ of fill.
        chooseFile(a, R.id.layoutEarthworkSurfaceFile, square("top.txt", 2));
        ((EditText) a.findViewById(R.id.edtHigh)).setText("0.5");
        a.findViewById(R.id.btnCalculate).performClick();
        // 100 m2 raised 1.5 m above the reference height
        assertEquals("Fill: 150.000 m³\nCut: 0.000 m³\nSurface area: 100.000 m²", dialogText());

        // The reference surface sits at z = 5, so each square metre has 5 − 2 = 3 m below it, and
        // 100 × 3 gives the 300 m³ expected.
        chooseFile(a, R.id.layoutEarthworkReferenceSurface, square("base.txt", 5));
        ((CheckBox) a.findViewById(R.id.checkBox3)).setChecked(true);
        a.findViewById(R.id.btnCalculate).performClick();
        // the second surface lies 3 m higher: all cut
        assertEquals("Fill: 0.000 m³\nCut: 300.000 m³\nSurface area: 100.000 m²", dialogText());
    }

    @Test
    public void boxSurfaceAgainstAPointPickedFromThePointList() throws Exception {
        ToolsEarthworkCalculateActivity a = Robolectric.buildActivity(ToolsEarthworkCalculateActivity.class).setup().get();
        chooseFile(a, R.id.layoutEarthworkSurfaceFile, square("top.txt", 2));
        // The reference point row opens a SelectDialog. Entry 1 of it starts the activity that is
        // answered below as the point list, returning point BM1 at N 5, E 5, height 3.5.
        a.findViewById(R.id.layoutEarthworkReferenceCoordinate).performClick();
        com.garnovex.basic.tool.ToolCalculatorsTest.pick(a, "SelectDialog", 1);
        Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("ItemName", "BM1")
                .putExtra("ItemNorth", "5").putExtra("ItemEast", "5").putExtra("ItemHigh", "3.5"));
        // The picked height is shown with three decimals.
        assertEquals("3.500", ((TextView) a.findViewById(R.id.tvCoordinateHigh)).getText().toString());
        ((CheckBox) a.findViewById(R.id.checkBox2)).setChecked(true);
        a.findViewById(R.id.btnCalculate).performClick();
        // the point's height lies 1.5 m above the whole surface
        assertEquals("Fill: 0.000 m³\nCut: 150.000 m³\nSurface area: 100.000 m²", dialogText());
    }

    @Test
    public void surfaceNeedsThreePointsAndAddedPointsAreSaved() throws Exception {
        // Only two points are written, one short of the three a surface needs.
        File file = new File(dir, "two.txt");
        ProjectTestSupport.write(file, "A,0,0,1\r\nB,10,0,1\r\n", "GB2312");
        Intent open = new Intent().putExtra("filePath", file.getPath());
        ToolsEarthworkCalculateSurfacePointListActivity list =
                Robolectric.buildActivity(ToolsEarthworkCalculateSurfacePointListActivity.class, open).setup().get();
        // With two points, Sure only shows the tip toast. The result checked later is set only
        // after the third point is added.
        list.findViewById(R.id.btnSure).performClick();
        assertEquals(list.getString(R.string.EarthworkSurfaceFileTips1), ShadowToast.getTextOfLatestToast());

        // add a third point typed in on the point page
        list.findViewById(R.id.btAdd).performClick();
        // Entry 0 of the add dialog leads to the typed-in point page. Its result carries the name
        // and the values Temp0 to Temp2, which come back in the file as 10.000, 10.000, 1.000.
        com.garnovex.basic.tool.ToolCalculatorsTest.pick(list, "SelectDialog", 0);
        Intent input = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("PointName", "C")
                .putExtra("RadioSelect", 0).putExtra("Temp0", 10.0).putExtra("Temp1", 10.0).putExtra("Temp2", 1.0));
        // The file's A and B plus the new C.
        assertEquals(3, TinSurface.getInstance().size());

        // Now Sure returns RESULT_OK with the same file path and rewrites that file, with three
        // decimals per value.
        list.findViewById(R.id.btnSure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(file.getPath(), shadowOf(list).getResultIntent().getStringExtra("filePathName"));
        assertTrue(ProjectTestSupport.read(file, "GB2312").contains("C,10.000,10.000,1.000"));
    }

    @Test
    public void renamingAPointKeepsItsCoordinates() throws Exception {
        File file = new File(dir, "fine.txt");
        // Point B has four decimals, more than the three the file is written with. The 1e-9 checks
        // below therefore show that the rename did not round its coordinates.
        ProjectTestSupport.write(file, "A,0,0,1\r\nB,10.0004,0.0004,1.0004\r\nC,10,10,1\r\n", "GB2312");
        ToolsEarthworkCalculateSurfacePointListActivity list = Robolectric.buildActivity(ToolsEarthworkCalculateSurfacePointListActivity.class,
                new Intent().putExtra("filePath", file.getPath())).setup().get();
        // Clicking item 1 (point B) starts the point editor; the view argument is not needed, so
        // null is passed.
        list.onListItemClick(null, 1);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        // The editor is built from the intent the list sent, so the result it produces is the one
        // the list really reads.
        Activity page = Robolectric.buildActivity(com.garnovex.basic.project.ProjectPageManagePointLibaryManageActivity.class, edit).setup().get();
        ((EditText) page.findViewById(R.id.textViewPointName)).setText("B2");
        page.findViewById(R.id.btComplete).performClick();
        // The editor's result is fed back to the list as the answer to its edit request.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertEquals("B2", TinSurface.getInstance().getPoint(1).name);
        assertEquals(10.0004, TinSurface.getInstance().getPoint(1).x, 1e-9);
        assertEquals(0.0004, TinSurface.getInstance().getPoint(1).y, 1e-9);
        assertEquals(1.0004, TinSurface.getInstance().getPoint(1).z, 1e-9);
    }

    @Test
    public void surfaceSavedUnderACommaLocaleKeepsDecimalPoints() throws Exception {
        File file = new File(dir, "de.txt");
        ProjectTestSupport.write(file, "A,0,0,1\r\nB,10.5,0,1\r\nC,10,10,1.25\r\n", "GB2312");
        // Under the German locale, locale-dependent number formatting writes a decimal comma. The
        // old default is saved and restored in finally so later tests run under it again.
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            // The screen is both built and finished inside the try, so the save on finish happens
            // under the German locale.
            Robolectric.buildActivity(ToolsEarthworkCalculateSurfacePointListActivity.class,
                    new Intent().putExtra("filePath", file.getPath())).setup().get().finish(); // saves back to the file
        } finally {
            java.util.Locale.setDefault(before);
        }
        // Every value comes back with a decimal point and three decimals, and the lines keep their
        // CRLF endings.
        assertEquals("A,0.000,0.000,1.000\r\nB,10.500,0.000,1.000\r\nC,10.000,10.000,1.250\r\n", ProjectTestSupport.read(file, "GB2312"));
    }
}
