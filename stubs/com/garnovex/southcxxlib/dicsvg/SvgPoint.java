package com.garnovex.southcxxlib.dicsvg;

/** Stand-in for the vertex struct of the vendor library southcxxlib (not available). */
public class SvgPoint {
    double x;
    double y;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
