package com.garnovex.curvelib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the native curve/stake library behind com.garnovex.curvelib (its JNI class). Pure
 * Java: the "native addresses" are keys of a handle table holding Java objects. It reads and writes
 * the stake files (points .skp, lines .skl, power lines, curves .arc as UTF-8 text with a header
 * line), computes curve elements (lines, circular curves, transition curves), their main points and
 * mileage stakes, positions by mileage and offset, mileage and offset of a position, and the stake
 * differences to the target. Azimuths are degrees clockwise from north, offsets positive to the
 * right, x = north and y = east. Its curve geometry (Curve, Element) also serves the road library
 * stand-in (stubs/com/garnovex/road).
 */
public class southCurveLibJNI {

    // ---------------------------------------------------------------- handle table (shared with the road stand-in)
    private static final Map<Long, Object> table = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    public static long put(Object o) {
        long p = next.getAndIncrement();
        table.put(p, o);
        return p;
    }

    @SuppressWarnings("unchecked")
    public static <T> T at(long p) {
        return (T) table.get(p);
    }

    public static Object free(long p) {
        return table.remove(p);
    }

    /** Elements handed out by the vectors' get are registered once and freed with their vector. */
    private static long borrow(Item o) {
        if (o.ptr == 0) o.ptr = put(o);
        return o.ptr;
    }

    private static void freeVector(long p) {
        Object v = table.remove(p);
        if (v instanceof List) for (Object o : (List<?>) v) if (o instanceof Item && ((Item) o).ptr != 0) free(((Item) o).ptr);
    }

    public static class Item {
        long ptr;
    }

    static class Node extends Item {
        String name = "";
        double north, east, height, mileage, offset, azimuth;
        int type;

        Node copy() {
            Node n = new Node();
            n.set(this);
            return n;
        }

        void set(Node o) {
            name = o.name; north = o.north; east = o.east; height = o.height;
            mileage = o.mileage; offset = o.offset; azimuth = o.azimuth; type = o.type;
        }
    }

    static class Line extends Item {
        String name = "", startName = "", endName = "";
        double mileage, startNorth, startEast, startHeight, endNorth, endEast, endHeight;
        boolean stakeMark;

        double length() {
            return Math.hypot(endNorth - startNorth, endEast - startEast);
        }

        double azimuth() {
            return azimuthOf(endNorth - startNorth, endEast - startEast);
        }

        Line copy() {
            Line l = new Line();
            l.set(this);
            return l;
        }

        void set(Line o) {
            name = o.name; startName = o.startName; endName = o.endName; mileage = o.mileage;
            startNorth = o.startNorth; startEast = o.startEast; startHeight = o.startHeight;
            endNorth = o.endNorth; endEast = o.endEast; endHeight = o.endHeight; stakeMark = o.stakeMark;
        }
    }

    static class Result {
        String name = "";
        double mileage, offset, detalN, detalE, detalH, distance = 1e10;
        int targetIndex = -1;
    }

    static class Window {
        double minX, minY, maxX, maxY;
    }

    /** One design element: curvature runs linearly from k0 to k1 (1/m, positive turns right). */
    public static class Element extends Item {
        public int type = tagElementItem.eElementType.CURVE_ELEMENT_TYPE_LINE.swigValue();
        public double startNorth, startEast, azimuth, length, k0, k1;
        public boolean clockwise;

        /** {north, east, azimuth} at distance s from the start and offset o to the right. */
        public double[] at(double s, double o) {
            double t0 = Math.toRadians(azimuth), n, e;
            double dk = length > 0 ? (k1 - k0) / length : 0;
            if (Math.abs(dk) < 1e-15 && Math.abs(k0) < 1e-12) {
                n = s * Math.cos(t0);
                e = s * Math.sin(t0);
            } else if (Math.abs(dk) < 1e-15) {
                n = (Math.sin(t0 + k0 * s) - Math.sin(t0)) / k0;
                e = (Math.cos(t0) - Math.cos(t0 + k0 * s)) / k0;
            } else { // Simpson's rule on the heading
                int m = 2 * Math.max(16, (int) Math.ceil(Math.abs(s) / 2));
                double h = s / m;
                n = 0;
                e = 0;
                for (int i = 0; i <= m; i++) {
                    double u = i * h, t = t0 + k0 * u + dk * u * u / 2;
                    double w = (i == 0 || i == m) ? 1 : (i % 2 == 1 ? 4 : 2);
                    n += w * Math.cos(t);
                    e += w * Math.sin(t);
                }
                n *= h / 3;
                e *= h / 3;
            }
            double t = t0 + k0 * s + dk * s * s / 2;
            return new double[]{startNorth + n - o * Math.sin(t), startEast + e + o * Math.cos(t), normalize(Math.toDegrees(t))};
        }
    }

    /** A curve design: elements one after another from startMileage, and its node list. */
    public static class Curve {
        public double startMileage, interval = 20;
        public List<Element> elements = new ArrayList<>();
        List<Node> nodes = new ArrayList<>();
        int stakeMode = eStakeModeRoad();
        double targetMileage, targetOffset;

        public double length() {
            double l = 0;
            for (Element el : elements) l += el.length;
            return l;
        }

        /** {north, east, azimuth} at a mileage, or null outside the curve. */
        public double[] at(double mileage, double offset) {
            double s = mileage - startMileage;
            if (elements.isEmpty() || s < -1e-6 || s > length() + 1e-6) return null;
            for (int i = 0; i < elements.size(); i++) {
                Element el = elements.get(i);
                if (s <= el.length + 1e-9 || i == elements.size() - 1) return el.at(Math.min(Math.max(s, 0), el.length), offset);
                s -= el.length;
            }
            return null;
        }

        /** {mileage, offset} of a position: the nearest foot point on the curve, or null. */
        public double[] locate(double north, double east) {
            double total = length();
            if (elements.isEmpty() || total <= 0) return null;
            int steps = (int) Math.min(200000, Math.max(200, total));
            double best = -1, bestD = Double.MAX_VALUE, h = total / steps;
            for (int i = 0; i <= steps; i++) {
                double[] p = at(startMileage + i * h, 0);
                double d = Math.hypot(p[0] - north, p[1] - east);
                if (d < bestD) {
                    bestD = d;
                    best = i * h;
                }
            }
            double lo = Math.max(0, best - h), hi = Math.min(total, best + h);
            for (int i = 0; i < 100; i++) { // golden-section on the distance
                double a = hi - (hi - lo) * 0.618034, b = lo + (hi - lo) * 0.618034;
                double[] pa = at(startMileage + a, 0), pb = at(startMileage + b, 0);
                if (Math.hypot(pa[0] - north, pa[1] - east) < Math.hypot(pb[0] - north, pb[1] - east)) hi = b;
                else lo = a;
            }
            double s = (lo + hi) / 2;
            double[] p = at(startMileage + s, 0);
            double t = Math.toRadians(p[2]);
            double offset = -(north - p[0]) * Math.sin(t) + (east - p[1]) * Math.cos(t);
            return new double[]{startMileage + s, offset};
        }

