/*
 * Static geodesy routines that write their results into DoubleRef holders: B, L, H to X, Y, Z and
 * back (with ten fixed iterations), projection forward and inverse through a proj4j string built
 * for each code, height fits, plane similarity transforms, Bursa transforms and a seven-parameter
 * fit. A code without a case makes both projection calls return at once and leave their outputs
 * unchanged. The north and east flags are not read, and the forward call does not write h. The
 * Bursa inverse and getSevenPar share one Gauss-Jordan solver, which returns null on a pivot below
 * 1e-30.
 */
package clibs;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

import java.util.Locale;

/**
 * Stand-in for the native ZHD coordinate library binding (not available): the same static calls,
 * computed in Java. Angles are radians. An ellipsoid is given by its semi-major axis and its
 * flattening (a value above 1 is taken as inverse flattening). Projections are handed on to
 * org.locationtech.proj4j, chosen by ZHD.Coordlib.Enum.ProjectionEnum's value. Seven parameters
 * are Bursa with rotations in radians and scale in ppm; the solve is least squares.
 */
public class ClibLibrary {

    private static double invFlattening(double f) {
        return f > 1 ? f : f > 0 ? 1 / f : 0;
    }

    /** Geodetic B, L, H on ellipsoid (a, f) to X, Y, Z. */
    public static void applyBtoX(double a, double f, double b, double l, double h,
                                 IEStruct.DoubleRef x, IEStruct.DoubleRef y, IEStruct.DoubleRef z) {
        double rf = invFlattening(f), fl = rf == 0 ? 0 : 1 / rf, e2 = fl * (2 - fl);
        double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
        x.value = (n + h) * Math.cos(b) * Math.cos(l);
        y.value = (n + h) * Math.cos(b) * Math.sin(l);
        z.value = (n * (1 - e2) + h) * Math.sin(b);
    }

    /** X, Y, Z to geodetic B, L, H on ellipsoid (a, f). */
    public static void applyXtoB(double a, double f, double x, double y, double z,
                                 IEStruct.DoubleRef b, IEStruct.DoubleRef l, IEStruct.DoubleRef h) {
        double rf = invFlattening(f), fl = rf == 0 ? 0 : 1 / rf, e2 = fl * (2 - fl);
        double p = Math.hypot(x, y), lat = Math.atan2(z, p * (1 - e2)), n, hh = 0;
        for (int i = 0; i < 10; i++) {
            n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
            hh = p / Math.cos(lat) - n;
            lat = Math.atan2(z, p * (1 - e2 * n / (n + hh)));
        }
        b.value = lat;
        l.value = Math.atan2(y, x);
        h.value = hh;
    }

    private static String num(double d) {
        return String.format(Locale.ENGLISH, "%.12f", d);
    }

    private static Projection projection(int proj, double a, double f, IEStruct.ZHDProjPars p) {
        String s;
        double rf = invFlattening(f), lo = Math.toDegrees(p.Lo), bo = Math.toDegrees(p.Bo);
        double fe = p.EF + (p.BAdd == 1 ? p.Add * 1000000.0 : 0);
        double k = p.Ko == 0 ? 1 : p.Ko;
        switch (proj) {
            case 0: case 1: case 2: case 4: case 5:
                // Gauss zones and UTM; the projection surface lies at the projection height.
                a += p.PH;
                s = "+proj=tmerc +lat_0=" + num(bo) + " +lon_0=" + num(lo) + " +k=" + num(k);
                break;
            case 3: {
                double e2 = rf == 0 ? 0 : (2 - 1 / rf) / rf, sb = Math.sin(p.B1);
                s = "+proj=merc +lon_0=" + num(lo) + " +k=" + num(Math.cos(p.B1) / Math.sqrt(1 - e2 * sb * sb));
                break;
            }
            case 6:
                s = "+proj=lcc +lat_0=" + num(bo) + " +lat_1=" + num(bo) + " +lon_0=" + num(lo) + " +k_0=" + num(k);
                break;
            case 7:
                s = "+proj=lcc +lat_0=" + num(bo) + " +lat_1=" + num(Math.toDegrees(p.B1)) + " +lat_2="
                        + num(Math.toDegrees(p.B2)) + " +lon_0=" + num(lo);
                break;
            case 8:
                s = "+proj=stere +lat_0=" + num(bo) + " +lon_0=" + num(lo) + " +k=" + num(k);
                break;
            case 9: case 10:
                s = "+proj=omerc +lat_0=" + num(Math.toDegrees(p.Bc)) + " +lonc=" + num(Math.toDegrees(p.Lc))
                        + " +alpha=" + num(Math.toDegrees(p.Ac)) + " +gamma=" + num(Math.toDegrees(p.Rc))
                        + " +k=" + num(p.Kc == 0 ? 1 : p.Kc) + (proj == 10 ? " +no_uoff" : "");
                break;
            case 11:
                s = "+proj=sterea +lat_0=" + num(bo) + " +lon_0=" + num(lo) + " +k=" + num(k);
                break;
            case 12:
                s = "+proj=cass +lat_0=" + num(bo) + " +lon_0=" + num(lo);
                break;
            case 13:
                return new CRSFactory().createFromParameters(null, "+proj=merc +lon_0=" + num(lo) + " +x_0=" + num(fe)
                        + " +y_0=" + num(p.NF) + " +a=" + num(a) + " +b=" + num(a) + " +units=m +no_defs").getProjection();
            default:
                return null;
        }
        s += " +x_0=" + num(fe) + " +y_0=" + num(p.NF) + " +a=" + num(a) + " +b=" + num(rf == 0 ? a : a * (1 - 1 / rf)) + " +units=m +no_defs";
        return new CRSFactory().createFromParameters(null, s).getProjection();
    }

