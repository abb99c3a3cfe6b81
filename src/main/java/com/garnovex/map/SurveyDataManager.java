/*
 * Keeps the survey points of the open project database in three places that must stay in step: the
 * database rows, the in-memory list surveyItems (newest first), and point shapes in drawLayer
 * keyed by point id. openDatabase must succeed before any DAO getter or edit is used, because
 * every DAO comes from the session it creates. Every insert, update and delete touches the rows,
 * the list and the shapes, and sets boundsChanged so the next drawLabels call rebuilds the label
 * list through updateLabels. insertSurvey turns a receiver coordinate into base, extension and
 * tilt rows from the current collect mode and project settings. syncSurfaceFeatures converts
 * stored surface features into feature rows plus vertex rows.
 */
package com.garnovex.map;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.cassdatabase.CassItem;
import com.garnovex.cassdb.CASS_WORKDEFDao;
import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.CassMenuEntry;
import com.garnovex.cassdb.SYS_WORKDEFDao;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.database.BaseStationItem;
import com.garnovex.database.BaseStationItemDao;
import com.garnovex.database.CassRecentlyUsedItem;
import com.garnovex.database.CassRecentlyUsedItemDao;
import com.garnovex.database.DaoMaster;
import com.garnovex.database.DaoSession;
import com.garnovex.database.EPLineBHExtItemDao;
import com.garnovex.database.EPLineDHExtItemDao;
import com.garnovex.database.EPLineSWExtItemDao;
import com.garnovex.database.GeophysicalProspectExtItemDao;
import com.garnovex.database.GreenDaoDatabaseHelper;
import com.garnovex.database.ProcessSurveyItem;
import com.garnovex.database.ProcessSurveyItemDao;
import com.garnovex.database.SurfaceFeatureItem;
import com.garnovex.database.SurfaceFeatureItem2;
import com.garnovex.database.SurfaceFeatureItem2Dao;
import com.garnovex.database.SurfaceFeatureItemDao;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.database.SurveyExtItem;
import com.garnovex.database.SurveyExtItemDao;
import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.database.SurveyMapPointItemDao;
import com.garnovex.database.TiltSurveyItem;
import com.garnovex.database.TiltSurveyItemDao;
import com.garnovex.database.TowerGroundExtItemDao;
import com.garnovex.draw.DrawItem;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.LabelledPoint;
import com.garnovex.draw.LayerManager;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.PointShape2;
import com.garnovex.draw.Shape;
import com.garnovex.draw.ShapeLayer;
import com.garnovex.draw.StrokeStyle;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.draw.TextLabel;
import com.garnovex.location.LocationTracker;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.stakeout.SurfaceFeatureSurveyManager;
import com.garnovex.util.ArcUtils;
import com.garnovex.util.CommonUtils;
import com.garnovex.util.MapViewState;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.Vector2D;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.LazyList;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

/**
 * Process-wide singleton that owns the database session, the cached point list, the point draw
 * layer and the label cache used while drawing the map.
 */
public class SurveyDataManager {

    // SingleTon -------------------------------------------------------------------------------

    private static volatile SurveyDataManager instance = null;

    /**
     * Application context captured by the first getInstance call that passes a non-null context;
     * openDatabase builds its ContextWrapper on it, so it must be set before a database is opened.
     */
    private static Context appContext = null;

    // Singleton accessor; provide the application context if needed
    public static SurveyDataManager getInstance(Context context) {
        // Double-checked locking on the volatile field, so only one instance is ever built. The
        // context argument counts only on the call that creates the instance, and callers that
        // pass null (as the rest of this class does) get the existing instance.
        if (instance == null) {
            synchronized (SurveyDataManager.class) {
                if (instance == null) {
                    instance = new SurveyDataManager();
                    if (context != null) {
                        appContext = context.getApplicationContext();
                    }
                }
            }
        }
        return instance;
    }

    // Internal data ---------------------------------------------------------------------------

    private int gridRows;
    /**
     * Label grid size in cells, recomputed from the visible area each time updateLabels rebuilds;
     * gridRows holds the north-south count.
     */
    private int gridColumns;
    /**
     * Start index read from the auto-survey settings on the last automatic collect; 0 records an
     * interval and 1 a distance in the extension row.
     */
    private int autoSolutionType = 0;
    /**
     * Non-deleted points with the newest at index 0; insertions go to the front, and firstItem,
     * currentPointName and the label cap all rely on that order.
     */
    private List<SurveyBaseItem> surveyItems;

    /**
     * Scratch entities for the insert in progress, kept as fields and shared between calls, which
     * is why insertSurvey is synchronized.
     */
    private SurveyBaseItem baseItem;
    private SurveyExtItem extItem;
    private TiltSurveyItem tiltItem;
    private DaoSession daoSession;
    private GreenDaoDatabaseHelper dbHelper;

    /**
     * Code of the newest point, refreshed as a side effect of currentPointName.
     */
    String lastCode = "";
    /**
     * One-shot name that generatePointName uses instead of the incremented name, then clears.
     */
    String pendingPointName = "";

    /**
     * Number of labels placed by the last rebuild; labelSize is the cell edge in screen pixels,
     * converted to metres for the occupancy grid.
     */
    private int labelCount;
    private int labelSize = 10;
    /**
     * One flag per grid cell, indexed [column][row]; a cell that already holds a label refuses
     * further labels so labels never crowd each other.
     */
    private boolean[][] occupancyGrid;
    private boolean labelsEnabledFlag = false;
    /**
     * Last visible box used for labels. Starting as an all-zero box makes the first real view
     * differ from it, so the first draw always builds labels.
     */
    private BoundingBox visibleBounds = new BoundingBox(0.0, 0.0, 0.0, 0.0);
    private ArrayList<LabelledPoint> labels = new ArrayList<>();

    /**
     * Upper bound on how many of the newest points are checked for labels on each rebuild.
     */
    private int maxPoints = 100;
    /**
     * Draw settings from the last drawLabels call; updateLabels stops placing labels as soon as
     * this item is disabled.
     */
    private DrawItem labelLayerItem = null;
    private boolean drawEnabled = true;

    /**
     * Row id returned by the last base-row insert, used as the key of the matching extension and
     * tilt rows and of the new shape.
     */
    private Long lastItemId;
    /**
     * Set by edits so the next label pass rebuilds even when the visible box has not moved.
     */
    private boolean boundsChanged;

    /**
     * Layer holding one point shape per survey point, with shape id equal to the point's row id
     * cast to int; created lazily by getDrawLayer.
     */
    private ShapeLayer drawLayer = null;

    private SurveyItemListener itemListener;

    /**
     * Weak reference so the manager can invalidate the map after an insert without keeping a
     * destroyed view alive.
     */
    private WeakReference<MapView> mapViewRef;