        /** Main points at the element ends (and arc middles) and stakes at whole multiples of the interval. */
        void buildNodes() {
            nodes.clear();
            double m = startMileage, end = startMileage + length();
            for (int i = 0; i < elements.size(); i++) {
                Element el = elements.get(i);
                addNode(i == 0 ? "SP" : "P" + i, m, tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_MAIN);
                if (el.type == tagElementItem.eElementType.CURVE_ELEMENT_TYPE_ARC.swigValue())
                    addNode("MP" + (i == 0 ? "" : String.valueOf(i)), m + el.length / 2, tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_MAIN);
                m += el.length;
            }
            addNode("EP", end, tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_MAIN);
            if (interval > 0.001) {
                for (double k = Math.floor(startMileage / interval + 1e-9) + 1; k * interval < end - 1e-6; k++)
                    addNode(mileageName(k * interval), k * interval, tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_MILEAGE);
            }
            nodes.sort((a, b) -> Double.compare(a.mileage, b.mileage));
        }

        private void addNode(String name, double mileage, tagCurveNode.eCurveNodeType type) {
            double[] p = at(mileage, 0);
            Node n = new Node();
            n.name = name;
            n.mileage = mileage;
            n.north = p[0];
            n.east = p[1];
            n.azimuth = p[2];
            n.type = type.swigValue();
            nodes.add(n);
        }
    }

    /** Any stake manager: points, lines (and power lines) or a curve, sharing the StakeManage part. */
    static class Manager {
        final boolean powerLine;
        List<Node> points = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        Curve curve = new Curve();
        int lastPoint = 0, lastLine = 0;

        Manager(boolean powerLine) {
            this.powerLine = powerLine;
        }
    }

    private static int eStakeModeRoad() {
        return 0;
    }

    public static double normalize(double deg) {
        deg %= 360.0;
        return deg < 0 ? deg + 360.0 : deg;
    }

    public static double azimuthOf(double dN, double dE) {
        return normalize(Math.toDegrees(Math.atan2(dE, dN)));
    }

    static String mileageName(double m) {
        long km = (long) Math.floor(m / 1000.0 + 1e-9);
        return String.format(Locale.ENGLISH, "K%d+%07.3f", km, Math.max(0, m - km * 1000.0));
    }

    // ---------------------------------------------------------------- enums
    public static int SCD_STAKE_OUT_TYPE_ROAD_get() {
        return eStakeModeRoad();
    }

    // ---------------------------------------------------------------- structs
    public static long new_tagCurveNode() { return put(new Node()); }
    public static void delete_tagCurveNode(long p) { free(p); }
    public static void tagCurveNode_name_set(long p, tagCurveNode o, String v) { ((Node) at(p)).name = v == null ? "" : v; }
    public static String tagCurveNode_name_get(long p, tagCurveNode o) { return ((Node) at(p)).name; }
    public static void tagCurveNode_north_set(long p, tagCurveNode o, double v) { ((Node) at(p)).north = v; }
    public static double tagCurveNode_north_get(long p, tagCurveNode o) { return ((Node) at(p)).north; }
    public static void tagCurveNode_east_set(long p, tagCurveNode o, double v) { ((Node) at(p)).east = v; }
    public static double tagCurveNode_east_get(long p, tagCurveNode o) { return ((Node) at(p)).east; }
    public static void tagCurveNode_height_set(long p, tagCurveNode o, double v) { ((Node) at(p)).height = v; }
    public static double tagCurveNode_height_get(long p, tagCurveNode o) { return ((Node) at(p)).height; }
    public static double tagCurveNode_mileage_get(long p, tagCurveNode o) { return ((Node) at(p)).mileage; }
    public static void tagCurveNode_mileage_set(long p, tagCurveNode o, double v) { ((Node) at(p)).mileage = v; }
    public static void tagCurveNode_azimuth_set(long p, tagCurveNode o, double v) { ((Node) at(p)).azimuth = v; }
    public static double tagCurveNode_azimuth_get(long p, tagCurveNode o) { return ((Node) at(p)).azimuth; }
    public static void tagCurveNode_type_set(long p, tagCurveNode o, int v) { ((Node) at(p)).type = v; }

    public static long new_tagNodeText() { return put(new Node()); }
    public static void delete_tagNodeText(long p) { free(p); }
    public static void tagNodeText_north_set(long p, NodeText o, double v) { ((Node) at(p)).north = v; }
    public static double tagNodeText_north_get(long p, NodeText o) { return ((Node) at(p)).north; }
    public static void tagNodeText_east_set(long p, NodeText o, double v) { ((Node) at(p)).east = v; }
    public static double tagNodeText_east_get(long p, NodeText o) { return ((Node) at(p)).east; }
    public static String tagNodeText_name_get(long p, NodeText o) { return ((Node) at(p)).name; }
    public static double tagNodeNE_north_get(long p, NodeNE o) { return ((Node) at(p)).north; }
    public static double tagNodeNE_east_get(long p, NodeNE o) { return ((Node) at(p)).east; }

