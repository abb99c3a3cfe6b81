package com.garnovex.toolposition;

/**
 * A plane point (north, east, height) with a flag that tells whether it holds a usable value.
 */
public class ToolCoordinate {
    private double dCoorN = 0.0;
    private double dCoorE = 0.0;
    private double dCoorH = 0.0;
    private boolean bValidity = false;

    public double getDCoorN() {
        return dCoorN;
    }

    public void setDCoorN(double dCoorN) {
        this.dCoorN = dCoorN;
    }

    public double getDCoorE() {
        return dCoorE;
    }

    public void setDCoorE(double dCoorE) {
        this.dCoorE = dCoorE;
    }

    public double getDCoorH() {
        return dCoorH;
    }

    public void setDCoorH(double dCoorH) {
        this.dCoorH = dCoorH;
    }

    public boolean getBValidity() {
        return bValidity;
    }

    public void setBValidity(boolean bValidity) {
        this.bValidity = bValidity;
    }
}
