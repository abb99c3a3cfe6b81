/*
 * Keeps the map's drawable features and the single in-progress collection tool in one process-wide
 * instance. setMapView starts background threads that read the stored surface feature rows,
 * rebuild each one through createFeature with its ordered points, and append them in batches to
 * the shared feature list while posting redraws. startDrawing, startPendingFeature, continueLine
 * and resumeAction pair a feature with a collecting tool. Points reach that tool through
 * selectAtPoint or the survey data listener via addPoint, and completeCurrent moves the finished
 * feature into the list and persists it with saveFeature. Iteration over features is guarded by
 * the manager's own lock, which the loader threads also take; suspended tools live in a separate
 * list that is drawn after the features.
 */
package com.garnovex.mappingstar.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.cassdb.CASS_WORKDEFDao;
import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.CassMenuEntry;
import com.garnovex.cassdb.SYS_WORKDEFDao;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.database.SurfaceFeatureItem2;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.database.SurveyMapPointItemDao;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.mappingstar.map.collect.ArcTool;
import com.garnovex.mappingstar.map.collect.CircleThreePointTool;
import com.garnovex.mappingstar.map.collect.CollectTool;
import com.garnovex.mappingstar.map.collect.CreateModeTool;
import com.garnovex.mappingstar.map.collect.CurveFitOptionTool;
import com.garnovex.mappingstar.map.collect.CurveFitTool;
import com.garnovex.mappingstar.map.collect.LabelTool;
import com.garnovex.mappingstar.map.collect.ParallelLineTool;
import com.garnovex.mappingstar.map.collect.PointDrawTool;
import com.garnovex.mappingstar.map.collect.PointHeightTool;
import com.garnovex.mappingstar.map.collect.PointItemTool;
import com.garnovex.mappingstar.map.collect.PointNameHeightTool;
import com.garnovex.mappingstar.map.collect.RotateTool;
import com.garnovex.mappingstar.map.collect.SurfaceHeightTool;
import com.garnovex.mappingstar.map.symbol.AreaSymbol;
import com.garnovex.mappingstar.map.symbol.CircleFeature;
import com.garnovex.mappingstar.map.symbol.CoordinateLabel;
import com.garnovex.mappingstar.map.symbol.DashedQuadLine;
import com.garnovex.mappingstar.map.symbol.HatchSymbol;
import com.garnovex.mappingstar.map.symbol.LineSymbol;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.PointSymbol;
import com.garnovex.mappingstar.map.symbol.PolylineObject;
import com.garnovex.mappingstar.map.symbol.ReversibleLine;
import com.garnovex.mappingstar.map.symbol.ScaleLabel;
import com.garnovex.mappingstar.map.symbol.ShapeModel;
import com.garnovex.mappingstar.map.symbol.TextLabel;
import com.garnovex.mappingstar.map.symbol.TwoPointSymbol;
import com.garnovex.mappingstar.map.symbol.ValueFeature;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.common.MapConfig;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MapFeatureManager {

    /**
     * Last work definition passed to startDrawing; it is stored even when the matching menu entry
     * is not found.
     */
    private SysWorkDef workDefinition;
    /**
     * Tool that receives collected points. Null means no collection is running, which switches
     * selectAtPoint to picking features and makes addPoint drop incoming points.
     */
    private CollectTool activeAction;
    /**
     * Completed features that draw paints. The constructor wraps the list so single add, remove
     * and clear calls are synchronized; loops over it hold the getInstance lock.
     */
    private List<MapFeature> features = new ArrayList<>();
    /**
     * Tools parked by suspendAction. draw still paints them, and resumeAction removes one to make
     * it active again.
     */
    private ArrayList<CollectTool> suspendedActions = new ArrayList<>();
    /**
     * Feature being built by activeAction. It stays out of features until completeCurrent adds it.
     */
    private MapFeature currentObject;
    /**
     * Feature picked by selectAtPoint and shown dashed. deleteSelected, startMove, startCopy and
     * continueLine act on it.
     */
    private MapFeature selectedObject;
    /**
     * View that features are built with and redrawn on. Loader threads use postInvalidate, while
     * the UI-side methods call invalidate.
     */
    private ScrollZoomView mapView;
    /**
     * Number of loader threads that loadFeatures starts: item count / 1000 + 1. For 2500 rows this
     * is 3 threads covering rows 0-999, 1000-1999 and 2000-2499. For exactly 2000 rows the third
     * thread has no rows.
     */
    private int loadThreadCount;
    /**
     * Counted up under the manager lock as each loader thread ends. The thread that brings it
     * level with loadThreadCount flushes what is left in the cache.
     */
    private int loadedThreadCount;
    /**
     * Set by shutdown. Loader threads check it before each row and stop early, but they still
     * count themselves as finished.
     */
    private boolean loadCancelled = false;
    private static MapFeatureManager instance=null;
    /**
     * Instance field initializers run before this body, so itemListener is already built when it
     * is registered here.
     */
    private MapFeatureManager() {
        SurveyDataManager.getInstance(null).setItemListener(itemListener);
        features = Collections.synchronizedList(features);
    }

    /**
     * Creates the manager on first use, and again after destroy or shutdown has cleared instance.
     * A new instance re-registers the listener.
     */
    public static MapFeatureManager getInstance() {
        if (instance == null) {
            instance = new MapFeatureManager();
        }
        return instance;
    }
    /**
     * An id of -1 marks a point that was never stored, which is how saveFeature tells new points
     * from saved ones, so only stored points are deleted.
     */
    public static void deleteFeatureRecord(Vector2D currentPoint) {
        if(currentPoint.id!=-1){
            SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().deleteByKey(currentPoint.id);
        }
    }

    /**
     * Each survey item collected elsewhere is copied into a map point item and passed to addPoint,
     * which ignores it when no tool is active.
     */
    SurveyDataManager.SurveyItemListener itemListener = new SurveyDataManager.SurveyItemListener() {
        @Override
        public void onItemCollected(final SurveyBaseItem item) {
            SurveyMapPointItem surveyMapPointItem = convertToPointItem(item);

            addPoint(surveyMapPointItem);


        }
    };



    /**
     * Splits all stored feature rows into slices of 1000, one thread per slice. Each thread builds
     * features and puts them in a cache shared by all threads. The cache is flushed into features
     * every 200 entries, so the map fills in step by step, and the last thread to finish flushes
     * the rest.
     */
    private void loadFeatures() {

        // All rows are read at once on the calling thread. The threads only read this list, each
        // within its own index range.
        final List<SurfaceFeatureItem2> items = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().loadAll();

        int threadCount = items.size();
        final List<MapFeature> tempCache = new ArrayList<>();
        int count = threadCount / 1000;
        loadThreadCount = count + 1;
        // Each thread builds up to 1000 features
        for (int i = 0; i < loadThreadCount; i++) {
            final int index = i;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stops at the slice size or at the end of the list, so the last slice may
                        // be short or empty.
                        for (int j = 0; j < 1000 && index * 1000 + j < items.size(); ++j) {
                            if (loadCancelled) {
                                break;
                            }
                            final SurfaceFeatureItem2 item = items.get(index * 1000 + j);
                            // createFeature returns null for unsupported types or rows that fail
                            // to build; such rows are skipped.
                            final MapFeature feature = createFeature(item);
                            if (feature != null) {
                                feature.getLength2();


                                // Add it to the list
                                synchronized (MapFeatureManager.this) {
                                // tempCache is shared by every loader thread, so it is only
                                // touched while the manager lock is held.
                                tempCache.add(feature);
                                // The cache is flushed each time its size reaches a multiple of
                                // 200, and then emptied. postInvalidate is used because this runs
                                // off the UI thread.
                                if (tempCache.size() % 200 == 0) {
                                    synchronized (MapFeatureManager.this) {
                                        features.addAll(tempCache);
                                        mapView.postInvalidate();
                                    }
                                    tempCache.clear();
                                }
                                }
                            }
                        }
                        synchronized (MapFeatureManager.this) {
                        // Done under the lock so exactly one thread sees the final count. For
                        // example, 450 built features are flushed as 200, then 200, and the last
                        // 50 here.
                        loadedThreadCount++;
                        if (loadedThreadCount == loadThreadCount) {
                            // Load finished
                            synchronized (MapFeatureManager.this) {
                                features.addAll(tempCache);
                                mapView.postInvalidate();
                            }
                            tempCache.clear();
                        }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "loadThread" + "-" + i);
            t.start();
        }
    }

    /**
     * Copies the name, plane coordinates, height and geographic coordinates. Id, index and feature
     * link are left unset.
     */
    public SurveyMapPointItem convertToPointItem(SurveyBaseItem item) {
        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();
        surveyMapPointItem.setPointName(item.getPointName());
        surveyMapPointItem.setNorth(item.getNorth());
        surveyMapPointItem.setEast(item.getEast());
        surveyMapPointItem.setHigh(item.getHigh());
        surveyMapPointItem.setLatitude(item.getLatitude());
        surveyMapPointItem.setLongitude(item.getLongitude());
        surveyMapPointItem.setAltitude(item.getAltitude());
        return surveyMapPointItem;
    }


    /**
     * Rebuilds one map feature from a stored row. The object type chooses the class, and Param1 to
     * Param3 carry that class's extra values. Common flags, arc indexes and points are then
     * restored. Any exception, including a failed definition lookup, is logged with the user code
     * and gives null.
     */
    public MapFeature createFeature(SurfaceFeatureItem2 featureItem) {
        MapFeature feature;
        try {
            CassDataManager cassManager = CassDataManager.getInstance();
            QueryBuilder<SysWorkDef> builder = cassManager.getSysWorkDefDao().queryBuilder();
            // greenDAO's unique() throws when more than one definition row has this user code; the
            // outer catch turns that into a null feature.
            SysWorkDef sysDef = builder.where(SYS_WORKDEFDao.Properties.userCode.eq(featureItem.getUserCode())).unique();
            switch (featureItem.getObjectType()) {
                case 0:
                    // For type 0, only the three listed codes become ScaleLabel. Every other code,
                    // including the two listed below, becomes an AreaSymbol.
                    switch (featureItem.getUserCode()) {
                        case "202101":
                        case "202300":
                        case "186400":
                            feature = new ScaleLabel(featureItem.getObjectType(), mapView, sysDef);
                            // Param2 holds the height. If it is null or unparsable, the default
                            // height stays.
                            if (featureItem.getParam2() != null) {
                                try {
                                    ((ScaleLabel) feature).setHeight(Float.valueOf(featureItem.getParam2()));
                                } catch (NumberFormatException e) {
                                    // keep the default height
                                }
                            }
                            break;
                        case "142111":
                        case "140001":
                        default:
                            feature = new AreaSymbol(featureItem.getObjectType(), mapView, sysDef);
                            break;
                    }
                    break;
                case 1:
                    feature = new PointSymbol(featureItem.getObjectType(), mapView, sysDef);
                    break;
                // An unparsable or null Param1 is caught here: Float.valueOf throws
                // NullPointerException for null. The point keeps its default size.
                case 2:
                    feature = new PointSymbol(featureItem.getObjectType(), mapView, sysDef);
                    try {
                        ((PointSymbol) feature).setSize(Float.valueOf(featureItem.getParam1()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                case 13:
                    feature = new TwoPointSymbol(featureItem.getObjectType(), mapView, sysDef);
                    break;
                // The radius is parsed without a local catch, so a bad or missing Param1 reaches
                // the outer catch and the whole row yields null.
                case 4:
                case 7:
                case 12:
                    feature = new CircleFeature(featureItem.getObjectType(), mapView, sysDef);
                    ((CircleFeature) feature).setRadius(Double.valueOf(featureItem.getParam1()));
                    break;
                case 5:
                case 8:
                    feature = new PolylineObject(featureItem.getObjectType(), mapView, sysDef);
                    break;
                case 6:
                case 9:
                    feature = new AreaSymbol(featureItem.getObjectType(), mapView, sysDef);
                    break;
                case 10:
                case 14:
                    feature = new DashedQuadLine(featureItem.getObjectType(), mapView, sysDef);
                    break;
                case 11:
                    feature = new PolylineObject(featureItem.getObjectType(), mapView, sysDef);
                    break;
                // Boolean.valueOf(String) gives true only for "true" in any letter case; null or
                // any other text gives false.
                case 15:
                    feature = new ReversibleLine(featureItem.getObjectType(), mapView, sysDef);
                    ((ReversibleLine) feature).setReversed(Boolean.valueOf(featureItem.getParam1()));
                    break;
                case 16:
                    feature = new ShapeModel(featureItem.getObjectType(), mapView, sysDef);
                    break;
                case 17:
                    feature = new HatchSymbol(featureItem.getObjectType(), mapView, sysDef);
                    break;
                case 18:
                    feature = new LineSymbol(featureItem.getObjectType(), mapView, sysDef);
                    break;
                case 19:
                    // Param1 holds the value; a parse failure is printed and the default is kept.
                    feature = new ValueFeature(featureItem.getObjectType(), mapView, sysDef);
                    try {
                        ((ValueFeature) feature).setValue(Float.valueOf(featureItem.getParam1()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    feature = new CoordinateLabel(featureItem.getObjectType(), mapView, sysDef);
                    ((CoordinateLabel) feature).setPointName(featureItem.getParam1());
                    // Param1 is the point name and Param2 the value. A value that is missing or
                    // unparsable leaves the default.
                    if (featureItem.getParam2() != null) {
                        try {
                            ((CoordinateLabel) feature).setValue(Float.valueOf(featureItem.getParam2()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Param2 is the text and Param3 the text size, matching what saveFeature writes
                // for type 22.
                case 22:
                    feature = new TextLabel(featureItem.getObjectType(), mapView, sysDef);
                    ((TextLabel) feature).setText(featureItem.getParam2());
                    try {
                        ((TextLabel) feature).setTextSize(Float.valueOf(featureItem.getParam3()));
                    } catch (NumberFormatException e) {
                        // keep the default text size
                    }
                    break;
                // Type 21 and types above 22 are not built; returning null makes the loader skip
                // them.
                default:
                    return null;
            }
            // The row id becomes the feature's order. saveFeature later updates this row instead
            // of inserting, because the order is no longer -1. IsClose maps to hidden and IsNiHe
            // to selected, mirroring saveFeature.
            feature.setOrder(featureItem.getId());
            feature.setHidden(featureItem.getIsClose());
            feature.setSelected(featureItem.getIsNiHe());
            feature.setSymbolType(featureItem.getObjectType());
            feature.setLabel(featureItem.getNote());
            // Indexes are stored separated by semicolons, so "3;7" becomes [3, 7]. A part that is
            // not an integer throws, and the whole feature yields null.
            if (featureItem.getArcPointsIndex() != null) {
                for (String ss : featureItem.getArcPointsIndex().split(";")) {
                    feature.getIndexes().add(Integer.valueOf(ss));
                }
            }
            // The query has no order clause, so the points are sorted below by their stored index
            // to restore the saved sequence.
            List<SurveyMapPointItem> points = SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().queryBuilder().where(SurveyMapPointItemDao.Properties.SurfaceFeatureId.eq(featureItem.getId())).list();
            // 排序
            Collections.sort(points, pointIndexComparator);
            for (int i = 0; i < points.size(); i++) {
                SurveyMapPointItem pointItem = points.get(i);
                // Each vector carries its row id so saveFeature updates these rows rather than
                // adding copies. x is north and y is east.
                feature.getPoints().add(new Vector2D((long) pointItem.getId(), pointItem.getNorth(), pointItem.getEast()));
            }
            return feature;
        } catch (Exception featureException) {
            Log.e(getClass().getName(), "UserCode--" + featureItem.getUserCode());
            featureException.printStackTrace();
            return null;
        }
    }

    /**
     * Sorts points by ascending stored index; for indexes 2 and 5, compare returns -3, so index 2
     * comes first.
     */
    Comparator<SurveyMapPointItem> pointIndexComparator = new Comparator<SurveyMapPointItem>() {
        public int compareIndex(SurveyMapPointItem first, SurveyMapPointItem second) {
            return first.getIndex() - second.getIndex();
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }

        @Override
        public int compare(SurveyMapPointItem first, SurveyMapPointItem second) {
            return this.compareIndex(first, second);
        }
    };

    /**
     * index must be a valid position in suspendedActions. The resumed tool leaves that list, so it
     * is no longer drawn there.
     */
    public void resumeAction(int index) {
        // Only one tool can be active; if one is, a toast is shown and the suspended list is left
        // unchanged.
        if (activeAction != null) {
            GeometryCalc.showToast("当前有正在采集的地物");
            return;
        }
        this.activeAction = suspendedActions.get(index);
        currentObject = activeAction.getFeature();
        // Removed by identity after being taken, so draw no longer paints it as suspended.
        suspendedActions.remove(activeAction);
        // Status is refreshed before the redraw so the tool's prompt matches what is shown.
        activeAction.refreshStatus();
        mapView.invalidate();
    }

    /**
     * Paints the active tool, then the completed features, then the suspended tools, so later
     * layers draw over earlier ones.
     */
    public void draw(Canvas canvas) {
        if (activeAction != null) {
            // dashedPaint is static and shared by all features. It is set to red only while the
            // active tool draws, then set back to blue for everything else.
            MapFeature.dashedPaint.setColor(Color.RED);
            activeAction.draw(canvas);
            MapFeature.dashedPaint.setColor(Color.BLUE);
        }
        // The same lock the loader threads hold while adding batches, so this loop does not
        // overlap a batch being added.
        synchronized (getInstance()) {
            for (MapFeature feature : features) {
                feature.drawFeature(canvas);
            }
        }
        for (CollectTool action : suspendedActions) {
            action.draw(canvas);
        }
    }

    /**
     * With no active tool, a tap selects the first feature hit in sorted order. With a tool
     * active, it collects the nearest survey point within the configured radius instead.
     */
    public void selectAtPoint(PointF lastPoint) {
        if (activeAction == null) {
            // The copy is sorted by MapFeature's natural order, which decides which of several
            // overlapping features wins.
            List<MapFeature> copy = new ArrayList<>(features);
            Collections.sort(copy);
            // The previous selection is cleared before testing, so a tap that hits nothing leaves
            // no selection.
            if (selectedObject != null) {
                selectedObject.setDashed(false);
                selectedObject = null;
            }
            for (MapFeature feature : copy) {
                if (feature.hitTest(lastPoint)) {
                    feature.setDashed(true);
                    selectedObject = feature;
                    break;
                }
            }
            return;
        }

        // Looks for a stored survey item near the tapped screen point, using the select radius
        // from the project's map settings.
        SurveyBaseItem pt = SurveyDataManager.getInstance(null).findItemAtRadius(mapView.getMapView(), lastPoint.x, lastPoint.y, ProjectConfigStore.getInstance().getProjectConfig().getMapSettings().getSelectRadius());

        if (pt == null) // Not select any point
        {
            // If no point is found and autoSelectPoint is on, a point is made from the
            // tapped map coordinate.
            if (MapConfig.autoSelectPoint)//允许自动选点
            {
                CoordinateData xy = MeasureUtils.fromScreenPoint(lastPoint);

                pt = SurveyDataManager.createSurveyItem(xy,null);
            }
        }

        if(pt != null)
        {
            // The found or newly created item is copied into a point item and handed to the active
            // tool.
            SurveyMapPointItem pointItem = this.convertToPointItem(pt);
            activeAction.onPointCollected(pointItem);
        }
    }

    /**
     * Passes the same rect in turn to expandBounds of every listed feature and then of the current
     * feature, so any bounds gathered there include the feature in progress.
     */
    public void selectInRect(RectF rect) {
        synchronized (getInstance()) {
            for (MapFeature feature : features) {
                feature.expandBounds(rect);
            }
        }
        if (currentObject != null) {
            currentObject.expandBounds(rect);
        }
    }


    /**
     * Starts collecting a new feature for a work definition. Any selection is cleared first. The
     * code's menu entry is looked up, its level picks the feature class and tool, and the code is
     * recorded as recently used. If no entry is found, a message is sent and no tool is created.
     */
    public void startDrawing(SysWorkDef workDefinition) {
        if (selectedObject != null) {
            selectedObject.setDashed(false);
            selectedObject = null;
            GeometryCalc.sendMessage(102, Long.valueOf(0L));
        }
        this.workDefinition = workDefinition;
        CassDataManager cassManager = CassDataManager.getInstance();
        QueryBuilder<CassMenuEntry> builder = cassManager.getCassWorkDefDao().queryBuilder();
        CassMenuEntry menuEntry = builder.where(CASS_WORKDEFDao.Properties.code.eq(workDefinition.getUserCode())).unique();
        if (menuEntry == null) {
            GeometryCalc.sendMessage(0, "Cant find code");
            return;
        }

        // For each level from 0 to 20, the class chosen is the one createFeature builds for that
        // object type number. The tool decides how points are gathered, for example RotateTool for
        // level 2 and PointItemTool for level 1.
        switch (menuEntry.getLevel()) {
            case 0:
                switch (menuEntry.getCode()) {
                    case "202101":
                    case "202300":
                    case "186400":
                        this.currentObject = new ScaleLabel(menuEntry.getLevel(), mapView, workDefinition);
                        this.activeAction = new PointHeightTool(currentObject);
                        break;
                    case "142111":
                    default:
                        this.currentObject = new AreaSymbol(menuEntry.getLevel(), mapView, workDefinition);
                        this.activeAction = new CurveFitTool(currentObject);
                        break;
                }
                break;
            case 1:
                this.currentObject = new PointSymbol(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new PointItemTool(currentObject);
                break;
            case 2:
                this.currentObject = new PointSymbol(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new RotateTool(currentObject);
                break;
            case 3:
            case 13:
                this.currentObject = new TwoPointSymbol(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new PointDrawTool(currentObject);
                break;
            case 4:
            case 7:
            case 12:
                this.currentObject = new CircleFeature(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new CircleThreePointTool(currentObject);
                break;
            case 5:
            case 8:
                this.currentObject = new PolylineObject(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new ArcTool(currentObject);
                break;
            case 6:
            case 9:
                this.currentObject = new AreaSymbol(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new CurveFitTool(currentObject);
                break;
            case 10:
            case 14:
                this.currentObject = new DashedQuadLine(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new ParallelLineTool(currentObject);
                break;
            case 11:
                this.currentObject = new PolylineObject(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new ArcTool(currentObject);
                break;
            case 15:
                this.currentObject = new ReversibleLine(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new CreateModeTool(currentObject);
                break;
            case 16:
                this.currentObject = new ShapeModel(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new CurveFitTool(currentObject);
                break;
            case 17:
                this.currentObject = new HatchSymbol(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new CurveFitOptionTool(currentObject);
                break;
            case 18:
                this.currentObject = new LineSymbol(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new ArcTool(currentObject);
                break;
            case 19:
                this.currentObject = new ValueFeature(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new SurfaceHeightTool(currentObject);
                break;
            case 20:
                this.currentObject = new CoordinateLabel(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new PointNameHeightTool(currentObject);
                break;
            // Unknown levels still start collection, as an area feature with CurveFitTool, after a
            // toast that names the level.
            default:
                GeometryCalc.showToast("Type:" + menuEntry.getLevel() + ",not implement !");
                this.currentObject = new AreaSymbol(menuEntry.getLevel(), mapView, workDefinition);
                this.activeAction = new CurveFitTool(currentObject);
                break;
        }
        SurveyDataManager.getInstance(null).addRecentCode(workDefinition.getCode());
    }

    /**
     * Points are forwarded only while a tool is active; otherwise they are dropped silently.
     */
    public void addPoint(SurveyMapPointItem surveyMapPointItem) {
        if (activeAction == null) {
            return;
        }
        activeAction.onPointCollected(surveyMapPointItem);
        mapView.invalidate();

    }

    /**
     * The view is stored before loading because features are built with it and loader threads post
     * redraws to it.
     */
    public void setMapView(ScrollZoomView view) {
        mapView = view;
        loadFeatures();
    }

    /**
     * Writes one feature and its points to the database. Fields are mapped the same way
     * createFeature reads them back. A new row is inserted when the order is -1, otherwise the row
     * with that id is updated. The order and point ids are written back onto the feature object.
     */
    public void saveFeature(MapFeature object) {
        SurfaceFeatureItem2 featureItem = new SurfaceFeatureItem2();

        // Type 22 text labels are built with no work definition, so they get a fixed user code
        // instead of attribute values.
        if (object.getSymbolType() != 22) {
            featureItem.setUserCode(object.getAttribute().getUserCode());
            featureItem.setCassName(object.getAttribute().getUserName());
            featureItem.setLayer(object.getAttribute().getCadLayer());
        } else {
            featureItem.setUserCode("000000");
        }
        featureItem.setIsClose(object.getHidden());
        featureItem.setIsNiHe(object.getSelected());
        featureItem.setObjectType(object.getSymbolType());
        if (object.getIndexes().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < object.getIndexes().size(); i++) {
                sb.append(object.getIndexes().get(i));
                sb.append(";");
            }
            // Drops the trailing separator: [3, 7] builds "3;7;" and is stored as "3;7".
            sb.deleteCharAt(sb.length() - 1);
            featureItem.setArcPointsIndex(sb.toString());
        }
        featureItem.setNote(object.getLabel());
        switch (object.getSymbolType()) {
            case 0:
                switch (featureItem.getUserCode()) {
                    case "202101":
                    case "202300":
                    case "186400":
                        ScaleLabel scaleLabel = (ScaleLabel) object;
                        // Stored as text through string concatenation; createFeature reads it back
                        // with Float.valueOf.
                        featureItem.setParam2(scaleLabel.getHeight() + "");
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                featureItem.setParam1(((PointSymbol) object).getSize() + "");
                break;
            case 4:
            case 7:
            case 12:
                // The radius text must stay parseable by Double.valueOf, since createFeature
                // parses it without a local fallback.
                featureItem.setParam1(MeasureUtils.formatDefault(((CircleFeature) object).getRadius()));
                break;
            case 15:
                featureItem.setParam1(((ReversibleLine) object).isReversed() + "");
                break;
            case 19:
                featureItem.setParam1(((ValueFeature) object).getValue() + "");
                break;
            case 20:
                CoordinateLabel labelFeature = (CoordinateLabel) object;
                featureItem.setParam1(labelFeature.getPointName());
                featureItem.setParam2(labelFeature.getValue() + "");
                break;
            case 22:
                TextLabel label = (TextLabel) object;
                featureItem.setParam2(label.getText());
                featureItem.setParam3(label.getTextSize() + "");
                break;
            default:
                break;
        }
        if (object.getOrder() == -1) {
            // Add new record
            long newId = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insert(featureItem);
            object.setOrder(newId);
        } else {
            featureItem.setId(object.getOrder());
            SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().update(featureItem);
        }
        // Save points
        for (int i = 0; i < object.getPoints().size(); ++i) {
            Vector2D vec = object.getPoints().get(i);
            if (vec.id == -1) {
                // Add a new one

                SurveyMapPointItem pointItem = new SurveyMapPointItem();
                pointItem.setSurfaceFeatureId(featureItem.getId());

                // The list position is stored as the index, so the point order survives the sort
                // in createFeature.
                pointItem.setIndex(i);
                pointItem.setNorth(vec.x);
                pointItem.setEast(vec.y);
                SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(pointItem);
                // Recording the new id makes the next save update this row instead of inserting a
                // second one.
                vec.setId(pointItem.getId());
            } else {
                // Update record
                SurveyMapPointItem surveyPointItem = SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().load(vec.id);
                // The same id as featureItem, set from the feature's order.
                surveyPointItem.setSurfaceFeatureId(object.getOrder());
                surveyPointItem.setIndex(i);
                surveyPointItem.setNorth(vec.x);
                surveyPointItem.setEast(vec.y);
                SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().update(surveyPointItem);
            }
        }
    }


    public void clearFeatures() {
        features.clear();
    }

    /**
     * Taken under the manager lock so it does not interleave with draw or loader-thread batches.
     */
    public void addFeature(MapFeature feature) {
        synchronized (getInstance()) {
            features.add(feature);
        }
    }

    /**
     * Adds the feature to the list before saving; saveFeature then assigns its order and point ids
     * in place. The tool and current feature are dropped afterwards.
     */
    public void completeCurrent() {
        if (currentObject != null) {
            features.add(currentObject);
            saveFeature(currentObject);
            activeAction = null;
            currentObject = null;
            GeometryCalc.sendMessage(100, Long.valueOf(0L));
            mapView.invalidate();
        }
    }

    /**
     * Starts a free text label of type 22 with no work definition. It replaces any active tool
     * without the check that resumeAction makes.
     */
    public void startPendingFeature() {
        currentObject = new TextLabel(22, mapView, null);
        activeAction = new LabelTool(currentObject);
    }

    /**
     * Hands finishing to the tool; completing and saving go through the tool's own logic.
     */
    public void finishAction() {
        if (activeAction != null)
            activeAction.finish();
    }

    public void closeAction() {
        activeAction.onClose();
    }

    /**
     * Only an ArcTool has arcs; for other tools, or when none is active, nothing happens.
     */
    public void startArc() {
        if (activeAction != null) {
            if (activeAction instanceof ArcTool) {
                ((ArcTool) activeAction).startArc();
            }
        }
    }

    public void undoAction() {
        if (activeAction != null) {
            activeAction.undo();
        }
    }

    public void reverseAction() {
        if (activeAction != null) {
            activeAction.reverse();
        }
    }

    public void cancelAction() {
        if (activeAction != null) {
            activeAction.confirmCancel();
        }
    }

    /**
     * Discards the tool and the unsaved current feature, and clears the tip and status text.
     */
    public void resetSession() {
        activeAction = null;
        currentObject = null;
        GeometryCalc.sendMessage(100, Long.valueOf(0L));
        GeometryCalc.showTip("");
        GeometryCalc.setStatusText("");
        mapView.invalidate();
    }

    /**
     * Expects a selection. The feature row is deleted by its order and each point row by its id
     * before the feature leaves the list.
     */
    public void deleteSelected() {
        SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().deleteByKey(selectedObject.getOrder());
        for (Vector2D vec : selectedObject.getPoints()) {
            SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().deleteByKey(vec.getId());
        }
        synchronized (getInstance()) {
            features.remove(selectedObject);
        }
        selectedObject = null;
        mapView.invalidate();
        GeometryCalc.sendMessage(102, Long.valueOf(0L));
    }

    /**
     * The tool is kept in suspendedActions. From there draw still shows it and resumeAction can
     * bring it back.
     */
    public void suspendAction() {
        if (activeAction != null) {
            suspendedActions.add(activeAction);
            activeAction = null;
            mapView.invalidate();
            // currentObject is kept, so getCurrentFeature and selectInRect still see the suspended
            // feature until another one replaces it.
            GeometryCalc.sendMessage(100, Long.valueOf(0L));
        }
    }

    /**
     * Returns the live list, so changes made by callers affect what draw and resumeAction see.
     */
    public ArrayList<CollectTool> getSuspendedActions() {
        return suspendedActions;
    }


    /**
     * These two calls are only valid while the active tool is an ArcTool, because the cast is
     * unchecked here.
     */
    public void startSinglePoint() {
        if (activeAction != null) {
            ((ArcTool) activeAction).startSinglePoint();
        }
    }

    public void closeCurve() {
        if (activeAction != null) {
            ((ArcTool) activeAction).closeCurve();
        }
    }

    /**
     * Resumes collection on the selected feature when it is a PolylineObject whose isSelectable()
     * is false. The feature is moved out of the list into currentObject, and a tool is chosen by
     * its subclass. Any other selection only gets a toast.
     */
    public void continueLine() {
        if (selectedObject != null) {
            if (selectedObject instanceof PolylineObject && !selectedObject.isSelectable()) {
                features.remove(selectedObject);
                currentObject = selectedObject;
                currentObject.setDashed(false);
                selectedObject = null;
                // The instanceof checks run in this order and the first match wins. Features
                // matching none of them get an ArcTool.
                activeAction = currentObject instanceof HatchSymbol ? new CurveFitOptionTool(currentObject) :
                        currentObject instanceof ReversibleLine ? new CreateModeTool(currentObject) :
                                currentObject instanceof ValueFeature ? new SurfaceHeightTool(currentObject) :
                                        currentObject instanceof AreaSymbol ? new CurveFitTool(currentObject) : new ArcTool(currentObject);
                ((PolylineObject) currentObject).setHidden(false);
                if (currentObject instanceof AreaSymbol) {
                    ((AreaSymbol) currentObject).setSelected(false);
                }
                GeometryCalc.sendMessage(102, Long.valueOf(0L));
                activeAction.refreshStatus();
                mapView.invalidate();
            } else {
                GeometryCalc.showToast("只能续测多段线");
            }
        }
    }

    /**
     * Empties the list, detaches the survey listener and drops the instance, so the next
     * getInstance builds a fresh manager.
     */
    public void destroy() {
        clearFeatures();
        SurveyDataManager.getInstance(null).setItemListener(null);
        instance = null;
    }

    public MapFeature getSelectedFeature() {
        return selectedObject;
    }

    public MapFeature getCurrentFeature() {
        return currentObject;
    }


    /**
     * Hands a copy to ActionManager2 as a move action; the selection itself is not changed here.
     */
    public void startMove() {
        if (selectedObject != null) {
            // Create a copy of selected object
            MapFeature copiedFeature = selectedObject.copy();
            ActionManager2.getInstance().startAction(copiedFeature, ActionManager2.ActionType.ACTION_MOVE);
        }
    }

    /**
     * Same as startMove, but the copy is started as a copy action.
     */
    public void startCopy() {
        if (selectedObject != null) {
            MapFeature copiedFeature = selectedObject.copy();
            ActionManager2.getInstance().startAction(copiedFeature, ActionManager2.ActionType.ACTION_COPY);
        }
    }

    public void cancelSelection() {
        if (selectedObject != null) {
            selectedObject.setDashed(false);
            selectedObject = null;
        }
        GeometryCalc.sendMessage(102, "");
    }

    public CollectTool getCurrentAction() {
        return activeAction;
    }


    /**
     * Unlike destroy, this also tells loader threads to stop at their next row, and drops the view
     * and list references.
     */
    public void shutdown() {
        loadCancelled = true;
        SurveyDataManager.getInstance(null).setItemListener(null);
        mapView = null;
        features = null;
        instance = null;

    }

}
