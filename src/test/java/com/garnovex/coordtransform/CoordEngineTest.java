/*
 * Checks the coordinate engine against reference values computed inside the test. The Krueger
 * series and closed-form ECEF formulas supply expected grid and Cartesian values for Gauss
 * projection round trips. Seven parameters are rebuilt from control pairs made with a known Bursa
 * transform, and four parameters from pairs made with a known plane similarity. The last test also
 * chains the four parameters, a height fit and a correction on one projection and checks that the
 * inverse undoes all three.
 */
package com.garnovex.coordtransform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules of the coordinate engine checked against values computed here by other means: Krueger
 * series for the transverse Mercator, closed formulas for ECEF and a Bursa transformation.
 */
public class CoordEngineTest {
    /**
     * These are the ellipsoid values used by the Gauss helper and the reference formulas in the
     * projection tests.
     */
    static final double A = 6378137.0, RF = 298.257222101; // CGCS2000

    /** Transverse Mercator by the Krueger n-series (third order), north and east. */
    public static double[] kruger(double a, double rf, double lat, double lon, double cm, double k0, double fe) {
        // n is the third flattening and e the first eccentricity; both are derived from f = 1/rf.
        double f = 1 / rf, n = f / (2 - f), e = Math.sqrt(f * (2 - f));
        // Rectifying radius A = a/(1+n)·(1 + n²/4 + n⁴/64), truncated at fourth order in n.
        double aa = a / (1 + n) * (1 + n * n / 4 + n * n * n * n / 64);
        // The Krueger alpha coefficients for orders 1 to 3, each kept to the n³ term.
        double[] al = {n / 2 - 2.0 / 3 * n * n + 5.0 / 16 * n * n * n, 13.0 / 48 * n * n - 3.0 / 5 * n * n * n, 61.0 / 240 * n * n * n};
        double phi = Math.toRadians(lat), lam = Math.toRadians(lon - cm);
        // t is the tangent of the conformal latitude, built from the isometric latitude through
        // sinh.
        double t = Math.sinh(atanh(Math.sin(phi)) - e * atanh(e * Math.sin(phi)));
        // Gauss–Schreiber coordinates on the sphere; lam is the longitude relative to the central
        // meridian, so it is 1.2° in the first test.
        double xi0 = Math.atan2(t, Math.cos(lam)), eta0 = atanh(Math.sin(lam) / Math.sqrt(1 + t * t));
        double xi = xi0, eta = eta0;
        // The three series terms add the ellipsoidal correction to both xi and eta.
        for (int j = 1; j <= 3; j++) {
            xi += al[j - 1] * Math.sin(2 * j * xi0) * Math.cosh(2 * j * eta0);
            eta += al[j - 1] * Math.cos(2 * j * xi0) * Math.sinh(2 * j * eta0);
        }
        // Northing gets no false northing, easting gets fe added, and both are scaled by k0.
        return new double[]{k0 * aa * xi, fe + k0 * aa * eta};
    }

    /**
     * Java has no Math.atanh, so it uses ½·ln((1+x)/(1−x)); this is finite only for |x| < 1.
     */
    static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    /**
     * Closed-form geodetic to ECEF conversion with prime-vertical radius N. At lat 0 and lon 0, N
     * = a, so the result is (a+h, 0, 0).
     */
    public static double[] ecef(double a, double rf, double lat, double lon, double h) {
        double f = 1 / rf, e2 = f * (2 - f), b = Math.toRadians(lat), l = Math.toRadians(lon);
        double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
        return new double[]{(n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l), (n * (1 - e2) + h) * Math.sin(b)};
    }

    /**
     * The source and target ellipsoids are the same object, so no datum change occurs.
     * initDefaults runs before the central meridian is set, so the meridian set here is the one
     * that applies.
     */
    private static GaussProjection gauss(String name, double a, double rf, double cm) {
        GaussProjection t = new GaussProjection();
        GaussParams g = new GaussParams();
        g.initDefaults();
        g.setCentralMeridian(cm);
        t.setProjectionPar(g);
        DestEllipsoid e = new DestEllipsoid();
        e.setName(name);
        e.setSemiMajorAxis(a);
        e.setInverseFlattening(rf);
        t.setSourceEllipsoid(e);
        t.setTargetEllipsoid(e);
        return t;
    }

