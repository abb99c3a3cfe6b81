package com.garnovex.draw;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

/**
 * The layers of a WMS server as map tiles: each tile is one GetMap request for the tile's bounding
 * box in web Mercator (EPSG:3857), 256 pixels square, as a transparent PNG.
 */
public class WmsTileSource extends OnlineTileSourceBase {
    private static final double HALF_WORLD = 20037508.342789244;

    private final String version;
    private final String layers;

    /** layers: the layer names, comma-separated. */
    public WmsTileSource(String baseUrl, String version, String layers) {
        super("WMS " + baseUrl + " " + layers, 0, 22, 256, ".png", new String[]{baseUrl});
        this.version = version;
        this.layers = layers;
    }

    @Override
    public String getTileURLString(long pMapTileIndex) {
        double size = 2 * HALF_WORLD / (1 << MapTileIndex.getZoom(pMapTileIndex));
        double west = -HALF_WORLD + MapTileIndex.getX(pMapTileIndex) * size;
        double north = HALF_WORLD - MapTileIndex.getY(pMapTileIndex) * size;
        // WMS 1.3 names the reference system CRS, earlier versions SRS
        return getBaseUrl() + "?SERVICE=WMS&REQUEST=GetMap&VERSION=" + version + "&LAYERS=" + layers
                + "&STYLES=&FORMAT=image/png&TRANSPARENT=true&" + (version.startsWith("1.3") ? "CRS" : "SRS")
                + "=EPSG:3857&WIDTH=256&HEIGHT=256&BBOX=" + west + "," + (north - size) + "," + (west + size) + "," + north;
    }
}
