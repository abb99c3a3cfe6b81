/*
 * Static helpers for a survey app that turn angles, lengths and areas into text and back, and that
 * build CoordinateData records. Unit and angle formats come from AppPreferences settings read at
 * call time. Coordinates move between geodetic, ECEF and project grid systems through the current
 * ProjectManager coordinate transform. fromScreenPoint and toSvgMarked build on toSvgRecord, and
 * fromGeodeticCoords builds on toSvgPoint. Those record builders and fromSurveyRecord read
 * LocationTracker times and quality values, and derive error fields through distance3d and
 * geodeticToEcef.
 */
package com.garnovex.basiccommon;

import android.content.Context;
import android.graphics.PointF;

import com.garnovex.location.LocationTracker;
import com.garnovex.location.MapTransform;
import com.garnovex.map.ProjectManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.southcxxlib.dicsvg.SvgDate;
import com.garnovex.southcxxlib.dicsvg.SvgTime;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MeasureUtils {
    /**
     * Public, non-final String.format patterns for three and four decimals, e.g. 1.23456 gives
     * "1.235" and "1.2346".
     */
    public static String formatThreeDecimals="%.3f";
    public static String formatFourDecimals="%.4f";
    /**
     * One static instance is shared by every formatPlain call. The '#'-only pattern gives no
     * grouping, no forced zeros and up to 17 fraction digits.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("###############.#################");

    /**
     * Direction from the first point to the second, in degrees counted from the +X axis towards
     * +Y, normalised into [0, 360).
     */
    public static double azimuth(double fromX,double fromY,
                                 double toX,double toY){

        // atan2 returns a value in (-180°, 180°]. Example: from (0,0) to (-1,-1) gives -135.
        double angle = Math.atan2(toY-fromY,toX-fromX) * 180 /Math.PI;

        // Negative results are shifted up one turn, so -135 becomes 225.
        if(angle < 0 ){
            angle += 360;
        }
        if(angle > 360){
            angle -= 360;
        }
        return angle;
    }

    /**
     * Straight-line (chord) distance in metres between two geodetic positions. Both are converted
     * to Earth-centred XYZ and the Euclidean distance is taken.
     */
    public static double distance3d(final double lat1,final double lon1,final double hei1,
                                    final double lat2,final double lon2,final double hei2){
        // One-element arrays act as out-parameters for geodeticToEcef.
        double[] ecefX1 = new double[1];
        double[] ecefY1 = new double[1];
        double[] ecefZ1 = new double[1];
        double[] ecefX2 = new double[1];
        double[] ecefY2 = new double[1];
        double[] ecefZ2 = new double[1];

        geodeticToEcef(lat1, lon1, hei1,ecefX1,ecefY1,ecefZ1);
        geodeticToEcef(lat2, lon2, hei2,ecefX2,ecefY2,ecefZ2);

        return Math.sqrt(Math.pow((ecefX1[0] - ecefX2[0]), 2) +
                Math.pow((ecefY1[0] - ecefY2[0]), 2) +
                Math.pow((ecefZ1[0] - ecefZ2[0]), 2));
    }


    /**
     * 把String转换成double值,如果失败,则返回0.0
     * @param str
     * @return
     */
    public static double toDoubleOrZero(String str){
        // A null argument throws NullPointerException here, outside the try. Examples: " 1.5 "
        // gives 1.5, and "abc" gives 0.0.
        str = str.trim();
        double result = 0;
        try{
            result = Double.valueOf(str);
        }catch(NumberFormatException e){
            result = 0.0;
        }
        return result;
    }

    /**
     *
     * @param dmsString 输入字符串,格式随类型不同
     * @param type 类型 1 带有度分秒符号的格式,2/3 度.分秒合并的小数格式,其他按小数度解析
     * @return 返回double值,默认解析失败返回0.0
     */
    public static double parseDms(String dmsString,int type) {
        // Stays 0.0 if any step throws, because the catch below swallows the exception and this
        // value is returned.
        double retValue = 0.0;

        boolean negative = false;

        dmsString = dmsString.trim();
        try {
            //这里对小数点后面的未格式化的格式化
            String[] numberArray = dmsString.split("\\.");
            //小数部分为一位或三位时补0
            if (dmsString.contains(".")) {
                // Pads the fraction to an even digit count so that minutes and seconds each get
                // two digits. "12.3" becomes "12.30", and "12.304" becomes "12.3040". Input such
                // as "12." has no element [1], so it throws and returns 0.0.
                if (numberArray[1].length() == 1 || numberArray[1].length() == 3) {
                    dmsString = dmsString + "0";
                }
            }
            String deg = "";
            String min = "";
            String sec = "";

            // An empty or all-blank input returns 0.0 before charAt can fail.
            if (dmsString.length() <= 0) {
                return 0.0;
            }

            // The sign is stripped and reapplied at the end, so the degree, minute and second
            // parts are always parsed as positive.
            if (dmsString.charAt(0) == '-') {
                dmsString = dmsString.substring(1);
                negative = true;
            } else if(dmsString.charAt(0) == '+') {
                dmsString = dmsString.substring(1);
            }
            switch (type) {
                case 1:
                    // Converts symbol form to the packed form: "12°30′45″" becomes "12.3045". Any
                    // decimal point inside the seconds is removed first, so "45.5″" becomes the
                    // digits "455".
                    if (dmsString.contains("°")) {
                        dmsString = dmsString.replace(".", "").replace("°", ".").replace("′", "").replace("″", "");
                    }
                // Case 1 has no break and falls through, so the packed form is parsed by the same
                // code as types 2 and 3.
                case 2:
                case 3: {
                    if (dmsString.contains(".")) {
                        // Example: "12.3045" gives deg "12", min "30" and sec "45".
                        int tempD = dmsString.indexOf('.');
                        deg = dmsString.substring(0, tempD);
                        String subTemp = dmsString.substring(tempD + 1);
                        //这里需要注意分钟的情况,三位小数和四位小数不同
                        min = subTemp.substring(0, 2);
                        sec = subTemp.substring(2);
                        // Digits after the first two seconds digits become the seconds fraction:
                        // "4512" gives "45.12".
                        if (sec.length() > 2) {
                            // 秒超过两位时,两位之后作为秒的小数部分
                            sec = sec.substring(0, 2) + "." + sec.substring(2);
                        }
                        if (min.length() <= 0) {
                            min = "0";
                        }
                        if (sec.length() <= 0) {
                            sec = "0.0";
                        }
                        // Integer.valueOf fails on a fractional degree part, and the catch then
                        // makes the result 0.0.
                        int degD = Integer.valueOf(deg);
                        int minI = Integer.valueOf(min);
                        double secD = Double.valueOf(sec);
                        //把分、秒归到0~60之间
                        while (minI < 0) {
                            minI += 60;
                        }
                        // Minutes and seconds are wrapped into [0, 60) without carrying into the
                        // degrees, so a minute value of 75 counts as 15.
                        while (minI >= 60) {
                            minI -= 60;
                        }
                        while (secD < 0) {
                            secD += 60;
                        }
                        while (secD >= 60) {
                            secD -= 60;
                        }

                        // Example: 12°30'45" gives 12 + 30/60 + 45/3600 = 12.5125.
                        retValue += degD;
                        retValue += minI / 60.0;
                        retValue += secD / 3600.0;
                    } else {
                        // With no decimal point the text is taken as a whole number of degrees.
                        retValue = Double.valueOf(dmsString);
                    }
                }
                break;
                default:
                    // Any other type reads the text as decimal degrees.
                    retValue = Double.valueOf(dmsString);
                    break;
            }

            if (negative) {
                retValue = 0 - retValue;
            }

        } catch (Exception e) {
            // 解析失败返回0.0
        }
        // Failed parses (bad digits, too-short parts) end here with 0.0.
        return retValue;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context,float dp) {
        // density is the display scale factor relative to a 160 dpi baseline.
        final float scale  = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 10 dp at density
        // 2.75 gives 27.5 + 0.5, which yields 28.
        return (int) (dp * scale + 0.5f);
    }

    public static CoordinateData fromScreenPoint(PointF pt) {
        // Out-parameters for the screen-to-map conversion done by MapTransform.
        double[] mapX = new double[1];
        double[] mapY = new double[1];
        MapTransform.getInstance().screenToMapPoint(pt.x,pt.y,mapX,mapY);
        // The map point is treated as a grid triple with Z 0, and the modes set below
        // replace the combine mode 3 and height mode 1 set by toSvgRecord.
        CoordinateData result = toSvgRecord(mapX[0],mapY[0],0);
        result.setCombineMode((short)1);//结合方式
        result.setHeightMode((short)0);//绝对
        return result;
    }
    /**
     * Builds a single-epoch record from a LocationTracker: solved geodetic coordinates, display
     * grid coordinates, local and fix times, DOPs, satellite counts and error estimates.
     */
    public static CoordinateData fromSurveyRecord(LocationTracker surveyRecord) {
        CoordinateData coordinateData = new CoordinateData();

        coordinateData.setLatitude(surveyRecord.getSolvedLat());
        coordinateData.setLongitude(surveyRecord.getSolvedLon());
        coordinateData.setAltitude((float)surveyRecord.getSolvedHeight());
        // X, Y and Z take the tracker's display values, while latitude, longitude and altitude
        // take the solved values.
        coordinateData.setX(surveyRecord.getDisplayLat());
        coordinateData.setY(surveyRecord.getDisplayLon());
        coordinateData.setZ((float)surveyRecord.getDisplayHeight());

        // The epoch milliseconds are split into calendar fields in the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(surveyRecord.getLocalTime()));

        SvgDate dateTemp = new SvgDate();
        dateTemp.setYear(c.get(Calendar.YEAR));
        // Calendar months are 0-based, so 1 is added to store January as 1.
        dateTemp.setMonth((short)(c.get(Calendar.MONTH)+1));
        dateTemp.setDay((short)(c.get(Calendar.DATE)));
        coordinateData.setLocalDate(dateTemp);

        SvgTime timeTemp = new SvgTime();
        timeTemp.setHour(c.get(Calendar.HOUR_OF_DAY));
        timeTemp.setMinute(c.get(Calendar.MINUTE));
        timeTemp.setSecond(c.get(Calendar.SECOND));
        timeTemp.setMillisecond(0);
        coordinateData.setLocalTime(timeTemp);

        // The calendar is moved to the fix time, and the same dateTemp and timeTemp objects are
        // refilled and passed to the fix setters.
        c.setTime(new Date(surveyRecord.getFixTime()));

        dateTemp.setYear(c.get(Calendar.YEAR));
        dateTemp.setMonth((short)(c.get(Calendar.MONTH)+1));
        dateTemp.setDay((short)(c.get(Calendar.DATE)));
        coordinateData.setFixDate(dateTemp);

        timeTemp.setHour(c.get(Calendar.HOUR_OF_DAY));
        timeTemp.setMinute(c.get(Calendar.MINUTE));
        timeTemp.setSecond(c.get(Calendar.SECOND));
        timeTemp.setMillisecond(0);
        coordinateData.setFixTime(timeTemp);

        coordinateData.setFixStatus((short)surveyRecord.getFixStatus());

        coordinateData.setAccuracy(surveyRecord.getAccuracy());

        coordinateData.setPdop(surveyRecord.getPdop());

        coordinateData.setHdop(surveyRecord.getHdop());

        coordinateData.setVdop(surveyRecord.getVdop());
        coordinateData.setTdop(surveyRecord.getTdop());
        coordinateData.setUndulation((float)surveyRecord.computeUndulation());
        coordinateData.setVisibleSatellites((short) (surveyRecord.getVisibleSatellites()));
        // The tracked count is filled from getVisibleSatellites, as is the visible count.
        coordinateData.setTrackedSatellites((short) (surveyRecord.getVisibleSatellites()));
        coordinateData.setUsedSatellites((short) (surveyRecord.getUsedSatellites()));
        coordinateData.setDiffAge((short)surveyRecord.getDiffAge());

        // Error fields are set only when both north and east standard deviations are nonzero. In
        // that case they are the distance3d between the solved position and the (north, east, up)
        // standard deviations.
        if (surveyRecord.getNorthStd() != 0 && surveyRecord.getEastStd() != 0) {
            coordinateData.setHorizontalError((float)MeasureUtils.distance3d(surveyRecord.getSolvedLat(),surveyRecord.getSolvedLon(),0,
                            surveyRecord.getNorthStd(),surveyRecord.getEastStd(),0));
            coordinateData.setSpatialError((float)MeasureUtils.distance3d(surveyRecord.getSolvedLat(),surveyRecord.getSolvedLon(),surveyRecord.getSolvedHeight(),
                            surveyRecord.getNorthStd(),surveyRecord.getEastStd(),surveyRecord.getUpStd()));
        }

        // Collect type 0 with an epoch count of 1 marks a single-epoch record.
        coordinateData.setCollectType((short)0);
        coordinateData.setEpochCount((short)(1));
        coordinateData.setCombineMode((short)0);
        coordinateData.setHeightMode((short)0);
        return coordinateData;
    }

    /**
     * Averages the positions and quality values of a list of records into a new record. It returns
     * null when the list is null or empty.
     */
    public static CoordinateData averagePoint(ArrayList<CoordinateData> pointList) {
        CoordinateData coordinateData = null;
        // This guard is what keeps the divisions by size below from ever dividing by zero.
        if (pointList != null && pointList.size() > 0) {
            double lat = 0.0;
            double lon = 0.0;
            double  hgt = 0.0;
            double dislat = 0.0;
            double dislon = 0.0;
            double  dishgt = 0.0;
            float accuracySum = 0.0f;
            float pdopSum = 0.0f;
            float  hdopSum = 0.0f;
            float  vdopSum = 0.0f;
            float  tdopSum = 0.0f;
            float  horizontalErrorSum = 0.0f;
            float  spatialErrorSum = 0.0f;

            for (int index = 0 ; index < pointList.size() ; index ++) {
                CoordinateData coordinateDataTemp = pointList.get(index);
                lat += coordinateDataTemp.getLatitude();
                lon += coordinateDataTemp.getLongitude();
                hgt += coordinateDataTemp.getAltitude();

                dislat  += coordinateDataTemp.getX();
                dislon  += coordinateDataTemp.getY();
                dishgt  += coordinateDataTemp.getZ();

                accuracySum += coordinateDataTemp.getAccuracy();
                pdopSum += coordinateDataTemp.getPdop();
                hdopSum += coordinateDataTemp.getHdop();
                vdopSum += coordinateDataTemp.getVdop();
                tdopSum += coordinateDataTemp.getTdop();
                horizontalErrorSum += coordinateDataTemp.getHorizontalError();
                spatialErrorSum += coordinateDataTemp.getSpatialError();
            }

            coordinateData = new CoordinateData();

            // Fix status, times, diff age, satellite counts and undulation are copied from the
            // first element, not averaged.
            coordinateData.setFixStatus(pointList.get(0).getFixStatus());
            coordinateData.setLocalDate(pointList.get(0).getLocalDate());
            coordinateData.setLocalTime(pointList.get(0).getLocalTime());
            coordinateData.setFixDate(pointList.get(0).getFixDate());
            coordinateData.setFixTime(pointList.get(0).getFixTime());
            coordinateData.setDiffAge(pointList.get(0).getDiffAge());
            coordinateData.setTrackedSatellites(pointList.get(0).getTrackedSatellites());
            coordinateData.setVisibleSatellites(pointList.get(0).getVisibleSatellites());
            coordinateData.setUsedSatellites(pointList.get(0).getUsedSatellites());
            coordinateData.setUndulation(pointList.get(0).getUndulation());

            // Arithmetic mean of each sum. Example: latitudes 30.0 and 30.2 give 30.1.
            coordinateData.setLatitude(lat / pointList.size());
            coordinateData.setLongitude(lon / pointList.size());
            // The sum is cast to float before the division, so the mean height is computed in
            // float precision.
            coordinateData.setAltitude((float)hgt / pointList.size());

            coordinateData.setX(dislat / pointList.size());
            coordinateData.setY(dislon / pointList.size());
            coordinateData.setZ((float)dishgt / pointList.size());

            coordinateData.setAccuracy(accuracySum / pointList.size());
            coordinateData.setPdop(pdopSum / pointList.size());
            coordinateData.setHdop(hdopSum / pointList.size());
            coordinateData.setVdop(vdopSum / pointList.size());
            coordinateData.setTdop(tdopSum / pointList.size());

            coordinateData.setHorizontalError(horizontalErrorSum / pointList.size());
            coordinateData.setSpatialError(spatialErrorSum / pointList.size());

            coordinateData.setCollectType((short)2);
            // Collect type 2 marks an averaged record. A list longer than 32767 wraps when cast to
            // short.
            coordinateData.setEpochCount((short)(pointList.size()));

            coordinateData.setCombineMode((short)0);
            coordinateData.setHeightMode((short)0);
            return coordinateData;
        }
        return coordinateData;
    }

    /**
     * Maps the length-unit code in AppPreferences to a display label: 0–4 are metric, 10–14
     * imperial and nautical, and 20–23 Chinese units.
     */
    public static String distanceUnitName(){
        String ret = "";
        int unitTemp = AppPreferences.getInstance(null).getUnitLength();
        switch (unitTemp){
            case  0:         //千米
                ret = "km";
                break;
            case  1:          //米
                ret = "m";
                break;
            case  2:     // 分米
                ret = "dm";
                break;
            case  3:    //厘米
                ret = "cm";
                break;
            case  4:     // 毫米
                ret = "mm";
                break;
            case  10:      // 英寸
                ret = "in";
                break;
            case  11:      // 英尺
                ret = "ft";
                break;
            case  12:      //码
                ret = "yd";
                break;
            case  13:      //英里
                ret = "mi";
                break;
            case  14:  //海里
                ret = "nmi";
                break;
            case  20:    //里
                ret = "\u91CC";
                break;
            case  21:     //丈
                ret = "\u4E08";
                break;
            case  22:       //尺
                ret = "\u5C3A";
                break;
            case  23:       //寸
                ret = "\u5BF8";
                break;
        }
        // Codes not listed, such as 5, return an empty string.
        return ret;
    }

    /**
     * Always three decimals. Locale.ENGLISH keeps '.' as the separator whatever the device locale,
     * e.g. 1.23456 gives "1.235".
     */
    public static String formatDefault(double v){
       return String.format(Locale.ENGLISH, "%.3f", v);
    }

    public static String formatWithDecimals(double v,int decimal){
        // Zero or negative decimal counts return "" rather than a rounded integer.
        if(decimal <= 0)
            return "";
        String retValue = "";
        try{
            // Builds the pattern at run time, e.g. decimal 2 gives "%.2f", so 2.5 formats as
            // "2.50".
            String format = "%."+ decimal +"f";
            retValue = String.format(Locale.ENGLISH, format, v);
        } catch (Exception ignored){
        }
        return retValue;
    }

    /**
     * Same as formatCoordinate without a leading '+' for positive values.
     */
    public static String formatWithPrecision(double v,int formatDeg,int precision){
        return formatCoordinate(v,formatDeg,precision,false);
    }

    /**
     * Formats an angle in degrees. Unit 0 gives decimal degrees, units 1–3 give packed
     * degree-minute-second digits, and other units give 8 decimals. Precision counts the minute
     * and second digits after the degree part, so precision 8 gives 2 minute digits, 2 second
     * digits and 4 second decimals.
     */
    public static String formatCoordinate(double v,int unit,int precision,boolean showDirection) {
        // Exactly zero returns "0.0" for every unit, with no sign.
        if (v == 0.0)
            return String.format(Locale.ENGLISH, "%.1f", v);

        boolean negative = false;
        if (v < 0) {
            v = 0 - v;
            negative = true;

        }
        // Precisions below 4 would leave no room for whole minutes and seconds, so they fall back
        // to 8.
        if(precision < 4){
            precision = 8;
        }

        String result = "";
        // 小数度格式(0)不加正号
        boolean showPlus = false;
        // The magnitude is formatted here and the sign is added after the switch.
        switch (unit){
            case 0 ://度
                String format = "%." + precision + "f";
                result = String.format(Locale.ENGLISH, format, v);
                break;
            case 1:  //度分秒
            case 2:  //度 分 秒
            case 3: {//度分小数
                // Example: 12.5125 gives deg 12, totalMin ≈ 30.75, min 30 and second ≈ 45.0. Float
                // error can give 29 minutes and 59.9999 seconds, which the carry below handles.
                int deg = (int) v;
                double totalMin = (v-deg) * 60;
                int min = (int) totalMin;
                double second = (totalMin - min) * 60;
                // Seconds that round to 60 at the printed precision carry into the minute, and a
                // minute of 60 carries into the degree, so 59.99999" never prints as 60.
                if(Math.abs(second - 60.0) <= 0.5 * Math.pow(10, 4 - precision)){
                    // The tolerance is half a unit of the last printed seconds digit. With
                    // precision 8 it is 0.00005, so 59.99996 seconds carries.
                    min++;
                    second = 0.0;
                }
                if(Math.abs(min - 60) < 0.00001){
                    min = 0;
                    deg++;
                }
                // Seconds get precision minus 4 decimals, so precision 8 prints "45.0000".
                format = "%." + (precision - 4)+ "f";
                String secondStr = String.format(Locale.ENGLISH, format, second);
                int dotIndex = secondStr.indexOf('.');
                // A single-digit whole-seconds part is zero-padded: "5.5000" becomes "05.5000".
                if(dotIndex == 1){
                    secondStr = "0" + secondStr;
                }
                // Unit 3 prints degrees, a dot, then minute and second digits without a separator,
                // e.g. "12.30450000". Unlike the other branches it formats with the default
                // locale.
                if(3 == unit){
                    String smin = secondStr.replace(".", "");
                    result = String.format("%d.%02d%s", deg,min,smin);
                    showPlus = showDirection;
                    break;
                }

                // Unit 1 gives "12.30450000", and unit 2 uses colons to give "12:30:450000".
                String subSign = ".";
                String endSign = "";
                if(2 == unit){
                    subSign = ":";
                    endSign = ":";
                }

                String smin = secondStr.replace(".", "");
                // With showDirection the degrees are padded to three digits, e.g. "012.30450000".
                if(showDirection){
                    result = String.format(Locale.ENGLISH,"%03d%s%02d%s%s%s", deg,subSign,min,endSign,smin,"");
                }else {
                    result = String.format(Locale.ENGLISH,"%d%s%02d%s%s%s", deg,subSign,min,endSign,smin,"");
                }
                showPlus = showDirection;
            }
            break;
            default:
                // Unknown units fall back to eight-decimal degrees.
                result = String.format(Locale.ENGLISH, "%.8f", v);
                showPlus = showDirection;
                break;
        }
        // Negative input always gets "-". "+" is added only when showDirection is true and the
        // unit is not 0.
        if (negative) {
            return "-" + result;
        } else if(showPlus){
            return "+" + result;
        }
        return  result;
    }

    public static String formatByUnit(double v,int precision,boolean showDirection) {
        // Uses the angle format chosen in AppPreferences.
        int unit = AppPreferences.getInstance(null).getUnitAngle();
        return formatCoordinate(v,unit,precision,showDirection);
    }

    /**
     * Converts latitude and longitude in degrees plus ellipsoidal height in metres to
     * Earth-centred X, Y and Z in metres. Results are written to element 0 of each array.
     */
    public static void geodeticToEcef(double latDeg,double lonDeg,double hgt0,
                                      double[] x0,double[] y0,double[] z0){
        // WGS84 semi-major axis in metres and first eccentricity squared.
        double a = 6378137.0;
        double e2 = 0.0066943799901413165;

        double lat = (latDeg  * Math.PI / 180.0);
        double lon = (lonDeg  * Math.PI / 180.0);

        double sinLat = Math.sin(lat);
        double cosLat = Math.cos(lat);

        // Prime-vertical radius of curvature at this latitude. Example: at latitude 0, longitude 0
        // and height 0, x0 is 6378137 and y0 and z0 are 0.
        double v = a / Math.sqrt(1 - e2 * sinLat * sinLat);
        x0[0] = (v  + hgt0 ) * cosLat * Math.cos(lon);
        y0[0] = (v  + hgt0 ) * cosLat * Math.sin(lon);
        // 0.9933056200098587 = 1 - e2
        z0[0] = (v * 0.9933056200098587 + hgt0 ) * sinLat;
    }


    /**
     * Returns true when the language mode preference is 1. Otherwise it returns true only if the
     * context locale's language code ends in "zh". A null context gives false.
     */
    public static boolean isChineseLocale(Context context) {
        if(AppPreferences.getInstance(null).getLanguageMode() == 1){
            return true;
        }
        if(context!=null) {
            // The preference check above runs first, so a null context still returns true in mode
            // 1.
            return (context.getResources().getConfiguration().locale.getLanguage().endsWith("zh"))? true : false;
        }
        else{
            return false;
        }
    }
    /**
     * From a distance and two tilt angles in degrees, returns [0] the resulting horizontal length
     * and [1] an elevation angle in degrees.
     */
    public static double[] toPolar(double distance,double southNorthAngle,double eastWestAngle){

        double[] retValue = new double[2];

        // The absolute value makes each component non-negative whatever the sign of its angle.
        double southNorthDistance = distance * Math.sin(Math.abs(southNorthAngle  * Math.PI / 180.0));
        double eastWestDistance =  distance * Math.sin(Math.abs(eastWestAngle  * Math.PI / 180.0));

        // Example: distance 10, angles 30 and 0 give components 5 and 0, so [0] is 5.
        retValue[0] = Math.sqrt(southNorthDistance * southNorthDistance + eastWestDistance*eastWestDistance);

        // Combined sine magnitude. It is never negative, but it can exceed 1, e.g. both angles at
        // 90 give √2.
        double sinAngle = Math.sqrt(Math.sin(southNorthAngle  * Math.PI / 180.0) * Math.sin(southNorthAngle  * Math.PI / 180.0)
                + Math.sin(eastWestAngle  * Math.PI / 180.0) * Math.sin(eastWestAngle  * Math.PI / 180.0));

        double verticalAngle = 0.0;
        // Out-of-range values give acos(1) = 0, so the returned angle becomes 90.
        if(sinAngle>1 || sinAngle<-1){
            verticalAngle = Math.acos(1);
        }else {
            verticalAngle = Math.acos(sinAngle)  / Math.PI * 180.0;
        }

        // 90 − acos(s) equals asin(s) in degrees. For angles 30 and 0, s is 0.5, acos gives 60 and
        // the result is 30.
        retValue[1] = 90 - verticalAngle;

        return retValue;
    }

    /**
     * Plane Euclidean distance, e.g. (0,0) to (3,4) gives 5.
     */
    public static double distance2d(final double e1,final double n1,
                                    final double e2,final double n2){
        return Math.sqrt(Math.pow(e1 - e2, 2) +
                Math.pow(n1 - n2, 2));
    }
    //将以米为单位的长度值换算成 unit 单位的值
    public static double toMetersByUnit(double length,int unit){

        // Default factor 1000, kept by the millimetre case, so 1 m gives 1000 mm. Kilometres
        // divide by it instead.
        double coef = 1000.0;
        switch (unit){
            // Each case converts a length in metres into the given unit. Example: 1500 m with unit
            // 0 gives 1.5.
            case  0:         //千米
                return length / coef;
            case  2:     // 分米
                coef = 10;
                break;
            case  3:    //厘米
                coef = 100;
                break;
            // No reassignment, so millimetres multiply by the 1000 set above.
            case  4:     // 毫米
                break;
            case  10:      // 英寸
                return length / 0.0254;
            case  11:      // 英尺
                return length / 0.3048;
            case  12:      //码
                return length / 0.9144;
            case  13:      //英里
                // Metres to yards, then 1760 yards per mile: 1609.344 m gives 1.
                length /= 0.9144;
                return length / 1760;
            case  14:  //海里
                return length / 1854.55;
            case  20:    //里
                return length / 500;
            case  21:     //丈
                coef = 0.3;
                break;
            case  22:       //尺
                coef = 3.0;
                break;
            case  23:       //寸
                coef = 30;
                break;
            // Metres (code 1) and any unknown code return the length unchanged.
            default:       //米及其他
                return length;
        }

        // Reached only by the multiplying cases: dm ×10, cm ×100, mm ×1000, and the three Chinese
        // units with their factors.
        return length * coef;
    }

    /**
     * Builds a record from geodetic input. The grid is computed first, then toSvgPoint fills time
     * and quality values from LocationTracker, and finally the exact inputs overwrite the geodetic
     * values that toSvgPoint derived back from the grid.
     */
    public static CoordinateData fromGeodeticCoords(double lat,double lon,double hgt){
        double[] outputX = new double[1];
        double[] outputY = new double[1];
        double[] outputZ = new double[1];
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(lat,lon,hgt,outputX,outputY,outputZ);
        // toSvgPoint sets height mode 1, which is replaced by 0 below.
        CoordinateData result = toSvgPoint(outputX[0],outputY[0],outputZ[0]);
        result.setLatitude(lat);
        result.setLongitude(lon);
        result.setAltitude((float)hgt);
        result.setHeightMode((short)0);//绝对
        return result;
    }

    /**
     * Maps the area-unit code in AppPreferences to a label. Unlisted codes give "".
     */
    public static String areaUnitName(){
        String ret = "";
        int unitTemp = AppPreferences.getInstance(null).getUnitArea();
        switch (unitTemp){
            case  0:         // 平方千米
                ret = "km2";
                break;
            case  1:          //公顷
                ret = "ha";
                break;
            case  2:     // 平方米
                ret = "m2";
                break;
            case  10:      // 平方英尺
                ret = "sq.ft";
                break;
            case  11:      // 英亩
                ret = "arce";
                break;
            case  12:      //平方英里
                ret = "sq.mi";
                break;
            case  13:      //平方海里
                ret = "sq.nmi";
                break;
            case  20:  //亩
                ret = "\u4EA9";
                break;
        }
        return ret;
    }

    /**
     * Plain decimal text without exponent or grouping, e.g. 2.0 gives "2" and 1.50 gives "1.5".
     */
    public static String formatPlain(double v){
        String result = (decimalFormat.format(v));
        // DecimalFormat uses the default locale, which may print ',' as the decimal separator. It
        // is swapped for '.'.
        if(result.contains(",")){
            result = result.replace(",",".");
        }
        return result;
    }

    /**
     * Removes trailing fraction zeros and then a dangling point: "12.500" gives "12.5" and
     * "12.000" gives "12". A null argument throws.
     */
    public static String trimTrailingZeros(String str) {
        if (str.isEmpty())
            return "";
        // Only strings with a '.' after the first character are trimmed, so "1200" and ".50" stay
        // unchanged.
        if (str.indexOf(".") > 0) {
            // The reluctant quantifier still removes every trailing zero, because it is anchored
            // at the end.
            str = str.replaceAll("0+?$", "");
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }

    /**
     * Advances a point name by step. Trailing digits are added to with their width kept, and a
     * trailing letter is moved on, carrying into earlier letters past 'z' or 'Z' like a column
     * label. Any other final character gets "0" appended.
     */
    public static String incrementName(String v, int step) {
        // A non-positive step or an empty name is returned unchanged.
        if(step <= 0 ||v.length()==0 )
            return v;

        char lastchar = v.charAt(v.length()-1);
        StringBuffer tempStringBuffer;
        // No wrap needed: "a" with step 1 gives "b".
        if(lastchar>='a' && lastchar<='z'-step || lastchar>='A' && lastchar<='Z'-step){
            tempStringBuffer = new StringBuffer(v);
            tempStringBuffer.setCharAt(v.length()-1,(char) (lastchar+step));
        }else if(lastchar>'z'-step && lastchar<='z' || lastchar>'Z'-step && lastchar<='Z'){
            tempStringBuffer = new StringBuffer(v);
            int offOffset =0;
            for(offOffset=v.length()-2;offOffset>=0;offOffset--){
                char ch = v.charAt(offOffset);
                // The first earlier letter below 'z' or 'Z' takes the carry, and the loop stops.
                if(ch>='a' && ch<='y' || ch>='A'&& ch<='Y'){
                    tempStringBuffer.setCharAt(offOffset,(char)(ch+1));
                    break;
                }
                else if(ch=='z' || ch=='Z'){
                    // An earlier 'z' or 'Z' rolls back to 'a' or 'A' and the carry continues
                    // leftwards.
                    tempStringBuffer.setCharAt(offOffset,(char)(ch-25));
                }else{
                    // A non-letter stops the carry, and a new letter of the last character's case
                    // is inserted after it: "X1Z" gives "X1AA".
                    if(lastchar>'z'-step && lastchar<='z'){
                        tempStringBuffer.insert(offOffset+1,'a');
                    }
                    else{
                        tempStringBuffer.insert(offOffset+1,'A');
                    }
                    break;
                }
            }
            // Every earlier character was a carried 'z' or 'Z' (or there were none), so a new
            // leading letter is added.
            if(offOffset<0){
                if(lastchar>'z'-step && lastchar<='z'){
                    tempStringBuffer.insert(0,'a');
                }else{
                    tempStringBuffer.insert(0,'A');
                }
            }
            // Wraps the last letter past the end of the alphabet: 'z' + step − 'z' + 'a' − 1, so
            // 'y' with step 2 gives 'a'. 'a' − 'z' offsets the same for upper case, so 'Z' with
            // step 1 gives 'A'.
            lastchar+=step;
            lastchar-='z';
            lastchar+='a';
            lastchar--;
            tempStringBuffer.setCharAt(tempStringBuffer.length()-1,lastchar);
        }
        else if(lastchar>='0'&&lastchar<='9') {
            // res collects the trailing digits, at most six, because the loop stops once six are
            // taken.
            StringBuffer res = new StringBuffer();
            int offset;
            // Example: in "A1234567" only "234567" is taken, which gives "A1234568".
            for(offset=v.length()-1; offset>=0 &&  (v.length()-offset)<7; offset--){
                char ch = v.charAt(offset);
                if(ch>='0' && ch<='9')
                    res.insert(0,ch);
                else
                    break;
            }
            String sv = res.toString();
            // Example: "P009" gives 9 + 1 = 10.
            sv=String.valueOf(Integer.valueOf(sv) + step);
            StringBuffer sbAddOne=new StringBuffer(sv);

            // Zero-pads back to the original digit count, so 10 becomes "010" and the name "P010".
            // A longer result is kept, so "999" gives "1000".
            for(int i=sv.length();i<res.length();i++) {
                sbAddOne.insert(0,'0');
            }
            // The prefix before the collected digits is kept unchanged.
            String ret = v.substring(0, v.length()-res.length());
            tempStringBuffer = new StringBuffer(ret );
            tempStringBuffer.append((sbAddOne));
        }
        else{
            int offet = v.length()-1;
            for(offet = v.length()-1;offet>=0;offet--){
                char ch = v.charAt(offet);
                if(ch>='0'&& ch<='9' || ch>='a'&& ch<='z'|| ch>='A'&& ch<='Z'){
                    break;
                }
            }
            if (offet < 0) {
                tempStringBuffer = new StringBuffer(v);
            }else{
                tempStringBuffer = new StringBuffer(v);
            }
            // The name ends in neither a letter nor a digit, so "0" is appended: "P-" gives "P-0".
            tempStringBuffer.append("0");
        }
        v = tempStringBuffer.toString();
        return v;
    }

    /**
     * Applies toMetersByUnit with the length unit chosen in AppPreferences.
     */
    public static double toMetersFromSetting(double length){
        int unit = AppPreferences.getInstance(null).getUnitLength();
        return MeasureUtils.toMetersByUnit(length,unit);
    }

    // 从平方米换算到“unit”为单位的面积值
    public static double fromMeters(double v, int unit) {
        // 1E6 square metres per square kilometre. The acre and square-mile cases also use it after
        // scaling by their per-square-kilometre factors.
        double coef = 1E6;
        switch (unit) {
            default:
                break;
            case 0:// km2
                v /= coef;
                break;
            case 1:// ha
                v /= 10000.0;
                break;
            case 10:// ft2
                v /= 0.3048;
                v /= 0.3048;
                break;
            case 11:// acre
                // Example: 1 km² = 1E6 m² gives 247.10538 acres.
                v *= 247.10538;
                v /= coef;
                break;
            case 12:// sq.mi
                v *= 0.3861;
                v /= coef;
                break;
            case 13:// sq.nmi
                v /= 1854.55;
                v /= 1854.55;
                break;
            case 20:// 亩
                v *= 0.0015;
                break;
        }
        return v;
    }

    /**
     * Parses with the angle format from AppPreferences as the parseDms type.
     */
    public static double parseByUnit(String s) {
        int unit = AppPreferences.getInstance(null).getUnitAngle();
        return parseDms(s, unit);
    }

    /**
     * Builds a record from grid coordinates. Geodetic values are derived through the project's
     * coordinate transform, and times, DOPs, satellite counts and error estimates are taken from
     * the LocationTracker singleton. Collect type 1, combine mode 3 and height mode 1 are set.
     */
    public static CoordinateData toSvgPoint(double gridX,double gridY,double gridZ){
        CoordinateData coordinateData = new CoordinateData();
        coordinateData.setX(gridX);
        coordinateData.setY(gridY);
        coordinateData.setZ((float) gridZ);

        double tempGeodeticLat[] =new double[1];
        double tempGeodeticLon [] =new double[1];
        double tempGeodeticHgt  [] =new double[1];

        // Out-parameters receive latitude, longitude and height for this grid point.
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(gridX, gridY, gridZ, tempGeodeticLat, tempGeodeticLon, tempGeodeticHgt);

        coordinateData.setLatitude(tempGeodeticLat[0]);
        coordinateData.setLongitude(tempGeodeticLon[0]);
        coordinateData.setAltitude((float)tempGeodeticHgt[0]);

        Calendar c = Calendar.getInstance();
        // The tracker's local time is used as it is. Unlike toSvgRecord, there is no fallback to
        // the current time when it is 0.
        c.setTime(new Date(LocationTracker.getInstance().getLocalTime()));

        SvgDate dateTemp = new SvgDate();
        dateTemp.setYear(c.get(Calendar.YEAR));
        dateTemp.setMonth((short)(c.get(Calendar.MONTH)+1));
        dateTemp.setDay((short)(c.get(Calendar.DATE)));
        coordinateData.setLocalDate(dateTemp);

        SvgTime timeTemp = new SvgTime();
        timeTemp.setHour(c.get(Calendar.HOUR_OF_DAY));
        timeTemp.setMinute(c.get(Calendar.MINUTE));
        timeTemp.setSecond(c.get(Calendar.SECOND));
        timeTemp.setMillisecond(0);
        coordinateData.setLocalTime(timeTemp);

        // The fix date and time reuse the same dateTemp and timeTemp objects, refilled from the
        // fix timestamp.
        c.setTime(new Date(LocationTracker.getInstance().getFixTime()));

        dateTemp.setYear(c.get(Calendar.YEAR));
        dateTemp.setMonth((short)(c.get(Calendar.MONTH)+1));
        dateTemp.setDay((short)(c.get(Calendar.DATE)));
        timeTemp.setMillisecond(0);
        coordinateData.setFixDate(dateTemp);

        timeTemp.setHour(c.get(Calendar.HOUR_OF_DAY));
        timeTemp.setMinute(c.get(Calendar.MINUTE));
        timeTemp.setSecond(c.get(Calendar.SECOND));
        timeTemp.setMillisecond(0);
        coordinateData.setFixTime(timeTemp);

        // Quality fields reflect the tracker's current state at call time, not any state tied to
        // the given grid point.
        coordinateData.setFixStatus((short)LocationTracker.getInstance().getFixStatus());
        coordinateData.setAccuracy(LocationTracker.getInstance().getAccuracy());
        coordinateData.setPdop(LocationTracker.getInstance().getPdop());
        coordinateData.setHdop(LocationTracker.getInstance().getHdop());
        coordinateData.setVdop(LocationTracker.getInstance().getVdop());
        coordinateData.setTdop(LocationTracker.getInstance().getTdop());
        coordinateData.setVisibleSatellites((short) (LocationTracker.getInstance().getVisibleSatellites()));
        coordinateData.setTrackedSatellites((short) (LocationTracker.getInstance().getVisibleSatellites()));
        coordinateData.setUsedSatellites((short) (LocationTracker.getInstance().getUsedSatellites()));

        coordinateData.setDiffAge((short)LocationTracker.getInstance().getDiffAge());


        coordinateData.setDiffAge((short)LocationTracker.getInstance().getDiffAge());

        // Same error rule as fromSurveyRecord: the fields are set only when north and east
        // standard deviations are both nonzero.
        if (LocationTracker.getInstance().getNorthStd() != 0 && LocationTracker.getInstance().getEastStd() != 0) {

            coordinateData.setHorizontalError((float)MeasureUtils.distance3d(LocationTracker.getInstance().getSolvedLat(),LocationTracker.getInstance().getSolvedLon(),0,
                    LocationTracker.getInstance().getNorthStd(),LocationTracker.getInstance().getEastStd(),0));
            coordinateData.setSpatialError((float)MeasureUtils.distance3d(LocationTracker.getInstance().getSolvedLat(),LocationTracker.getInstance().getSolvedLon(),LocationTracker.getInstance().getSolvedHeight(),LocationTracker.getInstance().getNorthStd(),
                    LocationTracker.getInstance().getEastStd(),LocationTracker.getInstance().getUpStd()));
        }

        coordinateData.setCollectType((short)1);
        coordinateData.setCombineMode((short)3);
        coordinateData.setHeightMode((short)1);
        return coordinateData;
    }
    //平方米到用户选择面积单位返回值
    public static double areaFromMeters(double length) {
        // Applies fromMeters with the area unit chosen in AppPreferences.
        int unit= AppPreferences.getInstance(null).getUnitArea();
        return MeasureUtils.fromMeters(length,unit);
    }

    /**
     * Builds a record for a known geodetic position. The grid comes from geodeticToGrid, and
     * toSvgRecord supplies times and modes.
     */
    public static CoordinateData toSvgMarked(double geodeticLat,double geodeticLon,double geodeticHgt){
        double gridX[] =new double[1];
        double gridY[] =new double[1];
        double gridZ[] =new double[1];

        // The given geodetic values overwrite the ones gridToGeodetic derived in toSvgRecord, so the
        // record holds exactly what the caller passed.
        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(geodeticLat, geodeticLon, geodeticHgt,gridX, gridY, gridZ);
        CoordinateData result=toSvgRecord(gridX[0],gridY[0],gridZ[0]);

        result.setLatitude(geodeticLat);
        result.setLongitude(geodeticLon);
        result.setAltitude((float)geodeticHgt);

        // Error fields are forced to zero, replacing any values toSvgRecord derived from the
        // tracker's standard deviations.
        result.setHorizontalError(0.0f);
        result.setSpatialError(0.0f);

        // Diff age is overwritten with the fixed value 99.
        result.setDiffAge((short)99);

        // Replaces the height mode 1 that toSvgRecord set.
        result.setHeightMode((short)0);
        return result;
    }

    /**
     * Like toSvgPoint, builds a record from grid coordinates. Unlike it, accuracy and DOPs are
     * zero, fix status and satellite counts are not set, and zero tracker times are handled.
     */
    public static CoordinateData toSvgRecord(double gridX,double gridY,double gridZ) {
        CoordinateData coordinateData = new CoordinateData();
        coordinateData.setX(gridX);
        coordinateData.setY(gridY);
        coordinateData.setZ((float) gridZ);

        double tempGeodeticLat[] =new double[1];
        double tempGeodeticLon [] =new double[1];
        double tempGeodeticHgt  [] =new double[1];
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(gridX, gridY, gridZ, tempGeodeticLat, tempGeodeticLon, tempGeodeticHgt);

        coordinateData.setLatitude(tempGeodeticLat[0]);
        coordinateData.setLongitude(tempGeodeticLon[0]);
        coordinateData.setAltitude((float)tempGeodeticHgt[0]);

        Calendar c = Calendar.getInstance();
        // A tracker local time of 0 is replaced by the current system time.
        c.setTime(LocationTracker.getInstance().getLocalTime() == 0 ? new Date(System.currentTimeMillis()) : new Date(LocationTracker.getInstance().getLocalTime()));

        SvgDate dateTemp = new SvgDate();
        dateTemp.setYear(c.get(Calendar.YEAR));
        dateTemp.setMonth((short)(c.get(Calendar.MONTH)+1));
        dateTemp.setDay((short)(c.get(Calendar.DATE)));
        coordinateData.setLocalDate(dateTemp);

        SvgTime timeTemp = new SvgTime();
        timeTemp.setHour(c.get(Calendar.HOUR_OF_DAY));
        timeTemp.setMinute(c.get(Calendar.MINUTE));
        timeTemp.setSecond(c.get(Calendar.SECOND));
        timeTemp.setMillisecond(0);
        coordinateData.setLocalTime(timeTemp);

        // With a fix time of 0 the calendar keeps the local time (or now), so the fix fields copy
        // the local ones.
        if (LocationTracker.getInstance().getFixTime() != 0) {
            c.setTime(new Date(LocationTracker.getInstance().getFixTime()));
        }

        dateTemp.setYear(c.get(Calendar.YEAR));
        dateTemp.setMonth((short)(c.get(Calendar.MONTH)+1));
        dateTemp.setDay((short)(c.get(Calendar.DATE)));
        timeTemp.setMillisecond(0);
        coordinateData.setFixDate(dateTemp);

        timeTemp.setHour(c.get(Calendar.HOUR_OF_DAY));
        timeTemp.setMinute(c.get(Calendar.MINUTE));
        timeTemp.setSecond(c.get(Calendar.SECOND));
        timeTemp.setMillisecond(0);
        coordinateData.setFixTime(timeTemp);

        // Accuracy and DOPs are zeroed, not taken from the tracker.
        coordinateData.setAccuracy(0.0f);
        coordinateData.setPdop(0.0f);
        coordinateData.setHdop(0.0f);

        coordinateData.setVdop(0.0f);
        coordinateData.setTdop(0.0f);
        coordinateData.setDiffAge((short)LocationTracker.getInstance().getDiffAge());


        // The error fields still come from the tracker's standard deviations when both north and
        // east are nonzero.
        if (LocationTracker.getInstance().getNorthStd() != 0 && LocationTracker.getInstance().getEastStd() != 0) {

            coordinateData.setHorizontalError((float)MeasureUtils.distance3d(LocationTracker.getInstance().getSolvedLat(),LocationTracker.getInstance().getSolvedLon(),0,
                    LocationTracker.getInstance().getNorthStd(),LocationTracker.getInstance().getEastStd(),0));
            coordinateData.setSpatialError((float)MeasureUtils.distance3d(LocationTracker.getInstance().getSolvedLat(),LocationTracker.getInstance().getSolvedLon(),LocationTracker.getInstance().getSolvedHeight(),
                    LocationTracker.getInstance().getNorthStd(),LocationTracker.getInstance().getEastStd(),LocationTracker.getInstance().getUpStd()));
        }

        // Same collect type, combine mode and height mode as toSvgPoint. Callers such as
        // fromScreenPoint and toSvgMarked override some of them.
        coordinateData.setCollectType((short)1);
        coordinateData.setCombineMode((short)3);
        coordinateData.setHeightMode((short)1);

        return coordinateData;
    }

    /**
     * Returns {latitude, longitude, height} for a grid point. north and east are passed as the
     * transform's first and second grid inputs.
     */
    public static double[] gridToGeodeticArray(double north, double east, double height) {
        double[] outputLat = new double[1];
        double[] outputLon = new double[1];
        double[] outputHgt = new double[1];
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(north, east, height, outputLat, outputLon, outputHgt);
        return new double[]{outputLat[0],outputLon[0],outputHgt[0]};
    }

    /**
     * Returns {x, y, z} grid values for a geodetic point.
     */
    public static double[] geodeticToGridArray(double lat,double lon,double hgt){
        double outputX[] =new double[1];
        double outputY[] =new double[1];
        double outputZ[] =new double[1];

        ProjectManager.getInstance().getCoordTransform().geodeticToGrid(lat, lon, hgt, outputX, outputY, outputZ);
        return new double[]{outputX[0],outputY[0],outputZ[0]};
    }
    /**
     * Tilt of a survey pole of the given height leaning by tiltDegrees towards azimuthDegrees:
     * returns the horizontal offset of the antenna from the pole tip (m) and the vertical height
     * of the antenna above the tip (m). The azimuth only tells the direction of the offset.
     */
    public static double[] calculateTilt(double poleHeight, double tiltDegrees, double azimuthDegrees) {
        double tilt = Math.toRadians(tiltDegrees);
        // Example: a 2 m pole tilted 30° gives an offset of 1.0 m and a height of about 1.732 m.
        return new double[]{poleHeight * Math.sin(tilt), poleHeight * Math.cos(tilt)};
    }
}
