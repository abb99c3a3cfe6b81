/*
 * Writes every stored surface feature and its survey points to a CASS7-style text file encoded as
 * GB2312. exportCass first gets the extent of all survey map points from computeBounds for the two
 * header lines. It then sorts features into per-layer, per-geometry lists and writes each layer
 * section, with one block per feature from formatFeature. formatFeature queries a feature's
 * points, orders them by index and picks a record layout by object type, using formatPointList for
 * vertex runs with arc bulges and formatPoint, formatFloat and formatAzimuth for single values.
 * All data is read through the DAOs of SurveyDataManager.getInstance(null), and the whole file is
 * built in memory and written with one write call.
 */
package com.garnovex.export;

import android.text.TextUtils;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.database.SurfaceFeatureItem2;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.database.SurveyMapPointItemDao;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.utility.NativeFileWriter;
import com.garnovex.util.ArcUtils;
import com.garnovex.util.Vector2D;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CassExporter {
    /**
     * Layer sections are written in this order, and a feature whose layer is not listed goes to
     * the last entry, "0". Every name here produces a bracketed header even when the layer has no
     * features.
     */
    public static String[] layerNames = new String[]{"KZD", "SXSS", "JMD", "DLDW", "DLSS", "GXYZ", "DMTZ", "JJ", "GCD", "ZBTZ", "0"};

    /**
     * Order of geometry sections inside each layer; these strings are both the map keys used by
     * exportCass and the section headers written to the file.
     */
    public static String[] geometryTypes = new String[]{"POINT", "CIRCLE", "PLINE", "TEXT"};

    /**
     * Sorts a feature's points by ascending getIndex, so vertices are written in index order
     * rather than query order; the difference of the two indices is the comparison result.
     */
    static Comparator<SurveyMapPointItem> indexComparator = new Comparator<SurveyMapPointItem>() {
        public int compareIndex(SurveyMapPointItem first, SurveyMapPointItem second) {
            return first.getIndex() - second.getIndex();
        }

        @Override
        public int compare(SurveyMapPointItem first, SurveyMapPointItem second) {
            return compareIndex(first, second);
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    };

    /**
     * Returns -1 for an empty file name or a file that can't be opened, and 0 otherwise.
     */
    public static int exportCass(String strCassFileName) {
        //Save as cass file format
        if (TextUtils.isEmpty(strCassFileName))
            return -1;
        NativeFileWriter fwriter = new NativeFileWriter();
        if (!fwriter.open(strCassFileName)) return -1;
        // Everything from here on sits inside try, so the finally block closes the writer even if
        // a query or format step throws; such exceptions still propagate to the caller.
        try {

        // bounds holds {maxNorth, maxEast, minNorth, minEast}.
        double[] bounds = computeBounds();

        StringBuilder strCASSData = new StringBuilder();

        strCASSData.append("CASS7\r\n");
        strCASSData.append(formatPoint(bounds[2], bounds[3]));
        strCASSData.append("\r\n");
        strCASSData.append(formatPoint(bounds[0], bounds[1]));
        strCASSData.append("\r\n");

        // Pre-creates an empty list for every layer and geometry type, so later get calls never
        // return null and the write loop can test size alone.
        HashMap<String, HashMap<String, ArrayList<SurfaceFeatureItem2>>> hashMapLayer = new HashMap<String, HashMap<String, ArrayList<SurfaceFeatureItem2>>>();
        for (String layer : layerNames) {
            HashMap<String, ArrayList<SurfaceFeatureItem2>> hashMapByGeomType = new HashMap<String, ArrayList<SurfaceFeatureItem2>>();
            for (String type : geometryTypes) {
                ArrayList<SurfaceFeatureItem2> listByType = new ArrayList<SurfaceFeatureItem2>();
                hashMapByGeomType.put(type, listByType);
            }

            hashMapLayer.put(layer, hashMapByGeomType);
        }

        List<SurfaceFeatureItem2> features = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().loadAll();
        for (int i = 0; i < features.size(); i++) {
            SurfaceFeatureItem2 item = features.get(i);
            // A layer name missing from layerNames, including a null name, falls back to layer
            // "0".
            HashMap<String, ArrayList<SurfaceFeatureItem2>> layerMap = hashMapLayer.get(hashMapLayer.containsKey(item.getLayer()) ? item.getLayer() : "0");
            ArrayList<SurfaceFeatureItem2> geometryList;
            // Object type picks the geometry section: 4, 7 and 12 are circles, 1, 2 and 20 points,
            // 22 text, and 3, 5, 6 and 8 to 19 polylines. Type 0 is split by user code, and any
            // other type or type-0 code is skipped.
            switch (item.getObjectType()) {
                case 0:
                    switch (item.getUserCode()) {
                        case "202101":
                        case "202300":
                        case "186400":
                            geometryList = layerMap.get("POINT");
                            break;
                        case "142111":
                        case "140001":
                            geometryList = layerMap.get("PLINE");
                            break;
                        default:
                            // This continue applies to the for loop, not the switch, so the
                            // feature is dropped without reaching the add below.
                            continue;
                    }
                    break;
                case 4:
                case 7:
                case 12:
                    geometryList = layerMap.get("CIRCLE");
                    break;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    geometryList = layerMap.get("PLINE");
                    break;
                case 1:
                case 2:
                case 20:
                    geometryList = layerMap.get("POINT");
                    break;
                case 22:
                    geometryList = layerMap.get("TEXT");
                    break;

                default:
                    continue;
            }

            // geometryList is always assigned when control reaches here, because every path that
            // does not set it ends in continue.
            geometryList.add(item);

        }

        //写入图层和图元信息
        StringBuilder strSurveyInfoCASS = new StringBuilder();
        // Layers and types are walked in array order rather than map order, which keeps the output
        // order fixed; an empty type is omitted, but the layer header is still written.
        for (String layer : layerNames) {
            strSurveyInfoCASS.append("[");
            strSurveyInfoCASS.append(layer);
            strSurveyInfoCASS.append("]");
            strSurveyInfoCASS.append("\r\n");
            HashMap<String, ArrayList<SurfaceFeatureItem2>> hashMapLayer1 = hashMapLayer.get(layer);
            for (String type : geometryTypes) {
                ArrayList<SurfaceFeatureItem2> geometryList = hashMapLayer1.get(type);
                if (geometryList.size() != 0) {
                    strSurveyInfoCASS.append(type);
                    strSurveyInfoCASS.append("\r\n");
                    for (SurfaceFeatureItem2 item : geometryList) {
                        // formatFeature returns an empty string for a feature without points, so
                        // such a feature adds nothing, yet it still makes the section non-empty
                        // and its header and nil are written.
                        strSurveyInfoCASS.append(formatFeature(item));
                    }

                    // nil closes each geometry section.
                    strSurveyInfoCASS.append("nil\r\n");
                }
            }
        }

        strCASSData.append(strSurveyInfoCASS);
        // END terminates the file after the last layer.
        strCASSData.append("END\r\n");


        byte[] mbs = null;
        try {
            // The whole document is converted once; if GB2312 is unsupported, mbs stays null,
            // nothing is written and the method still returns 0.
            mbs = strCASSData.toString().getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
        }

        if (mbs != null && mbs.length > 0)
            fwriter.write(mbs, mbs.length);
        } finally {
            fwriter.close();
        }
        // 0 is returned once the writer opened, whether or not any bytes were written.
        return 0;
    }

    /**
     * Writes east before north: "east,north".
     */
    private static String formatPoint(double north, double east) {
        return MeasureUtils.formatDefault(east) + "," + MeasureUtils.formatDefault(north);
    }

    /**
     * Builds one feature's record: a header line with the user code and type-specific fields, its
     * coordinate lines, a C or E closing flag for polylines, and the terminator e. Returns an
     * empty string when the feature has no points, and also when the object type or type-0 user
     * code has no case below.
     */
    private static String formatFeature(SurfaceFeatureItem2 item) {
        StringBuilder str = new StringBuilder();

        QueryBuilder<SurveyMapPointItem> pointItemQueryBuilder = SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().queryBuilder();
        // Points are matched by SurfaceFeatureId equal to the feature id; single-point layouts use
        // only the first point after sorting.
        List<SurveyMapPointItem> listPoint2 = pointItemQueryBuilder.where(SurveyMapPointItemDao.Properties.SurfaceFeatureId.eq(item.getId())).list();

        if (listPoint2.size() == 0)
            return "";

        ArrayList<Integer> arcIndex = new ArrayList<Integer>();
        if (item.getArcPointsIndex() != null) {
            // ArcPointsIndex is a semicolon-separated list of 1-based point positions; for example
            // "2;5" marks the second and fifth points of the sorted list as arc starts. An entry
            // that is not an integer makes Integer.valueOf throw out of the export.
            String[] arcString = item.getArcPointsIndex().split(";");
            for (String ptIndex : arcString) {
                arcIndex.add(Integer.valueOf(ptIndex));
            }
        }

        //对pointList进行排序
        Collections.sort(listPoint2, indexComparator);

        switch (item.getObjectType()) {
            case 0:
                switch (item.getUserCode()) {
                    // The three single-point codes share one layout: code,0, then
                    // east,north,param2, with param2 parsed as a number and written as 0 if it
                    // does not parse.
                    case "202101":
                        str.append(item.getUserCode());
                        str.append(",");
                        str.append("0");
                        str.append("\r\n");
                        str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                        str.append(",");
                        str.append(formatFloat(item.getParam2()));
                        str.append("\r\n");
                        str.append("e\r\n");
                        break;
                    case "202300":
                        str.append(item.getUserCode());
                        str.append(",");
                        str.append("0");
                        str.append("\r\n");
                        str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                        str.append(",");
                        str.append(formatFloat(item.getParam2()));
                        str.append("\r\n");
                        str.append("e\r\n");
                        break;
                    case "186400":
                        str.append(item.getUserCode());
                        str.append(",");
                        str.append("0");
                        str.append("\r\n");
                        str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                        str.append(",");
                        str.append(formatFloat(item.getParam2()));
                        str.append("\r\n");
                        str.append("e\r\n");
                        break;
                    // Polyline layout: code,0,F,0 when getIsNiHe is true, else code,0,N,0, then
                    // one vertex line per point, then C for a closed line or E for an open one,
                    // then e.
                    case "142111":
                    case "140001":
                        str.append(item.getUserCode());
                        str.append(",");
                        str.append("0,");
                        if (item.getIsNiHe()) {
                            str.append("F,0\r\n");
                        } else {
                            str.append("N,0\r\n");
                        }
                        str.append(formatPointList(listPoint2, arcIndex));
                        if (item.getIsClose()) {
                            str.append("C\r\n");
                        } else {
                            str.append("E\r\n");
                        }
                        str.append("e\r\n");
                        break;
                }

                break;
            // The type 1 header carries only the code and a trailing comma, with the single point
            // on the next line.
            case 1:
                str.append(item.getUserCode());
                str.append(",");
                str.append("\r\n");
                str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                str.append("\r\n");
                str.append("e\r\n");

                break;
            case 2:
                str.append(item.getUserCode());
                str.append(",");
                // Param1 is taken as degrees and written as the radians of 360 minus it; for
                // example 90 becomes 270 degrees, about 4.712.
                str.append(formatAzimuth(item.getParam1()));
                str.append("\r\n");
                str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                str.append("\r\n");
                str.append("e\r\n");
                break;
            case 20:
                str.append(item.getUserCode());
                str.append(",");
                // A null param1 falls back to DM in the header.
                String fontMark = item.getParam1() == null ? "DM" : item.getParam1();
                str.append(fontMark);
                str.append("\r\n");
                str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                str.append(",");
                str.append(formatFloat(item.getParam2()));
                str.append("\r\n");
                str.append("e\r\n");
                break;
            case 22:
                str.append(item.getUserCode());
                str.append(",");

                // The header is the code, param3 as a number, then the fixed fields
                // 0,HZ,0.800,0.000; param2 follows unformatted on its own line, and a null param2
                // appends the text null.
                str.append(formatFloat(item.getParam3()));

                str.append(",0,HZ,0.800,0.000");
                str.append("\r\n");
                str.append(item.getParam2());
                str.append("\r\n");
                str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                str.append("\r\n");
                str.append("e\r\n");
                break;
            case 15:
                // Boolean.parseBoolean is true only for "true" in any letter case, so null or
                // other text keeps the stored code. When true, the code is read as an integer and
                // one is added; for example 123456 is written as 123457. Because the parse comes
                // first, a non-numeric code throws NumberFormatException even when the flag is
                // false.
                boolean param = Boolean.parseBoolean(item.getParam1());
                Integer code = Integer.valueOf(item.getUserCode());
                String otherCode = "" + (code + 1);
                if (!param) {
                    str.append(item.getUserCode());
                } else {
                    str.append(otherCode);
                }

                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 4:
                str.append(item.getUserCode());
                str.append(",");
                // The circle-type header holds param1 exactly as stored, followed by the single
                // point on the next line.
                str.append(item.getParam1());
                str.append("\r\n");
                str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                str.append("\r\n");
                str.append("e\r\n");
                break;
            // Types 3 and 5 share the polyline layout also used by 6, 8 to 11, 13, 14 and 16 to
            // 18.
            case 3:
            case 5:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 6:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 7:
                str.append(item.getUserCode());
                str.append(",");
                str.append(item.getParam1());
                str.append("\r\n");
                str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                str.append("\r\n");
                str.append("e\r\n");
                break;
            case 8:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 9:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 10:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 11:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 12:
                str.append(item.getUserCode());
                str.append(",");
                str.append(item.getParam1());
                str.append("\r\n");
                str.append(formatPoint(listPoint2.get(0).getNorth(), listPoint2.get(0).getEast()));
                str.append("\r\n");
                str.append("e\r\n");
                break;
            case 13:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 14:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 16:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 17:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 18:
                str.append(item.getUserCode());
                str.append(",");
                str.append("0,");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
            case 19:
                str.append(item.getUserCode());
                str.append(",");
                // Type 19 differs from the other polylines only in this field, which holds param1
                // as a number (0 if it does not parse) instead of the fixed 0.
                str.append(formatFloat(item.getParam1()));
                str.append(",");
                if (item.getIsNiHe()) {
                    str.append("F,0\r\n");
                } else {
                    str.append("N,0\r\n");
                }
                str.append(formatPointList(listPoint2, arcIndex));
                if (item.getIsClose()) {
                    str.append("C\r\n");
                } else {
                    str.append("E\r\n");
                }
                str.append("e\r\n");
                break;
        }

        return str.toString();
    }

    /**
     * Writes one east,north line per point. A point whose 1-based position is in arcIndex gets
     * &bulge appended, with the bulge computed by ArcUtils.bulge over that point and the next two,
     * and the following point is not written.
     */
    private static String formatPointList(List<SurveyMapPointItem> pointList, ArrayList<Integer> arcIndex) {
        StringBuilder str = new StringBuilder();
        int i = 0;
        while (i < pointList.size()) {
            SurveyMapPointItem pointItem = pointList.get(i);
            // Example: with four points and arcIndex [2], i=0 writes p0; i=1 matches 2, writes
            // p1&bulge from p1, p2 and p3, and moves to i=3; i=3 writes p3. An arc start needs two
            // points after it, otherwise get(i + 2) throws IndexOutOfBoundsException.
            if (arcIndex.contains(i + 1)) {
                // arc through this point, the next and the one after; the middle point is not written
                ArrayList<Vector2D> points = new ArrayList<>();
                // Vectors are built north first for all three points.
                points.add(new Vector2D(pointList.get(i).getNorth(), pointList.get(i).getEast()));
                points.add(new Vector2D(pointList.get(i + 1).getNorth(), pointList.get(i + 1).getEast()));
                points.add(new Vector2D(pointList.get(i + 2).getNorth(), pointList.get(i + 2).getEast()));
                double bules = ArcUtils.bulge(points);
                str.append(formatPoint(pointItem.getNorth(), pointItem.getEast()));
                str.append("&");
                str.append(MeasureUtils.formatDefault(bules));
                str.append("\r\n");
                // Together with the i++ below, this advances by two and passes over the middle
                // point.
                i = i + 1;
            } else {
                str.append(formatPoint(pointItem.getNorth(), pointItem.getEast()));
                str.append("\r\n");
            }
            i++;
        }
        return str.toString();
    }

    /**
     * Scans every survey map point in the database, not only those linked to features, treating
     * north as x and east as y. The first point seeds all four values, so all-negative coordinates
     * still give correct extremes; with no points the result is all zeros.
     */
    private static double[] computeBounds() {

        double minx = 0.0;
        double maxx = 0.0;
        double miny = 0.0;
        double maxy = 0.0;

        List<SurveyMapPointItem> list = SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().loadAll();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                minx = list.get(0).getNorth();
                maxx = list.get(0).getNorth();
                miny = list.get(0).getEast();
                maxy = list.get(0).getEast();
            } else {
                minx = Math.min(minx, list.get(i).getNorth());
                maxx = Math.max(maxx, list.get(i).getNorth());
                miny = Math.min(miny, list.get(i).getEast());
                maxy = Math.max(maxy, list.get(i).getEast());
            }
        }

        // The order is max north, max east, min north, min east, which exportCass reads as indices
        // 2 and 3 for the first header line and 0 and 1 for the second.
        return new double[]{
                maxx, maxy, minx, miny
        };
    }

   private static String formatFloat(String str) {
        try {
            // Parsing goes through Float, so the value is rounded to float precision before
            // formatDefault; null or non-numeric input throws inside the try and yields 0.
            return MeasureUtils.formatDefault(Float.valueOf(str).floatValue());
        } catch (Exception e) {
            return "0";
        }
    }

    private static String formatAzimuth(String str) {
        try {
            // The subtraction is done in degrees before the conversion to radians; any exception,
            // including one from null input, yields 0 as in formatFloat.
            double dAngle = 360 - Float.valueOf(str);
            return MeasureUtils.formatDefault(Math.toRadians(dAngle));
        } catch (Exception e) {
            return "0";
        }
    }
}
