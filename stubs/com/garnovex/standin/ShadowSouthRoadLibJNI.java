/*
 * STAND-IN for the native road library "southroadlib" that southRoadLibJNI loads, whose .so is
 * built only for the vendor's handsets. Under Robolectric (robolectric.properties lists this shadow
 * and instruments com.garnovex.road) southRoadLibJNI loads on any host, Arm or x86, without the
 * .so, and its natives run here in Java.
 *
 * A road design is a text project file (RoadManager's roadName):
 *   #ROAD,<start mileage>
 *   H,<type>,<start north>,<start east>,<azimuth deg>,<length>,<curvature start>,<curvature end>
 *   V,<mileage>,<design height>                      (vertical profile, linear between points)
 *   S,<side>,<width>,<cross slope %>                  (plates: 1 right, 2 left, 3 right slope, 4 left slope)
 *   K,<name>,<mark>,<mileage>,<north>,<east>,<height>,<azimuth>   (extra stakes)
 * The horizontal alignment uses the curve geometry of the curve-library stand-in (lines, arcs,
 * clothoids; curvature 1/m, positive turning right). RoadIO's "save" calls are what RoadManager's
 * roadOpener calls in isOpened/isLoaded: on an empty handle they open the file into it, on a loaded
 * one they write it back. Handles without a native address (RoadHandle and SettingOutHandle have
 * no constructor that takes one) are keyed by their Java object.
 * Beyond all its callers: the vertical profile has no vertical curves, cross slopes are single
 * plates per side, nLinearOrArc/nStakeType/nSplitCount are accepted but not used.
 */
package com.garnovex.standin;

import com.garnovex.curvelib.southCurveLibJNI;
import com.garnovex.road.DrawingPoint;
import com.garnovex.road.DrawingRange;
import com.garnovex.road.MileageLimit;
import com.garnovex.road.Plate;
import com.garnovex.road.RoadHandle;
import com.garnovex.road.RoadIO;
import com.garnovex.road.SettingOutHandle;
import com.garnovex.road.SettingOutResult;
import com.garnovex.road.StakeCoordinate;
import com.garnovex.road.VectorDrawingPoint;
import com.garnovex.road.VectorPlate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Serves the road library's entry points from Java objects. Structs and vectors are stored through
 * southCurveLibJNI.put and read back with at; a zero address with a RoadHandle or SettingOutHandle
 * selects a Road or SettingOut kept per handle object in a weak map, which EndRoadDesign and
 * EndSettingOut clear. Vectors hold their elements' handles, and fill and freeVector free those
 * along with the list. saveProject opens the file into an empty road or rewrites a loaded one,
 * keeping the file's K lines; saveExtraStakeToProject loads K lines into an empty stake list or
 * rewrites them from it.
 */
@Implements(className = "com.garnovex.road.southRoadLibJNI", isInAndroidSdk = false)
public class ShadowSouthRoadLibJNI {
    private static final Map<Object, Object> byObject = new WeakHashMap<>();
    private static final int SUCCEED = 0, SETTING_OUT_SUCCEED = 11, ERROR_LACK_ROAD = 12, ERROR_IO_FAILED = 14, IO_SUCCEED = 15;

    static class Road {
        southCurveLibJNI.Curve axis = new southCurveLibJNI.Curve();
        List<double[]> profile = new ArrayList<>();   // {mileage, height}
        List<double[]> plates = new ArrayList<>();    // {side, width, slope %}
    }

    static class Stake {
        String name = "", mark = "";
        double mileage, north, east, height, azimuth;
    }

    static class SettingOut {
        List<Stake> stakes = new ArrayList<>();
        int mode, param;
        double p1, p2, p3;
        double[] limit;   // {min, max} while used
    }

    static class Limit {
        double min, max;
        boolean used;
    }

    private static long put(Object o) {
        return southCurveLibJNI.put(o);
    }

    private static <T> T at(long p) {
        return southCurveLibJNI.at(p);
    }