    /** Projection forward: B, L to north x, east y; h is left as given. TM_South (5) points south-west. */
    public static void applyBLtoxy(int proj, double a, double f, IEStruct.ZHDProjPars p, double b, double l,
                                   IEStruct.DoubleRef h, IEStruct.DoubleRef x, IEStruct.DoubleRef y,
                                   boolean north, boolean east) {
        Projection pr = projection(proj, a, f, p);
        if (pr == null) return;
        ProjCoordinate out = pr.project(new ProjCoordinate(Math.toDegrees(l), Math.toDegrees(b)), new ProjCoordinate());
        x.value = proj == 5 ? -out.y : out.y;
        y.value = proj == 5 ? -out.x : out.x;
    }

    /** Projection inverse: north x, east y (height hIn) to B, L, H. */
    public static void applyXytoBL(int proj, double a, double f, IEStruct.ZHDProjPars p, double x, double y, double hIn,
                                   IEStruct.DoubleRef b, IEStruct.DoubleRef l, IEStruct.DoubleRef h,
                                   boolean north, boolean east) {
        Projection pr = projection(proj, a, f, p);
        if (pr == null) return;
        ProjCoordinate out = pr.inverseProject(proj == 5 ? new ProjCoordinate(-y, -x) : new ProjCoordinate(y, x), new ProjCoordinate());
        b.value = Math.toRadians(out.y);
        l.value = Math.toRadians(out.x);
        h.value = hIn;
    }

    /** Height anomaly from the fitting polynomial; model 1 constant, 2 plane, 3 curved surface. */
    public static void applyHFixCalus2(int model, IEStruct.ZHDHFixPar p, double x, double y, IEStruct.DoubleRef h) {
        double dx = x - p.X0, dy = y - p.Y0;
        double v = p.A;
        if (model >= 2) v += p.B * dx + p.C * dy;
        if (model >= 3) v += p.D * dx * dx + p.E * dx * dy + p.F * dy * dy;
        h.value = v;
    }

    public static void applyFreeHFixCalus2(IEStruct.ZHDFreeHFixPar p, double b, double l, IEStruct.DoubleRef h) {
        h.value = p.H0 + p.Kb * (b - p.B0) + p.Kl * (l - p.L0);
    }

    public static void applyTGOHFixCalus2(IEStruct.ZHDTGOHFixPar p, double x, double y, IEStruct.DoubleRef h) {
        h.value = p.H0 + p.Kb * (x - p.N0) + p.Kl * (y - p.E0);
    }

    private static void similarity(double dx, double dy, double k, double t, double x0, double y0, boolean forward,
                                   IEStruct.DoubleRef x, IEStruct.DoubleRef y) {
        double c = Math.cos(t), s = Math.sin(t);
        if (forward) {
            double u = x.value - x0, v = y.value - y0;
            x.value = x0 + dx + k * (c * u - s * v);
            y.value = y0 + dy + k * (s * u + c * v);
        } else {
            double u = x.value - x0 - dx, v = y.value - y0 - dy;
            x.value = x0 + (c * u + s * v) / k;
            y.value = y0 + (-s * u + c * v) / k;
        }
    }

    public static void applyXtox(IEStruct.ZHDFourPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y) {
        similarity(p.Dx, p.Dy, p.K, p.T, 0, 0, true, x, y);
    }

    public static void applyXtoXFalse(IEStruct.ZHDFourPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y) {
        similarity(p.Dx, p.Dy, p.K, p.T, 0, 0, false, x, y);
    }

    public static void applyFreeXtox(IEStruct.ZHDFreeFourPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y) {
        similarity(p.DX, p.DY, p.K, p.T, p.X0, p.Y0, true, x, y);
    }

    public static void applyFreeXtoXFalse(IEStruct.ZHDFreeFourPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y) {
        similarity(p.DX, p.DY, p.K, p.T, p.X0, p.Y0, false, x, y);
    }

    public static void applyTGOXtox(IEStruct.ZHDTGOFourPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y) {
        similarity(p.DX, p.DY, p.K, p.T, p.X0, p.Y0, true, x, y);
    }

    public static void applyTGOXtoXFalse(IEStruct.ZHDTGOFourPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y) {
        similarity(p.DX, p.DY, p.K, p.T, p.X0, p.Y0, false, x, y);
    }