    public static long new_tagPolylineItem() { return put(new Line()); }
    public static void delete_tagPolylineItem(long p) { free(p); }
    public static void tagPolylineItem_name_set(long p, PolylineItem o, String v) { ((Line) at(p)).name = v == null ? "" : v; }
    public static String tagPolylineItem_name_get(long p, PolylineItem o) { return ((Line) at(p)).name; }
    public static void tagPolylineItem_mileage_set(long p, PolylineItem o, double v) { ((Line) at(p)).mileage = v; }
    public static double tagPolylineItem_mileage_get(long p, PolylineItem o) { return ((Line) at(p)).mileage; }
    public static void tagPolylineItem_startName_set(long p, PolylineItem o, String v) { ((Line) at(p)).startName = v == null ? "" : v; }
    public static String tagPolylineItem_startName_get(long p, PolylineItem o) { return ((Line) at(p)).startName; }
    public static void tagPolylineItem_startNorth_set(long p, PolylineItem o, double v) { ((Line) at(p)).startNorth = v; }
    public static double tagPolylineItem_startNorth_get(long p, PolylineItem o) { return ((Line) at(p)).startNorth; }
    public static void tagPolylineItem_startEast_set(long p, PolylineItem o, double v) { ((Line) at(p)).startEast = v; }
    public static double tagPolylineItem_startEast_get(long p, PolylineItem o) { return ((Line) at(p)).startEast; }
    public static void tagPolylineItem_startHeight_set(long p, PolylineItem o, double v) { ((Line) at(p)).startHeight = v; }
    public static double tagPolylineItem_startHeight_get(long p, PolylineItem o) { return ((Line) at(p)).startHeight; }
    public static void tagPolylineItem_endName_set(long p, PolylineItem o, String v) { ((Line) at(p)).endName = v == null ? "" : v; }
    public static String tagPolylineItem_endName_get(long p, PolylineItem o) { return ((Line) at(p)).endName; }
    public static void tagPolylineItem_endNorth_set(long p, PolylineItem o, double v) { ((Line) at(p)).endNorth = v; }
    public static double tagPolylineItem_endNorth_get(long p, PolylineItem o) { return ((Line) at(p)).endNorth; }
    public static void tagPolylineItem_endEast_set(long p, PolylineItem o, double v) { ((Line) at(p)).endEast = v; }
    public static double tagPolylineItem_endEast_get(long p, PolylineItem o) { return ((Line) at(p)).endEast; }
    public static void tagPolylineItem_endHeight_set(long p, PolylineItem o, double v) { ((Line) at(p)).endHeight = v; }
    public static double tagPolylineItem_endHeight_get(long p, PolylineItem o) { return ((Line) at(p)).endHeight; }
    public static double tagPolylineItem_azimuth_get(long p, PolylineItem o) { return ((Line) at(p)).azimuth(); }
    public static double tagPolylineItem_length_get(long p, PolylineItem o) { return ((Line) at(p)).length(); }
    public static boolean tagPolylineItem_stakeMark_get(long p, PolylineItem o) { return ((Line) at(p)).stakeMark; }

    public static long new_tagStakeResult() { return put(new Result()); }
    public static void delete_tagStakeResult(long p) { free(p); }
    public static String tagStakeResult_name_get(long p, StakeResult o) { return ((Result) at(p)).name; }
    public static double tagStakeResult_mileage_get(long p, StakeResult o) { return ((Result) at(p)).mileage; }
    public static double tagStakeResult_offset_get(long p, StakeResult o) { return ((Result) at(p)).offset; }
    public static double tagStakeResult_detalN_get(long p, StakeResult o) { return ((Result) at(p)).detalN; }
    public static double tagStakeResult_detalE_get(long p, StakeResult o) { return ((Result) at(p)).detalE; }
    public static double tagStakeResult_detalH_get(long p, StakeResult o) { return ((Result) at(p)).detalH; }
    public static void tagStakeResult_distance_set(long p, StakeResult o, double v) { ((Result) at(p)).distance = v; }
    public static void tagStakeResult_name_set(long p, StakeResult o, String v) { ((Result) at(p)).name = v == null ? "" : v; }
    public static void tagStakeResult_mileage_set(long p, StakeResult o, double v) { ((Result) at(p)).mileage = v; }
    public static void tagStakeResult_offset_set(long p, StakeResult o, double v) { ((Result) at(p)).offset = v; }
    public static void tagStakeResult_detalN_set(long p, StakeResult o, double v) { ((Result) at(p)).detalN = v; }
    public static void tagStakeResult_detalE_set(long p, StakeResult o, double v) { ((Result) at(p)).detalE = v; }
    public static void tagStakeResult_detalH_set(long p, StakeResult o, double v) { ((Result) at(p)).detalH = v; }
    public static double tagStakeResult_distance_get(long p, StakeResult o) { return ((Result) at(p)).distance; }
    public static void tagStakeResult_targetIndex_set(long p, StakeResult o, int v) { ((Result) at(p)).targetIndex = v; }

    public static long new_tagElementItem() { return put(new Element()); }
    public static void delete_tagElementItem(long p) { free(p); }
    public static void tagElementItem_type_set(long p, tagElementItem o, int v) { ((Element) at(p)).type = v; }
    public static int tagElementItem_type_get(long p, tagElementItem o) { return ((Element) at(p)).type; }
    public static void tagElementItem_startNorth_set(long p, tagElementItem o, double v) { ((Element) at(p)).startNorth = v; }
    public static double tagElementItem_startNorth_get(long p, tagElementItem o) { return ((Element) at(p)).startNorth; }
    public static void tagElementItem_startEast_set(long p, tagElementItem o, double v) { ((Element) at(p)).startEast = v; }
    public static double tagElementItem_startEast_get(long p, tagElementItem o) { return ((Element) at(p)).startEast; }
    public static void tagElementItem_azimuth_set(long p, tagElementItem o, double v) { ((Element) at(p)).azimuth = v; }
    public static double tagElementItem_azimuth_get(long p, tagElementItem o) { return ((Element) at(p)).azimuth; }
    public static void tagElementItem_length_set(long p, tagElementItem o, double v) { ((Element) at(p)).length = v; }
    public static double tagElementItem_length_get(long p, tagElementItem o) { return ((Element) at(p)).length; }
    public static boolean tagElementItem_clockwise_get(long p, tagElementItem o) { return ((Element) at(p)).clockwise; }

    // ---------------------------------------------------------------- vectors
    public static long new_VectorNodeNE__SWIG_0() { return put(new ArrayList<Node>()); }
    public static void delete_VectorNodeNE(long p) { freeVector(p); }
    public static long VectorNodeNE_size(long p, VectorNodeNE o) { return ((List<?>) at(p)).size(); }
    public static long VectorNodeNE_get(long p, VectorNodeNE o, int i) { return borrow(((List<Node>) at(p)).get(i)); }

    public static long new_VectorNodeText__SWIG_0() { return put(new ArrayList<Node>()); }
    public static void delete_VectorNodeText(long p) { freeVector(p); }
    public static long VectorNodeText_size(long p, VectorNodeText o) { return ((List<?>) at(p)).size(); }
    public static long VectorNodeText_get(long p, VectorNodeText o, int i) { return borrow(((List<Node>) at(p)).get(i)); }
    public static void VectorNodeText_clear(long p, VectorNodeText o) {
        List<Node> v = at(p);
        for (Node n : v) if (n.ptr != 0) free(n.ptr);
        v.clear();
    }
    /** push_back copies the element, as std::vector does. */
    public static void VectorNodeText_add(long p, VectorNodeText o, long e, NodeText eo) {
        Node n = ((Node) at(e)).copy();
        n.ptr = 0;
        ((List<Node>) at(p)).add(n);
    }