    /**
     * Opens or creates <path>/<projectName>.db and makes it the current database. Returns 0 on
     * success and 1 if opening fails, in which case the previous helper and session stay in use.
     */
    public int openDatabase(String path, String projectName) {
        try {
            String dbName = projectName + ".db";
            GreenDaoDatabaseHelper helper = null;
            // Redirects database file lookup from the app's private directory to the given
            // directory, so the helper opens the file there.
            ContextWrapper cw = new ContextWrapper(appContext) {
                /**
                 * 获得数据库路径，如果不存在，则创建对象对象
                 */
                @Override
                public File getDatabasePath(String name) {
                    // 判断是否存在sd卡
                    boolean sdExist = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
                    // Without mounted external storage no file is returned, and opening the
                    // database fails, which lands in the catch below.
                    if (!sdExist) {// 如果不存在,
                        return null;
                    } else {// 如果存在
                        // Creates the directory and an empty file first; an empty file is accepted
                        // by SQLite as a new database. If creating the file fails, the path under
                        // the default database directory is returned.
                        String dbDir = path;
                        String dbPath = dbDir + "/" + name;//数据库路径
                        // 判断目录是否存在，不存在则创建该目录
                        File dirFile = new File(dbDir);
                        if (!dirFile.exists())
                            dirFile.mkdirs();

                        // 数据库文件是否创建成功
                        boolean isFileCreateSuccess = false;
                        // 判断文件是否存在，不存在则创建该文件
                        File dbFile = new File(dbPath);
                        if (!dbFile.exists()) {
                            try {
                                isFileCreateSuccess = dbFile.createNewFile();// 创建文件
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else
                            isFileCreateSuccess = true;

                        // 返回数据库文件对象
                        if (isFileCreateSuccess)
                            return dbFile;
                        else
                            return super.getDatabasePath(name);
                    }
                }

                /**
                 * 重载这个方法，是用来打开SD卡上的数据库的。
                 */
                @Override
                public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                           SQLiteDatabase.CursorFactory factory) {
                    // Both openOrCreateDatabase overloads ignore the mode, factory and error
                    // handler, and open the file chosen by getDatabasePath directly.
                    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                }

                // Overload with an error handler, used by helpers on newer platform versions; it
                // opens the same file as the overload above.
                @Override
                public SQLiteDatabase openOrCreateDatabase(String name,
                                                           int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                    return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
                }
            };
            // getWritableDatabase is called before the old helper is closed, so a failure here
            // leaves the previous database working.
            helper = new GreenDaoDatabaseHelper(cw, dbName, null);
            DaoSession newSession = new DaoMaster(helper.getWritableDatabase()).newSession();
            if (dbHelper != null) {
                dbHelper.close();
            }
            // Only after the new session exists are the fields swapped.
            dbHelper = helper;
            daoSession = newSession;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        // Loads every row not flagged as deleted; the list is then reversed from query order so
        // that later rows come first, matching the newest-at-front rule used by inserts.
        surveyItems = getSurveyBaseItemDao().queryBuilder().where(SurveyBaseItemDao.Properties.IsDelete.notEq(true)).list();
        Collections.reverse(surveyItems);

        return 0;
    }

    /*
     * Refresh all point labels
     */
    private synchronized void updateLabels(MapView mapview) {
        // Rebuilds the label list only when the view moved or an edit set boundsChanged; otherwise
        // the cached labels are drawn again.
        boolean redraw;
        BoundingBox box;

        box = mapview.getBoundingBox();
        // Exact comparison of all four edges; any pan or zoom changes at least one edge and
        // triggers a rebuild.
        redraw = (box.getLatNorth() != visibleBounds.getLatNorth() ||
                box.getLatSouth() != visibleBounds.getLatSouth() ||
                box.getLonWest() != visibleBounds.getLonWest() ||
                box.getLonEast() != visibleBounds.getLonEast());
        if (redraw || boundsChanged) {

            boundsChanged = false;
            // A copy is kept rather than the map's own box, so later map changes cannot alter the
            // stored value.
            visibleBounds = new BoundingBox(box.getLatNorth(), box.getLonEast(), box.getLatSouth(), box.getLonWest());
            // Cell edge in metres from labelSize pixels. Both corners go to grid coordinates as
            // [north, east], so columns follow the east span and rows the north span.
            double cellSize = MapSetupHelper.pixelsToMeters(mapview, labelSize);
            double[] northEast = MeasureUtils.geodeticToGridArray(box.getLatNorth(), box.getLonEast(), 0.0);
            double[] southWest = MeasureUtils.geodeticToGridArray(box.getLatSouth(), box.getLonWest(), 0.0);
            // For example, an east span of 1000 m with 5 m cells gives floor(200) + 1 = 201
            // columns; the +1 covers a point lying on the far edge.
            gridColumns = (int) Math.floor((northEast[1] - southWest[1]) / cellSize) + 1;
            gridRows = (int) Math.floor((northEast[0] - southWest[0]) / cellSize) + 1;

            // Views needing more than 500 cells on either axis are skipped with no labels.
            labels = new ArrayList<>();
            // The old labels are dropped before the size check, so an oversized grid leaves the
            // map with no labels rather than stale ones.
            labelCount = 0;
            // Negative counts come from inverted corners; more than 500 cells on an axis is
            // skipped so the boolean grid stays small.
            if (gridColumns < 0 || gridRows < 0 || gridColumns > 500 || gridRows > 500) {
                // Skip when the grid would be too large
                return;
            }

            occupancyGrid = new boolean[gridColumns][gridRows];
            // Only the first maxPoints entries, which are the newest points, are considered; older
            // points get no label on this pass.
            int itemCount = this.getSurveyItems().size();
            if (itemCount > maxPoints) {
                itemCount = maxPoints;
            }
            double[] location = new double[2];
            // Points are taken in list order, so within a shared cell the newest point wins the
            // label.
            for (int i = 0; i < itemCount; i++) {
                // Checked on every point so that disabling the label layer stops the rebuild at
                // once; labels already placed stay in the list.
                if (labelLayerItem != null && !labelLayerItem.enabled) {
                    return;
                }

                SurveyBaseItem item = this.getSurveyItems().get(i);
                if (item == null) {
                    continue;
                }
                // Strict comparison, so a point lying exactly on the visible edge gets no label.
                if (item.getNorth() < northEast[0] && item.getEast() < northEast[1] &&
                        item.getNorth() > southWest[0] && item.getEast() > southWest[1]) {
                    // Item is in the visible area
                    // See if there's a free label space for it

                    int rowNum = (int) Math.floor((item.getNorth() - southWest[0]) / cellSize);
                    // Cell indices from the offset to the south-west corner; with 5 m cells, a
                    // point 12 m north and 7 m east of that corner lands in row 2, column 1.
                    int colNum = (int) Math.floor((item.getEast() - southWest[1]) / cellSize);
                    // Guards against rounding at the far edges putting a point one cell outside
                    // the grid.
                    if (colNum >= gridColumns || rowNum >= gridRows || colNum < 0 || rowNum < 0) {
                        continue;
                    }
                    if (!occupancyGrid[colNum][rowNum]) {
                        location[0] = item.getNorth();
                        location[1] = item.getEast();
                        float[] coords = MapSetupHelper.convertGeoToScreen(mapview, location);
                        // Marks the cell so later points in the same cell are skipped.
                        occupancyGrid[colNum][rowNum] = true;

                        // Stores the screen position and the texts to draw: name, code and the
                        // height formatted by MeasureUtils.
                        labels.add(new LabelledPoint((int) coords[0], (int) coords[1], item.getPointName(), item.getCode(), MeasureUtils.formatDefault(item.getHigh())));
                        labelCount++;
                    }
                }
            }
        }
    }

    /**
     * Access item data
     **/

    // Find the first drawn item containing the click position
    public synchronized SurveyBaseItem findItemAt(MapView view, float x, float y) {
        // Hit test over a 40-pixel square centred on the tap. The corners are converted from
        // screen pixels, where y grows downward, so y - 20 gives the north edge.
        view.getProjection().unrotateAndScalePoint((int) x, (int) y, null);

        double[] northEast = MapSetupHelper.convertScreenToGeo(view, new float[]{x + 20, y - 20});
        double[] southWest = MapSetupHelper.convertScreenToGeo(view, new float[]{x - 20, y + 20});

        // The first match in list order is returned, so where points overlap the newest one is
        // picked.
        for (SurveyBaseItem item : surveyItems) {
            if (item.getNorth() < northEast[0] && item.getEast() < northEast[1] &&
                    item.getNorth() > southWest[0] && item.getEast() > southWest[1]) {

                return item;
            }
        }

        // View is not intersected with any item
        return null;
    }

    // Find the first drawn item containing the click position in radius
    public synchronized SurveyBaseItem findItemAtRadius(MapView view, float x, float y, float radius) {
        // Same test as findItemAt, with the half-width of the square given by radius in pixels.
        view.getProjection().unrotateAndScalePoint((int) x, (int) y, null);

        double[] northEast = MapSetupHelper.convertScreenToGeo(view, new float[]{x + radius, y - radius});
        double[] southWest = MapSetupHelper.convertScreenToGeo(view, new float[]{x - radius, y + radius});

        // Returns the newest point inside the square, or null when none is inside.
        for (SurveyBaseItem item : surveyItems) {
            if (item.getNorth() < northEast[0] && item.getEast() < northEast[1] &&
                    item.getNorth() > southWest[0] && item.getEast() > southWest[1]) {

                return item;
            }
        }

        // View is not intersected with any item
        return null;
    }

    /**
     * Insert new or delete old items
     */
    public void insertBaseStation(BaseStationItem item) {
        // Stores the base station as a new row; lastBaseStation later reads back the last row of
        // the table.
        getBaseStationItemDao().insert(item);
    }

    /**
     * Keeps a recent-codes list with no duplicates: an existing row for the code is deleted and a
     * new row inserted, so the code moves to the end of the table.
     */
    public void addRecentCode(String code) {
        // unique() expects at most one row per code, which the delete-then-insert below maintains.
        CassRecentlyUsedItem item = getCassRecentlyUsedItemDao().queryBuilder().where(CassRecentlyUsedItemDao.Properties.Code.eq(code)).unique();
        if (item != null) {
            getCassRecentlyUsedItemDao().delete(item);
        }

        CassRecentlyUsedItem newItem = new CassRecentlyUsedItem();
        newItem.setCode(code);
        getCassRecentlyUsedItemDao().insert(newItem);

        // Above 20 rows, the first row returned by loadAll is deleted; one row goes per call,
        // which is enough because each call adds only one.
        List<CassRecentlyUsedItem> items = getCassRecentlyUsedItemDao().loadAll();
        if (items.size() > 20) {
            CassRecentlyUsedItem deleteItem = items.get(0);
            getCassRecentlyUsedItemDao().delete(deleteItem);
        }
    }

    /**
     * Builds one ProcessSurveyItem per coordinate and inserts them all in a single transaction at
     * the end.
     */
    public void saveProcessItems(ArrayList<CoordinateData> coorList, String baseName) {

        ArrayList<ProcessSurveyItem> createList = new ArrayList<>();

        for (int i = 0; i < coorList.size(); i++) {
            CoordinateData coor = coorList.get(i);
            ProcessSurveyItem processSurveyItem = new ProcessSurveyItem();
            // With a base name, points are named base_1, base_2 and so on from the 1-based
            // position; without one they keep no name.
            if (!TextUtils.isEmpty(baseName)) {
                processSurveyItem.setPointName(baseName + "_" + String.valueOf(i + 1));
            }

            // NaN fields are replaced by 0 on the caller's CoordinateData objects before copying,
            // so the caller sees the zeros too.
            if (Double.isNaN(coor.getNorth())) {
                coor.setNorth(0.0);
            }
            if (Double.isNaN(coor.getEast())) {
                coor.setEast(0.0);
            }
            if (Float.isNaN(coor.getHigh())) {
                coor.setHigh(0.0f);
            }
            if (Double.isNaN(coor.getLatitude())) {
                coor.setLatitude(0.0);
            }
            if (Double.isNaN(coor.getLongitude())) {
                coor.setLongitude(0.0);
            }
            if (Float.isNaN(coor.getAltitude())) {
                coor.setAltitude(0.0f);
            }

            // Copies the receiver solution and quality fields unchanged; the coordinate mode is
            // overwritten further down.
            processSurveyItem.setLatitude(coor.getLatitude());
            processSurveyItem.setLongitude(coor.getLongitude());
            processSurveyItem.setAltitude(coor.getAltitude());
            processSurveyItem.setNorth(coor.getNorth());
            processSurveyItem.setEast(coor.getEast());
            processSurveyItem.setHigh(coor.getHigh());
            processSurveyItem.setHRMS(coor.getHRMS());
            processSurveyItem.setVRMS(coor.getVRMS());
            processSurveyItem.setPDOP(coor.getPDOP());
            processSurveyItem.setAgeOfDiff(coor.getAgeOfDiff());
            processSurveyItem.setBaseDist(coor.getBaseDist());
            processSurveyItem.setBaseSpaceDist(coor.getBaseSpaceDist());
            processSurveyItem.setSatInSolution(coor.getSatInSolution());
            processSurveyItem.setSolutionType(coor.getSolutionType());
            processSurveyItem.setHeightOfAntenna(coor.getHeightOfAntenna());
            processSurveyItem.setModeOfCoor(coor.getModeOfCoor());
            processSurveyItem.setTypeOfCoor(coor.getTypeOfCoor());
            processSurveyItem.setTypeOfSave(coor.getTypeOfSave());

            // The date and time parts are packed into a 14-digit year-month-day-hour-minute-second
            // string, which CommonUtils then parses into milliseconds.
            String strUTC = "";
            String strLoc = "";
            strUTC = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", coor.getUtcDate().getYear(),
                    coor.getUtcDate().getMonth(), coor.getUtcDate().getDay(), coor.getUtcTime().getHour(),
                    coor.getUtcTime().getMinute(), coor.getUtcTime().getSecond());
            strLoc = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", coor.getLocalDate().getYear(),
                    coor.getLocalDate().getMonth(), coor.getLocalDate().getDay(), coor.getLocalTime().getHour(),
                    coor.getLocalTime().getMinute(), coor.getLocalTime().getSecond());

            processSurveyItem.setUtcTime(CommonUtils.parseDateTimeMillis(strUTC));
            processSurveyItem.setLocalTime(CommonUtils.parseDateTimeMillis(strLoc));

            // Process items are always stored with mode 2, whatever mode the coordinate carried.
            // The smooth count goes into both related fields and the 1-based position into the
            // third.
            processSurveyItem.setModeOfCoor(2);
            processSurveyItem.setTypeOfSaveRelated1(ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
            processSurveyItem.setTypeOfSaveRelated2(ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
            processSurveyItem.setTypeOfSaveRelated3(i + 1);

            processSurveyItem.setTypeOfAntenna(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType());
            processSurveyItem.setInputHeightOfAntenna(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight());
            // Ground ellipsoid height here is altitude minus antenna height.
            processSurveyItem.setGroundEllipsoidHigh(coor.getAltitude() - coor.getHeightOfAntenna());
            processSurveyItem.setIsUseTPI(ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isUseTpi());
            // Tilt sensor values are copied only when correction is on; otherwise only the flag is
            // stored.
            processSurveyItem.setIsUseTiltSurvey(LocationTracker.getInstance().useCorrection);
            if (LocationTracker.getInstance().useCorrection) {
                processSurveyItem.setTiltMode(LocationTracker.getInstance().useCorrection ? 1 : 0);
                processSurveyItem.setAxis(LocationTracker.getInstance().projectionMode);
                processSurveyItem.setRoll(LocationTracker.getInstance().roll);
                processSurveyItem.setPitch(LocationTracker.getInstance().pitch);
                processSurveyItem.setHeading(LocationTracker.getInstance().heading);
                processSurveyItem.setEBubbleX(LocationTracker.getInstance().latOffset);
                processSurveyItem.setEBubbleY(LocationTracker.getInstance().lonOffset);
                processSurveyItem.setYawRate(LocationTracker.getInstance().altOffset);
            }
            createList.add(processSurveyItem);
        }
        // One transaction for the whole list; nothing is added to surveyItems or the draw layer.
        getProcessSurveyItemDao().insertInTx(createList);
    }

    /**
     * Saves an edited point and brings its cached copy and its shape in line with it. drawLayer
     * must already exist, which getDrawLayer or a redraw ensures.
     */
    public void updateItem(SurveyBaseItem item) {
        getSurveyBaseItemDao().update(item);
        // The row id is also the shape id and the vertex id, so one key finds all three copies.
        long pointId = item.getSurveyBaseId();
        Shape shape = drawLayer.findShape((int) pointId);
        if (shape != null) {
            shape.setLabel(item.getPointName());
            // Moves the vertex to the new north/east position, stored in x/y, and writes it back
            // with setVertex.
            for (int i = 0; i < shape.getVertexCount(); i++) {
                DrawPoint drawPoint = shape.getVertex(i);
                if (drawPoint.id == pointId) {
                    drawPoint.x = item.getNorth();
                    drawPoint.y = item.getEast();
                    shape.setVertex(i, drawPoint);
                    break;
                }
            }
            LayerManager.getInstance().markDirty();
        }

        // Replaces the cached entry by id so it keeps its place in the newest-first order.
        for (int k = 0; k < surveyItems.size(); ++k) {
            if (surveyItems.get(k).getSurveyBaseId() == pointId) {
                surveyItems.set(k, item);
                break;
            }
        }
        // The position or name may have changed, so labels are rebuilt on the next draw.
        boundsChanged = true;
    }

    /**
     * Saves one point and reloads the whole list from the database in newest-first order. The draw
     * layer is only marked dirty; its shapes are not rebuilt.
     */
    public void updateAndReload(SurveyBaseItem item) {
        getSurveyBaseItemDao().update(item);
        surveyItems = getSurveyBaseItemDao().queryBuilder().where(SurveyBaseItemDao.Properties.IsDelete.notEq(true)).list();
        Collections.reverse(surveyItems);
        LayerManager.getInstance().markDirty();
    }

    /**
     * Batch update in one transaction, then a full reload and a rebuild of every point shape
     * through redrawLayer.
     */
    public void refreshItems(List<SurveyBaseItem> items) {
        getSurveyBaseItemDao().updateInTx(items);
        surveyItems = getSurveyBaseItemDao().queryBuilder().where(SurveyBaseItemDao.Properties.IsDelete.notEq(true)).list();
        Collections.reverse(surveyItems);
        redrawLayer();
    }

    /**
     * Adds one point: the base row first, to get its id, then an empty extension row keyed by that
     * id.
     */
    public void insertItem(SurveyBaseItem item) {
        long id = getSurveyBaseItemDao().insert(item);
        SurveyExtItem ext = new SurveyExtItem();
        ext.setSurveyBaseId(id);
        getSurveyExtItemDao().insert(ext);
        // Front of the list, which keeps newest first.
        surveyItems.add(0, item);

        // Shape id and vertex id are both the row id cast to int.
        DrawPoint p = new DrawPoint();
        p.id = (int) id;
        p.selected = false;
        p.x = item.getNorth();
        p.y = item.getEast();
        Shape pts = new PointShape2((int) id);
        pts.setLabel(item.getPointName());
        pts.addVertex(p);
        drawLayer.addShape(pts);
        LayerManager.getInstance().markDirty();

        boundsChanged = true;
        // Redraws the map right away if the view recorded by drawLabels is still alive.
        if (mapViewRef != null && mapViewRef.get() != null) {
            mapViewRef.get().invalidate();
        }
    }

    /**
     * Batch insert. extItems and tiltItems are keyed by each entity's 0-based position in items,
     * and either may be null or hold only some positions.
     */
    public void insertItems(List<SurveyBaseItem> items, HashMap<Integer, SurveyExtItem> extItems, HashMap<Integer, TiltSurveyItem> tiltItems) {
        // Relies on insertInTx filling in each entity's key, which the loops below copy into the
        // extension and tilt rows.
        getSurveyBaseItemDao().insertInTx(items);
        if (extItems != null && extItems.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                // Keys are matched by position before the list is reversed below, so position i
                // still means the caller's i-th item.
                SurveyExtItem surveyExtItem = extItems.get(i);
                if (surveyExtItem != null)
                    surveyExtItem.setSurveyBaseId(items.get(i).getSurveyBaseId());
            }
            // Only the values present in the maps are inserted; positions without an entry get no
            // extension or tilt row.
            getSurveyExtItemDao().insertInTx(extItems.values());
        }
        if (tiltItems != null && tiltItems.size() > 0) {
            for (int i = 0; i < items.size(); ++i) {
                TiltSurveyItem tiltSurveyItem = tiltItems.get(i);
                if (tiltSurveyItem != null)
                    tiltSurveyItem.setSurveyBaseId(items.get(i).getSurveyBaseId());
            }
            getTiltSurveyItemDao().insertInTx(tiltItems.values());
        }
        // Reverses the caller's own list so the last item of the batch ends up at index 0, keeping
        // newest first.
        Collections.reverse(items);
        surveyItems.addAll(0, items);

        // Adds one shape per new point; this method does not mark the layer dirty or set
        // boundsChanged.
        for (int i = 0; i < items.size(); ++i) {
            SurveyBaseItem item = items.get(i);
            Shape pts = new PointShape2(item.getSurveyBaseId().intValue());
            pts.setLabel(item.getPointName());
            DrawPoint p = new DrawPoint();
            p.id = item.getSurveyBaseId().intValue();
            p.selected = false;
            p.x = item.getNorth();
            p.y = item.getEast();
            pts.addVertex(p);
            drawLayer.addShape(pts);
        }
    }

    /**
     * Soft-deletes every point by setting IsDelete, so the rows remain in the file, then empties
     * the cache and the layer.
     */
    public void clearAll() {
        List<SurveyBaseItem> items = getSurveyBaseItemDao().queryBuilder().where(SurveyBaseItemDao.Properties.IsDelete.notEq(true)).list();
        for (SurveyBaseItem item : items) {
            item.setIsDelete(true);
        }
        getSurveyBaseItemDao().updateInTx(items);
        LayerManager.getInstance().markDirty();

        // Clearing the list before redrawLayer makes the rebuilt layer empty.
        surveyItems.clear();
        redrawLayer();
        boundsChanged = true;
    }

    /**
     * Permanently removes a point's row and passes the same id to deleteByKey on each extension
     * table.
     */
    public void deleteRelatedRecords(long id) {
        getSurveyBaseItemDao().deleteByKey(id);
        getSurveyExtItemDao().deleteByKey(id);
        getTiltSurveyItemDao().deleteByKey(id);
        getEPLineDHExtItemDao().deleteByKey(id);
        getEPLineSWExtItemDao().deleteByKey(id);
        getEPLineBHExtItemDao().deleteByKey(id);
        getTowerGroundExtItemDao().deleteByKey(id);
        getGeophysicalProspectExtItemDao().deleteByKey(id);
    }

    /**
     * Soft delete: the row is kept with IsDelete set, and its shape and cached entry are removed.
     */
    public void deleteItem(long id) {
        SurveyBaseItem item = getSurveyBaseItemDao().load(id);
        item.setIsDelete(true);
        getSurveyBaseItemDao().update(item);
        drawLayer.removeShape((int) id);
        LayerManager.getInstance().markDirty();

        // Ids are unique in the list, so at most one entry matches.
        for (int i = 0; i < surveyItems.size(); i++) {
            if (surveyItems.get(i).getSurveyBaseId() == id) {
                surveyItems.remove(i);
            }
        }
        boundsChanged = true;
    }

    /**
     * Creates an empty list when no database has been opened yet, so callers never get null.
     */
    public List<SurveyBaseItem> getSurveyItems() {
        if (surveyItems == null)
            surveyItems = new ArrayList<>();
        return surveyItems;
    }

    /**
     * Returns the last row in table order. The lazy list holds an open cursor, so it is closed in
     * finally on both paths.
     */
    public BaseStationItem lastBaseStation() {
        LazyList<BaseStationItem> items;

        items = getBaseStationItemDao().queryBuilder().listLazy();
        try {
            if (items.size() > 0) {
                return items.get(items.size() - 1);
            }
        } finally {
            items.close();
        }
        // With no stored station, an unsaved blank station is returned instead of null.
        return new BaseStationItem();
    }

    /**
     * Newest point, or a new blank item when the list is empty.
     */
    public SurveyBaseItem firstItem() {
        SurveyBaseItem item = new SurveyBaseItem();
        if (getSurveyItems().size() > 0) {
            item = getSurveyItems().get(0);
        }
        return item;
    }

    /**
     * Lazily created so the layer exists even before any point is drawn.
     */
    public ShapeLayer getDrawLayer() {
        if (drawLayer == null) {
            drawLayer = new ShapeLayer(0);
        }
        return drawLayer;
    }

    /**
     * Rebuilds every shape from the cached list; the next id is reset to 0 because each shape is
     * given its row id directly.
     */
    public void redrawLayer() {
        getDrawLayer().clear();
        drawLayer.setNextId(0);
        List<SurveyBaseItem> items = getSurveyItems();
        for (int i = 0; i < items.size(); ++i) {
            SurveyBaseItem item = items.get(i);
            Shape pts = new PointShape2(item.getSurveyBaseId().intValue());
            pts.setLabel(item.getPointName());
            DrawPoint p = new DrawPoint();
            p.id = item.getSurveyBaseId().intValue();
            p.selected = false;
            p.x = item.getNorth();
            p.y = item.getEast();
            pts.addVertex(p);
            drawLayer.addShape(pts);
        }
        LayerManager.getInstance().markDirty();
    }

    public void setItemListener(SurveyItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Each DAO getter reads from the session made by openDatabase and needs that call to have
     * succeeded first.
     */
    public TiltSurveyItemDao getTiltSurveyItemDao() {
        return daoSession.getTiltSurveyItemDao();
    }

    public SurveyBaseItemDao getSurveyBaseItemDao() {
        return daoSession.getSurveyBaseItemDao();
    }

    public SurveyExtItemDao getSurveyExtItemDao() {
        return daoSession.getSurveyExtItemDao();
    }

    public BaseStationItemDao getBaseStationItemDao() {
        return daoSession.getBaseStationItemDao();
    }

    public ProcessSurveyItemDao getProcessSurveyItemDao() {
        return daoSession.getProcessSurveyItemDao();
    }

    public EPLineDHExtItemDao getEPLineDHExtItemDao() {
        return daoSession.getEPLineDHExtItemDao();
    }

    public EPLineSWExtItemDao getEPLineSWExtItemDao() {
        return daoSession.getEPLineSWExtItemDao();
    }

    public EPLineBHExtItemDao getEPLineBHExtItemDao() {
        return daoSession.getEPLineBHExtItemDao();
    }

    public TowerGroundExtItemDao getTowerGroundExtItemDao() {
        return daoSession.getTowerGroundExtItemDao();
    }

    public GeophysicalProspectExtItemDao getGeophysicalProspectExtItemDao() {
        return daoSession.getGeophysicalProspectExtItemDao();
    }

    public SurfaceFeatureItemDao getSurfaceFeatureItemDao() {
        return daoSession.getSurfaceFeatureItemDao();
    }

    public SurfaceFeatureItem2Dao getSurfaceFeatureItem2Dao() {
        return daoSession.getSurfaceFeatureItem2Dao();
    }

    public SurveyMapPointItemDao getSurveyMapPointItemDao() {
        return daoSession.getSurveyMapPointItemDao();
    }

    public CassRecentlyUsedItemDao getCassRecentlyUsedItemDao() {
        return daoSession.getCassRecentlyUsedItemDao();
    }


    public void setLastCode(String lastCode) {
        this.lastCode = lastCode;
    }

    public String getLastCode() {
        return this.lastCode;
    }

    /** Callers pass [code, photo path]; the point takes the next point name. */
    public long addPoint(CoordinateData coor, List<String> infoList) {
        // Copies the caller's list and puts the generated name in front, so insertSurvey receives
        // [name, code, photo].
        List<String> nameAndInfo = new ArrayList<String>(infoList);
        nameAndInfo.add(0, generatePointName());
        return insertSurvey(coor, nameAndInfo);
    }

    public void setPendingPointName(String pointName) {
        this.pendingPointName = pointName;
    }

    /**
     * Naming order: "Pt1" when there are no points, otherwise the newest name incremented by the
     * configured step; a pending name set through setPendingPointName overrides both.
     */
    public String generatePointName() {
        String pointName = "Pt1";
        String currentName = currentPointName();
        if (currentName != null && !currentName.isEmpty()) {
            pointName = MeasureUtils.incrementName(currentName, ProjectConfigStore.getInstance().getProjectConfig().getSave().getNameIncrement());
        }

        // The pending name is used once and then cleared.
        if (!pendingPointName.isEmpty()) {
            pointName = pendingPointName;
            pendingPointName = "";
        }
        return pointName;
    }

    /**
     * Also updates lastCode to the newest point's code as a side effect; returns an empty string
     * when there are no points.
     */
    public String currentPointName() {
        if (getSurveyItems().size() > 0) {
            SurveyBaseItem item = getSurveyItems().get(0);
            lastCode = item.getCode();
            return item.getPointName();
        }
        return "";
    }

    // Helper funcs ----------------------------------------------------------------------------

    public void setMaxPoints(int number) {
        // Caps how many of the newest points take part in label placement.
        maxPoints = number;
    }

    public void setDrawEnabled(boolean enable) {
        drawEnabled = enable;
    }

    public void rebuildLayer() {
        redrawLayer();
    }

    /**
     * Draws a symbol and optionally a text for each cached label, rebuilding the labels first when
     * needed. The view is recorded before the checks, so insertItem can invalidate it even when
     * drawing is off.
     */
    public void drawLabels(Canvas canvas, DrawItem item, MapView mapview) {
        mapViewRef = new WeakReference<>(mapview);

        if (!drawEnabled || mapview == null || item == null) {
            return;
        }
        // Kept so updateLabels can stop when the label layer is turned off.
        labelLayerItem = item;
        // The draw item's fields choose the styles: style selects the point symbol and offsetY the
        // text style; its scale and stroke width are applied to them.
        StrokeStyle style = StyleLibrary.getInstance().getPoint(item.style);
        style.widthScale = item.strokeWidth;
        TextLabel textLabel = StyleLibrary.getInstance().getText(item.offsetY);
        textLabel.size = item.scale;
        updateLabels(mapview);

        // The symbol is drawn for every placed label; text is added only when the item is enabled.
        for (LabelledPoint point : labels) {
            style.draw(canvas, new float[]{point.x, point.y});
            if (item.enabled) {
                String text = "";
                float x = 0, y = 0;
                boolean isPointName = false;
                // colorIndex chooses the text: 0 point name, 1 code, 2 height.
                switch (item.colorIndex) {
                    case 0:
                        text = point.pointName;
                        x = point.x;
                        y = point.y;
                        isPointName = true;
                        break;
                    case 1:
                        text = point.code;
                        x = point.x;
                        y = point.y;
                        break;
                    case 2:
                        text = point.height;
                        x = point.x;
                        y = point.y;
                        break;
                    // Any other value skips the text but the symbol above is already drawn.
                    default:
                        continue;
                }
                textLabel.drawLabel(canvas, text, x, y, isPointName);
            }
        }
    }

    /**
     * Converts each stored SurfaceFeatureItem into a SurfaceFeatureItem2 row plus
     * SurveyMapPointItem vertex rows.
     */
    public void syncSurfaceFeatures() {

        List<SurfaceFeatureItem> items = SurveyDataManager.getInstance(null).getSurfaceFeatureItemDao().loadAll();

        for (SurfaceFeatureItem item : items) {

            // Features whose code has no match in the code tables or whose points cannot be loaded
            // are skipped.
            CassItem cassItem = CassManager.getInstance(null).getCassItemDao().load(item.getCassItemId());
            if (null == cassItem) {
                continue;
            }
            CassMenuEntry workDef = CassDataManager.getInstance().getCassWorkDefDao().queryBuilder().where(CASS_WORKDEFDao.Properties.code.eq(cassItem.getCode())).unique();
            SysWorkDef sysWorkDef = CassDataManager.getInstance().getSysWorkDefDao().queryBuilder().where(SYS_WORKDEFDao.Properties.userCode.eq(cassItem.getCode())).unique();
            if (null == workDef || null == sysWorkDef) {
                continue;
            }

            // The feature row is inserted first to get the id that its vertex rows point to;
            // fields set after that are saved by the update at the end of the loop.
            SurfaceFeatureItem2 newFeature = new SurfaceFeatureItem2();

            List<SurveyBaseItem> pointsList = SurfaceFeatureSurveyManager.loadItems(item.getPointsId());
            if (null == pointsList || pointsList.size() < 1) {
                continue;
            }
            newFeature.setCassItemId(sysWorkDef.getId());
            newFeature.setUserCode(sysWorkDef.getUserCode());
            newFeature.setCassName(sysWorkDef.getUserName());
            newFeature.setLayer(sysWorkDef.getCadLayer());
            newFeature.setObjectType(workDef.getLevel());
            long itemId = SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().insert(newFeature);

            // The stored entity type is used as an ordinal of EntityType.
            SurfaceFeatureSurveyManager.EntityType entityType = SurfaceFeatureSurveyManager.EntityType.values()[item.getEntityType()];
            switch (entityType) {
                // A point feature stores only its first survey point.
                case Point: {
                    SurveyBaseItem p = pointsList.get(0);
                    SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();
                    surveyMapPointItem.setSurfaceFeatureId(itemId);
                    surveyMapPointItem.setNorth(p.getNorth());
                    surveyMapPointItem.setEast(p.getEast());
                    SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);
                }
                break;
                // With four or more points the last point is not stored; if it repeats the first,
                // the line is marked closed. For example A, B, C, D, A stores A to D and sets
                // closed. With three or fewer points every point is stored.
                case PLine:
                    for (int i = 0; i < pointsList.size(); ++i) {
                        SurveyBaseItem p = pointsList.get(i);

                        if (pointsList.size() >= 4 && i == pointsList.size() - 1) {
                            SurveyBaseItem p0 = pointsList.get(0);
                            if (p.getNorth() == p0.getNorth() && p.getEast() == p0.getEast()) {
                                newFeature.setIsClose(true);
                            }
                            continue;
                        }

                        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();
                        surveyMapPointItem.setSurfaceFeatureId(itemId);
                        surveyMapPointItem.setNorth(p.getNorth());
                        surveyMapPointItem.setEast(p.getEast());
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);
                    }
                    break;
                // A circle needs exactly three points. Inside the switch, continue moves to the
                // next feature and skips the update at the end of the loop.
                case Circle: {
                    if (pointsList.size() != 3) {
                        continue;
                    }
                    List<Vector2D> points = new ArrayList<Vector2D>();
                    for (int i = 0; i < pointsList.size(); ++i) {
                        SurveyBaseItem p = pointsList.get(i);
                        points.add(new Vector2D(p.getNorth(), p.getEast()));
                    }

                    // getCircle fills params with the centre as north, east and then the squared
                    // radius, so the radius is its square root.
                    double[] params = new double[3];
                    Vector2D p1 = points.get(0);
                    Vector2D p2 = points.get(1);
                    Vector2D p3 = points.get(2);
                    // For these work definition levels, only the centre is stored as a vertex and
                    // the radius goes into param1 as text.
                    if (workDef.getLevel() == 4 || workDef.getLevel() == 7 || workDef.getLevel() == 12) {

                        if (com.graphbuilder.geom.Geom.getCircle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, params)) {
                            SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();
                            surveyMapPointItem.setSurfaceFeatureId(itemId);
                            surveyMapPointItem.setNorth(params[0]);
                            surveyMapPointItem.setEast(params[1]);
                            SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);

                            newFeature.setParam1(MeasureUtils.formatDefault(Math.sqrt(params[2])));
                        }

                    } else {
                        // Other levels store the circle as a polygon: samples from 0 to 360
                        // degrees, without the final sample, marked closed.
                        if (com.graphbuilder.geom.Geom.getCircle(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, params)) {
                            MapViewState circle = new MapViewState();
                            circle.setCenter(new Vector2D(params[0], params[1]));
                            circle.setRadius(Math.sqrt(params[2]));
                            circle.setStartAngle(0.0);
                            circle.setEndAngle(360.0);
                            circle.setSweepIncreasing(true);

                            List<Vector2D> circlePoints = ArcUtils.sampleArc(circle);

                            for (int i = 0; i < circlePoints.size() - 1; ++i) {
                                SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();
                                surveyMapPointItem.setSurfaceFeatureId(itemId);
                                surveyMapPointItem.setNorth(circlePoints.get(i).x);
                                surveyMapPointItem.setEast(circlePoints.get(i).y);
                                SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);
                            }
                            newFeature.setIsClose(true);
                        }
                    }
                }
                break;
                // An arc keeps its three points as vertices, and setArcPointsIndex records "1".
                case Arc:
                    if (pointsList.size() != 3) {
                        continue;
                    }
                    for (int i = 0; i < pointsList.size(); ++i) {
                        SurveyBaseItem p = pointsList.get(i);
                        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();
                        surveyMapPointItem.setSurfaceFeatureId(itemId);
                        surveyMapPointItem.setNorth(p.getNorth());
                        surveyMapPointItem.setEast(p.getEast());
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);
                    }

                    newFeature.setArcPointsIndex("1");
                    break;
                // A parallelogram needs five points; only the first four are stored, and the shape
                // is marked closed.
                case Parallelogram:
                    if (pointsList.size() != 5) {
                        continue;
                    }
                    for (int i = 0; i < 4; ++i) {
                        SurveyBaseItem p = pointsList.get(i);
                        SurveyMapPointItem surveyMapPointItem = new SurveyMapPointItem();
                        surveyMapPointItem.setSurfaceFeatureId(itemId);
                        surveyMapPointItem.setNorth(p.getNorth());
                        surveyMapPointItem.setEast(p.getEast());
                        SurveyDataManager.getInstance(null).getSurveyMapPointItemDao().insert(surveyMapPointItem);
                    }
                    newFeature.setIsClose(true);
                    break;
            }
            // Saves the closed flag, radius or arc index set after the insert.
            SurveyDataManager.getInstance(null).getSurfaceFeatureItem2Dao().update(newFeature);
        }
    }

    /**
     * Builds an unsaved point from a coordinate. infoList is [name, code, photo path]: name and
     * code are set only when the list has at least two entries, the photo only with three.
     */
    public static SurveyBaseItem createSurveyItem(CoordinateData coor, List<String> infoList) {
        SurveyBaseItem item = new SurveyBaseItem();

        if (null != infoList && infoList.size() >= 2) {
            item.setPointName(infoList.get(0));
            item.setCode(infoList.get(1));
        }
        if (null != infoList && infoList.size() >= 3) {
            item.setPhotoPath(infoList.get(2));
        }

        // NaN fields are set to 0 on the caller's CoordinateData before copying.
        if (Double.isNaN(coor.getNorth())) {
            coor.setNorth(0.0);
        }
        if (Double.isNaN(coor.getEast())) {
            coor.setEast(0.0);
        }
        if (Float.isNaN(coor.getHigh())) {
            coor.setHigh(0.0f);
        }
        if (Double.isNaN(coor.getLatitude())) {
            coor.setLatitude(0.0);
        }
        if (Double.isNaN(coor.getLongitude())) {
            coor.setLongitude(0.0);
        }
        if (Float.isNaN(coor.getAltitude())) {
            coor.setAltitude(0.0f);
        }

        item.setLatitude(coor.getLatitude());
        item.setLongitude(coor.getLongitude());
        item.setAltitude(coor.getAltitude());
        item.setNorth(coor.getNorth());
        item.setEast(coor.getEast());
        item.setHigh(coor.getHigh());
        item.setHRMS(coor.getHRMS());
        item.setVRMS(coor.getVRMS());
        item.setPDOP(coor.getPDOP());
        item.setAgeOfDiff(coor.getAgeOfDiff());
        item.setBaseDist(coor.getBaseDist());
        item.setBaseSpaceDist(coor.getBaseSpaceDist());
        item.setSatInSolution(coor.getSatInSolution());
        item.setSolutionType(coor.getSolutionType());
        item.setHeightOfAntenna(coor.getHeightOfAntenna());
        item.setModeOfCoor(coor.getModeOfCoor());
        item.setTypeOfCoor(coor.getTypeOfCoor());
        item.setTypeOfSave(coor.getTypeOfSave());

        // Times are packed as 14-digit year-month-day-hour-minute-second strings, then parsed into
        // milliseconds.
        String strUTC = "";
        String strLoc = "";
        strUTC = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", coor.getUtcDate().getYear(),
                coor.getUtcDate().getMonth(), coor.getUtcDate().getDay(), coor.getUtcTime().getHour(),
                coor.getUtcTime().getMinute(), coor.getUtcTime().getSecond());
        strLoc = String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", coor.getLocalDate().getYear(),
                coor.getLocalDate().getMonth(), coor.getLocalDate().getDay(), coor.getLocalTime().getHour(),
                coor.getLocalTime().getMinute(), coor.getLocalTime().getSecond());

        item.setUtcTime(CommonUtils.parseDateTimeMillis(strUTC));
        item.setLocalTime(CommonUtils.parseDateTimeMillis(strLoc));

        return item;
    }

    // The project-open migration threads (SurveyPointLoadThread, DicLoadThread) insert at the
    // same time; baseItem, extItem, tiltItem and lastItemId are shared, so one insert runs at a time.
    public synchronized long insertSurvey(CoordinateData coor, List<String> infoList) {
        // Builds the base row from the coordinate; its save type is reset to 0, replacing the
        // value copied from the coordinate.
        baseItem = createSurveyItem(coor, infoList);

        extItem = new SurveyExtItem();
        extItem.setSmoothTimes(1);
        baseItem.setTypeOfSave(0);
        // Mode 5 points keep their mode, save type 0 and default extension values, and do not
        // notify the listener.
        if (baseItem.getModeOfCoor() != 5) {
            // The current collect type sets the stored mode (0 to 4) and what the three related
            // extension fields hold.
            switch (UIStatePar.collectType) {
                case collect_type_immediately: {
                    baseItem.setModeOfCoor(0);
                }
                break;
                // Offset collection stores the distance, height difference and azimuth offsets
                // from preferences.
                case collect_type_indirect: {
                    baseItem.setModeOfCoor(1);
                    extItem.setTypeOfSaveRelated1(AppPreferences.getInstance(null).getOffsetCollectDistance());
                    extItem.setTypeOfSaveRelated2(AppPreferences.getInstance(null).getOffsetCollectHeightDiff());
                    extItem.setTypeOfSaveRelated3(AppPreferences.getInstance(null).getOffsetCollectAzimuth());
                }
                break;
                // Smoothing stores the smooth count in all three related fields and as the
                // smoothing count.
                case collect_type_smooth: {
                    baseItem.setModeOfCoor(2);
                    extItem.setTypeOfSaveRelated1(ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
                    extItem.setTypeOfSaveRelated2(ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
                    extItem.setTypeOfSaveRelated3(ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
                    extItem.setSmoothTimes(ProjectConfigStore.getInstance().getProjectConfig().getSave().getSmoothCount());
                }
                break;
                // Auto collection stores the start index; index 0 adds the interval and 1 the
                // distance, and any other index leaves the second field unset.
                case collect_type_auto: {
                    baseItem.setModeOfCoor(3);
                    baseItem.setTypeOfSave(3);
                    autoSolutionType = ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().getStartIndex();
                    extItem.setTypeOfSaveRelated1(autoSolutionType);
                    if (autoSolutionType == 0) {
                        extItem.setTypeOfSaveRelated2(ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().getInterval());
                    }
                    if (autoSolutionType == 1) {
                        extItem.setTypeOfSaveRelated2(ProjectConfigStore.getInstance().getProjectConfig().getAutoSurvey().getDistance());
                    }
                }
                break;
                // Control point collection stores the repeat count, sample count and horizontal
                // tolerance.
                case collect_type_control: {
                    baseItem.setModeOfCoor(4);
                    baseItem.setTypeOfSave(4);
                    extItem.setTypeOfSaveRelated1(ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey().getRepeatCount());
                    extItem.setTypeOfSaveRelated2(ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey().getSampleCount());
                    extItem.setTypeOfSaveRelated3(ProjectConfigStore.getInstance().getProjectConfig().getControlPointSurvey().getHorizontalTolerance());
                }
                break;
            }

            // During surface feature survey the save type becomes 11, overriding the 3 or 4 set
            // above; that value routes the point to SurfaceFeatureSurveyManager below.
            switch (UIStatePar.mainStatus) {
                case main_SurfaceFeatureSurvey:
                    baseItem.setTypeOfSave(11);
                    break;
            }
        }

        extItem.setTypeOfAntenna(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType());
        extItem.setInputHeightOfAntenna(ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight());
        // Ground ellipsoid height here is altitude plus antenna height.
        extItem.setGroundEllipsoidHigh(coor.getAltitude() + coor.getHeightOfAntenna());
        extItem.setIsUseTPI(ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isUseTpi());
        extItem.setIsUseTiltSurvey(LocationTracker.getInstance().useCorrection);
        // The base row is inserted first so its id can key the extension row, the tilt row and the
        // shape.
        lastItemId = getSurveyBaseItemDao().insert(baseItem);
        // The listener is called before the extension and tilt rows are written, so it sees only
        // the base item.
        if (baseItem.getModeOfCoor() != 5) {
            if (null != itemListener) {
                itemListener.onItemCollected(baseItem);
            }
        }
        // Added at the front to keep newest first.
        surveyItems.add(0, baseItem);
        extItem.setSurveyBaseId(lastItemId);
        getSurveyExtItemDao().insert(extItem);

        // A tilt row is always written, so every point from this method has one; the sensor values
        // are filled in only when correction is on.
        if (LocationTracker.getInstance().useCorrection) {
            tiltItem = new TiltSurveyItem();
            tiltItem.setSurveyBaseId(lastItemId);
            tiltItem.setTiltMode(LocationTracker.getInstance().useCorrection ? 1 : 0);
            tiltItem.setAxis(LocationTracker.getInstance().projectionMode);
            tiltItem.setRoll(LocationTracker.getInstance().roll);
            tiltItem.setPitch(LocationTracker.getInstance().pitch);
            tiltItem.setHeading(LocationTracker.getInstance().heading);
            tiltItem.setEBubbleX(LocationTracker.getInstance().latOffset);
            tiltItem.setEBubbleY(LocationTracker.getInstance().lonOffset);
            tiltItem.setYawRate(LocationTracker.getInstance().altOffset);
        } else {
            tiltItem = new TiltSurveyItem();
            tiltItem.setSurveyBaseId(lastItemId);
        }
        getTiltSurveyItemDao().insert(tiltItem);

        // Save type 11 hands the point to the surface feature survey as well.
        if (baseItem.getTypeOfSave() == 11) {
            SurfaceFeatureSurveyManager.getInstance().addPoint(baseItem);
        }
        // Adds the shape with id equal to the row id, as redrawLayer does, so later updates and
        // deletes find it.
        DrawPoint p = new DrawPoint();
        p.id = lastItemId.intValue();
        p.selected = false;
        p.x = baseItem.getNorth();
        p.y = baseItem.getEast();
        Shape pts = new PointShape2(lastItemId.intValue());
        pts.setLabel(baseItem.getPointName());
        pts.addVertex(p);
        drawLayer.addShape(pts);
        LayerManager.getInstance().markDirty();

        // Labels are rebuilt on the next draw so the new point can get one.
        boundsChanged = true;

        return lastItemId;
    }

    // Notified when a survey point has been collected
    public interface SurveyItemListener {
        /**
         * Called from insertSurvey inside its lock, after the base row has its id and before the
         * point is added to the list.
         */
        void onItemCollected(SurveyBaseItem position);
    }
}
