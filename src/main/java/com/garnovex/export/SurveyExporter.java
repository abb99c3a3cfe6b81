/*
 * Exports stored survey points to files in several formats: two DXF drawing variants, a KML
 * placemark file, delimited text built from user-chosen field numbers, CSV, and a stakeout point
 * file. Most writers get their rows from loadSurveyItems, whose greenDAO query drops deleted
 * points and adds a filter chosen by the mode field, so setMode must be called before a writer
 * runs to narrow what it exports. The items list holds the ExportFormat entries that exportByType,
 * getItem and updateItem index into. codeNames supplies the header names for the field-based
 * exports. Where a writer checks for failure it returns 1 for bad parameters or a DXF write error,
 * 2 when the output cannot be opened, and 0 otherwise.
 */
package com.garnovex.export;

import android.util.Log;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.database.ProcessSurveyItem;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.database.SurveyExtItem;
import com.garnovex.dxf.DxfReader;
import com.garnovex.dxf.entity.Solid;
import com.garnovex.dxf.entity.TextEntity;
import com.garnovex.b.a.model.ShapeItem;
import com.garnovex.draw.DrawItem;
import com.garnovex.draw.LayerManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.utility.NativeFileWriter;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.util.CommonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 测量数据项的导出基类
 */
public abstract class SurveyExporter {
    //导出模式，决定查询测量点时的筛选条件，默认为0
    private int mode = 0;
    /**
     * getCount is this list's size, so exportByType and getItem accept only positions 0 to size-1
     * in it, not ExportFormat.type values.
     */
    protected List<ExportFormat> items = new ArrayList<>(); //可导出文件格式列表
    protected boolean[] flags = null; //标志
    /**
     * Indexed by the field numbers in the parameter string of exportFields and
     * exportProcessFields; while null, those exports write no header line.
     */
    private String[] codeNames = null; //字段名称列表，用作导出文件的表头

    // 获取导出项的数目
    public int getCount() {
        return items.size();
    }

    // 根据导出类型导出
    public int exportByType(int type, String fileNameWithoutExt) {
        // The type argument is a position in items; the format's own type field is read separately
        // below.
        if (type < 0 || type >= getCount()) {
            //指定的type不在索引范围内
            return -1;
        }
        // A name starting with '.' returns -1, the same result as an out-of-range position.
        if (fileNameWithoutExt.length() < 0 || fileNameWithoutExt.indexOf('.') == 0) {
            return -1; //文件名长度不合法，或者指定的文件名存在隐藏目录
        }
        String dir; //导出的路径名
        dir = ProjectManager.getInstance().getExportDir();
        if (getItem(type).type == 6) {
            //该类导出项使用放样目录
            dir = ProjectManager.getInstance().getStakeoutDir();
        }
        // uniqueFilePath appends the format's extension and, if that file already exists, a
        // numeric suffix, so an existing export is not overwritten.
        fileNameWithoutExt = uniqueFilePath(dir, fileNameWithoutExt, getItem(type));
        return -1;
    }