    public static long new_VectorIndex__SWIG_0() { return put(new ArrayList<Integer>()); }
    public static void delete_VectorIndex(long p) { free(p); }
    public static int VectorIndex_size(long p, VectorIndex o) { return ((List<?>) at(p)).size(); }
    public static int VectorIndex_get(long p, VectorIndex o, int i) { return ((List<Integer>) at(p)).get(i); }
    public static void VectorIndex_clear(long p, VectorIndex o) { ((List<?>) at(p)).clear(); }

    public static long new_VectorMileage() { return put(new Window()); }
    public static void delete_VectorMileage(long p) { free(p); }
    public static void VectorMileage_minX_set(long p, VectorMileage o, double v) { ((Window) at(p)).minX = v; }
    public static void VectorMileage_minY_set(long p, VectorMileage o, double v) { ((Window) at(p)).minY = v; }
    public static void VectorMileage_maxX_set(long p, VectorMileage o, double v) { ((Window) at(p)).maxX = v; }
    public static void VectorMileage_maxY_set(long p, VectorMileage o, double v) { ((Window) at(p)).maxY = v; }

    // ---------------------------------------------------------------- CStakeManage (base part)
    public static long CStakePointManage_SWIGUpcast(long p) { return p; }
    public static long CStakeLineManage_SWIGUpcast(long p) { return p; }
    public static long CStakeEPLineManage_SWIGUpcast(long p) { return p; }
    public static long CRoadManage_SWIGUpcast(long p) { return p; }
    public static void delete_CStakeManage(long p) { free(p); }

    public static void CStakeManage_SetStartMileage(long p, StakeManage o, double v) {
        Curve c = ((Manager) at(p)).curve;
        c.startMileage = v;
    }
    public static double CStakeManage_GetStartMileage(long p, StakeManage o) { return ((Manager) at(p)).curve.startMileage; }
    public static void CStakeManage_SetMileageInterval(long p, StakeManage o, double v) { ((Manager) at(p)).curve.interval = v; }
    public static double CStakeManage_GetMileageInterval(long p, StakeManage o) { return ((Manager) at(p)).curve.interval; }

    public static void CStakeManage_ClearFile(long p, StakeManage o) {
        Manager m = at(p);
        m.points.clear();
        m.lines.clear();
        m.curve.elements.clear();
        m.curve.nodes.clear();
        m.lastPoint = 0;
        m.lastLine = 0;
    }

    /** Bounds (x = north, y = east) of all points, line ends and curve nodes; false when empty. */
    public static boolean CStakeManage_GetMapRange(long p, StakeManage o, double[] xmin, double[] ymin, double[] xmax, double[] ymax, boolean b) {
        Manager m = at(p);
        List<double[]> all = new ArrayList<>();
        for (Node n : m.points) all.add(new double[]{n.north, n.east});
        for (Line l : m.lines) {
            all.add(new double[]{l.startNorth, l.startEast});
            all.add(new double[]{l.endNorth, l.endEast});
        }
        for (Node n : m.curve.nodes) all.add(new double[]{n.north, n.east});
        if (all.isEmpty()) return false;
        xmin[0] = ymin[0] = Double.MAX_VALUE;
        xmax[0] = ymax[0] = -Double.MAX_VALUE;
        for (double[] q : all) {
            xmin[0] = Math.min(xmin[0], q[0]);
            ymin[0] = Math.min(ymin[0], q[1]);
            xmax[0] = Math.max(xmax[0], q[0]);
            ymax[0] = Math.max(ymax[0], q[1]);
        }
        return true;
    }

    // ---------------------------------------------------------------- CStakePointManage
    public static long new_CStakePointManage() { return put(new Manager(false)); }
    public static void delete_CStakePointManage(long p) { free(p); }
    public static int CStakePointManage_GetStakeNodeCount(long p, StakePointManage o) { return ((Manager) at(p)).points.size(); }
    public static int CStakePointManage_GetLastStakeIndex(long p, StakePointManage o) { return ((Manager) at(p)).lastPoint; }

    public static boolean CStakePointManage_AddStakeNodeItem__SWIG_1(long p, StakePointManage o, long n, tagCurveNode no) {
        if (n == 0) return false;
        ((Manager) at(p)).points.add(((Node) at(n)).copy());
        return true;
    }

    public static boolean CStakePointManage_GetStakeNodeItem(long p, StakePointManage o, int i, long n, tagCurveNode no) {
        List<Node> v = ((Manager) at(p)).points;
        if (n == 0 || i < 0 || i >= v.size()) return false;
        ((Node) at(n)).set(v.get(i));
        return true;
    }

    public static boolean CStakePointManage_SetStakeNodeItem(long p, StakePointManage o, int i, long n, tagCurveNode no) {
        List<Node> v = ((Manager) at(p)).points;
        if (n == 0 || i < 0 || i >= v.size()) return false;
        v.get(i).set(at(n));
        return true;
    }

    public static boolean CStakePointManage_DeleteStakeNodeItem(long p, StakePointManage o, int i) {
        List<Node> v = ((Manager) at(p)).points;
        if (i < 0 || i >= v.size()) return false;
        v.remove(i);
        return true;
    }

    public static int CStakePointManage_OpenPointFile(long p, StakePointManage o, String file) {
        List<String[]> rows = new ArrayList<>();
        int err = read(file, "#SKP", rows);
        if (err != 0) return err;
        Manager m = at(p);
        List<Node> v = new ArrayList<>();
        int last;
        try {
            last = Integer.parseInt(rows.get(0)[1]);
            for (String[] r : rows.subList(1, rows.size())) {
                Node n = new Node();
                n.name = r[0];
                n.north = Double.parseDouble(r[1]);
                n.east = Double.parseDouble(r[2]);
                n.height = Double.parseDouble(r[3]);
                v.add(n);
            }
        } catch (RuntimeException e) {
            return eFileError.SCD_FILE_FORMAT_ERROR.swigValue();
        }
        m.points = v;
        m.lastPoint = last;
        return 0;
    }

    /**
     * Differences from the position to the point at the result's target index (north, east,
     * height), its horizontal distance and the point's name. Without such a point the result
     * holds no target (distance 1e10) and SCD_PARAMETER_ERROR is returned.
     */
    public static int CStakePointManage_StakeCalculate(long p, StakePointManage o, double dNorth, double dEast, double dHeight, long r, StakeResult ro) {
        List<Node> v = ((Manager) at(p)).points;
        Result res = target(r, v.size());
        if (res == null) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        Node t = v.get(res.targetIndex);
        res.name = t.name;
        res.mileage = 0;
        res.offset = 0;
        return differences(res, t.north - dNorth, t.east - dEast, t.height - dHeight);
    }

