// Stand-in for the receiver vendor's native tilt decoder (southdecodegnss), which cannot be had.
// It reads the receiver's "$PSIC,TPI,<time>,<status>,<pitch>,<roll>,<heading>,<pole length>*hh"
// lines (angles in degrees, status bit value 4 = tilt solution ready) and moves the antenna
// position given to decode() to the tip of the tilted pole. Results 19..21 are the tip's
// latitude, longitude (degrees) and ellipsoidal height.
package com.garnovex.southdecodegnss;

public class GnssDecoder {
    private static final double A = 6378137.0, F = 1 / 298.257223563, E2 = F * (2 - F);
    private final StringBuilder input = new StringBuilder();
    private double[] attitude;
    private int status;

    public void inputData(byte[] data, int length) {
        for (int i = 0; i < length; i++)
            input.append((char) (data[i] & 0xFF));
    }

    /** Takes one complete line from the input; returns 1 while lines were taken, 0 when none is left. */
    public int processData() {
        int end = input.indexOf("\n");
        if (end < 0)
            return 0;
        String line = input.substring(0, end).trim();
        input.delete(0, end + 1);
        int star = line.lastIndexOf('*');
        if (line.startsWith("$PSIC,TPI,") && star > 0) {
            String[] f = line.substring(0, star).split(",");
            try {
                if (f.length >= 8) {
                    status = Integer.parseInt(f[3]);
                    attitude = new double[]{Math.toRadians(Double.parseDouble(f[4])), Math.toRadians(Double.parseDouble(f[5])),
                            Math.toRadians(Double.parseDouble(f[6])), Double.parseDouble(f[7])};
                }
            } catch (NumberFormatException e) {
                // a malformed line is skipped
            }
        }
        return 1;
    }

    public int getStatusFlags() {
        return status;
    }

    /** Returns 0 when result[19..21] hold the pole tip, 1 before any attitude has arrived. */
    public int decode(double[] ecef, double[] result) {
        if (attitude == null)
            return 1;
        double p = attitude[0], r = attitude[1], h = attitude[2], len = attitude[3];
        // pole (tip to antenna) tilted by roll, then pitch, then turned to the heading; ENU
        double ve = len * Math.sin(r), vn = -len * Math.cos(r) * Math.sin(p), vu = len * Math.cos(r) * Math.cos(p);
        double e = -(ve * Math.cos(h) + vn * Math.sin(h)), n = -(-ve * Math.sin(h) + vn * Math.cos(h)), u = len - vu;
        double[] geo = toGeodetic(ecef[0], ecef[1], ecef[2]);
        double phi = Math.toRadians(geo[0]), lam = Math.toRadians(geo[1]);
        double x = ecef[0] - Math.sin(lam) * e - Math.sin(phi) * Math.cos(lam) * n + Math.cos(phi) * Math.cos(lam) * u;
        double y = ecef[1] + Math.cos(lam) * e - Math.sin(phi) * Math.sin(lam) * n + Math.cos(phi) * Math.sin(lam) * u;
        double z = ecef[2] + Math.cos(phi) * n + Math.sin(phi) * u;
        System.arraycopy(toGeodetic(x, y, z), 0, result, 19, 3);
        return 0;
    }

    static double[] toGeodetic(double x, double y, double z) {
        double p = Math.hypot(x, y), lat = Math.atan2(z, p * (1 - E2)), h = 0;
        for (int i = 0; i < 6; i++) {
            double nn = A / Math.sqrt(1 - E2 * Math.sin(lat) * Math.sin(lat));
            h = p / Math.cos(lat) - nn;
            lat = Math.atan2(z, p * (1 - E2 * nn / (nn + h)));
        }
        return new double[]{Math.toDegrees(lat), Math.toDegrees(Math.atan2(y, x)), h};
    }
}
