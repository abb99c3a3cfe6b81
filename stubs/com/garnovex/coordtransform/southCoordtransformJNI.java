/*
 * Keeps geodetic objects as Java objects behind long handles in a static, synchronized table, and
 * does coordinate conversion and parameter solving on them in Java. ptr returns one number per
 * object, so the getters of nested structs give views that write through to their owner. A
 * transform applies seven parameters through ECEF, then a cached proj4j projection that is rebuilt
 * after projection or source-ellipsoid changes. It then applies four parameters, height fit,
 * vertical balance and correction, and undoes these in reverse order for the inverse. The
 * calculators solve parameters by least squares through that chain and store residuals on each
 * point. Systems and point lists are saved as key=value lines.
 */
package com.garnovex.coordtransform;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Ellipsoid;
import org.locationtech.proj4j.proj.Projection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native coordinate-transform library behind the SWIG wrappers of this package
 * (not available): the "native" objects are Java objects kept in a handle table, and the
 * computation is done here in Java. Projections are handed on to org.locationtech.proj4j;
 * ellipsoid/ECEF conversion, Bursa seven-parameter, plane four-parameter, height fitting,
 * vertical balance and correction parameters are plain formulas; parameter solving is least
 * squares. Units: geodetic angles and parameter angles in degrees, seven-parameter rotations in
 * degrees and scale as a factor (1 + m), four-parameter rotation in degrees and scale as a factor.
 * Coordinate-system files (.sys) are written and read as key=value text. Encrypted (.er) files
 * are recognised but never decrypted: there is no key, so unEncrypt always refuses.
 */
public class southCoordtransformJNI {
  // ---- handle table ----
  private static final Map<Long, Object> HEAP = new HashMap<>();
  private static final IdentityHashMap<Object, Long> IDS = new IdentityHashMap<>();
  private static long nextId = 1;

  static synchronized long ptr(Object o) {
    if (o == null) return 0L;
    Long id = IDS.get(o);
    if (id == null) {
      id = nextId++;
      IDS.put(o, id);
      HEAP.put(id, o);
    }
    return id;
  }

  @SuppressWarnings("unchecked")
  static synchronized <T> T obj(long h) {
    return (T) HEAP.get(h);
  }

  /**
   * Frees a handle. Parts inside the object keep their own handles, so views already taken on them
   * stay valid (a view may outlive the wrapper it came from once the garbage collector runs).
   */
  static synchronized void free(long h) {
    Object o = HEAP.remove(h);
    if (o != null) IDS.remove(o);
  }

  // ---- native structs ----
  /** One parameter struct: numbered values, integer fields, two flags and a name. */
  static final class Vals {
    double[] v;
    int[] n = new int[4];
    boolean on;
    boolean flag;
    String name = "";

    Vals(double... init) {
      v = init.clone();
    }

    Vals copy() {
      Vals c = new Vals(v);
      c.assign(this);
      return c;
    }

    void assign(Vals o) {
      if (o == null || o == this) return;
      v = o.v.clone();
      n = o.n.clone();
      on = o.on;
      flag = o.flag;
      name = o.name;
    }
  }

  static final int G_GAUSS = 0, G_MKT = 1, G_MKT_TWO = 2, G_LAMBERT = 3, G_OBLI_MKT = 4, G_CASSINI = 5;

  static Vals ellipsoid(String name, double a, double rf) {
    Vals e = new Vals(a, rf);
    e.name = name;
    return e;
  }

  static Vals newGroup(int g) {
    switch (g) {
      case G_GAUSS: return new Vals(0, 500000, 0, 0, 1, 0);
      case G_MKT: return new Vals(0, 0, 0, 0, 0);
      case G_MKT_TWO: return new Vals(0, 0, 0, 0, 0, 0, 0, 1);
      case G_LAMBERT: return new Vals(0, 0, 0, 0, 0, 0, 1);
      case G_OBLI_MKT: return new Vals(0, 0, 0, 0, 0, 0, 1);
      default: return new Vals(0, 0, 0, 0, 0, 1);
    }
  }

  static final class Proj {
    Vals[] g = new Vals[6];

    Proj() {
      for (int i = 0; i < g.length; i++) g[i] = newGroup(i);
    }

    void assign(Proj o) {
      if (o == null || o == this) return;
      for (int i = 0; i < g.length; i++) g[i].assign(o.g[i]);
    }
  }

  static final class Csp {
    Vals ell = ellipsoid("CGCS2000", 6378137.0, 298.257222101);
    Vals seven = new Vals(0, 0, 0, 0, 0, 0, 1, 0, 0, 0);
    Vals four = new Vals(0, 0, 0, 1, 0, 0);
    Vals correct = new Vals(0, 0, 0);
    Vals hfit = new Vals(0, 0, 0, 0, 0, 0, 0, 0);
    Vals verb = new Vals(0, 0, 0, 0, 0);
    Proj proj = new Proj();
    int projType;
    int elvType;
    String elvFile = "";

    void assign(Csp o) {
      if (o == null || o == this) return;
      ell.assign(o.ell);
      seven.assign(o.seven);
      four.assign(o.four);
      correct.assign(o.correct);
      hfit.assign(o.hfit);
      verb.assign(o.verb);
      proj.assign(o.proj);
      projType = o.projType;
      elvType = o.elvType;
      elvFile = o.elvFile;
    }

    Csp copy() {
      Csp c = new Csp();
      c.assign(this);
      return c;
    }
  }

  static final class Ctrl {
    String name = "", nameBLH = "";
    double kN, kE, kH, sB, sL, sH, hrms, vrms;
    boolean usePlane = true, useHeight = true;

    void assign(Ctrl o) {
      name = o.name; nameBLH = o.nameBLH; kN = o.kN; kE = o.kE; kH = o.kH;
      sB = o.sB; sL = o.sL; sH = o.sH; hrms = o.hrms; vrms = o.vrms;
      usePlane = o.usePlane; useHeight = o.useHeight;
    }
  }

  /** Struct kinds created through new_Struct. */
  public static final int K_ELLIPSOID = 0, K_SEVEN = 1, K_FOUR = 2, K_CORRECT = 3, K_HFIT = 4, K_VERBALAN = 5,
      K_GAUSS = 6, K_MKT = 7, K_MKT_TWO = 8, K_LAMBERT = 9, K_OBLI_MKT = 10, K_CASSINI = 11,
      K_CONFIG = 12, K_FOU_RECORD = 13, K_ENCRYPT = 14;

  public static long new_Struct(int kind) {
    Csp d = new Csp();
    switch (kind) {
      case K_ELLIPSOID: return ptr(d.ell);
      case K_SEVEN: return ptr(d.seven);
      case K_FOUR: return ptr(d.four);
      case K_CORRECT: return ptr(d.correct);
      case K_HFIT: return ptr(d.hfit);
      case K_VERBALAN: return ptr(d.verb);
      case K_CONFIG: {
        Vals c = new Vals(0.1, 0.1);
        c.n[1] = 3;
        return ptr(c);
      }
      case K_FOU_RECORD: return ptr(new Vals(0, 0, 0, 0, 0));
      case K_ENCRYPT: return ptr(new Vals(0));
      default: return ptr(newGroup(kind - K_GAUSS));
    }
  }

