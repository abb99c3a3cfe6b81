/*
 * Runs the CASS file jobs end to end under Robolectric. The export test stores a closed line
 * feature and a point feature, writes them to a GB2312 .cas file and checks its header, sections
 * and END line. It then imports that file into a new project and counts features and vertices. The
 * other two tests import hand-written CAS text: one without an END line, one whose last line
 * vertex carries an arc value. Each import goes through CassImporter, which reports its total
 * through a listener that loadCas waits for, up to thirty seconds.
 */
package com.garnovex.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.database.SurfaceFeatureItem2;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.CassImporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Jobs 50 and 51: the features of a project are exported to a CASS .cas file and imported into
 * another project, lines and points with their vertices.
 */
@RunWith(RobolectricTestRunner.class)
public class CassFileJobsTest {

    /**
     * Stores one feature and then one map point per vertex, each linked to the feature through the
     * id that the insert returns; each vertex is given north first, then east.
     */
    private static void addFeature(String layer, String userCode, int objectType, boolean closed, double[][] points) {
        SurveyDataManager data = SurveyDataManager.getInstance(null);
        SurfaceFeatureItem2 feature = new SurfaceFeatureItem2();
        feature.setLayer(layer);
        feature.setUserCode(userCode);
        feature.setObjectType(objectType);
        feature.setIsClose(closed);
        long id = data.getSurfaceFeatureItem2Dao().insert(feature);
        for (double[] p : points) {
            SurveyMapPointItem point = new SurveyMapPointItem();
            point.setSurfaceFeatureId(id);
            point.setNorth(p[0]);
            point.setEast(p[1]);
            data.getSurveyMapPointItemDao().insert(point);
        }
    }

    /** Imports the CAS text into a new project and returns the total the importer reports. */
    private static int importCas(String text) throws Exception {
        File root = ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("cassin");
        // The CASS manager is pointed at the symbol database under the data root before any export
        // or import runs.
        CassDataManager.getInstance().init(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/" + ProjectManager.rootDirName + "/Symbol500.db");
        return loadCas(ProjectTestSupport.write(new File(root, "Import/site.cas"), text, "GB2312"));
    }

    /** Starts the import of the CAS file and returns the total the importer reports. */
    private static int loadCas(File cas) throws Exception {
        // The array lets the anonymous listener write the total back; -1 marks that no total has
        // been reported yet.
        final int[] total = {-1};
        assertTrue(CassImporter.getInstance().loadFile(cas.getPath(), new CassImporter.ProgressListener() {
            @Override
            public void onProgress(int threads, int count) {
            }

            @Override
            public void onTotalChanged(int count) {
                total[0] = count;
            }
        }));
        // Polls every 50 ms for up to 600 rounds, 30 seconds in all; if no total arrives, -1 is
        // returned and the count check fails.
        for (int i = 0; i < 600 && total[0] < 0; i++)
            Thread.sleep(50);
        return total[0];
    }

    @Test
    public void featuresExportToCasAndImportIntoAnotherProject() throws Exception {
        File root = ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("cassout");
        CassDataManager.getInstance().init(RuntimeEnvironment.getApplication(),
                Environment.getExternalStorageDirectory() + "/" + ProjectManager.rootDirName + "/Symbol500.db");
        // One closed five-type line of three vertices on JMD and one point on GCD, so four
        // vertices in all.
        addFeature("JMD", "141101", 5, true, new double[][]{{3000000, 500000}, {3000010, 500000}, {3000010, 500012}});
        addFeature("GCD", "202101", 1, false, new double[][]{{3000020, 500030}});

        File cas = new File(root, "Export/site.cas");
        assertEquals(0, CassExporter.exportCass(cas.getPath()));
        String text = ProjectTestSupport.read(cas, "GB2312");
        // The header gives easting before northing: the smallest corner 500000,3000000 and the
        // largest 500030,3000020, taken from the north range 3000000-3000020 and the east range
        // 500000-500030.
        assertTrue(text, text.startsWith("CASS7\r\n500000.000,3000000.000\r\n500030.000,3000020.000"));
        assertTrue(text, text.contains("[JMD]\r\nPLINE\r\n") && text.contains("[GCD]\r\nPOINT\r\n") && text.endsWith("END\r\n"));

        ProjectTestSupport.openNewProject("cassin");
        // Importing the exported file into a fresh project reports two features and stores all
        // four vertices.
        assertEquals(2, loadCas(cas));
        List<SurfaceFeatureItem2> features = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().loadAll();
        assertEquals(2, features.size());
        assertEquals(4, SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().count());
    }

    @Test
    public void fileWithoutEndLineIsSaved() throws Exception {
        // The text ends after the feature with no END line, and the single point is still counted.
        assertEquals(1, importCas("CASS7\r\n500000,3000000\r\n500030,3000020\r\n[GCD]\r\nPOINT\r\n202101,0\r\n500030.000,3000020.000,0\r\ne\r\nnil\r\n"));
    }

    @Test
    public void polylineWithArcOnLastVertexIsImported() throws Exception {
        // The second vertex ends with an arc value and an ampersand; both vertices of the line are
        // still stored.
        assertEquals(1, importCas("CASS7\r\n500000,3000000\r\n500010,3000010\r\n[JMD]\r\nPLINE\r\n141101,0,N,0\r\n500000,3000000\r\n500010,3000010,0.5&\r\nE\r\ne\r\nnil\r\nEND\r\n"));
        assertEquals(2, SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().count());
    }
}
