package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.garnovex.basiccommon.ProjectTypeNames;
import com.garnovex.dxf.ChartLoader;
import com.garnovex.dxf.entity.Entity;
import com.garnovex.dxf.entity.Hatch;
import com.garnovex.dxf.entity.Marker;
import com.garnovex.dxf.entity.Point3D;
import com.garnovex.dxf.entity.Polyline2;
import com.garnovex.dxf.entity.Polyline3;
import com.garnovex.dxf.entity.TextEntity;
import com.garnovex.dxf.entity.Vertex;
import com.garnovex.map.SurveyDataManager;

import java.util.ArrayList;

import org.osmdroid.views.MapView;

/**
 * The layers drawn over the base map, bottom first: the survey points (type 6, always present) and
 * the layers imported from files: shapefiles (type 2) and DXF drawings (type 3). The base layer
 * item names the background map; its visible flag switches the online tiles on.
 */
public class LayerManager {
	/** Cleared to stop a drawing pass early (the layers check it between shapes). */
	public static boolean drawing = false;

	private static LayerManager instance = null;

	private final ArrayList<DrawItem> items = new ArrayList<DrawItem>();
	private final ArrayList<Object> sources = new ArrayList<Object>();
	private DrawItem baseItem = new DrawItem();
	private float offsetX = 0;
	private float offsetY = 0;
	private boolean dirty = true;

	public static LayerManager getInstance() {
		if (instance == null) {
			instance = new LayerManager();
		}
		return instance;
	}

	private LayerManager() {
		baseItem.name = getLayerName(0);
		baseItem.visible = false;
		clearLayers();
	}

	/** Back to the survey point layer alone, as for a newly opened project. */
	public void clearLayers() {
		for (Object source : sources) {
			release(source);
		}
		items.clear();
		sources.clear();
		DrawItem points = new DrawItem();
		points.type = 6;
		points.index = 0; // drawn with the point library (SurveyDataManager.drawLabels)
		points.name = "SurveyPoint";
		points.style = 0;
		points.scale = 1;
		items.add(points);
		sources.add(null);
		markDirty();
	}

	public int getLayerCount() {
		return items.size();
	}

	public DrawItem getLayerItem(int index) {
		if (index < 0 || index >= items.size())
			return null;
		return items.get(index);
	}

	public DrawItem getBaseLayerItem() {
		return baseItem;
	}

	public void setBaseLayer(DrawItem item) {
		baseItem = item;
		markDirty();
	}

	/** True while the base (background) map is shown. */
	public boolean isBaseHidden() {
		return baseItem.visible;
	}

	/** The names of the background maps the base layer can take. */
	public int getLayerNameCount() {
		return baseNames().length;
	}

	public String getLayerName(int index) {
		String[] names = baseNames();
		return index >= 0 && index < names.length ? names[index] : "";
	}

	private String[] baseNames() {
		String[] names = ProjectTypeNames.getFallbackNames();
		if (names.length > 5)
			return names;
		return new String[]{"OSMMap", "天地图矢量", "天地图影像", "GoogleImageMap", "GoogleVectorMap", "OfflineMap"};
	}

	/**
	 * Opens a layer file: .shp becomes a type 2 layer, .dxf a type 3 layer. Returns null for other
	 * files and for files that do not load.
	 */
	public DrawItem createLayerItem(String path) {
		String lower = path.toLowerCase();
		DrawItem item = new DrawItem();
		item.name = path;
		if (lower.endsWith(".shp")) {
			ShapeFileLayer layer = new ShapeFileLayer();
			if (!layer.load(path))
				return null;
			item.type = 2;
			item.index = layer.getLayerType();
			pending = layer;
		} else if (lower.endsWith(".dxf")) {
			ChartLoader loader = new ChartLoader();
			if (!loader.load(path))
				return null;
			item.type = 3;
			item.index = 2; // the library ControlDataSourceGlobalUtil gives for any other shape
			pending = loader;
		} else {
			return null;
		}
		return item;
	}

	private Object pending = null;

	/** Adds a layer made by createLayerItem on top of the others. */
	public boolean addLayer(DrawItem item) {
		if (item == null)
			return false;
		items.add(item);
		sources.add(pending);
		pending = null;
		markDirty();
		return true;
	}

	public void removeLayer(int index) {
		if (index < 0 || index >= items.size() || items.get(index).type == 6)
			return;
		release(sources.remove(index));
		items.remove(index);
		markDirty();
	}

	/** Moves a layer one place towards the top of the list (drawn later). */
	public void moveUp(int index) {
		swap(index, index - 1);
	}

	public void moveDown(int index) {
		swap(index, index + 1);
	}

	private void swap(int i, int j) {
		if (i < 0 || j < 0 || i >= items.size() || j >= items.size())
			return;
		items.set(i, items.set(j, items.get(i)));
		sources.set(i, sources.set(j, sources.get(i)));
		markDirty();
	}

	/** The loaded shapefile of the layer with this name (its path), or null. */
	public ShapeFileLayer findShpLayer(String name) {
		for (int i = 0; i < items.size(); i++) {
			if (sources.get(i) instanceof ShapeFileLayer && items.get(i).name.equals(name))
				return (ShapeFileLayer) sources.get(i);
		}
		return null;
	}

	private void release(Object source) {
		if (source instanceof ShapeFileLayer)
			((ShapeFileLayer) source).clear();
		else if (source instanceof ChartLoader)
			((ChartLoader) source).clear();
	}

	/** Ends the layer editing: the layers are drawn anew. */
	public void reset() {
		pending = null;
		markDirty();
	}