  public static void delete_Struct(long h) { free(h); }

  public static double Struct_get(long h, Object self, int i) {
    Vals s = obj(h);
    return i < s.v.length ? s.v[i] : 0.0;
  }

  public static void Struct_set(long h, Object self, int i, double value) {
    Vals s = obj(h);
    if (i < s.v.length) s.v[i] = value;
  }

  public static int Struct_int_get(long h, Object self, int i) { return ((Vals) obj(h)).n[i]; }

  public static void Struct_int_set(long h, Object self, int i, int value) { ((Vals) obj(h)).n[i] = value; }

  public static boolean Struct_on_get(long h, Object self) { return ((Vals) obj(h)).on; }

  public static void Struct_on_set(long h, Object self, boolean value) { ((Vals) obj(h)).on = value; }

  public static boolean Struct_flag_get(long h, Object self) { return ((Vals) obj(h)).flag; }

  public static void Struct_flag_set(long h, Object self, boolean value) { ((Vals) obj(h)).flag = value; }

  public static String Struct_name_get(long h, Object self) { return ((Vals) obj(h)).name; }

  public static void Struct_name_set(long h, Object self, String value) { ((Vals) obj(h)).name = value == null ? "" : value; }

  // ---- ProjectionPar ----
  public static long new_ProjectionPar() { return ptr(new Proj()); }

  public static void delete_ProjectionPar(long h) { free(h); }

  public static long ProjectionPar_group_get(long h, Object self, int group) { return ptr(((Proj) obj(h)).g[group]); }

  public static void ProjectionPar_group_set(long h, Object self, int group, long value, Object ref) {
    Vals v = obj(value);
    ((Proj) obj(h)).g[group].assign(v);
  }

  // ---- CoordinateSystemParameter ----
  public static long new_CoordinateSystemParameter() { return ptr(new Csp()); }

  public static void delete_CoordinateSystemParameter(long h) { free(h); }

  private static Csp csp(long h) { return obj(h); }

  public static void CoordinateSystemParameter_elvCalcType_set(long h, Object self, int v) { csp(h).elvType = v; }

  public static int CoordinateSystemParameter_elvCalcType_get(long h, Object self) { return csp(h).elvType; }

  public static void CoordinateSystemParameter_nProjType_set(long h, Object self, int v) { csp(h).projType = v; }

  public static int CoordinateSystemParameter_nProjType_get(long h, Object self) { return csp(h).projType; }

  public static void CoordinateSystemParameter_strElvModeFileName_set(long h, Object self, String v) { csp(h).elvFile = v == null ? "" : v; }

  public static String CoordinateSystemParameter_strElvModeFileName_get(long h, Object self) { return csp(h).elvFile; }

  public static void CoordinateSystemParameter_ellipPar_set(long h, Object self, long v, Object ref) { csp(h).ell.assign((Vals) obj(v)); }

  public static void CoordinateSystemParameter_hFitPar_set(long h, Object self, long v, Object ref) { csp(h).hfit.assign((Vals) obj(v)); }

  public static void CoordinateSystemParameter_sevenPar_set(long h, Object self, long v, Object ref) { csp(h).seven.assign((Vals) obj(v)); }

  public static void CoordinateSystemParameter_fourPar_set(long h, Object self, long v, Object ref) { csp(h).four.assign((Vals) obj(v)); }

  public static void CoordinateSystemParameter_verBalanPar_set(long h, Object self, long v, Object ref) { csp(h).verb.assign((Vals) obj(v)); }

  public static void CoordinateSystemParameter_correctPar_set(long h, Object self, long v, Object ref) { csp(h).correct.assign((Vals) obj(v)); }

  public static void CoordinateSystemParameter_projPar_set(long h, Object self, long v, Object ref) { csp(h).proj.assign((Proj) obj(v)); }

  public static long CoordinateSystemParameter_ellipPar_get(long h, Object self) { return ptr(csp(h).ell); }

  public static long CoordinateSystemParameter_projPar_get(long h, Object self) { return ptr(csp(h).proj); }

  public static long CoordinateSystemParameter_sevenPar_get(long h, Object self) { return ptr(csp(h).seven); }

  public static long CoordinateSystemParameter_fourPar_get(long h, Object self) { return ptr(csp(h).four); }

  public static long CoordinateSystemParameter_correctPar_get(long h, Object self) { return ptr(csp(h).correct); }

  public static long CoordinateSystemParameter_hFitPar_get(long h, Object self) { return ptr(csp(h).hfit); }

  public static long CoordinateSystemParameter_verBalanPar_get(long h, Object self) { return ptr(csp(h).verb); }

  // ---- ControlCoordPar ----
  public static long new_ControlCoordPar() { return ptr(new Ctrl()); }

  public static void delete_ControlCoordPar(long h) { free(h); }

  private static Ctrl ctl(long h) { return obj(h); }

  public static void ControlCoordPar_dKnownN_set(long h, Object s, double v) { ctl(h).kN = v; }
  public static double ControlCoordPar_dKnownN_get(long h, Object s) { return ctl(h).kN; }
  public static void ControlCoordPar_dKnownE_set(long h, Object s, double v) { ctl(h).kE = v; }
  public static double ControlCoordPar_dKnownE_get(long h, Object s) { return ctl(h).kE; }
  public static void ControlCoordPar_dKnownH_set(long h, Object s, double v) { ctl(h).kH = v; }
  public static double ControlCoordPar_dKnownH_get(long h, Object s) { return ctl(h).kH; }
  public static void ControlCoordPar_dSourceB_set(long h, Object s, double v) { ctl(h).sB = v; }
  public static double ControlCoordPar_dSourceB_get(long h, Object s) { return ctl(h).sB; }
  public static void ControlCoordPar_dSourceL_set(long h, Object s, double v) { ctl(h).sL = v; }
  public static double ControlCoordPar_dSourceL_get(long h, Object s) { return ctl(h).sL; }
  public static void ControlCoordPar_dSourceH_set(long h, Object s, double v) { ctl(h).sH = v; }
  public static double ControlCoordPar_dSourceH_get(long h, Object s) { return ctl(h).sH; }
  public static void ControlCoordPar_dHrms_set(long h, Object s, double v) { ctl(h).hrms = v; }
  public static double ControlCoordPar_dHrms_get(long h, Object s) { return ctl(h).hrms; }
  public static void ControlCoordPar_dVrms_set(long h, Object s, double v) { ctl(h).vrms = v; }
  public static double ControlCoordPar_dVrms_get(long h, Object s) { return ctl(h).vrms; }
  public static void ControlCoordPar_strName_set(long h, Object s, String v) { ctl(h).name = v; }
  public static String ControlCoordPar_strName_get(long h, Object s) { return ctl(h).name; }
  public static void ControlCoordPar_strNameBLH_set(long h, Object s, String v) { ctl(h).nameBLH = v; }
  public static String ControlCoordPar_strNameBLH_get(long h, Object s) { return ctl(h).nameBLH; }
  public static void ControlCoordPar_bUsePlane_set(long h, Object s, boolean v) { ctl(h).usePlane = v; }
  public static boolean ControlCoordPar_bUsePlane_get(long h, Object s) { return ctl(h).usePlane; }
  public static void ControlCoordPar_bUseHeight_set(long h, Object s, boolean v) { ctl(h).useHeight = v; }
  public static boolean ControlCoordPar_bUseHeight_get(long h, Object s) { return ctl(h).useHeight; }