    /** The result at r when its target index picks one of count items; else it holds no target. */
    private static Result target(long r, int count) {
        if (r == 0) return null;
        Result res = at(r);
        if (res.targetIndex >= 0 && res.targetIndex < count) return res;
        res.distance = 1e10;
        return null;
    }

    private static int differences(Result res, double dN, double dE, double dH) {
        res.detalN = dN;
        res.detalE = dE;
        res.detalH = dH;
        res.distance = Math.hypot(dN, dE);
        return 0;
    }

    public static int CStakePointManage_SavePointFile(long p, StakePointManage o, String file) {
        Manager m = at(p);
        List<String> out = new ArrayList<>();
        out.add("#SKP," + m.lastPoint);
        for (Node n : m.points) out.add(join(n.name, n.north, n.east, n.height));
        return write(file, out);
    }

    // ---------------------------------------------------------------- CStakeLineManage / EP lines
    public static long new_CStakeLineManage() { return put(new Manager(false)); }
    public static long new_CStakeEPLineManage() { return put(new Manager(true)); }
    public static void delete_CStakeLineManage(long p) { free(p); }
    public static void delete_CStakeEPLineManage(long p) { free(p); }
    public static int CStakeLineManage_GetPolylineCount(long p, StakeLineManage o) { return ((Manager) at(p)).lines.size(); }
    public static int CStakeLineManage_GetLastStakeIndex(long p, StakeLineManage o) { return ((Manager) at(p)).lastLine; }

    public static boolean CStakeLineManage_AddPolylineItem__SWIG_1(long p, StakeLineManage o, long l, PolylineItem lo) {
        if (l == 0) return false;
        ((Manager) at(p)).lines.add(((Line) at(l)).copy());
        return true;
    }

    public static boolean CStakeLineManage_GetPolylineItem(long p, StakeLineManage o, int i, long l, PolylineItem lo) {
        List<Line> v = ((Manager) at(p)).lines;
        if (l == 0 || i < 0 || i >= v.size()) return false;
        ((Line) at(l)).set(v.get(i));
        return true;
    }

    public static boolean CStakeLineManage_SetPolylineItem(long p, StakeLineManage o, int i, long l, PolylineItem lo) {
        List<Line> v = ((Manager) at(p)).lines;
        if (l == 0 || i < 0 || i >= v.size()) return false;
        v.get(i).set(at(l));
        return true;
    }

    public static boolean CStakeLineManage_DeletePolylineItem(long p, StakeLineManage o, int i) {
        List<Line> v = ((Manager) at(p)).lines;
        if (i < 0 || i >= v.size()) return false;
        v.remove(i);
        return true;
    }

    /** Marks a line as staked (or not); the last line marked becomes the last stake index. */
    public static boolean CStakeLineManage_SetAlreadyStakeMask(long p, StakeLineManage o, int i, boolean staked) {
        Manager m = at(p);
        if (i < 0 || i >= m.lines.size()) return false;
        m.lines.get(i).stakeMark = staked;
        if (staked) m.lastLine = i;
        return true;
    }

    /**
     * Stakes along line i at whole multiples of dWidth of its mileage, strictly between its ends,
     * each named by its mileage.
     */
    public static boolean CStakeLineManage_GetPolylineNodeList(long p, StakeLineManage o, int i, double dWidth, long v, VectorNodeText vo) {
        Manager m = at(p);
        if (v == 0 || i < 0 || i >= m.lines.size() || dWidth <= 0) return false;
        List<Node> out = at(v);
        out.clear();
        Line l = m.lines.get(i);
        double len = l.length(), az = Math.toRadians(l.azimuth());
        for (double k = Math.floor(l.mileage / dWidth + 1e-9) + 1; k * dWidth - l.mileage < len - 1e-6; k++) {
            double d = k * dWidth - l.mileage;
            Node n = new Node();
            n.name = mileageName(k * dWidth);
            n.mileage = k * dWidth;
            n.north = l.startNorth + d * Math.cos(az);
            n.east = l.startEast + d * Math.sin(az);
            n.height = l.startHeight + (l.endHeight - l.startHeight) * d / len;
            n.azimuth = l.azimuth();
            out.add(n);
        }
        return true;
    }

    /**
     * Line stakeout toward the line at the result's target index: the position's mileage along the
     * line (its start mileage plus the distance along it, beyond the ends too) and offset (positive
     * to the right), and the differences to its foot point on the line (the nearer end when the foot
     * falls beyond it) with the height interpolated there; named by the foot's mileage. Without
     * such a line the result holds no target and SCD_PARAMETER_ERROR is returned.
     */
    public static int CStakeLineManage_StakeCalculate(long p, StakeLineManage o, double dNorth, double dEast, double dHeight, long r, StakeResult ro) {
        List<Line> v = ((Manager) at(p)).lines;
        Result res = target(r, v.size());
        if (res == null) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        Line l = v.get(res.targetIndex);
        double len = l.length(), az = Math.toRadians(l.azimuth()), cos = Math.cos(az), sin = Math.sin(az);
        double along = (dNorth - l.startNorth) * cos + (dEast - l.startEast) * sin;
        double d = Math.min(Math.max(along, 0), len);
        res.mileage = l.mileage + along;
        res.offset = -(dNorth - l.startNorth) * sin + (dEast - l.startEast) * cos;
        res.name = mileageName(l.mileage + d);
        double h = len > 0 ? l.startHeight + (l.endHeight - l.startHeight) * d / len : l.startHeight;
        return differences(res, l.startNorth + d * cos - dNorth, l.startEast + d * sin - dEast, h - dHeight);
    }

    public static int CStakeLineManage_OpenLineFile(long p, StakeLineManage o, String file) {
        return openLines(p, file, "#SKL");
    }

    public static int CStakeEPLineManage_OpenLineFile(long p, StakeEPLineManage o, String file) {
        return openLines(p, file, "#EPL");
    }

    public static int CStakeLineManage_SaveLineFile(long p, StakeLineManage o, String file) {
        return saveLines(p, file, "#SKL");
    }

    public static int CStakeEPLineManage_SaveLineFile(long p, StakeEPLineManage o, String file) {
        return saveLines(p, file, "#EPL");
    }

