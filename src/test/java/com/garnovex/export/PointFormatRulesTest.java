/*
 * Round-trips survey points through the point file formats. Each test starts with two points, K1
 * and K2, imported into a source project, and thirteen export format names registered. Export
 * writers are picked by their type value; each output is imported with the matching layout into a
 * new project and compared with the original values. Further tests check a solution type, a
 * smoothing count, decimal points under a German locale, a row checksum over GB2312 bytes, a
 * user-defined column order and how the importer handles malformed rows.
 */
package com.garnovex.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnovex.database.SurveyBaseItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.FileImportFormatConfig;
import com.garnovex.util.SurveyDataImporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The point file formats: each export writer and the import parser of the same layout give back
 * the points (name, code, north, east, height), user-defined columns included; then the parser
 * rules on odd rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PointFormatRulesTest {
    /**
     * The data root of the current test; exports go under its Export folder and inputs under
     * Input.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        root = ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("source");
        // Columns of the seed file: name, north, east, height, code; K2 has a negative height to
        // check the sign through each format.
        File dat = ProjectTestSupport.write(new File(root, "Input/seed.dat"),
                "K1,3000100.125,500200.250,12.500,TREE\r\nK2,3000150.500,500260.750,-3.250,ROAD\r\n", "GB2312");
        assertTrue(SurveyDataImporter.importFileByType(0, dat.getPath(), false));
        String[] names = new String[13];
        for (int i = 0; i < names.length; i++)
            names[i] = "format" + i;
        // Thirteen names, format0 to format12, are handed to the exporter as its format list.
        SurveyExporter2.getInstance().initExportFormats(names);
    }

    /**
     * Exports are addressed by list position, so this maps a format's type value to its position
     * and fails the test if no entry has that type.
     */
    private static int position(int type) {
        for (int i = 0; i < SurveyExporter2.getInstance().getCount(); i++) {
            if (SurveyExporter2.getInstance().getItem(i).type == type)
                return i;
        }
        throw new AssertionError(type);
    }

    private File export(int type, String name) {
        // exportByType returns 0 on success; the writer appends the format's own extension, which
        // is why the returned file adds it as well.
        assertEquals(0, SurveyExporter2.getInstance().exportByType(position(type), root.getPath() + "/Export/" + name));
        return new File(root, "Export/" + name + "." + SurveyExporter2.getInstance().getItem(position(type)).extension);
    }

    private void assertImported(String project, boolean withCode) {
        List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
        assertEquals(project, 2, items.size());
        // The stored order is not relied upon; K1 is picked by name and K2 is the other item.
        SurveyBaseItem k1 = items.get(0).getPointName().equals("K1") ? items.get(0) : items.get(1);
        SurveyBaseItem k2 = k1 == items.get(0) ? items.get(1) : items.get(0);
        assertEquals(project, 3000100.125, k1.getNorth(), 1e-3);
        assertEquals(project, 500200.25, k1.getEast(), 1e-3);
        assertEquals(project, 12.5, k1.getHigh(), 1e-3);
        assertEquals(project, -3.25, k2.getHigh(), 1e-3);
        if (withCode)
            assertEquals(project, "ROAD", k2.getCode());
    }

    private void reimport(String project, File file, int importIndex, boolean withCode) {
        // Each reimport opens a new project, so the check for exactly two points only sees this
        // import.
        ProjectTestSupport.openNewProject(project);
        assertTrue(project, SurveyDataImporter.importFileByType(importIndex, file.getPath(), false));
        assertImported(project, withCode);
    }

    @Test
    public void eachExportFormatReadsBackWithItsImporter() {
        // Export types 5, 8, 11 and 2 are read back with import layouts 3, 7, 8 and 1; the type-8
        // file is checked without codes.
        File rtk = export(5, "mobile");
        File ncn = export(8, "ncn");
        File exchange = export(11, "exchange");
        File cass = export(2, "cass");
        reimport("fromRtk", rtk, 3, true);
        reimport("fromNcn", ncn, 7, false);
        reimport("fromExchange", exchange, 8, true);
        reimport("fromCass", cass, 1, true);
    }

    private static SurveyBaseItem k1() {
        for (SurveyBaseItem item : SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll())
            if (item.getPointName().equals("K1"))
                return item;
        throw new AssertionError("K1");
    }

    @Test
    public void fullRecordFileKeepsTheSolutionType() {
        SurveyBaseItem fixed = k1();
        // Solution type 4 is set on K1 before export; the full-record format, type 6, must carry
        // it through import layout 2.
        fixed.setSolutionType(4);
        SurveyDataManager.getInstance(null).getSurveyBaseItemDao().update(fixed);
        reimport("fromFull", export(6, "full"), 2, true);
        assertEquals(4, k1().getSolutionType());
    }

    @Test
    public void exchangeFileKeepsTheSmoothCount() {
        SurveyBaseItem smoothed = k1();
        // Coordinate mode 2 and a smoothing count of 5 on the extension record must survive the
        // exchange format, type 11, read back with layout 8.
        smoothed.setModeOfCoor(2);
        SurveyDataManager.getInstance(null).getSurveyBaseItemDao().update(smoothed);
        com.garnovex.database.SurveyExtItem ext = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(smoothed.getSurveyBaseId());
        ext.setTypeOfSaveRelated2(5);
        ext.setSmoothTimes(5);
        SurveyDataManager.getInstance(null).getSurveyExtItemDao().update(ext);
        reimport("fromSmooth", export(11, "smooth"), 8, true);
        assertEquals(5, SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(k1().getSurveyBaseId()).getSmoothTimes());
    }

    @Test
    public void csvExportKeepsDecimalPointsUnderACommaLocale() {
        Locale old = Locale.getDefault();
        // The German locale formats decimals with a comma; the default locale is restored in the
        // finally block so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            File cass = export(2, "comma");
            reimport("fromComma", cass, 1, true);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void checksumCoversTheGb2312BytesOfAChineseRow() throws Exception {
        ProjectTestSupport.openNewProject("named");
        // A single row with a Chinese name and code, written in GB2312, so the checksum covers
        // multi-byte characters.
        File dat = ProjectTestSupport.write(new File(root, "Input/cn.dat"),
                "控制点1,3000100.125,500200.250,12.500,路灯\r\n", "GB2312");
        assertTrue(SurveyDataImporter.importFileByType(0, dat.getPath(), false));
        String row = null;
        for (String line : ProjectTestSupport.read(export(11, "cn"), "GB2312").split("\r\n")) {
            if (line.startsWith("控制点1,"))
                row = line;
        }
        int star = row.lastIndexOf('*');
        int sum = 0;
        // The checksum is the XOR of the GB2312 bytes of the row up to and including the '*',
        // compared with the uppercase hex text after it.
        for (byte b : row.substring(0, star + 1).getBytes("GB2312"))
            sum ^= b & 0xFF;
        assertEquals(row, Integer.toHexString(sum).toUpperCase(), row.substring(star + 1));
    }

    @Test
    public void userDefinedColumnsWriteAndReadTheSameFields() throws Exception {
        ExportFormat format = new ExportFormat();
        format.description = "mine";
        format.extension = "txt";
        // export fields: 0 name, 1 code, 2 north, 3 east, 4 height
        format.fieldOrder = "0,3,2,4,1";
        format.separatorType = 1;
        // The format replaces the entry at position 8, which is then found by type -1.
        assertTrue(SurveyExporter2.getInstance().updateItem(8, format));
        SurveyExporter2.getInstance().setCodeNames(new String[]{"Name", "Code", "N", "E", "H", "B", "L", "Alt", "Status"});
        File file = export(-1, "custom");
        String text = ProjectTestSupport.read(file, "GB2312");
        // Separator type 1 gives spaces: K1's row reads name, east 500200.250, north 3000100.125,
        // height and code.
        assertTrue(text, text.contains("K1 500200.250 3000100.125 12.500 TREE"));

        FileImportFormatConfig.FileImportFormatItem importFormat = new FileImportFormatConfig.FileImportFormatItem();
        importFormat.setSuffix("txt");
        // import fields: 0 name, 1 north, 2 east, 3 height, 4 code
        importFormat.setDescription("0,2,1,3,4");
        importFormat.setSeparator(" ");
        ProjectTestSupport.openNewProject("fromCustom");
        assertTrue(SurveyDataImporter.importDelimitedFile(importFormat, file.getPath()));
        assertImported("fromCustom", true);
    }

    @Test
    public void importerRulesOnOddRows() throws Exception {
        ProjectTestSupport.openNewProject("rules");
        File dat = ProjectTestSupport.write(new File(root, "Input/odd.dat"),
                "A,3000000,500000,1,X\r\nB,NaN,500000,1\r\nC,oops,500000,1\r\nD，3000001，500001\r\nE,1\r\n", "GB2312");
        // a wrong extension for the layout is refused before reading
        assertFalse(SurveyDataImporter.importFileByType(4, dat.getPath(), false));
        // Layout 0 accepts the file, which keeps only A and D.
        assertTrue(SurveyDataImporter.importFileByType(0, dat.getPath(), false));
        List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().loadAll();
        // NaN and unparsable rows and rows under three fields are skipped; full-width commas split
        assertEquals(2, items.size());
        assertEquals("D", items.get(1).getPointName());
        // D has no height column, so its height is stored as 0.
        assertEquals(0.0, items.get(1).getHigh(), 0);
        // imported points are entered points (mode 5) with plane coordinates
        assertEquals(5, items.get(0).getModeOfCoor());
        assertEquals(1, items.get(0).getTypeOfCoor());
        assertTrue(ProjectManager.getInstance().getProjectName().equals("rules"));
    }
}
