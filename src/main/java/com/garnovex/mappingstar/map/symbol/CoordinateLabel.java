/*
 * Labels one map point with a name and a number. The painter rewrites label text from pointName
 * and value inside updatePaints. The base point painter calls updatePaints at the start of every
 * draw, so a change made through a setter shows on the next draw with no other call needed.
 */
package com.garnovex.mappingstar.map.symbol;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.Vector2D;

import java.util.Locale;

/**
 * Point symbol whose placeholder label keys are replaced by pointName or value when paints update.
 */
public class CoordinateLabel extends PointSymbol {
	
	class CoordinateLabelPainter extends PointSymbolPainter {
		@Override
		protected void updatePaints() {
			super.updatePaints();
			
			for (int i = 0; i < labels.size(); i ++) {
				Label label = labels.get(i);
				
				// A null or empty pointName leaves the text blank, and the painter then draws the key
				// "DM" itself.
				if (label.key.equals("DM")) {
					label.text = pointName;
				}
				
				// Each key is checked on its own, so every label gets at most one format; a value
				// of 2.5 becomes "2.500" here and "2.50" for "Z.ZZ".
				if (label.key.equals("Z.ZZZ")) {
					String labelText = String.format(Locale.ENGLISH, "%.3f", value);
					label.text = labelText;
				}
				
				if (label.key.equals("Z.ZZ")) {
					String labelText = String.format(Locale.ENGLISH, "%.2f", value);
					label.text = labelText;
				}
			}
		}
	}

	String pointName;
	float value;
	
	public CoordinateLabel(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}
	
	@Override
	public MapFeature copy() {
		// Needs at least one point; only the first point, pointName and value carry over to the
		// copy.
		CoordinateLabel copy = new CoordinateLabel(symbolType, view, attribute);
		copy.points.add(new Vector2D(points.get(0)));
		copy.setPointName(this.pointName);
		copy.setValue(value);
		return copy;
	}
	
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
	
	public void setValue(float value) {
		this.value = value;
	}

	@Override
	protected Renderer createRenderer() {
		return createPainter();
	}
	
	public String getPointName() {
		return pointName;
	}
	
	public float getValue() {
		return value;
	}

	@Override
	protected PointSymbolPainter createPainter() {
		return new CoordinateLabelPainter();
	}

}
