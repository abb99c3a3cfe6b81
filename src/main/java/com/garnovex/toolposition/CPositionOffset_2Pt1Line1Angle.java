package com.garnovex.toolposition;

/**
 * Side-angle intersection: at P2 the angle 2 is turned from P2->P1 (clockwise, so P lies on the
 * left of P1->P2 as in the forward intersection) and P lies distance 2 away along that line.
 */
public class CPositionOffset_2Pt1Line1Angle extends CPositionOffset {
    @Override
    public ToolCoordinate GetOffsetCoordinate() {
        if (!pointP1.getBValidity() || !pointP2.getBValidity() || distance(pointP1, pointP2) <= 0)
            return new ToolCoordinate();
        double azimuth = azimuth(pointP2, pointP1) + Math.toRadians(angle2.getDAngle());
        return polar(pointP2, azimuth, distance2.getDDistance(),
                pointP2.getDCoorH() + angle2.getDDHeight());
    }
}
