/*
 * Builds the list of export formats and writes the project's survey points to text files in
 * several column layouts. initExportFormats refills the inherited items list in a fixed order.
 * exportByType picks an entry by its position in that list, passes the directory, file name and
 * entry to uniqueFilePath, and dispatches on the entry's type code to a writer here or in the
 * parent class. The row writers here open a NativeFileWriter and load the points. Three of them
 * also write the REM header from buildRemHeader and end each row with a checksum from checksumHex.
 * Each row is encoded as GB2312 and written, and the writer is closed at the end. exportPoints
 * works apart from this path: it may switch the open survey database to another project and then
 * switch it back.
 */
package com.garnovex.export;

import android.text.TextUtils;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.database.BaseStationItem;
import com.garnovex.database.ProcessSurveyItem;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.database.SurveyExtItem;
import com.garnovex.database.TiltSurveyItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.utility.NativeFileWriter;
import com.garnovex.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * 测量导出
 */
public class SurveyExporter2 extends SurveyExporter {

    /**
     * Shared singleton, set on the first getInstance call; it is public, so any code can read or
     * replace it.
     */
    public static SurveyExporter2 instance;

    /**
     * Filled with the software name and version; like the other three REM formats it ends with
     * CRLF.
     */
    public static String versionFormat = "Rem Version      %s Ver: %s\r\n";
    /**
     * The two %s slots take latitude and longitude already turned into strings. The seven %.3f
     * slots take ellipsoid height, X, Y, Z, north, east and height, in that order. No Locale is
     * passed, so the default locale decides the decimal separator.
     */
    public static String baseStationFormat = "Rem BaseStation  %s %s %.3f %.3f %.3f %.3f %.3f %.3f %.3f\r\n";
    public static String pdaIdFormat = "Rem PDAID        %s\r\n";
    public static String hostIdFormat = "Rem HostID       %s\r\n";

    /**
     * getInstance Method
     */
    public static SurveyExporter2 getInstance() {

        // Creates the exporter on first use; later calls return the same object, so the items list
        // built by initExportFormats is shared by all callers.
        if (null == instance) {

            instance = new SurveyExporter2();
        }

        return instance;
    }

    /**
     * 初始化导出格式
     *
     * @param descriptions 各导出格式的显示名称
     */
    public void initExportFormats(String[] descriptions) {

        // Clearing first means repeated calls rebuild the list instead of appending duplicates.
        // The order of the add calls below fixes each entry's index, and that index is what
        // exportByType receives.
        items.clear();

        //DAT(E,N,H) file
        ExportFormat dat = new ExportFormat();
        // Type 2 is sent by exportByType to the inherited exportCsv with false. Each entry reads a
        // fixed slot of descriptions, not its own list position: this one reads slot 2, then 4, 5,
        // 6, 7, 0, 9, 8, 10, 12 and 11 follow. Slots 1 and 3 are never read.
        dat.type = 2;
        dat.description = "DAT(E,N,H) file";
        if (descriptions.length >= 2) {

            dat.description = descriptions[2];
        }

        dat.extension = "dat";
        items.add(dat);

        //mobile 3.0
        ExportFormat mobile30 = new ExportFormat();
        // Type 5 goes to exportSurveyWithChecksum: a REM header, then checksummed rows without
        // plane coordinates.
        mobile30.type = 5;
        mobile30.description = "mobile 3.0";
        if (descriptions.length > 1) {

            mobile30.description = descriptions[4];
        }
        mobile30.extension = "RTK";
        items.add(mobile30);

        //mobile 3.0 Result
        ExportFormat mobile30Result = new ExportFormat();
        // Type 4 goes to exportAllSurveys, which writes survey rows and then process-survey rows
        // into the same file.
        mobile30Result.type = 4;
        mobile30Result.description = "mobile 3.0 Result";
        if (descriptions.length > 1) {

            mobile30Result.description = descriptions[5];
        }
        mobile30Result.extension = "RTK";
        items.add(mobile30Result);

        //mobile 3.0
        ExportFormat android = new ExportFormat();
        // Type 6 goes to exportSurveySmoothed: plane-coordinate rows carrying the smoothing count,
        // with no header or checksum.
        android.type = 6;
        android.description = "mobile 3.0";
        if (descriptions.length > 1) {

            android.description = descriptions[6];
        }
        android.extension = "dat";
        items.add(android);

        //mobile 3.0
        ExportFormat android_E = new ExportFormat();
        // Type 7 goes to exportProcessSurveys, which reads the process-survey table instead of the
        // survey table.
        android_E.type = 7;
        android_E.description = "mobile 3.0";
        if (descriptions.length >=7) {

            android_E.description = descriptions[7];
        }
        android_E.extension = "dat";
        items.add(android_E);

        //dxf file
        ExportFormat dxf = new ExportFormat();
        // Type 0 goes to the inherited writeDxfPoints.
        dxf.type = 0;
        dxf.description = "dxf file";

        if (descriptions.length > 1) {

            dxf.description = descriptions[0];
        }
        dxf.extension = "dxf";
        items.add(dxf);

        //Google earth
        ExportFormat kml = new ExportFormat();
        // Type 1 goes to the inherited writeDataFile with 0. This entry takes no name from
        // descriptions, so it always shows "Google earth".
        kml.type = 1;
        kml.description = "Google earth";
        kml.extension = "kml";
        items.add(kml);

        //NCN
        ExportFormat ncn = new ExportFormat();
        // Type 8 goes to exportPointList. That method ignores fieldOrder, so the order set below
        // has no effect on its output.
        ncn.type = 8;
        ncn.description = "NCN";
        if (descriptions.length >= 9) {

            ncn.description = descriptions[9];
        }

        ncn.extension = "NCN";
        ncn.fieldOrder = "0,1,2,3,4,5,6,7,8";
        items.add(ncn);

        // The two user-defined formats sit at positions 8 and 11, the slots the export screens
        // edit and updateItem stores; NCN and the exchange format come before them.
        //User-defined
        ExportFormat cus = new ExportFormat();
        cus.type = -1;
        cus.description = "User-defined";
        if (descriptions.length >= 8) {

            cus.description = descriptions[8];
        }

        cus.extension = "csv";
        cus.fieldOrder = "0,1,2,3,4,5,6,7,8";

        // The saved custom format is one string of five '|'-separated parts: description,
        // extension, field order, format option and separator type. For example "Pts|txt|0 2
        // 1|0|1" gives the description "Pts", the extension "txt" and the field order "0,2,1". Any
        // other part count keeps the defaults above. A non-numeric fourth or fifth part makes
        // Integer.valueOf throw NumberFormatException out of this method.
        String savedFormat = AppPreferences.getInstance(null).getCustomFormatDescription();
        if (!TextUtils.isEmpty(savedFormat)) {

            String[] customformat = savedFormat.split("\\|");
            if (customformat.length == 5) {

                cus.description = customformat[0];
                cus.extension = customformat[1];
                cus.fieldOrder = customformat[2];
                cus.formatOption = Integer.valueOf(customformat[3]);
                cus.separatorType = Integer.valueOf(customformat[4]);
                // With separator type 1, spaces in the saved field order are turned into commas.
                // The order that reaches the inherited exportFields is then always
                // comma-separated.
                if (cus.separatorType == 1) {
                    cus.fieldOrder = cus.fieldOrder.replace(' ', ',');
                }
            }
        }
        items.add(cus);

        //dxf
        ExportFormat dxf2 = new ExportFormat();
        // Type 9 goes to the inherited writeDxfWithStyle.
        dxf2.type = 9;
        dxf2.description = "dxf";

        if (descriptions.length >= 10) {

            dxf2.description = descriptions[10];
        }

        dxf2.extension = "dxf";
        items.add(dxf2);

        ExportFormat msgDeatailItem = new ExportFormat();
        // Type 11 goes to exportSurveyCsvWithChecksum, the only checksummed layout that ends with
        // north, east and high.
        msgDeatailItem.type = 11;
        msgDeatailItem.description = "Android 交换格式";
        if (descriptions.length >= 12) {

            msgDeatailItem.description = descriptions[12];
        }
        msgDeatailItem.extension = "dat";
        items.add(msgDeatailItem);

        ExportFormat cus2 = new ExportFormat();
        // Type 10 goes to the inherited exportProcessFields with this entry's field order, format
        // option and separator type.
        cus2.type = 10;
        cus2.description = "User-defined";
        if (descriptions.length >= 11) {

            cus2.description = descriptions[11];
        }

        cus2.extension = "csv";
        cus2.fieldOrder = "0,1,2,3,4,5,6,7,8";

        // This saved string uses the same five-part layout as the first one. Its first part is
        // read past: the entry keeps the name from descriptions slot 11 or the default.
        String savedFormat2 = AppPreferences.getInstance(null).getCustomFormatDescription2();
        if (!TextUtils.isEmpty(savedFormat2)) {

            String[] customformat = savedFormat2.split("\\|");
            if (customformat.length == 5) {
                cus2.extension = customformat[1];
                cus2.fieldOrder = customformat[2];
                cus2.formatOption = Integer.valueOf(customformat[3]);
                cus2.separatorType = Integer.valueOf(customformat[4]);
                if (cus2.separatorType == 1) {
                    cus2.fieldOrder = cus2.fieldOrder.replace(' ', ',');
                }
            }
        }
        items.add(cus2);


    }

