package com.garnovex.toolposition;

/**
 * Distance intersection: distance 1 from P1 and distance 2 from P2. Of the two solutions it takes
 * the one on the left of P1->P2 (P1, P2, P to be read counter-clockwise). The height is the mean of
 * the two known heights, each with its distance's height difference.
 */
public class CPositionOffset_2Pt2Line extends CPositionOffset {
    @Override
    public ToolCoordinate GetOffsetCoordinate() {
        double base = distance(pointP1, pointP2);
        double d1 = distance1.getDDistance();
        double d2 = distance2.getDDistance();
        // The circles must meet: a real base, and each side shorter than the sum of the others.
        if (!pointP1.getBValidity() || !pointP2.getBValidity() || base <= 0 || d1 <= 0 || d2 <= 0
                || d1 + d2 < base || Math.abs(d1 - d2) > base)
            return new ToolCoordinate();
        double angleAtP1 = Math.acos(Math.max(-1, Math.min(1, (base * base + d1 * d1 - d2 * d2) / (2 * base * d1))));
        double height = (pointP1.getDCoorH() + distance1.getDDHeight() + pointP2.getDCoorH() + distance2.getDDHeight()) / 2;
        return polar(pointP1, azimuth(pointP1, pointP2) - angleAtP1, d1, height);
    }
}
