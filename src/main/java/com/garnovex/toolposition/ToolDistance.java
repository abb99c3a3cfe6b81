/*
 * Holds a horizontal distance and the height difference that goes with it; CPositionOffset copies
 * only these two values into its own slots and the distance methods read them.
 */
package com.garnovex.toolposition;

/**
 * A horizontal distance with the height difference that goes with it.
 */
public class ToolDistance {
    private double dDistance = 0.0;
    private double dDHeight = 0.0;
    private boolean bValidity = true;

    public double getDDistance() {
        return dDistance;
    }

    public void setDDistance(double dDistance) {
        this.dDistance = dDistance;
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
