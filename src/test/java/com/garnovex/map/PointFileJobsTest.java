package com.garnovex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnovex.database.SurveyBaseItem;
import com.garnovex.export.SurveyExporter2;
import com.garnovex.util.SurveyDataImporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Job 55 and 56 on a fresh project: a .dat file of three points is imported into the point
 * database, then exported as DXF and as KML, and the files are read back. Then the recycle-bin
 * rules the point database rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PointFileJobsTest {
    File root;

    @Before
    public void setUp() throws Exception {
        root = ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("site");
    }

    private static int formatIndex(int type) {
        for (int i = 0; i < SurveyExporter2.getInstance().getCount(); i++) {
            if (SurveyExporter2.getInstance().getItem(i).type == type)
                return i;
        }
        throw new AssertionError("no export format of type " + type);
    }

    @Test
    public void importDatThenExportDxfAndKml() throws Exception {
        File dat = ProjectTestSupport.write(new File(root, "Input/pts.dat"),
                "P1,3000100.000,500200.000,12.500,TREE\r\nP2,3000110.000,500210.000,13.000,\r\nP3,3000120.000,500220.000,13.500,ROAD\r\n", "GB2312");

        assertTrue(SurveyDataImporter.importFileByType(0, dat.getPath(), false));

        List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
        assertEquals(3, items.size());
        assertEquals("P1", items.get(0).getPointName());
        assertEquals(3000100.0, items.get(0).getNorth(), 1e-6);
        assertEquals(500200.0, items.get(0).getEast(), 1e-6);
        assertEquals("ROAD", items.get(2).getCode());
        // newest first in the working list
        assertEquals("P3", SurveyDataManager.getInstance(null).getSurveyItems().get(0).getPointName());

        String[] names = new String[13];
        for (int i = 0; i < names.length; i++)
            names[i] = "format" + i;
        SurveyExporter2.getInstance().initExportFormats(names);
        File export = new File(root, "Export");

        assertEquals(0, SurveyExporter2.getInstance().exportByType(formatIndex(0), export.getPath() + "/pts"));
        String dxf = ProjectTestSupport.read(new File(export, "pts.dxf"), "GB2312");
        assertTrue(dxf.contains("SECTION") && dxf.contains("ENTITIES") && dxf.trim().endsWith("EOF"));
        assertTrue(dxf.contains("P2,500210.000,3000110.000"));
        // a path under a file cannot be written: the export reports it instead of success
        assertEquals(1, SurveyExporter2.getInstance().exportByType(formatIndex(0), dat.getPath() + "/pts"));

        assertEquals(0, SurveyExporter2.getInstance().exportByType(formatIndex(1), export.getPath() + "/pts"));
        String kml = ProjectTestSupport.read(new File(export, "pts.kml"), "UTF-8");
        assertEquals(3, kml.split("<Placemark", -1).length - 1);
        assertTrue(kml.contains("<name>P3</name>"));
        SurveyBaseItem p1 = items.get(0);
        assertTrue(kml.contains(String.format(Locale.ENGLISH, "%.8f", p1.getLongitude()).substring(0, 8)));
    }

    @Test
    public void recycleBinFlagHidesPointsUntilPurged() throws Exception {
        File dat = ProjectTestSupport.write(new File(root, "Input/pts.dat"),
                "P1,3000100,500200,1,A\r\nP2,3000110,500210,2,B\r\n", "GB2312");
        assertTrue(SurveyDataImporter.importFileByType(0, dat.getPath(), false));
        SurveyDataManager data = SurveyDataManager.getInstance(null);
        SurveyBaseItem p1 = data.getSurveyBaseItemDao().loadAll().get(0);
        data.deleteItem(p1.getSurveyBaseId());

        // a flagged point stays in the table but leaves the working list, the exports and a reopen
        assertEquals(2, data.getSurveyBaseItemDao().count());
        assertEquals(1, data.getSurveyItems().size());
        assertEquals(1, SurveyExporter2.getInstance().loadSurveyItems().size());
        ProjectManager.getInstance().openProject("site");
        assertEquals(1, SurveyDataManager.getInstance(null).getSurveyItems().size());

        // purging removes the point with its extension rows; clearing flags every remaining point
        data.deleteRelatedRecords(p1.getSurveyBaseId());
        assertEquals(1, data.getSurveyBaseItemDao().count());
        assertEquals(null, data.getSurveyExtItemDao().load(p1.getSurveyBaseId()));
        data.clearAll();
        assertTrue(data.getSurveyBaseItemDao().loadAll().get(0).getIsDelete());
        assertEquals(0, data.getSurveyItems().size());
    }
}
