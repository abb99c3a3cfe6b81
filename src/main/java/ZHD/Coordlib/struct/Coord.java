/*
 * Converts geodetic coordinates (latitude and longitude in radians, plus height) to local plane
 * coordinates and back, and also parses and formats angle strings. convertDatum runs the forward
 * chain in this order: optional lat/lon correction grids, map projection, a datum step picked by
 * the convert model, a plane step picked by the pane model, a height step, then a second XY grid
 * and a height grid. inverseDatum runs the matching steps in reverse order. The numeric work is
 * done in CoordTransform, Grid and Malaysian; this class only picks steps from the models held in
 * ZHDDatumPar and the ellipsoids indexed in ZHDTempPar. Results return through Holder<Double>
 * out-parameters, while static fields such as encrypted, sevenParMode and gridApplied are shared
 * by all methods, and both entry points lock Coord.class.
 */
package ZHD.Coordlib.struct;

import ZHD.Coordlib.Enum.ConvertEnum;
import ZHD.Coordlib.Enum.HFixEnum;
import ZHD.Coordlib.Enum.HighEnum;
import ZHD.Coordlib.Enum.PaneEnum;
import ZHD.Coordlib.Enum.ProjectionEnum;
import ZHD.Coordlib.Grid.CoordTransform;
import ZHD.Coordlib.Grid.Grid;

import com.meldara.holder.Holder;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * Every field and method is static, so an instance holds no state of its own.
 */
public class Coord implements Serializable{
    public static ExpandMethod expandMethod = ExpandMethod.unknow;
    public static String deviceId = "";//本机设备号，限制设备时与授权设备列表比对
    //与授权到期日比较的日期
    public static int expireYear = 2000;
    public static int expireMonth = 7;
    public static int expireDay = 6;
    /**
     * Overwritten from dps.IsEncrypted at the start of every convertDatum and inverseDatum call.
     * The wrappers that take an EncryptionPWD unperturb their parameters before the transform, and
     * perturb them again after, only while this is 1. A direct call to a wrapper therefore uses
     * whatever value the last datum call left here.
     */
    public static int encrypted = 0;//是否加密
    /**
     * inverseDatum reads the same flag to choose its undo step, so a forward call and its inverse
     * need the same value.
     */
    public static int sevenParMode = 0;//Bursa/Modensky七参数选项，0用applySevenPar，其它用inverseSevenPar
    private static boolean pendingFlag = false;
    public static int gridMode = 0;
    /**
     * Read by convertDatum and inverseDatum. With value 1, the fallback convert model goes through
     * a zero seven-parameter set to the local ellipsoid, four parameters apply to the converted
     * plane coordinates, and the HFix correction is read at the output x, y.
     */
    public static int gridApplied = 0;
    /**
     * Set to true by convertDatum when the datum's expiry date is earlier than the reference date;
     * nothing in this class sets it back to false.
     */
    public static boolean expired=false;
    /// <summary>
    /// 将给定格式的角度字符串转化为弧度值
    /// </summary>
    /// <param name="style">1-d.ddd，3-d:m:s，4-d:m.m，5-d.mmss，7-d°m's"，8-直接返回数值（不转弧度）</param>
    /// <param name="angle">需要转化的角度字符串，可带正负号或NSEW后缀</param>
    /// <returns>弧度值，格式不符或解析失败时为0</returns>

    public static double parseAngle(int style, String angle) {
        // The direction letter and the leading sign are removed from tmparg and kept in sign, so
        // every style below parses an unsigned number and multiplies by sign at the end.
        String tmparg = angle;
        // These substring calls sit outside the try. A null angle throws here instead of
        // returning 0.
        if (angle.length() == 0)
            return 0.0;
        String suffix = angle.substring( angle.length() - 1);
        int sign;
        // Only the first character is tested for a minus. A '+' is stripped later but leaves sign
        // at 1. A trailing S or W negates whatever was found, so "30W" gives -1 and "-30S" gives
        // +1.
        if (angle.substring( 0, 1).equals("-") ) {
            sign = -1;
        } else {
            sign = 1;
        }
        if (suffix.equals("S") || suffix.equals("s")
                || suffix.equals("W" )|| suffix.equals("w" ) ) {
            sign = -sign;
        }
        // At most one trailing letter is removed, and lowercase letters count the same, so "30.5n"
        // parses as "30.5".
        if (suffix.equals("S") || suffix.equals("N") || suffix.equals("W") || suffix.equals("E")
                || suffix.equals("s") || suffix.equals("n") || suffix.equals("w") || suffix.equals("e") ) {
            tmparg = angle.substring( 0, angle.length() - 1);
        }
        // An input that was only a direction letter, such as "N", is empty at this point and
        // yields 0.0.
        if (tmparg.length() == 0)
            return 0.0;
        if (tmparg.substring( 0, 1).equals("-")
                || tmparg.substring( 0, 1).equals("+") ) {
            tmparg = tmparg.substring( 1, tmparg.length());//去掉正负号
        }
        // Any parse failure, or a missing part after a split (an index error), falls to the catch
        // and gives 0.0. A bad string and a true zero angle therefore look the same to the caller.
        try
        {
            char[] cs = new char[3];
            switch (style) {
                case 1:
                    // Decimal degrees: "30.5" becomes 30.5 / 180 × π ≈ 0.532325 rad.
                    return sign * Double.parseDouble(tmparg) / 180.0 * Math.PI;
                case 3: {
                    cs[0] = '：';
                    cs[1] = ':';
                    // Only the ASCII colon splits the string. Fewer than three parts throws and
                    // returns 0.0, and extra parts are ignored. "30:15:30" becomes 30 + 15/60 +
                    // 30/3600 = 30.258333 degrees before the radian conversion.
                    String[] arr1=tmparg.split(":");
                    double degrees = Double.parseDouble(arr1[0]);
                    double minutes = Double.parseDouble(arr1[1]);
                    double seconds = Double.parseDouble(arr1[2]);
                    return sign * (degrees + minutes / 60.0 + seconds / 3600.0) / 180.0 * Math.PI;
                }
                case 4: {
                    cs[0] = '：';
                    cs[1] = ':';
                    // Degrees and decimal minutes: "30:15.5" becomes 30 + 15.5/60 = 30.258333
                    // degrees; a third part, if present, is ignored.
                    String[] arr2=tmparg.split(":");
                    double degrees = Double.parseDouble(arr2[0]);
                    double minutes = Double.parseDouble(arr2[1]);
                    return sign * (degrees + minutes / 60.0) / 180.0 * Math.PI;
                }
                case 5: {
                    // Packed d.mmss read by scaling by 100. For "30.1530": deg5 = 30, intP = 3015,
                    // so dd = 15 minutes; p100 − intP2 = 0.3, times 100 gives 30 seconds; total
                    // 30.258333 degrees. Floating error in the ×100 product can shift the
                    // truncated digits.
                    double deg5 = (int) Double.parseDouble(tmparg);
                    double intP = (int) (Double.parseDouble(tmparg) * 100.0);
                    double dd = intP - deg5 * 100.0;
                    double p100 = Double.parseDouble(tmparg) * 100.0;
                    double intP2 = (int) (Double.parseDouble(tmparg) * 100.0);
                    return sign * (deg5 + dd / 60.0 + (p100 - intP2) * 100.0 / 3600.0) / 180.0 * Math.PI;
                }
                case 7: {
                    cs[0] = '°';
                    cs[1] = '°';
                    // Splits first on '°', then on the ASCII apostrophe, then on the ASCII double
                    // quote. "30°15'30\"" gives 30, 15 and 30, which is 30.258333 degrees.
                    String[] arrd = tmparg.split("°");
                    double dd7 = Double.parseDouble(arrd[0]);

                    cs[0] = '\'';
                    cs[1] = '′';
                    cs[2] = '′';
                    String[] arrm = arrd[1].split("'");
                    double mm7 = Double.parseDouble(arrm[0]);

                    cs[0] = '"';
                    cs[1] = '″';
                    cs[2] = '″';
                    double ss7 = Double.parseDouble(arrm[1].split("\"")[0]);
                    return sign * ( dd7 + mm7 / 60.0 + ss7 / 3600.0) / 180.0 * Math.PI;
                }
                case 8://双精度
                    // Returns the number with its sign and no degree-to-radian conversion.
                    return sign * Double.parseDouble(tmparg);
                // Styles other than 1, 3, 4, 5, 7 and 8 return 0.0 without reading the string.
                default:
                    return 0.0;
            }
        }
        catch(Exception ee)
        {
            return 0.0;
        }
    }
    /// <summary>
    /// 角度字符串转化为弧度值，标记参数不影响结果，等同parseAngle
    /// </summary>
    /// <param name="style"></param>
    /// <param name="angle"></param>
    /// <param name="helpFlag">未使用</param>
    /// <returns>弧度</returns>
    public static double parseAngleFlagged (int style, String angle, boolean helpFlag) {
        return parseAngle(style, angle);
    }

