/*
 * Reads a .cas text file whose first line starts with "CASS", decoded as GB2312, and writes its
 * drawing records into the survey database. importCass walks section keywords (POINT, LINE, PLINE,
 * TEXT, CIRCLE) until END or end of file, and each section holds records up to a "nil" line. For
 * each record it looks the code up in the CASS_WORKDEF table to pick object type and layer,
 * inserts a feature row to get its id, and inserts coordinate rows under that id. It then sets
 * extra params and updates the feature. A polyline arc becomes one extra midpoint from
 * arcFromBulge, and parsePoint turns text fields into vectors.
 */
package com.garnovex.util;

import android.text.TextUtils;
import android.util.Log;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.cassdb.CASS_WORKDEFDao;
import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.CassMenuEntry;
import com.garnovex.database.SurfaceFeatureItem2;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.map.SurveyDataManager;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Holds no state: every member is static, and importCass writes through the shared
 * SurveyDataManager and CassDataManager instances.
 */
public class CassFileParser {
    // 由起点、终点和凸度求圆弧的中点
    private static Vector2D arcFromBulge(Vector2D pstart, Vector2D end,double bulge)
    {
        // The bulge is the tangent of a quarter of the central angle. The factor (1/b - b)/2
        // scales the chord's perpendicular to reach the center, so b must be nonzero because its
        // reciprocal is taken. Example: start (0,0), end (2,0) and b = 1 give a factor of 0 and a
        // center at (1,0).
        double centerFactor;
        centerFactor = 1/bulge;
        centerFactor = (centerFactor - bulge) / 2;

        // 1.圆心坐标
        double centerX = (pstart.getX() + end.getX() - (end.getY() - pstart.getY()) * centerFactor) / 2;
        double centerY = (pstart.getY() + end.getY() + (end.getX() - pstart.getX()) * centerFactor) / 2;

        // 2.半径
        double radius = Math.sqrt(Math.pow(pstart.getX() - centerX, 2) + Math.pow(pstart.getY() - centerY, 2));

        // 3.起始角度（度）
        double beginAngle = Math.atan2(pstart.getY() - centerY, pstart.getX() - centerX) / Math.PI * 180;

        // 4.结束角度
        double endAngle = Math.atan2(end.getY() - centerY, end.getX() - centerX);

        // 5.圆心角（度）
        double centralAngle = Math.toDegrees(Math.atan(bulge) * 4);

        Vector2D vector2D = new Vector2D();
        // Half the central angle past the start angle lands on the arc's midpoint. In the example,
        // 180 + 90 = 270 degrees at radius 1 gives (0,-1) before the shift.
        vector2D.setPolar(radius, Math.toRadians(beginAngle + centralAngle / 2));
        // translate changes this vector and returns it, moving the example to (1,-1).
        vector2D = vector2D.translate(centerX, centerY);
        return vector2D;
    }

    private static Vector2D parsePoint(String strX, String strY) {
        // Double.valueOf throws NumberFormatException on non-numeric text, and that exception
        // reaches importCass's catch blocks.
        return new Vector2D(Double.valueOf(strX), Double.valueOf(strY));
    }