    /** Bursa matrix (1 + k) I + R for position-vector rotations; sign -1 gives the coordinate-frame form. */
    private static double[][] bursa(IEStruct.ZHDSevenPar p, int sign) {
        double m = 1 + p.K * 1e-6, rx = sign * p.WX, ry = sign * p.WY, rz = sign * p.WZ;
        return new double[][]{{m, -rz, ry}, {rz, m, -rx}, {-ry, rx, m}};
    }

    private static void apply(double[][] r, IEStruct.ZHDSevenPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y, IEStruct.DoubleRef z) {
        double a = x.value, b = y.value, c = z.value;
        x.value = p.DX + r[0][0] * a + r[0][1] * b + r[0][2] * c;
        y.value = p.DY + r[1][0] * a + r[1][1] * b + r[1][2] * c;
        z.value = p.DZ + r[2][0] * a + r[2][1] * b + r[2][2] * c;
    }

    public static void applyXtoXBursaSimple(IEStruct.ZHDSevenPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y, IEStruct.DoubleRef z) {
        apply(bursa(p, 1), p, x, y, z);
    }

    /** Inverse of applyXtoXBursaSimple. */
    public static void applyXtoXBursaSimpleFalse(IEStruct.ZHDSevenPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y, IEStruct.DoubleRef z) {
        double[][] m = bursa(p, 1);
        double[] r = solve(m, new double[]{x.value - p.DX, y.value - p.DY, z.value - p.DZ});
        x.value = r[0];
        y.value = r[1];
        z.value = r[2];
    }

    /** Bursa with coordinate-frame rotations (the rotation signs reversed). */
    public static void applyX2XBursa(IEStruct.ZHDSevenPar p, IEStruct.DoubleRef x, IEStruct.DoubleRef y, IEStruct.DoubleRef z) {
        apply(bursa(p, -1), p, x, y, z);
    }

    /**
     * Least-squares Bursa parameters from n point pairs (src to dst). One or two pairs give the
     * mean shift only; three or more give all seven. False when the system cannot be solved.
     */
    public static boolean getSevenPar(int n, IEStruct.ZHDPT[] src, IEStruct.ZHDPT[] dst, IEStruct.ZHDSevenPar out) {
        if (n < 1) return false;
        double[] c = new double[3], d = new double[3];
        for (int i = 0; i < n; i++) {
            c[0] += src[i].X / n; c[1] += src[i].Y / n; c[2] += src[i].Z / n;
            d[0] += (dst[i].X - src[i].X) / n; d[1] += (dst[i].Y - src[i].Y) / n; d[2] += (dst[i].Z - src[i].Z) / n;
        }
        double rx = 0, ry = 0, rz = 0, m = 0;
        if (n >= 3) {
            double[][] nm = new double[4][4];
            double[] w = new double[4];
            for (int i = 0; i < n; i++) {
                double x = src[i].X - c[0], y = src[i].Y - c[1], z = src[i].Z - c[2];
                double[][] rows = {{0, z, -y, x}, {-z, 0, x, y}, {y, -x, 0, z}};
                double[] obs = {dst[i].X - src[i].X - d[0], dst[i].Y - src[i].Y - d[1], dst[i].Z - src[i].Z - d[2]};
                for (int r = 0; r < 3; r++)
                    for (int j = 0; j < 4; j++) {
                        w[j] += rows[r][j] * obs[r];
                        for (int k = 0; k < 4; k++) nm[j][k] += rows[r][j] * rows[r][k];
                    }
            }
            double[] u = solve(nm, w);
            if (u == null) return false;
            rx = u[0]; ry = u[1]; rz = u[2]; m = u[3];
        }
        out.DX = d[0] - (m * c[0] - rz * c[1] + ry * c[2]);
        out.DY = d[1] - (rz * c[0] + m * c[1] - rx * c[2]);
        out.DZ = d[2] - (-ry * c[0] + rx * c[1] + m * c[2]);
        out.WX = rx;
        out.WY = ry;
        out.WZ = rz;
        out.K = m * 1e6;
        return true;
    }

    private static double[] solve(double[][] a, double[] b) {
        int n = b.length;
        double[][] m = new double[n][n + 1];
        for (int i = 0; i < n; i++) {
            System.arraycopy(a[i], 0, m[i], 0, n);
            m[i][n] = b[i];
        }
        for (int c = 0; c < n; c++) {
            int p = c;
            for (int r = c + 1; r < n; r++) if (Math.abs(m[r][c]) > Math.abs(m[p][c])) p = r;
            if (Math.abs(m[p][c]) < 1e-30) return null;
            double[] t = m[c]; m[c] = m[p]; m[p] = t;
            for (int r = 0; r < n; r++) {
                if (r == c) continue;
                double k = m[r][c] / m[c][c];
                for (int j = c; j <= n; j++) m[r][j] -= k * m[c][j];
            }
        }
        double[] x = new double[n];
        for (int i = 0; i < n; i++) x[i] = m[i][n] / m[i][i];
        return x;
    }
}
