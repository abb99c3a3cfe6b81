/*
 * Holds the stakeout session that getInstance keeps: the open point (.skp), line (.skl) or arc
 * (.arc) file, the list of stake files found for the project, and the latest stake result. open
 * hands the file to the matching overlay and records its data type. update then recomputes the
 * result from each new position through that overlay, or through the road stakeout manager in road
 * stakeout mode. draw renders the overlay and, for point, line and arc files, a dashed guidance
 * line from the position to the target with prompt rings near it. close saves edits and clears
 * every overlay, so open calls it before loading. loadIcon must have run before draw reaches the
 * target icon, because draw reads the bitmap's size.
 */
package com.garnovex.stakeout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.RoadManage;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.StakeResult;
import com.garnovex.curvelib.eDataType;
import com.garnovex.curvelib.eFileError;
import com.garnovex.curvelib.eStakeMode;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.ProjectConfigStore;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.util.ArrayList;

import org.osmdroid.views.MapView;

/**
 * 放样管理（不仅是道路）
 * 放样类型（点，直线，圆弧）
 * 获取交点
 */
public class StakeoutManager {
    /**
     * Created once by getInstance under a lock; volatile so the unlocked null check sees the
     * assignment made under that lock.
     */
    private static volatile StakeoutManager instance;
    /**
     * Prompt-ring radius in meters, copied from the active stakeout's prompt bound in update; draw
     * shows rings only when the target distance is at or below it.
     */
    private double circleRadius = 0;
    /**
     * Set by setFlag and cleared by close.
     */
    boolean needsRedraw = false;
    /**
     * When false, update still moves the guidance origin but skips recomputing the stake result.
     */
    private boolean autoUpdate = true;
    private MapView mapView;
    private static GeometryFactory geometryFactory;

    /**
     * Gates arc files: with it off, refreshList and addFile never list .arc files, though open
     * still accepts them.
     */
    public static boolean enableCurves = false;  // 打开放样曲线选项

    /**
     * Resolved path of the open file, or empty when none is open; its extension decides what
     * hitTest searches and what close saves.
     */
    private String currentFile = "";   // 当前文件名称，放样管理器用已打开文件进行放样

    /**
     * Chooses what draw renders and which overlay update asks; NULL when no file is open.
     */
    private eDataType currentType = eDataType.SCD_STAKEOUT_DATA_TYPE_NULL;
    private ArrayList<StakeoutItem> items = null;   // 放样文件列表
    private Paint paint = new Paint();
    /**
     * Target icon, decoded once by loadIcon; draw needs it to be non-null.
     */
    private Bitmap bitmap = null;

    /**
     * Latest position (north here, east in originY), set on every update; the guidance line starts
     * here.
     */
    private double originX = 0;
    private double originY = 0;
    /**
     * Passed to the overlays' calculateStake on each update; draw reads its offsets and distance.
     */
    private StakeResult curve = null;

