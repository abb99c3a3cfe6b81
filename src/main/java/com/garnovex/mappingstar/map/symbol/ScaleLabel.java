/*
 * On each paint update, which the base point painter runs first in every draw, the painter formats
 * height into the matching labels. It colours the text red for dashed features and in the feature
 * colour otherwise.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Color;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.Vector2D;

import java.util.Locale;

/**
 * Point symbol whose "Z.ZZ" and "{0.ZZ}" labels show height.
 */
public class ScaleLabel extends PointSymbol {

	public ScaleLabel(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}

	class ScaleLabelPainter extends PointSymbolPainter {
		@Override
		protected void updatePaints() {
			super.updatePaints();
			
			for (int i = 0; i < labels.size(); i ++) {
				Label label = labels.get(i);
				
				// Locale.ENGLISH keeps '.' as the decimal point on any device. A height of 1.5
				// gives "1.50" and "{1.50}".
				if (label.key.equals("Z.ZZ")) {
					String labelText = String.format(Locale.ENGLISH, "%.2f", height);
					label.text = labelText;
				}
				
				if (label.key.equals("{0.ZZ}")) {
					String labelText = String.format(Locale.ENGLISH, "{%.2f}", height);
					label.text = labelText;
				}
			}
			
			// Set after super.updatePaints, so this is the text colour in force when the labels
			// are drawn.
			textPaint.setColor(dashed ? Color.RED : color);
		}
	}

	float height;
	
	@Override
	public MapFeature copy() {
		ScaleLabel copy = new ScaleLabel(symbolType, view, attribute);
		// Needs at least one point; only the first point and height carry over.
		copy.points.add(new Vector2D(points.get(0)));
		copy.setHeight(this.height);
		return copy;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}

	@Override
	protected Renderer createRenderer() {
		return createPainter();
	}

	public float getHeight() {
		return height;
	}

	@Override
	protected PointSymbolPainter createPainter() {
		return new ScaleLabelPainter();
	}

}
