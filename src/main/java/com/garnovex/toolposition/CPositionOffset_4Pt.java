package com.garnovex.toolposition;

/**
 * Two plus two points: the intersection of line P1P2 with line P3P4 (both extended). The height is
 * taken along P1P2 at the intersection. Parallel lines give no result.
 */
public class CPositionOffset_4Pt extends CPositionOffset {
    @Override
    public ToolCoordinate GetOffsetCoordinate() {
        if (!pointP1.getBValidity() || !pointP2.getBValidity() || !pointP3.getBValidity() || !pointP4.getBValidity())
            return new ToolCoordinate();
        double rn = pointP2.getDCoorN() - pointP1.getDCoorN(), re = pointP2.getDCoorE() - pointP1.getDCoorE();
        double sn = pointP4.getDCoorN() - pointP3.getDCoorN(), se = pointP4.getDCoorE() - pointP3.getDCoorE();
        double cross = rn * se - re * sn;
        if (Math.abs(cross) < 1e-12 || (rn == 0 && re == 0) || (sn == 0 && se == 0))
            return new ToolCoordinate();
        double qn = pointP3.getDCoorN() - pointP1.getDCoorN(), qe = pointP3.getDCoorE() - pointP1.getDCoorE();
        double t = (qn * se - qe * sn) / cross;
        return result(pointP1.getDCoorN() + t * rn, pointP1.getDCoorE() + t * re,
                pointP1.getDCoorH() + t * (pointP2.getDCoorH() - pointP1.getDCoorH()));
    }
}
