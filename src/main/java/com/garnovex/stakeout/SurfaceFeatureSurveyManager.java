/*
 * Builds survey features on the map from captured survey points and stores each one as a
 * SurfaceFeatureItem row whose point list is a comma-separated string of survey point ids.
 * addPoint collects points for the current entity type and calls save once one point, or three
 * points for an arc, circle or parallelogram, is present; a polyline is saved only by an explicit
 * save call. save inserts or updates the row and sets needsReload, and the next draw while visible
 * rebuilds every stored feature into a shape before painting them along with the points still
 * being captured. The point and line styles are shared between the in-progress points and the
 * selected entity, so draw recolors them blue and then back to red.
 */
package com.garnovex.stakeout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.LruCache;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.cassdatabase.CassItem;
import com.garnovex.database.SurfaceFeatureItem;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.LineShape;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.PointShape2;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.draw.PolygonStyle;
import com.garnovex.draw.Shape;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.map.CassManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.ArcUtils;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.osmdroid.views.MapView;

public class SurfaceFeatureSurveyManager {

    private static SurfaceFeatureSurveyManager instance;
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(50);
    private ArrayList<SurveyBaseItem> points = new ArrayList<SurveyBaseItem>();
    private boolean visible = false;
    private ArrayList<DrawableEntity> entities = new ArrayList<DrawableEntity>();
    private DrawableEntity selectedEntity;
    private boolean needsReload = true;
    private boolean autoExtend;
    private SurfaceFeatureItem editingItem;
    /**
     * save stores these ordinals and reloadEntities indexes values() with them, so reordering or
     * inserting constants changes the meaning of existing rows, and a stored number outside 0..4
     * throws on reload.
     */
    public enum EntityType {
        Point,
        PLine,
        Circle,
        Arc,
        Parallelogram
    };
    private EntityType entityType = EntityType.Point;
    /**
     * The record with id 1 is read once, at construction, and its id is stored on every newly
     * inserted feature.
     */
    private CassItem cassItem = (CassItem) CassManager.getInstance(null).getCassItemDao().load(1L);

