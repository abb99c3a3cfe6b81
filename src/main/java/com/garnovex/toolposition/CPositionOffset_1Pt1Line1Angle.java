package com.garnovex.toolposition;

/**
 * Polar method: from P1 along the azimuth of angle 1 by distance 1. The height difference travels
 * with the angle (callers that give it to both the angle and the distance give the same value).
 */
public class CPositionOffset_1Pt1Line1Angle extends CPositionOffset {
    @Override
    public ToolCoordinate GetOffsetCoordinate() {
        if (!pointP1.getBValidity())
            return new ToolCoordinate();
        return polar(pointP1, Math.toRadians(angle1.getDAngle()), distance1.getDDistance(),
                pointP1.getDCoorH() + angle1.getDDHeight());
    }
}
