/*
 * Checks Coord's datum conversion against values worked out independently. A WGS84 latitude,
 * longitude and height goes through a Bursa transform onto Krassovsky, then a Gauss–Krüger
 * projection at 114 E, and the inverse must bring it back. The two helpers build the shared
 * ellipsoid list and datum parameters, which each test then adjusts. Other tests cover a second
 * seven-parameter formula, a plane height fit under two convert models, and a small binary offset
 * grid read at positive and negative longitudes.
 */
package ZHD.Coordlib.struct;

import static org.junit.Assert.assertEquals;

import ZHD.Coordlib.Enum.ProjectionEnum;
import ZHD.Coordlib.Grid.Grid;
import ZHD.Coordlib.Grid.ZHDBINHead;
import com.garnovex.coordtransform.CoordEngineTest;
import com.meldara.holder.Holder;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The datum engine behind the online coordinate service: WGS84 to a Krassovsky 3-degree Gauss
 * grid through Bursa parameters, against values computed here, and back again.
 */
public class CoordDatumTest {
    /** The ellipsoid list: WGS84 at index 0, Krassovsky at index 1. */
    public static ZHDTempPar wgs84AndKrassovsky() {
        ZHDTempPar tps = new ZHDTempPar();
        // The index order matters: bursaTo114 names its source and local ellipsoids by these
        // positions.
        tps.pEllipser = new ZHDEllipser[]{new ZHDEllipser(), new ZHDEllipser()};
        tps.pEllipser[0].setSemiMajorAxis(6378137.0);
        // The value passed is the reciprocal of the flattening, the same form the CoordEngineTest
        // helpers take below.
        tps.pEllipser[0].setFlattening(298.257223563);
        tps.pEllipser[1].setSemiMajorAxis(6378245.0);
        tps.pEllipser[1].setFlattening(298.3);
        return tps;
    }

    /** Bursa from WGS84 to Krassovsky, shift (-12.5, 110.2, 48.9) m, onto the 3-degree Gauss grid at 114 E. */
    public static ZHDDatumPar bursaTo114() {
        ZHDDatumPar dp = new ZHDDatumPar();
        dp.setSouceEllips(0);
        dp.setLocalEllips(1);
        dp.setProjModel(ProjectionEnum.Guas3.getIntValue());
        dp.setConvertModel(1); // ConvertEnum.Bursa
        // The central meridian is stored in radians, while the Krüger helper later takes 114.0 in
        // degrees.
        dp.PPs.setLo(Math.toRadians(114.0));
        dp.SPs.setDX(-12.5);
        dp.SPs.setDY(110.2);
        dp.SPs.setDZ(48.9);
        return dp;
    }

    @Test
    public void bursaDatumToGaussAndBack() {
        ZHDTempPar tps = wgs84AndKrassovsky();
        ZHDDatumPar dp = bursaTo114();
        // The shift is read back from bursaTo114 so the expected value stays in step with it; k is
        // in parts per million, so m below is 1.0000035.
        double tx = dp.SPs.getDX(), ty = dp.SPs.getDY(), tz = dp.SPs.getDZ(), w = 2.0e-5, k = 3.5;
        dp.SPs.setWZ(w);
        dp.SPs.setK(k);

        Holder<Double> x = new Holder<>(0.0), y = new Holder<>(0.0), z = new Holder<>(0.0);
        Coord.convertDatum(dp, tps, Math.toRadians(30.25), Math.toRadians(114.6), 60.0, x, y, z);

        double[] s = CoordEngineTest.ecef(6378137.0, 298.257223563, 30.25, 114.6, 60.0);
        double m = 1 + k * 1e-6;
        // A Bursa step with only a small Z rotation: X' = tx + m·X − w·Y, Y' = ty + w·X + m·Y, Z'
        // = tz + m·Z, with w in radians.
        double[] d = {tx + m * s[0] - w * s[1], ty + w * s[0] + m * s[1], tz + m * s[2]};
        double[] blh = CoordEngineTest.toGeodetic(6378245.0, 298.3, d);
        // Expected grid values: Krassovsky, central meridian 114, scale 1, false easting 500000.
        double[] ne = CoordEngineTest.kruger(6378245.0, 298.3, blh[0], blh[1], 114.0, 1.0, 500000.0);
        // Plane results must agree within 3 mm, the height within 1 mm.
        assertEquals(ne[0], x.value, 0.003);
        assertEquals(ne[1], y.value, 0.003);
        assertEquals(blh[2], z.value, 0.001);

        Holder<Double> b = new Holder<>(0.0), l = new Holder<>(0.0), h = new Holder<>(0.0);
        Coord.inverseDatum(dp, tps, x.value, y.value, z.value, b, l, h);
        // Going back must recover the input to 1e-9 degrees, about 0.1 mm on the ground.
        assertEquals(30.25, Math.toDegrees(b.value), 1e-9);
        assertEquals(114.6, Math.toDegrees(l.value), 1e-9);
        assertEquals(60.0, h.value, 1e-4);
    }