    private static int openLines(long p, String file, String tag) {
        List<String[]> rows = new ArrayList<>();
        int err = read(file, tag, rows);
        if (err != 0) return err;
        List<Line> v = new ArrayList<>();
        int last;
        try {
            last = Integer.parseInt(rows.get(0)[1]);
            for (String[] r : rows.subList(1, rows.size())) {
                Line l = new Line();
                l.name = r[0];
                l.mileage = Double.parseDouble(r[1]);
                l.startName = r[2];
                l.startNorth = Double.parseDouble(r[3]);
                l.startEast = Double.parseDouble(r[4]);
                l.startHeight = Double.parseDouble(r[5]);
                l.endName = r[6];
                l.endNorth = Double.parseDouble(r[7]);
                l.endEast = Double.parseDouble(r[8]);
                l.endHeight = Double.parseDouble(r[9]);
                l.stakeMark = "1".equals(r[10]);
                v.add(l);
            }
        } catch (RuntimeException e) {
            return eFileError.SCD_FILE_FORMAT_ERROR.swigValue();
        }
        Manager m = at(p);
        m.lines = v;
        m.lastLine = last;
        return 0;
    }

    private static int saveLines(long p, String file, String tag) {
        Manager m = at(p);
        List<String> out = new ArrayList<>();
        out.add(tag + "," + m.lastLine);
        for (Line l : m.lines)
            out.add(join(l.name, l.mileage, l.startName, l.startNorth, l.startEast, l.startHeight,
                    l.endName, l.endNorth, l.endEast, l.endHeight, l.stakeMark ? "1" : "0"));
        return write(file, out);
    }

    // ---------------------------------------------------------------- CRoadManage (curves)
    public static long new_CRoadManage() { return put(new Manager(false)); }
    public static void delete_CRoadManage(long p) { free(p); }
    public static int CRoadManage_GetCurveNodeCount(long p, RoadManage o) { return ((Manager) at(p)).curve.nodes.size(); }

    public static boolean CRoadManage_GetCurveNodeItem(long p, RoadManage o, int i, long n, tagCurveNode no) {
        List<Node> v = ((Manager) at(p)).curve.nodes;
        if (n == 0 || i < 0 || i >= v.size()) return false;
        ((Node) at(n)).set(v.get(i));
        return true;
    }

    public static boolean CRoadManage_AddCurveNodeItem__SWIG_1(long p, RoadManage o, long n, tagCurveNode no) {
        if (n == 0) return false;
        ((Manager) at(p)).curve.nodes.add(((Node) at(n)).copy());
        return true;
    }

    public static boolean CRoadManage_DeleteCurveNodeItem(long p, RoadManage o, int i) {
        List<Node> v = ((Manager) at(p)).curve.nodes;
        if (i < 0 || i >= v.size()) return false;
        v.remove(i);
        return true;
    }

    /** Indexes of the nodes of the chosen kinds: main points, mileage stakes, added points. */
    public static boolean CRoadManage_GetValidIndexList__SWIG_0(long p, RoadManage o, long v, VectorIndex vo, boolean main, boolean mileage, boolean added) {
        if (v == 0) return false;
        List<Integer> out = at(v);
        out.clear();
        List<Node> nodes = ((Manager) at(p)).curve.nodes;
        for (int i = 0; i < nodes.size(); i++) if (wanted(nodes.get(i), main, mileage, added)) out.add(i);
        return true;
    }

    public static boolean CRoadManage_GetNodeTextList(long p, RoadManage o, long v, VectorNodeText vo, boolean main, boolean mileage, boolean added) {
        if (v == 0) return false;
        VectorNodeText_clear(v, vo);
        List<Node> out = at(v);
        for (Node n : ((Manager) at(p)).curve.nodes) if (wanted(n, main, mileage, added)) out.add(n.copy());
        return true;
    }

    private static boolean wanted(Node n, boolean main, boolean mileage, boolean added) {
        return n.type == tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_MAIN.swigValue() ? main
                : n.type == tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_MILEAGE.swigValue() ? mileage : added;
    }

    /** Position, azimuth and mileage at a mileage and offset; false outside the curve. */
    public static boolean CRoadManage_GetNodeformMileage(long p, RoadManage o, double mileage, double offset, long n, tagCurveNode no) {
        double[] q = ((Manager) at(p)).curve.at(mileage, offset);
        if (q == null || n == 0) return false;
        Node node = at(n);
        node.north = q[0];
        node.east = q[1];
        node.azimuth = q[2];
        node.mileage = mileage;
        node.offset = offset;
        node.name = mileageName(mileage);
        return true;
    }

    /** The cross-section at a mileage: the centre point and the ends at +-dWidth. */
    public static boolean CRoadManage_GetNodeList__SWIG_0(long p, RoadManage o, double mileage, long v, VectorNodeNE vo) {
        Curve c = ((Manager) at(p)).curve;
        if (v == 0 || c.at(mileage, 0) == null) return false;
        List<Node> out = at(v);
        out.clear();
        for (double off : new double[]{-c.interval, 0, c.interval}) {
            double[] q = c.at(mileage, off);
            Node n = new Node();
            n.north = q[0];
            n.east = q[1];
            out.add(n);
        }
        return true;
    }

    /**
     * Vertices of the centre line for drawing: spaced so that the chord stays within dTolerance of
     * the curve, limited to the stretch inside the window (with one vertex beyond each side).
     */
    public static boolean CRoadManage_GetNodeList__SWIG_1(long p, RoadManage o, long w, VectorMileage wo, double dTolerance, long v, VectorNodeNE vo) {
        Curve c = ((Manager) at(p)).curve;
        if (v == 0 || c.elements.isEmpty()) return false;
        List<Node> out = at(v);
        out.clear();
        Window win = w == 0 ? null : at(w);
        double start = c.startMileage, end = start + c.length();
        List<Double> ms = new ArrayList<>();
        double s = start;
        for (Element el : c.elements) {
            double k = Math.max(Math.abs(el.k0), Math.abs(el.k1));
            double step = k < 1e-12 ? el.length : Math.max(0.01, Math.min(el.length, Math.sqrt(8 * Math.max(dTolerance, 1e-3) / k)));
            for (double d = 0; d < el.length - 1e-9; d += step) ms.add(s + d);
            s += el.length;
        }
        ms.add(end);
        boolean prevIn = false;
        for (int i = 0; i < ms.size(); i++) {
            double[] q = c.at(ms.get(i), 0);
            boolean in = win == null || inside(win, q);
            boolean nextIn = i + 1 < ms.size() && (win == null || inside(win, c.at(ms.get(i + 1), 0)));
            if (in || prevIn || nextIn) {
                Node n = new Node();
                n.north = q[0];
                n.east = q[1];
                n.mileage = ms.get(i);
                out.add(n);
            }
            prevIn = in;
        }
        if (win != null && out.isEmpty()) for (double m : ms) { // window between two far vertices
            double[] q = c.at(m, 0);
            Node n = new Node();
            n.north = q[0];
            n.east = q[1];
            out.add(n);
        }
        return true;
    }

