/*
 * Writes the stakeout polylines held by StakeoutCurveOverlay to one of three files chosen by
 * format index. exportByType validates the request and builds a unique path. Two text formats then
 * write one GB2312 comma-separated line per polyline, with or without heights, while the curve
 * format copies every polyline into a StakeLineManage that saves the .skl file. setupFormats must
 * register the formats first, because exportByType checks the type against getCount.
 */
package com.garnovex.export;

import android.text.TextUtils;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.southcxxlib.utility.NativeFileWriter;
import com.garnovex.stakeout.StakeoutCurveOverlay;

import java.io.UnsupportedEncodingException;

public class StakeoutExporter extends SurveyExporter {

    /**
     * Lazily created by getInstance and shared by all callers.
     */
    public static StakeoutExporter instance;

    public static StakeoutExporter getInstance() {
        if (instance == null) {
            instance = new StakeoutExporter();
        }
        return instance;
    }

    /**
     * Returns -1 for an empty path or when the file cannot be opened, and 0 once every polyline
     * has been written.
     */
    private int exportStakeoutFull(String file) {
        if (TextUtils.isEmpty(file)) {
            return -1;
        }

        NativeFileWriter nativeFileWriter = new NativeFileWriter();

        if (!nativeFileWriter.open(file)) return -1;

        for (int i = 0; i < StakeoutCurveOverlay.getInstance().getPolylineCount(); i++) {
            // A fresh item for each index is filled in by getPolylineItem before its fields are
            // read.
            PolylineItem item = new PolylineItem();
            StakeoutCurveOverlay.getInstance().getPolylineItem(i,item);
            //全要素格式-格式（名称,起点北坐标,起点东坐标,起点高程,终点北坐标,终点东坐标,终点高程）
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append(item.getName()).append(",");
            // Each number goes through MeasureUtils.formatDefault, so rounding follows that helper
            // rather than a pattern set here.
            strBuffer.append(MeasureUtils.formatDefault(item.getStartNorth()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getStartEast()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getStartHeight()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getEndNorth()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getEndEast()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getEndHeight()));
            strBuffer.append("\r\n");

            byte[] bytes = null;
            try {
                // Encoded as GB2312; a line whose encoding produces no bytes is not written.
                bytes = strBuffer.toString().getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {

            }

            if (bytes != null && bytes.length > 0) {
                nativeFileWriter.write(bytes, bytes.length);
            }
        }

        nativeFileWriter.close();
        return 0;
    }

    /**
     * Same flow and return codes as exportStakeoutFull, but each line leaves out both heights.
     */
    private int exportStakeoutCoordinates(String file) {
        if (TextUtils.isEmpty(file)) {
            return -1;
        }

        NativeFileWriter nativeFileWriter = new NativeFileWriter();

        if (!nativeFileWriter.open(file)) return -1;

        for (int i = 0; i < StakeoutCurveOverlay.getInstance().getPolylineCount(); i++) {
            PolylineItem item = new PolylineItem();
            StakeoutCurveOverlay.getInstance().getPolylineItem(i,item);
            //只输出坐标格式-格式（名称,起点北坐标,起点东坐标,终点北坐标,终点东坐标）
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append(item.getName()).append(",");
            strBuffer.append(MeasureUtils.formatDefault(item.getStartNorth()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getStartEast()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getEndNorth()));
            strBuffer.append(",").append(MeasureUtils.formatDefault(item.getEndEast()));
            strBuffer.append("\r\n");

            byte[] bytes = null;
            try {
                bytes = strBuffer.toString().getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {

            }

            if (bytes != null && bytes.length > 0) {
                nativeFileWriter.write(bytes, bytes.length);
            }
        }

        nativeFileWriter.close();
        return 0;
    }

    //曲线数据文件格式-以.skl结尾的文件格式
    private int exportCurveData(String file) {
        // Returns -1 for an empty path and 0 after saveLineFile is called.
        if (TextUtils.isEmpty(file)) {
            return -1;
        }

        StakeLineManage stakeLineManage = new StakeLineManage();
        // Polylines are added in overlay index order before the single saveLineFile call.
        for (int i = 0; i < StakeoutCurveOverlay.getInstance().getPolylineCount(); i++) {
            PolylineItem item = new PolylineItem();
            StakeoutCurveOverlay.getInstance().getPolylineItem(i,item);
            stakeLineManage.addPolylineItem(item);
        }
        stakeLineManage.saveLineFile(file);
        return 0;
    }

    @Override
    public int exportByType(int type, String file) {
        // Returns -1 for a type outside the registered formats, a null file, or a path starting
        // with a dot.
        if (type < 0 ||
                type >= this.getCount() || file == null || file.indexOf('.') == 0) {
            return -1;
        }

        // Folder and name are split at the last slash and handed, with the chosen format, to
        // uniqueFilePath.
        String filePath0 = this.uniqueFilePath(file.substring(0, file.lastIndexOf('/')), file.substring(file.lastIndexOf('/') + 1), this.getItem(type));

        int result = -1;

        // Dispatches on the format's type field, which setupFormats sets to match its list
        // position; an unknown type leaves the result at -1.
        switch (getItem(type).type) {
            case 0://全要素格式
                result = exportStakeoutFull(filePath0);
                break;
            case 1://仅坐标格式
                result = exportStakeoutCoordinates(filePath0);
                break;
            case 2://曲线数据格式
                result = exportCurveData(filePath0);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Registers the three formats. strings gives descriptions by position, and missing entries
     * fall back to the column-pattern defaults.
     */
    public void setupFormats(String[] strings) {
        items.clear();

        ExportFormat format = new ExportFormat();
        format.type = 0;
        format.description  = strings.length >= 1 ? strings[0] : "Pn,x,y,h,x,y,h";   //全要素格式-格式（名称,起点北坐标,起点东坐标,起点高程,终点北坐标,终点东坐标,终点高程）
        format.extension = "txt";
        items.add(format);

        ExportFormat format2 = new ExportFormat();
        format2.type = 1;
        format2.description =  strings.length >= 2 ? strings[1] : "Pn,x,y,x,y";   //只输出坐标格式-格式（名称,起点北坐标,起点东坐标,终点北坐标,终点东坐标）
        format2.extension = "txt";
        items.add(format2);

        ExportFormat format3 = new ExportFormat();
        format3.type = 2;
        format3.description =  strings.length >= 3 ? strings[2] : "";   //曲线数据文件格式-以.skl结尾的文件格式
        format3.extension = "skl";
        items.add(format3);
    }
}