    private static synchronized Road road(long p, Object handle) {
        if (p != 0) return at(p);
        if (handle == null) return null;
        return (Road) byObject.computeIfAbsent(handle, k -> new Road());
    }

    private static synchronized SettingOut settingOut(long p, Object handle) {
        if (p != 0) return at(p);
        if (handle == null) return null;
        return (SettingOut) byObject.computeIfAbsent(handle, k -> new SettingOut());
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary: nothing native to load
    }

    @Implementation
    public static int ROAD_DESIGN_SUCCEED_get() { return SUCCEED; }

    @Implementation
    public static int SETTING_OUT_MODE_ROAD_get() { return 0; }

    // ------------------------------------------------------------ structs and vectors
    @Implementation public static long new_DrawingPoint() { return put(new double[2]); }
    @Implementation public static void delete_DrawingPoint(long p) { southCurveLibJNI.free(p); }
    @Implementation public static double DrawingPoint_north_get(long p, DrawingPoint o) { return ((double[]) at(p))[0]; }
    @Implementation public static double DrawingPoint_east_get(long p, DrawingPoint o) { return ((double[]) at(p))[1]; }

    @Implementation public static long new_DrawingRange() { return put(new double[4]); }
    @Implementation public static void delete_DrawingRange(long p) { southCurveLibJNI.free(p); }
    @Implementation public static void DrawingRange_minN_set(long p, DrawingRange o, double v) { ((double[]) at(p))[0] = v; }
    @Implementation public static void DrawingRange_maxN_set(long p, DrawingRange o, double v) { ((double[]) at(p))[1] = v; }
    @Implementation public static void DrawingRange_minE_set(long p, DrawingRange o, double v) { ((double[]) at(p))[2] = v; }
    @Implementation public static void DrawingRange_maxE_set(long p, DrawingRange o, double v) { ((double[]) at(p))[3] = v; }

    @Implementation public static long new_VectorDrawingPoint__SWIG_0() { return put(new ArrayList<Long>()); }
    @Implementation public static void delete_VectorDrawingPoint(long p) { freeVector(p); }
    @Implementation public static long VectorDrawingPoint_size(long p, VectorDrawingPoint o) { return ((List<?>) at(p)).size(); }
    @Implementation public static long VectorDrawingPoint_get(long p, VectorDrawingPoint o, int i) { return ((List<Long>) at(p)).get(i); }

    @Implementation public static long new_Plate() { return put(new double[3]); }
    @Implementation public static void delete_Plate(long p) { southCurveLibJNI.free(p); }
    @Implementation public static double Plate_width_get(long p, Plate o) { return ((double[]) at(p))[1]; }
    @Implementation public static long new_VectorPlate__SWIG_0() { return put(new ArrayList<Long>()); }
    @Implementation public static void delete_VectorPlate(long p) { freeVector(p); }
    @Implementation public static long VectorPlate_size(long p, VectorPlate o) { return ((List<?>) at(p)).size(); }
    @Implementation public static long VectorPlate_get(long p, VectorPlate o, int i) { return ((List<Long>) at(p)).get(i); }

    private static void freeVector(long p) {
        Object v = southCurveLibJNI.free(p);
        if (v instanceof List) for (Object e : (List<?>) v) southCurveLibJNI.free((Long) e);
    }

    private static void fill(long p, List<Object> items) {
        List<Long> v = at(p);
        for (Long e : v) southCurveLibJNI.free(e);
        v.clear();
        for (Object o : items) v.add(put(o));
    }

    @Implementation public static long new_MileageLimit() { return put(new Limit()); }
    @Implementation public static void delete_MileageLimit(long p) { southCurveLibJNI.free(p); }
    @Implementation public static void MileageLimit_min_set(long p, MileageLimit o, double v) { ((Limit) at(p)).min = v; }
    @Implementation public static void MileageLimit_max_set(long p, MileageLimit o, double v) { ((Limit) at(p)).max = v; }
    @Implementation public static void MileageLimit_used_set(long p, MileageLimit o, boolean v) { ((Limit) at(p)).used = v; }