  // ---- geodesy ----
  static final Vals WGS84 = ellipsoid("WGS84", 6378137.0, 298.257223563);

  /** The ellipsoid table offered by getEllipsoidAt: local names first, then proj4j's list. */
  static final List<Vals> ELLIPSOIDS = new ArrayList<>();

  static {
    ELLIPSOIDS.add(ellipsoid("CGCS2000", 6378137.0, 298.257222101));
    ELLIPSOIDS.add(ellipsoid("WGS84", 6378137.0, 298.257223563));
    ELLIPSOIDS.add(ellipsoid("Beijing54", 6378245.0, 298.3));
    ELLIPSOIDS.add(ellipsoid("Xian80", 6378140.0, 298.257));
    for (Ellipsoid e : Ellipsoid.ellipsoids) {
      if (e.getEccentricitySquared() > 0 && !"WGS84".equalsIgnoreCase(e.getShortName())) {
        ELLIPSOIDS.add(ellipsoid(e.getName(), e.getA(), e.getA() / (e.getA() - e.getB())));
      }
    }
  }

  static double[] blhToXyz(Vals e, double b, double l, double h) {
    double a = e.v[0], f = 1.0 / e.v[1], e2 = f * (2 - f);
    double rb = Math.toRadians(b), rl = Math.toRadians(l);
    double n = a / Math.sqrt(1 - e2 * Math.sin(rb) * Math.sin(rb));
    return new double[]{(n + h) * Math.cos(rb) * Math.cos(rl), (n + h) * Math.cos(rb) * Math.sin(rl),
        (n * (1 - e2) + h) * Math.sin(rb)};
  }

  static double[] xyzToBlh(Vals e, double x, double y, double z) {
    double a = e.v[0], f = 1.0 / e.v[1], e2 = f * (2 - f);
    double p = Math.hypot(x, y), l = Math.atan2(y, x);
    double b = Math.atan2(z, p * (1 - e2)), n = a, h = 0;
    for (int i = 0; i < 10; i++) {
      n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
      h = p / Math.cos(b) - n;
      b = Math.atan2(z, p * (1 - e2 * n / (n + h)));
    }
    n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
    h = Math.abs(b) < 1.0 ? p / Math.cos(b) - n : z / Math.sin(b) - n * (1 - e2);
    return new double[]{Math.toDegrees(b), Math.toDegrees(l), h};
  }

  /** Seven parameters, simplified Bursa: X2 = T + (1 + m) X1 + R x (X1 - X0); mode 1 uses X0. */
  static double[] sevenFwd(Vals s, double[] p) {
    double[] c = sevenCentre(s);
    double m = s.v[6] - 1, rx = Math.toRadians(s.v[3]), ry = Math.toRadians(s.v[4]), rz = Math.toRadians(s.v[5]);
    double x = p[0] - c[0], y = p[1] - c[1], z = p[2] - c[2];
    return new double[]{p[0] + s.v[0] + m * x - rz * y + ry * z, p[1] + s.v[1] + rz * x + m * y - rx * z,
        p[2] + s.v[2] - ry * x + rx * y + m * z};
  }

  static double[] sevenInv(Vals s, double[] q) {
    double[] c = sevenCentre(s);
    double m = s.v[6] - 1, rx = Math.toRadians(s.v[3]), ry = Math.toRadians(s.v[4]), rz = Math.toRadians(s.v[5]);
    double[][] a = {{1 + m, -rz, ry}, {rz, 1 + m, -rx}, {-ry, rx, 1 + m}};
    // q = T + c + A (p - c), so p = c + A^-1 (q - T - c).
    double[] d = solve(a, new double[]{q[0] - s.v[0] - c[0], q[1] - s.v[1] - c[1], q[2] - s.v[2] - c[2]});
    return new double[]{c[0] + d[0], c[1] + d[1], c[2] + d[2]};
  }

  private static double[] sevenCentre(Vals s) {
    return s.n[0] == 1 ? new double[]{s.v[7], s.v[8], s.v[9]} : new double[3];
  }

  static double[] fourFwd(Vals f, double n, double e) {
    double r = Math.toRadians(f.v[2]), k = f.v[3], dn = n - f.v[4], de = e - f.v[5];
    return new double[]{f.v[4] + f.v[0] + k * (Math.cos(r) * dn - Math.sin(r) * de),
        f.v[5] + f.v[1] + k * (Math.sin(r) * dn + Math.cos(r) * de)};
  }

  static double[] fourInv(Vals f, double n, double e) {
    double r = Math.toRadians(f.v[2]), k = f.v[3], dn = n - f.v[4] - f.v[0], de = e - f.v[5] - f.v[1];
    return new double[]{f.v[4] + (Math.cos(r) * dn + Math.sin(r) * de) / k,
        f.v[5] + (-Math.sin(r) * dn + Math.cos(r) * de) / k};
  }

  static double heightFit(Vals h, double n, double e) {
    double x = n - h.v[6], y = e - h.v[7];
    return h.v[0] + h.v[1] * x + h.v[2] * y + h.v[3] * x * x + h.v[4] * y * y + h.v[5] * x * y;
  }

  static double verBalan(Vals b, double n, double e) {
    return b.v[2] + b.v[3] * (n - b.v[0]) + b.v[4] * (e - b.v[1]);
  }

