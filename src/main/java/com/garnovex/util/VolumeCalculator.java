/*
 * Measures volumes of surfaces given as x,y,z points, using JTS Delaunay triangulation. volume
 * triangulates one point set and, triangle by triangle, measures the prism between the surface and
 * a flat base height. It splits each prism into the part above (positive) and the part below
 * (negative) and sums the sloped 3D area. volumeBetween triangulates two surfaces and gathers the
 * vertices where they overlap, clipped to a border polygon. It then retriangulates those vertices,
 * gives each vertex the height of each surface by linear interpolation, and measures the first
 * surface against the second with the same per-triangle split.
 */
package com.garnovex.util;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateList;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.triangulate.DelaunayTriangulationBuilder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VolumeCalculator {
    GeometryFactory factory = new GeometryFactory();

    /**
     * Each component of both geometries is cast to Polygon. For every overlapping pair, the
     * vertices of their intersection are collected with duplicates kept; callers remove duplicates
     * through sortedCopy.
     */
    private List<Coordinate> intersectionCoordinates(Geometry a, Geometry b) {
        List<Coordinate> coords = new LinkedList<Coordinate>();
        for (int i = 0; i < a.getNumGeometries(); i++) {
            Polygon as = (Polygon) a.getGeometryN(i);
            for (int j = 0; j < b.getNumGeometries(); j++) {
                Polygon bs = (Polygon) b.getGeometryN(j);
                if (as.intersects(bs)) {
                    for (Coordinate c : as.intersection(bs).getCoordinates())
                        coords.add(c);
                }
            }
        }
        return coords;
    }

    /**
     * Heights are taken from a per-vertex base, and the prism volume is the area times the mean
     * height. When the heights change sign, the corner cut off by the zero line is a small
     * pyramid. Example: heights 1, -1, -1 and area 3 give base_volume -1; the lone positive corner
     * is 1*1/((-2)*(-2))*3*1/3 = 0.25, so n_volume is -1.25. Negative parts keep their sign.
     */
    private double[] splitVolume(Coordinate va, Coordinate vb, Coordinate vc, double area, double[] base) {
        double ha = va.z - base[0];
        double hb = vb.z - base[1];
        double hc = vc.z - base[2];
        double base_volume = (ha + hb + hc) * area / 3.0;
        double p_volume = 0, n_volume = 0;
        if (ha >= 0.0 && hb >= 0.0 && hc >= 0.0) {
            p_volume = base_volume;
            n_volume = 0.0;
        } else if (ha <= 0 && hb <= 0.0 && hc <= 0.0) {
            p_volume = 0.0;
            n_volume = base_volume;
        } else {
            double[] s = {ha, hb, hc};
            // With mixed signs, a positive product means one positive and two negative heights, so
            // the descending sort puts the lone positive first. Otherwise the ascending sort puts
            // the most negative height first; a zero height also lands in that branch.
            if (ha * hb * hc > 0.0) {
                double[] sort_s = sortDoubles(s, -1);
                p_volume = sort_s[0] * sort_s[0] / ((sort_s[1] - sort_s[0]) * (sort_s[2] - sort_s[0])) * area * sort_s[0] / 3.0;
                n_volume = base_volume - p_volume;
            } else {
                double[] sort_s = sortDoubles(s, 1);
                n_volume = sort_s[0] * sort_s[0] / ((sort_s[1] - sort_s[0]) * (sort_s[2] - sort_s[0])) * area * sort_s[0] / 3.0;
                p_volume = base_volume - n_volume;
            }
        }
        return new double[]{base_volume, p_volume, n_volume};
    }

    /**
     * The points go to the Delaunay builder as one multipoint, and the result is a collection of
     * triangle polygons.
     */
    private Geometry triangulate(List<Coordinate> coords) {
        Coordinate[] crds = new Coordinate[coords.size()];
        coords.toArray(crds);
        MultiPoint mp = factory.createMultiPoint(crds);
        DelaunayTriangulationBuilder triangleBuilder = new DelaunayTriangulationBuilder();
        triangleBuilder.setSites(mp);
        return triangleBuilder.getTriangles(factory);
    }

    /**
     * A missing z is filled with the mean of the other two, written into the caller's coordinate.
     * If two or more z values are NaN they stay NaN, and the triangle is rejected.
     */
    private boolean isValidTriangle(Coordinate a, Coordinate b, Coordinate c) {
        if (Double.isNaN(a.z)) a.z = (b.z + c.z) / 2.0;
        if (Double.isNaN(b.z)) b.z = (a.z + c.z) / 2.0;
        if (Double.isNaN(c.z)) c.z = (a.z + b.z) / 2.0;
        if (Double.isNaN(a.z) || Double.isNaN(b.z) || Double.isNaN(c.z)) return false;

        double[] edgeLengths = {
                Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2)),
                Math.sqrt(Math.pow(a.x - c.x, 2) + Math.pow(a.y - c.y, 2)),
                Math.sqrt(Math.pow(c.x - b.x, 2) + Math.pow(c.y - b.y, 2)),
        };

        // The strict triangle inequality on plan edge lengths rejects collinear or repeated
        // vertices.
        if ((edgeLengths[0] + edgeLengths[1]) <= edgeLengths[2]) return false;
        if ((edgeLengths[0] + edgeLengths[2]) <= edgeLengths[1]) return false;
        if ((edgeLengths[1] + edgeLengths[2]) <= edgeLengths[0]) return false;
        return true;
    }

    /**
     * Heron's formula on 3D edge lengths gives the sloped area rather than the plan area;
     * degenerate triangles give 0.
     */
    double triangleArea(Coordinate va, Coordinate vb, Coordinate vc) {
        double[] edgeLengths = {
                Math.sqrt(Math.pow(va.x - vb.x, 2) + Math.pow(va.y - vb.y, 2) + Math.pow(va.z - vb.z, 2)),
                Math.sqrt(Math.pow(va.x - vc.x, 2) + Math.pow(va.y - vc.y, 2) + Math.pow(va.z - vc.z, 2)),
                Math.sqrt(Math.pow(vc.x - vb.x, 2) + Math.pow(vc.y - vb.y, 2) + Math.pow(vc.z - vb.z, 2)),
        };

        if ((edgeLengths[0] + edgeLengths[1]) <= edgeLengths[2]) return 0.0;
        if ((edgeLengths[0] + edgeLengths[2]) <= edgeLengths[1]) return 0.0;
        if ((edgeLengths[1] + edgeLengths[2]) <= edgeLengths[0]) return 0.0;
        double p = 0.5 * (edgeLengths[0] + edgeLengths[1] + edgeLengths[2]);
        return Math.sqrt((p - edgeLengths[0]) * p * (p - edgeLengths[1]) * (p - edgeLengths[2]));
    }

    /**
     * Sorts deep clones by x then y. A CoordinateList that disallows repeats drops a point equal
     * to the one before it, and sorting has already placed duplicates side by side. The input list
     * is not changed, and null is returned as null.
     */
    List<Coordinate> sortedCopy(List<Coordinate> coords) {
        if (coords == null) return coords;
        List<Coordinate> copy = new LinkedList<Coordinate>();
        for (int i = 0; i < coords.size(); i++) {
            copy.add((Coordinate) coords.get(i).clone());
        }
        Coordinate[] arrCoords = new Coordinate[copy.size()];
        copy.toArray(arrCoords);
        Arrays.sort(arrCoords);
        CoordinateList cl = new CoordinateList(arrCoords, false);
        copy.clear();
        for (int i = 0; i < cl.size(); i++) {
            copy.add((Coordinate) cl.getCoordinate(i).clone());
        }
        return copy;
    }

    /**
     * Barycentric weights u and v solve target = va + u*(vb-va) + v*(vc-va) in plan, and target.z
     * is the same blend of the corner heights. Example: (0,0,0),(1,0,10),(0,1,20) with target
     * (0.25,0.5) give u 0.25, v 0.5 and z 12.5. A triangle with near-zero plan area leaves
     * target.z unchanged.
     */
    void interpolateZ(Coordinate va, Coordinate vb, Coordinate vc, Coordinate target) {
        if (Math.abs((vb.x - va.x) * (vc.y - va.y) - (vc.x - va.x) * (vb.y - va.y)) < 0.0000001)
            return;
        double x = target.x;
        double y = target.y;
        double u = ((x - va.x) * (vc.y - va.y) - (y - va.y) * (vc.x - va.x)) / ((vc.y - va.y) * (vb.x - va.x) - (vc.x - va.x) * (vb.y - va.y));
        double v = ((y - va.y) * (vb.x - va.x) - (x - va.x) * (vb.y - va.y)) / ((vc.y - va.y) * (vb.x - va.x) - (vc.x - va.x) * (vb.y - va.y));
        target.z = (1 - u - v) * va.z + u * vb.z + v * vc.z;
    }

    /**
     * Returns {total, positive, negative, surface area}, and triangles rejected by isValidTriangle
     * add nothing. splitVolume receives the planar JTS area, while surface_area sums the sloped
     * area.
     */
    public double[] volume(List corners, double base) {
        GeometryCollection triangles = (GeometryCollection) triangulate(corners);

        double total_volume = 0.0;
        double p_volume = 0.0;
        double n_volume = 0.0;
        double surface_area = 0.0;

        for (int i = 0; i < triangles.getNumGeometries(); i++) {
            Polygon p = (Polygon) triangles.getGeometryN(i);
            double area = p.getArea();
            // A triangle's coordinates form a closed ring of four, so the first three are its
            // vertices.
            Coordinate va = p.getCoordinates()[0];
            Coordinate vb = p.getCoordinates()[1];
            Coordinate vc = p.getCoordinates()[2];
            double[] base_arr = {base, base, base};
            if (isValidTriangle(va, vb, vc)) {
                double[] vol = splitVolume(va, vb, vc, area, base_arr);
                total_volume += vol[0];
                p_volume += vol[1];
                n_volume += vol[2];
                surface_area += triangleArea(va, vb, vc);
            }
        }
        double[] result = {total_volume, p_volume, n_volume, surface_area};

        return result;
    }

    /**
     * Only the z of base is used.
     */
    public double[] volumeAt(List corners, Coordinate base) {
        return volume(corners, base.z);
    }

    /**
     * Returns null when either surface has fewer than three points after duplicate removal, when a
     * given border has fewer than three, or when any set of exactly three fails isValidTriangle.
     * Otherwise the result is {total, positive, negative, common plan area, surface area}, which
     * puts area before surface area, unlike volume.
     */
    public double[] volumeBetween(List corners1, List corners2, List borders) {
        List<Coordinate> sCorners1 = sortedCopy(corners1);
        List<Coordinate> sCorners2 = sortedCopy(corners2);
        //Require 3 or more corner coordinates for first & second grids
        if (sCorners1 == null || sCorners2 == null || sCorners1.size() < 3 || sCorners2.size() < 3)
            return null;
        //Force if only 3 corners coordinates that they form a valid triangle
        if (sCorners1.size() == 3 && !isValidTriangle(sCorners1.get(0), sCorners1.get(1), sCorners1.get(2)))
            return null;
        if (sCorners2.size() == 3 && !isValidTriangle(sCorners2.get(0), sCorners2.get(1), sCorners2.get(2)))
            return null;
        //require 3 or more corners for borders
        List<Coordinate> borderList = borders == null ? null : new LinkedList<Coordinate>(borders);
        // The ring keeps the borders in their given order; the sorted copy only feeds the size and
        // triangle checks.
        List<Coordinate> sBorders = sortedCopy(borders);
        if (sBorders == null) {
            // Without borders, the corners of the smaller set become the ring, or those of the
            // second set when the sizes are equal. These corners are in x-then-y order rather than
            // boundary order.
            borderList = new LinkedList<Coordinate>();
            //Use the corners of the grid with fewer corners as the boundary
            if (sCorners1.size() < sCorners2.size()) {
                for (int i = 0; i < sCorners1.size(); i++) {
                    borderList.add((Coordinate) sCorners1.get(i).clone());
                }
            } else {
                for (int i = 0; i < sCorners2.size(); i++) {
                    borderList.add((Coordinate) sCorners2.get(i).clone());
                }
            }
        } else {
            if (sBorders.size() < 3) return null;
            if (sBorders.size() == 3 && !isValidTriangle(sBorders.get(0), sBorders.get(1), sBorders.get(2)))
                return null;
        }
        // close the border ring
        if (!borderList.get(0).equals3D(borderList.get(borderList.size() - 1))) {
            // A polygon shell must be closed, so the first point is appended when the last one
            // differs.
            borderList.add(borderList.get(0));
        }

        Geometry triangles1 = triangulate(sCorners1);
        Geometry triangles2 = triangulate(sCorners2);
        Coordinate[] borderCrds = new Coordinate[borderList.size()];
        borderList.toArray(borderCrds);
        Polygon border = factory.createPolygon(borderCrds);
        double safeFactor = 0.00000000001;
        // An invalid ring is replaced by its convex hull. The tiny buffer lets points lying on the
        // edge count as covered.
        border = (Polygon) (border.isValid() ? border.buffer(safeFactor) : border.convexHull().buffer(safeFactor));

        // The overlap vertices of both triangulations are triangulated, clipped to the border and
        // triangulated again, so the final points come only from areas covered by both surfaces
        // and the border.
        List<Coordinate> commonCoords = intersectionCoordinates(triangles1, triangles2);
        Geometry commonTriangles = triangulate(sortedCopy(commonCoords));
        commonCoords = intersectionCoordinates(commonTriangles, border);
        Geometry triangles = triangulate(sortedCopy(commonCoords));
        // Two clones let coords receive the first surface's heights and coords2 the second's for
        // the same triangle.
        Geometry triangles0 = (Geometry) triangles.clone();
        Geometry triangles_safe = (Geometry) triangles.clone();
        double total_volume = 0.0;
        double p_volume = 0.0;
        double n_volume = 0.0;
        double surface_area = 0.0;
        double common_area = 0.0;


        for (int i = 0; i < triangles.getNumGeometries(); i++) {
            Geometry ta = triangles0.getGeometryN(i);
            Geometry tb = triangles_safe.getGeometryN(i);
            if (!ta.equals(tb))
                return null;
            Coordinate coords[] = ta.getCoordinates();
            Coordinate coords2[] = tb.getCoordinates();
            // Interpolate z of vertices inside the border from the original triangulations
            for (int j = 0; j <= 3; j++) {
                // All four ring coordinates are visited, the closing one included. Each vertex
                // inside the border takes its z from the first source triangle that covers it, and
                // a vertex covered by none keeps its existing z.
                Point p = factory.createPoint(coords[j]);
                if (border.buffer(safeFactor).covers(p)) {
                    for (int k = 0; k < triangles1.getNumGeometries(); k++) {
                        Geometry primary = triangles1.getGeometryN(k);
                        if (primary.buffer(safeFactor).covers(p)) {
                            Coordinate crds2[] = primary.getCoordinates();
                            interpolateZ(crds2[0], crds2[1], crds2[2], coords[j]);
                            break;
                        }
                    }
                    Point p2 = factory.createPoint(coords2[j]);
                    for (int k = 0; k < triangles2.getNumGeometries(); k++) {
                        Geometry other = triangles2.getGeometryN(k);
                        if (other.buffer(safeFactor).covers(p2)) {
                            Coordinate crds2[] = other.getCoordinates();
                            interpolateZ(crds2[0], crds2[1], crds2[2], coords2[j]);
                            break;
                        }
                    }
                }
            }
            double area = ta.getArea();
            // The common area counts every triangle, including those later rejected as invalid.
            common_area += area;
            // The second surface's heights act as the base, so positive volume is where the first
            // surface lies above the second.
            double[] p = {coords2[0].z, coords2[1].z, coords2[2].z};
            if (isValidTriangle(coords[0], coords[1], coords[2])) {
                double[] result = splitVolume(coords[0], coords[1], coords[2], area, p);
                total_volume += result[0];
                p_volume += result[1];
                n_volume += result[2];
                surface_area += triangleArea(coords[0], coords[1], coords[2]);
            }
        }
        return new double[]{total_volume, p_volume, n_volume, common_area, surface_area};
    }

    /**
     * Sorts in place, ascending for a positive direction and descending otherwise, and returns the
     * same array. Swaps use addition and subtraction instead of a temporary. Each element is
     * compared with every earlier one, so [3,2,1] sorted ascending becomes [1,2,3].
     */
    double[] sortDoubles(double[] a, int direction) {
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < i; j++) {
                if (direction > 0) {
                    if (a[i] < a[j]) {
                        a[i] = a[i] + a[j];
                        a[j] = a[i] - a[j];
                        a[i] = a[i] - a[j];
                    }
                } else {
                    if (a[i] > a[j]) {
                        a[i] = a[i] + a[j];
                        a[j] = a[i] - a[j];
                        a[i] = a[i] - a[j];
                    }
                }
            }
        }
        return a;
    }
}