    @Implementation public static long new_StakeCoordinate() { return put(new Stake()); }
    @Implementation public static void delete_StakeCoordinate(long p) { southCurveLibJNI.free(p); }
    @Implementation public static void StakeCoordinate_mileage_set(long p, StakeCoordinate o, double v) { ((Stake) at(p)).mileage = v; }
    @Implementation public static double StakeCoordinate_mileage_get(long p, StakeCoordinate o) { return ((Stake) at(p)).mileage; }
    @Implementation public static void StakeCoordinate_name_set(long p, StakeCoordinate o, String v) { ((Stake) at(p)).name = v == null ? "" : v; }
    @Implementation public static String StakeCoordinate_name_get(long p, StakeCoordinate o) { return ((Stake) at(p)).name; }
    @Implementation public static void StakeCoordinate_mark_set(long p, StakeCoordinate o, String v) { ((Stake) at(p)).mark = v == null ? "" : v; }
    @Implementation public static String StakeCoordinate_mark_get(long p, StakeCoordinate o) { return ((Stake) at(p)).mark; }
    @Implementation public static void StakeCoordinate_north_set(long p, StakeCoordinate o, double v) { ((Stake) at(p)).north = v; }
    @Implementation public static double StakeCoordinate_north_get(long p, StakeCoordinate o) { return ((Stake) at(p)).north; }
    @Implementation public static void StakeCoordinate_east_set(long p, StakeCoordinate o, double v) { ((Stake) at(p)).east = v; }
    @Implementation public static double StakeCoordinate_east_get(long p, StakeCoordinate o) { return ((Stake) at(p)).east; }
    @Implementation public static void StakeCoordinate_azimuth_set(long p, StakeCoordinate o, double v) { ((Stake) at(p)).azimuth = v; }
    @Implementation public static void StakeCoordinate_height_set(long p, StakeCoordinate o, double v) { ((Stake) at(p)).height = v; }

    /** The result of staking the current target: {dN, dE, distance, mileage} and its name. */
    @Implementation public static long new_SettingOutResult() { return put(new Stake()); }
    @Implementation public static void delete_SettingOutResult(long p) { southCurveLibJNI.free(p); }
    @Implementation public static String SettingOutResult_name_get(long p, SettingOutResult o) { return ((Stake) at(p)).name; }
    @Implementation public static double SettingOutResult_dN_get(long p, SettingOutResult o) { return ((Stake) at(p)).north; }
    @Implementation public static double SettingOutResult_dE_get(long p, SettingOutResult o) { return ((Stake) at(p)).east; }
    @Implementation public static double SettingOutResult_distance_get(long p, SettingOutResult o) { return ((Stake) at(p)).height; }
    @Implementation public static double SettingOutResult_mileage_get(long p, SettingOutResult o) { return ((Stake) at(p)).mileage; }

    @Implementation public static long new_RoadIO() { return put(new Object()); }
    @Implementation public static void delete_RoadIO(long p) { southCurveLibJNI.free(p); }

    // ------------------------------------------------------------ road design
    @Implementation
    public static synchronized void delete_RoadHandle(long p) { southCurveLibJNI.free(p); }

    @Implementation
    public static synchronized void EndRoadDesign(long p, RoadHandle h) {
        ClearRoad(p, h);
        if (h != null) byObject.remove(h);
    }

    @Implementation
    public static void ClearRoad(long p, RoadHandle h) {
        Road r = road(p, h);
        if (r != null) {
            r.axis = new southCurveLibJNI.Curve();
            r.profile.clear();
            r.plates.clear();
        }
    }

    /** End mileage of the road; the start mileage goes to dStart[0]. 0 without a road. */
    @Implementation
    public static double GetRoadMileage(long p, RoadHandle h, double[] dStart) {
        Road r = road(p, h);
        if (r == null || r.axis.elements.isEmpty()) return 0;
        if (dStart != null && dStart.length > 0) dStart[0] = r.axis.startMileage;
        return r.axis.startMileage + r.axis.length();
    }