    /**
     * Turns a stored solution code into the code written to files: 0→1, 1→5, 2 and 3→6, 4→10, 5→8,
     * and anything else→1. For example, a point stored with 3 is exported as 6. Every row writer
     * here uses it. exportPoints filters on the raw stored codes instead.
     */
    private int mapSolutionType(int solutionType) {

        switch (solutionType) {

            case 0: {

                return 1;
            }

            case 1: {

                return 5;
            }
            case 2:
            case 3: {

                return 6;
            }
            case 4: {

                return 10;
            }
            case 5: {

                return 8;
            }
            default: {

                return 1;
            }
        }
    }

    /**
     * 生成文件头：版本、基站坐标、PDA 号与主机号
     */
    private String buildRemHeader() {

        // The header is four CRLF-terminated lines in a fixed order: version, base station, PDA
        // id, host id. All of it comes from the most recent base station that SurveyDataManager
        // returns.
        StringBuffer header = new StringBuffer()
                .append(String.format(versionFormat, ControlDataSourceGlobalUtil.softwareName, ControlDataSourceGlobalUtil.softwareVersion));

        BaseStationItem baseStation = SurveyDataManager.getInstance(null).lastBaseStation();
        // Index 0 is latitude, 1 is longitude and 2 is altitude. The same order is passed to both
        // transform calls below.
        double[] blh = {baseStation.getLatitude(), baseStation.getLongitude(), baseStation.getAltitude()};
        // These one-element arrays are output parameters: the transform calls write their results
        // into element 0.
        double[] north = new double[1];
        double[] east = new double[1];
        double[] high = new double[1];
        double[] x = new double[1];
        double[] y = new double[1];
        double[] z = new double[1];

        String baseStationLine;
        // The stored plane and XYZ coordinates are used only when both north and east are
        // non-zero. For example, north 3500000.0 with east 0.0 counts as missing, and both
        // north/east/high and X/Y/Z are recomputed from latitude, longitude and altitude.
        if (baseStation.getNorth() != 0.0 && baseStation.getEast() != 0.0) {

            // Latitude and longitude pass through formatWithPrecision with 3 and 10, so they reach
            // the two %s slots as strings. The ellipsoid height is formatted by %.3f directly.
            baseStationLine = String.format(baseStationFormat, MeasureUtils.formatWithPrecision(blh[0], 3, 10),
                    MeasureUtils.formatWithPrecision(blh[1], 3, 10), blh[2], baseStation.getX(),
                    baseStation.getY(), baseStation.getZ(), baseStation.getNorth(),
                    baseStation.getEast(), baseStation.getHeight());
        } else {

            // 基站没有平面坐标时，由经纬度换算平面坐标与空间直角坐标
            CoordTransform transform = ProjectManager.getInstance().getCoordTransform();
            // geodeticToGrid uses the current project's transform, not any transform tied to the
            // base station. The stored X/Y/Z are ignored on this branch too.
            transform.geodeticToGrid(blh[0], blh[1], blh[2], north, east, high);
            transform.blhToXyz(blh[0], blh[1], blh[2], x, y, z);
            baseStationLine = String.format(baseStationFormat, MeasureUtils.formatWithPrecision(blh[0], 3, 10),
                    MeasureUtils.formatWithPrecision(blh[1], 3, 10), blh[2], x[0],
                    y[0], z[0], north[0], east[0],
                    high[0]);
        }

        // The PDA line carries the base station's device PID and the host line its device serial
        // number.
        return header.append(baseStationLine)
                .append(String.format(pdaIdFormat, baseStation.getDevicePID()))
                .append(String.format(hostIdFormat, baseStation.getDeviceSN()))
                .toString();
    }

    /**
     * 导出测量数据（带校验，含平面坐标）
     */
    private int exportSurveyCsvWithChecksum(String filePath) {

        // Writes the REM header and then one checksummed row per survey point. It returns 2 if the
        // file can't be opened and 0 once all rows have been attempted.
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(filePath)) {
            return 2;
        }

        // loadSurveyItems, from the parent class, decides which points are exported and in what
        // order. With an empty list the file holds only the header.
        List<SurveyBaseItem> datas = loadSurveyItems();

