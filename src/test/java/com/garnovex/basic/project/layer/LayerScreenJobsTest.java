/*
 * Drives the layer manager screen against the LayerManager singleton, importing files, reordering,
 * configuring, hiding and removing layers. It opens the survey map to check what the layers draw.
 * Base maps are tested through local servers started by the tests: WMS layers chosen from a
 * capabilities reply are saved and fetched tile by tile. Two Tianditu layers load through an HTTP
 * proxy, and a downloaded box is shown again once that server is stopped. Polling through await
 * covers work done on other threads, and the finally blocks undo proxy and base-map changes made
 * to shared singletons.
 */
package com.garnovex.basic.project.layer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.draw.DrawItem;
import com.garnovex.draw.LayerImportTest;
import com.garnovex.draw.LayerManager;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.ProjectTestSupport;
import com.garnovex.draw.SouthMapView;
import com.garnovex.mappingstar.AppStartTest;
import com.garnovex.mappingstar.EGStarSurveyMapActivity;
import com.garnovex.standin.MapServerStandIn;

import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.tileprovider.cachemanager.CacheManager;
import org.osmdroid.util.MapTileIndex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.garnovex.gnss.GnssTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 64 (layer management), 65 (online and offline base maps) and 66 (WMS layers) on the layer screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class LayerScreenJobsTest {
    /**
     * The project's map directory, where the shapefile, DXF, mbtiles file and saved WMSlayers.json
     * live.
     */
    private File mapDir;

    @Before
    public void setUp() throws Exception {
        ProjectTestSupport.newDataRoot();
        ProjectTestSupport.openNewProject("layers");
        // LayerManager is a singleton, so layers left by an earlier test are removed before each
        // test.
        LayerManager.getInstance().clearLayers();
        mapDir = new File(ProjectManager.getInstance().getMapDir());
        // The directory is created before test files are written into it.
        mapDir.mkdirs();
    }

    private static LayerPageManagerActivity2 open() {
        return Robolectric.buildActivity(LayerPageManagerActivity2.class).setup().get();
    }

    /** The import screen is opened from the layer screen and the file is picked in its list. */
    private static void importFile(LayerPageManagerActivity2 page, File file) throws Exception {
        // The import button starts the importer for a result; the test builds it from the recorded
        // intent.
        page.findViewById(R.id.barInport).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // The layer screen opens the importer with StakeType 4; the other screens in this package
        // use 0.
        assertEquals(4, pick.intent.getIntExtra("StakeType", -1));
        final SurveyFileImportActivity importer = Robolectric.buildActivity(SurveyFileImportActivity.class, pick.intent).setup().get();
        importer.onFileSelected(file);
        // No executor override here, so the import runs off the main thread and is polled until
        // the importer finishes.
        await("import", new Callable<Boolean>() {
            public Boolean call() {
                return importer.isFinishing();
            }
        });
        assertTrue(shadowOf(importer).getResultIntent().getBooleanExtra("importFileSuccess", false));
        // The result must be handed back for the layer screen to add the new layer to its list.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
    }

    private static View row(LayerPageManagerActivity2 page, int index) {
        ListView list = (ListView) page.findViewById(R.id.listViewLayerList);
        // Builds a new row for the current position on each call, so a row fetched after a move
        // reflects the new order.
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void layersAreImportedConfiguredHiddenAndRemoved() throws Exception {
        File shp = LayerImportTest.writeShapefile(mapDir);
        File dxf = LayerImportTest.writeDxf(mapDir);
        LayerPageManagerActivity2 page = open();
        importFile(page, shp);
        importFile(page, dxf);
        ListView list = (ListView) page.findViewById(R.id.listViewLayerList);
        // The existing layer plus one layer for each imported file.
        assertEquals(3, list.getAdapter().getCount());
        // each row draws its layer's symbol: the survey points' and the DXF layer's too
        for (int i = 0; i < 3; i++) row(page, i).draw(new Canvas(Bitmap.createBitmap(360, 48, Bitmap.Config.ARGB_8888)));
        assertEquals("roads.shp", ((CheckBox) row(page, 1).findViewById(R.id.checkBoxVisible)).getText().toString());
        // the row's buttons move the shapefile layer down below the DXF layer and up again
        row(page, 1).findViewById(R.id.buttonDown).performClick();
        assertEquals("roads.shp", ((CheckBox) row(page, 2).findViewById(R.id.checkBoxVisible)).getText().toString());
        row(page, 2).findViewById(R.id.buttonUp).performClick();
        assertEquals("roads.shp", ((CheckBox) row(page, 1).findViewById(R.id.checkBoxVisible)).getText().toString());

        // on the map where they lie: the two road polylines, the DXF polyline's two segments and its line
        EGStarSurveyMapActivity map = Robolectric.buildActivity(EGStarSurveyMapActivity.class,
                new Intent().putExtra("BarStatusMeasure", 121)).setup().get();
        SouthMapView view = (SouthMapView) map.findViewById(R.id.SouthMapView);
        view.getController().setZoom(14.0);
        view.getController().setCenter(new GeoPoint(22.6, 114.0));
        // The view is drawn once at this zoom and centre before LayerManager draws against it.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        final ArrayList<String> drawn = new ArrayList<String>();
        // The canvas records only the calls of interest: line-array and path draws count as "shp",
        // single-line draws as "dxf". The expected order shows the shapefile layer is drawn before
        // the DXF layer.
        LayerManager.getInstance().draw(new Canvas() {
            public void drawLines(float[] points, Paint paint) { drawn.add("shp"); }
            public void drawPath(Path path, Paint paint) { drawn.add("shp"); }
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) { drawn.add("dxf"); }
        }, view);
        assertEquals(Arrays.asList("shp", "shp", "dxf", "dxf", "dxf"), drawn);
        map.finish();

        // the label of the shapefile layer shows its NAME field
        list.performItemClick(row(page, 1), 1, 1);
        ShadowActivity.IntentForResult config = shadowOf(page).getNextStartedActivityForResult();
        LayerPageConfigurationActivity configPage = Robolectric.buildActivity(LayerPageConfigurationActivity.class, config.intent).setup().get();
        // the label switch sets the layer's flag and the layers are drawn anew
        boolean labelled = LayerManager.getInstance().getLayerItem(1).enabled;
        configPage.findViewById(R.id.switchIsLabel).performClick();
        assertEquals(!labelled, LayerManager.getInstance().getLayerItem(1).enabled);
        assertTrue(LayerManager.getInstance().isDirty());
        // The layers are drawn again before the label field is chosen.
        LayerManager.getInstance().draw(new Canvas(Bitmap.createBitmap(360, 48, Bitmap.Config.ARGB_8888)), view);
        configPage.findViewById(R.id.layoutLabelField).performClick();
        ShadowActivity.IntentForResult field = shadowOf(configPage).getNextStartedActivityForResult();
        // The field list offered for labels comes from the layer's attributes; NAME is the first.
        ArrayList<?> fields = (ArrayList<?>) field.intent.getBundleExtra("data").getSerializable(ControlDataSourceGlobalUtil.templateListDataKey);
        assertEquals("NAME", fields.get(0));
        shadowOf(configPage).receiveResult(field.intent, Activity.RESULT_OK,
                new Intent().putExtra(ControlDataSourceGlobalUtil.templateSelectIndexKey, 0));
        // Choosing index 0 sets colorIndex to 0.
        assertEquals(0, LayerManager.getInstance().getLayerItem(1).colorIndex);
        assertTrue(LayerManager.getInstance().isDirty()); // the new label field marks the layers dirty

        // another symbol (from the library the main screen sets up at start): the layer list is refreshed
        SurveyMainHelper.getInstance(page).initLocalizedStrings();
        // An array so that the anonymous observer can set the flag.
        final boolean[] refreshed = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { refreshed[0] = true; }
        });
        configPage.findViewById(R.id.LayoutLayerConfigurationSymbol).performClick();
        // Symbol index 1 is returned from the symbol picker; it shows up as style 1 once the
        // configuration result reaches the layer screen.
        shadowOf(configPage).receiveResult(shadowOf(configPage).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(ControlDataSourceGlobalUtil.symbolSelectIndexKey, 1));
        // The configuration screen is finished and its result passed to the layer screen, which
        // then refreshes its list.
        configPage.finish();
        shadowOf(page).receiveResult(config.intent, Activity.RESULT_OK, shadowOf(configPage).getResultIntent());
        assertEquals(1, LayerManager.getInstance().getLayerItem(1).style);
        assertTrue(refreshed[0]);

        // hide the shapefile layer
        ((CheckBox) row(page, 1).findViewById(R.id.checkBoxVisible)).setChecked(false);
        // Unticking the row's checkbox clears the layer's visible field directly.
        assertFalse(LayerManager.getInstance().getLayerItem(1).visible);

        // remove the DXF layer: edit mode, tick it, remove, confirm
        page.findViewById(R.id.textViewEdit).performClick();
        ((CheckBox) row(page, 2).findViewById(R.id.checkBoxIsSelected)).setChecked(true);
        // Edit mode shows selection boxes and a count of what is ticked.
        assertEquals("1 selected", ((TextView) page.findViewById(R.id.textViewNumber)).getText().toString());
        page.findViewById(R.id.barRemove).performClick();
        // Removal takes effect only after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // One of the three layers is gone, and index 1 now holds a layer of type 2.
        assertEquals(2, LayerManager.getInstance().getLayerCount());
        assertEquals(2, LayerManager.getInstance().getLayerItem(1).type);
    }

    @Test
    public void selectAllAfterAMoveRemovesTheImportedLayer() throws Exception {
        File shp = LayerImportTest.writeShapefile(mapDir);
        LayerPageManagerActivity2 page = open();
        importFile(page, shp);
        // After one import, index 0 holds the type 6 layer.
        assertEquals(6, LayerManager.getInstance().getLayerItem(0).type);
        // the survey point layer moves below the shapefile layer, then all layers are selected and removed
        row(page, 0).findViewById(R.id.buttonDown).performClick();
        page.findViewById(R.id.textViewEdit).performClick();
        ((CheckBox) page.findViewById(R.id.checkBoxAll)).setChecked(true);
        page.findViewById(R.id.barRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Select all after the move still leaves one layer, and that layer is the type 6 one.
        assertEquals(1, LayerManager.getInstance().getLayerCount());
        assertEquals(6, LayerManager.getInstance().getLayerItem(0).type);
    }

    @Test
    public void offlineMapFileBecomesTheBaseMap() throws Exception {
        // An empty file is enough for the offline list to offer it.
        new File(mapDir, "site.mbtiles").createNewFile();
        LayerPageManagerActivity2 page = open();
        ArrayList<String> names = new ArrayList<String>();
        names.add("site.mbtiles");
        // Picking an offline file stores it as the map file, turns on its display, and makes the
        // base layer visible.
        page.onItemSelected(2, 0, names); // the pick in the offline map list
        assertEquals("site.mbtiles", AppPreferences.getInstance(page).getMapFile());
        assertTrue(AppPreferences.getInstance(page).isShowMapFile());
        DrawItem base = LayerManager.getInstance().getBaseLayerItem();
        assertTrue(base.visible);
    }

    @Test
    public void wmsLayersPickedFromTheServerAreDrawnOnTheMap() throws Exception {
        // The server answers with the two named layers below; each entry maps a layer name to its
        // title.
        MapServerStandIn server = new MapServerStandIn(120000);
        server.layers.put("demo:roads", "Roads");
        server.layers.put("demo:parcels", "Parcels");
        // The port it listens on is built into the URL; the server is stopped in finally even if
        // the test fails.
        int port = server.start();
        try {
            LayerPageManagerActivity2 page = open();
            page.findViewById(R.id.barWMS).performClick();
            // Idling commits the fragment transaction so the dialog can be found by its tag.
            ShadowLooper.idleMainLooper();
            final LayerPageAddSelectedWMSDialog dialog = (LayerPageAddSelectedWMSDialog) page.getSupportFragmentManager().findFragmentByTag("addwms");
            final android.app.Dialog shown = dialog.getDialog();
            ((EditText) shown.findViewById(R.id.edtWmsUrl))
                    .setText("http://127.0.0.1:" + port + "/geoserver/demo/wms?service=WMS&version=1.1.0&request=GetCapabilities");
            // Loading runs off the main thread, so the list is polled until both layers appear.
            shown.findViewById(R.id.btnWmsLoad).performClick();
            final ListView list = (ListView) shown.findViewById(R.id.listViewWmsLayers);
            await("capabilities", new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 2;
                }
            });
            // Position 1 is demo:parcels, the only layer expected in the saved file.
            list.setItemChecked(1, true);
            ((android.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            JSONObject saved = new JSONObject(ProjectTestSupport.read(new File(mapDir, "WMSlayers.json"), "UTF-8"));
            // The query string is dropped from the saved URL, and version 1.1.1 is saved, not the
            // 1.1.0 in that URL.
            assertEquals("http://127.0.0.1:" + port + "/geoserver/demo/wms", saved.getString("baseUrl"));
            assertEquals("1.1.1", saved.getString("forcedWmsVersion"));
            assertEquals(1, saved.getJSONArray("layers").length());
            assertEquals("demo:parcels", saved.getJSONArray("layers").getJSONObject(0).getString("name"));

            // the map shows the picked layer: a GetMap request per tile, drawn over the map
            final SouthMapView view = openMap();
            // Requests are made per tile as the map draws, so they are polled for. The latest
            // GetMap URL must name the chosen layer, EPSG:3857 and 256-pixel tiles.
            String getMap = awaitRequest(server, "REQUEST=GetMap");
            assertTrue(getMap, getMap.startsWith("/geoserver/demo/wms?SERVICE=WMS&REQUEST=GetMap&VERSION=1.1.1&LAYERS=demo:parcels&")
                    && getMap.contains("&SRS=EPSG:3857&WIDTH=256&HEIGHT=256&BBOX="));
            awaitDrawn(view, "WMS tile");
        } finally {
            server.stop();
        }
    }

    /** Opens the survey map and draws it once, which asks for the tiles in view. */
    private static SouthMapView openMap() {
        EGStarSurveyMapActivity map = Robolectric.buildActivity(EGStarSurveyMapActivity.class,
                new Intent().putExtra("BarStatusMeasure", 121)).setup().get();
        // Idling runs work posted during setup before the first draw.
        ShadowLooper.idleMainLooper();
        SouthMapView view = (SouthMapView) map.findViewById(R.id.SouthMapView);
        // This draw makes the map ask for the tiles in view.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return view;
    }

    /** The map's centre, drawn, shows the stand-in's tile colour. */
    private static void awaitDrawn(final SouthMapView view, String what) throws Exception {
        // One bitmap is reused across polls, and the view is redrawn into it each time until the
        // centre pixel matches.
        final Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        await(what + " drawn", () -> {
            view.draw(new Canvas(drawn));
            return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2) == 0xFFC8DCF0; // the stand-in's tile colour
        });
    }

    private static String awaitRequest(final MapServerStandIn server, final String part) throws Exception {
        // the server's threads add to the list while it is read: read copies, taken under its lock
        await(part, () -> new ArrayList<>(server.requests).stream().anyMatch(url -> url.contains(part)));
        // Returns the latest matching request; get() has a value because the await above saw a
        // match.
        return new ArrayList<>(server.requests).stream().filter(url -> url.contains(part)).reduce((first, last) -> last).get();
    }

    /** The tile a Tianditu URL asks for, once the map holds it. */
    private static void awaitTile(final SouthMapView view, String url) throws Exception {
        // Pulls zoom, x and y out of the URL's L, X and Y parameters. For "...&X=3&Y=5&L=4" the
        // index is zoom 4, x 3, y 5; a missing parameter leaves the whole URL, and parseInt then
        // throws.
        final long tile = MapTileIndex.getTileIndex(Integer.parseInt(url.replaceAll(".*&L=(\\d+).*", "$1")),
                Integer.parseInt(url.replaceAll(".*&X=(\\d+).*", "$1")), Integer.parseInt(url.replaceAll(".*&Y=(\\d+).*", "$1")));
        // Waits until the tile provider holds that tile.
        await("tile " + url, () -> view.getTileProvider().getMapTile(tile) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // tiles drawn over each other as on a device
    public void tiandituMapsLoadTheirTilesAndADownloadedBoxShowsOffline() throws Exception {
        AppStartTest.startApp(); // the main screen names the base maps in the app's language
        MapServerStandIn server = new MapServerStandIn(180000);
        int port = server.start();
        // the map's tile downloads go through osmdroid's HTTP proxy setting, here the stand-in
        Configuration.getInstance().setHttpProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
        try {
            String[] layers = {"T=vec_w", "T=img_w"}; // picks 1 and 2 in the background map list
            for (int i = 0; i < layers.length; i++) {
                LayerPageManagerActivity2 page = open();
                // Each pick is made on a new layer screen, and the map opened next waits for a
                // tile of that layer's latest request.
                page.onItemSelected(1, i + 1, null);
                page.finish();
                awaitTile(openMap(), awaitRequest(server, layers[i]));
            }

            // the tiles of a box far from the map's centre, levels 8 to 12, into the cache
            LayerDownloadOsmdroidSettingActivity download = Robolectric.buildActivity(LayerDownloadOsmdroidSettingActivity.class).setup().get();
            ((EditText) download.findViewById(R.id.cache_point1_y)).setText("30.50");
            ((EditText) download.findViewById(R.id.cache_point1_x)).setText("114.30");
            ((EditText) download.findViewById(R.id.cache_point2_y)).setText("30.52");
            ((EditText) download.findViewById(R.id.cache_point2_x)).setText("114.33");
            ((EditText) download.findViewById(R.id.cache_upper_limit)).setText("1000");
            // The box spans latitude 30.50 to 30.52 and longitude 114.30 to 114.33, with 1000 in
            // the upper-limit field.
            download.findViewById(R.id.buttonDownloadFile).performClick();
            final android.app.Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog closing marks the end of the download.
            await("download", () -> !progress.isShowing());
            // A point inside the box at zoom 12; its tile must have been requested during the
            // download.
            Point tile = CacheManager.getMapTileFromCoordinates(30.51, 114.31, 12);
            String url = awaitRequest(server, "&X=" + tile.x + "&Y=" + tile.y + "&L=12");
            // With the server down, the tile can come only from the cache.
            server.stop(); // offline
            SouthMapView view = openMap();
            awaitTile(view, url);
            // drawn in the box, not hidden by the annotation overlay's loading tiles
            view.getController().setCenter(new GeoPoint(30.51, 114.31));
            awaitDrawn(view, "downloaded tile");
        } finally {
            // The base layer and the proxy are shared, so both are reset here.
            LayerManager.getInstance().getBaseLayerItem().visible = false;
            Configuration.getInstance().setHttpProxy(null);
            server.stop();
        }
    }
}