    public static String currentDirectory()
    {
        // A File with an empty name resolves to the process working directory. convertDatum and
        // inverseDatum use this as the base for the GeoPath and data grid folders. If
        // getCanonicalPath throws, the empty initial value is returned.
        String filePath ="";
        try {
            File file = new File("");
            filePath = file.getCanonicalPath();
        }
        catch (Exception ex)
        {}
        return filePath;
    }
    /// 将弧度按给定格式转化为角度字符串
    /// <param name="style">1-d.ddd，3-d:m:s，4-d:m.m，5-d.mmss，7-ddd°mm′ss.ssssss″，8-直接输出数值</param>
    /// <param name="angle">弧度值</param>
    /// <param name="hasNS">true为用NSEW后缀形式，false则用负号</param>
    /// <param name="isS">当hasNS为true时该参数有用，true为N/S，false为E/W</param>
    /// <returns></returns>
    public static String formatAngle (int style, double angle, boolean hasNS, boolean isS) {

        // When hasNS is set, the sign becomes a trailing letter (signFlag) and no minus is
        // written; otherwise only a leading minus (prefix) marks negative angles. Every style then
        // formats the absolute value.
        String signFlag = "";
        String prefix = "";
        StringBuilder   builder   =   new   StringBuilder();
        // Zero counts as non-negative, so it is labelled N or E.
        if (hasNS) {
            if (isS) {
                if (angle < 0)
                    signFlag = "S";
                else
                    signFlag = "N";
            } else {
                if (angle < 0)
                    signFlag = "W";
                else
                    signFlag = "E";

            }
        } else {
            if (angle < 0)
                prefix = "-";
        }
        switch (style) {
            case 1:
                // Double.toString decides the digit count here, so the output length varies with
                // the value.
                return prefix + Double.valueOf(Math.abs(angle) * 180.0 / Math.PI).toString() + signFlag;
            case 3: {
                // Degrees, minutes and seconds come from repeated truncation of the fraction times
                // 60. For 30°15'30.5": t = 30.258472, deg = 30, k = 15.508333, minute = 15, l =
                // 30.5, second = 30.
                double t = Math.abs(angle) * 180.0 / Math.PI;
                int deg = (int)t;
                double k = (t - deg) * 60;
                int minute = (int)k;
                double l = (k - minute) * 60;
                int second = (int)l;
                // Rounds the fraction of a second to five digits, so 30.5 s gives frac = 50000.
                int frac = (int)((l - second) * Math.pow(10, 5) + 0.5);
                //四舍五入时也有可能进位
                if (frac > Math.pow(10, 5) - 1)
                {
                    second = second + 1;
                    if (second >= 60) {
                        second = second - 60;
                        minute = minute + 1;
                    }
                    // Degrees are not wrapped, so a carry at 359°59'59.999996" prints 360.
                    if (minute >= 60) {
                        minute = minute - 60;
                        deg = deg + 1;
                    }
                    frac = 0;
                }
                // The example angle prints as "030:15:30.50000", with the degrees padded to three
                // digits.
                return builder.append( String.format("%s%03d:%02d:%02d.%05d%s", prefix, deg, minute,
                        second, frac, signFlag) ).toString();
            }
            case 4: {
                double t = Math.abs(angle) * 180.0 / Math.PI;
                int deg = (int)t;
                double k = (t - deg) * 60;
                int minute = (int)k;
                // The minute fraction is truncated to eight digits, not rounded, so no carry logic
                // is needed. 30.258333 degrees prints as "030:15.49999800" or similar, depending
                // on the floating value.
                builder.append( String.format("%s%03d:%02d.%08d%s", prefix, deg, minute,
                        (int)((k - minute) * 1.0e8),
                        signFlag ) );

                return builder.toString();
            }
            case 5: {
                double t = Math.abs(angle) * 180.0 / Math.PI;
                int deg = (int)(t);
                double k = (t - deg) * 60;
                int minute = (int)(k);
                double l = k - minute;
                l = l * 60;
                int second = (int)l;
                // Same split as style 3, but the seconds fraction is rounded to six digits.
                int frac = (int)( (l - second) * Math.pow(10, 6) + 0.5 );
                //四舍五入时也有可能进位
                if (frac >= Math.pow(10, 6) - 1)
                {
                    second = second + 1;
                    if (second >= 60) {
                        second = second - 60;
                        minute = minute + 1;
                    }
                    if (minute >= 60) {
                        minute = minute - 60;
                        deg = deg + 1;
                    }
                    frac = 0;
                }
                // Degrees, minutes, seconds and the six fraction digits are packed after one dot:
                // 30°15'30.5" prints as "30.1530500000", which parseAngle style 5 reads back
                // through its first four decimals.
                return builder.append( String.format("%s%02d.%02d%02d%06d%s", prefix, deg,
                        minute, second, frac, signFlag)).toString();
            }
            case 7: {
                double t = Math.abs(angle) * 180.0 / Math.PI;
                int deg = (int)t;
                double k = (t - deg) * 60 ;
                int minute = (int)k;
                double l = k - minute;
                l = l * 60;
                int second = (int)l;
                // Same rounding and carry rule as style 5, with six fraction digits.
                int frac = (int)( (l - second) * Math.pow(10, 6) + 0.5 );
                //四舍五入时也有可能进位
                if (frac >= Math.pow(10, 6) - 1)
                {
                    second = second + 1;
                    if (second >= 60) {
                        second = second - 60;
                        minute = minute + 1;
                    }
                    if (minute >= 60) {
                        minute = minute - 60;
                        deg = deg + 1;
                    }
                    frac = 0;
                }
                // Uses the prime and double-prime characters: 30°15'30.5" prints as
                // "030°15′30.500000″".
                builder.append( String.format("%s%03d°%02d′%02d.%06d″%s", prefix, deg,
                        minute, second, frac, signFlag) );
                return builder.toString();
            }
            case 8:
                // Prints the raw radian value with its own sign, ignoring hasNS, the letter suffix
                // and the prefix.
                return Double.valueOf( angle ).toString();
            default:
                return "";
        }
    }
/// <summary>
    /// 经纬度坐标转空间坐标
    /// </summary>
    /// <param name="a">椭球参数</param>
    /// <param name="f">椭球参数</param>
    /// <param name="B">纬度</param>
    /// <param name="L">经度</param>
    /// <param name="H">大地高</param>
    /// <param name="x">x分量</param>
    /// <param name="y">y分量</param>
    /// <param name="z">z分量</param>
    public static void convertPoint (double a, double f, double B, double L, double H, Holder<Double> x, Holder<Double> y, Holder<Double> z)
    {
        // Geodetic-to-space conversion on the ellipsoid given by a and f; the three results are
        // written into x, y and z.
        CoordTransform.transformPoint (a, f, B, L, H, x, y, z);
    }
    /// <summary>
    /// 按转换方式应用七参数：Bursa/Modensky按sevenParMode选择，Onetouch单独处理，其它方式不做改变
    /// </summary>
    public static void convertByMethod(ConvertEnum method, ZHDSevenPar sevenpar, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        // The same point is changed in place through the holders. Convert models other than Bursa,
        // Modensky and Onetouch pass through unchanged.
        if ((method == ConvertEnum.Bursa || method == ConvertEnum.Modensky) && sevenParMode == 0)
            applySevenPar (sevenpar, x, y, z);
        else if (method == ConvertEnum.Bursa || method == ConvertEnum.Modensky)
            inverseSevenPar (sevenpar, x, y, z);
        else if (method == ConvertEnum.Onetouch)
            applyOnetouchSevenPar (sevenpar, x, y, z);
    }
    /// <summary>
    /// 投影反算(含高程)，平面坐标转经纬度
    /// </summary>
    /// <param name="pars">投影参数对象</param>
    /// <param name="x">x坐标</param>
    /// <param name="y">y坐标</param>
    /// <param name="h">高程</param>
    /// <param name="B">纬度</param>
    /// <param name="L">经度</param>
    /// <param name="H">高程</param>
    /// <param name="isNorth">是否在北半球</param>
    /// <param name="isEast">是否东偏</param>
    public static void projectWithHeight (ProjectionEnum proj, double a, double f, ZHDProjPars pars,
                                          double x, double y, double h,
                                          Holder<Double> B, Holder<Double> L, Holder<Double> H, boolean isNorth, boolean isEast) {
        // pars is unperturbed for the length of the projection and perturbed again right after.
        // The object passed in is the one changed, so the caller's parameter set returns to its
        // perturbed form once the call ends.
        if (encrypted == 1)
            pars.unperturb(pars.EncryptionPWD);

        // The projection model enum is passed as its integer code.
        CoordTransform.projectParsFull (proj.getIntValue (), a, f, pars, x, y, h, B, L, H,isNorth ,isEast);

        if (encrypted == 1)
            pars.perturb(pars.EncryptionPWD);
    }