	public void markDirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		markDirty();
	}

	/**
	 * The extent (x north, y east) of the visible layers. Returns false when none has any
	 * content.
	 */
	public boolean computeBounds(double[] xMin, double[] xMax, double[] yMin, double[] yMax) {
		boolean valid = false;
		double[] minNorth = new double[1], maxNorth = new double[1], minEast = new double[1], maxEast = new double[1];
		for (int i = 0; i < items.size(); i++) {
			DrawItem item = items.get(i);
			if (!item.visible)
				continue;
			boolean got = false;
			Object source = sources.get(i);
			if (item.type == 6) {
				ShapeLayer layer = SurveyDataManager.getInstance(null).getDrawLayer();
				got = layer != null && layer.expandBounds(minNorth, maxNorth, minEast, maxEast, false);
			} else if (source instanceof ShapeFileLayer) {
				got = ((ShapeFileLayer) source).getBounds(minNorth, maxNorth, minEast, maxEast);
			} else if (source instanceof ChartLoader && ((ChartLoader) source).getFeatures() != null) {
				for (Entity entity : ((ChartLoader) source).getFeatures()) {
					double[] xy = firstPoint(entity);
					minNorth[0] = got ? Math.min(minNorth[0], xy[1]) : xy[1];
					maxNorth[0] = got ? Math.max(maxNorth[0], xy[1]) : xy[1];
					minEast[0] = got ? Math.min(minEast[0], xy[0]) : xy[0];
					maxEast[0] = got ? Math.max(maxEast[0], xy[0]) : xy[0];
					got = true;
				}
			}
			if (!got)
				continue;
			xMin[0] = valid ? Math.min(xMin[0], minNorth[0]) : minNorth[0];
			xMax[0] = valid ? Math.max(xMax[0], maxNorth[0]) : maxNorth[0];
			yMin[0] = valid ? Math.min(yMin[0], minEast[0]) : minEast[0];
			yMax[0] = valid ? Math.max(yMax[0], maxEast[0]) : maxEast[0];
			valid = true;
		}
		return valid;
	}

	private static double[] firstPoint(Entity entity) {
		if (entity instanceof Polyline2 && ((Polyline2) entity).getPoints().size() > 0) {
			Point3D p = ((Polyline2) entity).getPoints().get(0);
			return new double[]{p.getX(), p.getY()};
		}
		return new double[]{entity.getX(), entity.getY()};
	}

	/** Draws the visible layers, bottom first. */
	public void draw(Canvas canvas, MapView mapView) {
		drawing = true;
		canvas.save();
		canvas.translate(offsetX, offsetY);
		for (int i = 0; i < items.size() && drawing; i++) {
			DrawItem item = items.get(i);
			if (!item.visible)
				continue;
			Object source = sources.get(i);
			if (item.type == 6) {
				SurveyDataManager.getInstance(null).drawLabels(canvas, item, mapView);
			} else if (source instanceof ShapeFileLayer) {
				((ShapeFileLayer) source).draw(canvas, item, mapView);
			} else if (source instanceof ChartLoader) {
				drawChart(canvas, (ChartLoader) source, mapView);
			}
		}
		canvas.restore();
		dirty = false;
	}

	private final Paint chartPaint = new Paint();

	/** DXF coordinates are X east, Y north. Hidden (locked) entities are left out. */
	private void drawChart(Canvas canvas, ChartLoader chart, MapView mapView) {
		if (chart.getFeatures() == null)
			return;
		chartPaint.setStyle(Paint.Style.STROKE);
		chartPaint.setStrokeWidth(2);
		chartPaint.setTextSize(24);
		for (Entity entity : chart.getFeatures()) {
			if (!drawing)
				return;
			if (entity.isLocked())
				continue;
			int color = Color.BLACK;
			try {
				if (entity.getHandle() != null && entity.getHandle().startsWith("#"))
					color = Color.parseColor(entity.getHandle());
			} catch (IllegalArgumentException e) {
			}
			chartPaint.setColor(color == Color.WHITE ? Color.BLACK : color);
			double[] world;
			if (entity instanceof Polyline2) {
				ArrayList<Point3D> points = ((Polyline2) entity).getPoints();
				world = new double[points.size() * 2];
				for (int k = 0; k < points.size(); k++) {
					world[k * 2] = points.get(k).getY();
					world[k * 2 + 1] = points.get(k).getX();
				}
			} else if (entity instanceof Polyline3) {
				ArrayList<Vertex> vertices = ((Polyline3) entity).getVertices();
				world = new double[vertices.size() * 2];
				for (int k = 0; k < vertices.size(); k++) {
					world[k * 2] = vertices.get(k).getY();
					world[k * 2 + 1] = vertices.get(k).getX();
				}
			} else if (entity instanceof Hatch) {
				// a LINE: start point, then end point
				world = new double[]{entity.getY(), entity.getX(), ((Hatch) entity).getEndY(), ((Hatch) entity).getEndX()};
			} else {
				world = new double[]{entity.getY(), entity.getX()};
			}
			float[] screen = MapSetupHelper.convertGeoToScreen(mapView, world);
			if (screen.length < 2)
				continue;
			if (screen.length >= 4) {
				for (int k = 2; k + 1 < screen.length; k += 2)
					canvas.drawLine(screen[k - 2], screen[k - 1], screen[k], screen[k + 1], chartPaint);
			} else if (entity instanceof TextEntity) {
				chartPaint.setStyle(Paint.Style.FILL);
				canvas.drawText(((TextEntity) entity).getText(), screen[0], screen[1], chartPaint);
				chartPaint.setStyle(Paint.Style.STROKE);
			} else if (entity instanceof Marker) {
				canvas.drawCircle(screen[0], screen[1], 6, chartPaint);
			} else {
				canvas.drawCircle(screen[0], screen[1], 2, chartPaint);
			}
		}
	}
}