    /** Centre-line points every dInterval of mileage that fall inside the range. */
    @Implementation
    public static int GetDrawingPoint(long p, RoadHandle h, long rp, DrawingRange ro, double dInterval, long vp, VectorDrawingPoint vo) {
        Road r = road(p, h);
        if (r == null || r.axis.elements.isEmpty()) return ERROR_LACK_ROAD;
        double[] range = rp == 0 ? null : at(rp);
        List<Object> out = new ArrayList<>();
        double start = r.axis.startMileage, end = start + r.axis.length(), step = dInterval > 0 ? dInterval : 1;
        for (double m = start; m <= end + 1e-9; m += step) {
            double[] q = r.axis.at(Math.min(m, end), 0);
            if (range == null || (q[0] >= range[0] && q[0] <= range[1] && q[1] >= range[2] && q[1] <= range[3]))
                out.add(new double[]{q[0], q[1]});
        }
        fill(vp, out);
        return SUCCEED;
    }

    /**
     * Design height at a mileage and offset: the profile height, falling by each plate's cross
     * slope across the part of the plate that the offset covers (right plates for offsets of 0 or
     * more, left plates otherwise).
     */
    @Implementation
    public static boolean GetHeight(long p, RoadHandle h, double dMileage, double dOffset, double dAngle, double[] dHeight, int nType) {
        Road r = road(p, h);
        if (r == null || r.profile.isEmpty() || r.axis.at(dMileage, 0) == null) return false;
        double z = profile(r, dMileage), rest = Math.abs(dOffset);
        for (double[] plate : r.plates) {
            if (rest <= 0) break;
            if (((int) plate[0] % 2 == 1) != (dOffset >= 0)) continue;
            double w = Math.min(rest, plate[1]);
            z -= w * plate[2] / 100.0;
            rest -= w;
        }
        dHeight[0] = z;
        return true;
    }

    private static double profile(Road r, double m) {
        List<double[]> v = r.profile;
        if (m <= v.get(0)[0]) return v.get(0)[1];
        for (int i = 1; i < v.size(); i++) {
            double[] a = v.get(i - 1), b = v.get(i);
            if (m <= b[0]) return b[0] == a[0] ? b[1] : a[1] + (b[1] - a[1]) * (m - a[0]) / (b[0] - a[0]);
        }
        return v.get(v.size() - 1)[1];
    }

    /**
     * Position at a mileage, dOffset away along the direction dAngle degrees clockwise from the
     * centre-line tangent (90: square to the right), and the tangent azimuth there.
     */
    @Implementation
    public static boolean GetPositionAndAzimuth(long p, RoadHandle h, double dMileage, double dOffset, double dAngle,
                                                double[] dNorth, double[] dEast, double[] dAzimuth, int nLinearOrArc) {
        Road r = road(p, h);
        double[] c = r == null ? null : r.axis.at(dMileage, 0);
        if (c == null) return false;
        double dir = Math.toRadians(c[2] + dAngle);
        dNorth[0] = c[0] + dOffset * Math.cos(dir);
        dEast[0] = c[1] + dOffset * Math.sin(dir);
        dAzimuth[0] = c[2];
        return true;
    }

    /** Mileage and offset (right positive) of a position; segment 0 (no broken chain). */
    @Implementation
    public static boolean GetMileageAndOffset(long p, RoadHandle h, double dNorth, double dEast, double[] dMileage, double[] dOffset, int[] nSegment) {
        Road r = road(p, h);
        double[] mo = r == null ? null : r.axis.locate(dNorth, dEast);
        if (mo == null) return false;
        dMileage[0] = mo[0];
        dOffset[0] = mo[1];
        if (nSegment != null && nSegment.length > 0) nSegment[0] = 0;
        return true;
    }