    @Test
    public void bursaWithTheOtherSevenParFormulaGoesBackToTheSameLatLon() {
        ZHDTempPar tps = wgs84AndKrassovsky();
        ZHDDatumPar dp = bursaTo114();
        dp.SPs.setWZ(2.0e-5);
        dp.SPs.setK(3.5);
        Coord.sevenParMode = 1; // the datum file's seven-parameter formula 1
        try {
            Holder<Double> x = new Holder<>(0.0), y = new Holder<>(0.0), z = new Holder<>(0.0);
            Coord.convertDatum(dp, tps, Math.toRadians(30.25), Math.toRadians(114.6), 60.0, x, y, z);
            Holder<Double> b = new Holder<>(0.0), l = new Holder<>(0.0), h = new Holder<>(0.0);
            Coord.inverseDatum(dp, tps, x.value, y.value, z.value, b, l, h);
            assertEquals(30.25, Math.toDegrees(b.value), 1e-9);
            assertEquals(114.6, Math.toDegrees(l.value), 1e-9);
            assertEquals(60.0, h.value, 1e-4);
        } finally {
            // sevenParMode is static, so it goes back to 0 even when an assertion fails, and the
            // other tests keep formula 0.
            Coord.sevenParMode = 0;
        }
    }

    /** A plane height fit (HFix) with a datum conversion: the height comes back where it started. */
    @Test
    public void datumWithAPlaneHeightFitGoesBackToTheSameHeight() {
        ZHDTempPar tps = wgs84AndKrassovsky();
        for (int convertModel : new int[]{1, 4}) { // ConvertEnum.Bursa and PolynomialRegression
            ZHDDatumPar dp = bursaTo114();
            dp.setConvertModel(convertModel);
            dp.PolyRegression.U.A00 = 3.0;
            ReflectionHelpers.setField(dp, "nHeighModel", 1); // HighEnum.HFix, as the datum file sets it
            ReflectionHelpers.setField(dp, "nHFixModel", 2); // HFixEnum.Pane
            dp.HPs.setDA(12.0);
            dp.HPs.setDB(1.0e-4);
            dp.HPs.setDC(-2.0e-4);
            // The fit's origin lies near where the test point projects, so the slope terms move
            // the height by only a few centimetres.
            dp.HPs.setDX0(3348000.0);
            dp.HPs.setDY0(557000.0);

            Holder<Double> x = new Holder<>(0.0), y = new Holder<>(0.0), z = new Holder<>(0.0);
            Coord.convertDatum(dp, tps, Math.toRadians(30.25), Math.toRadians(114.6), 60.0, x, y, z);
            Holder<Double> b = new Holder<>(0.0), l = new Holder<>(0.0), h = new Holder<>(0.0);
            Coord.inverseDatum(dp, tps, x.value, y.value, z.value, b, l, h);
            // A looser 1e-8 degrees, since the height fit joins the round trip.
            assertEquals(30.25, Math.toDegrees(b.value), 1e-8);
            assertEquals(114.6, Math.toDegrees(l.value), 1e-8);
            assertEquals("convert model " + convertModel, 60.0, h.value, 1e-4);
        }
    }

    @Test
    public void planeGridShiftIsReadFromTheRightColumn() throws Exception {
        // 9 columns (100.0 to 100.8 by 0.1) and 6 rows (30.0 to 30.5 by 0.1); every node holds its
        // column number as the E shift and its row number as the N shift.
        ByteBuffer buf = ByteBuffer.allocate(48 + 9 * 6 * 16).order(ByteOrder.LITTLE_ENDIAN);
        // A 48-byte header of six little-endian doubles: longitude range, latitude range, then the
        // two steps.
        buf.putDouble(100.0).putDouble(100.8).putDouble(30.0).putDouble(30.5).putDouble(0.1).putDouble(0.1);
        // Rows run outer from the first latitude; each node is 16 bytes, E shift then N shift.
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 9; col++)
                buf.putDouble(col).putDouble(row);
        File file = File.createTempFile("plane", ".grd");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buf.array());
        }
        ZHDBINHead head = new ZHDBINHead();
        head.FilePath = file.getPath();

        Holder<Double> gx = new Holder<>(0.0), gy = new Holder<>(0.0);
        // 0 means success; 100.35 lies (100.35 − 100.0) / 0.1 = 3.5 columns in and 30.25 lies 2.5
        // rows in, hence 3.5 and 2.5.
        assertEquals(0.0, Grid.interpolateOffset(head, 30.25, 100.35, gx, gy), 0.0);
        assertEquals(3.5, gx.value, 1e-6);
        assertEquals(2.5, gy.value, 1e-6);

        // the same grid stored at longitudes -100.8 to -100.0, read at a negative longitude
        buf.putDouble(0, -100.8).putDouble(8, -100.0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buf.array());
        }
        assertEquals(0.0, Grid.interpolateOffset(head, 30.25, -100.45, gx, gy), 0.0);
        assertEquals(3.5, gx.value, 1e-6);
        assertEquals(2.5, gy.value, 1e-6);
    }
}
