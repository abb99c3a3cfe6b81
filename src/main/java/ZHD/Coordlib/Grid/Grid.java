package ZHD.Coordlib.Grid;

import com.meldara.holder.Holder;

/**
 * Reads values from the grid file a ZHDBINHead points at. Latitude and longitude come in radians,
 * as Coord carries them; the grid files are laid out in degrees.
 */
public class Grid {
    /**
     * Single-value grid (latitude/longitude correction or height anomaly) at B, L; 0 where the
     * file has no value for the point.
     */
    public static double interpolate(ZHDBINHead head, double B, double L) {
        Interpolation_1D ip = new Interpolation_1D(Math.toDegrees(B), Math.toDegrees(L), head.FilePath);
        return ip.readShift() == 0 ? ip.getShiftValue1() : 0.0;
    }

    /**
     * Plane shift grid at north x, east y: gx receives the east shift and gy the north shift.
     * Returns -1.0 when the file has no value for the point, 0 otherwise.
     */
    public static double interpolateOffset(ZHDBINHead head, double x, double y, Holder<Double> gx, Holder<Double> gy) {
        Interpolation_2D ip = new Interpolation_2D(y, x, head.FilePath);
        if (ip.interpolateShifts() != 0)
            return -1.0;
        gx.value = ip.getShiftValueE();
        gy.value = ip.getShiftValueN();
        return 0.0;
    }
}
