/*
 * Exercises project start-up and data files against a fresh data root that `ProjectTestSupport`
 * makes before each test. The tests cover opening or creating the start-up project, moving legacy
 * `.svg` survey text into the database at project open, importing `.dc` coordinate files through
 * the import screen into `.sys` files, and copying the whole data root elsewhere. Migration runs
 * on background threads, so that test polls for the files it produces before it reads the
 * database. The `.dc` tests drive the screen in a fixed order: choose the type, open the picker,
 * feed back its result, then confirm.
 */
package com.garnovex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.project.FileImportActivity;
import com.garnovex.mappingstar.project.NewProjectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2 (start-up project), job 67 (legacy SVG survey data migrated at open), job 11's file side
 * (a .dc coordinate file read into a .sys) and job 88 (backup of the data root).
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilesJobsTest {
    /**
     * The project root folder (`ProjectManager.rootDirName`) inside the temporary storage
     * directory that the current test's preferences point to.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        // A new root for each test, with the cached singletons dropped, so no project, preference
        // or database state carries over between tests.
        root = ProjectTestSupport.newDataRoot();
    }

    @Test
    public void startOpensLastProjectElseCreatesDefault() throws Exception {
        // the start-up sequence of the main screen
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class).create().get();
        // The helper's start-up steps copy the bundled dictionary and coordinate-system assets,
        // then try to open a project, as the main screen does.
        SurveyMainHelper helper = SurveyMainHelper.getInstance(activity);
        FileUtils.copyAssetDirectory(activity.getAssets(), "Dic", ProjectManager.getInstance().getDicDir());
        FileUtils.copyAssetDirectory(activity.getAssets(), "CoordSys", ProjectManager.getInstance().getCoordSysDir());
        assertTrue(new File(root, "Dic/egstar.gdd").isFile());
        assertTrue(new File(root, "CoordSys/CGCS2000.sys").isFile());

        // The root holds no project folder yet, so there is nothing to open.
        assertFalse(helper.openDefaultProject());
        // 0 is the success code, the same value `ProjectTestSupport` compares against
        // `CPROJECTMANAGER_ERROR_SUCCEED`.
        assertEquals(0, ProjectManager.getInstance().createProject(activity, "default", "", "", "", false));
        // Forgetting the remembered name and closing the project forces the next open to search
        // the project folders rather than reopen by name. `getInstance(null)` returns the instance
        // built in `newDataRoot`.
        AppPreferences.getInstance(null).setLastProjectName("");
        ProjectManager.getInstance().resetProjectState();

        // with no last project remembered, the first folder with a valid .gp opens
        assertTrue(helper.openDefaultProject());
        assertEquals("default", ProjectManager.getInstance().getProjectName());
        assertTrue(ProjectManager.getInstance().isProjectOpen());
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, for a file written by a background thread, then
     * fails with the file's path as the message.
     */
    private static void awaitFile(File file) throws InterruptedException {
        for (int i = 0; i < 200 && !file.exists(); i++)
            Thread.sleep(50);
        assertTrue(file.getPath(), file.exists());
    }

    @Test
    public void legacySvgPointsMoveIntoDatabaseAtOpen() throws Exception {
        // The project is created and its database released before the legacy files are placed, so
        // the migration runs in the `openProject` call below.
        ProjectTestSupport.openNewProject("legacy");
        File project = new File(root, "ProjectData/legacy");
        // enough points in both files that the two migration threads insert at the same time
        StringBuilder surveyMore = new StringBuilder(), dataMore = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            // The two files use different point names (S… and T…) so rows from each file can be
            // told apart, and 150 lines each make both threads busy at once.
            surveyMore.append("OBJ\t1\tS").append(i).append("\t\nV\t3000100\t500100\t1\n");
            dataMore.append("OBJ\t1\tT").append(i).append("\t\t\nV\t3000200\t500200\t2\n");
        }
        ProjectTestSupport.write(new File(project, "Survey/SurveyPoint.svg"),
                "SVG\t1\nLAYER\tSurveyPoint\t0\nFIELD\tName\t0\nFIELD\tCode\t0\n"
                        + "OBJ\t1\tA1\tTREE\nV\t3000001.5\t500002.5\t10.25\t27.1\t114.2\t20\t4\n"
                        + "OBJ\t0\tX9\tGONE\nV\t1\t2\t3\n"
                        + "OBJ\t1\tA2\t\nV\t3000003.0\t500004.0\t11\n" + surveyMore, "UTF-8");
        // the project's own .svg in Data is read with the project dictionary
        FileUtils.copyAssetDirectory(RuntimeEnvironment.getApplication().getAssets(), "Dic", project.getPath());
        // Expected total is 303: in `SurveyPoint.svg`, A1 and A2 plus 150 S points, with X9 left
        // out because its `OBJ` flag is 0; in `legacy.svg`, D1 plus 150 T points, giving 2 + 150 +
        // 1 + 150 = 303.
        ProjectTestSupport.write(new File(project, "Data/legacy.svg"),
                "SVG\t1\nLAYER\tSurveyPoint\t0\nFIELD\tName\t0\nFIELD\tCode\t0\nFIELD\tPhoto\t0\n"
                        + "OBJ\t1\tD1\tWALL\t\nV\t3000010\t500010\t5\n" + dataMore, "UTF-8");
        // Opening returns 0 while the migration may still be running, so the test waits for the
        // Backup copies, which are made only after the inserts.
        assertEquals(0, ProjectManager.getInstance().openProject("legacy"));
        awaitFile(new File(project, "Backup/SurveyPoint.svg"));
        awaitFile(new File(project, "Backup/legacy.svg"));
        // the copies to Backup start after the inserts; the survey file is deleted after its copies
        for (int i = 0; i < 200 && new File(project, "Survey/SurveyPoint.svg").exists(); i++)
            Thread.sleep(50);

        // `getInstance(null)` returns the manager created for this data root, whose DAOs now point
        // at the opened project's database.
        SurveyDataManager data = SurveyDataManager.getInstance(null);
        assertEquals(303, data.getSurveyBaseItemDao().count());
        assertEquals(303, data.getSurveyExtItemDao().count());
        // `unique()` also checks that A1 was inserted only once, even though two threads wrote at
        // the same time.
        SurveyBaseItem a1 = data.getSurveyBaseItemDao().queryBuilder().where(SurveyBaseItemDao.Properties.PointName.eq("A1")).unique();
        assertEquals("TREE", a1.getCode());
        assertEquals(3000001.5, a1.getNorth(), 1e-6);
        assertEquals(500002.5, a1.getEast(), 1e-6);
        assertEquals("WALL", data.getSurveyBaseItemDao().queryBuilder().where(SurveyBaseItemDao.Properties.PointName.eq("D1")).unique().getCode());
        // The survey source file is removed after migration, while the project's own
        // `Data/legacy.svg` is not checked here.
        assertFalse(new File(project, "Survey/SurveyPoint.svg").exists());
    }

    @Test
    public void dcCoordinateFileIsImportedAsSys() throws Exception {
        ProjectTestSupport.openNewProject("coords");
        // Each of the seven parameters is left-justified in a 16-character column, then padded
        // with 60 spaces. The assertions below show that column 1 holds the central meridian,
        // column 5 the projection height and column 7 the false easting.
        StringBuilder dc = new StringBuilder("10NM site\r\n64TM ");
        for (String field : new String[]{"117.000000", "0.000000", "3", "1.0", "50.0", "0.0", "500000.0"})
            dc.append(String.format("%-16s", field));
        dc.append(String.format("%60s", "")).append("\r\n");
        File file = ProjectTestSupport.write(new File(root, "Input/site.dc"), dc.toString(), "UTF-8");

        // `setup()` runs the whole create/start/resume cycle, so the spinner and buttons exist and
        // are wired.
        FileImportActivity screen = Robolectric.buildActivity(FileImportActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        // Lets the spinner's selection callback run before the file is picked.
        ShadowLooper.idleMainLooper();
        // Clicking the file area starts a picker activity; Robolectric records that start, and
        // `receiveResult` answers it with the chosen path.
        screen.findViewById(R.id.layoutSelectFile).performClick();
        Intent picked = new Intent().putExtra("openSure", true).putExtra("filePathName", file.getPath());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, picked);
        screen.findViewById(R.id.btnSure).performClick();

        CoordinateSystemManage sys = new CoordinateSystemManage();
        // The `.sys` file takes the `.dc` file's base name and is written to the root's `CoordSys`
        // folder.
        assertTrue(sys.loadFromFile(new File(root, "CoordSys/site.sys").getPath()));
        assertEquals(117.0, sys.getCoordinateSystemPar().getProjPar().getGaussParams().getCentralMeridian(), 1e-9);
        assertEquals(500000.0, sys.getCoordinateSystemPar().getProjPar().getGaussParams().getFalseEasting(), 1e-9);
        assertEquals(50.0, sys.getCoordinateSystemPar().getProjPar().getGaussParams().getProjectionHeight(), 1e-9);
    }

    /** Picks the file on the import screen with the plain type and confirms. */
    private void importDc(File file) {
        // Repeats the import steps of `dcCoordinateFileIsImportedAsSys`. A null file sends a null
        // path extra so the confirm step has no path to import.
        FileImportActivity screen = Robolectric.buildActivity(FileImportActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.layoutSelectFile).performClick();
        Intent picked = new Intent().putExtra("openSure", true).putExtra("filePathName", file == null ? null : file.getPath());
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, picked);
        screen.findViewById(R.id.btnSure).performClick();
    }

    /**
     * Pads each value to a 16-character, left-justified column. For example "1.0" becomes "1.0"
     * followed by 13 spaces.
     */
    private static String dcFields(String... fields) {
        StringBuilder dc = new StringBuilder();
        for (String field : fields)
            dc.append(String.format("%-16s", field));
        return dc.toString();
    }

    @Test
    public void upperCaseDcFileIsImportedAsSys() throws Exception {
        // The name's case is kept in the output (`SITE.DC` becomes `SITE.sys`), and the upper-case
        // extension is still accepted.
        ProjectTestSupport.openNewProject("coords");
        String dc = "10NM site\r\n64TM " + dcFields("117.000000", "0.000000", "3", "1.0", "50.0", "0.0", "500000.0")
                + String.format("%60s", "") + "\r\n";
        importDc(ProjectTestSupport.write(new File(root, "Input/SITE.DC"), dc, "UTF-8"));
        assertTrue(new CoordinateSystemManage().loadFromFile(new File(root, "CoordSys/SITE.sys").getPath()));
    }

    @Test
    public void dcFourParameterOffsetsAreReadInMetres() throws Exception {
        ProjectTestSupport.openNewProject("coords");
        // A second record follows the first with six 16-character columns and 20 spaces of
        // padding. The fifth column, -25.5, must come out unchanged as the four-parameter east
        // offset.
        String dc = "10NM site\r\n64TM " + dcFields("117.000000", "0.000000", "3", "1.0", "50.0", "0.0", "500000.0")
                + String.format("%60s", "") + "\r\n50TM" + dcFields("0.0", "0.0", "0.0", "100.0", "-25.5", "1.0")
                + String.format("%20s", "") + "\r\n";
        importDc(ProjectTestSupport.write(new File(root, "Input/four.dc"), dc, "UTF-8"));
        CoordinateSystemManage sys = new CoordinateSystemManage();
        assertTrue(sys.loadFromFile(new File(root, "CoordSys/four.sys").getPath()));
        assertEquals(-25.5, sys.getCoordinateSystemPar().getFourPar().getEastOffset(), 1e-9);
    }

    @Test
    public void pickWithoutAPathIsRefusedAtConfirm() throws Exception {
        ProjectTestSupport.openNewProject("coords");
        // Without a path the confirm step shows the import-failure toast, which the assertion
        // compares by its string resource.
        importDc(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ImportFileFail),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataRootIsBackedUp() throws Exception {
        ProjectTestSupport.openNewProject("kept");
        File backup = new File(RuntimeEnvironment.getApplication().getCacheDir(), "EGStarBackup");
        // `copyDirectory` returns 0 on success. The copy goes under the app's cache directory so
        // that it stays outside the root it copies.
        assertEquals(0, FileUtils.copyDirectory(root.getPath(), backup.getPath()));
        // Checks the project file, the project's survey database and a coordinate-system file,
        // which cover the three kinds of folder under the root.
        assertTrue(new File(backup, "ProjectData/kept/kept.gp").isFile());
        assertTrue(new File(backup, "ProjectData/kept/Survey/kept.db").isFile());
        assertTrue(new File(backup, "CoordSys/CGCS2000.sys").isFile());
    }
}
