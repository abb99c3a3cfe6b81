/*
 * Draws one text string at the first screen point of a point feature, centred on its anchor, and
 * records the drawn text's screen rectangle in bounds. LabelRenderer holds the Label that getText
 * and setText reach by casting renderer, and the text size comes from renderer.textSize. scale2 is
 * only stored and returned by getSize and setSize. drawPoints recomputes the paints before
 * measuring, because isLargeScale measures the text at the current size. Text 5 pixels or less in
 * either dimension is drawn as a dot instead.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.mappingstar.map.common.MapConfig;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;

public class TextLabel extends PointSymbol {

	protected float scale2;

	public TextLabel(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}

	@Override
	public MapFeature copy() {
		TextLabel copy = new TextLabel(symbolType, view, attribute);

		for (Vector2D p : points)
			copy.points.add(new Vector2D(p));
		// Text size and text are copied after the points, but scale2 is not copied.
		copy.setTextSize(renderer.textSize);
		copy.setText(getText());
		return copy;
	}

	@Override
	public float getTextSize() {
		return renderer.textSize;
	}

	@Override
	public void setTextSize(float textSize) {
		renderer.textSize = textSize;
	}

	@Override
	public float getSize() {
		return scale2;
	}

	@Override
	public void setSize(float size) {
		scale2 = size;
	}
	
	public String getText() {
		return ((LabelRenderer) renderer).label.text;
	}

	public void setText(String text) {
		((LabelRenderer) renderer).label.text = text;
	}

	@Override
	protected PointSymbolPainter createPainter() {
		return newLabelRenderer();
	}

	@Override
	protected Renderer createRenderer() {
		return newLabelRenderer();
	}

	protected LabelRenderer newLabelRenderer() {
		return new LabelRenderer();
	}

	class LabelRenderer extends PointSymbolPainter {
		Label label;

		LabelRenderer() {
			label = new Label();
		}

		@Override
		protected void updatePaints() {
			scale = view.getScale();

			// For example, textSize 10, textScale 1.5 and view scale 2 give a paint size of 30.
			textPaint.setTextSize(textSize * MapConfig.textScale * scale);
			textPaint.setColor(TextLabel.this.dashed ? Color.RED : color);
		}

		@Override
		public void drawPoints(Canvas canvas, ArrayList<Vector2D> pathPoints) {
			updatePaints();
			Vector2D v = pathPoints.get(0);
			point.set((float) v.x, (float) v.y);
			// Starts as an empty rectangle at the point, so a dot or an empty label still has
			// bounds there.
			TextLabel.this.bounds.set(point.x, point.y, point.x, point.y);

			// text too small to read: draw a dot instead
			if (!isLargeScale()) {
				canvas.drawPoint(point.x, point.y, paint);
				return;
			}

			transform.reset();
			transform.postTranslate(point.x, point.y);
			float[] anchor = new float[] { label.anchor.x, label.anchor.y };
			transform.mapPoints(anchor);
			Rect r = new Rect();
			if (label.text != null && !label.text.isEmpty())
			{
				textPaint.getTextBounds(label.text, 0, label.text.length(), r);
				// The text is centred horizontally on the anchor, with its baseline half the
				// measured height below it. With anchor (100, 50), width 40 and height 10, the
				// text starts at x 80 on baseline 55.
				canvas.drawText(label.text, anchor[0] - r.width() / 2.0f,  anchor[1] + (r.height()) / 2.0f, textPaint);
				// getTextBounds measures relative to the text origin, so shifting by the draw
				// offset puts the rectangle in screen coordinates. The int casts can move it by
				// less than a pixel.
				r.offset((int)anchor[0] - r.width() / 2, (int)anchor[1] + (r.height()) / 2);

				TextLabel.this.bounds.set(r.left, r.top, r.right, r.bottom);
			}
		}

		@Override
		public void loadSymbols(SysWorkDef attribute) {
			color = Color.BLACK;
			paint.setStrokeWidth(6);
			paint.setColor(color);
			textPaint.setStrokeWidth(3);
			textPaint.setColor(color);
		}

		@Override
		protected boolean isLargeScale() {
			Rect r = new Rect();
			if (label.text != null && !label.text.isEmpty())
			{
				textPaint.getTextBounds(label.text, 0, label.text.length(), r);
				return r.height() > 5 && r.width() > 5;
			}
			return false;
		}

	}
}
