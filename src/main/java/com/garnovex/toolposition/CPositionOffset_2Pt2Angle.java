package com.garnovex.toolposition;

/**
 * Forward intersection: angle 1 (alpha) is turned at P1 between P1->P2 and P1->P, angle 2 (beta) at
 * P2 between P2->P1 and P2->P; P lies on the left of P1->P2. The height is the mean of the two
 * known heights, each with its angle's height difference.
 */
public class CPositionOffset_2Pt2Angle extends CPositionOffset {
    @Override
    public ToolCoordinate GetOffsetCoordinate() {
        double base = distance(pointP1, pointP2);
        double alpha = Math.toRadians(angle1.getDAngle());
        double beta = Math.toRadians(angle2.getDAngle());
        double gammaSin = Math.sin(alpha + beta);
        if (!pointP1.getBValidity() || !pointP2.getBValidity() || base <= 0 || alpha <= 0 || beta <= 0
                || alpha + beta >= Math.PI || gammaSin <= 0)
            return new ToolCoordinate();
        // Law of sines in the triangle P1 P2 P: |P1P| / sin(beta) = |P1P2| / sin(alpha + beta).
        double d1 = base * Math.sin(beta) / gammaSin;
        double height = (pointP1.getDCoorH() + angle1.getDDHeight() + pointP2.getDCoorH() + angle2.getDDHeight()) / 2;
        return polar(pointP1, azimuth(pointP1, pointP2) - alpha, d1, height);
    }
}