    /// <summary>
    /// 平面投影正算，经纬度转平面坐标
    /// </summary>
    /// <param name="pars">投影参数对象</param>
    /// <param name="B">纬度</param>
    /// <param name="L">经度</param>
    /// <param name="H">高程</param>
    /// <param name="X">X坐标</param>
    /// <param name="Y">Y坐标</param>
    /// <param name="isNorth">北半球标志</param>
    /// <param name="isEast">东偏标志</param>
    public static void projectPlanar(ProjectionEnum proj, double a, double f, ZHDProjPars pars, double B, double L,
                                     Holder<Double> H, Holder<Double> X,Holder<Double> Y, boolean isNorth, boolean isEast) {
        // Same unperturb–call–perturb pairing as projectWithHeight. H is a holder here, so the
        // height can be read back by the caller after the call.
        if (encrypted == 1)
            pars.unperturb(pars.EncryptionPWD);

        CoordTransform.projectParsShort (proj.getIntValue(), a, f, pars, B, L, H, X, Y, isNorth, isEast);

        if (encrypted == 1)
            pars.perturb(pars.EncryptionPWD);
    }
    /// 经纬度坐标按基准参数转换为本地平面坐标
    /// <param name="B">纬度</param>
    /// <param name="L">经度</param>
    /// <param name="H">高程</param>
    /// <param name="x">平面x</param>
    /// <param name="y">平面y</param>
    /// <param name="z">高程</param>
    public static void convertDatum (ZHDDatumPar dps, ZHDTempPar tps, double B, double L, double H, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        // encrypted, expired, and the FilePath and model of the grid objects inside dps are all
        // changed during a call. Locking on Coord.class serializes this method with inverseDatum.
        synchronized (Coord.class)
        {
            // Every wrapper called below reads this value, so it must be set before any projection
            // or parameter step.
            encrypted = dps.IsEncrypted;
            if (encrypted == 1) {
                if (dps.IsLimitDevice) {
                    boolean legal = false;
                    // The device list is split on commas, with limit −1 keeping trailing empty
                    // entries. Matching is exact and case-sensitive: with "A,B", a deviceId of "B"
                    // passes and "b" does not.
                    String[] para = dps.LimitedDeviceID.split("[,]",-1);
                    for(int i=0; i<para.length; i++)
                    {
                        if(deviceId.equals(para[i])) {
                            legal = true;
                            break;
                        }
                    }
                    // A device not on the list gets −9999.0 in all three outputs, and the method
                    // returns before any projection.
                    if (legal == false) {
                        x.value = -9999.0;
                        y.value = -9999.0;
                        z.value = -9999.0;
                        return;
                    }
                }
                Date de = new Date( dps.expirDateYear, dps.expirDateMonth, dps.expirDateDay );
                Date dn = new Date(expireYear, expireMonth, expireDay);
                // Fires only when the datum's expiry date is strictly earlier than the reference
                // date; equal dates pass.
                if (de.compareTo(dn) < 0) {
                    if (expired==false )
                        expired = true;
                    x.value = -9999.0;
                    y.value = -9999.0;
                    z.value = -9999.0;
                    return;
                }
            }
            // z starts as the input height. Each later branch may overwrite it, and the height
            // grid at the end replaces it outright.
            z.value = H;
            boolean usedBLGrid;
            double gridH;
            //调用经纬度网格文件
            if (dps.IsEnableBGrid !=0 && dps.IsEnableLGrid !=0 && dps.BGridFile.equals("") == false
                    && dps.LGridFile.equals("") == false)
            {
                // Each grid file is looked for first under GeoPath and then under data in the
                // working directory, joined with backslashes. If neither exists, FilePath keeps
                // whatever it held before.
                String exeDir = currentDirectory();
                // The lat/lon grids are always read with model 4, whatever their file extension.
                dps.pBFixGrid.setModel(4);
                String gf;
                gf = exeDir+"\\GeoPath\\"+dps.BGridFile;
                if(fileExists(gf)) {
                    dps.pBFixGrid.FilePath = exeDir+"\\GeoPath\\"+dps.BGridFile;
                }
                else if(fileExists(exeDir+"\\data\\"+dps.BGridFile))
                {
                    dps.pBFixGrid.FilePath = exeDir+"\\data\\"+dps.BGridFile;
                }
                // The grid value is divided by 10000, treated as arc-seconds and turned into
                // radians, then subtracted. A grid value of 5000 gives 0.5″ ≈ 2.424e-6 rad.
                double gridB = B - Grid.interpolate(dps.pBFixGrid, B, L)/10000.0/3600.0/180.0*Math.PI;
                dps.pLFixGrid.setModel(4);
                gf =  exeDir+"\\GeoPath\\"+dps.LGridFile;
                if(fileExists(gf))
                {
                    dps.pLFixGrid.FilePath = exeDir+"\\GeoPath\\"+dps.LGridFile;
                }
                else if(fileExists(exeDir+"\\data\\"+dps.LGridFile))
                {
                    dps.pLFixGrid.FilePath = exeDir+"\\data\\"+dps.LGridFile;
                }
                // The longitude lookup uses the original B and L, not gridB, so the two
                // corrections are read at the same point.
                double gridL = L - Grid.interpolate(dps.pLFixGrid, B, L)/10000.0/3600.0/180.0*Math.PI;
                Holder<Double> ght = new Holder<>( H ) ;
                // On the lat/lon-grid path the result is projected on the local ellipsoid straight
                // into x, y. Because usedBLGrid is set to true, all datum, plane and height models below
                // are skipped. Only the second XY grid and the height grid still apply.
                projectPlanar(ProjectionEnum.fromValue(dps.getProjModel()),
                        tps.pEllipser[dps.getLocalEllips()].getSemiMajorAxis(),
                        tps.pEllipser[dps.getLocalEllips()].getFlattening(), dps.PPs, gridB, gridL, ght, x, y,
                        dps.PPs.isNorth(), dps.PPs.isEast() );
                gridH = ght.value;
                usedBLGrid = true;
            }
            else {
                gridH = H;
                usedBLGrid = false;
            }
            // This source-ellipsoid projection of the uncorrected B, L gives X, Y, which the HFix
            // step reads when gridApplied is 0. z is passed as the height holder here.
            Holder<Double> x0 = new Holder<>( 0.0 );
            Holder<Double> y0 = new Holder<>( 0.0 );

            projectPlanar(ProjectionEnum.fromValue( dps.getProjModel() ), tps.pEllipser[dps.getSouceEllips()].getSemiMajorAxis(),
                    tps.pEllipser[dps.getSouceEllips()].getFlattening(),
                    dps.PPs, B, L, z, x0, y0,
                    dps.PPs.isNorth(), dps.PPs.isEast() );
            double X = x0.value;
            double Y = y0.value;

            if (!usedBLGrid) {
                // Non-Onetouch models do the datum change in lat/lon or space coordinates before
                // projecting. Onetouch, in the else branch, projects first and then changes the
                // plane coordinates.
                if (ConvertEnum.fromValue( dps.getConvertModel() ) != ConvertEnum.Onetouch) {
                    Holder<Double> ghtw = new Holder<>( H );
                    Holder<Double> x0w = new Holder<>( 0.0 );
                    Holder<Double> y0w = new Holder<>( 0.0 );
                    // A second source projection with the untouched H, kept in Xw and Yw, is the
                    // input the Four (non-Bursa/Modensky) and FreeSurvey plane steps start from.
                    projectPlanar(ProjectionEnum.fromValue(dps.getProjModel()), tps.pEllipser[dps.getSouceEllips()].getSemiMajorAxis(),
                                    tps.pEllipser[dps.getSouceEllips()].getFlattening(),
                                    dps.PPs, B, L, ghtw, x0w, y0w,
                                    dps.PPs.isNorth(), dps.PPs.isEast() );
                    double Xw = x0w.value;
                    double Yw = y0w.value;
                    //七参数等转换后的经纬度
                    double convB;
                    double convL;
                    if (ConvertEnum.fromValue( dps.getConvertModel() ) == ConvertEnum.Bursa ||
                            ConvertEnum.fromValue(dps.getConvertModel() ) == ConvertEnum.Modensky)
                    {
                        Holder<Double> pp1 = new Holder<>( 0.0 );
                        Holder<Double> pp2 = new Holder<>( 0.0 );
                        Holder<Double> pp3 = new Holder<>( 0.0 );
                        // Bursa/Modensky path: geodetic to space on the source ellipsoid, seven
                        // parameters through convertByMethod, back to geodetic on the local
                        // ellipsoid, then projection on the local ellipsoid into x and y.
                        convertPoint( tps.pEllipser[dps.getSouceEllips()].getSemiMajorAxis(), tps.pEllipser[dps.getSouceEllips()].getFlattening(), B, L, gridH,
                                pp1, pp2, pp3 );

                        Holder<Double> p1 = new Holder<>( pp1.value );
                        Holder<Double> p2 = new Holder<>( pp2.value );
                        Holder<Double> p3 = new Holder<>( pp3.value );
                        convertByMethod(ConvertEnum.fromValue( dps.getConvertModel() ), dps.SPs, p1, p2, p3);

                        Holder<Double> xw = new Holder<>( B );
                        Holder<Double> yw = new Holder<>( L ) ;
                        Holder<Double> hw = new Holder<>( gridH ) ;
                        // xw, yw and hw are seeded with the input values but are overwritten as
                        // outputs of inverseConvertPoint.
                        inverseConvertPoint( tps.pEllipser[ dps.getLocalEllips() ].getSemiMajorAxis(),
                                tps.pEllipser[ dps.getLocalEllips() ].getFlattening(),
                                p1.value, p2.value, p3.value, xw, yw, hw );
                        convB = xw.value;
                        convL = yw.value;
                        double Hw = hw.value;
                        z.value = Hw;
                        Holder<Double> hp = new Holder<>( Hw );
                        projectPlanar( ProjectionEnum.fromValue(dps.getProjModel() ),  tps.pEllipser[dps.getLocalEllips()].getSemiMajorAxis(),
                                tps.pEllipser[dps.getLocalEllips()].getFlattening(),
                                dps.PPs, convB, convL, hp, x, y,
                                dps.PPs.isNorth(), dps.PPs.isEast());

                        // For UserType 3 and above the output height is forced to 0.0 after the
                        // datum step; later height steps can still change it.
                        if (dps.UserType >= 3)
                            z.value = 0.0;
                    }
                    else if (ConvertEnum.fromValue(dps.getConvertModel() ) == ConvertEnum.PolynomialRegression)
                    {
                        Holder<Double> pp1 = new Holder<>( B );
                        Holder<Double> pp2 = new Holder<>( L );
                        Holder<Double> pp3 = new Holder<>( gridH );
                        // correctFromRegression changes latitude, longitude and height in place;
                        // the corrected values are then projected on the local ellipsoid.
                        Malaysian.correctFromRegression(pp1,pp2,pp3,dps.PolyRegression);
                        convB = pp1.value;
                        convL = pp2.value;
                        double regH = pp3.value;
                        z.value = regH;
                        Holder<Double> p3 = new Holder<>( regH );
                        projectPlanar (ProjectionEnum.fromValue( dps.getProjModel() ), tps.pEllipser[dps.getLocalEllips()].getSemiMajorAxis(),
                                tps.pEllipser[dps.getLocalEllips()].getFlattening(),
                                dps.PPs, convB, convL, p3, x, y,
                                dps.PPs.isNorth(), dps.PPs.isEast());
                        if (dps.UserType >= 3)
                            z.value = 0.0;
                    }
                    else if (gridApplied != 1)
                    {
                        // When no datum model applies and gridApplied is not 1, the point is just
                        // projected on the source ellipsoid, and convB, convL keep the input
                        // lat/lon.
                        Holder<Double> hn = new Holder<>( gridH );
                        projectPlanar (ProjectionEnum.fromValue( dps.getProjModel() ), tps.pEllipser[dps.getSouceEllips()].getSemiMajorAxis(),
                                tps.pEllipser[dps.getSouceEllips()].getFlattening(),
                                dps.PPs, B, L, hn, x, y,
                                dps.PPs.isNorth(), dps.PPs.isEast());
                        z.value = hn.value;
                        convB = B;
                        convL = L;
                    }
                    else
                    {
                        //零值七参数，经空间坐标过渡到本地椭球
                        ZHDSevenPar zeroPar = new ZHDSevenPar();
                        // With gridApplied 1, a seven-parameter set of all zeros still carries the
                        // point through space coordinates from the source ellipsoid to the local
                        // one, so only the ellipsoid change takes effect.
                        zeroPar.setDX(0.0);
                        zeroPar.setDY(0.0);
                        zeroPar.setDZ(0.0);
                        zeroPar.setWX(0.0);
                        zeroPar.setWY(0.0);
                        zeroPar.setWZ(0.0);
                        zeroPar.setK(0.0);
                        // The zero set is perturbed with the datum's key, matching the unperturb
                        // that applySevenPar performs while encrypted is 1.
                        if (dps.IsEncrypted == 1)
                            zeroPar.perturb(dps.EncryptionPWD);
                        Holder<Double> p1 = new Holder<>( 0.0 );
                        Holder<Double> p2 = new Holder<>( 0.0 );
                        Holder<Double> p3 = new Holder<>( 0.0 );
                        //转换到空间坐标
                        convertPoint( tps.pEllipser[ dps.getSouceEllips() ].getSemiMajorAxis(),
                                tps.pEllipser[ dps.getSouceEllips() ].getFlattening(),
                                B, L, gridH,
                                p1, p2, p3);
                        Holder<Double> q1 = new Holder<>( p1.value );
                        Holder<Double> q2 = new Holder<>( p2.value );
                        Holder<Double> q3 = new Holder<>( p3.value );
                        // Passing Bursa means sevenParMode still decides between applySevenPar and
                        // inverseSevenPar for this zero set.
                        convertByMethod( ConvertEnum.Bursa, zeroPar, q1, q2, q3 );

                        //转成本地椭球
                        Holder<Double> xn = new Holder<>( B );
                        Holder<Double> yn = new Holder<>( L );
                        Holder<Double> hn = new Holder<>( gridH );
                        inverseConvertPoint(tps.pEllipser[ dps.getLocalEllips() ].getSemiMajorAxis(),
                                tps.pEllipser[ dps.getLocalEllips() ].getFlattening(),
                                q1.value, q2.value, q3.value,
                                xn, yn, hn);
                        convB = xn.value;
                        convL = yn.value;
                        z.value = hn.value;
                        projectPlanar (ProjectionEnum.fromValue( dps.getProjModel() ), tps.pEllipser[dps.getLocalEllips()].getSemiMajorAxis(),
                                        tps.pEllipser[dps.getLocalEllips()].getFlattening(),
                                        dps.PPs, convB, convL, z, x, y,
                                        dps.PPs.isNorth(), dps.PPs.isEast());

                        if (dps.UserType >= 3)
                            z.value = 0.0;
                    }
                    // The pane model selects at most one plane step, since each check compares the
                    // same single value.
                    if (PaneEnum.fromValue(dps.getPaneModel()) != PaneEnum.None) {
                        if (PaneEnum.fromValue(dps.getPaneModel()) == PaneEnum.Four)
                        {
                            // With gridApplied 1, or with Bursa/Modensky, the four parameters act
                            // on the already converted x, y. For other models they act on the
                            // source projection Xw, Yw, and the result replaces x, y.
                            if (gridApplied == 1)
                                applyFourPar(dps.FPs, x, y);
                            else if (ConvertEnum.fromValue( dps.getConvertModel()) != ConvertEnum.Bursa &&
                                    ConvertEnum.fromValue(dps.getConvertModel() ) != ConvertEnum.Modensky)
                            {
                                Holder<Double> x2 = new Holder<>( Xw );
                                Holder<Double> y2 = new Holder<>( Yw );
                                applyFourPar( dps.FPs, x2, y2 );
                                Xw = x2.value;
                                Yw = y2.value;
                                x.value = Xw;
                                y.value = Yw;
                            }
                            else
                                Coord.applyFourPar(dps.FPs, x, y);
                        }
                        // This is a new if chain, not part of the Four branch, so it is reached
                        // after the Four step too; it matches only when the pane model is one of
                        // its own kinds.
                        if (PaneEnum.fromValue(dps.getPaneModel())==PaneEnum.PolynomialFitting) {
                            Malaysian.correctFromFit(x,y,dps.PolyFit);
                        }
                        else if (PaneEnum.fromValue(dps.getPaneModel())==PaneEnum.TGO) {
                            Coord.applyTgoFourPar(dps.TFPs, x, y);
                        }
                        else if (PaneEnum.fromValue(dps.getPaneModel())==PaneEnum.FreeSurvey) {
                            // The free-survey step starts from the source projection Xw, Yw, not
                            // the converted x, y, and its result replaces both outputs.
                            Holder<Double> x3 = new Holder<>( Xw );
                            Holder<Double> y3t = new Holder<>( Yw ) ;
                            Coord.applyFreeFourPar(dps.FFPs, x3, y3t);
                            x.value = x3.value;
                            y.value = y3t.value;
                        }
                        else if (PaneEnum.fromValue(dps.getPaneModel())==PaneEnum.Grid
                                && dps.getXYGridFile()!=null && fileExists(dps.pXYGrid.FilePath)) {
                            // The XY grid runs only if a grid file name is set and pXYGrid's
                            // current FilePath exists on disk.
                            Holder<Double> gx = new Holder<>( 0.0 );
                            Holder<Double> gy = new Holder<>( 0.0 );
                            double ret_temp3 =  Grid.interpolateOffset(dps.pXYGrid, x.value, y.value,gx,gy);
                            double v1 = gx.value;
                            double v2 = gy.value;
                            // −1.0 from interpolateOffset means no offset is applied. Otherwise
                            // the second grid component is added to x and the first to y.
                            if ( ret_temp3 != -1.0)
                            {
                                x.value = x.value + v2;
                                y.value = y.value + v1;
                            }
                        }
                    }
                    //高程改正
                    if (HighEnum.fromValue( dps.getHeighModel() )==HighEnum.HFix &&
                            HFixEnum.fromValue(dps.getHFixModel() )!= HFixEnum.None)
                    {
                        // With gridApplied 0, the HFix result replaces any height from the datum
                        // step: it starts again from the input H and reads the fix at the source
                        // projection X, Y.
                        if (gridApplied == 0)
                        {
                            z.value =  H - CoordTransform.solveHFix( dps.getHFixModel(), dps.HPs, X, Y );
                        }
                        else
                        {
                            // With gridApplied 1, the fix is taken off the height that the datum
                            // step produced, read at the final x, y.
                            z.value =  z.value - CoordTransform.solveHFix( dps.getHFixModel(), dps.HPs, x.value, y.value );
                        }
                    }
                    else if (HighEnum.fromValue(dps.getHeighModel()) == HighEnum.TGO) {
                        z.value =  z.value - CoordTransform.solveTgoHFix( dps.THPs, x.value, y.value );
                    }
                    else if (HighEnum.fromValue(dps.getHeighModel() )==HighEnum.FreeSurvey) {
                        // The free-survey height fix is read at the converted lat/lon, which every
                        // datum branch above assigns.
                        z.value = z.value - CoordTransform.solveFreeHFix(dps.FHPs, convB, convL);
                    }
                }
                else
                {
                    //Onetouch方式：先投影，再对平面坐标应用七参数
                    Holder<Double> ght = new Holder<>( gridH );
                    // Onetouch path: project on the source ellipsoid, then convertByMethod sends
                    // the plane x, y and height through applyOnetouchSevenPar.
                    projectPlanar(ProjectionEnum.fromValue(dps.getProjModel()), tps.pEllipser[dps.getSouceEllips()].getSemiMajorAxis(),
                            tps.pEllipser[dps.getSouceEllips()].getFlattening(),
                            dps.PPs, B, L, ght, x, y,
                            dps.PPs.isNorth(), dps.PPs.isEast() );
                    z.value = ght.value;
                    convertByMethod(ConvertEnum.fromValue( dps.getConvertModel() ), dps.SPs, x, y, z);
                }
            }
            // The second XY grid runs after every path, including the lat/lon-grid path. It needs
            // the enable flag, a file name and an existing FilePath, and uses the same
            // swapped-component addition as the first XY grid.
            if (dps.IsEnable2ndXYGrid!=0 && !dps.XYGridFile2.equals("") && fileExists(dps.pXYGrid2.FilePath)) {
                Holder<Double> gx = new Holder<>( 0.0 );
                Holder<Double> gy = new Holder<>( 0.0 );
                double ret_temp2 = Grid.interpolateOffset(dps.pXYGrid2, x.value, y.value, gx, gy);
                double v1 = gx.value;
                double v2 = gy.value;
                if ( ret_temp2 != -1.0) {
                    x.value = x.value + v2;
                    y.value = y.value + v1;
                }
            }
            // The height grid applies for UserType 0 or 1 and file names longer than three
            // characters. It runs last, so its result replaces every earlier height.
            if (HighEnum.fromValue(dps.getHeighModel())==HighEnum.Grid && dps.UserType <= 1
                    && !dps.getHGridFile().equals("") && dps.getHGridFile().length() > 3) {
                String exeDir = currentDirectory();
                String gf;
                // The last three characters, upper-cased, choose the grid model: ZGF→1, GGF→2,
                // BIN→3, GRD→4. So "geoid.bin" selects 3, and any other extension leaves the model
                // unchanged.
                if(dps.getHGridFile().substring( dps.getHGridFile().length() - 3,
                        dps.getHGridFile().length() - 3 + 3).toUpperCase().equals("ZGF"))
                    dps.pHFixGrid.setModel(1);
                else if(dps.getHGridFile().substring( dps.getHGridFile().length() - 3,
                        dps.getHGridFile().length() - 3 + 3).toUpperCase().equals("GGF"))
                    dps.pHFixGrid.setModel(2);
                else if (dps.getHGridFile().substring( dps.getHGridFile().length() - 3,
                        dps.getHGridFile().length() - 3 + 3).toUpperCase().equals("BIN"))
                    dps.pHFixGrid.setModel(3);
                else if (dps.getHGridFile().substring( dps.getHGridFile().length() - 3,
                        dps.getHGridFile().length() - 3 + 3).toUpperCase().equals("GRD"))
                    dps.pHFixGrid.setModel(4);

                // Same two-folder lookup as the lat/lon grids; a missing file leaves the old
                // FilePath in place.
                gf = exeDir+"\\GeoPath\\"+dps.getHGridFile();
                if(fileExists(gf))
                {
                    dps.pHFixGrid.FilePath = exeDir+"\\GeoPath\\"+dps.getHGridFile();
                }
                else if(fileExists(exeDir+"\\data\\"+dps.getHGridFile()) ) {
                    dps.pHFixGrid.FilePath = exeDir+"\\data\\"+dps.getHGridFile();
                }
                if (fileExists (dps.pHFixGrid.FilePath) ) {
                    // The grid value is subtracted from the input H, read at the input B and L,
                    // not at the corrected lat/lon.
                    z.value = H - Grid.interpolate(dps.pHFixGrid, B, L);
                }
            }
        }
    }