    /**
     * Builds a DXF document with two layers, "Point" for markers and "PointName" for labels, and
     * adds a Solid and a TextEntity for each point from loadSurveyItems.
     */
    protected int writeDxfPoints(String fileName) {
        DxfReader dxfDocument = DxfReader.create();
        dxfDocument.getHeader().setDefaultSize(0.1);
        ShapeItem layerPointName = new ShapeItem("PointName");
        layerPointName.setCode(dxfDocument.getHeader().getDefaultCode());
        dxfDocument.addLayer(layerPointName);
        ShapeItem layerPoint = new ShapeItem("Point");
        layerPoint.setCode((int) 7);
        dxfDocument.addLayer(layerPoint);
        List<SurveyBaseItem> list = this.loadSurveyItems();
        for (int i = 0; i < list.size(); i++) {
            SurveyBaseItem item = list.get(i);
            double east = item.getEast();
            double north = item.getNorth();
            double high = item.getHigh();
            // Label order is name, east, north, for example "P1,<east>,<north>", which is the
            // reverse of the north-first default used by exportCsv.
            String info = item.getPointName() + "," + MeasureUtils.formatDefault(item.getEast()) + "," + MeasureUtils.formatDefault(item.getNorth());

            // The marker and its label are placed at the same east, north, high position, so each
            // label sits on its point.
            Solid solid = new Solid(east, north, high);
            solid.setLayerName(layerPoint.getName());
            TextEntity text = new TextEntity(east, north, high, info);
            text.setLayerName(layerPointName.getName());
            text.setHeight(0.3);

            dxfDocument.addEntity(solid);
            dxfDocument.addEntity(text);
        }


        // Any exception thrown while writing is logged and turned into return value 1; entities
        // added before the failure are not written elsewhere.
        try {
            dxfDocument.write(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dxfWrite", "写入dxf文件失败：" + e.getMessage());
            return 1;
        }

        return 0;
    }

    /**
     * Writes one KML Placemark per survey point, using the geodetic latitude, longitude and
     * altitude rather than the projected north and east. Returns 2 if the document cannot be
     * started.
     */
    protected int writeDataFile(String fileName, final int fileType) {
        KmlWriter writer = new KmlWriter();
        if (!writer.writeDocument(fileName, true)) return 2;

        List<SurveyBaseItem> list = this.loadSurveyItems();
        for (int i = 0; i < list.size(); i++) {
            SurveyBaseItem item = list.get(i);
            KmlWriter.Placemark placemark = new KmlWriter.Placemark();
            placemark.name = item.getPointName();
            // The point code becomes the placemark description only when it is non-null; otherwise
            // the description is left at its default.
            if (item.getCode() != null) {
                placemark.description = item.getCode();
            }
            placemark.type = 0;
            placemark.color = 80;
            ArrayList<KmlWriter.Coordinate2> points = new ArrayList<>();
            // Each placemark gets a one-element coordinate list because every survey item is a
            // single position.
            KmlWriter.Coordinate2 point = new KmlWriter.Coordinate2();
            point.latitude = item.getLatitude();
            point.longitude = item.getLongitude();
            point.altitude = item.getAltitude();
            points.add(point);
            placemark.points = points;

            writer.writeFeature(placemark);
        }
        // close runs after all features are written, so the document is finished only once the
        // loop completes.
        writer.close();
        return 0;
    }

    // 按字段列表导出测量点数据
    public int exportFields(String fileName, String parameters, int digit, int type) {
        // An empty parameter string returns 1 before the file is opened, so no output file is
        // created in that case.
        int size = parameters.length();
        if (size <= 0) {
            return 1;
        }
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(fileName)) {
            return 2;
        }
        ArrayList<Integer> items = new ArrayList<>();
        // Field numbers are comma-separated. Empty tokens are skipped, so "0,,3" gives [0, 3]. A
        // token that is not an integer, such as "a", closes the already opened file and returns 1.
        String[] aKeys = parameters.split(",");
        try {
            for (int  i = 0; i < aKeys.length; ++i) {
                if ( ! aKeys[i].isEmpty())
                    items.add(Integer.valueOf(aKeys[i]));
            }
        } catch(Exception e) {
            writer.close();
            return 1;
        }
        String head = "";
        // Header names are looked up in codeNames by field number, and numbers that fall outside
        // codeNames are left out. type 1 joins names with a space; any other type joins them with
        // a comma.
        for (int i = 0; i < items.size(); i++) {
            Integer index = items.get(i);
            if (codeNames == null || index >= codeNames.length) {
                continue;
            }
            if (i == 0) {
                head = codeNames[index];
            } else {
                if (type == 1) {
                    head += " ";
                } else {
                    head += ",";
                }
                head += codeNames[index];
            }
        }
        // Lines end with CRLF. An empty header writes nothing, so the file then starts directly
        // with data rows.
        if ( ! head.isEmpty())
            head += "\r\n";
        byte []pBlock = null;
        try {
            // The header and every row are encoded as GB2312 before being written, so names and
            // codes are stored in that encoding.
            pBlock = head.getBytes("GB2312");
        } catch(UnsupportedEncodingException e) {
        }
        if (pBlock != null && pBlock.length > 0)
            writer.write(pBlock, pBlock.length);

        List<SurveyBaseItem> list = this.loadSurveyItems();
        for (int i = 0; i < list.size(); i++) {
            SurveyBaseItem item = list.get(i);
            // The extension record is loaded by the point's survey base id for each row; only
            // field numbers 15 (mileage) and 16 (offset) read from it.
            SurveyExtItem extItem = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(item.getSurveyBaseId());
            StringBuffer builder = new StringBuffer();
            for (int j = 0; j < items.size(); j++) {
                // Field numbers map to: 0 name, 1 code, 2 north, 3 east, 4 high, 5 latitude, 6
                // longitude, 7 altitude, 8 local time, 9 HRMS, 10 VRMS, 11 PDOP, 12 antenna
                // height, 13 solution mode text, 14 satellite count, 15 mileage, 16 offset. The
                // digit argument affects only latitude and longitude.
                switch (items.get(j)) {
                    case 0:
                        builder.append(item.getPointName());
                        break;
                    case 1:
                        builder.append(item.getCode());
                        break;
                    case 2:
                        builder.append(MeasureUtils.formatDefault(item.getNorth()));
                        break;
                    case 3:
                        builder.append(MeasureUtils.formatDefault(item.getEast()));
                        break;
                    case 4:
                        builder.append(MeasureUtils.formatDefault(item.getHigh()));
                        break;
                    case 5:
                        builder.append(MeasureUtils.formatWithPrecision(item.getLatitude(), digit, 10));
                        break;
                    case 6:
                        builder.append(MeasureUtils.formatWithPrecision(item.getLongitude(), digit, 10));
                        break;
                    case 7:
                        builder.append(MeasureUtils.formatDefault(item.getAltitude()));
                        break;
                    case 8:
                        builder.append(CommonUtils.formatTimestamp(item.getLocalTime()));
                        break;
                    case 9:
                        builder.append(MeasureUtils.formatDefault(item.getHRMS()));
                        break;
                    case 10:
                        builder.append(MeasureUtils.formatDefault(item.getVRMS()));
                        break;
                    case 11:
                        builder.append(MeasureUtils.formatDefault(item.getPDOP()));

                        break;
                    case 12:
                        builder.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
                        break;
                    case 13:
                        builder.append(LocationTracker.getInstance().describeMode(item.getSolutionType()));
                        break;
                    case 14:
                        builder.append(item.getSatInSolution());
                        break;
                    case 15:
                        builder.append(MeasureUtils.formatDefault(extItem.getMileage()));
                        break;
                    case 16:
                        builder.append(MeasureUtils.formatDefault(extItem.getOffset()));
                        break;
                }
                if (j >= 0) {
                    // A separator is appended after every selected field, including the last and
                    // any number no case matches. For example, "0,3,2" with type 0 gives
                    // "P1,<east>,<north>,".
                    if (type == 1) {
                        builder.append(" ");
                    } else {
                        builder.append(",");
                    }
                }
            }
            builder.append("\r\n");
            pBlock = null;
            try {
                pBlock = builder.toString().getBytes("GB2312");
            } catch(UnsupportedEncodingException e) {
            }
            if (pBlock != null && pBlock.length > 0) {
                writer.write(pBlock, pBlock.length);
            }
        }
        writer.close();
        return 0;
    }

