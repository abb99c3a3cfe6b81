/*
 * Keeps one shared overlay holding a polygon that is built point by point and drawn over the map.
 * On each non-shadow pass it paints the outline in a fixed red border and translucent blue fill,
 * then measures the polygon. If the measured area is nonzero, it writes "Area:" and the formatted
 * area at the polygon's anchor point. Both styles are created on the first draw and reused after
 * that.
 */
package com.garnovex.draw;

import android.graphics.Canvas;

import com.garnovex.basiccommon.MeasureUtils;
import com.vividsolutions.jts.geom.TopologyException;

import java.util.Locale;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class AreaMeasureOverlay extends Overlay {
	private static AreaMeasureOverlay m_instance = null;


	/**
	 * The polygon field is assigned only here, so callers get a usable overlay by going through
	 * getInstance.
	 */
	public static AreaMeasureOverlay getInstance() {
		if(m_instance == null) {
			m_instance = new AreaMeasureOverlay();
			m_instance.polygon = new PolygonShape2(-1);
		}
		return m_instance;
	}
	
	private PolygonShape2 polygon = null;
	private PolygonStyle outlineStyle;
	private TextLabel labelStyle;

	/**
	 * The area arrives in meters and is converted to the configured unit with three decimals. The
	 * English locale keeps '.' as the decimal mark, so 1234.5 in an unchanged unit gives
	 * "1234.500" followed by the unit name.
	 */
	public String formatArea(double area){
		return String.format(Locale.ENGLISH, "%.3f", MeasureUtils.areaFromMeters(area)) + MeasureUtils.areaUnitName();
	}

	/**
	 * A point is a duplicate only on exact equality of both coordinates; a duplicate is rejected
	 * with false and the polygon is left unchanged.
	 */
	public boolean addPoint(DrawPoint pt){
		for(int i=0; i<polygon.getVertexCount(); i++){
			DrawPoint v = polygon.getVertex(i);
			if(v.x == pt.x && v.y == pt.y)
				return false;
		}

		polygon.addVertex(pt);
		return true;
	}
	
	public void removePoint(DrawPoint pt) {
		for(int i=0; i<polygon.getVertexCount(); i++) {
			DrawPoint v = polygon.getVertex(i);
			if(pt.x == v.x && pt.y == v.y) {
				polygon.removeVertex(i);
			}
		}
	}

	/**
	 * Reports whether there was anything to clear, measured before the reset.
	 */
	public boolean clearPoints(){
		boolean result = polygon.getVertexCount() > 0;
		polygon.reset();
		return result;
	}

	public PolygonShape2 getPolygon(){
		return polygon;
	}

	@Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        else {
        	if(polygon.getVertexCount() < 1) return;
        	
    		// Border width 3 is multiplied by widthScale 1, and fillAlpha 50 makes the opaque blue
    		// fill translucent.
    		if(outlineStyle == null){
    			outlineStyle = new PolygonStyle();
    			outlineStyle.dashed = new int[]{0};
    			outlineStyle.borderColors = new int[]{0xFFFF0000};
    			outlineStyle.borderWidths = new int[]{3};
    			outlineStyle.fillColor = 0xFF0000FF;
    			outlineStyle.widthScale = 1;
    			outlineStyle.antiAlias = true;
    			outlineStyle.fillAlpha = 50;
    		}
    		
    		if(labelStyle == null){
    			labelStyle = StyleLibrary.getInstance().getText(0);
    		}
    		
    		// The polygon's coordinate array is turned into screen pixels so the style can draw
    		// it.
    		float[] scrCoords = MapSetupHelper.convertGeoToScreen(mapView, polygon.getYCoords());
			outlineStyle.draw(canvas, scrCoords);

			double[] length = new double[1];
			double[] area = new double[1];
			// length and area are one-element out-parameters filled by measure.
			polygon.measure(length, area);
			// With zero area only the outline is shown and no label is drawn.
			if(Math.abs(area[0]) <= 0.0) return;
			
			polygon.onChanged(true);
			
			double[] y = new double[1];
			double[] x = new double[1];

			// A TopologyException from the anchor lookup only loses the label; the outline has
			// already been drawn.
			try {
				if(polygon.getAnchorPoint(y, x)){
					float[] labelPos = MapSetupHelper.convertGeoToScreen(mapView, new double[]{y[0], x[0]});
					String labelText = "Area:" + formatArea(area[0]);
					labelStyle.drawLabel(canvas, labelText, labelPos[0], labelPos[1], true);
				}
			} catch (TopologyException e) {
				e.printStackTrace();
			}
        }
    }
}