    public static boolean importCass(String fileName)
    {
        if(TextUtils.isEmpty(fileName)) return false;

        // Only the exact endings .CAS and .cas are accepted, so a name ending in .Cas returns
        // false.
        if (!fileName.endsWith(".CAS") && !fileName.endsWith(".cas"))
            return false;

        // Counts the lines read so far. It is used only in the error logs, to show how far reading
        // got.
        int iLine = 0;

        // try-with-resources closes both readers on every exit, including the early return after a
        // bad header.
        try (InputStreamReader inputFileStreamReader = new InputStreamReader(new FileInputStream(new File(fileName)), "GB2312");
             BufferedReader bufferedInputReader = new BufferedReader(inputFileStreamReader)) {
            String lineReaded = bufferedInputReader.readLine();
            iLine ++;

            // An empty file makes this first read null, which fails inside the try and returns
            // false through the outer catch.
            if(!lineReaded.startsWith("CASS")){
                return false;
            }

            // Each pass reads one section keyword. Lines that match no keyword are passed over,
            // and reading stops at END or at end of file.
            while ((lineReaded = bufferedInputReader.readLine()) != null)
            {
                iLine ++;
                if (lineReaded.equals("END")) break;

                String strCode;
                String[] strList = null;

                if (lineReaded.equals("POINT")) {

                    // A POINT record is a code line "code,field1,...", a coordinate line
                    // "x,y[,z]", then any lines up to one that is exactly "e".
                    while (true) {
                        String info_line = bufferedInputReader.readLine();
                        iLine ++;
                        if ("nil".equals(info_line))
                            break;

                        String point_line = bufferedInputReader.readLine();
                        iLine ++;
                        strList = info_line.split(",");
                        String[] worldCoords = point_line.split(",");
                        strCode = strList[0];

                        String endChar = point_line;
                        // Extra lines after the coordinate line are discarded up to the "e"
                        // terminator. A missing terminator throws EOFException, which aborts the
                        // whole import.
                        while (!"e".equals(endChar)) {
                            endChar = bufferedInputReader.readLine();
                            if (endChar == null) throw new EOFException();
                            iLine ++;
                        }

                        SurfaceFeatureItem2 pCADPo = new SurfaceFeatureItem2();
                        // unique() yields null when no work-definition row has this code. The
                        // point then gets object type 1 and layer "0"; otherwise the entry's level
                        // becomes the object type and its code becomes the layer.
                        CassMenuEntry cassMenuEntry = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(strCode)).unique();
                        String layerID;
                        if(cassMenuEntry == null) {
                            pCADPo.setObjectType(1);
                            layerID = "0";
                        }
                        else {
                            pCADPo.setObjectType(cassMenuEntry.getLevel());
                            layerID = cassMenuEntry.getCode();
                        }

                        pCADPo.setLayer(layerID);

                        pCADPo.setUserCode(strCode);

                        // The feature is inserted before its coordinates so that the returned row
                        // id can link them. The params set later are saved only by the update at
                        // the end of the record.
                        long dbID = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insert(pCADPo);

                        Vector2D worldPoint = parsePoint(worldCoords[0], worldCoords[1]);
                        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();

                        surveyMapPointItem.setSurfaceFeatureId(dbID);
                        // The first coordinate field is stored as east and the second as north.
                        surveyMapPointItem.setNorth(worldPoint.y);
                        surveyMapPointItem.setEast(worldPoint.x);
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);

                        if(cassMenuEntry != null) {
                            // Level 0 keeps the third coordinate field in param2. Level 2 reads
                            // code-line field 1 as radians and stores it formatted in degrees, so
                            // 1.5708 gives about 90. Level 20 needs three code-line fields and
                            // three coordinate fields.
                            switch (cassMenuEntry.getLevel()) {
                                case 0:
                                    if(worldCoords.length >=3){
                                        pCADPo.setParam2(worldCoords[2]);
                                    }
                                    break;
                                case 2:
                                    pCADPo.setParam1(MeasureUtils.formatDefault(Math.toDegrees(Float.valueOf(strList[1]))));
                                    break;
                                case 20:
                                    if(strList.length >=3 && worldCoords.length >=3){
                                        pCADPo.setParam1(strList[1]);
                                        pCADPo.setParam2(worldCoords[2]);
                                    }
                                default:
                                    break;
                            }
                        }

                        SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().update(pCADPo);
                    }
                }

                else if (lineReaded.equals("LINE"))
                {
                    // A LINE record is a code line, a start coordinate line and an end coordinate
                    // line. They are stored as two coordinate rows under one feature, with object
                    // type 3 when the code is unknown.
                    while (true) {
                        String info_line = bufferedInputReader.readLine();
                        iLine ++;
                        if ("nil".equals(info_line))
                            break;

                        String srtCoord = bufferedInputReader.readLine();
                        String endCoord = bufferedInputReader.readLine();
                        iLine ++;
                        iLine ++;
                        strList = info_line.split(",");
                        String[] worldCoordStrs = srtCoord.split(",");
                        String[] worldCoordEnds = endCoord.split(",");
                        strCode = strList[0];

                        String end_line = endCoord;
                        // The skip starts from the end coordinate line, so lines between it and
                        // "e" are ignored.
                        while (!"e".equals(end_line)) {
                            end_line = bufferedInputReader.readLine();
                            if (end_line == null) throw new EOFException();
                            iLine ++;
                        }

                        SurfaceFeatureItem2 pCADPo = new SurfaceFeatureItem2();
                        CassMenuEntry cassMenuEntry = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(strCode)).unique();
                        String layerID;
                        if(cassMenuEntry == null) {
                            pCADPo.setObjectType(3);
                            layerID = "0";
                        }else {
                            pCADPo.setObjectType(  cassMenuEntry.getLevel());
                            layerID = cassMenuEntry.getCode();
                        }

                        pCADPo.setLayer(layerID);

                        pCADPo.setUserCode(strCode);

                        long dbID = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insert(pCADPo);

                        Vector2D srtPoint = parsePoint(worldCoordStrs[0], worldCoordStrs[1]);
                        Vector2D endPoint = parsePoint(worldCoordEnds[0], worldCoordEnds[1]);
                        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();

                        surveyMapPointItem.setSurfaceFeatureId(dbID);
                        surveyMapPointItem.setNorth(srtPoint.y);
                        surveyMapPointItem.setEast(srtPoint.x);
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);

                        surveyMapPointItem = new SurveyMapPointItem();
                        surveyMapPointItem.setSurfaceFeatureId(dbID);
                        surveyMapPointItem.setNorth(endPoint.y);
                        surveyMapPointItem.setEast(endPoint.x);
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);

