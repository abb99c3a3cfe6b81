package com.garnovex.toolposition;

/**
 * An angle in decimal degrees (an azimuth from north, clockwise, or the angle turned at a known
 * point) with the height difference that goes with it.
 */
public class ToolAngle {
    private double dAngle = 0.0;
    private double dDHeight = 0.0;
    private boolean bValidity = true;

    public double getDAngle() {
        return dAngle;
    }

    public void setDAngle(double dAngle) {
        this.dAngle = dAngle;
    }

    public double getDDHeight() {
        return dDHeight;
    }

    public void setDDHeight(double dDHeight) {
        this.dDHeight = dDHeight;
    }

    public void setBValidity(boolean bValidity) {
        this.bValidity = bValidity;
    }
}
