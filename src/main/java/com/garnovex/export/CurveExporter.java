/*
 * Exports the stake nodes held by LabelOverlay to one of seven file formats chosen by position in
 * the format list. initExportFormats fills the inherited items list with a fixed type per
 * position, and exportByType maps the chosen item's type to a writer: plain grid text,
 * name,,east,north,height text, geodetic values after a grid-to-geodetic transform, a file saved
 * by StakePointManage, or an east-first comma list. Every writer reads nodes by index from
 * LabelOverlay.getInstance() up to getStakeNodeCount, so the output follows the overlay's order at
 * the time of the call. Text writers encode each record as GB2312 and write it as soon as it is
 * built.
 */
package com.garnovex.export;

import android.text.TextUtils;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.map.ProjectManager;
import com.garnovex.southcxxlib.utility.NativeFileWriter;
import com.garnovex.stakeout.LabelOverlay;

import java.io.UnsupportedEncodingException;

public class CurveExporter extends SurveyExporter {

    //单例
    public static CurveExporter instance;
    /**
     * Creates one shared instance on the first call; later calls return the same object, so its
     * items list persists between uses.
     */
    public static CurveExporter getInstance() {
        if (instance == null) {
            instance = new CurveExporter();
        }

        return instance;
    }

    /**
     * Writes one line per stake node: type 0 as name,north,east,height, and type 1 as name, an
     * empty field, then east,north,height. Any other type produces empty records, which the length
     * check skips, so the file is opened and closed with no content. Returns -1 for an empty name
     * or an unopenable file, else 0.
     */
    private int exportCurveText(String srcFileName, int filetype)
    {
        if (TextUtils.isEmpty(srcFileName))
            return -1;
        NativeFileWriter fwriter = new NativeFileWriter();
        if (!fwriter.open(srcFileName)) return -1;
        for (int i = 0; i < LabelOverlay.getInstance().getStakeNodeCount(); i++) {
            StringBuffer strRecord = new StringBuffer();
            tagCurveNode node = new tagCurveNode();
            // getStakeNode fills the node passed to it rather than returning one, so a fresh node
            // is made for each index.
            LabelOverlay.getInstance().getStakeNode(i, node);

            switch (filetype) {
                case 0:
                    strRecord.append(node.getName());
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getNorth() ));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getEast() ));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getHeight() ));
                    strRecord.append("\r\n");
                    break;
                case 1:
                    strRecord.append(node.getName());
                    strRecord.append(",");
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getEast() ));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getNorth()));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getHeight()));
                    strRecord.append("\r\n");
                    break;
                default:
                    break;
            }
            byte[] mbs = null;
            try {
                // A record whose encoding fails is skipped, and the loop goes on with the next
                // node.
                mbs = strRecord.toString().getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
            }

            if (mbs != null && mbs.length > 0)
                fwriter.write(mbs, mbs.length);
        }
        fwriter.close();

        return 0;
    }

    /**
     * filetype 0 writes grid name,x,y,h. Types 1 and 2 convert each node to B,L,H with xyhToBlh
     * first. They differ only in formatWithPrecision's second argument, 3 versus 0. Through
     * initExportFormats they serve type 3 (ddd.mmssssss) and 4 (ddd.dddddd).
     */
    private int exportCurveConverted(String srcFileName, int filetype)
    {
        if (TextUtils.isEmpty(srcFileName))
            return -1;
        NativeFileWriter fwriter = new NativeFileWriter();
        if (!fwriter.open(srcFileName)) return -1;
        for (int i = 0; i < LabelOverlay.getInstance().getStakeNodeCount(); i++) {
            StringBuffer strRecord = new StringBuffer();
            tagCurveNode node = new tagCurveNode();
            LabelOverlay.getInstance().getStakeNode(i, node);
            double[] x = new double[1];
            double[] y = new double[1];
            double[] h = new double[1];
            switch (filetype) {
                case 0:
                    // Case 0 writes the same grid line as exportCurveText type 0; only the file
                    // extension chosen in initExportFormats differs.
                    strRecord.append(node.getName());
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getNorth() ));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getEast() ));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatDefault(node.getHeight() ));
                    strRecord.append("\r\n");
                    break;
                case 1:
                    // gridToGeodetic writes its results into the single-element arrays x, y and h,
                    // which act as out-parameters read just below.
                    ProjectManager.getInstance().getCoordTransform().gridToGeodetic(node.getNorth(), node.getEast(), node.getHeight(), x, y, h);
                    strRecord.append(node.getName());
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatWithPrecision(x[0], 3, 8));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatWithPrecision(y[0], 3, 8));
                    strRecord.append(",");
                    // Height is appended as a raw double, so it is not rounded like the two
                    // formatted columns before it.
                    strRecord.append(h[0]);
                    strRecord.append("\r\n");
                    break;
                case 2:
                    ProjectManager.getInstance().getCoordTransform().gridToGeodetic(node.getNorth(), node.getEast(), node.getHeight(), x, y, h);
                    strRecord.append(node.getName());
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatWithPrecision(x[0], 0, 8));
                    strRecord.append(",");
                    strRecord.append(MeasureUtils.formatWithPrecision(y[0], 0, 8));
                    strRecord.append(",");
                    strRecord.append(h[0]);
                    strRecord.append("\r\n");
                    break;
                default:
                    break;
            }
            byte[] mbs = null;
            try {
                mbs = strRecord.toString().getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
            }

            if (mbs != null && mbs.length > 0)
                fwriter.write(mbs, mbs.length);
        }
        fwriter.close();

        return 0;
    }

    /**
     * Writes name,y,x,h per node, the same column order as exportCurveText type 1 but without the
     * empty field. This serves type 6.
     */
    private int exportCurveCsv(String srcFileName) {
        if (TextUtils.isEmpty(srcFileName))
            return -1;
        NativeFileWriter fwriter = new NativeFileWriter();
        if (!fwriter.open(srcFileName)) return -1;
        for (int i = 0; i < LabelOverlay.getInstance().getStakeNodeCount(); i++) {
            tagCurveNode node = new tagCurveNode();
            LabelOverlay.getInstance().getStakeNode(i, node);

            StringBuffer strRecord = new StringBuffer();
            strRecord.append(node.getName());
            strRecord.append(",");
            strRecord.append(MeasureUtils.formatDefault(node.getEast() ));
            strRecord.append(",");
            strRecord.append(MeasureUtils.formatDefault(node.getNorth() ));
            strRecord.append(",");
            strRecord.append(MeasureUtils.formatDefault(node.getHeight() ));
            strRecord.append("\r\n");

            byte[] mbs = null;
            try {
                mbs = strRecord.toString().getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
            }

            if (mbs != null && mbs.length > 0)
                fwriter.write(mbs, mbs.length);
        }
        fwriter.close();

        return 0;
    }

    /**
     * Copies every stake node into a new StakePointManage in overlay order and has it save them to
     * destFileName. Only an empty name yields -1; the result of savePointFile is not examined, so
     * the method returns 0 otherwise.
     */
    private int saveCurveNodes(String destFileName)
    {
        if (TextUtils.isEmpty(destFileName))
            return -1;
        StakePointManage stakePointManage = new StakePointManage();

        for(int i = 0; i < LabelOverlay.getInstance().getStakeNodeCount(); i++)
        {
            tagCurveNode node = new tagCurveNode();
            tagCurveNode node1 = new tagCurveNode();
            LabelOverlay.getInstance().getStakeNode(i, node1);
            node.setName("" + 1);
            node.setNorth(node1.getNorth());
            node.setEast(node1.getEast());
            node.setHeight(node1.getHeight());
            stakePointManage.addStakeNode(node1);

        }

        stakePointManage.savePointFile(destFileName);
        return 0;
    }

    /**
     * Builds seven formats in a fixed order, and type equals the list position. exportByType
     * dispatches on type, so reordering or removing entries changes which writer a position
     * reaches. Position i takes tabNames[i] when it exists, else the default text. For example,
     * three names cover items 0 to 2, and items 3 to 6 keep their defaults.
     */
    public void initExportFormats(String[] tabNames) {
        // Clearing first means a repeated call replaces the seven entries instead of appending
        // another seven.
        items.clear();
        ExportFormat item0 = new ExportFormat();
        item0.type = 0;
        item0.description = tabNames.length >= 1 ? tabNames[0] : "Pn,x,y,h";
        item0.extension = "dat";
        items.add(item0);
        ExportFormat item1 = new ExportFormat();
        item1.type = 1;
        item1.description = tabNames.length >= 2 ? tabNames[1] : "pn,,x,y,h(南方cass)";
        item1.extension = "dat";
        items.add(item1);
        ExportFormat item2 = new ExportFormat();
        item2.type = 2;
        // Type 2 reuses item 0's default text but with a txt extension; exportByType sends it to
        // exportCurveConverted type 0, which writes the same name,north,east,height lines.
        item2.description = tabNames.length >= 3 ? tabNames[2] : "Pn,x,y,h";
        item2.extension = "txt";
        items.add(item2);
        ExportFormat item3 = new ExportFormat();
        item3.type = 3;
        item3.description = tabNames.length >= 4 ? tabNames[3] : "Pn,B,L,H(ddd.mmssssss)";
        item3.extension = "txt";
        items.add(item3);
        ExportFormat item4 = new ExportFormat();
        item4.type = 4;
        item4.description = tabNames.length >= 5 ? tabNames[4] :"Pn,B,L,H(ddd.dddddd)";
        item4.extension = "txt";
        items.add(item4);
        ExportFormat item5 = new ExportFormat();
        item5.type = 5;
        // Type 5 goes to saveCurveNodes, which hands the nodes to StakePointManage instead of
        // building text here.
        item5.description = tabNames.length >= 6 ? tabNames[5] :  "skp file";
        item5.extension = "skp";
        items.add(item5);
        ExportFormat item6 = new ExportFormat();
        item6.type = 6;
        item6.description = tabNames.length >= 7 ? tabNames[6] :  "NCN";
        item6.extension = "NCN";
        items.add(item6);
    }

    @Override
    public int exportByType(int filetype, String fileName)
    {
        // filetype is a position in items, not a type, and out-of-range positions are
        // rejected.
        if ((filetype < 0) || (filetype >= this.getCount()))
            return -1;
        if (fileName == null) return -1;
        // A name whose first character is a dot is refused.
        if (fileName.indexOf('.') == 0) return -1;

        // The path is split at the last slash: the directory and the bare name go to
        // uniqueFilePath together with the selected format, and its result is the path written.
        // fileName must contain a slash, since lastIndexOf returns -1 otherwise and substring(0,
        // -1) throws.
        int  pathNameEnd = fileName.lastIndexOf('/');
        String srcFileName = this.uniqueFilePath(
                fileName.substring(0, pathNameEnd),
                fileName.substring(pathNameEnd + 1),
                this.getItem(filetype));

        // Dispatch is by the item's type, so the list order from initExportFormats decides
        // the writer.
        switch (this.getItem(filetype).type)
        {
            case 0:
                return this.exportCurveText(srcFileName, 0);
            case 1:
                return this.exportCurveText(srcFileName, 1);
            case 2:
                return this.exportCurveConverted(srcFileName, 0);
            case 3:
                return this.exportCurveConverted(srcFileName, 1);
            case 4:
                return this.exportCurveConverted(srcFileName, 2);
            case 5:
                return this.saveCurveNodes(srcFileName);
            case 6:
                return exportCurveCsv(srcFileName);
            default:
                return -1;
        }
    }
}