                        SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().update(pCADPo);
                    }
                }

                else if (lineReaded.equals("PLINE"))
                {
                    // A PLINE record is a header "code,field1,field2,..." followed by one vertex
                    // line "x,y[,bulge&]" each. It is closed by "e" for an open polyline or "c"
                    // for a closed one, in either letter case.
                    while (true)
                    {
                        // 单条多段线出错时记录行号并继续处理下一条
                        try {
                            ArrayList<String> pointsArray = new ArrayList<>();
                            ArrayList<Integer> arcPointIndexArray = new ArrayList<>();
                            String last_line;
                            boolean isClose = false;

                            String headerline = bufferedInputReader.readLine();
                            iLine ++;
                            // Unlike the other sections, end of file here ends the section
                            // quietly. The outer loop's next read then returns null and the import
                            // finishes.
                            if (headerline == null || "nil".equals(headerline))
                                break;

                            //先处理点
                            while (true) {
                                last_line = bufferedInputReader.readLine();
                                // A missing terminator is caught by the per-record handler; the
                                // next header read then returns null and ends the section.
                                if (last_line == null) throw new EOFException();
                                iLine ++;
                                if ("e".equalsIgnoreCase(last_line)) {
                                    isClose = false;
                                    break;
                                }
                                else if ("c".equalsIgnoreCase(last_line)){
                                    isClose = true;
                                    break;
                                }
                                pointsArray.add(last_line);
                            }

                            strList = headerline.split(",");
                            strCode = strList[0];
                            // After "c", or an uppercase "E", lines are skipped until a lowercase
                            // "e".
                            while (!"e".equals(last_line)) {
                                last_line = bufferedInputReader.readLine();
                                if (last_line == null) throw new EOFException();
                                iLine ++;
                            }

                            CassMenuEntry cassMenuEntry = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(strCode)).unique();
                            String layerID;
                            SurfaceFeatureItem2 pCADPo = new SurfaceFeatureItem2();
                            if (cassMenuEntry == null) {
                                // Unknown polyline codes default to object type 5 and layer "0".
                                pCADPo.setObjectType(5);
                                layerID = "0";
                            }
                            else {
                                pCADPo.setObjectType(cassMenuEntry.getLevel());
                                layerID = cassMenuEntry.getCode();
                            }

                            pCADPo.setLayer(layerID);

                            pCADPo.setUserCode(strCode);

                            // The IsNiHe flag is set only when the header has at least four
                            // fields. It is true when field index 2 is "F" in either case.
                            if(strList.length >= 4) {
                                pCADPo.setIsNiHe(strList[2].equalsIgnoreCase("F"));
                            }
                            pCADPo.setIsClose(isClose);

                            // The return value is not kept. The vertex rows below read
                            // pCADPo.getId(), so they depend on this insert having set the
                            // entity's id.
                            SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insert(pCADPo);

                            ArrayList<Vector2D> tmpPointsArray = new ArrayList<>();

                            // Builds the vertex list with one arc midpoint after each bulged
                            // vertex. Example: "0,0,1&" then "2,0" gives (0,0), (1,-1), (2,0) and
                            // arc index 1.
                            for (int i=0;i<pointsArray.size();i++)
                            {
                                String pt = pointsArray.get(i);
                                String[] pts = pt.split(",");
                                Vector2D vertex = parsePoint(pts[0], pts[1]);
                                tmpPointsArray.add(vertex);
                                // An '&' anywhere in the line marks a bulge, which is read from
                                // field index 2 with the '&' removed.
                                if (pt.contains("&"))
                                {
                                    // A bulge on the last vertex has no following vertex and adds
                                    // no arc point.
                                    if (pointsArray.size() > (i+1))
                                    {
                                        double bulag = 0.0f;
                                        String bulagStr = pts[2].replace("&","");
                                        bulag = Double.valueOf(bulagStr);

                                        String pt2 = pointsArray.get(i + 1);
                                        String[] pts2 = pt2.split(",");
                                        Vector2D vertex2 = parsePoint(pts2[0], pts2[1]);

                                        Vector2D arcPt = arcFromBulge(vertex, vertex2,bulag);
                                        // Records the arc point's position in the expanded list,
                                        // taken just before the point is added.
                                        arcPointIndexArray.add(tmpPointsArray.size());
                                        tmpPointsArray.add(arcPt);
                                    }
                                }
                            }

                            if (arcPointIndexArray.size() > 0)
                            {
                                // Indices are joined with ';'. Bulges on vertices 0 and 2 of four
                                // vertices give "1;4".
                                StringBuffer arcIndexString = new StringBuffer();
                                for (int i=0;i<arcPointIndexArray.size();i++)
                                {
                                    arcIndexString.append(arcPointIndexArray.get(i));
                                    arcIndexString.append(";");
                                }

                                // Drops the trailing ';'. This is reached only with at least one
                                // index, so the buffer is never empty here.
                                arcIndexString.deleteCharAt(arcIndexString.length()-1);

                                pCADPo.setArcPointsIndex(arcIndexString.toString());
                            }

                            for (int i=0;i<tmpPointsArray.size();i++) {
                                Vector2D point = tmpPointsArray.get(i);

                                SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();

                                surveyMapPointItem.setSurfaceFeatureId(pCADPo.getId());
                                // i is the position in the expanded list, so it matches the stored
                                // arc indices.
                                surveyMapPointItem.setIndex(i);
                                surveyMapPointItem.setNorth(point.y);
                                surveyMapPointItem.setEast(point.x);
                                SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);
                            }

                            if(cassMenuEntry != null) {
                                switch (cassMenuEntry.getLevel()) {
                                    case 15:
                                        // A code ending in 2 is stored as the code minus one with
                                        // param1 "true"; for example, 302 becomes 301.
                                        if (strCode.endsWith("2")) {
                                            pCADPo.setParam1("true");
                                            // A non-numeric code ending in 2 throws here. The
                                            // per-record handler logs it, and the feature and its
                                            // vertex rows, already inserted, stay without the
                                            // final update.
                                            pCADPo.setUserCode("" + (Integer.valueOf(strCode) - 1));
                                        } else
                                            pCADPo.setParam1("false");
                                        break;
                                    case 19:
                                        // For level 19, header field index 1 is kept in param1.
                                        pCADPo.setParam1(strList[1]);
                                    default:
                                        break;
                                }
                            }

                            SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().update(pCADPo);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e("ERRORLINE:", "" + iLine);
                        }
                    }
                }

                else if (lineReaded.equals("TEXT"))
                {
                    // A TEXT record is a header "code,field1", a text line, a coordinate line,
                    // then lines up to "e". It is always stored as object type 22 on layer "0",
                    // with no table lookup.
                    while (true) {

                        String headerline = bufferedInputReader.readLine();
                        iLine ++;
                        if ("nil".equals(headerline))
                            break;

                        String anchorline = bufferedInputReader.readLine();
                        String pointline = bufferedInputReader.readLine();
                        iLine ++;
                        iLine ++;
                        String text_line = anchorline;

                        strList = headerline.split(",");
                        String[] worldCoords = pointline.split(",");
                        strCode = strList[0];

                        String end_line = pointline;
                        while (!"e".equals(end_line)) {
                            end_line = bufferedInputReader.readLine();
                            if (end_line == null) throw new EOFException();
                            iLine ++;
                        }

                        SurfaceFeatureItem2 pCADPo = new SurfaceFeatureItem2();

                        pCADPo.setObjectType(22);
                        pCADPo.setLayer("0");

                        pCADPo.setUserCode(strCode);

                        long dbID = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insert(pCADPo);

                        Vector2D point = parsePoint(worldCoords[0], worldCoords[1]);

                        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();

                        surveyMapPointItem.setSurfaceFeatureId(dbID);
                        surveyMapPointItem.setNorth(point.y);
                        surveyMapPointItem.setEast(point.x);
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);

                        // Header field index 1 goes to param3, and the text line is stored
                        // verbatim in param2.
                        pCADPo.setParam3(strList[1]);
                        pCADPo.setParam2(text_line);

                        SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().update(pCADPo);
                    }
                }

                else if (lineReaded.equals("CIRCLE"))
                {
                    // A CIRCLE record is a header "code,field1" and a center coordinate line, then
                    // lines up to "e".
                    while (true) {

                        String headerline = bufferedInputReader.readLine();
                        iLine ++;
                        if ("nil".equals(headerline))
                            break;

                        String pointline = bufferedInputReader.readLine();
                        iLine ++;

                        strList = headerline.split(",");
                        String[] worldCoords = pointline.split(",");
                        strCode = strList[0];

                        String end_line = pointline;
                        while (!"e".equals(end_line)) {
                            end_line = bufferedInputReader.readLine();
                            if (end_line == null) throw new EOFException();
                            iLine ++;
                        }

                        CassMenuEntry cassMenuEntry = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(strCode)).unique();

                        // A record with an unknown code is dropped. Its lines have already been
                        // read through "e", so reading stays aligned on the next header.
                        if (cassMenuEntry == null)
                            continue;

                        SurfaceFeatureItem2 pCADPo = new SurfaceFeatureItem2();
                        pCADPo.setUserCode(strCode);
                        pCADPo.setObjectType(cassMenuEntry.getLevel());
                        pCADPo.setLayer(cassMenuEntry.getCode());

                        long dbID = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insert(pCADPo);

                        Vector2D point = parsePoint(worldCoords[0], worldCoords[1]);
                        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();

                        surveyMapPointItem.setSurfaceFeatureId(dbID);
                        surveyMapPointItem.setNorth(point.y);
                        surveyMapPointItem.setEast(point.x);
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);

                        // Header field index 1 is kept in param1.
                        pCADPo.setParam1(strList[1]);

                        SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().update(pCADPo);
                    }
                }
            }
            
            bufferedInputReader.close();
            inputFileStreamReader.close();
        }
        catch (Exception ex) {
            // Any failure outside a polyline record logs the line count and returns false. This
            // includes a bad header, a missing terminator or a malformed number. Rows inserted
            // before the failure are not removed here.
            ex.printStackTrace();
            Log.e("ERRORLINE:", "" + iLine);
            return false;
        }

        return true;
    }
}