    private static boolean inside(Window w, double[] q) {
        return q[0] >= Math.min(w.minX, w.maxX) && q[0] <= Math.max(w.minX, w.maxX)
                && q[1] >= Math.min(w.minY, w.maxY) && q[1] <= Math.max(w.minY, w.maxY);
    }

    /**
     * The target of the stakeout: mode ROAD follows the position along the centre line (offset 0),
     * POINT and SKEW_BRIDGE hold the point at dMileage and dOffset, TRANSECT holds dMileage and
     * keeps the position's offset.
     */
    public static void CRoadManage_SetStakeMode(long p, RoadManage o, int mode, double dMileage, double dWidth, double dOffset) {
        Curve c = ((Manager) at(p)).curve;
        c.stakeMode = mode;
        c.targetMileage = dMileage;
        c.targetOffset = dOffset;
    }

    /**
     * Mileage and offset of the position (dNorth, dEast), and the north/east/height differences and
     * distance from it to the target; a position beyond the ends takes the nearest end. Fails with
     * SCD_PARAMETER_ERROR when the curve is empty.
     */
    public static int CRoadManage_StakeCalculate(long p, RoadManage o, double dNorth, double dEast, double dHeight, long r, StakeResult ro) {
        Curve c = ((Manager) at(p)).curve;
        double[] mo = c.locate(dNorth, dEast);
        if (mo == null || r == 0) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        Result res = at(r);
        res.mileage = mo[0];
        res.offset = mo[1];
        double tm = mo[0], to = 0;
        int transect = eStakeModeRoad() + 1;
        if (c.stakeMode == transect) {
            tm = c.targetMileage;
            to = mo[1];
        } else if (c.stakeMode != eStakeModeRoad()) {
            tm = c.targetMileage;
            to = c.targetOffset;
        }
        double[] t = c.at(tm, to);
        if (t == null) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        res.name = mileageName(tm);
        double th = 0; // the curve carries no heights: a node's height at the target, else 0
        for (Node n : c.nodes) if (Math.abs(n.mileage - tm) < 1e-6) th = n.height;
        return differences(res, t[0] - dNorth, t[1] - dEast, th - dHeight);
    }

    public static int CRoadManage_OpenRoadFile(long p, RoadManage o, String file) {
        List<String[]> rows = new ArrayList<>();
        int err = read(file, "#ARC", rows);
        if (err != 0) return err;
        Curve c = new Curve();
        try {
            c.startMileage = Double.parseDouble(rows.get(0)[1]);
            c.interval = Double.parseDouble(rows.get(0)[2]);
            for (String[] r : rows.subList(1, rows.size())) {
                if ("E".equals(r[0])) {
                    Element el = new Element();
                    el.type = Integer.parseInt(r[1]);
                    el.startNorth = Double.parseDouble(r[2]);
                    el.startEast = Double.parseDouble(r[3]);
                    el.azimuth = Double.parseDouble(r[4]);
                    el.length = Double.parseDouble(r[5]);
                    el.k0 = Double.parseDouble(r[6]);
                    el.k1 = Double.parseDouble(r[7]);
                    el.clockwise = el.k0 + el.k1 > 0;
                    c.elements.add(el);
                } else {
                    Node n = new Node();
                    n.name = r[1];
                    n.type = Integer.parseInt(r[2]);
                    n.mileage = Double.parseDouble(r[3]);
                    n.offset = Double.parseDouble(r[4]);
                    n.north = Double.parseDouble(r[5]);
                    n.east = Double.parseDouble(r[6]);
                    n.height = Double.parseDouble(r[7]);
                    n.azimuth = Double.parseDouble(r[8]);
                    c.nodes.add(n);
                }
            }
        } catch (RuntimeException e) {
            return eFileError.SCD_FILE_FORMAT_ERROR.swigValue();
        }
        ((Manager) at(p)).curve = c;
        return 0;
    }

    public static int CRoadManage_SaveRoadFile__SWIG_1(long p, RoadManage o, String file) {
        return saveCurve(((Manager) at(p)).curve, file);
    }

    private static int saveCurve(Curve c, String file) {
        List<String> out = new ArrayList<>();
        out.add(join("#ARC", c.startMileage, c.interval));
        for (Element el : c.elements) out.add(join("E", el.type, el.startNorth, el.startEast, el.azimuth, el.length, el.k0, el.k1));
        for (Node n : c.nodes) out.add(join("N", n.name, n.type, n.mileage, n.offset, n.north, n.east, n.height, n.azimuth));
        return write(file, out);
    }

    // ---------------------------------------------------------------- CCurveCalculator
    public static long new_CCurveCalculator() { return put(new Curve()); }
    public static void delete_CCurveCalculator(long p) { free(p); }
    public static void CCurveCalculator_SetStartMileage(long p, CurveCalculator o, double v) { ((Curve) at(p)).startMileage = v; }
    public static double CCurveCalculator_GetStartMileage(long p, CurveCalculator o) { return ((Curve) at(p)).startMileage; }
    public static void CCurveCalculator_SetMileageGap(long p, CurveCalculator o, double v) { ((Curve) at(p)).interval = v; }
    public static double CCurveCalculator_GetMileageGap(long p, CurveCalculator o) { return ((Curve) at(p)).interval; }

    public static int CCurveCalculator_LineByTwoPoints(long p, CurveCalculator o, double n1, double e1, double n2, double e2) {
        double len = Math.hypot(n2 - n1, e2 - e1);
        return setCurve(p, element(tagElementItem.eElementType.CURVE_ELEMENT_TYPE_LINE, n1, e1, azimuthOf(n2 - n1, e2 - e1), len, 0, 0));
    }

    public static int CCurveCalculator_LineByAzimuth(long p, CurveCalculator o, double n, double e, double az, double len) {
        return setCurve(p, element(tagElementItem.eElementType.CURVE_ELEMENT_TYPE_LINE, n, e, az, len, 0, 0));
    }

    public static int CCurveCalculator_CircularByAzimuth(long p, CurveCalculator o, double n, double e, double az, double len, double radius, boolean right) {
        if (radius <= 0) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        double k = (right ? 1 : -1) / radius;
        return setCurve(p, element(tagElementItem.eElementType.CURVE_ELEMENT_TYPE_ARC, n, e, az, len, k, k));
    }