    /** The plates of one side type (1 right, 2 left, 3 right slope, 4 left slope); false when none. */
    @Implementation
    public static boolean GetRoadSide(long p, RoadHandle h, double dMileage, int nSideSlopeType, long vp, VectorPlate vo, int nSplitCount) {
        Road r = road(p, h);
        if (r == null || r.axis.at(dMileage, 0) == null) return false;
        List<Object> out = new ArrayList<>();
        for (double[] plate : r.plates) if ((int) plate[0] == nSideSlopeType) out.add(plate.clone());
        fill(vp, out);
        return !out.isEmpty();
    }

    // ------------------------------------------------------------ setting out
    @Implementation public static synchronized void delete_SettingOutHandle(long p) { southCurveLibJNI.free(p); }

    @Implementation
    public static synchronized void EndSettingOut(long p, SettingOutHandle h) {
        ClearSettingOut(p, h);
        if (h != null) byObject.remove(h);
    }

    @Implementation
    public static void ClearSettingOut(long p, SettingOutHandle h) {
        SettingOut s = settingOut(p, h);
        if (s != null) s.stakes.clear();
    }

    @Implementation
    public static void SetTarget(long p, SettingOutHandle h, int mode, double d1, double d2, double d3, int n) {
        SettingOut s = settingOut(p, h);
        if (s == null) return;
        s.mode = mode;
        s.p1 = d1;
        s.p2 = d2;
        s.p3 = d3;
        s.param = n;
    }

    @Implementation
    public static void SetMileageLimit(long p, SettingOutHandle h, long lp, MileageLimit lo) {
        SettingOut s = settingOut(p, h);
        Limit l = lp == 0 ? null : at(lp);
        if (s != null) s.limit = l != null && l.used ? new double[]{Math.min(l.min, l.max), Math.max(l.min, l.max)} : null;
    }

    /** Adds a stake; one outside the mileage limit in use is refused. */
    @Implementation
    public static boolean AddStake(long p, SettingOutHandle h, long sp, StakeCoordinate so, int nStakeType) {
        SettingOut s = settingOut(p, h);
        if (s == null || sp == 0) return false;
        Stake in = at(sp);
        if (s.limit != null && (in.mileage < s.limit[0] || in.mileage > s.limit[1])) return false;
        s.stakes.add(copy(in, new Stake()));
        return true;
    }

    @Implementation
    public static boolean GetStake(long p, SettingOutHandle h, int i, long sp, StakeCoordinate so) {
        SettingOut s = settingOut(p, h);
        if (s == null || sp == 0 || i < 0 || i >= s.stakes.size()) return false;
        copy(s.stakes.get(i), at(sp));
        return true;
    }

    @Implementation
    public static int GetStakeCount(long p, SettingOutHandle h) {
        SettingOut s = settingOut(p, h);
        return s == null ? 0 : s.stakes.size();
    }

    private static Stake copy(Stake a, Stake b) {
        b.name = a.name; b.mark = a.mark; b.mileage = a.mileage; b.north = a.north;
        b.east = a.east; b.height = a.height; b.azimuth = a.azimuth;
        return b;
    }

    // ------------------------------------------------------------ files
    @Implementation
    public static int RoadIO_saveProject(long io, RoadIO ioo, long p, RoadHandle h, String file) {
        Road r = road(p, h);
        if (r == null || file == null || file.isEmpty()) return ERROR_IO_FAILED;
        try {
            if (r.axis.elements.isEmpty()) return openRoad(r, file) ? IO_SUCCEED : ERROR_IO_FAILED;
            List<String> out = new ArrayList<>();
            out.add(String.format(Locale.ENGLISH, "#ROAD,%.6f", r.axis.startMileage));
            for (southCurveLibJNI.Element e : r.axis.elements)
                out.add(String.format(Locale.ENGLISH, "H,%d,%.6f,%.6f,%.8f,%.6f,%.10f,%.10f", e.type, e.startNorth, e.startEast, e.azimuth, e.length, e.k0, e.k1));
            for (double[] v : r.profile) out.add(String.format(Locale.ENGLISH, "V,%.6f,%.6f", v[0], v[1]));
            for (double[] s : r.plates) out.add(String.format(Locale.ENGLISH, "S,%d,%.6f,%.6f", (int) s[0], s[1], s[2]));
            for (String l : readLines(file)) if (l.startsWith("K,")) out.add(l);
            Files.write(new File(file).toPath(), out, StandardCharsets.UTF_8);
            return IO_SUCCEED;
        } catch (Exception e) {
            return ERROR_IO_FAILED;
        }
    }

