/*
 * Converts and formats positions: it turns latitude, longitude and height into Earth-centred
 * Cartesian coordinates to measure straight-line distances, projects geodetic points to grid
 * coordinates through the shared ProjectManager transform, and renders angles as decimal degrees
 * or degree-minute-second text. All methods are static and keep no state between calls, so they
 * can be called in any order.
 */
package com.garnovex.gnss.devicepar;

import android.content.Context;

import com.garnovex.map.ProjectManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.text.DecimalFormat;
import java.util.Locale;

public class CoordinateFormatter {
    public static String FORMAT_3 = "%.3f";
    public static String FORMAT_4 = "%.4f";

    private static DecimalFormat decimalFormat = new DecimalFormat("###############.#################");

    /**
     * Converts both points with toEcef and returns the Euclidean distance between them, a straight
     * chord through space rather than a path along the surface.
     */
    public static double distance3d(double lat1, double lon1, double alt1, double lat2, double lon2, double alt2) {
        double[] x1 = new double[1];
        double[] y1 = new double[1];
        double[] z1 = new double[1];
        double[] x2 = new double[1];
        double[] y2 = new double[1];
        double[] z2 = new double[1];

        toEcef(lat1, lon1, alt1, x1, y1, z1);
        toEcef(lat2, lon2, alt2, x2, y2, z2);

        return Math.sqrt(Math.pow(x1[0] - x2[0], 2) + Math.pow(y1[0] - y2[0], 2) + Math.pow(z1[0] - z2[0], 2));
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (((dp) * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Grid x, y and height come back through one-element arrays from the current project's
     * transform; both altitude and height are narrowed to float.
     */
    public static CoordinateData createPoint(double latitude, double longitude, double altitude) {
        CoordinateData coordinate = new CoordinateData();
        double[] x = new double[1];
        double[] y = new double[1];
        double[] subAltitude = new double[1];

        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(latitude, longitude, altitude, x, y, subAltitude);
        coordinate.setLatitude(latitude);
        coordinate.setLongitude(longitude);
        coordinate.setAltitude((float) altitude);
        coordinate.setX(x[0]);
        coordinate.setY(y[0]);
        coordinate.setHeight((float) (subAltitude[0]));

        return coordinate;
    }

    public static String formatValue3(double value) {
        return String.format(Locale.ENGLISH, "%.3f", value);
    }

    public static String formatCoordinate(double coordinate, int type, int precision) {
        return formatAngle(coordinate, type, precision,false);
    }

    /**
     * Type 0 gives decimal degrees, 1 degree-minute-second marks, 2 colon-separated fields, 3
     * degrees.minutes followed by the seconds digits, any other type eight decimals. Seconds keep
     * precision minus four decimals, and a precision under 4 becomes 8. Example with 30.5 and
     * precision 8: type 1 gives 30°30′00.0000″, type 2 30:30:00.0000, type 3 30.30000000.
     */
    public static String formatAngle(double coordinate, int type, int precision,boolean isLongitude) {
        boolean isUnderZero=false;
        final double DELTA_VALUE = 0.00001;
        double angle=coordinate;
        if(angle<0){
            isUnderZero=true;
            angle=0-angle;
        }
        double degree;
        double minute;
        double second;
        String format;
        String angleText;

        if(precision<4) {
            precision = 8;
        }

        switch (type) {
            case 0:
                angleText = String.format(Locale.ENGLISH, ("%."+precision+"f"), angle);
                break;

            case 1:
            case 2:
            case 3:
                degree = (int) angle;
                minute = (int) ((angle - degree) * 60.0);
                second = (((angle - degree) * 60.0) - minute) * 60.0;

                // Carries into minutes when the seconds would print as 60; with precision 8 the
                // tolerance is 0.5 × 10^-4 = 0.00005, half of the last printed digit. A carried
                // minute of 60 then carries into degrees below.
                if (Math.abs(second - 60.0) <= 0.5 * Math.pow(10, 4 - precision)) {
                    minute += 1;
                    second = 0;
                }

                if (Math.abs(minute - 60) < DELTA_VALUE) {
                    degree += 1;
                    minute = 0;
                }


                precision-=4;

                format = "%." + precision + "f";
                angleText = String.format(Locale.ENGLISH, format, second);
                // Pads single-digit seconds, so 5.1234 prints as 05.1234.
                if(angleText.indexOf('.')==1){
                    angleText="0"+angleText;
                }

                if(3==type) {
                    angleText=angleText.replace(".","");
                    angleText=String.format("%d.%02d%s", (int)degree,(int)minute,angleText);
                }else {
                    String degreeChar="°";
                    String minuteChar="′";
                    String secondChar="″";

                    if(2==type) {
                        degreeChar=":";
                        minuteChar=":";
                        secondChar="";
                    }
                    // Non-negative longitudes get a plus sign and a three-digit degree field, so
                    // 30.5 prints as +030°30′00.0000″.
                    if(!isUnderZero&&isLongitude) {
                        angleText = "+" + String.format("%03d%s%02d%s%s%s", (int) degree, degreeChar,
                                (int) minute, minuteChar, angleText, secondChar);
                    }else {
                        angleText = String.format("%d%s%02d%s%s%s", (int) degree, degreeChar,
                                (int) minute, minuteChar, angleText, secondChar);
                    }
                }
                break;

            default:
                format = "%." + 8 + "f";
                angleText = String.format(Locale.ENGLISH, format, angle);
                break;
        }
        if(isUnderZero){
            angleText="-"+angleText;
        }
        return angleText;
    }

    /**
     * Standard geodetic-to-Earth-centred conversion on an ellipsoid with semi-major axis a and
     * squared eccentricity esq; dn is the prime-vertical radius at the latitude, and the z factor
     * equals 1 − esq. Inputs are in degrees; results go out through element 0 of each array.
     */
    public static void toEcef(double latitude, double longitude, double altitude, double[] x, double[] y, double[] z) {
        double a = 6378137;
        double lat = Math.PI * latitude / 180.0;
        double lon = Math.PI * longitude / 180.0;
        double esq = 0.0066943799901413165;
        double clat = Math.cos(lat);
        double slat = Math.sin(lat);
        double dn = a / Math.sqrt(1.0 - esq * slat * slat);

        x[0] = (dn + altitude) * clat * Math.cos(lon);
        y[0] = (dn + altitude) * clat * Math.sin(lon);
        z[0] = (dn * 0.9933056200098587 + altitude) * slat;
    }
}