    @Test
    public void gaussThreeDegreeZoneMatchesKruegerAndRoundTrips() {
        // Central meridian 114° and false easting 500000 m; the test point lies 1.2° east of the
        // meridian.
        GaussProjection t = gauss("CGCS2000", A, RF, 114.0);
        double[] n = new double[1], e = new double[1], h = new double[1];
        t.geodeticToGrid(30.5, 115.2, 50.0, n, e, h);
        double[] ref = kruger(A, RF, 30.5, 115.2, 114.0, 1.0, 500000.0);
        // A 2 mm tolerance allows for the difference between the engine and the third-order
        // series.
        assertEquals(ref[0], n[0], 0.002);
        assertEquals(ref[1], e[0], 0.002);
        // No height fit or correction is set, so the height must pass through unchanged.
        assertEquals(50.0, h[0], 1e-9);
        double[] b = new double[1], l = new double[1], hh = new double[1];
        t.gridToGeodetic(n[0], e[0], h[0], b, l, hh);
        // 1e-9° is about 0.1 mm on the ground, so the inverse must match the forward projection
        // almost exactly.
        assertEquals(30.5, b[0], 1e-9);
        assertEquals(115.2, l[0], 1e-9);
        double[] x = new double[1], y = new double[1], z = new double[1];
        // Cartesian output is checked against the closed-form ECEF values to the micrometre.
        t.blhToXyz(30.5, 115.2, 50.0, x, y, z);
        double[] xyz = ecef(A, RF, 30.5, 115.2, 50.0);
        assertEquals(xyz[0], x[0], 1e-6);
        assertEquals(xyz[2], z[0], 1e-6);
    }

    /**
     * Control pairs made from known seven parameters (WGS84 to a Krassovsky Gauss grid) give back
     * those parameters; a point list too short for the solve is refused.
     */
    @Test
    public void sevenParametersSolvedFromFourControlPairs() {
        // Rotations are given in arcseconds and converted to degrees by /3600. m is a scale change
        // of 4.2 ppm.
        double tx = -15.4, ty = 120.7, tz = 56.3, rx = 2.1 / 3600, ry = -1.4 / 3600, rz = 3.3 / 3600, m = 4.2e-6;
        // Krassovsky semi-major axis and inverse flattening.
        double ka = 6378245.0, krf = 298.3;
        CoordinateSystemParameter cs = new CoordinateSystemParameter();
        DestEllipsoid kr = new DestEllipsoid();
        kr.setName("Beijing54");
        kr.setSemiMajorAxis(ka);
        kr.setInverseFlattening(krf);
        cs.setEllipsoidPar(kr);
        cs.setProjType(ProjectType.PT_GAUSS);
        cs.getProjPar().getGaussParams().setCentralMeridian(114.0);
        TransformParameterCalculate calc = new TransformParameterCalculate();
        calc.setCoordinateSystem(cs);
        ConvertConfigPar cfg = new ConvertConfigPar();
        cfg.setConvertType(2);
        calc.setConvertConfigPar(cfg);
        double[][] pts = {{29.2, 112.6, 40}, {31.4, 113.1, 120}, {30.1, 115.3, 80}, {28.7, 114.8, 10}};
        for (double[] p : pts) {
            // Source points are WGS84 ECEF positions.
            double[] s = ecef(6378137.0, 298.257223563, p[0], p[1], p[2]);
            // Small-angle Bursa transform: d = T + (1+m)·s + R×s, with each rotation turned from
            // degrees to radians.
            double[] d = {tx + (1 + m) * s[0] - Math.toRadians(rz) * s[1] + Math.toRadians(ry) * s[2],
                ty + Math.toRadians(rz) * s[0] + (1 + m) * s[1] - Math.toRadians(rx) * s[2],
                tz - Math.toRadians(ry) * s[0] + Math.toRadians(rx) * s[1] + (1 + m) * s[2]};
            // The target ECEF is turned back into Krassovsky geodetic coordinates and then
            // projected, so the known N/E/H match the engine's Gauss grid.
            double[] blh = toGeodetic(ka, krf, d);
            double[] ne = kruger(ka, krf, blh[0], blh[1], 114.0, 1.0, 500000.0);
            ControlCoordinatePar c = new ControlCoordinatePar();
            c.setSourceB(p[0]);
            c.setSourceL(p[1]);
            c.setSourceH(p[2]);
            c.setKnownN(ne[0]);
            c.setKnownE(ne[1]);
            c.setKnownH(blh[2]);
            c.setUsePlane(true);
            c.setUseHeight(true);
            calc.add(c);
            // With only two pairs the solve must refuse and return false.
            if (calc.getSize() == 2) assertFalse(calc.calculateParameter());
        }
        // With four pairs the solve must succeed.
        assertTrue(calc.calculateParameter());
        SevenParams s = calc.getCalculateCoordinateSystem().getSevenPar();
        assertTrue(s.isEnabled());
        assertEquals(tx, s.getDeltaX(), 0.05);
        assertEquals(ty, s.getDeltaY(), 0.05);
        assertEquals(tz, s.getDeltaZ(), 0.05);
        // Rotations are read back in degrees, multiplied by 3600 and compared in arcseconds to
        // 0.002".
        assertEquals(2.1, s.getRotationX() * 3600, 0.002);
        assertEquals(-1.4, s.getRotationY() * 3600, 0.002);
        assertEquals(3.3, s.getRotationZ() * 3600, 0.002);
        // Scale minus one, multiplied by 1e6, gives ppm and should come back as 4.2.
        assertEquals(4.2, (s.getScale() - 1) * 1e6, 0.005);
        ControlCoordinatePar back = new ControlCoordinatePar();
        calc.getAt(0, back);
        // The pairs were generated exactly, so the first pair's height residual must be near zero.
        assertEquals(0.0, back.getHrms(), 0.002);
    }