    public static void applyFourPar (ZHDFourPar fp, Holder<Double> x, Holder<Double> y) {

        // Unperturbs fp for the transform and perturbs it again afterwards, but only while
        // encrypted is 1.
        if( encrypted == 1 )
            fp.unperturb( fp.EncryptionPWD );
        CoordTransform.fourParFwd( fp,x,y);
        if( encrypted == 1 )
            fp.perturb( fp.EncryptionPWD );
    }
    public static void applyFreeFourPar(ZHDFreeFourPar fp, Holder<Double> x, Holder<Double> y)
    {
        // Unlike applyFourPar, no unperturb/perturb pair wraps this call, whatever encrypted
        // holds.
        CoordTransform.freeFourParFwd(fp,x,y);
    }

    public static void applySevenPar( ZHDSevenPar sp, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        if( encrypted == 1 )
            sp.unperturb( sp.EncryptionPWD );
        // Forward seven parameters on space coordinates in place. convertByMethod picks this for
        // Bursa/Modensky when sevenParMode is 0.
        CoordTransform.sevenParFwd(sp, x, y, z);
        if (encrypted == 1)
            sp.perturb(sp.EncryptionPWD);
    }
    public static void applyTgoFourPar(ZHDTGOFourPar tp, Holder<Double> x, Holder<Double> y) {
        // No unperturb/perturb pair wraps this call, whatever encrypted holds.
        CoordTransform.tgoFourParFwd( tp, x, y);
    }
/// <summary>
/// 判断一个文件是否存在
/// </summary>
/// <param name="filePath">文件路径</param>
/// <returns>true存在，false不存在</returns>
    public static boolean fileExists(String filePath) {
        // File.exists is true for directories as well as files, so a directory with a grid's name
        // also counts as present.
        File f=new File(filePath);
        if(f.exists())
            return true;
        else
            return false;
    }
    public static void inverseConvertPoint(double a, double f, double x, double y, double z, Holder<Double> B, Holder<Double> L, Holder<Double> H)
        {
            // Space-to-geodetic conversion on the ellipsoid given by a and f, the reverse of
            // convertPoint.
            CoordTransform.inverseTransformPoint(a, f, x, y, z, B, L, H);
        }
    /// 本地平面坐标按基准参数反算为经纬度
    /// <param name="x">平面x</param>
    /// <param name="y">平面y</param>
    /// <param name="height">高程</param>
    /// <param name="bp">纬度</param>
    /// <param name="lp">经度</param>
    /// <param name="ln">高程</param>
    public static void inverseDatum(ZHDDatumPar dp, ZHDTempPar tps, double x, double y, double height, Holder<Double> bp, Holder<Double> lp, Holder<Double> ln) {
            // Uses the same lock as convertDatum because it writes encrypted and grid FilePath and
            // model fields.
            synchronized (Coord.class) {
                boolean usedBLGrid = false;
                // Set before any wrapper runs, as in convertDatum.
                encrypted = dp.IsEncrypted;

                // The height output starts as the input height; the steps below may overwrite it.
                ln.value = height;
                double planeX;
                double planeY;
                // The second XY grid is undone first because convertDatum applies it last. The
                // offset is read at the given point, applied in reverse, and then read again at
                // the partly corrected point.
                if (dp.IsEnable2ndXYGrid != 0 && !dp.XYGridFile2.equals("") && fileExists(dp.pXYGrid2.FilePath)) {
                    Holder<Double> gx=new Holder<>( 0.0 );
                    Holder<Double> gy=new Holder<>( 0.0 );
                    double ret = Grid.interpolateOffset(dp.pXYGrid2, x, y, gx, gy);
                    double gx0 = gx.value;
                    double gy0 = gy.value;
                    double x1;
                    double y1;
                    if (ret != -1.0) {
                        // The first lookup's x-offset (gy0) comes off x, and its y-offset (gx0)
                        // off y, mirroring the forward addition.
                        x1 = x - gy0;
                        y1 = y - gx0;
                    } else {
                        x1 = x;
                        y1 = y;
                    }
                    //以初次改正后的坐标再次查取改正量
                    Holder<Double> gx2 = new Holder<>( gx0 );
                    Holder<Double> gy2 = new Holder<>( gy0 );
                    // The final offset from the second lookup is taken off the original x, y, not
                    // off x1, y1. If gy0 is 0.05 and the lookup at x1 gives 0.049, planeX becomes
                    // x − 0.049. If this second lookup fails, the first correction is dropped as
                    // well.
                    if (Grid.interpolateOffset(dp.pXYGrid2, x1, y1, gx2, gy2) != -1.0) {
                        planeX = x - gy2.value;
                        planeY = y - gx2.value;
                    } else {
                        planeX = x;
                        planeY = y;
                    }
                } else {
                    planeX = x;
                    planeY = y;
                }
                if (dp.IsEnableBGrid != 0 && dp.IsEnableLGrid != 0 && dp.BGridFile.equals("") == false
                        && dp.LGridFile.equals("") == false) {
                    // Projects back on the local ellipsoid straight into the outputs; the lat/lon
                    // grids then add the offsets that the forward path subtracted.
                    projectWithHeight( ProjectionEnum.fromValue(dp.getProjModel() ), tps.pEllipser[dp.getLocalEllips()].getSemiMajorAxis(),
                                        tps.pEllipser[dp.getLocalEllips()].getFlattening(),
                                        dp.PPs, planeX, planeY, height, bp, lp, ln, dp.PPs.isNorth(), dp.PPs.isEast());
                    String exeDir = currentDirectory();
                    String ss;
                    // The inverse path also forces model 4 and uses the same GeoPath-then-data
                    // lookup as convertDatum.
                    dp.pBFixGrid.setModel(4);
                    ss = exeDir + "\\GeoPath\\" + dp.BGridFile;
                    if (fileExists(ss)) {
                        dp.pBFixGrid.FilePath = exeDir + "\\GeoPath\\" + dp.BGridFile;
                    } else if(fileExists(exeDir+"\\data\\"+dp.BGridFile))
                    {
                        dp.pBFixGrid.FilePath = exeDir+"\\data\\"+dp.BGridFile;
                    }
                    // Same scaling as the forward path: the grid value ÷ 10000 is taken as
                    // arc-seconds and turned into radians.
                    double dB = Grid.interpolate(dp.pBFixGrid, bp.value, lp.value)/10000.0/3600.0/180.0*Math.PI;
                    bp.value = bp.value + dB;

                    dp.pLFixGrid.setModel(4);
                    ss = exeDir + "\\GeoPath\\" + dp.LGridFile;
                    if (fileExists(ss)) {
                        dp.pLFixGrid.FilePath = exeDir + "\\GeoPath\\" + dp.LGridFile;
                    } else if( fileExists(exeDir+"\\data\\"+dp.LGridFile) ){
                        dp.pLFixGrid.FilePath = exeDir+"\\data\\"+dp.LGridFile;
                    }
                    // The longitude lookup runs after bp has already been corrected, so it reads
                    // the grid at the corrected latitude.
                    double dL = Grid.interpolate(dp.pLFixGrid, bp.value, lp.value)/10000.0/3600.0/180.0*Math.PI;
                    lp.value = lp.value + dL;
                    usedBLGrid = true;
                }

                if (!usedBLGrid) {
                    if (ConvertEnum.fromValue( dp.getConvertModel() ) != ConvertEnum.Onetouch) {
                        // Each plane step undoes its forward counterpart: Four through
                        // inverseFourPar, PolynomialFitting through Malaysian.applyFit, TGO and
                        // FreeSurvey through their inverse helpers, and Grid by subtracting the
                        // offsets.
                        if (PaneEnum.fromValue(dp.getPaneModel()) != PaneEnum.None ) {
                            if (PaneEnum.fromValue(dp.getPaneModel())==PaneEnum.Four)
                            {
                                Holder<Double> xh = new Holder<>(planeX);
                                Holder<Double> yh = new Holder<>(planeY);
                                inverseFourPar(dp.FPs,xh,yh);
                                planeX = xh.value;
                                planeY = yh.value;
                            }

                            else if (PaneEnum.fromValue(dp.getPaneModel())==PaneEnum.PolynomialFitting) {
                                Holder<Double> xh = new Holder<>(planeX);
                                Holder<Double> yh = new Holder<>(planeY);
                                Malaysian.applyFit(xh,yh,dp.PolyFit);
                                planeX = xh.value;
                                planeY = yh.value;
                            }

                            else if (PaneEnum.fromValue( dp.getPaneModel())==PaneEnum.TGO) {
                                Holder<Double> xh = new Holder<>(planeX);
                                Holder<Double> yh = new Holder<>(planeY);
                                inverseTgoFourPar(dp.TFPs,xh,yh);
                                planeX = xh.value;
                                planeY = yh.value;
                            }

                            else if (PaneEnum.fromValue(dp.getPaneModel())==PaneEnum.FreeSurvey) {
                                Holder<Double> xh = new Holder<>(planeX);
                                Holder<Double> yh = new Holder<>(planeY);
                                inverseFreeFourPar(dp.FFPs,xh,yh);
                                planeX = xh.value;
                                planeY = yh.value;
                            }

                            else if (PaneEnum.fromValue(dp.getPaneModel())==PaneEnum.Grid
                                    && dp.getXYGridFile() !=null && fileExists( dp.pXYGrid.FilePath)){
                                Holder<Double> gx=new Holder<>(0.0);
                                Holder<Double> gy=new Holder<>(0.0);
                                // Unlike the second XY grid, this grid offset is looked up once,
                                // at the current plane point, and subtracted without a second
                                // lookup.
                                double ret_code = Grid.interpolateOffset(dp.pXYGrid, planeX, planeY, gx, gy);
                                double v1 = gx.value;
                                double v2 = gy.value;
                                if (ret_code != -1.0) {
                                    planeX -= v2;
                                    planeY -= v1;
                                }
                            }
                        }
                        //高程复原，-1表示未做高程拟合
                        double tempHFix;
                        // tempHFix keeps the height after the HFix handling, so the Bursa/Modensky
                        // branch can put it back after the ellipsoid change. −1.0 means no HFix.
                        if (HighEnum.fromValue(dp.getHeighModel())==HighEnum.HFix
                                && HFixEnum.fromValue(dp.getHFixModel()) != HFixEnum.None) {
                            if (gridApplied == 0) {
                                // A raw convert model value of 0 lets the fix be read directly at
                                // the plane point; any other value defers it to the block after
                                // the datum step.
                                if (dp.getConvertModel() == 0)
                                {
                                    ln.value = height + CoordTransform.solveHFix(dp.getHFixModel(), dp.HPs, planeX, planeY);
                                }
                                else
                                {
                                    // The fix is read at the source projection of the lat/lon,
                                    // which are known only after the datum step below; it is
                                    // added there.
                                    ln.value = height;
                                }
                            }
                            else {
                                // With gridApplied set, the fix is read at the input x, y. height is
                                // updated so the later inverse projection uses the corrected
                                // height.
                                ln.value = height + CoordTransform.solveHFix(dp.getHFixModel(), dp.HPs, x, y );
                                height = ln.value;
                            }
                            // tempHFix records the HFix result; later branches compare it with
                            // −1.0 to decide whether to restore or recompute the height.
                            tempHFix = ln.value;
                        }
                        else {
                            // The TGO fix is read at the input x, y and added, mirroring the
                            // forward subtraction at the output x, y.
                            if (HighEnum.fromValue( dp.getHeighModel() ) == HighEnum.TGO){
                                // The TGO height fix is read at the input x, y and carried in height.
                                height += CoordTransform.solveTgoHFix(dp.THPs, x, y );
                                ln.value = height;
                            }
                            tempHFix = -1.0;
                        }
                        // The free-survey height fix needs lat/lon. A throwaway inverse projection
                        // supplies them, on the local ellipsoid for Bursa, Modensky,
                        // PolynomialRegression or gridApplied 1, and on the source ellipsoid
                        // otherwise, matching where the forward path read convB and convL.
                        if (HighEnum.fromValue( dp.getHeighModel() ) == HighEnum.FreeSurvey){
                            boolean useLocal = ConvertEnum.fromValue(dp.getConvertModel()) == ConvertEnum.Bursa
                                    || ConvertEnum.fromValue(dp.getConvertModel()) == ConvertEnum.Modensky
                                    || ConvertEnum.fromValue(dp.getConvertModel()) == ConvertEnum.PolynomialRegression
                                    || gridApplied == 1;
                            Holder<Double> fb = new Holder<>( 0.0 );
                            Holder<Double> fl = new Holder<>( 0.0 );
                            Holder<Double> fh = new Holder<>( height );
                            projectWithHeight(ProjectionEnum.fromValue(dp.getProjModel()),
                                    tps.pEllipser[useLocal ? dp.getLocalEllips() : dp.getSouceEllips()].getSemiMajorAxis(),
                                    tps.pEllipser[useLocal ? dp.getLocalEllips() : dp.getSouceEllips()].getFlattening(),
                                    dp.PPs, planeX, planeY, height, fb, fl, fh,
                                    dp.PPs.isNorth(), dp.PPs.isEast());
                            // Adding the fix to height, not only to ln, carries it into the
                            // projections and conversions that follow.
                            height += CoordTransform.solveFreeHFix( dp.FHPs, fb.value, fl.value );
                            ln.value = height;
                        }

                        if (ConvertEnum.fromValue( dp.getConvertModel() ) != ConvertEnum.Bursa &&
                                ConvertEnum.fromValue(dp.getConvertModel() ) != ConvertEnum.Modensky)
                        {
                            if (ConvertEnum.fromValue(dp.getConvertModel())==ConvertEnum.PolynomialRegression) {
                                projectWithHeight(ProjectionEnum.fromValue(dp.getProjModel()), tps.pEllipser[dp.getLocalEllips()].getSemiMajorAxis(),
                                        tps.pEllipser[dp.getLocalEllips()].getFlattening(),
                                        dp.PPs, planeX, planeY, height, bp, lp, ln,
                                        dp.PPs.isNorth(), dp.PPs.isEast());
                                // applyRegression changes latitude, longitude and height in place
                                // after the local projection, reversing correctFromRegression.
                                Malaysian.applyRegression(bp, lp, ln, dp.PolyRegression);
                            } else if (gridApplied == 1) {
                                // With gridApplied 1, the zero-parameter path is undone: project
                                // on the local ellipsoid, go to space coordinates and back to
                                // geodetic on the source ellipsoid.
                                projectWithHeight(ProjectionEnum.fromValue(dp.getProjModel()), tps.pEllipser[dp.getLocalEllips()].getSemiMajorAxis(),
                                        tps.pEllipser[dp.getLocalEllips()].getFlattening(),
                                        dp.PPs, planeX, planeY, height, bp, lp, ln,
                                        dp.PPs.isNorth(), dp.PPs.isEast());
                                Holder<Double> X = new Holder<>(0.0);
                                Holder<Double> Y = new Holder<>(0.0);
                                Holder<Double> Z = new Holder<>(0.0);
                                convertPoint( tps.pEllipser[dp.getLocalEllips()].getSemiMajorAxis(),
                                        tps.pEllipser[dp.getLocalEllips()].getFlattening(),
                                        bp.value, lp.value, ln.value,
                                        X, Y, Z);
                                inverseConvertPoint(tps.pEllipser[dp.getSouceEllips()].getSemiMajorAxis(), tps.pEllipser[dp.getSouceEllips()].getFlattening(),
                                        X.value, Y.value, Z.value,
                                        bp, lp, ln);
                                if (gridApplied == 0 && (HighEnum.fromValue(dp.getHeighModel() ) != HighEnum.HFix ||
                                        HFixEnum.fromValue( dp.getHFixModel())==HFixEnum.None)) {
                                    ln.value = height;
                                }
                            } else {
                                // Plain source-ellipsoid inverse. hTmp takes the projection's
                                // height so ln keeps the height set earlier.
                                Holder<Double> hTmp = new Holder<>( 0.0 );
                                projectWithHeight(ProjectionEnum.fromValue(dp.getProjModel()), tps.pEllipser[dp.getSouceEllips()].getSemiMajorAxis(),
                                        tps.pEllipser[dp.getSouceEllips()].getFlattening(),
                                        dp.PPs, planeX, planeY, height, bp, lp, hTmp,
                                        dp.PPs.isNorth(), dp.PPs.isEast());
                            }
                        }
                        else
                        {
                            // For Bursa/Modensky the point is projected on the local ellipsoid,
                            // converted to space coordinates with the input height, shifted by
                            // applySevenParAlt (with the rotations negated when sevenParMode is
                            // non-zero), and then returned to the source ellipsoid.
                            projectWithHeight(ProjectionEnum.fromValue(dp.getProjModel()), tps.pEllipser[dp.getLocalEllips()].getSemiMajorAxis(),
                                    tps.pEllipser[dp.getLocalEllips()].getFlattening(),
                                    dp.PPs, planeX, planeY, height, bp, lp, ln,
                                    dp.PPs.isNorth(), dp.PPs.isEast());
                            Holder<Double> X = new Holder<>(0.0);
                            Holder<Double> Y = new Holder<>(0.0);
                            Holder<Double> Z = new Holder<>(0.0);
                            // The space conversion uses height, not the ln the projection just
                            // wrote.
                            convertPoint( tps.pEllipser[dp.getLocalEllips()].getSemiMajorAxis(),
                                    tps.pEllipser[dp.getLocalEllips()].getFlattening(),
                                    bp.value, lp.value, height,
                                    X, Y, Z);
                            double Xd = X.value;
                            double Yd = Y.value;
                            double Zd = Z.value;

                            Holder<Double> Xp = new Holder<>(Xd);
                            Holder<Double> Yp = new Holder<>(Yd);
                            Holder<Double> Zp = new Holder<>(Zd);
                            if (sevenParMode == 0) {
                                // Mode 0 on the forward path used applySevenPar, which
                                // applySevenParAlt reverses here.
                                Coord.applySevenParAlt(dp.SPs, Xp, Yp, Zp);
                            } else {
                                // The forward path used inverseSevenPar, which rotates the other
                                // way; undoing it is applySevenParAlt with the rotations negated.
                                ZHDSevenPar reversed = dp.SPs.copy();
                                reversed.setWX(-reversed.getWX());
                                reversed.setWY(-reversed.getWY());
                                reversed.setWZ(-reversed.getWZ());
                                Coord.applySevenParAlt(reversed, Xp, Yp, Zp);
                            }
                            inverseConvertPoint(tps.pEllipser[dp.getSouceEllips()].getSemiMajorAxis(), tps.pEllipser[dp.getSouceEllips()].getFlattening(),
                                    Xp.value, Yp.value, Zp.value,
                                    bp, lp, ln);
                            // After the ellipsoid change, the height from the HFix step, if any,
                            // replaces the converted height.
                            if (tempHFix != -1.0) {
                                ln.value = tempHFix;
                            }
                        }
                        // With gridApplied 0 and a datum conversion, the HFix fix is read at the
                        // source projection of the lat/lon just found, as convertDatum reads it,
                        // and replaces the height of the conversion.
                        if (tempHFix != -1.0 && gridApplied == 0 && dp.getConvertModel() != 0) {
                            Holder<Double> p1 = new Holder<>( 0.0 );
                            Holder<Double> p2 = new Holder<>( 0.0 );

                            projectPlanar (ProjectionEnum.fromValue( dp.getProjModel() ), tps.pEllipser[dp.getSouceEllips()].getSemiMajorAxis(),
                                    tps.pEllipser[dp.getSouceEllips()].getFlattening(),
                                    dp.PPs, bp.value, lp.value, new Holder<>( height ), p1, p2,
                                    dp.PPs.isNorth(), dp.PPs.isEast() );
                            ln.value = height + CoordTransform.solveHFix(dp.getHFixModel(), dp.HPs, p1.value, p2.value );
                        }
                    }
                    else {
                        //Onetouch方式：先对平面坐标应用七参数，再投影反算
                        Holder<Double> xh = new Holder<>(planeX);
                        Holder<Double> yh = new Holder<>(planeY);
                        Holder<Double> nh = new Holder<>(height);
                        // Onetouch reverse: seven parameters on the plane coordinates and height
                        // first, then inverse projection on the source ellipsoid, which is the
                        // forward order reversed.
                        applyVariantSevenPar(dp.SPs, xh, yh, nh);
                        height = nh.value;
                        ln.value = height;
                        projectWithHeight(ProjectionEnum.fromValue(dp.getProjModel()), tps.pEllipser[dp.getSouceEllips()].getSemiMajorAxis(),
                                tps.pEllipser[dp.getSouceEllips()].getFlattening(),
                                dp.PPs, xh.value, yh.value, height, bp, lp, ln,
                                dp.PPs.isNorth(), dp.PPs.isEast());
                    }
                }
                // This method never sets the height-grid model or path. It uses whatever pHFixGrid
                // already holds, for example from an earlier convertDatum call. The grid value is
                // added to the height, whereas the forward path subtracts it from H.
                if (HighEnum.fromValue(dp.getHeighModel())==HighEnum.Grid && dp.UserType <= 1
                        && !dp.pHFixGrid.FilePath.equals("") && fileExists( dp.pHFixGrid.FilePath ))
                {
                    // The height grid is read at the final lat/lon and its value is added to the
                    // height variable, which by now holds any TGO, free-survey or gridApplied HFix
                    // adjustment.
                    ln.value = Grid.interpolate( dp.pHFixGrid, bp.value, lp.value ) + height;
                }
            }
        }
    public static void inverseFourPar (ZHDFourPar fp, Holder<Double> x, Holder<Double> y) {
        if( encrypted == 1 )
            fp.unperturb( fp.EncryptionPWD );

        // The results go into fresh holders and are copied back, so x and y change only after
        // fourParInv returns.
        Holder<Double> xth=new Holder<>(x.value);
        Holder<Double> yth=new Holder<>(y.value);
        CoordTransform.fourParInv(fp,xth,yth);
        x.value = xth.value;
        y.value = yth.value;
        if( encrypted == 1 )
            fp.perturb( fp.EncryptionPWD );
    }
    public static void inverseFreeFourPar(ZHDFreeFourPar fp, Holder<Double> x, Holder<Double> y)
    {
        // No unperturb/perturb pair wraps this call, whatever encrypted holds.
        CoordTransform.freeFourParInv(fp,x,y);
    }
    public static void inverseSevenPar(ZHDSevenPar sp, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        if( encrypted == 1 )
            sp.unperturb( sp.EncryptionPWD );
        // convertByMethod uses this forward for Bursa/Modensky when sevenParMode is non-zero.
        CoordTransform.sevenParTransformAlt(sp,x,y,z);
        if( encrypted == 1 )
            sp.perturb( sp.EncryptionPWD );
    }
    public static void inverseTgoFourPar(ZHDTGOFourPar fp, Holder<Double> x, Holder<Double> y)
    {
        // No unperturb/perturb pair wraps this call, whatever encrypted holds.
        CoordTransform.tgoFourParInv(fp,x,y);
    }