    // 导出为CSV格式的坐标数据文件
    protected int exportCsv(String fileName, boolean exportNEFormat) {
        // Writes one line per point as name, code and three coordinates. exportNEFormat chooses
        // north-then-east order; otherwise the order is east-then-north, with height last.
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(fileName)) {
            return 2;
        }

        List<SurveyBaseItem> list = this.loadSurveyItems();
        for (int i = 0; i < list.size(); i++) {
            SurveyBaseItem item = list.get(i);
            String line2;
            String textFormat = "%s,%s,%.3f,%.3f,%.3f\r\n";
            // When the project has no projection type (PT_NULL), the two horizontal values are
            // written with 9 decimals instead of 3; height always keeps 3.
            if(ProjectManager.getInstance().getCoordTransform().getProjectType() == ProjectType.PT_NULL) {
                textFormat = "%s,%s,%.9f,%.9f,%.3f\r\n";
            }
            if (exportNEFormat) {
                // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is,
                // so the comma delimiter is not confused with a decimal comma.
                line2 = String.format(Locale.ENGLISH, textFormat, item.getPointName(),
                        item.getCode(), item.getNorth(), item.getEast(), item.getHigh());
            } else {
                line2 = String.format(Locale.ENGLISH, textFormat, item.getPointName(),
                        item.getCode(), item.getEast(), item.getNorth(), item.getHigh());
            }
            byte[] pBlock = null;
            try {
                pBlock = line2.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
            }
            if (pBlock != null && pBlock.length > 0) {
                writer.write(pBlock, pBlock.length);
            }
        }
        writer.close();
        return 0;
    }

    // 获取第index个导出项
    public ExportFormat getItem(int index) {
        // Delegates to ArrayList.get, which throws IndexOutOfBoundsException for a position
        // outside 0 to getCount()-1.
        return items.get(index);
    }

    // 确定导出的文件全路径
    protected String uniqueFilePath(String dir, String fileNoExt, ExportFormat exportFormat) {
        // Example with dir "/d", name "pts" and extension "csv": the first candidate is
        // "/d/pts.csv". If that exists, the loop tries "/d/pts_1.csv", then "/d/pts_2.csv", and so
        // on until a free name is found.
        String filePath = dir + "/" + fileNoExt;
        if (!filePath.endsWith("." + exportFormat.extension)) {
            filePath += ("." + exportFormat.extension);
        }
        File file = new File(filePath);
        int pIndex = 0;
        while (file.exists()) {
            // If the caller already passed "pts.csv", the extension is removed first so the
            // counter goes before it ("pts_1.csv" rather than "pts.csv_1").
            if (fileNoExt.endsWith("." + exportFormat.extension)) {
                fileNoExt = fileNoExt.substring(0, fileNoExt.lastIndexOf("."));
            }
            pIndex++;
            filePath = dir + "/" + fileNoExt + "_" + pIndex;
            if (!filePath.endsWith(exportFormat.extension)) {
                filePath += ("." + exportFormat.extension);
            }
            file = new File(filePath);
        }
        return filePath;
    }

    /**
     * The array is stored as given and read when an export runs, so changes made to it later also
     * change the headers.
     */
    public void setCodeNames(String[] names) {
        codeNames = names;
    }

    // 更新第index个导出项
    public boolean updateItem(int index, ExportFormat item) {
        // Description, extension and field order must all be non-empty, otherwise the item is
        // rejected and nothing is stored.
        if (item.description.isEmpty() || item.extension.isEmpty() || item.fieldOrder.isEmpty()) {
            return false;
        }
        // The five values are joined with '|' and split again. A '|' inside any text value gives
        // more than five parts, so the item is rejected because it could not be stored and read
        // back as five values.
        String desc = String.format(Locale.ENGLISH, "%s|%s|%s|%d|%d",
                                    item.description, item.extension, item.fieldOrder, item.formatOption, item.separatorType);
        String[]args = desc.split("\\|");
        if (args.length != 5)
            return false;
        // Position 8 gets type -1 and is saved through setCustomFormatDescription. Every other
        // position gets type 10 and is saved through setCustomFormatDescription2. The passed item
        // is changed in place.
        if (index == 8) {
            item.type = -1;
            AppPreferences.getInstance(null).setCustomFormatDescription(desc);
        } else {
            item.type = 10;
            AppPreferences.getInstance(null).setCustomFormatDescription2(desc);
        }
        // The preference is written before this replacement, so an out-of-range index throws here
        // after the description has already been saved.
        items.set(index, item);
        return true;
    }

    /**
     * Same DXF layout as writeDxfPoints, except that layer colour codes come from a drawing
     * layer's settings and the label shows name and height instead of coordinates.
     */
    protected int writeDxfWithStyle(String fileName) {
        SurveyDataManager.getInstance(null).getDrawLayer();
        DrawItem drawItem = null;
        // The scan stops at the first layer whose type is 6, leaving drawItem pointing at that
        // layer.
        for (int idx = 0; idx < LayerManager.getInstance().getLayerCount(); idx++) {
            drawItem = LayerManager.getInstance().getLayerItem(idx);
            if (drawItem.type == 6) {
                break;
            }
        }
        // drawItem is still null only when the layer manager holds no layers, and then a default
        // DrawItem supplies the codes.
        if (drawItem == null) {
            drawItem = new DrawItem();
        }
        DxfReader dxfDocument = DxfReader.create();
        dxfDocument.getHeader().setDefaultSize(0.1);
        ShapeItem layerPointName = new ShapeItem("PointName");
        // Codes are reduced modulo 7. For example, offsetY 9 gives code 2, and a non-negative
        // value stays in 0 to 6.
        layerPointName.setCode(drawItem.offsetY % 7);
        dxfDocument.addLayer(layerPointName);
        ShapeItem layerPoint = new ShapeItem("Point");
        layerPoint.setCode(drawItem.style % 7);
        dxfDocument.addLayer(layerPoint);
        List<SurveyBaseItem> list = this.loadSurveyItems();
        for (int i = 0; i < list.size(); i++) {
            SurveyBaseItem item = list.get(i);
            double east = item.getEast();
            double north = item.getNorth();
            double high = item.getHigh();
            // Label format is "<name> ,<height>", with a space before the comma.
            String info = item.getPointName() + " ," + MeasureUtils.formatDefault(item.getHigh());
            Solid solid = new Solid(east, north, high);
            solid.setLayerName(layerPoint.getName());
            TextEntity text = new TextEntity(east, north, high, info);
            text.setLayerName(layerPointName.getName());
            text.setHeight(0.3);
            dxfDocument.addEntity(solid);
            dxfDocument.addEntity(text);
        }

        try {
            dxfDocument.write(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dxfWrite", "写入dxf文件失败：" + e.getMessage());
            return 1;
        }

        return 0;
    }

    /**
     * Same header and row format as exportFields, but rows come from the ProcessSurveyItem table
     * with no mode or deletion filter, and mileage and offset are read from the item itself.
     */
    public int exportProcessFields(String fileName, String parameters, int digit, int type) {
        int size = parameters.length();
        if (size <= 0) {
            return 1;
        }
        NativeFileWriter writer = new NativeFileWriter();
        if (!writer.open(fileName)) {
            return 2;
        }
        ArrayList<Integer> items = new ArrayList<>();
        String[] aKeys = parameters.split(",");
        try {
            for (int  i = 0; i < aKeys.length; ++i) {
                if ( ! aKeys[i].isEmpty())
                    items.add(Integer.valueOf(aKeys[i]));
            }
        } catch(Exception e) {
            writer.close();
            return 1;
        }
        String head = "";
        for (int i = 0; i < items.size(); i++) {
            Integer index = items.get(i);
            if (codeNames == null || index >= codeNames.length) {
                continue;
            }
            if (i == 0) {
                head = codeNames[index];
            } else {
                if (type == 1) {
                    head += " ";
                } else {
                    head += ",";
                }
                head += codeNames[index];
            }
        }
        if ( ! head.isEmpty())
            head += "\r\n";
        byte []pBlock = null;
        try {
            pBlock = head.getBytes("GB2312");
        } catch(UnsupportedEncodingException e) {
        }
        if (pBlock != null && pBlock.length > 0)
            writer.write(pBlock, pBlock.length);

        // listLazy returns a greenDAO LazyList, which loads entities as they are accessed instead
        // of all at once.
        List<ProcessSurveyItem> list = SurveyDataManager.getInstance(null).getProcessSurveyItemDao().queryBuilder().listLazy();
        for (int i = 0; i < list.size(); i++) {
            ProcessSurveyItem item = list.get(i);

            StringBuffer builder = new StringBuffer();
            for (int j = 0; j < items.size(); j++) {
                switch (items.get(j)) {
                    case 0:
                        builder.append(item.getPointName());
                        break;
                    case 1:
                        builder.append(item.getCode());
                        break;
                    case 2:
                        builder.append(MeasureUtils.formatDefault(item.getNorth()));
                        break;
                    case 3:
                        builder.append(MeasureUtils.formatDefault(item.getEast()));
                        break;
                    case 4:
                        builder.append(MeasureUtils.formatDefault(item.getHigh()));
                        break;
                    case 5:
                        builder.append(MeasureUtils.formatWithPrecision(item.getLatitude(), digit, 10));
                        break;
                    case 6:
                        builder.append(MeasureUtils.formatWithPrecision(item.getLongitude(), digit, 10));
                        break;
                    case 7:
                        builder.append(MeasureUtils.formatDefault(item.getAltitude()));
                        break;
                    case 8:
                        builder.append(CommonUtils.formatTimestamp(item.getLocalTime()));
                        break;
                    case 9:
                        builder.append(MeasureUtils.formatDefault(item.getHRMS()));
                        break;
                    case 10:
                        builder.append(MeasureUtils.formatDefault(item.getVRMS()));
                        break;
                    case 11:
                        builder.append(MeasureUtils.formatDefault(item.getPDOP()));

                        break;
                    case 12:
                        builder.append(MeasureUtils.formatDefault(item.getHeightOfAntenna()));
                        break;
                    case 13:
                        builder.append(LocationTracker.getInstance().describeMode(item.getSolutionType()));
                        break;
                    case 14:
                        builder.append(item.getSatInSolution());
                        break;
                    case 15:
                        // Unlike exportFields, no separate extension record is loaded; the process
                        // item carries mileage and offset directly.
                        builder.append(MeasureUtils.formatDefault(item.getMileage()));
                        break;
                    case 16:
                        builder.append(MeasureUtils.formatDefault(item.getOffset()));
                        break;
                }
                if (j >= 0) {
                    if (type == 1) {
                        builder.append(" ");
                    } else {
                        builder.append(",");
                    }
                }
            }
            builder.append("\r\n");
            pBlock = null;
            try {
                pBlock = builder.toString().getBytes("GB2312");
            } catch(UnsupportedEncodingException e) {
            }
            if (pBlock != null && pBlock.length > 0) {
                writer.write(pBlock, pBlock.length);
            }
        }
        writer.close();
        return 0;
    }

    // 设置导出模式，决定查询测量点时的筛选条件
    public void setMode(int mode) {
        // The mode is read by every later loadSurveyItems call, so it affects all writers that use
        // that query until it is changed.
        this.mode = mode;
    }

    public String[] getCodeNames() {
        // Returns the stored array itself, so changing its elements changes the headers of later
        // exports.
        return codeNames;
    }

    protected int writeCurveFile(String fileName) {
        // Copies each point's name, north, east and height into curve nodes, saves them as a
        // stakeout point file, then registers that file with StakeoutManager.
        StakePointManage stakePointManage = new StakePointManage();
        List<SurveyBaseItem> list = this.loadSurveyItems();
        for (int i = 0; i < list.size(); i++) {
            SurveyBaseItem item = list.get(i);
            tagCurveNode node = new tagCurveNode();
            node.setName(item.getPointName());
            node.setNorth(item.getNorth());
            node.setEast(item.getEast());
            node.setHeight(item.getHigh());

            stakePointManage.addStakeNode(node);
        }
        stakePointManage.savePointFile(fileName);
        // Registration happens after savePointFile, so the stakeout list refers to a file that has
        // already been written.
        StakeoutManager.getInstance().addFile(fileName);
        return 0;
    }

    public List<SurveyBaseItem> loadSurveyItems() {
        // Successive where calls on a greenDAO QueryBuilder are combined with AND, so the mode
        // filter narrows the non-deleted set.
        QueryBuilder<SurveyBaseItem> builder= SurveyDataManager.getInstance(null).getSurveyBaseItemDao().queryBuilder();
        builder.where(SurveyBaseItemDao.Properties.IsDelete.notEq(true));
        // Mode 1 keeps ModeOfCoor 0 to 3, 2 keeps ModeOfCoor 5, 3 keeps ModeOfCoor 4, 4 keeps
        // TypeOfCoor 1 and 5 keeps TypeOfCoor 0. Mode 0 and any other value add no filter.
        switch(mode) {
            case 1:
                builder.where(SurveyBaseItemDao.Properties.ModeOfCoor.in(0, 1, 2, 3));
                break;
            case 2:
                builder.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(5));
                break;
            case 3:
                builder.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(4));
                break;
            case 4:
                builder.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(1));
                break;
            case 5:
                builder.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(0));
                break;
        }
        // list loads every matching row into memory at once, and each writer then loops over that
        // list.
        return builder.list();
    }
}
