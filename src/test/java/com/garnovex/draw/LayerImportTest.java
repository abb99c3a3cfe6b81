/*
 * Builds a small shapefile set and DXF drawings byte by byte in a temporary folder, then checks
 * how they become map layers and drawing entities. LayerManager is a shared singleton that turns
 * file paths into layer items and keeps their order; each test clears it first. Its test adds both
 * files, reads back shapes, attributes and vertices, moves a layer and removes layers. ChartLoader
 * and DxfReader are checked on their own: block copies per insert, attribute values, and entities
 * written to a file and read back. writeShapefile and writeDxf are public and static so other
 * tests can reuse the same fixtures.
 */
package com.garnovex.draw;

import com.garnovex.dxf.ChartLoader;
import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.entity.DimensionEntity;
import com.garnovex.dxf.drawing.block.PlainBlock;
import com.garnovex.dxf.entity.Entity;
import com.garnovex.dxf.entity.Insert;
import com.garnovex.dxf.entity.Point3D;
import com.garnovex.dxf.entity.Polyline2;
import com.garnovex.dxf.entity.Rectangle;
import com.garnovex.dxf.entity.Spline;
import com.garnovex.dxf.entity.TextEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 64: shapefile and DXF files become map layers (read, listed, reordered, removed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class LayerImportTest {
    /**
     * JUnit creates and deletes this folder around each test, so the written files never outlive
     * the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void reset() {
        // The singleton keeps its layers across tests, so it is cleared before each one.
        LayerManager.getInstance().clearLayers();
    }

    /** Two polylines in a Gauss-Krueger plane, with a one-field attribute table and a .prj. */
    public static File writeShapefile(File folder) throws IOException {
        // Two lines of two and three vertices, each vertex written as x then y in plane metres.
        double[][][] lines = {{{500100, 2500100}, {500200, 2500150}}, {{500300, 2500300}, {500350, 2500400}, {500400, 2500450}}};
        ByteBuffer records = ByteBuffer.allocate(1000);
        for (int r = 0; r < lines.length; r++) {
            int n = lines[r].length;
            // Record content length in bytes: shape type, a 32-byte box, part count, point count,
            // one part start, then 16 bytes per vertex; two vertices give 80 bytes and three give
            // 96.
            int contentBytes = 4 + 32 + 4 + 4 + 4 + 16 * n;
            // The record header is big-endian and holds the record number, starting at 1, and the
            // content length in 16-bit words, so 80 bytes is written as 40.
            records.order(ByteOrder.BIG_ENDIAN).putInt(r + 1).putInt(contentBytes / 2);
            // The content switches to little-endian: shape type 3, a box of four zeros, one part,
            // n points and that part's start index 0.
            records.order(ByteOrder.LITTLE_ENDIAN).putInt(3);
            records.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
            records.putInt(1).putInt(n).putInt(0);
            for (double[] p : lines[r]) {
                records.putDouble(p[0]).putDouble(p[1]);
            }
        }
        ByteBuffer head = ByteBuffer.allocate(100);
        // The first int is big-endian; the position then jumps to 24, where the file length goes.
        head.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
        // File length in 16-bit words: the records take 8+80 and 8+96, 192 bytes, so (100+192)/2
        // gives 146.
        head.putInt((100 + records.position()) / 2);
        // The rest of the header is little-endian: the values 1000 and 3, then a box equal to the
        // min and max of all vertices.
        head.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(3);
        head.putDouble(500100).putDouble(2500100).putDouble(500400).putDouble(2500450);
        File shp = new File(folder, "roads.shp");
        FileOutputStream out = new FileOutputStream(shp);
        out.write(head.array());
        // Only the bytes actually filled are written, not the whole 1000-byte buffer.
        out.write(records.array(), 0, records.position());
        out.close();

        // 32-byte header, one 32-byte field descriptor, one terminator byte, two 11-byte records
        // and an end byte: 88 bytes.
        ByteBuffer dbf = ByteBuffer.allocate(32 + 32 + 1 + 2 * 11 + 1).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields: the value 3, three zero bytes, record count 2, header length 65 (32+32+1)
        // and record length 11 (a flag byte plus the 10-character field), then 20 zero bytes.
        dbf.put((byte) 3).put(new byte[3]).putInt(2).putShort((short) 65).putShort((short) 11).put(new byte[20]);
        byte[] name = new byte[11];
        System.arraycopy("NAME".getBytes(StandardCharsets.US_ASCII), 0, name, 0, 4);
        // Field descriptor: an 11-byte zero-padded name, type 'C', four zero bytes, length 10, no
        // decimals and 14 zero bytes.
        dbf.put(name).put((byte) 'C').put(new byte[4]).put((byte) 10).put((byte) 0).put(new byte[14]);
        dbf.put((byte) 0x0D);
        // Each record starts with a space as its flag byte and pads its value with spaces to the
        // 10-byte field length.
        dbf.put((byte) ' ').put("road1     ".getBytes(StandardCharsets.US_ASCII));
        dbf.put((byte) ' ').put("road2     ".getBytes(StandardCharsets.US_ASCII));
        dbf.put((byte) 0x1A);
        out = new FileOutputStream(new File(folder, "roads.dbf"));
        out.write(dbf.array());
        out.close();

        out = new FileOutputStream(new File(folder, "roads.prj"));
        // The projection text names a 3-degree Gauss-Krueger zone on CGCS2000 with central
        // meridian 114 and false easting 500000, which matches the easting values near 500000.
        out.write(("PROJCS[\"CGCS2000_3_Degree_GK_CM_114E\",GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\","
                + "DATUM[\"D_China_2000\",SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],"
                + "UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],"
                + "PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",114.0],PARAMETER[\"Scale_Factor\",1.0],"
                + "PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]").getBytes(StandardCharsets.US_ASCII));
        out.close();
        return shp;
    }

    /** A drawing with one layer, a three-vertex polyline, a line and a text. */
    public static File writeDxf(File folder) throws IOException {
        // The pairs alternate group code and value: a table with the layer ROAD, then an entities
        // section with a three-vertex LWPOLYLINE, a LINE and a TEXT, all on ROAD.
        String[] pairs = {"0", "SECTION", "2", "TABLES", "0", "TABLE", "2", "LAYER", "0", "LAYER", "2", "ROAD", "70", "0", "62", "1",
                "0", "ENDTAB", "0", "ENDSEC", "0", "SECTION", "2", "ENTITIES",
                "0", "LWPOLYLINE", "8", "ROAD", "90", "3", "70", "0",
                "10", "500100.0", "20", "2500100.0", "10", "500150.0", "20", "2500120.0", "10", "500200.0", "20", "2500150.0",
                "0", "LINE", "8", "ROAD", "10", "500100.0", "20", "2500100.0", "11", "500200.0", "21", "2500200.0",
                "0", "TEXT", "8", "ROAD", "10", "500120.0", "20", "2500110.0", "40", "2.5", "1", "Main road",
                "0", "ENDSEC", "0", "EOF"};
        StringBuilder text = new StringBuilder();
        for (String p : pairs) {
            // Each code and each value goes on its own line, the layout DXF text files use.
            text.append(p).append("\n");
        }
        File dxf = new File(folder, "plan.dxf");
        FileOutputStream out = new FileOutputStream(dxf);
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        return dxf;
    }

    @Test
    public void shapefileAndDxfBecomeLayers() throws Exception {
        File shp = writeShapefile(dir.getRoot());
        File dxf = writeDxf(dir.getRoot());
        LayerManager layers = LayerManager.getInstance();

        // Layer items are made from the file path alone; the shapefile gives type 2 and the
        // drawing type 3.
        DrawItem shpItem = layers.createLayerItem(shp.getPath());
        assertNotNull(shpItem);
        assertEquals(2, shpItem.type);
        assertEquals(1, shpItem.index); // a polyline layer
        assertTrue(layers.addLayer(shpItem));
        DrawItem dxfItem = layers.createLayerItem(dxf.getPath());
        assertNotNull(dxfItem);
        assertEquals(3, dxfItem.type);
        assertTrue(layers.addLayer(dxfItem));
        // Two files were added, yet the count is three: one layer is present after clearLayers,
        // the survey point layer checked at the end.
        assertEquals(3, layers.getLayerCount());

        ShapeFileLayer shpLayer = layers.findShpLayer(shp.getPath());
        assertEquals(2, shpLayer.getLayer().getShapeCount());
        assertEquals(3, shpLayer.getLayer().getShape(1).getVertexCount());
        assertEquals("NAME", new String(shpLayer.getDbf().getFieldNameBytes(0), "US-ASCII"));
        // The value was written padded to "road2     ", so matching "road2" shows that readBytes
        // returns it without the trailing spaces.
        assertEquals("road2", new String(shpLayer.getDbf().readBytes(1, 0), "US-ASCII"));

        ChartLoader chart = new ChartLoader();
        // ChartLoader parses the same DXF on its own, apart from the layer list.
        assertTrue(chart.load(dxf.getPath()));
        Polyline2 line = null;
        for (Entity e : chart.getFeatures()) {
            if (e instanceof Polyline2) line = (Polyline2) e;
        }
        assertEquals(3, line.getPoints().size());
        // The third polyline vertex keeps its written x of 500200.0.
        assertEquals(500200.0, line.getPoints().get(2).getX(), 1e-6);

        // Before the move the order is survey points, shapefile, drawing; moving index 2 up puts
        // the drawing at 1 and the shapefile at 2, so removing index 2 drops the shapefile.
        layers.moveUp(2);
        assertEquals(3, layers.getLayerItem(1).type);
        layers.removeLayer(2);
        assertEquals(2, layers.getLayerCount());
        assertNull(layers.findShpLayer(shp.getPath()));
        // the survey point layer stays
        layers.removeLayer(0);
        assertEquals(6, layers.getLayerItem(0).type);
    }

    /** A block holding an ellipse, placed twice: each place gets its own moved copy. */
    @Test
    public void blockEntityIsCopiedToEachPlace() throws Exception {
        // The MARK block holds one ELLIPSE centred at (1,0) and is inserted twice, at (100,200)
        // and (300,400).
        String[] pairs = {"0", "SECTION", "2", "TABLES", "0", "TABLE", "2", "LAYER", "0", "LAYER", "2", "ROAD", "70", "0", "62", "1",
                "0", "ENDTAB", "0", "ENDSEC", "0", "SECTION", "2", "BLOCKS", "0", "BLOCK", "100", "AcDbBlockBegin", "2", "MARK",
                "70", "0", "0", "ELLIPSE", "8", "0", "10", "1.0", "20", "0.0", "11", "2.0", "21", "0.0", "40", "0.5",
                "0", "ENDBLK", "100", "AcDbBlockEnd", "0", "ENDSEC", "0", "SECTION", "2", "ENTITIES",
                "0", "INSERT", "8", "ROAD", "2", "MARK", "10", "100.0", "20", "200.0",
                "0", "INSERT", "8", "ROAD", "2", "MARK", "10", "300.0", "20", "400.0", "0", "ENDSEC", "0", "EOF"};
        File dxf = new File(dir.getRoot(), "marks.dxf");
        Files.write(dxf.toPath(), (String.join("\n", pairs) + "\n").getBytes(StandardCharsets.UTF_8));

        ChartLoader chart = new ChartLoader();
        assertTrue(chart.load(dxf.getPath()));
        List<String> places = new ArrayList<>();
        for (Entity e : chart.getFeatures()) {
            if (e instanceof Rectangle) places.add(e.getX() + "," + e.getY());
        }
        // Each copy is moved by its insert point: x 1+100 gives 101 and 1+300 gives 301, y 0+200
        // and 0+400; the ellipse comes back as a Rectangle.
        assertEquals(Arrays.asList("101.0,200.0", "301.0,400.0"), places);
    }

    /** A placed block with an attribute (group 1 its value, group 2 its tag) shows the value. */
    @Test
    public void blockAttributeShowsItsValue() throws Exception {
        // The block itself is empty; the ATTRIB following the INSERT carries value 12.50 in group
        // 1 and tag ELEV in group 2.
        String[] pairs = {"0", "SECTION", "2", "TABLES", "0", "TABLE", "2", "LAYER", "0", "LAYER", "2", "ROAD", "70", "0", "62", "1",
                "0", "ENDTAB", "0", "ENDSEC", "0", "SECTION", "2", "BLOCKS", "0", "BLOCK", "100", "AcDbBlockBegin", "2", "MARK",
                "70", "0", "0", "ENDBLK", "100", "AcDbBlockEnd", "0", "ENDSEC", "0", "SECTION", "2", "ENTITIES",
                "0", "INSERT", "8", "ROAD", "2", "MARK", "10", "100.0", "20", "200.0",
                "0", "ATTRIB", "8", "ROAD", "10", "101.0", "20", "200.0", "40", "2.5", "1", "12.50", "2", "ELEV", "0", "ENDSEC", "0", "EOF"};
        File dxf = new File(dir.getRoot(), "elev.dxf");
        Files.write(dxf.toPath(), (String.join("\n", pairs) + "\n").getBytes(StandardCharsets.UTF_8));

        ChartLoader chart = new ChartLoader();
        assertTrue(chart.load(dxf.getPath()));
        List<String> texts = new ArrayList<>();
        for (Entity e : chart.getFeatures()) {
            if (e instanceof TextEntity) texts.add(((TextEntity) e).getText());
        }
        // Only the value becomes a text entity; the tag shows up nowhere in the text list.
        assertEquals(Arrays.asList("12.50"), texts);
    }

    /** A solid and a spline added to a new drawing are written with it and read back. */
    @Test
    public void writtenDrawingKeepsSolidsAndSplines() throws Exception {
        // A new empty drawing gets two entities; writeFile saves them and DxfReader.read parses
        // the file again.
        DxfReader drawing = DxfReader.create();
        DimensionEntity solid = new DimensionEntity();
        solid.setSecondX(10.0);
        solid.setThickness(2.5);
        drawing.addEntity(solid);
        Spline spline = new Spline();
        spline.setDegree(3);
        drawing.addEntity(spline);
        File dxf = new File(dir.getRoot(), "shapes.dxf");
        drawing.writeFile(dxf.getPath(), false);

        List<String> read = new ArrayList<>();
        for (Entity e : DxfReader.read(dxf.getPath(), null).getEntities()) {
            read.add(e.getClass().getSimpleName());
        }
        // The entities come back in the order they were added, each as its own class.
        assertEquals(Arrays.asList("DimensionEntity", "Spline"), read);
        // The file is parsed a second time to check that the thickness set before writing survives
        // the round trip.
        assertEquals(2.5, ((DimensionEntity) DxfReader.read(dxf.getPath(), null).getEntities().get(0)).getThickness(), 1e-9);
    }

    /** A plain block insert is written as one record: one handle, then the next entity starts. */
    @Test
    public void writtenInsertWithoutAttributesIsOneRecord() throws Exception {
        DxfReader drawing = DxfReader.create();
        // The insert refers to a block named MARK and carries no attributes.
        drawing.addEntity(new Insert(drawing, new Point3D(1.0, 2.0, 0.0), new PlainBlock(drawing, "MARK")));
        File dxf = new File(dir.getRoot(), "insert.dxf");
        drawing.writeFile(dxf.getPath(), false);

        List<String> lines = Files.readAllLines(dxf.toPath(), StandardCharsets.UTF_8);
        int start = lines.indexOf("INSERT"), handles = 0;
        // Starting at the line after INSERT, the scan steps over code-value pairs two lines at a
        // time, counting group code 5, and stops at the next group code 0, where the following
        // record begins.
        for (int i = start + 1; i < lines.size() && !lines.get(i).trim().equals("0"); i += 2) {
            if (lines.get(i).trim().equals("5")) handles++;
        }
        assertEquals(1, handles);
    }
}