  /** Gaussian elimination with partial pivoting; returns null for a singular system. */
  static double[] solve(double[][] a, double[] b) {
    int n = b.length;
    double[][] m = new double[n][];
    for (int i = 0; i < n; i++) {
      m[i] = new double[n + 1];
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

  /** Least squares through the normal equations: rows of a with observations l. */
  static double[] leastSquares(List<double[]> a, List<Double> l) {
    if (a.isEmpty() || a.size() < a.get(0).length) return null;
    int u = a.get(0).length;
    double[][] n = new double[u][u];
    double[] w = new double[u];
    for (int k = 0; k < a.size(); k++) {
      double[] r = a.get(k);
      for (int i = 0; i < u; i++) {
        w[i] += r[i] * l.get(k);
        for (int j = 0; j < u; j++) n[i][j] += r[i] * r[j];
      }
    }
    return solve(n, w);
  }

  /** Solves seven parameters (mode 0) from ECEF pairs; rotations come back in degrees. */
  static Vals solveSeven(List<double[]> src, List<double[]> dst) {
    if (src.size() < 3) return null;
    double[] c = new double[3];
    for (double[] p : src) for (int i = 0; i < 3; i++) c[i] += p[i] / src.size();
    List<double[]> rows = new ArrayList<>();
    List<Double> obs = new ArrayList<>();
    for (int k = 0; k < src.size(); k++) {
      double x = src.get(k)[0] - c[0], y = src.get(k)[1] - c[1], z = src.get(k)[2] - c[2];
      rows.add(new double[]{1, 0, 0, 0, z, -y, x});
      rows.add(new double[]{0, 1, 0, -z, 0, x, y});
      rows.add(new double[]{0, 0, 1, y, -x, 0, z});
      for (int i = 0; i < 3; i++) obs.add(dst.get(k)[i] - src.get(k)[i]);
    }
    double[] x = leastSquares(rows, obs);
    if (x == null) return null;
    double rx = x[3], ry = x[4], rz = x[5], m = x[6];
    Vals s = new Csp().seven;
    s.v[0] = x[0] - (m * c[0] - rz * c[1] + ry * c[2]);
    s.v[1] = x[1] - (rz * c[0] + m * c[1] - rx * c[2]);
    s.v[2] = x[2] - (-ry * c[0] + rx * c[1] + m * c[2]);
    s.v[3] = Math.toDegrees(rx);
    s.v[4] = Math.toDegrees(ry);
    s.v[5] = Math.toDegrees(rz);
    s.v[6] = 1 + m;
    s.on = true;
    return s;
  }

  /** Solves four parameters from plane pairs {srcN, srcE, dstN, dstE}; one pair gives a shift. */
  static Vals solveFour(List<double[]> pairs) {
    if (pairs.isEmpty()) return null;
    double[] c = new double[4];
    for (double[] p : pairs) for (int i = 0; i < 4; i++) c[i] += p[i] / pairs.size();
    double a = 1, b = 0;
    if (pairs.size() > 1) {
      List<double[]> rows = new ArrayList<>();
      List<Double> obs = new ArrayList<>();
      for (double[] p : pairs) {
        double n = p[0] - c[0], e = p[1] - c[1];
        rows.add(new double[]{n, -e});
        obs.add(p[2] - c[2]);
        rows.add(new double[]{e, n});
        obs.add(p[3] - c[3]);
      }
      double[] x = leastSquares(rows, obs);
      if (x == null) return null;
      a = x[0];
      b = x[1];
    }
    Vals f = new Csp().four;
    f.v[0] = c[2] - (a * c[0] - b * c[1]);
    f.v[1] = c[3] - (b * c[0] + a * c[1]);
    f.v[2] = Math.toDegrees(Math.atan2(b, a));
    f.v[3] = Math.hypot(a, b);
    f.on = true;
    return f;
  }

  /** Fits the height anomaly (type 0 constant, 1 plane, 2 surface, 3 chosen by point count). */
  static Vals solveHeight(List<double[]> pts, int type) {
    if (pts.isEmpty()) return null;
    if (type == 3) type = pts.size() >= 6 ? 2 : pts.size() >= 3 ? 1 : 0;
    if (type == 2 && pts.size() < 6) type = pts.size() >= 3 ? 1 : 0;
    if (type == 1 && pts.size() < 3) type = 0;
    Vals h = new Csp().hfit;
    for (double[] p : pts) {
      h.v[6] += p[0] / pts.size();
      h.v[7] += p[1] / pts.size();
    }
    int u = type == 0 ? 1 : type == 1 ? 3 : 6;
    List<double[]> rows = new ArrayList<>();
    List<Double> obs = new ArrayList<>();
    for (double[] p : pts) {
      double x = p[0] - h.v[6], y = p[1] - h.v[7];
      double[] r = {1, x, y, x * x, y * y, x * y};
      double[] row = new double[u];
      System.arraycopy(r, 0, row, 0, u);
      rows.add(row);
      obs.add(p[2]);
    }
    double[] x = leastSquares(rows, obs);
    if (x == null) return null;
    System.arraycopy(x, 0, h.v, 0, u);
    h.on = true;
    return h;
  }

  // ---- projections (proj4j) ----
  static final int PT_NULL = 0, PT_GAUSS = 1, PT_UTM = 2, PT_MKT_TANG = 3, PT_MKT_CUT = 4, PT_RSO = 5,
      PT_MKT_TWO = 6, PT_STEREO = 7, PT_DUAL_STEREO = 8, PT_LAMBERT = 9, PT_LAMBERT_DUAL = 10,
      PT_STEREO_70 = 11, PT_STEREO_30 = 12, PT_OBLI_MKT = 13, PT_OBLI_MKT_HOTINE = 14, PT_CASSINI = 15,
      PT_CASSINI_TO_RSO = 16, PT_OLD_CASSINI = 17;

  static String num(double d) {
    return String.format(Locale.ENGLISH, "%.12f", d);
  }

  static Projection buildProjection(int type, Proj p, Vals ell) {
    double a = ell.v[0], rf = ell.v[1];
    Vals g;
    String s;
    switch (type) {
      case PT_GAUSS:
      case PT_UTM:
      case PT_STEREO:
      case PT_DUAL_STEREO:
      case PT_CASSINI:
        g = p.g[G_GAUSS];
        // The projection surface lies at the projection height above the ellipsoid.
        a += g.v[5];
        s = (type == PT_STEREO ? "+proj=stere" : type == PT_DUAL_STEREO ? "+proj=sterea" : type == PT_CASSINI ? "+proj=cass" : "+proj=tmerc")
            + " +lat_0=" + num(g.v[3]) + " +lon_0=" + num(g.v[2]) + " +k=" + num(g.v[4]);
        break;
      case PT_MKT_TANG:
      case PT_MKT_CUT: {
        g = p.g[G_MKT];
        double k = 1;
        if (type == PT_MKT_CUT) {
          double e2 = (2 - 1 / rf) / rf, sb = Math.sin(Math.toRadians(g.v[4]));
          k = Math.cos(Math.toRadians(g.v[4])) / Math.sqrt(1 - e2 * sb * sb);
        }
        s = "+proj=merc +lon_0=" + num(g.v[2]) + " +k=" + num(k);
        break;
      }
      case PT_RSO:
      case PT_CASSINI_TO_RSO:
        g = p.g[G_CASSINI];
        s = "+proj=omerc +lat_0=" + num(g.v[3]) + " +lonc=" + num(g.v[2]) + " +alpha=" + num(g.v[4])
            + " +gamma=" + num(g.v[4]) + " +k=" + num(g.v[5]);
        break;
      case PT_OLD_CASSINI:
        g = p.g[G_CASSINI];
        s = "+proj=cass +lat_0=" + num(g.v[3]) + " +lon_0=" + num(g.v[2]);
        break;
      case PT_MKT_TWO: {
        g = p.g[G_MKT_TWO];
        double l1 = Math.toRadians(g.v[3]), b1 = Math.toRadians(g.v[4]), l2 = Math.toRadians(g.v[5]), b2 = Math.toRadians(g.v[6]);
        double lc = (g.v[3] + g.v[5]) / 2, bm = (b1 + b2) / 2;
        double az = Math.toDegrees(Math.atan2((l2 - l1) * Math.cos(bm), b2 - b1));
        s = "+proj=omerc +lat_0=" + num(g.v[2]) + " +lonc=" + num(lc) + " +alpha=" + num(az) + " +k=" + num(g.v[7]);
        break;
      }
      case PT_LAMBERT:
      case PT_LAMBERT_DUAL:
        g = p.g[G_LAMBERT];
        s = "+proj=lcc +lat_0=" + num(g.v[3]) + " +lon_0=" + num(g.v[2])
            + (type == PT_LAMBERT ? " +lat_1=" + num(g.v[3]) + " +k_0=" + num(g.v[6])
            : " +lat_1=" + num(g.v[4]) + " +lat_2=" + num(g.v[5]));
        break;
      case PT_OBLI_MKT:
      case PT_OBLI_MKT_HOTINE:
        g = p.g[G_OBLI_MKT];
        s = "+proj=omerc +lat_0=" + num(g.v[3]) + " +lonc=" + num(g.v[2]) + " +alpha=" + num(g.v[4])
            + " +gamma=" + num(g.v[5]) + " +k=" + num(g.v[6]) + (type == PT_OBLI_MKT_HOTINE ? " +no_uoff" : "");
        break;
      case PT_STEREO_70:
        return new CRSFactory().createFromParameters(null, "+proj=sterea +lat_0=46 +lon_0=25 +k=0.99975 +x_0=500000 +y_0=500000 +ellps=krass").getProjection();
      case PT_STEREO_30:
        return new CRSFactory().createFromParameters(null, "+proj=sterea +lat_0=45.9 +lon_0=25.39246588888889 +k=0.9996667 +x_0=500000 +y_0=500000 +ellps=intl").getProjection();
      default:
        return null;
    }
    s += " +x_0=" + num(g.v[1]) + " +y_0=" + num(g.v[0]) + " +a=" + num(a) + " +b=" + num(a * (1 - 1 / rf)) + " +units=m +no_defs";
    return new CRSFactory().createFromParameters(null, s).getProjection();
  }

  // ---- CoordTransform engine ----
  static final class Tf {
    int type;
    Proj proj = new Proj();
    Vals ell = new Csp().ell;
    Vals gnss = WGS84.copy();
    Csp par = new Csp();
    String elvPath = "", dataPath = "";
    Projection projection;
    double northShift;

    Tf(int type) {
      this.type = type;
    }

    void changed() {
      projection = null;
    }

    /** grid N, E of a point geodetic on the local ellipsoid (projection only). */
    double[] project(double b, double l) {
      if (type == PT_NULL) return new double[]{b, l};
      prepare();
      if (projection == null) return new double[]{b, l};
      ProjCoordinate out = projection.project(new ProjCoordinate(l, b), new ProjCoordinate());
      return new double[]{out.y - northShift, out.x};
    }

    double[] unproject(double n, double e) {
      if (type == PT_NULL) return new double[]{n, e};
      prepare();
      if (projection == null) return new double[]{n, e};
      ProjCoordinate out = projection.inverseProject(new ProjCoordinate(e, n + northShift), new ProjCoordinate());
      return new double[]{out.y, out.x};
    }

    private void prepare() {
      if (projection != null) return;
      projection = buildProjection(type, proj, ell);
      northShift = 0;
      if (projection != null && (type == PT_MKT_TANG || type == PT_MKT_CUT)) {
        // Mercator northings count from the base latitude.
        Vals g = proj.g[G_MKT];
        northShift = projection.project(new ProjCoordinate(g.v[2], g.v[3]), new ProjCoordinate()).y - g.v[0];
      }
    }

    double[] toLocal(double b, double l, double h) {
      if (!par.seven.on) return new double[]{b, l, h};
      double[] x = sevenFwd(par.seven, blhToXyz(gnss, b, l, h));
      return xyzToBlh(ell, x[0], x[1], x[2]);
    }

    double[] fromLocal(double b, double l, double h) {
      if (!par.seven.on) return new double[]{b, l, h};
      double[] x = sevenInv(par.seven, blhToXyz(ell, b, l, h));
      return xyzToBlh(gnss, x[0], x[1], x[2]);
    }

    double[] localToGrid(double b, double l, double h) {
      double[] ne = project(b, l);
      if (par.four.on) ne = fourFwd(par.four, ne[0], ne[1]);
      if (par.hfit.on) h += heightFit(par.hfit, ne[0], ne[1]);
      if (par.verb.on) h += verBalan(par.verb, ne[0], ne[1]);
      if (par.correct.on) {
        ne[0] += par.correct.v[0];
        ne[1] += par.correct.v[1];
        h += par.correct.v[2];
      }
      return new double[]{ne[0], ne[1], h};
    }

    double[] gridToLocal(double n, double e, double h) {
      if (par.correct.on) {
        n -= par.correct.v[0];
        e -= par.correct.v[1];
        h -= par.correct.v[2];
      }
      if (par.verb.on) h -= verBalan(par.verb, n, e);
      if (par.hfit.on) h -= heightFit(par.hfit, n, e);
      double[] ne = par.four.on ? fourInv(par.four, n, e) : new double[]{n, e};
      double[] bl = unproject(ne[0], ne[1]);
      return new double[]{bl[0], bl[1], h};
    }
  }

  private static Tf tf(long h) { return obj(h); }

  public static long new_CCoordTransform() { return ptr(new Tf(PT_NULL)); }

  public static long new_CCoordTransformType(int type) { return ptr(new Tf(type)); }

  public static void delete_CCoordTransform(long h) { free(h); }

  public static int CCoordTransform_GetProjectType(long h, Object self) { return tf(h).type; }

  public static void CCoordTransform_SetProjectionPar(long h, Object self, int group, long par, Object ref) {
    Tf t = tf(h);
    t.proj.g[group].assign((Vals) obj(par));
    t.changed();
  }

  public static void CCoordTransform_SetDataPath(long h, Object self, String path) { tf(h).dataPath = path; }

  public static void CCoordTransform_SetSourceEllipsoid(long h, Object self, long e, Object ref) {
    Tf t = tf(h);
    t.ell.assign((Vals) obj(e));
    t.changed();
  }

  public static void CCoordTransform_SetTargetEllipsoid(long h, Object self, long e, Object ref) { tf(h).gnss.assign((Vals) obj(e)); }

  public static long CCoordTransform_GetEllipsoid(long h, Object self) { return ptr(tf(h).ell); }

  public static boolean CCoordTransform_GetEllipsoidAt(long h, Object self, int index, long e, Object ref) {
    if (index < 0 || index >= ELLIPSOIDS.size() || e == 0L) return false;
    ((Vals) obj(e)).assign(ELLIPSOIDS.get(index));
    return true;
  }

  /** group: 0 seven, 1 four, 2 height fit, 3 vertical balance, 4 correction. */
  public static void CCoordTransform_SetPar(long h, Object self, int group, long par, Object ref) {
    Csp c = tf(h).par;
    Vals[] all = {c.seven, c.four, c.hfit, c.verb, c.correct};
    all[group].assign((Vals) obj(par));
  }

  public static long CCoordTransform_GetCorrectPar(long h, Object self) { return ptr(tf(h).par.correct.copy()); }

  public static void CCoordTransform_SetElvCalcType(long h, Object self, int v) { tf(h).par.elvType = v; }

  public static void CCoordTransform_SetElvFilePath(long h, Object self, String v) { tf(h).elvPath = v; }

  /**
   * op: 0 geodetic to grid, 1 grid to geodetic, 2 geodetic to ECEF, 3 ECEF to geodetic, 4 ECEF to
   * grid, 5 geodetic to local geodetic, 6 local geodetic to geodetic, 11 projection only forward,
   * 12 projection only inverse. The "direct" ops 7, 8, 9, 10, 13, 14 are 0, 1, 2, 3, 5, 6.
   */
  public static void CCoordTransform_Convert(long h, Object self, int op, double a, double b, double c,
                                             double[] o1, double[] o2, double[] o3) {
    Tf t = tf(h);
    double[] r;
    switch (op) {
      case 0: case 7: { double[] p = t.toLocal(a, b, c); r = t.localToGrid(p[0], p[1], p[2]); break; }
      case 1: case 8: { double[] p = t.gridToLocal(a, b, c); r = t.fromLocal(p[0], p[1], p[2]); break; }
      case 2: case 9: r = blhToXyz(t.gnss, a, b, c); break;
      case 3: case 10: r = xyzToBlh(t.gnss, a, b, c); break;
      case 4: { double[] p = xyzToBlh(t.gnss, a, b, c); p = t.toLocal(p[0], p[1], p[2]); r = t.localToGrid(p[0], p[1], p[2]); break; }
      case 5: case 13: r = t.toLocal(a, b, c); break;
      case 6: case 14: r = t.fromLocal(a, b, c); break;
      case 11: { double[] ne = t.project(a, b); r = new double[]{ne[0], ne[1], c}; break; }
      case 12: { double[] bl = t.unproject(a, b); r = new double[]{bl[0], bl[1], c}; break; }
      default: r = new double[]{a, b, c};
    }
    o1[0] = r[0];
    o2[0] = r[1];
    o3[0] = r[2];
  }

  public static long new_CCoordTransformStereo() { return new_CCoordTransformType(PT_STEREO); }
  public static long CCoordTransformStereo_SWIGUpcast(long h) { return h; }
  public static void delete_CCoordTransformStereo(long h) { free(h); }
  public static void CCoordTransformStereo_SetProjectionPar(long h, Object self, long p, Object ref) { CCoordTransform_SetProjectionPar(h, self, G_GAUSS, p, ref); }

  public static long new_CCoordTransformMktTwo() { return new_CCoordTransformType(PT_MKT_TWO); }
  public static long CCoordTransformMktTwo_SWIGUpcast(long h) { return h; }
  public static void delete_CCoordTransformMktTwo(long h) { free(h); }
  public static void CCoordTransformMktTwo_SetProjectionPar(long h, Object self, long p, Object ref) { CCoordTransform_SetProjectionPar(h, self, G_MKT_TWO, p, ref); }

  public static long new_CoordTransformObliMKT() { return new_CCoordTransformType(PT_OBLI_MKT); }
  public static long CoordTransformObliMKT_SWIGUpcast(long h) { return h; }
  public static void delete_CoordTransformObliMKT(long h) { free(h); }
  public static void CoordTransformObliMKT_SetProjectionPar(long h, Object self, long p, Object ref) { CCoordTransform_SetProjectionPar(h, self, G_OBLI_MKT, p, ref); }

  /** A transform built from a whole coordinate system, as the calculators need it. */
  static Tf transformOf(Csp c) {
    Tf t = new Tf(c.projType);
    t.proj.assign(c.proj);
    t.ell.assign(c.ell);
    t.par.assign(c);
    return t;
  }

  // ---- CTransformParameterCalculate ----
  static final class Calc {
    List<Ctrl> pts = new ArrayList<>();
    Vals cfg = obj(new_Struct(K_CONFIG));
    Csp cs = new Csp();
    Csp result = new Csp();
  }

  private static Calc calc(long h) { return obj(h); }

  public static long new_CTransformParameterCalculate() { return ptr(new Calc()); }
  public static void delete_CTransformParameterCalculate(long h) { free(h); }
  public static void CTransformParameterCalculate_SetConvertConfigPar(long h, Object s, long p, Object ref) { calc(h).cfg.assign((Vals) obj(p)); }
  public static long CTransformParameterCalculate_GetConvertConfigPar(long h, Object s) { return ptr(calc(h).cfg.copy()); }
  public static void CTransformParameterCalculate_SetCoordinateSystem(long h, Object s, long p, Object ref) { calc(h).cs.assign((Csp) obj(p)); }
  public static long CTransformParameterCalculate_GetCalculateCoordinateSystem(long h, Object s) { return ptr(calc(h).result.copy()); }
  public static int CTransformParameterCalculate_GetSize(long h, Object s) { return calc(h).pts.size(); }
  public static void CTransformParameterCalculate_RemoveAll(long h, Object s) { calc(h).pts.clear(); }

  public static boolean CTransformParameterCalculate_Add(long h, Object s, long p, Object ref) {
    Ctrl c = new Ctrl();
    c.assign((Ctrl) obj(p));
    return calc(h).pts.add(c);
  }

  public static boolean CTransformParameterCalculate_GetAt(long h, Object s, int i, long p, Object ref) {
    List<Ctrl> l = calc(h).pts;
    if (i < 0 || i >= l.size() || p == 0L) return false;
    ((Ctrl) obj(p)).assign(l.get(i));
    return true;
  }

  public static boolean CTransformParameterCalculate_SetAt(long h, Object s, int i, long p, Object ref) {
    List<Ctrl> l = calc(h).pts;
    if (i < 0 || i >= l.size() || p == 0L) return false;
    l.get(i).assign((Ctrl) obj(p));
    return true;
  }

  public static boolean CTransformParameterCalculate_RemaveAt(long h, Object s, int i) {
    List<Ctrl> l = calc(h).pts;
    if (i < 0 || i >= l.size()) return false;
    l.remove(i);
    return true;
  }

  /**
   * Convert type (config int 0): 0 four parameters + height fitting on the projected source points,
   * 1 seven parameters (solved, or the system's own when "use assign" is set) + four parameters +
   * height fitting, 2 and above seven parameters only. Height fit type (config int 1): 0 constant,
   * 1 plane, 2 surface, 3 by point count. Residuals go back into each point's hrms/vrms.
   */
  public static boolean CTransformParameterCalculate_CalculateParameter(long h, Object s) {
    Calc c = calc(h);
    Csp res = c.cs.copy();
    int type = c.cfg.n[0];
    res.seven.on = res.four.on = res.hfit.on = false;
    Tf t = transformOf(res);
    if (type >= 1) {
      if (type == 1 && c.cfg.on && c.cs.seven.on) {
        res.seven.assign(c.cs.seven);
      } else {
        List<double[]> src = new ArrayList<>(), dst = new ArrayList<>();
        for (Ctrl p : c.pts) {
          if (!p.usePlane) continue;
          src.add(blhToXyz(t.gnss, p.sB, p.sL, p.sH));
          double[] bl = t.unproject(p.kN, p.kE);
          dst.add(blhToXyz(t.ell, bl[0], bl[1], p.kH));
        }
        Vals seven = solveSeven(src, dst);
        if (seven == null) return false;
        seven.n[0] = 0;
        res.seven.assign(seven);
      }
      res.seven.on = true;
      t.par.seven.assign(res.seven);
    }
    if (type <= 1) {
      List<double[]> pairs = new ArrayList<>();
      for (Ctrl p : c.pts) {
        if (!p.usePlane) continue;
        double[] l = t.toLocal(p.sB, p.sL, p.sH);
        double[] g = t.localToGrid(l[0], l[1], 0);
        pairs.add(new double[]{g[0], g[1], p.kN, p.kE});
      }
      Vals four = solveFour(pairs);
      if (four == null) return false;
      res.four.assign(four);
      t.par.four.assign(four);
      List<double[]> hp = new ArrayList<>();
      for (Ctrl p : c.pts) {
        if (!p.useHeight) continue;
        double[] l = t.toLocal(p.sB, p.sL, p.sH);
        double[] g = t.localToGrid(l[0], l[1], l[2]);
        hp.add(new double[]{g[0], g[1], p.kH - g[2]});
      }
      Vals fit = solveHeight(hp, c.cfg.n[1]);
      if (fit != null) {
        res.hfit.assign(fit);
        t.par.hfit.assign(fit);
      }
    }
    for (Ctrl p : c.pts) {
      double[] l = t.toLocal(p.sB, p.sL, p.sH);
      double[] g = t.localToGrid(l[0], l[1], l[2]);
      p.hrms = Math.hypot(g[0] - p.kN, g[1] - p.kE);
      p.vrms = Math.abs(g[2] - p.kH);
    }
    c.result = res;
    return true;
  }

  public static boolean CTransformParameterCalculate_SaveasFile(long h, Object s, String path) {
    Calc c = calc(h);
    try (PrintWriter w = new PrintWriter(new FileWriter(path))) {
      Vals f = c.cfg;
      w.println("ConvertConfig=" + f.n[0] + "," + f.n[1] + "," + f.n[2] + "," + f.on + "," + f.flag + "," + f.v[0] + "," + f.v[1]);
      for (Ctrl p : c.pts) {
        w.println("Point=" + p.name + "," + p.nameBLH + "," + p.kN + "," + p.kE + "," + p.kH + "," + p.sB + ","
            + p.sL + "," + p.sH + "," + p.usePlane + "," + p.useHeight);
      }
      // the parameters last calculated, given back by LoadformFile
      w.println("Seven=" + join(c.result.seven));
      w.println("Four=" + join(c.result.four));
      w.println("HeightFit=" + join(c.result.hfit));
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static boolean CTransformParameterCalculate_LoadformFile(long h, Object s, String path) {
    Calc c = calc(h);
    List<String> lines = readLines(path);
    if (lines == null) return false;
    for (String line : lines) {
      String[] f = value(line, "ConvertConfig=");
      if (f != null && f.length >= 7) {
        c.cfg.n[0] = Integer.parseInt(f[0]);
        c.cfg.n[1] = Integer.parseInt(f[1]);
        c.cfg.n[2] = Integer.parseInt(f[2]);
        c.cfg.on = Boolean.parseBoolean(f[3]);
        c.cfg.flag = Boolean.parseBoolean(f[4]);
        c.cfg.v[0] = Double.parseDouble(f[5]);
        c.cfg.v[1] = Double.parseDouble(f[6]);
      }
      f = value(line, "Point=");
      if (f != null && f.length >= 10) {
        Ctrl p = new Ctrl();
        p.name = f[0];
        p.nameBLH = f[1];
        p.kN = Double.parseDouble(f[2]);
        p.kE = Double.parseDouble(f[3]);
        p.kH = Double.parseDouble(f[4]);
        p.sB = Double.parseDouble(f[5]);
        p.sL = Double.parseDouble(f[6]);
        p.sH = Double.parseDouble(f[7]);
        p.usePlane = Boolean.parseBoolean(f[8]);
        p.useHeight = Boolean.parseBoolean(f[9]);
        c.pts.add(p);
      }
      if ((f = value(line, "Seven=")) != null) split(c.result.seven, f);
      if ((f = value(line, "Four=")) != null) split(c.result.four, f);
      if ((f = value(line, "HeightFit=")) != null) split(c.result.hfit, f);
    }
    return true;
  }

  // ---- CTranParm4ParameterCalculate (FouRecord: name; source N, E; target N, E; hrms) ----
  static final class Calc4 {
    List<Vals> recs = new ArrayList<>();
    Vals result = new Csp().four;
  }

  private static Calc4 calc4(long h) { return obj(h); }

  public static long new_CTranParm4ParameterCalculate() { return ptr(new Calc4()); }
  public static void delete_CTranParm4ParameterCalculate(long h) { free(h); }
  public static int CTranParm4ParameterCalculate_GetSize(long h, Object s) { return calc4(h).recs.size(); }
  public static void CTranParm4ParameterCalculate_RemoveAll(long h, Object s) { calc4(h).recs.clear(); }
  public static long CTranParm4ParameterCalculate_GetCalculateResult(long h, Object s) { return ptr(calc4(h).result.copy()); }
  public static boolean CTranParm4ParameterCalculate_Add(long h, Object s, long p, Object ref) { return calc4(h).recs.add(((Vals) obj(p)).copy()); }

  public static boolean CTranParm4ParameterCalculate_GetAt(long h, Object s, int i, long p, Object ref) {
    List<Vals> l = calc4(h).recs;
    if (i < 0 || i >= l.size() || p == 0L) return false;
    ((Vals) obj(p)).assign(l.get(i));
    return true;
  }

  public static boolean CTranParm4ParameterCalculate_SetAt(long h, Object s, int i, long p, Object ref) {
    List<Vals> l = calc4(h).recs;
    if (i < 0 || i >= l.size() || p == 0L) return false;
    l.get(i).assign((Vals) obj(p));
    return true;
  }

  public static boolean CTranParm4ParameterCalculate_RemaveAt(long h, Object s, int i) {
    List<Vals> l = calc4(h).recs;
    if (i < 0 || i >= l.size()) return false;
    l.remove(i);
    return true;
  }

  public static boolean CTranParm4ParameterCalculate_CalculateParameter(long h, Object s) {
    Calc4 c = calc4(h);
    List<double[]> pairs = new ArrayList<>();
    for (Vals r : c.recs) pairs.add(new double[]{r.v[0], r.v[1], r.v[2], r.v[3]});
    Vals four = solveFour(pairs);
    if (four == null) return false;
    c.result = four;
    for (Vals r : c.recs) {
      double[] g = fourFwd(four, r.v[0], r.v[1]);
      r.v[4] = Math.hypot(g[0] - r.v[2], g[1] - r.v[3]);
    }
    return true;
  }

  public static boolean CTranParm4ParameterCalculate_SaveasFile(long h, Object s, String path) {
    try (PrintWriter w = new PrintWriter(new FileWriter(path))) {
      for (Vals r : calc4(h).recs) w.println(r.name + "," + r.v[0] + "," + r.v[1] + "," + r.v[2] + "," + r.v[3]);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static boolean CTranParm4ParameterCalculate_LoadformFile(long h, Object s, String path) {
    List<String> lines = readLines(path);
    if (lines == null) return false;
    for (String line : lines) {
      String[] f = line.split(",");
      if (f.length < 5) continue;
      Vals r = new Vals(0, 0, 0, 0, 0);
      r.name = f[0].trim();
      try {
        for (int i = 0; i < 4; i++) r.v[i] = Double.parseDouble(f[i + 1].trim());
      } catch (NumberFormatException e) {
        continue;
      }
      calc4(h).recs.add(r);
    }
    return true;
  }

  // ---- CCoordinateSystemManage ----
  static final class Manage {
    Csp cs = new Csp();
    boolean encrypted;
  }

  private static Manage mng(long h) { return obj(h); }

  public static long new_CCoordinateSystemManage() { return ptr(new Manage()); }
  public static void delete_CCoordinateSystemManage(long h) { free(h); }
  public static void CCoordinateSystemManage_initManage(long h, Object s) { Manage m = mng(h); m.cs = new Csp(); m.encrypted = false; }
  public static boolean CCoordinateSystemManage_SetCoordinateSystemPar(long h, Object s, long p, Object ref) { mng(h).cs.assign((Csp) obj(p)); return true; }
  public static long CCoordinateSystemManage_GetCoordinateSystemPar(long h, Object s) { return ptr(mng(h).cs.copy()); }
  public static boolean CCoordinateSystemManage_isEncrypt(long h, Object s) { return mng(h).encrypted; }
  public static long CCoordinateSystemManage_GetEncryptParameter(long h, Object s) { return new_Struct(K_ENCRYPT); }

  /** The limit date of an encrypted system is its name field; none is known here, so "". */
  public static String EncryptParameter_LimitDate_get(long h) { Vals v = obj(h); return v.name; }

  /** No key exists for encrypted systems, so they are never unlocked here. */
  public static boolean CCoordinateSystemManage_unEncrypt(long h, Object s, String password) { return false; }

  public static boolean CCoordinateSystemManage_isUseable(long h, Object s, String code) { return !mng(h).encrypted; }

  private static String join(Vals v) {
    StringBuilder b = new StringBuilder().append(v.on).append(',').append(v.n[0]).append(',').append(v.n[1]);
    for (double d : v.v) b.append(',').append(d);
    return b.toString();
  }

  private static void split(Vals v, String[] f) {
    v.on = Boolean.parseBoolean(f[0]);
    v.n[0] = Integer.parseInt(f[1]);
    v.n[1] = Integer.parseInt(f[2]);
    for (int i = 0; i < v.v.length && i + 3 < f.length; i++) v.v[i] = Double.parseDouble(f[i + 3]);
  }

  public static boolean CCoordinateSystemManage_SaveasFile__SWIG_0(long h, Object s, String path) {
    Csp c = mng(h).cs;
    if (mng(h).encrypted) return false;
    try (PrintWriter w = new PrintWriter(new FileWriter(path))) {
      w.println("[CoordinateSystem]");
      w.println("Ellipsoid=" + c.ell.name + "," + c.ell.v[0] + "," + c.ell.v[1]);
      w.println("ProjType=" + c.projType);
      String[] groups = {"Gauss", "Mkt", "MktTwo", "Lambert", "ObliMkt", "Cassini"};
      for (int i = 0; i < groups.length; i++) w.println(groups[i] + "=" + join(c.proj.g[i]));
      w.println("Seven=" + join(c.seven));
      w.println("Four=" + join(c.four));
      w.println("Correct=" + join(c.correct));
      w.println("HeightFit=" + join(c.hfit));
      w.println("VerBalan=" + join(c.verb));
      w.println("ElvCalcType=" + c.elvType);
      w.println("ElvModeFile=" + c.elvFile);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static boolean CCoordinateSystemManage_LoadformFile(long h, Object s, String path) {
    Manage m = mng(h);
    List<String> lines = readLines(path);
    if (lines == null) return false;
    if (lines.isEmpty() || !"[CoordinateSystem]".equals(lines.get(0).trim())) {
      // Not the plain text layout: an encrypted (.er) system, kept locked.
      m.cs = new Csp();
      m.encrypted = path.toLowerCase(Locale.ENGLISH).endsWith(".er");
      return m.encrypted;
    }
    Csp c = new Csp();
    String[] groups = {"Gauss=", "Mkt=", "MktTwo=", "Lambert=", "ObliMkt=", "Cassini="};
    try {
      for (String line : lines) {
        String[] f = value(line, "Ellipsoid=");
        if (f != null) {
          c.ell.name = f[0];
          c.ell.v[0] = Double.parseDouble(f[1]);
          c.ell.v[1] = Double.parseDouble(f[2]);
        }
        if ((f = value(line, "ProjType=")) != null) c.projType = Integer.parseInt(f[0]);
        for (int i = 0; i < groups.length; i++) if ((f = value(line, groups[i])) != null) split(c.proj.g[i], f);
        if ((f = value(line, "Seven=")) != null) split(c.seven, f);
        if ((f = value(line, "Four=")) != null) split(c.four, f);
        if ((f = value(line, "Correct=")) != null) split(c.correct, f);
        if ((f = value(line, "HeightFit=")) != null) split(c.hfit, f);
        if ((f = value(line, "VerBalan=")) != null) split(c.verb, f);
        if ((f = value(line, "ElvCalcType=")) != null) c.elvType = Integer.parseInt(f[0]);
        if (line.startsWith("ElvModeFile=")) c.elvFile = line.substring("ElvModeFile=".length());
      }
    } catch (RuntimeException e) {
      return false;
    }
    m.cs = c;
    m.encrypted = false;
    return true;
  }

  private static String[] value(String line, String key) {
    return line.startsWith(key) ? line.substring(key.length()).split(",", -1) : null;
  }

  private static List<String> readLines(String path) {
    if (path == null || !new File(path).isFile()) return null;
    List<String> lines = new ArrayList<>();
    try (BufferedReader r = new BufferedReader(new FileReader(path))) {
      String line;
      while ((line = r.readLine()) != null) lines.add(line);
      return lines;
    } catch (IOException e) {
      return null;
    }
  }
}