    /**
     * Ids are joined with commas and no spaces; for example, ids 5, 9 and 12 give "5,9,12".
     */
    public static String joinIds(ArrayList<SurveyBaseItem> items) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            Long id = items.get(i).getSurveyBaseId();
            if (i != 0)
                ids.append(",");
            ids.append(id);
        }
        return ids.toString();
    }

    /**
     * Reverses joinIds: each comma-separated piece is parsed as a Long and loaded. Ids with no row
     * are skipped, so the list can be shorter than the string, and a piece that is not a number
     * throws NumberFormatException.
     */
    public static ArrayList<SurveyBaseItem> loadItems(String idsString) {
        ArrayList<SurveyBaseItem> items = new ArrayList<SurveyBaseItem>();
        String[] ids = idsString.split(",");
        for (String s : ids) {
            SurveyBaseItem item = SurveyDataManager.getInstance((Context) null).getSurveyBaseItemDao().load(Long.valueOf(s));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static SurfaceFeatureSurveyManager getInstance() {
        if (instance == null) {
            synchronized (SurfaceFeatureSurveyManager.class) {
                if (instance == null) {
                    instance = new SurfaceFeatureSurveyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the position, accuracy and time fields into a fresh item with no id set, so inserting
     * it creates a new row; the deletion flag is always cleared.
     */
    public static SurveyBaseItem copyItem(SurveyBaseItem item) {
        SurveyBaseItem newItem = new SurveyBaseItem();
        newItem.setPointName(item.getPointName());
        newItem.setCode(item.getCode());
        newItem.setNorth(item.getNorth());
        newItem.setEast(item.getEast());
        newItem.setHigh(item.getHigh());
        newItem.setLongitude(item.getLongitude());
        newItem.setLatitude(item.getLatitude());
        newItem.setAltitude(item.getAltitude());
        newItem.setHeightOfAntenna(item.getHeightOfAntenna());
        newItem.setAgeOfDiff(item.getAgeOfDiff());
        newItem.setSatInSolution(item.getSatInSolution());
        newItem.setPDOP(item.getPDOP());
        newItem.setHRMS(item.getHRMS());
        newItem.setVRMS(item.getVRMS());
        newItem.setUtcTime(item.getUtcTime());
        newItem.setLocalTime(item.getLocalTime());
        newItem.setBaseDist(item.getBaseDist());
        newItem.setBaseSpaceDist(item.getBaseSpaceDist());
        newItem.setTypeOfSave(item.getTypeOfSave());
        newItem.setModeOfCoor(item.getModeOfCoor());
        newItem.setIsDelete(false);
        return newItem;
    }

    public LineStrokeStyle lineStyle;
    public PolygonStyle selectedStyle;
    public PolygonStyle normalStyle;
    private final Paint linePaint = new Paint();
    private final Paint dashPaint;
    private final Path arrowPath;
    private final PathMeasure pathMeasure;
    private final Matrix matrix;
    private final Path transformedPath;
    private final Path linePath;

    private SurfaceFeatureSurveyManager() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);

        // pointStyle is declared further down, next to addPoint, but built here with the other
        // styles.
        pointStyle = new PointStyle();
        pointStyle.setColor(Color.RED);
        pointStyle.size = 5;
        pointStyle.shapeType = 4;

        lineStyle = new LineStrokeStyle();
        lineStyle.setColor(Color.RED);
        lineStyle.dashed = new int[] {1};

        selectedStyle = new PolygonStyle();
        selectedStyle.setColor(Color.TRANSPARENT);
        selectedStyle.fillAlpha = 0;
        selectedStyle.borderColors = new int[] {Color.RED};
        selectedStyle.dashed = new int[] {1};

        normalStyle = new PolygonStyle();
        normalStyle.setColor(Color.TRANSPARENT);
        normalStyle.fillAlpha = 0;
        normalStyle.borderColors = new int[] {Color.BLACK};
        normalStyle.dashed = new int[] {0};

        // Arrow paint: blue, 3 px wide, with dashes of 5 px on and 3 px off.
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(3);
        dashPaint.setColor(Color.BLUE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
        // A chevron with its tip at the origin and arms reaching 15 px back along -x and 10 px to
        // each side, so a tangent rotation turns it to point along the line.
        arrowPath = new Path();
        arrowPath.moveTo(-15, 10);
        arrowPath.lineTo(0, 0);
        arrowPath.lineTo(-15, -10);
        // Scratch objects that every draw call reuses for the direction arrows.
        pathMeasure = new PathMeasure();
        matrix = new Matrix();
        transformedPath = new Path();
        linePath = new Path();

        init();
    }

    private void init() {
    }

    /**
     * Clears the selection and the entities, then detaches the cached objects of both DAOs so the
     * loads below read the rows afresh. A feature whose point ids load nothing, or whose circle or
     * arc cannot be computed, gets no entity.
     */
    private void reloadEntities() {
        selectedEntity = null;
        entities.clear();
        SurveyDataManager.getInstance((Context) null).getSurveyBaseItemDao().detachAll();
        SurveyDataManager.getInstance((Context) null).getSurfaceFeatureItemDao().detachAll();
        for (SurfaceFeatureItem item : SurveyDataManager.getInstance((Context) null).getSurfaceFeatureItemDao().loadAll()) {
            // skip the feature currently being edited
            if (editingItem != null && editingItem.getId().equals(item.getId()))
                continue;

            List<SurveyBaseItem> items = loadItems(item.getPointsId());
            if (items == null || items.size() < 1)
                continue;

            Shape shape = new PointShape2(-1);
            // A stored ordinal outside EntityType's range throws here and aborts the whole reload.
            switch (EntityType.values()[item.getEntityType()]) {
                case Point: {
                    shape = new PointShape2(item.getId().intValue());
                    DrawPoint dp = new DrawPoint();
                    // Shapes here take northing as x and easting as y, the same order that draw
                    // uses for the points being captured.
                    dp.x = items.get(0).getNorth();
                    dp.y = items.get(0).getEast();
                    shape.addVertex(dp);
                    break;
                }
                case PLine:
                    shape = new LineShape(item.getId().intValue());
                    for (SurveyBaseItem point : items) {
                        DrawPoint dp = new DrawPoint();
                        dp.x = point.getNorth();
                        dp.y = point.getEast();
                        shape.addVertex(dp);
                    }
                    break;
                // A circle needs exactly three points; circlePoints turns them into outline
                // vertices, and a null result leaves the feature out.
                case Circle: {
                    if (items.size() != 3)
                        continue;
                    shape = new PolygonShape2(item.getId().intValue());
                    ArrayList<Vector2D> vertices = new ArrayList<Vector2D>();
                    for (SurveyBaseItem point : items) {
                        vertices.add(new Vector2D(point.getNorth(), point.getEast()));
                    }
                    List<Vector2D> circle = ArcUtils.circlePoints(vertices);
                    if (circle == null)
                        continue;
                    for (Vector2D v : circle) {
                        DrawPoint dp = new DrawPoint();
                        dp.x = v.getX();
                        dp.y = v.getY();
                        shape.addVertex(dp);
                    }
                    shape.onChanged(true);
                    break;
                }
                // An arc also needs three points; arcThroughPoints gives its vertices as an open
                // line, and a null result leaves the feature out.
                case Arc: {
                    shape = new LineShape(item.getId().intValue());
                    if (items.size() != 3)
                        continue;
                    ArrayList<Vector2D> vertices = new ArrayList<Vector2D>();
                    for (SurveyBaseItem point : items) {
                        vertices.add(new Vector2D(point.getNorth(), point.getEast()));
                    }
                    List<Vector2D> arc = ArcUtils.arcThroughPoints(vertices);
                    if (arc == null)
                        continue;
                    for (Vector2D v : arc) {
                        DrawPoint dp = new DrawPoint();
                        dp.x = v.getX();
                        dp.y = v.getY();
                        shape.addVertex(dp);
                    }
                    break;
                }
                // A saved parallelogram has five points: the three picked, the mirrored fourth
                // corner and a copy of the first, so drawing them as a line closes the outline.
                case Parallelogram:
                    shape = new LineShape(item.getId().intValue());
                    for (SurveyBaseItem point : items) {
                        DrawPoint dp = new DrawPoint();
                        dp.x = point.getNorth();
                        dp.y = point.getEast();
                        shape.addVertex(dp);
                    }
                    break;
                default:
                    break;
            }
            DrawableEntity entity = new DrawableEntity(shape);
            CassItem cass = (CassItem) CassManager.getInstance(null).getCassItemDao().load(item.getCassItemId());
            entities.add(entity);
        }
    }

    /**
     * Nothing is drawn while hidden. A reload requested by save happens on the first visible draw,
     * so entities can lag behind the database until then.
     */
    public void draw(Canvas canvas, MapView mapView) {
        if (!visible)
            return;

        if (needsReload) {
            reloadEntities();
            needsReload = false;
        }

        PointStyle pstyle;
        LineStrokeStyle pline;

        // Points still being captured are drawn blue. The shared styles are set back to red at the
        // end of this block because the same objects mark the selected entity below.
        if (points.size() > 0) {
            pstyle = (PointStyle) pointStyle;
            pstyle.setColor(Color.BLUE);
            pline = (LineStrokeStyle) lineStyle;
            pline.setColor(Color.BLUE);

            // Interleaved north, east pairs, matching the x/y order used for stored shapes.
            double[] coords = new double[points.size() * 2];
            for (int i = 0; i < points.size(); ++i) {
                SurveyBaseItem item = points.get(i);
                coords[i * 2 + 0] = item.getNorth();
                coords[i * 2 + 1] = item.getEast();
            }

            float[] screenCoords = MapSetupHelper.convertGeoToScreen(mapView, coords);

            pointStyle.draw(canvas, screenCoords);

            switch (entityType) {
                case PLine:
                case Parallelogram:
                    lineStyle.draw(canvas, screenCoords);

                    // A screen-space polyline through the captured points, used only to place the
                    // direction arrows.
                    linePath.reset();
                    for (int i = 0; i < screenCoords.length / 2; ++i) {
                        if (i == 0) {
                            linePath.moveTo(screenCoords[i * 2 + 0], screenCoords[i * 2 + 1]);
                        } else {
                            linePath.lineTo(screenCoords[i * 2 + 0], screenCoords[i * 2 + 1]);
                        }
                    }

                    pathMeasure.setPath(linePath, false);
                    float pathLength = pathMeasure.getLength();
                    // Arrows start 50 px along the path and repeat every 200 px; a 500 px path
                    // gets arrows at 50, 250 and 450, and a path of 50 px or less gets none.
                    for (float distance = 50f; distance < pathLength; distance += 200f) {
                        // The tangent matrix rotates the chevron about its tip to the path
                        // direction, and the position matrix then moves the tip onto the path;
                        // this order keeps the rotation centered on the tip.
                        pathMeasure.getMatrix(distance, matrix, PathMeasure.TANGENT_MATRIX_FLAG);
                        arrowPath.transform(matrix, transformedPath);
                        pathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG);
                        transformedPath.transform(matrix);
                        canvas.drawPath(transformedPath, dashPaint);
                    }
                    break;
                default:
                    break;
            }
            pline = (LineStrokeStyle) lineStyle;
            pline.setColor(Color.RED);
            pstyle = (PointStyle) pointStyle;
            pstyle.setColor(Color.RED);
        }

        Shape shape;
        for (DrawableEntity e : entities) {
            shape = e.getShape();
            // the selected entity is drawn in red, the others with the library styles
            e.draw(canvas, mapView, selectedEntity == e
                    ? (shape instanceof PointShape2 ? pointStyle
                            : shape instanceof LineShape ? lineStyle : selectedStyle)
                    : (shape instanceof PointShape2 ? StyleLibrary.getInstance().getPoint(0)
                            : shape instanceof LineShape ? StyleLibrary.getInstance().getPolyLine(0) : normalStyle));
        }
    }

    public PointStyle pointStyle;
    /**
     * Any new point clears the selection. With autoExtend set on a polyline, one extra point is
     * inserted before the new one and autoExtend is switched off.
     */
    public void addPoint(SurveyBaseItem item) {
        selectedEntity = null;
        points.add(item);
        if (entityType == EntityType.PLine && autoExtend && points.size() > 1)
            addExtrapolatedPoint();

        // Auto-save thresholds: one point for Point, three for Arc, Circle and Parallelogram; a
        // PLine is never saved here.
        if ((points.size() == 1 && entityType == EntityType.Point)
                || (points.size() == 3 &&
                (entityType == EntityType.Arc
                || entityType == EntityType.Circle
                || entityType == EntityType.Parallelogram)))
            save();
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    /**
     * Returns false, and keeps the collected points, when none are collected or when an arc,
     * circle or parallelogram does not have exactly three. Otherwise it stores the feature and
     * resets the capture state.
     */
    public boolean save() {
        if (points.size() == 0)
            return false;

        switch (entityType) {
            case Circle:
            case Arc:
                if (points.size() != 3)
                    return false;
                break;
            case Parallelogram:
                if (points.size() != 3)
                    return false;
                // Both additions are inserted as survey rows before the ids are joined, so the
                // stored parallelogram lists five ids.
                addMirroredPoint();
                duplicateFirstPoint();
                break;
            default:
                break;
        }

        String pointIds = SurfaceFeatureSurveyManager.joinIds(points);

        // With no feature under edit, a new row is inserted; otherwise the edited row gets the new
        // id list, is written and refreshed, and editing ends.
        if (editingItem == null) {
            SurfaceFeatureItem item = new SurfaceFeatureItem();
            item.setCassItemId(cassItem.getId());
            item.setEntityType(entityType.ordinal());
            item.setPointsId(pointIds);
            SurveyDataManager.getInstance((Context) null).getSurfaceFeatureItemDao().insert(item);
        } else {
            // update the entity item
            editingItem.setPointsId(pointIds);
            SurveyDataManager.getInstance((Context) null).getSurfaceFeatureItemDao().update(editingItem);
            SurveyDataManager.getInstance((Context) null).getSurfaceFeatureItemDao().refresh(editingItem);
            editingItem = null;
        }
        // The next visible draw rebuilds the entities from the database, including the row just
        // written.
        needsReload = true;
        points.clear();
        autoExtend = false;
        return true;
    }

    /**
     * Only drops the static reference. The next getInstance builds a fresh manager with empty
     * capture state and reloads cassItem, while holders of the old object keep using it.
     */
    public void clearInstance() {
        instance = null;

    }

    /**
     * Requires at least one point. The copy of the first point is inserted as its own survey row
     * and appended, closing the outline back at the start.
     */
    public void duplicateFirstPoint() {
        SurveyBaseItem item = copyItem(points.get(0));
        SurveyDataManager.getInstance((Context) null).insertItem(item);
        points.add(item);
    }

    /**
     * Needs at least three collected points and takes the last three in east, north order. The
     * offset added to the newest point has length |p2-p3|·cos(angle(p1-p2) - angle(p2-p3)); for
     * example, a 10 m segment and a 60° difference give 5 m. The new row copies the newest point
     * except for its coordinates and goes in just before it, and autoExtend is switched off so
     * this happens only once.
     */
    private void addExtrapolatedPoint() {
        SurveyBaseItem pt1, pt2, pt3;

        pt1 = points.get(points.size() - 3);
        pt2 = points.get(points.size() - 2);
        pt3 = points.get(points.size() - 1);

        Vector2D v1, v2, v3, v4;

        v1 = new Vector2D(pt1.getEast(), pt1.getNorth());
        v2 = new Vector2D(pt2.getEast(), pt2.getNorth());
        v3 = new Vector2D(pt3.getEast(), pt3.getNorth());

        v1 = v1.subtract(v2);
        v2 = v2.subtract(v3);
        double angle = v1.angle() - v2.angle();
        v2.rotate(angle);
        double len = v2.length();
        len *= Math.cos(angle);
        angle = v2.angle();
        v2.setPolar(len, angle);

        v4 = v3.add(v2);

        SurveyBaseItem item = copyItem(pt3);
        item.setNorth(v4.getY());
        item.setEast(v4.getX());
        SurveyDataManager.getInstance((Context) null).insertItem(item);
        points.add(points.size() - 1, item);
        autoExtend = false;
    }

    /**
     * Reflects the second point through the midpoint of the first and third to get the fourth
     * corner; for example, north/east (0,0), (0,10) and (10,10) give midpoint (5,5) and corner
     * (10,0). The new row copies the last point, takes a generated name, and gets its latitude and
     * longitude from indices 0 and 1 of geodeticToGridArray.
     */
    private void addMirroredPoint() {
        double xc = (points.get(0).getNorth() + points.get(2).getNorth()) / 2;
        double yc = (points.get(0).getEast() + points.get(2).getEast()) / 2;

        double north = xc + xc - points.get(1).getNorth();
        double east = yc + yc - points.get(1).getEast();

        SurveyBaseItem item = copyItem(points.get(points.size() - 1));

        String name = SurveyDataManager.getInstance((Context) null).generatePointName();
        item.setPointName(name);

        double[] coords = MeasureUtils.geodeticToGridArray(north, east, 0);
        item.setNorth(north);
        item.setEast(east);
        item.setLatitude(coords[0]);
        item.setLongitude(coords[1]);

        SurveyDataManager.getInstance((Context) null).insertItem(item);

        points.add(item);
    }

    /**
     * Orders points before lines before polygons, with other shapes first at index 0; for example,
     * a point against a polygon gives 1 - 3 = -2. Two polygons are ordered by ascending measured
     * area, and 0 is returned if either cannot be measured.
     */
    private Comparator<DrawableEntity> drawOrder = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareEntities((DrawableEntity)o1, (DrawableEntity)o2);
        }

        public int compareEntities(DrawableEntity o1, DrawableEntity o2) {
            Shape c1 = o1.getShape();
            Shape c2 = o2.getShape();
            int index1 = 0, index2 = 0;
            if (c1 instanceof PointShape2)
                index1 = 1;
            else if (c1 instanceof LineShape)
                index1 = 2;
            else if (c1 instanceof PolygonShape2)
                index1 = 3;

            if (c2 instanceof PointShape2)
                index2 = 1;
            else if (c2 instanceof LineShape)
                index2 = 2;
            else if (c2 instanceof PolygonShape2)
                index2 = 3;

            if (index1 == 3 && index2 == 3) {
                // sort polygons by area
                double[] len1 = new double[1], area1 = new double[1];
                double[] len2 = new double[1], area2 = new double[1];

                if (!c1.measure(len1, area1) || !c2.measure(len2, area2)) {
                    return 0;
                }
                return area1[0] < area2[0] ? -1 : 1;

            }
            return index1 - index2;
        }
    };
}
