package com.garnovex.toolposition;

/**
 * Three known points on a circle (for example on the face of a tank or a column): the result is
 * the centre of that circle, with the mean of the three heights. Points on one line give no
 * result.
 */
public class CPositionOffset_3Pt extends CPositionOffset {
    @Override
    public ToolCoordinate GetOffsetCoordinate() {
        if (!pointP1.getBValidity() || !pointP2.getBValidity() || !pointP3.getBValidity())
            return new ToolCoordinate();
        double bn = pointP2.getDCoorN() - pointP1.getDCoorN(), be = pointP2.getDCoorE() - pointP1.getDCoorE();
        double cn = pointP3.getDCoorN() - pointP1.getDCoorN(), ce = pointP3.getDCoorE() - pointP1.getDCoorE();
        double det = 2 * (bn * ce - be * cn);
        if (Math.abs(det) < 1e-9)
            return new ToolCoordinate();
        double b2 = bn * bn + be * be, c2 = cn * cn + ce * ce;
        double north = (ce * b2 - be * c2) / det;
        double east = (bn * c2 - cn * b2) / det;
        return result(pointP1.getDCoorN() + north, pointP1.getDCoorE() + east,
                (pointP1.getDCoorH() + pointP2.getDCoorH() + pointP3.getDCoorH()) / 3);
    }
}