    /**
     * An arc from point 1 to point 2, turning right or left, fixed by its arc length (0), central
     * angle up to 180 degrees (1) or above it (2), radius (3, the shorter arc) or centre (4).
     */
    public static int CCurveCalculator_CircularByTwoPoints(long p, CurveCalculator o, int type, double n1, double e1, double n2, double e2, double p1, double p2, boolean right) {
        double chord = Math.hypot(n2 - n1, e2 - e1), angle; // central angle in radians
        if (chord <= 0) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        switch (type) {
            case 0: { // solve 2 R sin(L / 2R) = c for the angle L/R by bisection
                if (p1 <= chord) return eFileError.SCD_PARAMETER_ERROR.swigValue();
                double lo = 1e-12, hi = 2 * Math.PI;
                for (int i = 0; i < 200; i++) {
                    double mid = (lo + hi) / 2;
                    if (p1 * Math.sin(mid / 2) / (mid / 2) > chord) lo = mid;
                    else hi = mid;
                }
                angle = (lo + hi) / 2;
                break;
            }
            case 1:
            case 2:
                angle = Math.toRadians(p1);
                if (angle <= 0 || angle >= 2 * Math.PI || (type == 1) != (angle <= Math.PI)) return eFileError.SCD_PARAMETER_ERROR.swigValue();
                break;
            case 3:
                if (p1 < chord / 2) return eFileError.SCD_PARAMETER_ERROR.swigValue();
                angle = 2 * Math.asin(Math.min(1, chord / (2 * p1)));
                break;
            case 4: {
                double r1 = Math.hypot(n1 - p1, e1 - p2), r2 = Math.hypot(n2 - p1, e2 - p2);
                if (r1 <= 0 || Math.abs(r1 - r2) > 1e-3 * Math.max(1, r1)) return eFileError.SCD_PARAMETER_ERROR.swigValue();
                double a1 = Math.atan2(e1 - p2, n1 - p1), a2 = Math.atan2(e2 - p2, n2 - p1);
                angle = right ? a2 - a1 : a1 - a2; // clockwise sweep for a right turn
                while (angle <= 0) angle += 2 * Math.PI;
                break;
            }
            default:
                return eFileError.SCD_PARAMETER_ERROR.swigValue();
        }
        double radius = chord / (2 * Math.sin(angle / 2));
        // the tangent at the start turns from the chord by half the central angle
        double az = azimuthOf(n2 - n1, e2 - e1) + (right ? -1 : 1) * Math.toDegrees(angle / 2);
        double k = (right ? 1 : -1) / radius;
        return setCurve(p, element(tagElementItem.eElementType.CURVE_ELEMENT_TYPE_ARC, n1, e1, normalize(az), radius * angle, k, k));
    }

    /** The arc from point 1 through point 2 to point 3. */
    public static int CCurveCalculator_CircularByThreePoints(long p, CurveCalculator o, double n1, double e1, double n2, double e2, double n3, double e3) {
        double d = 2 * (n1 * (e2 - e3) + n2 * (e3 - e1) + n3 * (e1 - e2));
        if (Math.abs(d) < 1e-9) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        double s1 = n1 * n1 + e1 * e1, s2 = n2 * n2 + e2 * e2, s3 = n3 * n3 + e3 * e3;
        double cn = (s1 * (e2 - e3) + s2 * (e3 - e1) + s3 * (e1 - e2)) / d;
        double ce = (s1 * (n3 - n2) + s2 * (n1 - n3) + s3 * (n2 - n1)) / d;
        // point 2 right of the chord 1-3 means the arc bulges right, so it turns left
        double cross = (n3 - n1) * (e2 - e1) - (e3 - e1) * (n2 - n1);
        boolean right = cross < 0;
        return CCurveCalculator_CircularByTwoPoints(p, o, 4, n1, e1, n3, e3, cn, ce, right);
    }

    /** A clothoid of length len whose radius runs from r1 to r2 (0 or less: infinite). */
    public static int CCurveCalculator_EaseCurve(long p, CurveCalculator o, double n, double e, double az, double r1, double r2, double len, boolean right) {
        if (len <= 0 || (r1 <= 0 && r2 <= 0)) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        double sign = right ? 1 : -1;
        return setCurve(p, element(tagElementItem.eElementType.CURVE_ELEMENT_TYPE_EASE, n, e, az, len, r1 > 0 ? sign / r1 : 0, r2 > 0 ? sign / r2 : 0));
    }

    public static int CCurveCalculator_SaveToFile(long p, CurveCalculator o, String file) {
        Curve c = at(p);
        if (c.elements.isEmpty()) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        return saveCurve(c, file);
    }

    private static Element element(tagElementItem.eElementType type, double n, double e, double az, double len, double k0, double k1) {
        Element el = new Element();
        el.type = type.swigValue();
        el.startNorth = n;
        el.startEast = e;
        el.azimuth = normalize(az);
        el.length = len;
        el.k0 = k0;
        el.k1 = k1;
        el.clockwise = k0 + k1 > 0;
        return el;
    }

    private static int setCurve(long p, Element el) {
        if (!(el.length > 0) || Double.isInfinite(el.length)) return eFileError.SCD_PARAMETER_ERROR.swigValue();
        Curve c = at(p);
        c.elements.clear();
        c.elements.add(el);
        c.buildNodes();
        return 0;
    }

    // ---------------------------------------------------------------- text files
    /** Reads a file whose first line starts with tag; rows gets the header line's fields first. */
    private static int read(String file, String tag, List<String[]> rows) {
        if (file == null || !new File(file).isFile()) return eFileError.SCD_FILE_OPEN_FAILED.swigValue();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String head = in.readLine();
            if (head == null || !head.startsWith(tag)) return eFileError.SCD_FILE_FORMAT_ERROR.swigValue();
            rows.add(head.split(",", -1));
            for (String line; (line = in.readLine()) != null; )
                if (!line.trim().isEmpty()) rows.add(line.split(",", -1));
            return 0;
        } catch (Exception e) {
            return eFileError.SCD_FILE_FORMAT_ERROR.swigValue();
        }
    }

    private static int write(String file, List<String> lines) {
        if (file == null || file.isEmpty()) return eFileError.SCD_FILE_OPEN_FAILED.swigValue();
        File f = new File(file);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))) {
            for (String l : lines) out.println(l);
            return out.checkError() ? eFileError.SCD_FILE_OPEN_FAILED.swigValue() : 0;
        } catch (Exception e) {
            return eFileError.SCD_FILE_OPEN_FAILED.swigValue();
        }
    }

    private static String join(Object... v) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.length; i++) { // an empty first field keeps its column too
            Object o = v[i];
            if (i > 0) b.append(',');
            b.append(o instanceof Double ? String.format(Locale.ENGLISH, "%.6f", (Double) o) : String.valueOf(o).replace(',', ' '));
        }
        return b.toString();
    }
}
