/*
 * Draws a point feature at its first point. At small scales it is a single dot in the feature
 * colour. At large scales the parsed shapes are scaled, rotated by size and moved onto the point,
 * and each label is drawn centred on its anchor mapped through the same matrix. Bounds are rebuilt
 * on every draw from what was drawn. Subclasses change label text by overriding updatePaints,
 * which runs at the start of each draw.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;

public class PointSymbol extends MapFeature {
	
	protected float size;

	class PointSymbolPainter extends Renderer {
		protected Paint paint = new Paint();

		protected PointF point = new PointF();

		@Override
		protected void updatePaints() {
			super.updatePaints();

			paint.setColor(dashed ? Color.RED : color);
		}

		@Override
		public void drawPoints(Canvas canvas, ArrayList<Vector2D> points) {
			updatePaints();
			Vector2D pt = points.get(0);
			point.set((float)pt.x, (float)pt.y);
			if (!isLargeScale()) {
				canvas.drawPoint(point.x, point.y, paint);
				bounds.set(point.x, point.y, point.x, point.y);
			} else {
				// setScale replaces the whole matrix, so no reset is needed; the shape is scaled,
				// then rotated by size in degrees, then moved, so the translation itself is not
				// scaled.
				transform.setScale(scale, scale);
				transform.postRotate(size);
				transform.postTranslate(point.x, point.y);
				shapes.transformInto(transform, strokeShapes);
				strokeShapes.computeBounds(bounds, false);
				
				strokePaint.setStrokeWidth(Math.max(3, strokeWidth));
				canvas.drawPath(strokeShapes.fills, fillPaint);
				canvas.drawPath(strokeShapes.lines, strokePaint);
				
				for (Label label : labels) {
					float[] pointLocation = new float[] {
							label.anchor.x,
							label.anchor.y
					};
					// Only the anchor position goes through the matrix; the text itself stays
					// upright and unscaled.
					transform.mapPoints(pointLocation);
					Rect textBounds = new Rect();
					if (label.text != null && !label.text.isEmpty()) {
						textPaint.getTextBounds(label.text, 0, label.text.length(), textBounds);
						// Shifting x left by half the width and the baseline down by half the
						// height centres the text: a 20 by 10 text at (100, 50) is drawn from (90,
						// 55).
						canvas.drawText(label.text,
								pointLocation[0] - textBounds.width() / 2f,
								pointLocation[1] + textBounds.height() / 2f,
								textPaint);
						textBounds.offset((int)pointLocation[0] - textBounds.width() / 2,
								(int)pointLocation[1] + textBounds.height() / 2);
						bounds.union(new RectF(textBounds));
					} else {
						textPaint.getTextBounds(label.key, 0, label.key.length(), textBounds);
						canvas.drawText(label.key,
								pointLocation[0] - textBounds.width() / 2f,
								pointLocation[1] + textBounds.height() / 2f,
								textPaint);
						textBounds.offset((int)pointLocation[0] - textBounds.width() / 2,
								(int)pointLocation[1] + textBounds.height() / 2);
						bounds.union(new RectF(textBounds));
					}
				}
			}
		}
		
		@Override
		public void loadSymbols(SysWorkDef attribute) {
			super.loadSymbols(attribute);
			paint.setStrokeWidth(6);
			paint.setColor(color);
		}
	}
	
	public PointSymbol(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}
	
	@Override
	protected boolean isTooSmall() {
		return false;
	}
	
	@Override
	public boolean isSelectable() {
		return points.size() >= 1;
	}
	
	@Override
	public MapFeature copy() {
		PointSymbol copy = new PointSymbol(symbolType, view, attribute);
		// Needs at least one point; only the first point and size are copied.
		copy.points.add(new Vector2D(points.get(0)));
		copy.setSize(this.size);
		return copy;
	}
	
	public void setSize(float size) {
		this.size = size;
	}

	@Override
	protected Renderer createRenderer() {
		return createPainter();
	}

	public float getSize() {
		return size;
	}

	protected PointSymbolPainter createPainter() {
		return new PointSymbolPainter();
	}
}
