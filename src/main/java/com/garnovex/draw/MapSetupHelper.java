/*
 * Sets up an osmdroid MapView: it picks the tile provider from the project's configured map file,
 * then stacks a base tile source chosen by the base layer's name, an optional second TianDiTu tile
 * overlay, WMS layers, a scale bar, a north arrow and GeoJSON shapes from the project data
 * directory. initMap runs these steps in a fixed order, calling configureTileSource first and
 * loadGeoJsonOverlays last. It keeps the stacked TianDiTu overlays in fields that
 * updateTileVisibility and setVisible later switch on and off. Static helpers convert between
 * screen pixels, latitude/longitude and projected grid coordinates, several through SouthMapView's
 * screen converter, and fit the view to a grid rectangle.
 */
package com.garnovex.draw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.ProjectTypeNames;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.modules.ArchiveFileFactory;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.OfflineTileProvider;
import org.osmdroid.tileprovider.tilesource.FileBasedTileSource;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class MapSetupHelper
{
    /**
     * Read only by initMap, which adds a rotation gesture overlay when it is true; defaults to
     * false.
     */
    protected boolean rotationEnabled = false;

    /**
     * Online source for the base layer matched by layer name 2 in initMap and getTileSource; it
     * covers zoom 1 to 22 with 256-pixel tiles and an empty file-name extension.
     */
    protected OnlineTileSourceBase tianDiTuImgSource = new OnlineTileSourceBase("TianDiTuImg", 1, 22, 256, "",
            new String[] { "http://t1.tianditu.com/DataServer?T=img_w", "http://t2.tianditu.com/DataServer?T=img_w",
                    "http://t3.tianditu.com/DataServer?T=img_w", "http://t4.tianditu.com/DataServer?T=img_w",
                    "http://t5.tianditu.com/DataServer?T=img_w", "http://t6.tianditu.com/DataServer?T=img_w" }) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            // The tile index packs x, y and zoom; e.g. x=3, y=5, zoom 4 yields one of the listed
            // server URLs from getBaseUrl + "&X=3&Y=5&L=4", followed by the tk key parameter.
            int xx = MapTileIndex.getX(pMapTileIndex);
            int yy = MapTileIndex.getY(pMapTileIndex);
            int zz = MapTileIndex.getZoom(pMapTileIndex);
            // Logs the query part of every requested tile to standard output.
            System.out.println("&X=" + xx + "&Y=" + yy + "&L=" + zz);
            return getBaseUrl() + "&X=" + xx + "&Y=" + yy + "&L=" + zz
                    + "&tk=YOUR_TIANDITU_TOKEN";
        }
    };

    /**
     * Drawn by initMap as an extra TilesOverlay with a transparent loading background over
     * tianDiTuImgSource, but only when isNetworkEnable is true; same zoom range and URL pattern as
     * the image source.
     */
    protected OnlineTileSourceBase tianDiTuCiaSource = new OnlineTileSourceBase("TianDiTuCia", 1, 22, 256, "",
            new String[] { "http://t1.tianditu.com/DataServer?T=cia_w", "http://t2.tianditu.com/DataServer?T=cia_w",
                    "http://t3.tianditu.com/DataServer?T=cia_w", "http://t4.tianditu.com/DataServer?T=cia_w",
                    "http://t5.tianditu.com/DataServer?T=cia_w", "http://t6.tianditu.com/DataServer?T=cia_w" }) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            int xx = MapTileIndex.getX(pMapTileIndex);
            int yy = MapTileIndex.getY(pMapTileIndex);
            int zz = MapTileIndex.getZoom(pMapTileIndex);
            System.out.println("&X=" + xx + "&Y=" + yy + "&L=" + zz);
            return getBaseUrl() + "&X=" + xx + "&Y=" + yy + "&L=" + zz
                    + "&tk=YOUR_TIANDITU_TOKEN";
        }
    };

    /**
     * Base source for layer name 1; initMap stacks tianDiTuCvaSource over it.
     */
    protected OnlineTileSourceBase tianDiTuVecSource = new OnlineTileSourceBase("TianDiTuVec", 1, 22, 256, "",
            new String[] { "http://t1.tianditu.com/DataServer?T=vec_w", "http://t2.tianditu.com/DataServer?T=vec_w",
                    "http://t3.tianditu.com/DataServer?T=vec_w", "http://t4.tianditu.com/DataServer?T=vec_w",
                    "http://t5.tianditu.com/DataServer?T=vec_w", "http://t6.tianditu.com/DataServer?T=vec_w" }) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            int xx = MapTileIndex.getX(pMapTileIndex);
            int yy = MapTileIndex.getY(pMapTileIndex);
            int zz = MapTileIndex.getZoom(pMapTileIndex);
            System.out.println("&X=" + xx + "&Y=" + yy + "&L=" + zz);
            return getBaseUrl() + "&X=" + xx + "&Y=" + yy + "&L=" + zz
                    + "&tk=YOUR_TIANDITU_TOKEN";
        }


    };

    /**
     * Source stacked over tianDiTuVecSource, built the same way as the other three TianDiTu
     * sources.
     */
    protected OnlineTileSourceBase tianDiTuCvaSource = new OnlineTileSourceBase("TianDiTuCva", 1, 22, 256, "",
            new String[] { "http://t1.tianditu.com/DataServer?T=cva_w", "http://t2.tianditu.com/DataServer?T=cva_w",
                    "http://t3.tianditu.com/DataServer?T=cva_w", "http://t4.tianditu.com/DataServer?T=cva_w",
                    "http://t5.tianditu.com/DataServer?T=cva_w", "http://t6.tianditu.com/DataServer?T=cva_w" }) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            int xx = MapTileIndex.getX(pMapTileIndex);
            int yy = MapTileIndex.getY(pMapTileIndex);
            int zz = MapTileIndex.getZoom(pMapTileIndex);
            System.out.println("&X=" + xx + "&Y=" + yy + "&L=" + zz);
            return getBaseUrl() + "&X=" + xx + "&Y=" + yy + "&L=" + zz
                    + "&tk=YOUR_TIANDITU_TOKEN";
        }
    };

    /**
     * Chosen in initMap and getTileSource when the base layer is named "GoogleImageMap"; it starts
     * at zoom 0, unlike the TianDiTu sources.
     */
    protected XYTileSource googleImageSource = new XYTileSource("GoogleImageMap", 0, 22, 256, "",
            new String[]{"http://mt0.google.cn/vt/lyrs=y@126&hl=en-US&gl=cn&src=app&s=G",
                    "http://mt1.google.cn/vt/lyrs=y@126&hl=en-US&gl=cn&src=app&s=G",
                    "http://mt2.google.cn/vt/lyrs=y@126&hl=en-US&gl=cn&src=app&s=G",
                    "http://mt3.google.cn/vt/lyrs=y@126&hl=en-US&gl=cn&src=app&s=G"
            }) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            // Same index decoding as the TianDiTu sources, but with lowercase x, y and z
            // parameters and no key; e.g. x=3, y=5, zoom 4 appends "&x=3&y=5&z=4".
            int xx = MapTileIndex.getX(pMapTileIndex);
            int yy = MapTileIndex.getY(pMapTileIndex);
            int zz = MapTileIndex.getZoom(pMapTileIndex);
            return getBaseUrl() + "&x=" + xx + "&y=" + yy + "&z=" + zz;
        }
    };

    /**
     * Chosen for the base layer named "GoogleVectorMap"; it lists three servers instead of four.
     */
    protected XYTileSource googleVectorSource = new XYTileSource("GoogleVectorMap", 0, 22, 256, "",
            new String[]{"http://mt1.google.cn/vt/lyrs=m@209712068&hl=en-US&gl=US&src=app&s=G",
                    "http://mt2.google.cn/vt/lyrs=m@209712068&hl=en-US&gl=US&src=app&s=G",
                    "http://mt3.google.cn/vt/lyrs=m@209712068&hl=en-US&gl=US&src=app&s=G"
            }) {
        @Override
        public String getTileURLString(long pMapTileIndex) {
            int xx = MapTileIndex.getX(pMapTileIndex);
            int yy = MapTileIndex.getY(pMapTileIndex);
            int zz = MapTileIndex.getZoom(pMapTileIndex);
            return getBaseUrl() + "&x=" + xx + "&y=" + yy + "&z=" + zz;
        }
    };

    /**
     * Created in initMap only while rotationEnabled is true.
     */
    private RotationGestureOverlay rotationOverlay;

    /**
     * Set by initMap only for the layer-1 or layer-2 base while isNetworkEnable is true, and null
     * otherwise, which is why updateTileVisibility and setVisible test these fields for null.
     */
    private TilesOverlay vectorTilesOverlay;
    private TilesOverlay imageTilesOverlay;

    /**
     * Replaced with a new overlay on every initMap call.
     */
    private NorthArrowOverlay northArrowOverlay = null;

    /**
     * Built at most once per helper instance, because initMap skips creation while this field is
     * non-null.
     */
    private ScaleBarOverlay scaleBarOverlay;

    private CompassOverlay compassOverlay = null;

    public static double getCurrentScale(MapView mapView)
    {
        // Reads the x scale from SouthMapView's screen converter; the argument must be a
        // SouthMapView, or the cast throws ClassCastException.
        SouthMapView southMapView = (SouthMapView) mapView;
        return southMapView.getScreenCoordConvert().getScaleX();
    }

    public static double pixelsToMeters(MapView mapView, double pixels) {
            // Multiplies the ground resolution in meters per pixel, taken at the view centre's
            // latitude and current fractional zoom, by the pixel count, so the result matches the
            // centre row most closely.
            GeoPoint center = (GeoPoint) mapView.getBoundingBox().getCenterWithDateLine();
            return TileSystem.GroundResolution(center.getLatitude(),
                    mapView.getZoomLevelDouble()) * pixels;
    }

    /**
     * Centres the view on the middle of a projected grid rectangle and picks the zoom at which the
     * rectangle fills at most 70% of the view's width and height; a null or animating view is left
     * untouched.
     */
    public static void zoomToBounds(MapView southMapView, double minX, double maxX, double minY, double maxY)
    {
        if (southMapView == null)
            return;

        if(southMapView.isAnimating())
            return;

        // The grid-to-geodetic results are used as [latitude, longitude], the same order as the
        // GeoPoint built at the end.
        double [] minPoint = MeasureUtils.gridToGeodeticArray(minX, minY, 0);
        double [] maxPoint = MeasureUtils.gridToGeodeticArray(maxX, maxY, 0);

        // Arguments are north, east, south and west; only the latitude of the box centre is used
        // below.
        BoundingBox boundingBox = new BoundingBox(maxPoint[0], maxPoint[1], minPoint[0], minPoint[1]);

        double horizontalDistance = maxX - minX;
        double verticalDistance = maxY - minY;

        // Grid units per pixel needed to fit each side into 70% of the view; the larger value wins
        // so both sides fit. E.g. 7000 units across a 1000-pixel view gives 7000 / 700 = 10.
        double horizontalScale = horizontalDistance / (southMapView.getWidth() * 0.7);
        double verticalScale = verticalDistance / (southMapView.getHeight() * 0.7);
        double resolution = Math.max(horizontalScale, verticalScale);

        // Solves the Web Mercator resolution formula for zoom, treating grid units as meters: at
        // the equator, 2π·6378137 / 256 ≈ 156543 m per pixel at zoom 0, so a resolution of 10
        // gives log2(15654) ≈ 13.9. A zero-size rectangle gives resolution 0 and an infinite zoom,
        // which the clamp below caps at the maximum.
        double zoom = Math.log(2 * Math.PI * 6378137 * Math.cos(boundingBox.getCenterWithDateLine().getLatitude() * Math.PI / 180) / resolution / 256) / Math.log(2);
        if (zoom == Double.MIN_VALUE)
            return;

        // Clamped into the view's zoom range, which initMap sets to 5 to 29.
        double newZoom = Math.max(zoom, southMapView.getMinZoomLevel());
        zoom = Math.min(southMapView.getMaxZoomLevel(), newZoom);


        double[] center = new double[]{
                (minX + maxX) / 2,
                (minY + maxY) / 2,
        };

        // The centre is the rectangle's midpoint in grid coordinates, converted to
        // latitude/longitude the same way as the corners.
        double[] xyz = MeasureUtils.gridToGeodeticArray(center[0], center[1], 0);
        southMapView.getController().setZoom(zoom);
        southMapView.getController().setCenter(new GeoPoint(xyz[0], xyz[1]));
    }

    /**
     * Writes the point's pixel position into element 0 of the two caller-supplied arrays; with a
     * null view both arrays stay unchanged.
     */
    public static void projectToScreen(MapView southMapView, double lat, double lon, float[] screenX, float[] screenY) {
            Point p = new Point();
            if (southMapView != null) {
                southMapView.getProjection().toPixels(new GeoPoint(lat, lon), p);
                screenX[0] = p.x;
                screenY[0] = p.y;
            }
    }

    //获取地图可视区域投影转换后的坐标
    public static double [] boundingBoxToCoords(org.osmdroid.util.BoundingBox boundingBox)
    {
        // Layout is [minX, minY, maxX, maxY] in grid coordinates, taken from the south-west and
        // north-east corners.
        double [] rectCoords = new double[4];

        double[] minPoint = MeasureUtils.geodeticToGridArray(boundingBox.getLatSouth(), boundingBox.getLonWest(), 0);
        rectCoords[0] = minPoint[0];
        rectCoords[1] = minPoint[1];

        double[] maxPoint = MeasureUtils.geodeticToGridArray(boundingBox.getLatNorth(), boundingBox.getLonEast(), 0);
        rectCoords[2] = maxPoint[0];
        rectCoords[3] = maxPoint[1];

        return rectCoords;
    }

    public static double[] convertScreenToGeo(MapView southMapView, float[] screenCoords)
    {
        // Widens the floats to doubles and hands them to SouthMapView's converter, which
        // determines the returned array; a null view returns an all-zero array of the input's
        // length.
        double[] geoCoords = new double[screenCoords.length];

        if (southMapView == null)
            return geoCoords;

        for (int i = 0; i < screenCoords.length; i++)
            geoCoords[i] = screenCoords[i];

        SouthMapView mapView = (SouthMapView) southMapView;
        return mapView.getScreenCoordConvert().screenToMapArray(geoCoords);
    }

    public static float[] convertGeoToScreen(MapView southMapView, double[] geoCoords)
    {
        // A null view returns an all-zero array of the input's length; otherwise the converter's
        // own array is returned and this one is dropped.
        float[] screenCoords = new float[geoCoords.length];

        if (southMapView == null)
            return screenCoords;

        SouthMapView mapView = (SouthMapView) southMapView;
        return mapView.getScreenCoordConvert().mapToScreenFloats(geoCoords);
    }

    public static float[] projectCoordsToPixels(MapView mapView, double[] worldCoords) {
            Point tmp = new Point();
            float[] pixelPoints = new float[worldCoords.length];
            if (mapView != null) {
                // Reads [lat, lon, lat, lon, ...]: the extra i++ inside the call moves i to the
                // longitude, so each pass fills one x,y pair and the loop's own i++ steps to the
                // next pair. With four values the passes use i=0 and i=2 and fill all four slots;
                // with five, the last value is not read and its slot stays 0.
                for (int i = 0; i < worldCoords.length - 1; i++) {
                    mapView.getProjection().toPixels(new GeoPoint(worldCoords[i++], worldCoords[i]), tmp);
                    pixelPoints[i - 1] = (float) tmp.x;
                    pixelPoints[i] = (float) tmp.y;
                }
            }
            return pixelPoints;
    }

    /**
     * Zoom is restored only together with the saved centre, and the other two branches keep the
     * current zoom; without a saved position, a valid location fix takes priority over the saved
     * centre.
     */
    public void applyInitialPosition(Context context, MapView mapView, boolean applyLastPosition) {
            if (applyLastPosition) {
                mapView.getController().setZoom(AppPreferences.getInstance(null).getMapLastZoomLevel());
                mapView.getController().setCenter(new GeoPoint(AppPreferences.getInstance(null).getMapLastCenterLatitude(),
                        AppPreferences.getInstance(null).getMapLastCenterLongitude()));
            } else if (LocationTracker.getInstance().isPositionValid())
                mapView.getController().setCenter(new GeoPoint(LocationTracker.getInstance().getSolvedLat(),
                        LocationTracker.getInstance().getSolvedLon()));
            else
                mapView.getController().setCenter(new GeoPoint(AppPreferences.getInstance(null).getMapLastCenterLatitude(),
                        AppPreferences.getInstance(null).getMapLastCenterLongitude()));
    }


    /**
     * Draws each LineString and Polygon feature from the .json files in the project data directory
     * as overlays, skipping other geometry types, and then zooms to the selection.
     */
    public void loadGeoJsonOverlays(SouthMapView mapView)
    {
        // A null or empty file list adds nothing and also skips the final zoom.
        File [] geoJsonfiles = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getDataDir(), "json");

        if ((geoJsonfiles != null) && (geoJsonfiles.length > 0))
        {
            for(int i=0;i<geoJsonfiles.length;i++)
            {
                try
                {
                    // The whole file must parse to a FeatureCollection; for any other GeoJSON
                    // object the cast throws ClassCastException.
                    FeatureCollection featureCollection = (FeatureCollection) GeoJSON.parse(CommonUtils.readStream(new FileInputStream(geoJsonfiles[i])));
                    List<Feature> features = featureCollection.getFeatures();

                    for(int j=0;j<features.size();j++)
                    {
                        Feature feature = features.get(j);

                        // Geometry type names are compared case-insensitively.
                        if (feature.getGeometry().getType().equalsIgnoreCase("LineString")) {
                            List<GeoPoint> geoPoints = new ArrayList<>();

                            LineString lineString = (LineString) feature.getGeometry();
                            List<Position> positionList = lineString.getPositions();

                            for (Position position : positionList) {
                                geoPoints.add(new GeoPoint(position.getLatitude(), position.getLongitude(), position.getAltitude()));
                            }

                            Polyline polyline = new Polyline();

                            // A line with no positions adds no overlay; others are drawn 2 pixels
                            // wide in an opaque ARGB colour.
                            if (geoPoints.size() > 0) {
                                polyline.setWidth(2);
                                polyline.setColor(0xFF1B7BCD);
                                polyline.setPoints(geoPoints);
                                mapView.getOverlays().add(polyline);
                            }
                        }
                        else if (feature.getGeometry().getType().equalsIgnoreCase("Polygon")) {
                            Polygon polygon = (Polygon) feature.getGeometry();

                            List<Ring> ringList = polygon.getRings();
                            List<GeoPoint> geoPoints = new ArrayList<>();

                            List<List<GeoPoint>> holes = new ArrayList<>();

                            // The first ring is the outline. Any further rings are inner rings
                            // and become holes.
                            for (Ring ring : ringList) {
                                // An identity check against the first ring routes its points into
                                // the outline list, while every other ring gets a fresh list that
                                // is then added to the holes.
                                List<GeoPoint> ringPoints = (ring == ringList.get(0)) ? geoPoints : new ArrayList<GeoPoint>();
                                List<Position> positionList = ring.getPositions();
                                for (Position position : positionList) {
                                    ringPoints.add(new GeoPoint(position.getLatitude(), position.getLongitude(), position.getAltitude()));
                                }
                                if (ringPoints != geoPoints) holes.add(ringPoints);
                            }

                            // A polygon whose outline has no positions is dropped together with
                            // its holes; the fill colour's alpha of 0x80 makes it about half
                            // transparent.
                            if (geoPoints.size() > 0) {
                                org.osmdroid.views.overlay.Polygon polygonOverlay = new org.osmdroid.views.overlay.Polygon();
                                polygonOverlay.setStrokeWidth(1);
                                polygonOverlay.setFillColor(0x8032B5EB);
                                polygonOverlay.setPoints(geoPoints);
                                polygonOverlay.setHoles(holes);

                                mapView.getOverlays().add(polygonOverlay);
                            }
                        }
                    }
                }
                catch (JSONException e)
                {
                    // A parse or open failure abandons the rest of this file's features, but the
                    // loop moves on to the next file, and overlays already added stay on the map.
                    e.printStackTrace();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
            }

            // Runs once after all files, whether or not any feature was drawn.
            if (null != mapView)
                mapView.zoomToSelection();
        }
    }

    /**
     * Builds the map in this order: tile provider, cleared overlays, zoom range and start centre,
     * base source with its stacked overlay, WMS layers, base-tile switch, rotation, scale bar,
     * north arrow, and GeoJSON shapes; clearing the overlays after configureTileSource leaves the
     * provider that configureTileSource set.
     */
    public void initMap(final SouthMapView mapView, Activity context)
    {
        configureTileSource(mapView, context);

        //清空地图图层
        mapView.getOverlays().clear();

        mapView.setDrawingCacheEnabled(true);

        // The 5 to 29 range is what zoomToBounds later clamps to; the starting zoom is 12.
        mapView.setMaxZoomLevel(29.);
        mapView.setMinZoomLevel(5.);
        mapView.getController().setZoom(12.0);

        mapView.setBuiltInZoomControls(false);

        // The saved last position is used only when both latitude and longitude are non-zero;
        // otherwise the view starts at a fixed coordinate.
        if((AppPreferences.getInstance(null).getLastLatitude() != 0)
                && (AppPreferences.getInstance(null).getLastLongitude() != 0))
        {
            mapView.getController().setCenter(new GeoPoint(AppPreferences.getInstance(null).getLastLatitude(),
                    AppPreferences.getInstance(null).getLastLongitude()));
        }
        else
        {
            mapView.getController().setCenter(new GeoPoint(21.12645, 112.365575));
        }

        // Whether the data connection is used follows LayerManager.isBaseHidden; the same flag
        // gates the stacked TianDiTu overlays and, further down, the map's own tiles overlay.
        boolean isNetworkEnable = LayerManager.getInstance().isBaseHidden();
        mapView.setUseDataConnection(isNetworkEnable);
        mapView.setMultiTouchControls(true);

        // The base source is chosen by the base layer's name: LayerManager's layer names 2 and 1,
        // then the literal Google names, then osmmap compared case-insensitively; any other name
        // keeps whatever configureTileSource set.
        DrawItem drawItem = LayerManager.getInstance().getBaseLayerItem();
        if (drawItem.name.equals(LayerManager.getInstance().getLayerName(2))) {
            mapView.setTileSource(this.tianDiTuImgSource);
            if (isNetworkEnable)
            {
                // A separate provider loads the tianDiTuCiaSource tiles, and the transparent
                // loading background keeps the base visible under tiles that have not loaded yet.
                this.imageTilesOverlay = new TilesOverlay(new MapTileProviderBasic(context, this.tianDiTuCiaSource), context);
                this.imageTilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
                mapView.getOverlayManager().add(this.imageTilesOverlay);
            }
        } else if (drawItem.name.equals(LayerManager.getInstance().getLayerName(1))) {
            mapView.setTileSource(this.tianDiTuVecSource);
            if (isNetworkEnable)
            {
                this.vectorTilesOverlay = new TilesOverlay(new MapTileProviderBasic(context, this.tianDiTuCvaSource), context);
                this.vectorTilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
                mapView.getOverlayManager().add(this.vectorTilesOverlay);
            }
        }
        else if (drawItem.name.equals("GoogleImageMap"))
        {
            mapView.setTileSource(this.googleImageSource);
        }
        else if (drawItem.name.equals("GoogleVectorMap"))
        {
            mapView.setTileSource(this.googleVectorSource);
        }
        else if (drawItem.name.equalsIgnoreCase("osmmap"))
        {
            // For osmmap only osmdroid's Configuration is loaded from the default shared
            // preferences; the tile source stays as configured earlier.
            Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        }

        // The WMS layers picked on the layer screen, drawn over the base map
        File wmsFile = new File(ProjectManager.getInstance().getMapDir(), "WMSlayers.json");
        // Expects baseUrl, forcedWmsVersion and a layers array of objects with a name; the names
        // are joined with commas, e.g. roads and rivers become "roads,rivers". A JSON error or an
        // unopenable file skips the WMS overlay without stopping setup.
        if (wmsFile.exists()) {
            try {
                JSONObject wms = new JSONObject(CommonUtils.readStream(new FileInputStream(wmsFile)));
                JSONArray layers = wms.getJSONArray("layers");
                String names = "";
                for (int i = 0; i < layers.length(); i++)
                    names += (i == 0 ? "" : ",") + layers.getJSONObject(i).getString("name");
                TilesOverlay wmsOverlay = new TilesOverlay(new MapTileProviderBasic(context,
                        new WmsTileSource(wms.getString("baseUrl"), wms.getString("forcedWmsVersion"), names)), context);
                wmsOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
                mapView.getOverlayManager().add(wmsOverlay);
            } catch (JSONException | FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The map's own tiles overlay, which holds the base source, is enabled only when
        // isNetworkEnable is true; updateTileVisibility changes it again on zoom.
        mapView.getOverlayManager().getTilesOverlay().setEnabled(isNetworkEnable);

        if (rotationEnabled) {
            rotationOverlay = new RotationGestureOverlay(mapView);
            rotationOverlay.setEnabled(true);
            mapView.getOverlays().add(rotationOverlay);
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (AppPreferences.getInstance(null).isShowScale()) {
            if (scaleBarOverlay == null)
            {
                scaleBarOverlay = new ScaleBarOverlay(mapView);
                scaleBarOverlay.setCentred(true);
                scaleBarOverlay.setAlignBottom(true);
                scaleBarOverlay.setLineWidth(0.8f);
                scaleBarOverlay.setMaxLength(0.8f);
                // The x offset is one sixth of the screen width in pixels, e.g. 1080 gives 180,
                // and the y offset is 20 dp converted to pixels.
                scaleBarOverlay.setScaleBarOffset(dm.widthPixels / 6, MeasureUtils.dpToPx(context, 20.0f));
                mapView.getOverlays().add(scaleBarOverlay);
            }
        }

        // A new north arrow using the device's internal compass orientation provider is added on
        // every call.
        northArrowOverlay = new NorthArrowOverlay(context, new InternalCompassOrientationProvider(context), mapView);
        northArrowOverlay.enableCompass();
        mapView.getOverlays().add(northArrowOverlay);

        // GeoJSON shapes are added last, after all tile and control overlays.
        loadGeoJsonOverlays(mapView);
    }

    /** The online tile source initMap shows for the named base map; OSM's for the others. */
    public ITileSource getTileSource(String name) {
        if (name.equals(LayerManager.getInstance().getLayerName(2)))
            return tianDiTuImgSource;
        if (name.equals(LayerManager.getInstance().getLayerName(1)))
            return tianDiTuVecSource;
        if (name.equals("GoogleImageMap"))
            return googleImageSource;
        if (name.equals("GoogleVectorMap"))
            return googleVectorSource;
        // Any name without a match, including osmmap, gets MAPNIK, whereas initMap leaves the
        // provider that configureTileSource chose for such names.
        return TileSourceFactory.MAPNIK;
    }

    /**
     * Above zoom 21, hides the map's own tiles overlay and the matching stacked TianDiTu overlay;
     * at 21 or below, sets the tiles overlay from isBaseHidden and shows the stacked overlay.
     * Every event also clears LayerManager.drawing.
     */
    protected void updateTileVisibility(ZoomEvent event)
    {
        DrawItem drawItem = LayerManager.getInstance().getBaseLayerItem();
        LayerManager.drawing = false;

        boolean isNorth = false;

        // When the fallback name list has more than 5 entries, base layers are matched against its
        // entries 2 and 1; otherwise against the fixed literal names.
        if (ProjectTypeNames.getFallbackNames().length > 5)
            isNorth = true;

        double zoomLevel = event.getZoomLevel();
        // E.g. zoom 21.5 takes the hiding branch and 21.0 the showing branch.
        if (zoomLevel > 21)
        {
            event.getSource().getOverlayManager().getTilesOverlay().setEnabled(false);
            if (drawItem.name.equals(isNorth ? ProjectTypeNames.getFallbackNames()[2] : "天地图影像"))
            {
                // A null overlay means initMap stacked none for this base, so there is nothing to
                // toggle.
                if (this.imageTilesOverlay == null) return;
                this.imageTilesOverlay.setEnabled(false);
            }
            else if (drawItem.name.equals(isNorth ? ProjectTypeNames.getFallbackNames()[1] : "天地图矢量"))
            {
                if (this.vectorTilesOverlay == null) return;
                this.vectorTilesOverlay.setEnabled(false);
            }
        }
        else
        {
            event.getSource().getOverlayManager().getTilesOverlay().setEnabled(LayerManager.getInstance().isBaseHidden());
            if (drawItem.name.equals(isNorth ? ProjectTypeNames.getFallbackNames()[2] : "天地图影像"))
            {
                if (this.imageTilesOverlay == null) return;
                this.imageTilesOverlay.setEnabled(true);
            }
            else if (drawItem.name.equals(isNorth ? ProjectTypeNames.getFallbackNames()[1] : "天地图矢量"))
            {
                if (this.vectorTilesOverlay == null) return;
                this.vectorTilesOverlay.setEnabled(true);
            }
        }
    }

    /**
     * Shows or hides the tile overlay that initMap stacked over a TianDiTu base; the caller
     * switches the base tiles with it.
     */
    public void setVisible(boolean visible) {
        if (imageTilesOverlay != null) imageTilesOverlay.setEnabled(visible);
        if (vectorTilesOverlay != null) vectorTilesOverlay.setEnabled(visible);
    }

    /**
     * Chooses the tile provider from the project map file named in preferences: MAPNIK when the
     * file is missing and the name has no dot, a Mapsforge provider for .map files, or an offline
     * archive provider for registered archive extensions; nothing changes when the show-map-file
     * preference is off.
     */
    protected void configureTileSource(final SouthMapView mapView, Activity context) {
            // The file is looked up under its original name, while extension checks use the
            // lower-cased copy, so "Area.MAP" still counts as a .map file.
            String projectMapFileName = ProjectManager.getInstance().getMapDir() + "/" + AppPreferences.getInstance(context).getMapFile();
            File mapFile = new File(projectMapFileName);

            String mapFileName = AppPreferences.getInstance(context).getMapFile().toLowerCase();
            // A name with a dot but no file on disk still falls through to the branches below.
            if (!mapFile.exists() && !mapFileName.contains("."))
            {
                mapView.setTileSource(TileSourceFactory.MAPNIK);
            }
            else
            {
                if(AppPreferences.getInstance(context).isShowMapFile())
                {
                    if (mapFileName.endsWith(".map"))
                    {
                        File[] mapFiles = new File[]{
                                mapFile
                        };

                        Activity activity = context;
                        org.mapsforge.map.android.rendertheme.AssetsRenderTheme mRenderTheme = null;
                        try
                        {
                            // The render theme is read from the app assets, and
                            // AndroidGraphicFactory is created before the Mapsforge tile source is
                            // built; any failure here returns before a provider is set.
                            mRenderTheme = new org.mapsforge.map.android.rendertheme.AssetsRenderTheme(activity.getAssets(), "renderthemes/", "rendertheme-v4.xml");
                            org.mapsforge.map.android.graphics.AndroidGraphicFactory.createInstance(activity.getApplication());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            return;
                        }

                        SimpleRegisterReceiver registerReceiver = new SimpleRegisterReceiver(context);
                        mapView.setTileProvider(new org.osmdroid.mapsforge.MapsForgeTileProvider(registerReceiver, org.osmdroid.mapsforge.MapsForgeTileSource.createFromFiles(mapFiles,mRenderTheme, "rendertheme-v4"), null));
                    }
                    else
                    {
                        // Takes the text after the last dot, e.g. "area.zip" gives "zip". A name
                        // without a dot, which only reaches here when the file exists, gives the
                        // whole name because lastIndexOf returns -1.
                        String ext = mapFileName.substring(mapFileName.lastIndexOf(".") + 1);

                        // A name ending in a dot has an empty extension and sets nothing.
                        if (ext.length() == 0) return;

                        // Only extensions registered with ArchiveFileFactory get a provider; any
                        // other extension leaves the view unchanged.
                        if (ArchiveFileFactory.isFileExtensionRegistered(ext)) {
                            try {
                                // Offline tile provider reading the archive file
                                OfflineTileProvider offlineTileProvider = new OfflineTileProvider(new SimpleRegisterReceiver(context), new File[]{mapFile});
                                mapView.setTileProvider(offlineTileProvider);
                                ITileSource tileSource = null;
                                // The tile source name stored in the first archive selects the
                                // matching FileBasedTileSource; an archive with no names, or no
                                // opened archive at all, falls back to the default source.
                                IArchiveFile[] archiveFiles = offlineTileProvider.getArchives();
                                if (archiveFiles.length > 0) {
                                    // We presume it's the first archive that has the tile source
                                    Set<String> tileSources = archiveFiles[0].getTileSources();
                                    if (!tileSources.isEmpty()) {
                                        String source = tileSources.iterator().next();
                                        tileSource = FileBasedTileSource.getSource(source);
                                    } else {
                                        tileSource = TileSourceFactory.DEFAULT_TILE_SOURCE;
                                    }
                                } else {
                                    tileSource = TileSourceFactory.DEFAULT_TILE_SOURCE;
                                }

                                mapView.setTileSource(tileSource);

                            } catch (Exception e) {
                                // Errors are printed, and a provider already set before the
                                // failure stays in place.
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
    }
}
