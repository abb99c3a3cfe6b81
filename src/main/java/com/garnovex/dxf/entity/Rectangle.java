/*
 * Stores ELLIPSE geometry as plain fields with getters and setters, all 0.0 until set.
 */
package com.garnovex.dxf.entity;

/**
 * Carries an ELLIPSE: the major axis end point relative to the center (groups 11, 21, 31), the
 * minor-to-major axis ratio (40) and the start and end parameters (41, 42), stored unchecked.
 */
public class Rectangle extends Entity {

    /**
     * Per the DXF standard, the major axis vector is added to the center held in Entity's x, y, z,
     * and the minor radius is its length times axisRatio. For example, center (10, 5, 0), axis (4,
     * 0, 0) and ratio 0.5 give radii 4 and 2. The parameters are in radians, 0 to 2π for a full
     * ellipse.
     */
    private double majorAxisX, majorAxisY, majorAxisZ, axisRatio, startParameter, endParameter;

    public Rectangle() {
        super(0.0, 0.0, 0.0);
    }

    public double getMajorAxisX() {
        return majorAxisX;
    }

    public double getMajorAxisY() {
        return majorAxisY;
    }

    public double getMajorAxisZ() {
        return majorAxisZ;
    }

    /**
     * Every field here is a double, so the clone gets its own copies of them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setMajorAxisX(double majorAxisX) {
        this.majorAxisX = majorAxisX;
    }

    public void setMajorAxisY(double majorAxisY) {
        this.majorAxisY = majorAxisY;
    }

    public void setMajorAxisZ(double majorAxisZ) {
        this.majorAxisZ = majorAxisZ;
    }

    public double getAxisRatio() {
        return axisRatio;
    }

    public void setAxisRatio(double axisRatio) {
        this.axisRatio = axisRatio;
    }

    public double getStartParameter() {
        return startParameter;
    }

    public void setStartParameter(double startParameter) {
        this.startParameter = startParameter;
    }

    public double getEndParameter() {
        return endParameter;
    }

    public void setEndParameter(double endParameter) {
        this.endParameter = endParameter;
    }
}