    public static StakeoutManager getInstance() {
        if (instance == null) {
            synchronized (StakeoutManager.class) {
                if (instance == null) {
                    instance = new StakeoutManager();
                    // items and curve must exist before refreshList runs, because refreshList
                    // clears and fills items.
                    instance.items = new ArrayList<StakeoutItem>();
                    instance.curve = new StakeResult();
                    instance.refreshList();
                    geometryFactory = new GeometryFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the index of the first stake point (.skp) or line segment (.skl) whose geometry
     * meets a 40-pixel square centred on the screen point. It returns -1 when nothing is hit or
     * another file type is open. The square's corners are converted to map coordinates, so the hit
     * tolerance is set in screen pixels rather than meters.
     */
    public int hitTest(MapView mapView, float x, float y) {
        float[] points = new float[8];
        // Half-width in pixels: x=100, y=50 gives corners (120,30), (80,30), (80,70) and (120,70).
        float buffer = 20;
        points[0] = x + buffer;
        points[1] = y - buffer;

        points[2] = x - buffer;
        points[3] = y - buffer;

        points[4] = x - buffer;
        points[5] = y + buffer;

        points[6] = x + buffer;
        points[7] = y + buffer;

        double pts[] = MapSetupHelper.convertScreenToGeo(mapView, points);

        Coordinate pt0 = new Coordinate(pts[0], pts[1]);
        Coordinate pt1 = new Coordinate(pts[2], pts[3]);
        Coordinate pt2 = new Coordinate(pts[4], pts[5]);
        Coordinate pt3 = new Coordinate(pts[6], pts[7]);
        // The ring repeats pt0 because a JTS polygon shell must be closed.
        Coordinate[] coordinates = {pt0, pt1, pt2, pt3, pt0};
        Polygon polygon = geometryFactory.createPolygon(coordinates);

        // indexOf > 0 needs at least one character before the extension; with no file open the
        // name is empty and the method falls through to -1.
        if (getCurrentFileName().indexOf(".skp") > 0) {
            for (int i = 0; i < LabelOverlay.getInstance().getStakeNodeCount(); i++) {
                tagCurveNode crvPoint = new tagCurveNode();
                LabelOverlay.getInstance().getStakeNode(i, crvPoint);
                // Nodes are placed with north as x and east as y, the same order draw uses when it
                // passes positions to convertGeoToScreen.
                Coordinate pt = new Coordinate(crvPoint.getNorth(), crvPoint.getEast());
                Geometry pointFeature = geometryFactory.createPoint(pt);
                if (polygon.intersects(pointFeature)) {
                    return i;
                }
            }
        } else if (getCurrentFileName().indexOf(".skl") > 0) {
            for (int i = 0; i < StakeoutCurveOverlay.getInstance().getPolylineCount(); i++) {
                PolylineItem pline = new PolylineItem();
                StakeoutCurveOverlay.getInstance().getPolylineItem(i, pline);
                Coordinate lineStart = new Coordinate(pline.getStartNorth(), pline.getStartEast());
                Coordinate lineEnd = new Coordinate(pline.getEndNorth(), pline.getEndEast());
                // Each polyline item is tested as one straight segment from its start to its end.
                Geometry lineFeatures = geometryFactory.createLineString(new Coordinate[]{lineStart, lineEnd});

                if (polygon.intersects(lineFeatures)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Decodes the icon and sets up the guidance paint as a 2-pixel black dashed stroke (5 on, 3
     * off) on the first call only; later calls keep the first icon.
     */
    public void loadIcon(Resources resources, int iconId) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, iconId);
            paint.setStrokeWidth(2);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            float[] pattern = {5, 3};
            DashPathEffect effects = new DashPathEffect(pattern, 1);
            paint.setPathEffect(effects);
        }
    }

    /**
     * Renders the overlay for the current data type. EP_LINE data draws its nodes, plus the road
     * layer in tower ground stakeout mode, and then returns without guidance; the NULL type also
     * returns at once.
     */
    public void draw(Canvas canvas, MapView mapView) {
        this.mapView = mapView;

        switch (currentType) {
            case SCD_STAKEOUT_DATA_TYPE_POINT:
                LabelOverlay.getInstance().draw(canvas, mapView);
                break;
            case SCD_STAKEOUT_DATA_TYPE_LINE:
                StakeoutCurveOverlay.getInstance().draw(canvas, mapView);
                break;
            case SCD_STAKEOUT_DATA_TYPE_CURVE:
                StakeOutOverlay.getInstance().draw(canvas, mapView);
                break;
            case SCD_STAKEOUT_DATA_TYPE_EP_LINE:
                CurveNodeOverlay.getInstance().draw(canvas, mapView);
                if (UIStatePar.mainStatus == UIStatePar.main_status.main_TowerGroundStakeout) {
                    RoadLayer.getInstance().draw(canvas, mapView);
                }

                return;
            default:
                return;
        }

        // 这里明确了原点,根据原点计算点的距离
        if (curve != null && curve.getDistance() < 2000000) {
            double[] points = {originX, originY};
            float[] startPt = MapSetupHelper.convertGeoToScreen(mapView, points);

            // The target is the position plus the result's north and east offsets: origin (100,
            // 200) with offsets (3, -4) puts it at (103, 196).
            points[0] = originX + curve.getDetalN();
            points[1] = originY + curve.getDetalE();
            float[] endPt = MapSetupHelper.convertGeoToScreen(mapView, points);

            Paint paint1 = new Paint();
            // 在目标点绘制图标
            canvas.drawBitmap(bitmap, endPt[0] - bitmap.getWidth() / 2, endPt[1] - bitmap.getHeight() * 3 / 4, paint1);

            Path path = new Path();

            Rect rect = canvas.getClipBounds();
            // The clip box is built from the canvas clip bounds in screen pixels, so a long
            // guidance line is cut at the visible edge.
            Polygon clipbox = geometryFactory.createPolygon(
                    new Coordinate[]{
                            new Coordinate(rect.left, rect.top),
                            new Coordinate(rect.left, rect.bottom),
                            new Coordinate(rect.right, rect.bottom),
                            new Coordinate(rect.right, rect.top),
                            new Coordinate(rect.left, rect.top),
                    });

            LineString line = geometryFactory.createLineString(
                    new Coordinate[]{
                            new Coordinate(startPt[0], startPt[1]),
                            new Coordinate(endPt[0], endPt[1]),
                    });

            Geometry intersect = line.intersection(clipbox);

            Coordinate[] pts = intersect.getCoordinates();

            // Only a two-coordinate intersection, a single segment, is drawn; if the line misses
            // the view the path stays empty.
            if (pts.length == 2) {
                path.moveTo((float) pts[0].x, (float) pts[0].y);
                path.lineTo((float) pts[1].x, (float) pts[1].y);
            }
            canvas.drawPath(path, paint);

            // Within the prompt bound, three dashed rings mark the target at the full, two-thirds
            // and one-third radius, for example 90, 60 and 30 pixels.
            if (curve.getDistance() <= circleRadius) {
                // metersToPixels treats circleRadius as meters at the current zoom.
                float radius = mapView.getProjection().metersToPixels((float) circleRadius);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.STROKE);
                float[] pattern = {5, 6};
                DashPathEffect effects = new DashPathEffect(pattern, 1);
                PathEffect dash = paint.setPathEffect(effects);
                canvas.drawCircle(endPt[0], endPt[1], radius, paint);

                paint.setStrokeWidth(1);
                canvas.drawCircle(endPt[0], endPt[1], 2.0f * radius / 3.0f, paint);

                canvas.drawCircle(endPt[0], endPt[1], radius / 3.0f, paint);
                paint.setPathEffect(dash);
            }
        }
    }

    /**
     * Called with each new position (grid north, east, height): the guidance line starts there and,
     * while auto update is on (the stake lists turn it off while they are open), the stake result
     * toward the selected point, the selected line, the curve target or the road's current stake
     * is computed again, with the prompt rings at that stakeout's prompt bound.
     */
    public void update(double north, double east, double height) {
        // The origin is stored before the auto-update check, so the guidance line keeps following
        // the position while recomputing is paused.
        originX = north;
        originY = east;
        if (!autoUpdate)
            return;
        // Road stakeout mode takes precedence over the open file's type.
        if (UIStatePar.mainStatus == UIStatePar.main_status.main_RoadStakeout) {
            circleRadius = ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().promptBound;
            RoadStakeoutManager.getInstance().calculateStake(north, east, height, curve);
            return;
        }
        switch (currentType) {
            case SCD_STAKEOUT_DATA_TYPE_POINT:
                circleRadius = ProjectConfigStore.getInstance().getProjectConfig().getPointStake().promptBound;
                // The overlay's selected index is copied into the result before computing, so the
                // target follows the list selection.
                curve.setTargetIndex(LabelOverlay.getInstance().getSelectedIndex());
                LabelOverlay.getInstance().calculateStake(north, east, height, curve);
                break;
            case SCD_STAKEOUT_DATA_TYPE_LINE:
                circleRadius = ProjectConfigStore.getInstance().getProjectConfig().getLineStake().promptBound;
                curve.setTargetIndex(StakeoutCurveOverlay.getInstance().getSelectedIndex());
                StakeoutCurveOverlay.getInstance().calculateStake(north, east, height, curve);
                break;
            case SCD_STAKEOUT_DATA_TYPE_CURVE:
                circleRadius = ProjectConfigStore.getInstance().getProjectConfig().getCurveStake().promptBound;
                StakeOutOverlay.getInstance().calculateStake(north, east, height, curve);
                break;
            // EP_LINE and NULL types leave the previous result unchanged.
            default:
                break;
        }
    }

    public void setFlag(boolean flag) {
        needsRedraw = flag;
    }

    /**
     * Returns false for an unknown extension or a failed load; because close has already run, the
     * previous file is closed in that case and nothing stays open.
     */
    public boolean open(String filePath) {
        close(); // 保存打开新文件之前的修改

        // Relative names resolve against the project's stakeout directory, so a plain file name
        // from the list opens from there.
        if (!filePath.startsWith("/"))
            filePath = ProjectManager.getInstance().getStakeoutDir() + "/" + filePath;

        if (filePath.indexOf(".skp") > 0) {
            if (eFileError.SCD_SUCCEED == LabelOverlay.getInstance().openPointFile(filePath)) {
                currentType = eDataType.SCD_STAKEOUT_DATA_TYPE_POINT;

                // Selection starts at item 0 unless the project config flag checked here is on, in
                // which case it resumes at the overlay's last stake index.
                int nPos = 0;
                if(ProjectConfigStore.getInstance().getProjectConfig().getCurveStake().enabled)
                    nPos = LabelOverlay.getInstance().getLastStakeIndex();
                LabelOverlay.getInstance().setSelectedIndex(nPos);
            } else {
                return false;
            }
        } else if (filePath.indexOf(".skl") > 0) {
            if (eFileError.SCD_SUCCEED == StakeoutCurveOverlay.getInstance().openLineFile(filePath)) {
                currentType = eDataType.SCD_STAKEOUT_DATA_TYPE_LINE;

                int nPos = 0;
                if(ProjectConfigStore.getInstance().getProjectConfig().getLineStake().enabled)
                    nPos = StakeoutCurveOverlay.getInstance().getLastStakeIndex();
                StakeoutCurveOverlay.getInstance().setSelectedIndex(nPos);
            } else {
                return false;
            }
        } else if (filePath.indexOf(".arc") > 0) {
            if (eFileError.SCD_SUCCEED == StakeOutOverlay.getInstance().openRoadFile(filePath)) {
                currentType = eDataType.SCD_STAKEOUT_DATA_TYPE_CURVE;
                // Arc files are staked in road mode, with index -1 as the target.
                StakeOutOverlay.getInstance().setStakeTarget(eStakeMode.SCD_STAKE_OUT_TYPE_ROAD, -1);
            } else {
                return false;
            }
        } else {
            return false;
        }

        // Set only after a successful load, so a failed open leaves currentFile empty.
        currentFile = filePath;
        return true;
    }

    /**
     * The default files live in the project config directory, not in the stakeout directory that
     * open uses for relative names.
     */
    public String getDefaultPointPath() {
        return ProjectManager.getInstance().getProjectConfigDir() + "/" + "default.skp";
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public String getDefaultLinePath() {
        return ProjectManager.getInstance().getProjectConfigDir() + "/" + "default.skl";
    }

    /**
     * Compares bare file names and ignores case, so B.skp and b.SKP count as the same file.
     */
    public boolean containsFile(String filename) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.compareToIgnoreCase(filename) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies the file by which parser accepts it, trying point, then line, then arc; the
     * extension plays no part. The file is listed under its bare name. Returns false for a
     * duplicate name or when no parser accepts the file. The file is only parsed here and is not
     * opened in any overlay.
     */
    public boolean addFile(String filePath) {

        String filename = filePath.substring(filePath.lastIndexOf('/') + 1);
        if (containsFile(filename)) return false;

        StakePointManage point = new StakePointManage();
        eFileError ret = point.openPointFile(filePath);
        if (eFileError.SCD_SUCCEED == ret) {
            StakeoutItem node = new StakeoutItem();
            node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_POINT;
            node.name = filename;
            items.add(node);
            return true;
        }

        StakeLineManage line = new StakeLineManage();
        ret = line.openLineFile(filePath);
        if (eFileError.SCD_SUCCEED == ret) {
            StakeoutItem node = new StakeoutItem();
            node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_LINE;
            node.name = filename;
            items.add(node);
            return true;
        }

        // 不显示弧
        if (!enableCurves) {
            return false;
        }


        RoadManage arc = new RoadManage();
        ret = arc.openRoadFile(filePath);
        if (eFileError.SCD_SUCCEED == ret) {
            StakeoutItem node = new StakeoutItem();
            node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_CURVE;
            node.name = filename;
            items.add(node);
            return true;
        }


        return false;
    }

    /**
     * Writes the point and line overlays to the default files and returns true whatever the saves
     * report.
     */
    public boolean saveAll() {
        LabelOverlay.getInstance().savePointFile(getDefaultPointPath());

        StakeoutCurveOverlay.getInstance().saveLineFile(getDefaultLinePath());

        return true;
    }

    // save and close all
    public void close() {
        String filePath = null;
        needsRedraw = false;
        // Resetting the type first stops draw and update from using the overlays that are cleared
        // below.
        currentType = eDataType.SCD_STAKEOUT_DATA_TYPE_NULL;

        if (currentFile.length() > 0) {
            // Point and line edits are saved to the project's default files, while arc data is
            // saved back to the path that was open.
            if (currentFile.indexOf(".skp") > 0) {
                LabelOverlay.getInstance().savePointFile(getDefaultPointPath());

            } else if (currentFile.indexOf(".skl") > 0) {
                StakeoutCurveOverlay.getInstance().saveLineFile(getDefaultLinePath());

            }
            // currentFile already holds the resolved path that open stored
            filePath = currentFile;
            if (currentFile.indexOf(".arc") > 0) {
                StakeOutOverlay.getInstance().saveRoadFile(filePath);

            }
        }
        currentFile = "";

        // All three overlays are cleared, whichever type was open.
        LabelOverlay.getInstance().clearFile();
        StakeoutCurveOverlay.getInstance().clearFile();
        StakeOutOverlay.getInstance().clearFile();

        // The reset result has no target and a distance far above draw's 2,000,000 limit, so no
        // guidance is drawn afterwards.
        curve.setTargetIndex(-1);
        curve.setDistance(1e10);
    }

    // reset without saving
    public void clear() {
        // Unlike close, this saves nothing and leaves currentType, needsRedraw and the stake
        // result unchanged.
        currentFile = "";

        LabelOverlay.getInstance().clearFile();
        StakeoutCurveOverlay.getInstance().clearFile();
        StakeOutOverlay.getInstance().clearFile();
    }

    /**
     * Rebuilds the list. It adds the default point and line files first, if they exist, then every
     * .skp and .skl file in the stakeout directory and, with curves enabled, every .arc file
     * there, but only files that their parser accepts.
     */
    public void refreshList() {
        items.clear();
        StakeoutItem node;

        /********************************************** 检查默认文件 *************************************/

        File file = new File(getDefaultPointPath());
        if (file.exists()) {
            StakePointManage point = new StakePointManage();
            eFileError ret = point.openPointFile(getDefaultPointPath());
            if (eFileError.SCD_SUCCEED == ret) {
                node = new StakeoutItem();
                node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_POINT;
                node.name = file.getName();
                items.add(node);
            }
        }

        file = new File(getDefaultLinePath());
        if (file.exists()) {
            StakeLineManage line = new StakeLineManage();
            eFileError ret = line.openLineFile(getDefaultLinePath());
            if (eFileError.SCD_SUCCEED == ret) {
                node = new StakeoutItem();
                node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_LINE;
                node.name = file.getName();
                items.add(node);
            }
        }

        /********************************************** 非默认的文件列表添加到List  *******************************************/

        eFileError ret;

        File[] files = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getStakeoutDir(), "skp");
        // One parser per file type is reused for every file in that type's loop.
        StakePointManage point = new StakePointManage();
        for (int i = 0; i < files.length; i++) {
            String filePath = ProjectManager.getInstance().getStakeoutDir() + "/" + files[i].getName();
            ret = point.openPointFile(filePath);
            if (eFileError.SCD_SUCCEED == ret) {
                node = new StakeoutItem();
                node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_POINT;
                node.name = files[i].getName();
                items.add(node);
            }
        }

        // line
        files = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getStakeoutDir(), "skl");
        StakeLineManage line = new StakeLineManage();
        for (int i = 0; i < files.length; i++) {
            String filePath = ProjectManager.getInstance().getStakeoutDir() + "/" + files[i].getName();
            ret = line.openLineFile(filePath);
            if (eFileError.SCD_SUCCEED == ret) {
                node = new StakeoutItem();
                node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_LINE;
                node.name = files[i].getName();
                items.add(node);
            }
        }

        if (!enableCurves) return;

        // 弧文件
        files = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getStakeoutDir(), "arc");
        RoadManage arc = new RoadManage();
        for (int i = 0; i < files.length; i++) {
            String filePath = ProjectManager.getInstance().getStakeoutDir() + "/" + files[i].getName();
            ret = arc.openRoadFile(filePath);
            if (eFileError.SCD_SUCCEED == ret) {
                node = new StakeoutItem();
                node.type = eDataType.SCD_STAKEOUT_DATA_TYPE_CURVE;
                node.name = files[i].getName();
                items.add(node);
            }
        }
    }

    public String getCurrentFile() {
        return currentFile;
    }

    /**
     * Strips the directory; a path with no slash, or an empty path, is returned whole.
     */
    public String getCurrentFileName() {
        return currentFile.substring(currentFile.lastIndexOf("/") + 1);
    }

    /**
     * Creates a result if none exists, so callers never get null.
     */
    public StakeResult getCurve() {
        if (curve == null) {
            curve = new StakeResult();
        }
        return curve;
    }
}
