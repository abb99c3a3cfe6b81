package com.garnovex.toolposition;

/**
 * Base of the indirect-point methods. It keeps copies of the known points, angles and distances
 * (callers reuse one object for several slots), and each method overrides GetOffsetCoordinate.
 * Coordinates are plane N/E/H; angles are decimal degrees, azimuths clockwise from north. The base
 * itself has no method and returns an invalid point.
 */
public class CPositionOffset {
    protected ToolCoordinate pointP1 = new ToolCoordinate();
    protected ToolCoordinate pointP2 = new ToolCoordinate();
    protected ToolCoordinate pointP3 = new ToolCoordinate();
    protected ToolCoordinate pointP4 = new ToolCoordinate();
    protected ToolAngle angle1 = new ToolAngle();
    protected ToolAngle angle2 = new ToolAngle();
    protected ToolDistance distance1 = new ToolDistance();
    protected ToolDistance distance2 = new ToolDistance();

    private static void copyPoint(ToolCoordinate from, ToolCoordinate to) {
        to.setDCoorN(from.getDCoorN());
        to.setDCoorE(from.getDCoorE());
        to.setDCoorH(from.getDCoorH());
        to.setBValidity(from.getBValidity());
    }

    private static void copyAngle(ToolAngle from, ToolAngle to) {
        to.setDAngle(from.getDAngle());
        to.setDDHeight(from.getDDHeight());
    }

    private static void copyDistance(ToolDistance from, ToolDistance to) {
        to.setDDistance(from.getDDistance());
        to.setDDHeight(from.getDDHeight());
    }

    public void SetKnownPointP1(ToolCoordinate point) {
        copyPoint(point, pointP1);
    }

    public void SetKnownPointP2(ToolCoordinate point) {
        copyPoint(point, pointP2);
    }

    public void SetKnownPointP3(ToolCoordinate point) {
        copyPoint(point, pointP3);
    }

    public void SetKnownPointP4(ToolCoordinate point) {
        copyPoint(point, pointP4);
    }

    public void SetKnownAngleAndHeight1(ToolAngle angle) {
        copyAngle(angle, angle1);
    }

    public void SetKnownAngleAndHeight2(ToolAngle angle) {
        copyAngle(angle, angle2);
    }

    public void SetKnownDistanceAndHeight1(ToolDistance distance) {
        copyDistance(distance, distance1);
    }

    public void SetKnownDistanceAndHeight2(ToolDistance distance) {
        copyDistance(distance, distance2);
    }

    public ToolCoordinate GetOffsetCoordinate() {
        return new ToolCoordinate();
    }

    /** Azimuth from one point to another in radians, clockwise from north. */
    protected static double azimuth(ToolCoordinate from, ToolCoordinate to) {
        return Math.atan2(to.getDCoorE() - from.getDCoorE(), to.getDCoorN() - from.getDCoorN());
    }

    protected static double distance(ToolCoordinate from, ToolCoordinate to) {
        return Math.hypot(to.getDCoorN() - from.getDCoorN(), to.getDCoorE() - from.getDCoorE());
    }

    /** The point at the given azimuth (radians) and horizontal distance from a start point. */
    protected static ToolCoordinate polar(ToolCoordinate from, double azimuth, double distance, double height) {
        return result(from.getDCoorN() + distance * Math.cos(azimuth),
                from.getDCoorE() + distance * Math.sin(azimuth), height);
    }

    /** A result point; it is valid only when all three values are numbers. */
    protected static ToolCoordinate result(double north, double east, double height) {
        ToolCoordinate point = new ToolCoordinate();
        point.setDCoorN(north);
        point.setDCoorE(east);
        point.setDCoorH(height);
        point.setBValidity(!Double.isNaN(north) && !Double.isNaN(east) && !Double.isNaN(height));
        return point;
    }
}
