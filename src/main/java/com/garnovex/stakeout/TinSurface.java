/*
 * Keeps a list of 3D points and builds from it, on demand, a Delaunay triangulation and its convex
 * hull using JTS. Every mutator sets dirty, and draw and interpolateHeight rebuild the triangles
 * first when dirty is set, so edits take effect on the next of those calls. draw paints the
 * triangle edges in gray and the hull in red, and interpolateHeight returns the height of the
 * triangle plane at a plan point. Points are loaded from and saved to text lines of name,x,y,z in
 * GB2312, and the last path used is kept for reload.
 */
package com.garnovex.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.TextLabel;
import com.garnovex.southcxxlib.utility.NativeFileWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.triangulate.DelaunayTriangulationBuilder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

/**
 * TIN曲面，实时更新
 * 用Geometry几何包实现
 */

public class TinSurface {
    private static TinSurface instance;

    /**
     * Source points; each carries a name and x, y, z, and the list is passed to the triangulator
     * as its sites.
     */
    private ArrayList<NCoordinate> points;
    private DelaunayTriangulationBuilder triangulator;
    /**
     * Triangle polygons from the last successful build; valid only while dirty is false.
     */
    private Geometry triangles;
    private Geometry convexHull;  // 凸包

    private MapView mapView;
    private String filePath = "";
    private String fileName = "";
    private boolean visible = true;

    /**
     * Set by any change to the points and cleared only by a successful buildTriangulation.
     */
    private boolean dirty = true;
    private GeometryFactory gf;

    /**
     * Gray stroke for the triangle edges.
     */
    private LineStrokeStyle lineStyle;
    /**
     * Red stroke used for the convex hull outline.
     */
    private LineStrokeStyle pointStyle;
    private TextLabel pointStyle2;

    public static TinSurface getInstance() {
        if (instance == null) {
            synchronized (TinSurface.class) {
                if (instance == null) {
                    instance = new TinSurface();
                }
            }
        }
        return instance;
    }

    public TinSurface() {
        points = new ArrayList<>();

        gf = new GeometryFactory();

        pointStyle2 = new TextLabel();
        pointStyle2.color = Color.BLACK;

        pointStyle = new LineStrokeStyle();
        pointStyle.dashed = new int[]{0};
        pointStyle.colors = new int[]{Color.RED};
        pointStyle.widths = new int[]{1};
        pointStyle.antiAlias = true;

        lineStyle = new LineStrokeStyle();
        lineStyle.dashed = new int[]{1};
        lineStyle.colors = new int[]{Color.GRAY};
        lineStyle.widths = new int[]{1};
        lineStyle.antiAlias = true;


    }


    /**
     * Builds a fresh triangulator from the current points. On any exception it returns false and
     * leaves dirty set, so the next draw or interpolation tries again.
     */
    private boolean buildTriangulation() {
        boolean ret = true;
        triangulator = new DelaunayTriangulationBuilder();
        triangulator.setSites(points);

        try {
            triangles = triangulator.getTriangles(gf);
            convexHull = triangles.convexHull();
            dirty = false;
        } catch (Exception ignored) {
            ret = false;
        }
        return ret;
    }

    public void addPoint(NCoordinate pt) {
        points.add(pt);
        dirty = true;
    }


    /**
     * Removes by index; an out-of-range index throws from the list.
     */
    public void removePoint(int index) {
        points.remove(index);
        dirty = true;   // 重新生成边界和网格
    }

    public void setPoint(int index, NCoordinate pt) {
        points.set(index, pt);
        dirty = true;
    }

    public void draw(Canvas canvas, MapView mapView) {
        this.mapView = mapView;

        if (!visible) return;
        // Nothing is drawn for an empty list, which also keeps points.get(0) below in range.
        if (points.size() <= 0) return;

        if (dirty) {
            if (!buildTriangulation())
                return;
        }

        BoundingBox viewBox = mapView.getProjection().getBoundingBox();
        double[] geoBounds = MapSetupHelper.boundingBoxToCoords(viewBox);

        // 如果不在显示范围，则不显示曲面
        NCoordinate pt0 = points.get(0);

        // The surface is skipped when either of the first two view-bound values is more than 20000
        // from the first point's x or y; only the first point is checked.
        if (Math.abs(geoBounds[0] - pt0.x) > 20000) return;
        if (Math.abs(geoBounds[1] - pt0.y) > 20000) return;

        // Each triangle's closed ring is converted to screen pixels as one flat x,y array and then
        // stroked.
        for (int i = 0; i < triangles.getNumGeometries(); i++) {
            Geometry gm = triangles.getGeometryN(i);
            Coordinate[] coords = gm.getCoordinates();

            double[] points = new double[coords.length * 2];
            for (int k = 0; k < coords.length; k++) {
                points[k * 2] = coords[k].x;
                points[k * 2 + 1] = coords[k].y;
            }
            float[] ptr = MapSetupHelper.convertGeoToScreen(mapView, points);
            lineStyle.draw(canvas, ptr);
        }

        // 绘制凸包
        Coordinate[] coords = convexHull.getCoordinates();
        double[] points = new double[coords.length * 2];
        for (int k = 0; k < coords.length; k++) {
            points[k * 2] = coords[k].x;
            points[k * 2 + 1] = coords[k].y;
        }

        float[] ptr = MapSetupHelper.convertGeoToScreen(mapView, points);
        pointStyle.draw(canvas, ptr);   // 外边线
    }

    public void clearPoints() {
        points.clear();
        dirty = true;
    }