        /**
         * csv文件头写入
         */
        String remHeader = buildRemHeader();
        // The header is encoded with the platform default charset, while each row below uses
        // GB2312. The two parts can differ for any non-ASCII text such as the software name.
        byte[] headerBytes = remHeader.getBytes();
        if (null != headerBytes && headerBytes.length > 0) {

            writer.write(headerBytes, headerBytes.length);
        }

        String csvData;
        for (int i = 0; i < datas.size(); i++) {

            SurveyBaseItem item = datas.get(i);

            /**
             * 获取扩展数据
             */
            SurveyExtItem extItem = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(item.getSurveyBaseId());

            StringBuffer data = new StringBuffer();

            /**
             * 点名
             */
            data.append(item.getPointName());
            data.append(",");

            /**
             * 纬度、经度、参考椭球高
             */
            data.append(MeasureUtils.formatWithPrecision(item.getLatitude(), 3, 10));
            data.append(",");

            data.append(MeasureUtils.formatWithPrecision(item.getLongitude(), 3, 10));
            data.append(",");

            // The third column is the ground ellipsoid height from the extension row, not the base
            // row's altitude. The altitude is written further along, after the three save-related
            // fields.
            data.append(MeasureUtils.formatDefault(extItem.getGroundEllipsoidHigh()));
            data.append(",");


            /**
             * 编码
             */
            data.append(item.getCode());
            data.append(",");

            /**
             * 天线高
             */
            data.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
            data.append(",");

            /**
             * 解类型
             */
            data.append(mapSolutionType(item.getSolutionType()));
            data.append(",");

            /**
             * HRMS
             */
            data.append(MeasureUtils.formatDefault(item.getHRMS()));
            data.append(",");

            /**
             * VRMS
             */
            data.append(MeasureUtils.formatDefault(item.getVRMS()));
            data.append(",");

            /**
             * 参与卫星数
             */
            data.append(item.getSatInSolution());
            data.append(",");

            /**
             * PDOP
             */
            data.append(MeasureUtils.formatDefault(item.getPDOP()));
            data.append(",");

            /**
             * 日期，格式：yyyy-MM-dd
             */
            data.append(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", item.getLocalTime()));
            data.append(",");

            /**
             * 时间，格式：HH:mm:ss
             */
            data.append(CommonUtils.formatTimestampWithPattern("HH:mm:ss", item.getLocalTime()));
            data.append(",");

            /**
             * 里程桩号
             * 偏移值
             */
            data.append(MeasureUtils.formatDefault(extItem.getMileage()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getOffset()));
            data.append(",");

            /**
             * 基站距离
             * 基线长度
             * 差分龄期
             */
            data.append(MeasureUtils.formatDefault(item.getBaseSpaceDist()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getBaseDist()));
            data.append(",");

            data.append(item.getAgeOfDiff());
            data.append(",");

            /**
             * 测量方式
             */
            data.append(item.getTypeOfSave());
            data.append(",");

            /**
             * 桩点里程
             */
            data.append(MeasureUtils.formatDefault(extItem.getPileMileage()));
            data.append(",");

            /**
             * 桩点高程
             */
            data.append(MeasureUtils.formatDefault(extItem.getPileHigh()));
            data.append(",");

            /**
             * GPS UTC 时间，格式：yyyyMMddHHmmss
             */
            data.append(CommonUtils.formatTimestampWithPattern("yyyyMMddHHmmss", item.getUtcTime()));
            data.append(",");

            /**
             * 天线类型
             */
            data.append(extItem.getTypeOfAntenna());
            data.append(",");

            /**
             * 天线高度
             */
            data.append(MeasureUtils.formatDefault(extItem.getInputHeightOfAntenna()));
            data.append(",");

            /**
             * 坐标测量模式
             */
            data.append(item.getModeOfCoor());
            data.append(",");

            /**
             * 测量方式相关字段
             */
            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated1()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated2()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated3()));
            data.append(",");

            /**高程**/
            data.append(MeasureUtils.formatDefault(item.getAltitude()));
            data.append(",");

