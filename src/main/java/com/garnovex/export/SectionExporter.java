/*
 * Exports cross-section survey data from the survey database into one of five file formats chosen
 * by index. exportByType validates the request and derives a unique output path. For the section
 * formats it then calls loadSections, which reads non-deleted records with save type 43 or 44 and
 * sorts them into centerline points (sections) and side points (sidePoints). Each writer walks
 * sections and asks splitByMileage for the left and right points at that mileage. The lists and
 * flags are shared instance state, so loadSections must run before any section writer, and
 * setupFormats must fill the format list before exportByType accepts a type.
 */
package com.garnovex.export;

import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.database.SurveyExtItem;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.utility.NativeFileWriter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SectionExporter extends SurveyExporter {
    /**
     * One measured point reduced to its position along the line, its signed sideways distance and
     * its elevation; splitByMileage treats negative offsets as left and positive ones as right.
     */
    private class SectionPoint {
        private double mileage = 0;         //中桩里程
        private double offset = 0;              //偏距
        private double height = 0 ;             //高度
    }

    private static SectionExporter instance = null;
    /**
     * sections holds one centerline point per mileage, the first one found. sidePoints holds
     * off-center points, plus centerline points when loadSections is called with categoryMode set.
     */
    private List< SectionPoint > sections = new ArrayList<>();
    private List< SectionPoint > sidePoints = new ArrayList<>();

    private  int heightMode = 0;            //0：水平测量  1：倾斜测量
    /**
     * Points with an absolute offset strictly below this count as centerline points in
     * loadSections, so 0.3 qualifies and 0.5 does not.
     */
    private  double maxOffset = 0.5;        //差分点和中线点偏差
    /**
     * Consulted by exportSpaced, exportCsvPairs and exportCsvGrouped; exportSpacedAbs sorts
     * regardless of this flag.
     */
    private  boolean sortByOffset = false;  //按偏距排序
    /**
     * Read only by exportSpaced, and there only for the left-side spacing.
     */
    private  boolean useAbsOffset = false;  //偏差只取绝对值

    /**
     * Sorts in place by ascending absolute offset with a pairwise exchange, so left offsets -3,
     * -1, -2 end as -1, -2, -3, nearest the centerline first. A null list or one with fewer than
     * two elements is left untouched.
     */
    private void sortByOffset(List< SectionPoint > pointList)
    {
        if( pointList == null || pointList.size() <= 1 )
            return;

        for( int i = 0; i < pointList.size() - 1; ++i )
        {
            for( int j = i + 1; j < pointList.size(); ++j )
            {
                if( Math.abs(pointList.get(j).offset) < Math.abs(pointList.get(i).offset))
                {
                    SectionPoint pt = pointList.get(i);
                    pointList.set(i, pointList.get(j));
                    pointList.set(j, pt);
                }
            }
        }

    }

    /**
     * Clears both lists, then fills them from sidePoints with the points whose mileage is within
     * 0.0001 of the given value. Negative offsets go left, positive go right, and an offset of
     * exactly 0 goes to neither. Returns false only when a list is null.
     */
    private boolean splitByMileage( double mileage,
                                    /*[in|out]*/List< SectionPoint > leftPoints,
                                    /*[in|out]*/List< SectionPoint > rightPoints
    )
    {
        if( leftPoints == null || rightPoints == null )
            return false;
        leftPoints.clear();
        rightPoints.clear();

        for( int i = 0; i < sidePoints.size(); ++i )
        {
            SectionPoint pt = sidePoints.get(i);

            //里程在误差范围内
            if( Math.abs( pt.mileage - mileage ) > 0.0001 )
                continue;

            if( pt.offset < 0 )
                leftPoints.add(pt);

            if( pt.offset > 0 )
                rightPoints.add(pt);

        }

        return true;
    }

    /**
     *将测量的高程值按指定的分隔字符顺序写入到.dmx文件
     */
    private boolean writeHeights( String filePath, String divstr) {
        // Replaces the last four characters with .dmx, so out/road.hdm becomes out/road.dmx; this
        // relies on a dot plus a three-letter extension.
        String filePath2 = filePath.substring(0, filePath.length() - 4) + ".dmx";
        //写入文件
        NativeFileWriter fs = new NativeFileWriter();
        if (!fs.open(filePath2)) return false;
        for (int i = 0; i < sections.size(); ++i)
        {
            SectionPoint pt = sections.get(i);
            // One line per centerline point in sections order, e.g. mileage 100 and height 12.3456
            // with a comma give 100.000,12.346 followed by CRLF.
            String line = String.format(Locale.ENGLISH, "%.3f%s%.3f\r\n" , pt.mileage, divstr, pt.height);
            byte [] writeByte = null;
            try {
                // Bytes are written as GB2312; a line whose encoding yields no bytes is not
                // written.
                writeByte = line.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {

            }

            if(writeByte != null && writeByte.length > 0)
            {
                fs.write(writeByte,writeByte.length);
            }
        }

        fs.close();

        return true;
    }

    /**
     * 从控制中心查询数据并按里程分为两组：中线点和其它点
     */
    private  boolean loadSections(boolean categoryMode) {
        // Both lists are rebuilt on every call, so points from an earlier export never carry into
        // the next one.
        sections.clear();
        sidePoints.clear();

        //从控制中心查询数据
        List<SurveyBaseItem> mItems = null;
        // Selects records that are not flagged deleted and whose save type is 44 or 43.
        mItems = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().queryBuilder()
                .where(SurveyBaseItemDao.Properties.IsDelete.notEq(true))
                .whereOr(
                        SurveyBaseItemDao.Properties.TypeOfSave.eq(44),
                        SurveyBaseItemDao.Properties.TypeOfSave.eq(43))
                .build().listLazy();

        //中桩里程如出现重复，以第一条为当前值
        if (mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                SurveyBaseItem pt1 = mItems.get(i);
                // Pile mileage and offset come from the extension record loaded by the base
                // record's id, while height comes from the base record itself.
                SurveyExtItem pt2 = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(pt1.getSurveyBaseId());
                SectionPoint pt3 = new SectionPoint();
                pt3.mileage = pt2.getPileMileage();
                pt3.height = pt1.getHigh();
                pt3.offset = pt2.getOffset();

                // With the default 0.5, offset -0.2 makes a centerline point and offset -1.8 a
                // side point.
                if (Math.abs(pt3.offset) < maxOffset) {
                    //中线点
                    boolean find = false;
                    for (int j = 0; j < sections.size(); j++) {
                        // Mileages within 1e-3 of an existing centerline point count as the same
                        // section, so only the first record seen for a mileage supplies that
                        // section's height.
                        if (Math.abs(sections.get(j).mileage - pt3.mileage) < 1e-3) {
                            find = true;
                            break;
                        }
                    }

                    if (!find) {
                        sections.add(pt3);
                    }


                    // With categoryMode the centerline point is also kept as a side point, so one
                    // with offset 0.2 appears as a right point at its own section; an offset of
                    // exactly 0 is still skipped by splitByMileage.
                    if (categoryMode) {
                        sidePoints.add(pt3);
                    }
                } else {
                    //非中线点
                    sidePoints.add(pt3);
                }
            }
        }
        else
        {
            // Fails when the query returned no records; exportByType then returns 1.
            return false;
        }

        // Records exist but none lies within maxOffset of the centerline, so there is no section
        // to write.
        if (sections.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * 直接导出点文件中的信息
     */
    private int exportPoints(String filePath)
    {
        //写入文件
        NativeFileWriter fs = new NativeFileWriter();
        // Returns 1 when the file cannot be opened and 0 after writing; this format reads the
        // database itself and does not depend on loadSections.
        if (!fs.open(filePath)) return 1;
        byte [] writeByte  = null ;

        String head =  "名称" + "," + "中桩里程" + "," + "里程"+ "," + "偏距" + "," + "北坐标" + "," + "东坐标" + "," + "高程"  +"\r\n";
        try {
            writeByte = head.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {

        }

        if(writeByte != null && writeByte.length > 0)
        {
            fs.write(writeByte,writeByte.length);
        }

        List<SurveyBaseItem> mItems = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().queryBuilder()
                .where(SurveyBaseItemDao.Properties.IsDelete.notEq(true))
                .whereOr(
                        SurveyBaseItemDao.Properties.TypeOfSave.eq(44),
                        SurveyBaseItemDao.Properties.TypeOfSave.eq(43))
                .build().listLazy();

        // With no records the header row is already written, so the file keeps only the header and
        // 1 is returned.
        if(mItems.size() <= 0)
        {
            fs.close();
            return 1;
        }

        for (int i = 0; i < mItems.size(); i++)
        {
            SurveyBaseItem pt1 = mItems.get(i);
            SurveyExtItem pt2 = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(pt1.getSurveyBaseId());

            // One row per record in header order, e.g.
            // P1,100.000,100.250,-2.500,3000.000,500.000,12.000, with every number rounded to
            // three decimals.
            String line =  String.format(Locale.ENGLISH, "%s,%.3f,%.3f,%.3f,%.3f,%.3f,%.3f", pt1.getPointName(),
                    pt2.getPileMileage(),
                    pt2.getMileage(),
                    pt2.getOffset(),
                    pt1.getNorth(),
                    pt1.getEast(),
                    pt1.getHigh())+"\r\n";

            writeByte = null;
            try
            {
                writeByte = line.getBytes("GB2312");
            }
            catch (UnsupportedEncodingException e)
            {
            }

            if(writeByte != null && writeByte.length > 0)
            {
                fs.write(writeByte,writeByte.length);
            }
        }

        fs.close();

        return 0;
    }

    /**
     * Creates the single shared instance on first use; later calls return the same object and
     * therefore the same section lists.
     */
    public  static SectionExporter getInstance() {
        if (instance == null) {
            instance = new SectionExporter();
        }
        return instance;
    }

    /**
     * 先左后右导出断面文件，偏距为相邻点之差，高程为高差
     */
    private int exportSpaced(String filePath) {
        List<SectionPoint> leftPoints = new ArrayList<>(); //左
        List<SectionPoint> rightPoints = new ArrayList<>(); //右
        NativeFileWriter fs = new NativeFileWriter();
        if (!fs.open(filePath)) return 1;
        // Each section yields three CRLF lines: the mileage, the left points and the right points.
        // A side with no points still gets its empty line, so there are always three lines per
        // section.
        for (int i = 0; i < sections.size(); ++i) {
            SectionPoint secPt = sections.get(i);
            if (!splitByMileage(secPt.mileage, leftPoints, rightPoints)) {
                continue;
            }

            String line = String.format("%.3f\r\n", secPt.mileage);

            if (sortByOffset) {
                sortByOffset(leftPoints);
            }

            //写入左点信息
            if (leftPoints.size() > 0) {
                double offset = 0.0;
                // The point count comes first so a reader knows how many offset and height pairs
                // follow.
                line += String.format("%d ", leftPoints.size());
                double h = secPt.height;
                for (int j = 0; j < leftPoints.size(); ++j) {
                    SectionPoint pt = leftPoints.get(j);
                    // Each offset is measured from the previous point, starting at the centerline:
                    // left offsets -1.0 and -3.0 give -1.000 then -2.000, or 1.000 and 2.000 with
                    // useAbsOffset.
                    double offset1 = pt.offset - offset;
                    offset = pt.offset;
                    if (useAbsOffset) {
                        offset1 = Math.abs(offset1);
                    }
                    line += String.format(Locale.ENGLISH, "%.3f %.3f ", offset1, pt.height - h);
                    // With heightMode 0 each height difference is taken from the previous point;
                    // otherwise it is always taken from the centerline. For a centerline at 10.0
                    // and left heights 9.5 then 9.0, mode 0 writes -0.500, -0.500 and other modes
                    // write -0.500, -1.000.
                    if (heightMode == 0) {
                        h = pt.height;  // 水平测量
                    }
                }
            }
            line += "\r\n";

            if (sortByOffset) {
                sortByOffset(rightPoints);
            }

            //写入右点信息
            if (rightPoints.size() > 0) {
                double offset = 0.0;
                line += String.format("%d ", rightPoints.size());
                double h = secPt.height;
                for (int j = 0; j < rightPoints.size(); ++j) {
                    SectionPoint pt = rightPoints.get(j);
                    // Right offsets are positive, so the steps are positive too, e.g. 1.0 and 2.5
                    // give 1.000 then 1.500.
                    double offset1 = pt.offset - offset;
                    offset = pt.offset;
                    line += String.format(Locale.ENGLISH, "%.3f %.3f ", offset1, pt.height - h);
                    if (heightMode == 0) {
                        h = pt.height;  // 水平测量
                    }
                }
            }
            line += "\r\n";

            byte[] writeByte = null;
            try {
                writeByte = line.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {

            }

            if (writeByte != null && writeByte.length > 0) {
                fs.write(writeByte, writeByte.length);
            }

        }
        fs.close();
        return 0;
    }

    /**
     * 以逗号分隔导出断面文件,偏距不带符号，左在前，右在后
     */
    private int exportCsvPairs(String filePath) {
        List<SectionPoint> leftPoints = new ArrayList<>(); //左
        List<SectionPoint> rightPoints = new ArrayList<>(); //右
        //写入文件
        NativeFileWriter fs = new NativeFileWriter();
        if (!fs.open(filePath)) return 1;
        for (int i = 0; i < sections.size(); ++i) {
            SectionPoint secPt = sections.get(i);
            if (!splitByMileage(secPt.mileage, leftPoints, rightPoints)) {
                continue;
            }

            if (sortByOffset) {
                sortByOffset(leftPoints);
            }

            // Two lines per section: the mileage followed by left offset and height pairs, then a
            // line that opens with an empty field so the right pairs sit under the left columns,
            // e.g. 100.000,1.000,9.500, then ,2.000,9.800, with absolute offsets and raw heights.
            String line = String.format(Locale.ENGLISH, "%.3f," , secPt.mileage);

            //左
            if (leftPoints.size() > 0) {
                for (int j = 0; j < leftPoints.size(); ++j) {
                    SectionPoint pt = leftPoints.get(j);
                    line += String.format(Locale.ENGLISH, "%.3f,%.3f,", Math.abs(pt.offset), pt.height);
                }
            }
            line += "\r\n";

            if (sortByOffset) {
                sortByOffset(rightPoints);
            }

            line += ",";
            //右
            if (rightPoints.size() > 0) {
                for (int j = 0; j < rightPoints.size(); ++j) {
                    SectionPoint pt = rightPoints.get(j);
                    line += String.format(Locale.ENGLISH, "%.3f,%.3f,", Math.abs(pt.offset), pt.height);
                }
            }
            line += "\r\n";

            byte[] writeByte = null;
            try {
                writeByte = line.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {

            }

            if (writeByte != null && writeByte.length > 0) {
                fs.write(writeByte, writeByte.length);
            }

        }
        fs.close();
        return 0;
    }


    /**
     * 导出到重庆ＣＳＶ文件，左右断面分开显示
     */
    private int exportCsvGrouped(String filePath)
    {
        List<SectionPoint> leftPoints =  new ArrayList<>(); //左
        List<SectionPoint> rightPoints = new ArrayList<>();  //右

        //写入文件
        NativeFileWriter fs = new NativeFileWriter();
        if (!fs.open(filePath)) return 1;

        // Uses the same two-line layout as exportCsvPairs; the difference is that exportByType
        // loads sections with categoryMode set, so centerline points with a nonzero offset also
        // appear among the pairs.
        for( int i = 0; i < sections.size(); ++i )
        {
            SectionPoint secPt = sections.get(i);
            if( !splitByMileage( secPt.mileage, leftPoints, rightPoints ) )
                continue;

            if( sortByOffset )
                sortByOffset( leftPoints );

            String line = String.format( Locale.ENGLISH, "%.3f," , secPt.mileage );

            //左
            if( leftPoints.size() > 0 )
            {
                for( int j = 0; j < leftPoints.size(); ++j )
                {
                    SectionPoint pt = leftPoints.get(j);
                    line += String.format(Locale.ENGLISH, "%.3f,%.3f,", Math.abs(pt.offset), pt.height);
                }
            }
            line += "\r\n";

            if( sortByOffset )
                sortByOffset( rightPoints );

            line += ",";
            //右
            if( rightPoints.size() > 0 )
            {
                for( int j = 0; j < rightPoints.size(); ++j )
                {
                    SectionPoint pt = rightPoints.get(j);
                    line += String.format( Locale.ENGLISH, "%.3f,%.3f,", Math.abs(pt.offset), pt.height);
                }
            }
            line += "\r\n";

            byte [] writeByte = null;
            try
            {
                writeByte = line.getBytes("GB2312");
            }
            catch ( UnsupportedEncodingException e)
            {

            }

            if(writeByte != null && writeByte.length > 0)
            {
                fs.write(writeByte,writeByte.length);
            }
        }

        fs.close();

        return 0;
    }

    /**
     * 先左后右导出断面文件，按偏距绝对值排序，左侧偏距取绝对值，高程为高差
     */
    private int exportSpacedAbs(String filePath)
    {
        List<SectionPoint> leftPoints =  new ArrayList<>(); //左
        List<SectionPoint> rightPoints = new ArrayList<>();  //右
        //写入文件
        NativeFileWriter fs = new NativeFileWriter();
        if (!fs.open(filePath)) return 1;
        for( int i = 0; i < sections.size(); ++i )
        {
            SectionPoint secPt = sections.get(i);
            if( !splitByMileage( secPt.mileage, leftPoints, rightPoints ) )
                continue;

            String line = String.format( "%.3f\r\n" , secPt.mileage );

            // Sorting here is unconditional, so points run outward from the centerline whatever
            // sortByOffset holds.
            sortByOffset( leftPoints );

            //写入左点信息
            if( leftPoints.size() > 0 )
            {
                double h = secPt.height;
                for( int j = 0; j < leftPoints.size(); ++j )
                {
                    SectionPoint pt = leftPoints.get(j);
                    // Offsets are distances from the centerline rather than steps between points,
                    // so left offsets -1.0 and -3.0 are written as 1.000 and 3.000. Heights follow
                    // the same heightMode rule as exportSpaced.
                    line += String.format( "%.3f %.3f ", Math.abs(pt.offset), pt.height - h );
                    if( heightMode == 0 )
                        h = pt.height;  // 水平测量
                }
            }
            line += "\r\n";

            sortByOffset( rightPoints );
            //写入右点信息
            if( rightPoints.size() > 0 )
            {
                double h = secPt.height;
                for( int j = 0; j < rightPoints.size(); ++j )
                {
                    SectionPoint pt = rightPoints.get(j);
                    line += String.format( "%.3f %.3f ", pt.offset, pt.height - h );
                    if( heightMode == 0 )
                        h = pt.height;  // 水平测量
                }
            }
            line += "\r\n";

            byte [] writeByte = null;
            try
            {
                writeByte = line.getBytes("GB2312");
            }
            catch ( UnsupportedEncodingException e)
            {

            }

            if(writeByte != null && writeByte.length > 0)
            {
                fs.write(writeByte,writeByte.length);
            }
        }

        fs.close();

        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int exportByType(int type, String file) {
        // Returns -1 for a type outside the registered formats, a null file, or a path whose first
        // character is a dot.
        if (type < 0 ||
                type >= this.getCount() || file == null || file.indexOf('.') == 0) {
            return -1;
        }

        // Splits the path at its last slash into folder and name, and lets uniqueFilePath build
        // the final path for the chosen format.
        String filePath0 = uniqueFilePath(file.substring(0, file.lastIndexOf('/')), file.substring(file.lastIndexOf('/') + 1), this.getItem(type));

        int result = -1;

        // Dispatches on the format's own type field, which setupFormats sets equal to its list
        // position. Returns 1 when loadSections finds nothing to export; otherwise it returns the
        // writer's code, 0 on success or 1 if the file cannot be opened.
        switch (getItem(type).type)
        {
            case 0: //断面
            {
                if (!loadSections(false)) {
                    return 1;
                }
                // Writes the companion .dmx height list first, space-separated here and
                // comma-separated for type 1.
                writeHeights(filePath0, " ");
                result = exportSpaced(filePath0);
                break;
            }
            case 1:
            {
                if (!loadSections(false)) {
                    return 1;
                }
                writeHeights(filePath0, ",");
                result = exportCsvPairs(filePath0);
                break;
            }
            case 2:
            {
                // Only this format loads with categoryMode, so near-center points are kept as side
                // points too.
                if (!loadSections(true)) {
                    return 1;
                }

                result = exportCsvGrouped(filePath0);
                break;
            }
            case 3:
            {
                if( !loadSections(false) ) {
                    return 1;
                }
                result = exportSpacedAbs( filePath0 );
                break;
            }
            case 4: //断面点
            {

                // Point export reads the records itself, so no loadSections call is needed.
                result = exportPoints( filePath0 );
                break;
            }
        }

        return result ;
    }

    /**
     * Registers the five formats in type order. strings supplies descriptions by position and any
     * missing entry keeps the built-in default, so a two-element array overrides only types 0 and
     * 1.
     */
    public void setupFormats(String[] strings) {
        items.clear();
        ExportFormat format = new ExportFormat();
        format.type = 0;
        format.description  = "Weid";
        if( strings.length > 0 )
            format.description = strings[0];
        format.extension = "hdm";
        items.add(format);

        ExportFormat format1 = new ExportFormat();
        format1.type = 1;
        format1.description =  "Tian";
        if( strings.length > 1 )
            format1.description = strings[1];
        format1.extension = "hdm";
        items.add(format1);

        ExportFormat format2 = new ExportFormat();
        format2.type = 2;
        format2.description =  "ChongQing";  // 断面表
        if( strings.length > 2 )
            format2.description = strings[2];
        format2.extension = "csv";
        items.add(format2);

        ExportFormat format3 = new ExportFormat();
        format3.type = 3;
        format3.description =  "Haidi";
        if( strings.length > 3 )
            format3.description = strings[3];
        format3.extension = "hdm";
        items.add(format3);

        ExportFormat format4 = new ExportFormat();
        format4.type = 4;
        format4.description =  "断面点";
        if( strings.length > 4 )
            format4.description = strings[4];
        format4.extension = "csv";
        items.add(format4);
    }
}