    @Implementation
    public static int RoadIO_saveExtraStakeToProject(long io, RoadIO ioo, long p, SettingOutHandle h, String file) {
        SettingOut s = settingOut(p, h);
        if (s == null || file == null || !new File(file).isFile()) return ERROR_IO_FAILED;
        try {
            List<String> lines = readLines(file);
            if (s.stakes.isEmpty()) {
                for (String l : lines) {
                    String[] f = l.split(",", -1);
                    if (!"K".equals(f[0])) continue;
                    Stake k = new Stake();
                    k.name = f[1];
                    k.mark = f[2];
                    k.mileage = Double.parseDouble(f[3]);
                    k.north = Double.parseDouble(f[4]);
                    k.east = Double.parseDouble(f[5]);
                    k.height = Double.parseDouble(f[6]);
                    k.azimuth = Double.parseDouble(f[7]);
                    s.stakes.add(k);
                }
                return IO_SUCCEED;
            }
            List<String> out = new ArrayList<>();
            for (String l : lines) if (!l.startsWith("K,")) out.add(l);
            for (Stake k : s.stakes)
                out.add(String.format(Locale.ENGLISH, "K,%s,%s,%.6f,%.6f,%.6f,%.6f,%.8f", k.name.replace(',', ' '), k.mark.replace(',', ' '),
                        k.mileage, k.north, k.east, k.height, k.azimuth));
            Files.write(new File(file).toPath(), out, StandardCharsets.UTF_8);
            return IO_SUCCEED;
        } catch (Exception e) {
            return ERROR_IO_FAILED;
        }
    }

    private static List<String> readLines(String file) throws java.io.IOException {
        File f = new File(file);
        return f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
    }

    private static boolean openRoad(Road r, String file) throws java.io.IOException {
        List<String> lines = readLines(file);
        if (lines.isEmpty() || !lines.get(0).startsWith("#ROAD")) return false;
        southCurveLibJNI.Curve axis = new southCurveLibJNI.Curve();
        List<double[]> profile = new ArrayList<>(), plates = new ArrayList<>();
        try {
            axis.startMileage = Double.parseDouble(lines.get(0).split(",")[1]);
            for (String l : lines.subList(1, lines.size())) {
                String[] f = l.trim().split(",", -1);
                if ("H".equals(f[0])) {
                    southCurveLibJNI.Element e = new southCurveLibJNI.Element();
                    e.type = Integer.parseInt(f[1]);
                    e.startNorth = Double.parseDouble(f[2]);
                    e.startEast = Double.parseDouble(f[3]);
                    e.azimuth = Double.parseDouble(f[4]);
                    e.length = Double.parseDouble(f[5]);
                    e.k0 = Double.parseDouble(f[6]);
                    e.k1 = Double.parseDouble(f[7]);
                    e.clockwise = e.k0 + e.k1 > 0;
                    axis.elements.add(e);
                } else if ("V".equals(f[0])) {
                    profile.add(new double[]{Double.parseDouble(f[1]), Double.parseDouble(f[2])});
                } else if ("S".equals(f[0])) {
                    plates.add(new double[]{Integer.parseInt(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3])});
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        if (axis.elements.isEmpty()) return false;
        profile.sort((a, b) -> Double.compare(a[0], b[0]));
        r.axis = axis;
        r.profile = profile;
        r.plates = plates;
        return true;
    }
}
