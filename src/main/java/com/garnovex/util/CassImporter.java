/*
 * Imports a CASS text file into the survey database as surface features, each with a list of
 * points. loadFile reads the file on the calling thread and collects each POINT, LINE, PLINE, TEXT
 * or CIRCLE section up to its "nil" line. It then hands that section to a new thread, which runs
 * the matching import method. Each record becomes one feature plus its point list, stored in the
 * shared features list and featurePoints map. Once reading is done and every section thread has
 * finished, saveFeatures writes features and then points in two insertInTx calls. The listener
 * hears progress while parsing and the final total at the end.
 */
package com.garnovex.util;

import android.text.TextUtils;
import android.util.Log;

import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.cassdb.CassMenuEntry;
import com.garnovex.cassdb.CASS_WORKDEFDao;
import com.garnovex.cassdb.CassDataManager;
import com.garnovex.database.SurfaceFeatureItem2;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.export.CassExporter;
import com.garnovex.map.SurveyDataManager;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CassImporter {
    /**
     * Features parsed so far, in the order the section threads add them. It is null between a save
     * and the next loadFile, which is why saveFeatures checks it first.
     */
    private List<SurfaceFeatureItem2> features;
    /**
     * Point lists keyed by the feature object itself. saveFeatures looks them up after inserting
     * the features so it can stamp each feature's id on its points.
     */
    private Map<SurfaceFeatureItem2, ArrayList<SurveyMapPointItem>> featurePoints;
    /**
     * Every caller of getInstance shares this one importer and its fields, which loadFile resets
     * at the start of each load.
     */
    private static CassImporter instance = new CassImporter();
    private ProgressListener listener;
    /**
     * totalCount is the number of sections handed to threads and loadedCount the number of those
     * threads that have finished. totalCount - loadedCount is the "left" value sent to onProgress.
     * featureCount counts features parsed across all sections.
     */
    private volatile int totalCount, loadedCount, featureCount;
    /**
     * Set by the reading thread once no more sections will be started. A worker saves only when it
     * sees this flag together with loadedCount == totalCount.
     */
    private volatile boolean finished;
    String[] labels = CassExporter.geometryTypes;

    // Returns the midpoint of the arc between p1 and p2 described by the bulge value b.
    private static Vector2D arcFromBulge(Vector2D p1, Vector2D p2, double b) {
        // a is the distance from the chord midpoint to the centre, in half-chord units, taken from
        // the bulge b = tan(θ/4). For b = 1, a semicircle, a = 0, so the centre is the chord
        // midpoint.
        double a = (1 / b - b) / 2;
        double cx = (p1.getX() + p2.getX() - a * (p2.getY() - p1.getY())) / 2;
        double cy = (p1.getY() + p2.getY() + a * (p2.getX() - p1.getX())) / 2;
        double r = Math.sqrt(Math.pow(p1.getX() - cx, 2) + Math.pow(p1.getY() - cy, 2));
        // The start angle is kept in degrees so that half of angleSpan, which is the included
        // angle 4·atan(b) in degrees, can be added to it. A negative bulge gives a negative span,
        // so the midpoint falls on the other side of the start angle.
        double angleStart = Math.atan2(p1.getY() - cy, p1.getX() - cx) / Math.PI * 180;
        double angleEnd = Math.atan2(p2.getY() - cy, p2.getX() - cx);
        double angleSpan = Math.toDegrees(Math.atan(b) * 4);

        Vector2D pArc = new Vector2D();
        // Example: p1 = (0,0), p2 = (2,0) and b = 1 give centre (1,0) and r = 1. The start angle
        // is 180° and the span 180°, so the point is taken at 270° around the centre.
        pArc.setPolar(r, Math.toRadians(angleStart + angleSpan / 2));
        pArc.translate(cx, cy);

        return pArc;
    }

    /**
     * Fields are read as easting then northing into x and y. A non-numeric field throws
     * NumberFormatException to the caller.
     */
    private static Vector2D parsePoint(String easting, String northing) {
        double x = Double.valueOf(easting);
        double y = Double.valueOf(northing);
        return new Vector2D(x, y);
    }

    public static CassImporter getInstance() {
        return instance;
    }

    /**
     * Walks a POINT section record by record. The first two lines of each record are kept, and
     * every further line up to and including the "e" terminator is skipped, so i always starts on
     * the next record's first line. A record with no later "e" line makes strings.get run past the
     * end and throw.
     */
    private void importPoints(ArrayList<String> strings) {
        for (int i = 0; i < strings.size(); ) {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(strings.get(i++));
            lines.add(strings.get(i++));
            while (true) {
                String str = strings.get(i++);
                if ("e".equals(str))
                    break;

            }
            addPointFeature(lines);
        }
    }

    /**
     * Runs once per load, from whichever thread first sees reading finished and all section
     * threads done. Features are inserted first because the loop then reads feature.getId() to
     * link each point. Null features and features without a point list are skipped.
     */
    private synchronized void saveFeatures() {
        if (features == null)
            return;
        Log.e(getClass().getName(), features.contains(null) + "");
        SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insertInTx(features);
        ArrayList<SurveyMapPointItem> allPoints = new ArrayList<>();
        for (SurfaceFeatureItem2 feature : features) {
            ArrayList<SurveyMapPointItem> points = featurePoints.get(feature);
            if (feature == null || points == null)
                continue;
            for (SurveyMapPointItem point : points) {
                point.setSurfaceFeatureId(feature.getId());
            }
            allPoints.addAll(points);
        }
        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insertInTx(allPoints);
        // The reported total is the size of the feature list, including any entries the loop
        // skipped.
        listener.onTotalChanged(features.size());

        // The lists are cleared so that a later loadFile starts from fresh collections. A second
        // call for the same load (a worker and the reading thread both seeing the last section
        // done) finds them null and saves nothing.
        features = null;
        featurePoints = null;

    }

    /**
     * Builds a point feature from two lines. The first line starts with the code; the second holds
     * easting, northing and optional extra fields. A matching work-definition row supplies the
     * object type (its level) and the layer (its code); otherwise the feature gets type 1 on layer
     * "0". The level also picks which extra fields are copied into the parameters.
     */
    private void addPointFeature(ArrayList<String> lines) {
        String[] firstline = lines.get(0).split(",");
        String[] secondline = lines.get(1).split(",");
        String code = firstline[0];
        SurfaceFeatureItem2 feature = new SurfaceFeatureItem2();

        CassMenuEntry workdef = (CassMenuEntry) CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(code)).unique();
        if (workdef == null) {
            feature.setObjectType(1);
            feature.setLayer("0");
        } else {
            feature.setObjectType(workdef.getLevel());
            feature.setLayer(workdef.getCode());
        }
        feature.setUserCode(code);

        Vector2D point = parsePoint(secondline[0], secondline[1]);
        ArrayList<SurveyMapPointItem> points = new ArrayList<>();
        SurveyMapPointItem item = new SurveyMapPointItem();
        points.add(item);
        item.setNorth(point.y);
        item.setEast(point.x);
        if (workdef != null) {
            switch (workdef.getLevel()){
                case 0:
                    // Level 0 keeps the third coordinate field when present, e.g.
                    // "100.0,200.0,35.2" gives Param2 "35.2".
                    if(secondline.length >= 3){
                        feature.setParam2(secondline[2]);
                    }
                    break;
                case 2:
                    // Level 2 reads the second code-line field as radians and stores it in
                    // degrees, e.g. "1.5708" becomes about 90 after formatting.
                    double value = Math.toDegrees(Float.valueOf(firstline[1]));
                    feature.setParam1(MeasureUtils.formatDefault(value));
                    break;
                case 20:
                    // Both the first and the second line must have a third field here.
                    if(firstline.length >= 3 && secondline.length >= 3){
                        feature.setParam1(firstline[1]);
                        feature.setParam2(secondline[2]);
                    }
                    break;
                default:
                    break;
            }
        }
        features.add(feature);
        featurePoints.put(feature, points);
        // Incremented under the lock because several section threads add features at once.
        // Progress is reported when the count is a multiple of 100.
        synchronized (this) { featureCount++; }
        if (featureCount % 100 == 0) {
            listener.onProgress(totalCount - loadedCount, featureCount);
        }
    }

    /**
     * Uses the same record walk as importPoints but keeps three lines: the code line and two
     * coordinate lines.
     */
    private void importLines(ArrayList<String> strings) {
        for (int i = 0; i < strings.size(); ) {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(strings.get(i++));
            lines.add(strings.get(i++));
            lines.add(strings.get(i++));
            while (true) {
                String str = strings.get(i++);
                if ("e".equals(str))
                    break;

            }
            addLineFeature(lines);
        }
    }


    /**
     * Builds a two-point line feature from the second and third lines, start first. Unmatched
     * codes get type 3 on layer "0", and no level-specific parameters are set.
     */
    private void addLineFeature(ArrayList<String> lines) {
        String[] firstLine = lines.get(0).split(",");
        String[] secondLine = lines.get(1).split(",");
        String[] thirdLine = lines.get(2).split(",");

        String code = firstLine[0];
        SurfaceFeatureItem2 feature = new SurfaceFeatureItem2();
        CassMenuEntry workdef = (CassMenuEntry) CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(code)).unique();
        if (workdef == null) {
            feature.setObjectType(3);
            feature.setLayer("0");
        } else {
            feature.setObjectType(workdef.getLevel());
            feature.setLayer(workdef.getCode());
        }
        feature.setUserCode(code);

        Vector2D ps = parsePoint(secondLine[0], secondLine[1]);
        Vector2D pe = parsePoint(thirdLine[0], thirdLine[1]);
        ArrayList<SurveyMapPointItem> points = new ArrayList<>();
        SurveyMapPointItem psItem = new SurveyMapPointItem();
        psItem.setNorth(ps.y);
        psItem.setEast(ps.x);
        SurveyMapPointItem peItem = new SurveyMapPointItem();
        peItem.setNorth(pe.y);
        peItem.setEast(pe.x);
        points.add(psItem);
        points.add(peItem);

        features.add(feature);
        featurePoints.put(feature, points);

        synchronized (this) { featureCount++; }
        if (featureCount % 100 == 0) {
            listener.onProgress(totalCount - loadedCount, featureCount);
        }
    }

    /**
     * Keeps the code line and every vertex line up to and including the first "E" or "C";
     * addPolylineFeature uses that last line to tell open from closed. The check ignores case, so
     * a lowercase "e" also ends the vertex list, and the second loop then reads on to the next
     * exact "e".
     */
    private void importPolylines(ArrayList<String> strings) {
        for (int i = 0; i < strings.size(); ) {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(strings.get(i++));
            while (true) {
                String str = strings.get(i++);
                lines.add(str);
                if ("E".equalsIgnoreCase(str) || "C".equalsIgnoreCase(str))
                    break;
            }

            while (true) {
                String str = strings.get(i++);
                if ("e".equals(str))
                    break;

            }
            addPolylineFeature(lines);
        }
    }

    /**
     * Turns one polyline record into a feature whose points are its vertices, with one extra point
     * inserted for each bulge segment. Any exception, such as a non-numeric coordinate, is caught
     * at the end. Only this polyline is then dropped, and the rest of the section still imports.
     */
    private void addPolylineFeature(ArrayList<String> lines) {
        try {
            boolean isClose=false;
            // The last kept line is the terminator, so "C" marks a closed polyline.
            if("C".equalsIgnoreCase(lines.get(lines.size()-1))){
                isClose=true;
            }
            String[] firstLine = lines.get(0).split(",");
            String code = firstLine[0];
            CassMenuEntry workdef = (CassMenuEntry) CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(code)).unique();
            SurfaceFeatureItem2 feature = new SurfaceFeatureItem2();
            if (workdef == null) {
                feature.setObjectType(5);
                feature.setLayer("0");
            } else {
                feature.setObjectType(workdef.getLevel());
                feature.setLayer(workdef.getCode());
            }
            feature.setUserCode(code);
            // IsNiHe is set from the third code-line field being F or S, but only when that line
            // has at least four fields.
            if (firstLine.length >= 4) {
                feature.setIsNiHe(firstLine[2].equalsIgnoreCase("F") || firstLine[2].equalsIgnoreCase("S"));
            }

            feature.setIsClose(isClose);
            ArrayList<Vector2D> points = new ArrayList<>();
            ArrayList<Integer> arcIndices = new ArrayList<>();
            // Index 0 is the code line and the last index is the terminator, so only the lines in
            // between are vertices.
            for (int i = 1; i < lines.size() - 1; i++) {
                String line = lines.get(i);
                String[] tokens = line.split(",");
                Vector2D currentPoint = parsePoint(tokens[0], tokens[1]);
                points.add(currentPoint);

                // A line containing "&" carries a bulge, read from its third field with the "&"
                // removed. The arc midpoint, computed with the next vertex, is inserted right
                // after the current point and its index recorded. The size test requires that next
                // line to be a vertex, so a bulge on the last vertex is ignored even on closed
                // polylines. Example: code, A, B with bulge, C, E gives points A, B, M, C and
                // arcIndices [2].
                if (line.contains("&") && lines.size() - 1 > i + 1) {
                    String[] nextTokens = lines.get(i + 1).split(",");
                    Vector2D nextPoint = parsePoint(nextTokens[0], nextTokens[1]);
                    Vector2D arcPoint = arcFromBulge(currentPoint, nextPoint, Double.valueOf(tokens[2].replace("&", "")));
                    arcIndices.add(points.size());
                    points.add(arcPoint);

                }
            }
            // The indices are joined with ";" and the trailing separator removed, e.g. [2, 5]
            // becomes "2;5".
            if (arcIndices.size() > 0) {
                StringBuilder arcIndicesStr = new StringBuilder();
                for (int i = 0; i < arcIndices.size(); i++) {
                    arcIndicesStr.append(arcIndices.get(i));
                    arcIndicesStr.append(";");
                }
                arcIndicesStr.deleteCharAt(arcIndicesStr.length() - 1);
                feature.setArcPointsIndex(arcIndicesStr.toString());
            }
            ArrayList<SurveyMapPointItem> surveyPoints = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                Vector2D point = points.get(i);
                SurveyMapPointItem item = new SurveyMapPointItem();
                surveyPoints.add(item);
                // Index counts inserted arc points too, so the values in ArcPointsIndex match
                // these Index values.
                item.setIndex(i);
                item.setNorth(point.y);
                item.setEast(point.x);
            }

            if (workdef != null) {
                switch (workdef.getLevel()){
                    case 15:
                        // Level 15: a code ending in "2" sets Param1 "true" and stores the code
                        // minus one, e.g. "204202" becomes "204201". A non-numeric code throws
                        // here, and the catch drops the polyline.
                        if(code.endsWith("2")){
                            feature.setParam1("true");
                            feature.setUserCode(""+(Integer.valueOf(code)-1));
                        }else{
                            feature.setParam1("false");
                        }
                        break;
                    case 19:
                        // Level 19 keeps the second code-line field as Param1.
                        feature.setParam1(firstLine[1]);
                        break;
                    default:
                        break;

                }
            }

            features.add(feature);
            featurePoints.put(feature, surveyPoints);

            synchronized (this) { featureCount++; }
            if (featureCount % 100 == 0) {
                listener.onProgress(totalCount - loadedCount, featureCount);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Text records keep three lines: the code line, the whole second line and the anchor
     * coordinate line.
     */
    private void importTexts(ArrayList<String> strings) {
        for (int i = 0; i < strings.size(); ) {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(strings.get(i++));
            lines.add(strings.get(i++));
            lines.add(strings.get(i++));
            while (true) {
                String str = strings.get(i++);
                if ("e".equals(str))
                    break;
            }
            addTextFeature(lines);
        }
    }



    /**
     * Text features skip the work-definition lookup, so the type is always 22 on layer "0". Param3
     * takes the second code-line field, and Param2 takes the second line unsplit, so any commas in
     * it are kept.
     */
    private void addTextFeature(ArrayList<String> lines) {
        String[] firstLine = lines.get(0).split(",");
        String[] secondLine = lines.get(1).split(",");
        String[] thirdLine = lines.get(2).split(",");

        String code = firstLine[0];

        SurfaceFeatureItem2 feature = new SurfaceFeatureItem2();
        feature.setObjectType(22);
        feature.setLayer("0");
        feature.setUserCode(code);

        ArrayList<SurveyMapPointItem> points = new ArrayList<>();
        Vector2D pointAnchor = parsePoint(thirdLine[0], thirdLine[1]);
        SurveyMapPointItem pointAnchorItem = new SurveyMapPointItem();
        points.add(pointAnchorItem);
        pointAnchorItem.setNorth(pointAnchor.y);
        pointAnchorItem.setEast(pointAnchor.x);

        feature.setParam3(firstLine[1]);
        feature.setParam2(lines.get(1));

        features.add(feature);
        featurePoints.put(feature, points);
        synchronized (this) { featureCount++; }
        if (featureCount % 100 == 0) {
            listener.onProgress(totalCount - loadedCount, featureCount);
        }
    }

    /**
     * Circle records keep the code line and one coordinate line, then skip to "e" like the other
     * sections.
     */
    private void importCircles(ArrayList<String> strings) {
        for (int i = 0; i < strings.size(); ) {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(strings.get(i++));
            lines.add(strings.get(i++));
            while (true) {
                String str = strings.get(i++);
                if ("e".equals(str))
                    break;

            }
            addCircleFeature(lines);
        }
    }

    /**
     * Unmatched codes get type 7 on layer "0". The second code-line field is stored as Param1, and
     * the single point comes from the second line.
     */
    private void addCircleFeature(ArrayList<String> lines) {
        String[] firstLine = lines.get(0).split(",");
        String[] secondLine = lines.get(1).split(",");
        String code = firstLine[0];
        CassMenuEntry workdef = (CassMenuEntry) CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(code)).unique();
        SurfaceFeatureItem2 feature = new SurfaceFeatureItem2();
        feature.setUserCode(code);
        if (workdef == null) {
            feature.setObjectType(7);
            feature.setLayer("0");
        } else {
            feature.setObjectType(workdef.getLevel());
            feature.setLayer(workdef.getCode());
        }

        ArrayList<SurveyMapPointItem> points = new ArrayList<>();

        Vector2D point = parsePoint(secondLine[0], secondLine[1]);

        SurveyMapPointItem item = new SurveyMapPointItem();
        item.setNorth(point.y);
        item.setEast(point.x);
        feature.setParam1(firstLine[1]);
        points.add(item);

        features.add(feature);
        featurePoints.put(feature, points);
        synchronized (this) { featureCount++; }
        if (featureCount % 100 == 0) {
            listener.onProgress(totalCount - loadedCount, featureCount);
        }
    }

    /**
     * Returns true once the whole file has been read. That does not mean the features are saved,
     * since section threads may still be running and the last of them calls saveFeatures. An empty
     * path returns false without calling the listener. A name not ending in .CAS or .cas reports
     * onTotalChanged(0) and returns false.
     */
    public boolean loadFile(final String path, ProgressListener progressListener) {
        // The feature list and point map are synchronized because every section is parsed on its
        // own thread and adds to them concurrently.
        this.features = Collections.synchronizedList(new ArrayList<SurfaceFeatureItem2>());
        this.featurePoints = Collections.synchronizedMap(new HashMap<SurfaceFeatureItem2, ArrayList<SurveyMapPointItem>>());

        this.listener = progressListener;
        totalCount = loadedCount = 0;
        finished = false;
        featureCount = 0;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.endsWith(".CAS") || path.endsWith(".cas")) {
            int lineCount = 0;
            InputStreamReader fr = null;
            try {
                // The file is decoded as GB2312. lineCount tracks the last line read, so a failure
                // logs where parsing stopped.
                fr = new InputStreamReader(new FileInputStream(new File(path)), "GB2312");
                BufferedReader br = new BufferedReader(fr);
                String header = br.readLine();
                lineCount++;
                // A header not starting with "CASS" returns false without notifying the listener.
                // An empty file gives a null header, which throws here; the catch then reports a
                // total of 0.
                if (!header.startsWith("CASS")) {
                    return false;
                }

                while (true) {
                    String line = br.readLine();
                    lineCount++;
                    if (line == null) {
                        break;
                    }
                    // "END" sets finished and stops reading. The end of the file also sets
                    // finished after the loop.
                    if (line.equals("END")) {
                        finished = true;
                        break;
                    }
                    // Each known section name is followed by its lines up to "nil". An unknown
                    // name falls to default, which skips only that one line, so that section's
                    // contents are then read as top-level lines.
                    switch (line) {
                        case "POINT": {
                            final ArrayList<String> lines = new ArrayList<>();
                            while (true) {
                                String s = br.readLine();
                                lineCount++;
                                // A file that ends before "nil" throws EOFException, which lands
                                // in the catch and makes the load return false.
                                if (s == null) throw new EOFException();
                                if ("nil".equals(s)) {
                                    break;
                                } else {
                                    lines.add(s);
                                }
                            }
                            // totalCount is raised before the thread starts, so no worker can see
                            // loadedCount catch up with a section that has not yet been counted.
                            totalCount++;
                            listener.onProgress(totalCount - loadedCount, featureCount);
                            // Each section gets its own new list, so the reader can go on to the
                            // next section while this thread parses it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    importPoints(lines);
                                    synchronized (CassImporter.this) { loadedCount++; }
                                    listener.onProgress(totalCount - loadedCount, featureCount);
                                    // Together with the check after the reading loop, this makes
                                    // whichever finishes later, reading or the last section
                                    // thread, trigger the save.
                                    if (finished && loadedCount == totalCount) {
                                        saveFeatures();
                                    }
                                }
                            }).start();
                            break;
                        }
                        case "PLINE":
                            final ArrayList<String> linesPLINE = new ArrayList<>();
                            while (true) {
                                String s = br.readLine();
                                lineCount++;
                                if (s == null) throw new EOFException();
                                if ("nil".equals(s)) {
                                    break;
                                } else {
                                    linesPLINE.add(s);
                                }
                            }
                            totalCount++;
                            listener.onProgress(totalCount - loadedCount, featureCount);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    importPolylines(linesPLINE);
                                    synchronized (CassImporter.this) { loadedCount++; }
                                    listener.onProgress(totalCount - loadedCount, featureCount);
                                    if (finished && loadedCount == totalCount && listener != null) {
                                        saveFeatures();
                                    }
                                }
                            }).start();
                            break;
                        case "TEXT":
                            final ArrayList<String> linesTEXT = new ArrayList<>();
                            while (true) {
                                String s = br.readLine();
                                lineCount++;
                                if (s == null) throw new EOFException();
                                if ("nil".equals(s)) {
                                    break;
                                } else {
                                    linesTEXT.add(s);
                                }
                            }
                            totalCount++;
                            listener.onProgress(totalCount - loadedCount, featureCount);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    importTexts(linesTEXT);
                                    synchronized (CassImporter.this) { loadedCount++; }
                                    listener.onProgress(totalCount - loadedCount, featureCount);
                                    if (finished && loadedCount == totalCount && listener != null) {
                                        saveFeatures();
                                    }
                                }
                            }).start();
                            break;
                        case "LINE":
                            final ArrayList<String> linesLINE = new ArrayList<>();
                            while (true) {
                                String s = br.readLine();
                                lineCount++;
                                if (s == null) throw new EOFException();
                                if ("nil".equals(s)) {
                                    break;
                                } else {
                                    linesLINE.add(s);
                                }
                            }
                            totalCount++;
                            listener.onProgress(totalCount - loadedCount, featureCount);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    importLines(linesLINE);
                                    synchronized (CassImporter.this) { loadedCount++; }
                                    listener.onProgress(totalCount - loadedCount, featureCount);
                                    if (finished && loadedCount == totalCount) {
                                        saveFeatures();
                                    }
                                }
                            }).start();
                            break;
                        case "CIRCLE":
                            final ArrayList<String> linesCIRCLE = new ArrayList<>();
                            while (true) {
                                String s = br.readLine();
                                lineCount++;
                                if (s == null) throw new EOFException();
                                if ("nil".equals(s)) {
                                    break;
                                } else {
                                    linesCIRCLE.add(s);
                                }
                            }
                            totalCount++;

                            listener.onProgress(totalCount - loadedCount, featureCount);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    importCircles(linesCIRCLE);
                                    synchronized (CassImporter.this) { loadedCount++; }
                                    listener.onProgress(totalCount - loadedCount, featureCount);
                                    if (finished && loadedCount == totalCount && listener != null) {
                                        saveFeatures();
                                    }
                                }
                            }).start();
                            break;
                        default:
                            break;
                    }
                }
                // Reached on "END" or at the end of the file. If every section thread is already
                // done, the save happens here; otherwise the last thread does it.
                finished = true;
                if (loadedCount == totalCount) {
                    saveFeatures();
                }
                br.close();
                fr.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ERRORLINE:", "" + lineCount);
            } finally {
                FileUtils.closeQuietly(fr);
            }
        }
        // Reached after any caught exception, or when the path has another extension.
        listener.onTotalChanged(0);
        return false;
    }

    /**
     * onProgress gets the number of sections still parsing and the number of features parsed so
     * far. onTotalChanged gets the saved feature count after a save, or 0 when the load fails.
     */
    public interface ProgressListener {
        void onTotalChanged(int total);

        void onProgress(int left, int imported);
    }
}