    /// 七参数反算，用于Bursa和Modensky方式的坐标反算
    /// <param name="x"></param>
    /// <param name="y"></param>
    /// <param name="z"></param>
    public static void applySevenParAlt(ZHDSevenPar sp, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        if( encrypted == 1 )
            sp.unperturb( sp.EncryptionPWD );
        // inverseDatum calls this for Bursa/Modensky: directly when sevenParMode is 0, and on a
        // copy with negated rotations otherwise.
        CoordTransform.sevenParInv(sp,x,y,z);
        if( encrypted == 1 )
            sp.perturb( sp.EncryptionPWD );
    }

    /// <summary>
    /// 七参数计算，用于Onetouch方式的坐标反算
    /// </summary>
    /// <param name="sp">七参数对象</param>
    /// <param name="x"></param>
    /// <param name="y"></param>
    /// <param name="z"></param>
       public static void applyVariantSevenPar(ZHDSevenPar sp, Holder<Double> x, Holder<Double> y, Holder<Double> z) {
        if( encrypted == 1 )
            sp.unperturb( sp.EncryptionPWD );
        // Used only by the Onetouch branch of inverseDatum, on plane coordinates and height before
        // the inverse projection.
        CoordTransform.sevenParApply(sp,x,y,z);
        if( encrypted == 1 )
            sp.perturb( sp.EncryptionPWD );
    }

    public static void applyOnetouchSevenPar(ZHDSevenPar sp, Holder<Double> x, Holder<Double> y, Holder<Double> z)
    {
        if( encrypted == 1 )
            sp.unperturb( sp.EncryptionPWD );
        // Reached through convertByMethod for Onetouch on the forward path; applyVariantSevenPar
        // is the step inverseDatum uses against it.
        CoordTransform.sevenParInverseApply(sp,x,y,z);
        if( encrypted == 1 )
            sp.perturb( sp.EncryptionPWD );
    }


}