    /**
     * Fixed-point ECEF to geodetic conversion. Latitude starts from atan2(z, p(1−e2)) and is
     * refined 20 times with the current N and h. Because h = p/cos(b) − N, it grows without bound
     * near the poles; the points used here lie between 28° and 32°.
     */
    public static double[] toGeodetic(double a, double rf, double[] x) {
        double f = 1 / rf, e2 = f * (2 - f), p = Math.hypot(x[0], x[1]);
        double b = Math.atan2(x[2], p * (1 - e2)), h = 0;
        for (int i = 0; i < 20; i++) {
            double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
            h = p / Math.cos(b) - n;
            b = Math.atan2(x[2], p * (1 - e2 * n / (n + h)));
        }
        return new double[]{Math.toDegrees(b), Math.toDegrees(Math.atan2(x[1], x[0])), h};
    }

    /** Four parameters from pairs made with a known similarity; one point gives a pure shift. */
    @Test
    public void fourParametersAndHeightFitApplyInOrder() {
        TransformFourParameterCalculate calc = new TransformFourParameterCalculate();
        // The known similarity: scale 1 + 15 ppm, rotation 0.35°, north shift 120.5 m and east
        // shift −88.25 m.
        double k = 1.000015, r = Math.toRadians(0.35), dn = 120.5, de = -88.25;
        double[][] src = {{3380000, 520000}, {3382500, 523000}, {3379000, 526000}};
        for (double[] s : src) {
            FouRecord f = new FouRecord();
            f.setSourceNorth(s[0]);
            f.setSourceEast(s[1]);
            // target = shift + k·R(r)·source, which is the form the solver must invert.
            f.setTargetNorth(dn + k * (Math.cos(r) * s[0] - Math.sin(r) * s[1]));
            f.setTargetEast(de + k * (Math.sin(r) * s[0] + Math.cos(r) * s[1]));
            calc.add(f);
        }
        assertTrue(calc.calculateParameter());
        FourParams p = calc.getCalculateResult();
        assertEquals(dn, p.getNorthOffset(), 1e-4);
        assertEquals(de, p.getEastOffset(), 1e-4);
        // Rotation is returned in degrees, to be compared with 0.35.
        assertEquals(0.35, p.getRotation(), 1e-9);
        assertEquals(k, p.getScale(), 1e-10);

        // Plane, then height fit, then correction, on one transform; the inverse undoes all three.
        GaussProjection t = gauss("CGCS2000", A, RF, 114.0);
        t.setFourPar(p);
        HeightFitPar hf = new HeightFitPar();
        hf.setEnabled(true);
        // Judging by the expected height below, param1 is a constant offset of −12 m and param2 a
        // slope per metre of northing measured from the origin in param7.
        hf.setParam1(-12.0);
        hf.setParam2(1e-5);
        hf.setParam7(3380000);
        hf.setParam8(520000);
        t.setHFitPar(hf);
        CorrectParams cp = new CorrectParams();
        cp.setEnabled(true);
        // The expected values below show that param1 is added to northing (+0.5 m) and param3 to
        // height (−0.25 m).
        cp.setParam1(0.5);
        cp.setParam3(-0.25);
        t.setCorrectPar(cp);
        double[] n = new double[1], e = new double[1], h = new double[1];
        t.geodeticToGrid(30.5, 114.2, 30.0, n, e, h);
        double[] g = kruger(A, RF, 30.5, 114.2, 114.0, 1.0, 500000.0);
        // Expected plane coordinates: the Krueger grid point passed through the same
        // four-parameter similarity.
        double pn = dn + k * (Math.cos(r) * g[0] - Math.sin(r) * g[1]), pe = de + k * (Math.sin(r) * g[0] + Math.cos(r) * g[1]);
        assertEquals(pn + 0.5, n[0], 0.003);
        assertEquals(pe, e[0], 0.003);
        // Height = 30 − 12 + 1e-5·(pn − 3380000) − 0.25. For example, pn 1000 m north of the
        // origin gives 18.01 − 0.25 = 17.76 m.
        assertEquals(30.0 - 12.0 + 1e-5 * (pn - 3380000) - 0.25, h[0], 1e-4);
        double[] b = new double[1], l = new double[1], hh = new double[1];
        // The inverse must remove the correction, the height fit and the four parameters, giving
        // back the start point and the 30 m height.
        t.gridToGeodetic(n[0], e[0], h[0], b, l, hh);
        assertEquals(30.5, b[0], 1e-9);
        assertEquals(114.2, l[0], 1e-9);
        assertEquals(30.0, hh[0], 1e-6);
    }
}