    /**
     * @param pt 待插值的平面点
     * @param z  插值的Z值，返回值
     * @return 是否成功插值
     */
    public boolean interpolateHeight(Coordinate pt, double[] z) {
        // 生成Z轴数组
        if (z == null) z = new double[1];
        Point point = gf.createPoint(pt);

        // At least three points are needed before any triangle can exist. If the rebuild below
        // fails, false is returned.
        if (points.size() < 3) // 点数小于3
        {
            return false;
        }

        if (dirty) {
            if (!buildTriangulation())
                return false;
        }


        try {
            for (int i = 0; i < triangles.getNumGeometries(); i++) {
                Geometry gm = triangles.getGeometryN(i);
                // The first triangle that covers the point, boundary included, is used; a point
                // outside the hull matches no triangle and the method returns false.
                if (gm.covers(point)) {
                    double x0 = gm.getCoordinates()[0].x;
                    double y0 = gm.getCoordinates()[0].y;
                    double z0 = gm.getCoordinates()[0].z;
                    double x1 = gm.getCoordinates()[1].x;
                    double y1 = gm.getCoordinates()[1].y;
                    double z1 = gm.getCoordinates()[1].z;
                    double x2 = gm.getCoordinates()[2].x;
                    double y2 = gm.getCoordinates()[2].y;
                    double z2 = gm.getCoordinates()[2].z;

                    // A point that lies on vertex 0 takes that vertex's height directly, since the
                    // distance D below would be zero.
                    double F = point.getX() - x0, E = point.getY() - y0;
                    if (F == 0 && E == 0) {
                        z[0] = z0;
                        return true;
                    }
                    double G = x2 - x1, H = y2 - y1;
                    double C = H * x2 - G * y2;
                    // Intersects the line from vertex 0 through the point with the opposite edge
                    // v1–v2, giving (x, y). The height at (x, y) is interpolated along that edge,
                    // then along the line from vertex 0 to (x, y) by the ratio d/D.
                    double y = (C * E + H * (F * y0 - E * x0)) / (F * H - E * G);
                    double x = H != 0 ? (C + G * y) / H : x0 + F * (y - y0) / E;
                    double D = Math.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0));
                    double d = Math.sqrt((point.getX() - x0) * (point.getX() - x0) + (point.getY() - y0) * (point.getY() - y0));
                    double D1 = Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
                    double D0 = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                    // For v0 (0,0,0), v1 (2,0,2), v2 (0,2,4) and point (0.5,0.5), the edge is met
                    // at (1,1). D1/D0 = 0.5 gives an edge height of 3, and d/D = 0.5 then gives
                    // 1.5, which matches the plane z = x + 2y.
                    z[0] = d / D * (D1 / D0 * (z1 - z2) + z2 - z0) + z0;
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;

    }

    // 按GB2312编码读取点文件，每行：名称,x,y,z
    public boolean loadFile(String path) {
        boolean ret = false;
        try {
            FileInputStream finputStream = new FileInputStream(path);

            InputStreamReader inputStreamReader = new InputStreamReader(finputStream, "GB2312");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // The list is cleared only after the file has opened; if opening fails, the old points
            // remain.
            points.clear();
            NCoordinate pt;
            String line;
            while ((line = reader.readLine()) != null) {
                // Skipped lines are those containing NaN after their first character, those with
                // fewer than four fields, and those whose numbers do not parse.
                if (line.indexOf("NaN") > 0) continue;
                String[] array = line.split(",");
                if (array.length < 4) continue;
                try {
                    pt = new NCoordinate();
                    pt.name = new String(array[0].getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                    pt.x = Double.valueOf(array[1]);
                    pt.y = Double.valueOf(array[2]);
                    pt.z = Double.valueOf(array[3]);
                    points.add(pt);
                    ret = true;
                } catch (NumberFormatException ignored) {
                }
            }
            reader.close();
            inputStreamReader.close();
            // 设置文件名称(含路径)
            filePath = path;
            fileName = path.substring(path.lastIndexOf("/") + 1);
            dirty = true;
            return ret;
        } catch (Exception e) {
            return false;
        }

    }

    public NCoordinate getPoint(int i) {
        return points.get(i);
    }

    // 重新保存到当前文件
    public boolean reload() {
        // Returns false when no path has been set by loadFile or saveFile.
        boolean ret;
        if (TextUtils.isEmpty(filePath))
            ret = false;
        else
            ret = saveFile(filePath);

        return ret;
    }

    // 保存到指定文件
    public boolean saveFile(String path) {

        NativeFileWriter writer = new NativeFileWriter();
        // Returns false only if the file cannot be opened; after that it returns true, and a line
        // that cannot be encoded is left out.
        if (!writer.open(path)) return false;

        for (int i = 0; i < points.size(); i++) {
            NCoordinate pt = points.get(i);
            byte[] bytes = null;
            // Locale.ENGLISH keeps '.' as the decimal mark so loadFile can parse the values back;
            // x = 1.23456, for example, is written as 1.235.
            String strLine = String.format(Locale.ENGLISH, "%s,%.3f,%.3f,%.3f\r\n", pt.name, pt.x, pt.y, pt.z);
            try {
                bytes = strLine.getBytes("GB2312");
            } catch (UnsupportedEncodingException ignored) {
            }
            if (bytes != null && bytes.length > 0) {
                writer.write(bytes, bytes.length);
            }
        }
        writer.close();

        filePath = path;
        fileName = path.substring(path.lastIndexOf("/") + 1);
        return true;

    }


    public int size() {
        return points.size();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    // 清空文件名和点
    public void reset() {
        filePath = "";
        fileName = "";
        points.clear();
    }

    /**
     * The list itself is returned, so changes made through it do not set dirty.
     */
    public ArrayList<NCoordinate> getPoints() {
        return points;
    }
}