            /**桩点设计高程**/
            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHigh()));
            data.append(",");

            /**桩点设计高差**/
            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHighDiff()));
            data.append(",");

            /**是否使用倾斜测量**/
            data.append(extItem.getIsUseTiltSurvey() ? 1 : 0);

            /**
             * 如果使用倾斜测量，则需要写入倾斜数据详情
             */
            if (extItem.getIsUseTiltSurvey()) {

                // Tilt details live in their own table under the same survey id. They are looked
                // up only when the extension row's tilt flag is set.
                TiltSurveyItem tiltSurveyItem = SurveyDataManager.getInstance(null).getTiltSurveyItemDao().load(item.getSurveyBaseId());
                if (null != tiltSurveyItem) {

                    /**
                     * 倾斜模式
                     */
                    data.append(",");
                    data.append(tiltSurveyItem.getTiltMode());

                    data.append(",");
                    data.append(tiltSurveyItem.getAxis());

                    /**ROLL**/
                    data.append(",");
                    data.append(tiltSurveyItem.getRoll());

                    /**PITCH**/
                    data.append(",");
                    data.append(tiltSurveyItem.getPitch());

                    /**Heading**/
                    data.append(",");
                    data.append(tiltSurveyItem.getHeading());

                    /**电子气泡X**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleX());

                    /**电子气泡Y**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleY());

                    data.append(",");
                    data.append(tiltSurveyItem.getYawRate());
                } else {

                    // The flag says tilt was used but no tilt row exists. Eight empty fields keep
                    // the column count equal to a row that has its eight tilt values.
                    data.append(",,,,,,,,");
                }
            } else {

                // Eight commas stand for the eight tilt values written in the other branch (mode,
                // axis, roll, pitch, heading, bubble X, bubble Y, yaw rate). TPI and the
                // coordinates then stay in the same columns for every row.
                data.append(",,,,,,,,");
            }

            /**测量TPI坐标系**/
            data.append(",");
            data.append(extItem.getIsUseTPI() ? 1 : 0);

            /**
             * 北坐标
             * 东坐标
             * 高程
             */
            data.append(",");
            // These three plane-coordinate columns are what set this layout apart from
            // exportSurveyWithChecksum.
            data.append(MeasureUtils.formatDefault(item.getNorth()));

            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getEast()));

            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHigh()));

            data.append(",");
            data.append("*");
            // The checksum covers every character already in the row, including the ",*" just
            // appended, and is computed over the row's GB2312 bytes, the same encoding the row is
            // written in. The
            // result is cast to int and printed as uppercase hex with no zero padding: 58 becomes
            // "3A" and 10 becomes "A". Anything that checks it has to hash the same span of text.
            data.append(checksumHex(writer, data));
            // The CRLF is appended after the checksum, so it falls outside the span being hashed.
            data.append("\r\n");

            /**将拼接好的数据写入文件**/
            csvData = data.toString();

            byte[] itemDataBytes = null;
            try {

                // If GB2312 is not supported, itemDataBytes stays null and the row is skipped
                // without any error. Characters GB2312 can't map become the charset's replacement
                // byte, both here and in checksumHex.
                itemDataBytes = csvData.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
            }

            if (null != itemDataBytes && itemDataBytes.length > 0) {

                writer.write(itemDataBytes, itemDataBytes.length);
            }
        }

        // The method returns 0 even when some rows were skipped for encoding.
        writer.close();
        return 0;
    }

    /**
     * 导出点列表
     */
    private int exportPointList(String filePath) {

        // Writes one line per survey point: name, east, north, high, a literal 0 and the code in
        // double quotes. It has no header and no checksum.
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(filePath)) {
            return 2;
        }

        List<SurveyBaseItem> datas = loadSurveyItems();

        String point;
        for (int i = 0; i < datas.size(); i++) {

            SurveyBaseItem item = datas.get(i);

            // Locale.ENGLISH keeps a dot as the decimal separator. For example, east 500123.4567,
            // north 3400987.6543, high 12.3 and code TREE for point P1 give P1 500123.457
            // 3400987.654 12.300 0 "TREE".
            point = String.format(Locale.ENGLISH, "%s %.3f %.3f %.3f 0 \"%s\"",
                    item.getPointName(), item.getEast(), item.getNorth(), item.getHigh(), item.getCode());

            point += "\r\n";

            byte[] itemDataBytes = null;
            try {

                itemDataBytes = point.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
            }

            if (null != itemDataBytes && itemDataBytes.length > 0) {

                writer.write(itemDataBytes, itemDataBytes.length);
            }
        }

        writer.close();
        return 0;
    }

    /**
     * 按格式导出
     *
     * @param index 导出格式序号
     * @param name  导出文件路径
     * @return 成功:0 失败:-1
     */
    @Override
    public int exportByType(int index, String name) {

        // The index is a position in items, not a type code. Out-of-range indexes, a null name and
        // a name beginning with '.' are refused with -1.
        if (index < 0 || index >= getCount() || name == null || name.indexOf('.') == 0) {

            return -1;
        }

        /**
         * 微调导出文件名
         */
        String filePathFormat = name.substring(0, name.lastIndexOf('/'));
        String fileNameFormat = name.substring(name.lastIndexOf('/') + 1);
        // From here on the path that is written is whatever uniqueFilePath returns for this
        // directory, file name and chosen format.
        name = uniqueFilePath(filePathFormat, fileNameFormat, getItem(index));

        // The dispatch goes by the entry's type code, not its index. Writers here return 2 when
        // the file can't be opened, and that value is passed back unchanged.
        switch (getItem(index).type) {

            case -1:// user-define
                return exportFields(name, getItem(index).fieldOrder, getItem(index).formatOption, getItem(index).separatorType);

            case 0:
                return writeDxfPoints(name);

            case 1:
                return writeDataFile(name, 0);

            case 2:
                return exportCsv(name, false);

            // No entry built by initExportFormats has type 3.
            case 3:
                return writeCurveFile(name);

            case 4:
                return exportAllSurveys(name);

            case 5:
                return exportSurveyWithChecksum(name);

            case 6:
                return exportSurveySmoothed(name);

            case 7:
                return exportProcessSurveys(name);

            case 8:
                return exportPointList(name);

            case 9:
                return writeDxfWithStyle(name);

            case 10:
                return exportProcessFields(name, getItem(index).fieldOrder, getItem(index).formatOption, getItem(index).separatorType);

            case 11:
                return exportSurveyCsvWithChecksum(name);
        }

        // Type codes that match no case end here with -1.
        return -1;
    }

    /**
     * 导出点坐标文件
     *
     * @param projectName  工程名
     * @param file         目标文件
     * @param displayState 按解类型选择导出的点，共4项
     * @param transform    坐标转换
     * @param pointtype    0: 点名,编码,E,N,H  1: 点名,N,E,H,编码
     * @return 成功:0 失败:1
     */
    public int exportPoints(String projectName, String file, boolean[] displayState, CoordTransform transform, int pointtype) {

        // displayState must have exactly four flags and file must be non-empty; otherwise the
        // method returns 1 before any database switch or file is opened.
        if (displayState.length != 4 || file.isEmpty()) {

            return 1;
        }

        // When another project is named, its survey database at <data dir>/<name>/Survey is opened
        // in place of the current one. The block near the end of this method reopens the current
        // project's database.
        if (!ProjectManager.getInstance().getProjectName().equals(projectName)) {

            String toDir = String.format("%s/%s/Survey", ProjectManager.getInstance().getProjectDataDir(), projectName);
            SurveyDataManager.getInstance(null).openDatabase(toDir, projectName);
        }

        NativeFileWriter writer = new NativeFileWriter();
        writer.open(file);


        // This default is replaced by both pointtype cases. With any other pointtype, output stays
        // "", which encodes to zero bytes and is skipped, so the file ends up empty.
        String pointFormatter = "%s,%.3f, %.3f, %.3f,%s\r\n";

        // Precision is chosen from the current project's transform, while the conversion below
        // uses the transform argument. With PT_NULL the two horizontal values get nine decimals
        // instead of three.
        if (ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL) {
            pointFormatter = "%s,%.9f, %.9f, %.3f,%s\r\n";
        }
        switch (pointtype) {
            case 0:
                pointFormatter = "%s,%s,%.3f, %.3f, %.3f\r\n";

                if (ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL) {
                    pointFormatter = "%s,%s,%.9f, %.9f, %.3f\r\n";
                }
                break;
            case 1:
                pointFormatter = "%s,%.3f, %.3f, %.3f,%s\r\n";

                if (ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL) {
                    pointFormatter = "%s,%.9f, %.9f, %.3f,%s\r\n";
                }
                break;
        }


        // Only points not marked as deleted are read. The list is lazy, so entities load as the
        // loop reaches them.
        List<SurveyBaseItem> items = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().queryBuilder().
                where(SurveyBaseItemDao.Properties.IsDelete.notEq(true)).listLazy();

        for (int i = 0; i < items.size(); ++i) {

            SurveyBaseItem item = items.get(i);

            String pointName = item.getPointName();
            String code = item.getCode();

            // These one-element arrays are output parameters, filled by geodeticToGrid.
            double north[] = new double[1];
            double east[] = new double[1];
            double high[] = new double[1];

            String output = "";

            int solutionType = item.getSolutionType();

            /**
             * 选中显示该解类型
             */
            if ((solutionType == 1 && displayState[0]) ||
                    ((solutionType == 2
                            || solutionType == 3)
                            && displayState[1]) || (solutionType == 4
                    && displayState[3]) || (solutionType == 5
                    && displayState[2])) {

                /**
                 * 如果存在扩展数据，则需要获取参考椭球高
                 */
                double altitude = item.getAltitude();
                SurveyExtItem extItem = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(item.getSurveyBaseId());
                if (null != extItem) {

                    // With an extension row, the height passed to the transform is the ground
                    // ellipsoid height minus the antenna height. For example, 56.800 − 1.800 gives
                    // 55.000. Without an extension row, the base row's altitude is used as it is.
                    altitude = extItem.getGroundEllipsoidHigh() - item.getHeightOfAntenna();
                }

                // north, east and high are filled in place through their first element.
                transform.geodeticToGrid(
                        item.getLatitude(),
                        item.getLongitude(),
                        altitude,
                        north,
                        east,
                        high);

                switch (pointtype) {
                    case 0:
                        // Layout 0 writes name, code, then east, north and high.
                        output = String.format(Locale.ENGLISH, pointFormatter, pointName, code, east[0], north[0], high[0]);
                        break;
                    case 1:
                        // Layout 1 writes name, north, east, high, then code. Locale.ENGLISH keeps
                        // dot decimals in both layouts.
                        output = String.format(Locale.ENGLISH, pointFormatter, pointName, north[0], east[0], high[0], code);
                        break;
                }

                byte[] itemDataBytes = null;
                try {

                    itemDataBytes = output.getBytes("GB2312");
                } catch (UnsupportedEncodingException ex) {
                }

                if (null != itemDataBytes && itemDataBytes.length > 0) {

                    writer.write(itemDataBytes, itemDataBytes.length);
                }
            }
        }

        writer.close();

        // The same name check as at the start decides whether the current project's survey
        // database must be reopened. Later queries through SurveyDataManager then see the current
        // project again.
        if (!ProjectManager.getInstance().getProjectName().equals(projectName)) {
            SurveyDataManager.getInstance(null).openDatabase(ProjectManager.getInstance().getSurveyDir(), ProjectManager.getInstance().getProjectName());
        }
        return 0;
    }

    /**
     * Writes the REM header, then checksummed survey rows, then checksummed process-survey rows,
     * all into one file. It returns 2 if the file can't be opened and 0 at the end.
     */
    public int exportAllSurveys(String filePath) {

        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(filePath)) {
            return 2;
        }

        List<SurveyBaseItem> datas = loadSurveyItems();

        /**
         * csv文件头写入
         */
        String remHeader = buildRemHeader();
        byte[] headerBytes = remHeader.getBytes();
        if (null != headerBytes && headerBytes.length > 0) {

            writer.write(headerBytes, headerBytes.length);
        }

        String csvData;
        for (int i = 0; i < datas.size(); i++) {

            SurveyBaseItem item = datas.get(i);

            /**
             * 获取扩展数据
             */
            SurveyExtItem extItem = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(item.getSurveyBaseId());

            StringBuffer data = new StringBuffer();

            /**
             * 点名
             */
            data.append(item.getPointName());
            data.append(",");

            /**
             * 纬度、经度、参考椭球高
             */
            data.append(MeasureUtils.formatWithPrecision(item.getLatitude(), 3, 10));
            data.append(",");

            data.append(MeasureUtils.formatWithPrecision(item.getLongitude(), 3, 10));
            data.append(",");

            // Survey rows here share exportSurveyWithChecksum's columns: ground ellipsoid height
            // is third, and the rows end with the TPI flag, then ",*" and the checksum.
            data.append(MeasureUtils.formatDefault(extItem.getGroundEllipsoidHigh()));
            data.append(",");


            /**
             * 编码
             */
            data.append(item.getCode());
            data.append(",");

            /**
             * 天线高
             */
            data.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
            data.append(",");

            /**
             * 解类型
             */
            data.append(mapSolutionType(item.getSolutionType()));
            data.append(",");

            /**
             * HRMS
             */
            data.append(MeasureUtils.formatDefault(item.getHRMS()));
            data.append(",");

            /**
             * VRMS
             */
            data.append(MeasureUtils.formatDefault(item.getVRMS()));
            data.append(",");

            /**
             * 参与卫星数
             */
            data.append(item.getSatInSolution());
            data.append(",");

            /**
             * PDOP
             */
            data.append(MeasureUtils.formatDefault(item.getPDOP()));
            data.append(",");

            /**
             * 日期，格式：yyyy-MM-dd
             */
            data.append(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", item.getLocalTime()));
            data.append(",");

            /**
             * 时间，格式：HH:mm:ss
             */
            data.append(CommonUtils.formatTimestampWithPattern("HH:mm:ss", item.getLocalTime()));
            data.append(",");

            /**
             * 里程桩号
             * 偏移值
             */
            data.append(MeasureUtils.formatDefault(extItem.getMileage()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getOffset()));
            data.append(",");

            /**
             * 基站距离
             * 基线长度
             * 差分龄期
             */
            data.append(MeasureUtils.formatDefault(item.getBaseSpaceDist()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getBaseDist()));
            data.append(",");

            data.append(item.getAgeOfDiff());
            data.append(",");

            /**
             * 测量方式
             */
            data.append(item.getTypeOfSave());
            data.append(",");

            /**
             * 桩点里程
             */
            data.append(MeasureUtils.formatDefault(extItem.getPileMileage()));
            data.append(",");

            /**
             * 桩点高程
             */
            data.append(MeasureUtils.formatDefault(extItem.getPileHigh()));
            data.append(",");

            /**
             * GPS UTC 时间，格式：yyyyMMddHHmmss
             */
            data.append(CommonUtils.formatTimestampWithPattern("yyyyMMddHHmmss", item.getUtcTime()));
            data.append(",");

            /**
             * 天线类型
             */
            data.append(extItem.getTypeOfAntenna());
            data.append(",");

            /**
             * 天线高度
             */
            data.append(MeasureUtils.formatDefault(extItem.getInputHeightOfAntenna()));
            data.append(",");

            /**
             * 坐标测量模式
             */
            data.append(item.getModeOfCoor());
            data.append(",");

            /**
             * 测量方式相关字段
             */
            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated1()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated2()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated3()));
            data.append(",");

            /**高程**/
            data.append(MeasureUtils.formatDefault(item.getAltitude()));
            data.append(",");

            /**桩点设计高程**/
            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHigh()));
            data.append(",");

            /**桩点设计高差**/
            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHighDiff()));
            data.append(",");

            /**是否使用倾斜测量**/
            data.append(extItem.getIsUseTiltSurvey() ? 1 : 0);

            /**
             * 如果使用倾斜测量，则需要写入倾斜数据详情
             */
            if (extItem.getIsUseTiltSurvey()) {

                TiltSurveyItem tiltSurveyItem = SurveyDataManager.getInstance(null).getTiltSurveyItemDao().load(item.getSurveyBaseId());
                if (null != tiltSurveyItem) {

                    /**
                     * 倾斜模式
                     */
                    data.append(",");
                    data.append(tiltSurveyItem.getTiltMode());

                    data.append(",");
                    data.append(tiltSurveyItem.getAxis());

                    /**ROLL**/
                    data.append(",");
                    data.append(tiltSurveyItem.getRoll());

                    /**PITCH**/
                    data.append(",");
                    data.append(tiltSurveyItem.getPitch());

                    /**Heading**/
                    data.append(",");
                    data.append(tiltSurveyItem.getHeading());

                    /**电子气泡X**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleX());

                    /**电子气泡Y**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleY());

                    data.append(",");
                    data.append(tiltSurveyItem.getYawRate());
                } else {

                    data.append(",,,,,,,,");
                }
            } else {

                data.append(",,,,,,,,");
            }

            /**测量TPI坐标系**/
            data.append(",");
            data.append(extItem.getIsUseTPI() ? 1 : 0);


            data.append(",");
            data.append("*");
            // The checksum is taken the same way as in exportSurveyCsvWithChecksum, over the row
            // up to and including ",*".
            data.append(checksumHex(writer, data));
            data.append("\r\n");

            /**将拼接好的数据写入文件**/
            csvData = data.toString();

            byte[] itemDataBytes = null;
            try {

                itemDataBytes = csvData.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
            }

            if (null != itemDataBytes && itemDataBytes.length > 0) {

                writer.write(itemDataBytes, itemDataBytes.length);
            }
        }

        /**
         * 过程测量点导出
         */
        List<ProcessSurveyItem> markDatas = SurveyDataManager.getInstance(null).getProcessSurveyItemDao().queryBuilder().listLazy();

        // Process-survey rows come from a different table and have their own column order.
        // Altitude is fourth instead of the ground ellipsoid height, which moves near the end.
        // Coordinate mode comes before the pile fields, and save type after the antenna fields.
        String csvData1;
        for (int i = 0; i < markDatas.size(); i++) {

            ProcessSurveyItem item = markDatas.get(i);

            StringBuffer data = new StringBuffer();

            data.append(item.getPointName());
            data.append(",");
            data.append(MeasureUtils.formatWithPrecision(item.getLatitude(), 3, 10));
            data.append(",");
            data.append(MeasureUtils.formatWithPrecision(item.getLongitude(), 3, 10));
            data.append(",");
            // This is the process row's own altitude. Survey rows in the same file put the ground
            // ellipsoid height in this column.
            data.append(MeasureUtils.formatDefault(item.getAltitude()));
            data.append(",");
            data.append(item.getCode());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
            data.append(",");
            /**
             * 解类型
             */
            data.append(mapSolutionType(item.getSolutionType()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHRMS()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getVRMS()));
            data.append(",");
            data.append(item.getSatInSolution());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getPDOP()));
            data.append(",");
            data.append(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", item.getLocalTime()));
            data.append(",");
            data.append(CommonUtils.formatTimestampWithPattern("HH:mm:ss", item.getLocalTime()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getMileage()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getOffset()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getBaseSpaceDist()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getBaseDist()));
            data.append(",");
            data.append(item.getAgeOfDiff());
            data.append(",");
            data.append(item.getModeOfCoor());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getPileMileage()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getPileHigh()));
            data.append(",");
            data.append(CommonUtils.formatTimestampWithPattern("yyyyMMddHHmmss", item.getUtcTime()));
            data.append(",");
            data.append(item.getTypeOfAntenna());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getInputHeightOfAntenna()));
            data.append(",");
            data.append(item.getTypeOfSave());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getTypeOfSaveRelated1()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getTypeOfSaveRelated2()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getTypeOfSaveRelated3()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getGroundEllipsoidHigh()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getPileDesignHigh()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getPileDesignHighDiff()));
            data.append(",");
            // Process rows always carry all eight tilt values after the flag, whether the flag is
            // 1 or 0. Survey rows blank them when tilt is unused.
            data.append(item.getIsUseTiltSurvey() ? 1 : 0);
            data.append(",");
            data.append(item.getTiltMode());
            data.append(",");
            data.append(item.getAxis());
            data.append(",");
            data.append(item.getRoll());
            data.append(",");
            data.append(item.getPitch());
            data.append(",");
            data.append(item.getHeading());
            data.append(",");
            data.append(item.getEBubbleX());
            data.append(",");
            data.append(item.getEBubbleY());
            data.append(",");
            data.append(item.getYawRate());

            /**测量TPI坐标系**/
            data.append(",");
            data.append(item.getIsUseTPI() ? 1 : 0);

            /**
             * 校验
             */
            data.append(",");
            data.append("*");
            // This checksum covers the process row up to ",*", the same rule as for survey rows.
            data.append(checksumHex(writer, data));
            data.append("\r\n");

            /**将拼接好的数据写入文件**/
            csvData1 = data.toString();

            byte[] itemDataBytes = null;
            try {

                itemDataBytes = csvData1.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
            }

            if (null != itemDataBytes && itemDataBytes.length > 0) {

                writer.write(itemDataBytes, itemDataBytes.length);
            }
        }

        writer.close();
        return 0;
    }

    /**
     * 导出测量点（带校验）
     */
    public int exportSurveyWithChecksum(String filePath) {

        // Produces the same header and the same survey rows as exportSurveyCsvWithChecksum, but
        // each row ends at the TPI flag, with no north, east and high columns before the checksum.
        // It returns 2 if the file can't be opened and 0 at the end.
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(filePath)) {
            return 2;
        }

        List<SurveyBaseItem> datas = loadSurveyItems();

        /**
         * csv文件头写入
         */
        String remHeader = buildRemHeader();
        byte[] headerBytes = remHeader.getBytes();
        if (null != headerBytes && headerBytes.length > 0) {

            writer.write(headerBytes, headerBytes.length);
        }

        String csvData;
        for (int i = 0; i < datas.size(); i++) {

            SurveyBaseItem item = datas.get(i);

            /**
             * 获取扩展数据
             */
            SurveyExtItem extItem = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(item.getSurveyBaseId());

            StringBuffer data = new StringBuffer();

            /**
             * 点名
             */
            data.append(item.getPointName());
            data.append(",");

            /**
             * 纬度、经度、参考椭球高
             */
            data.append(MeasureUtils.formatWithPrecision(item.getLatitude(), 3, 10));
            data.append(",");

            data.append(MeasureUtils.formatWithPrecision(item.getLongitude(), 3, 10));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getGroundEllipsoidHigh()));
            data.append(",");


            /**
             * 编码
             */
            data.append(item.getCode());
            data.append(",");

            /**
             * 天线高
             */
            data.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
            data.append(",");

            /**
             * 解类型
             */
            data.append(mapSolutionType(item.getSolutionType()));
            data.append(",");

            /**
             * HRMS
             */
            data.append(MeasureUtils.formatDefault(item.getHRMS()));
            data.append(",");

            /**
             * VRMS
             */
            data.append(MeasureUtils.formatDefault(item.getVRMS()));
            data.append(",");

            /**
             * 参与卫星数
             */
            data.append(item.getSatInSolution());
            data.append(",");

            /**
             * PDOP
             */
            data.append(MeasureUtils.formatDefault(item.getPDOP()));
            data.append(",");

            /**
             * 日期，格式：yyyy-MM-dd
             */
            data.append(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", item.getLocalTime()));
            data.append(",");

            /**
             * 时间，格式：HH:mm:ss
             */
            data.append(CommonUtils.formatTimestampWithPattern("HH:mm:ss", item.getLocalTime()));
            data.append(",");

            /**
             * 里程桩号
             * 偏移值
             */
            data.append(MeasureUtils.formatDefault(extItem.getMileage()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getOffset()));
            data.append(",");

            /**
             * 基站距离
             * 基线长度
             * 差分龄期
             */
            data.append(MeasureUtils.formatDefault(item.getBaseSpaceDist()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getBaseDist()));
            data.append(",");

            data.append(item.getAgeOfDiff());
            data.append(",");

            /**
             * 测量方式
             */
            data.append(item.getTypeOfSave());
            data.append(",");

            /**
             * 桩点里程
             */
            data.append(MeasureUtils.formatDefault(extItem.getPileMileage()));
            data.append(",");

            /**
             * 桩点高程
             */
            data.append(MeasureUtils.formatDefault(extItem.getPileHigh()));
            data.append(",");

            /**
             * GPS UTC 时间，格式：yyyyMMddHHmmss
             */
            data.append(CommonUtils.formatTimestampWithPattern("yyyyMMddHHmmss", item.getUtcTime()));
            data.append(",");

            /**
             * 天线类型
             */
            data.append(extItem.getTypeOfAntenna());
            data.append(",");

            /**
             * 天线高度
             */
            data.append(MeasureUtils.formatDefault(extItem.getInputHeightOfAntenna()));
            data.append(",");

            /**
             * 坐标测量模式
             */
            data.append(item.getModeOfCoor());
            data.append(",");

            /**
             * 测量方式相关字段
             */
            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated1()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated2()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getTypeOfSaveRelated3()));
            data.append(",");

            /**高程**/
            data.append(MeasureUtils.formatDefault(item.getAltitude()));
            data.append(",");

            /**桩点设计高程**/
            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHigh()));
            data.append(",");

            /**桩点设计高差**/
            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHighDiff()));
            data.append(",");

            /**是否使用倾斜测量**/
            data.append(extItem.getIsUseTiltSurvey() ? 1 : 0);

            /**
             * 如果使用倾斜测量，则需要写入倾斜数据详情
             */
            if (extItem.getIsUseTiltSurvey()) {

                TiltSurveyItem tiltSurveyItem = SurveyDataManager.getInstance(null).getTiltSurveyItemDao().load(item.getSurveyBaseId());
                if (null != tiltSurveyItem) {

                    /**
                     * 倾斜模式
                     */
                    data.append(",");
                    data.append(tiltSurveyItem.getTiltMode());

                    data.append(",");
                    data.append(tiltSurveyItem.getAxis());

                    /**ROLL**/
                    data.append(",");
                    data.append(tiltSurveyItem.getRoll());

                    /**PITCH**/
                    data.append(",");
                    data.append(tiltSurveyItem.getPitch());

                    /**Heading**/
                    data.append(",");
                    data.append(tiltSurveyItem.getHeading());

                    /**电子气泡X**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleX());

                    /**电子气泡Y**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleY());

                    data.append(",");
                    data.append(tiltSurveyItem.getYawRate());
                } else {

                    data.append(",,,,,,,,");
                }
            } else {

                data.append(",,,,,,,,");
            }

            /**测量TPI坐标系**/
            data.append(",");
            data.append(extItem.getIsUseTPI() ? 1 : 0);

            data.append(",");
            data.append("*");
            // The row is checksummed over its GB2312 bytes up to ",*", and the CRLF follows after
            // that.
            data.append(checksumHex(writer, data));
            data.append("\r\n");

            /**将拼接好的数据写入文件**/
            csvData = data.toString();

            byte[] itemDataBytes = null;
            try {

                itemDataBytes = csvData.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
            }

            if (null != itemDataBytes && itemDataBytes.length > 0) {

                writer.write(itemDataBytes, itemDataBytes.length);
            }
        }

        writer.close();
        return 0;
    }

    /**
     * 导出过程测量点
     */
    public int exportProcessSurveys(String filePath) {

        // Reads every process-survey row, with no filtering, and writes plane-coordinate rows with
        // no header and no checksum. It returns 2 if the file can't be opened and 0 at the end.
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(filePath)) {
            return 2;
        }

        List<ProcessSurveyItem> datas = SurveyDataManager.getInstance(null).getProcessSurveyItemDao().queryBuilder().listLazy();

        String csvData;
        for (int i = 0; i < datas.size(); i++) {

            ProcessSurveyItem item = datas.get(i);

            StringBuffer data = new StringBuffer();

            data.append(item.getPointName());
            data.append(",");
            // The columns start with name, north, east, high and code. This layout matches
            // exportSurveySmoothed column for column.
            data.append(MeasureUtils.formatDefault(item.getNorth()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getEast()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHigh()));
            data.append(",");
            data.append(item.getCode());
            data.append(",");

            /**
             * 解类型
             */
            data.append(mapSolutionType(item.getSolutionType()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHRMS()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getVRMS()));
            data.append(",");
            data.append(item.getSatInSolution());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getPDOP()));
            data.append(",");
            data.append(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", item.getLocalTime()));
            data.append(",");
            data.append(CommonUtils.formatTimestampWithPattern("HH:mm:ss", item.getLocalTime()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getMileage()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getOffset()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
            data.append(",");

            // A constant 1 fills the column where exportSurveySmoothed writes the smoothing count,
            // so the two layouts line up.
            data.append("1");
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getBaseSpaceDist()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getBaseDist()));
            data.append(",");

            data.append(item.getAgeOfDiff());
            data.append(",");

            data.append(item.getModeOfCoor());
            data.append(",");

            // The point name is written a second time here, matching the same column in
            // exportSurveySmoothed.
            data.append(item.getPointName());
            data.append(",");

            data.append(item.getTypeOfSave());
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getPileMileage()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getPileHigh()));
            data.append(",");

            data.append(CommonUtils.formatTimestampWithPattern("yyyyMMddHHmmss", item.getUtcTime()));
            data.append(",");

            data.append(item.getTypeOfAntenna());
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getInputHeightOfAntenna()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getPileDesignHigh()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getPileDesignHighDiff()));
            data.append(",");

            /**是否使用倾斜测量**/
            data.append(item.getIsUseTiltSurvey() ? 1 : 0);

            /**
             * 如果使用倾斜测量，则需要写入倾斜数据详情
             */
            if (item.getIsUseTiltSurvey()) {

                /**
                 * 倾斜模式
                 */
                data.append(",");
                data.append(item.getTiltMode());

                data.append(",");
                data.append(item.getAxis());

                /**ROLL**/
                data.append(",");
                data.append(item.getRoll());

                /**PITCH**/
                data.append(",");
                data.append(item.getPitch());

                /**Heading**/
                data.append(",");
                data.append(item.getHeading());

                /**电子气泡X**/
                data.append(",");
                data.append(item.getEBubbleX());

                /**电子气泡Y**/
                data.append(",");
                data.append(item.getEBubbleY());

                data.append(",");
                data.append(item.getYawRate());
            } else {

                data.append(",,,,,,,,");
            }

            data.append(",");
            data.append(item.getIsUseTPI() ? 1 : 0);

            // The row ends right after the TPI flag, with no ",*" checksum field.
            data.append("\r\n");

            csvData = data.toString();
            byte[] itemDataBytes = null;
            try {

                itemDataBytes = csvData.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
            }

            if (null != itemDataBytes && itemDataBytes.length > 0) {

                writer.write(itemDataBytes, itemDataBytes.length);
            }
        }

        writer.close();
        return 0;
    }

    /**
     * 导出测量点平面坐标（含平滑次数）
     */
    public int exportSurveySmoothed(String filePath) {

        // Writes survey points as plane-coordinate rows, with columns matching
        // exportProcessSurveys. It adds the extension row's smoothing count and has no header or
        // checksum. It returns 2 if the file can't be opened and 0 at the end.
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(filePath)) {
            return 2;
        }

        List<SurveyBaseItem> datas = loadSurveyItems();

        String csvData;
        for (int i = 0; i < datas.size(); i++) {

            SurveyBaseItem item = datas.get(i);

            /**
             * 获取扩展数据
             */
            SurveyExtItem extItem = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(item.getSurveyBaseId());

            StringBuffer data = new StringBuffer();

            data.append(item.getPointName());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getNorth()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getEast()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHigh()));
            data.append(",");
            data.append(item.getCode());
            data.append(",");

            /**
             * 解类型
             */
            data.append(mapSolutionType(item.getSolutionType()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getHRMS()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getVRMS()));
            data.append(",");
            data.append(item.getSatInSolution());
            data.append(",");
            data.append(MeasureUtils.formatDefault(item.getPDOP()));
            data.append(",");
            data.append(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", item.getLocalTime()));
            data.append(",");
            data.append(CommonUtils.formatTimestampWithPattern("HH:mm:ss", item.getLocalTime()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(extItem.getMileage()));
            data.append(",");
            data.append(MeasureUtils.formatDefault(extItem.getOffset()));
            data.append(",");
            // After the antenna height comes the smoothing count, in the column that
            // exportProcessSurveys fills with a constant 1.
            data.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
            data.append(",");

            /**
             * 平滑次数
             */
            data.append(extItem.getSmoothTimes());
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getBaseSpaceDist()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(item.getBaseDist()));
            data.append(",");

            data.append(item.getAgeOfDiff());
            data.append(",");

            data.append(item.getModeOfCoor());
            data.append(",");

            // The name appears again here, matching the repeated name column of
            // exportProcessSurveys.
            data.append(item.getPointName());
            data.append(",");

            data.append(item.getTypeOfSave());
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getPileMileage()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getPileHigh()));
            data.append(",");

            data.append(CommonUtils.formatTimestampWithPattern("yyyyMMddHHmmss", item.getUtcTime()));
            data.append(",");

            data.append(extItem.getTypeOfAntenna());
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getInputHeightOfAntenna()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHigh()));
            data.append(",");

            data.append(MeasureUtils.formatDefault(extItem.getPileDesignHighDiff()));
            data.append(",");

            /**是否使用倾斜测量**/
            data.append(extItem.getIsUseTiltSurvey() ? 1 : 0);

            /**
             * 如果使用倾斜测量，则需要写入倾斜数据详情
             */
            if (extItem.getIsUseTiltSurvey()) {

                TiltSurveyItem tiltSurveyItem = SurveyDataManager.getInstance(null).getTiltSurveyItemDao().load(item.getSurveyBaseId());
                if (null != tiltSurveyItem) {

                    /**
                     * 倾斜模式
                     */
                    data.append(",");
                    data.append(tiltSurveyItem.getTiltMode());

                    data.append(",");
                    data.append(tiltSurveyItem.getAxis());

                    /**ROLL**/
                    data.append(",");
                    data.append(tiltSurveyItem.getRoll());

                    /**PITCH**/
                    data.append(",");
                    data.append(tiltSurveyItem.getPitch());

                    /**Heading**/
                    data.append(",");
                    data.append(tiltSurveyItem.getHeading());

                    /**电子气泡X**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleX());

                    /**电子气泡Y**/
                    data.append(",");
                    data.append(tiltSurveyItem.getEBubbleY());

                    data.append(",");
                    data.append(tiltSurveyItem.getYawRate());
                } else {

                    data.append(",,,,,,,,");
                }
            } else {

                data.append(",,,,,,,,");
            }

            /**测量TPI坐标系**/
            data.append(",");
            data.append(extItem.getIsUseTPI() ? 1 : 0);

            // The row ends with CRLF straight after the TPI flag; this layout has no checksum
            // field.
            data.append("\r\n");
            csvData = data.toString();
            byte[] itemDataBytes = null;
            try {

                itemDataBytes = csvData.getBytes("GB2312");
            } catch (UnsupportedEncodingException ex) {
            }

            if (null != itemDataBytes && itemDataBytes.length > 0) {

                writer.write(itemDataBytes, itemDataBytes.length);
            }
        }

        writer.close();
        return 0;
    }

    /** The row's checksum in upper-case hex, over its GB2312 bytes, the encoding the row is written in. */
    private static String checksumHex(NativeFileWriter writer, StringBuffer data) {
        // Charset.forName is used here, so unlike the row-encoding blocks there is no checked
        // exception to catch.
        byte[] bytes = data.toString().getBytes(Charset.forName("GB2312"));
        // writer.checksum gets the bytes and their length, and its result is cast to int.
        // Integer.toHexString prints negative ints as unsigned, so -1 becomes FFFFFFFF, and there
        // is no zero padding.
        return Integer.toHexString((int) writer.checksum(bytes, bytes.length)).toUpperCase();
    }
}
