/*
 * Draws a closed outline through the easting/northing of a Border's stakeout points, scaled to fit
 * the view, with the border's name at the polygon's anchor point, each point's name at its
 * position and a scale bar in the lower left. setData builds the polygon, the outline style and
 * the label painter, then clears the initialized flag. The next onDraw sizes the shared
 * MapTransform to the canvas clip and fits it to the polygon's bounds. Every later draw maps map
 * coordinates to screen floats through that same transform. Until setData supplies a polygon with
 * enough vertices, onDraw draws nothing.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.draw.PolygonStyle;
import com.garnovex.draw.TextLabel;
import com.garnovex.location.MapTransform;
import com.garnovex.stakeout.Border;
import com.garnovex.stakeout.StakeoutPoint;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.Locale;

public class CustomBorderGraphView extends View {


	/**
	 * 放样信息
	 */
	private Border stakeoutData;

	/**
	 * Cleared by setData so that the next onDraw refits the viewport to the new polygon; set once
	 * that fit is done.
	 */
	private boolean initialized = false;

	/**
	 * 绘图相关
	 */
	private PolygonShape2 trackLayer;

	private PolygonStyle lineStyle;
	private PointStyle pointStyle;

	private TextLabel symbolLayer;
	/**
	 * Shared by fitViewport, onDraw and drawScaleBar; only fitViewport changes its view rectangle,
	 * zoom and bounds.
	 */
	private MapTransform projector = new MapTransform();

	public CustomBorderGraphView(Context context) {
		super(context);
	}

	public CustomBorderGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomBorderGraphView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reads the polygon's bounding box through one-element arrays that act as out-parameters, then
	 * hands that box to the transform.
	 */
	private void fitViewport() {
		double[] box_l = new double[1];
		double[] box_r = new double[1];
		double[] box_d = new double[1];
		double[] box_u = new double[1];
		trackLayer.accumulateBounds(box_l, box_r, box_d, box_u, false);

		// If either extent is zero or negative (one vertex, or all vertices on a line), all four
		// sides grow by 50 map units so setBounds gets a real area; e.g. a single vertex at (1000,
		// 2000) gives x 950..1050 and y 1950..2050.
		if (box_l[0] >= box_r[0] || box_d[0] >= box_u[0]) {
			box_l[0] = box_l[0] - 50;
			box_d[0] = box_d[0] - 50;
			box_r[0] = box_r[0] + 50;
			box_u[0] = box_u[0] + 50;
		}

		projector.setZoomFactor(0.9);
		projector.setBounds(box_l[0], box_r[0], box_d[0], box_u[0], false);
	}

	private void drawScaleBar(Canvas canvas) {
		int start_x = 20;
		int end_x = canvas.getClipBounds().width() / 6;
		int start_y = canvas.getClipBounds().bottom - 20;

		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);

		// Converted before end_x is shifted by start_x, so the label matches the bar's length;
		// e.g. a clip 600 px wide gives end_x 100, the label shows the map length of 100 px, and
		// the bar runs from 20 to 120.
		double value = projector.pixelsToMapLength(end_x);
		String strValue = String.format(Locale.ENGLISH, "%.2f", value);
		// Values under 1 get three decimals so small lengths keep a significant digit, e.g. 0.0456
		// shows as "0.046" rather than "0.05".
		if (value < 1) {
			strValue = String.format(Locale.ENGLISH, "%.3f", value);
		}

		end_x += start_x;

		canvas.drawLine(start_x, start_y, end_x, start_y, paint);
		// Ticks 10 px tall rise from each end of the bar.
		canvas.drawLine(start_x, start_y, start_x, start_y - 10, paint);
		canvas.drawLine(end_x, start_y, end_x, start_y - 10, paint);

		float mid = end_x - (end_x - start_x) / 2.0f;
		float tw = paint.measureText(strValue);
		// The text is centred over the bar, with its baseline 12 px above it.
		canvas.drawText(strValue, mid - tw / 2, start_y - 12, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Returning here also keeps stakeoutData, which is null until setData, from being read.
		if (trackLayer == null || !trackLayer.hasEnoughVertices()) {
			return;
		}

		// 首次绘制时根据画布大小计算Bounds
		if (!initialized) {
			// The fit is done on the first draw because the canvas clip size is only known here.
			projector.setViewRect(canvas.getClipBounds());
			fitViewport();
			initialized = true;
		}

		try {
			// 将边界坐标转换为屏幕坐标
			Coordinate[] coords = trackLayer.toGeometry().getCoordinates();
			double[] point = new double[coords.length * 2];
			for (int i = 0; i < coords.length; i++) {
				point[i * 2] = coords[i].x;
				point[i * 2 + 1] = coords[i].y;
			}
			float[] points = projector.mapToScreenFloats(point);

			// A hidden border loses only its outline; its name label is still drawn.
			if (stakeoutData.isVisible()) {
				lineStyle.draw(canvas, points);
			}

			double[] pt = new double[1];
			double[] pt1 = new double[1];
			trackLayer.getAnchorPoint(pt, pt1);

			float[] ptLabel = projector.mapToScreenFloats(new double[] {
					pt[0], pt1[0] });
			symbolLayer.drawLabel(canvas, stakeoutData.getName(), ptLabel[0],
					ptLabel[1], true);

		} catch (Exception ex) {
			// A failure here is only logged, so the point labels and scale bar below are still
			// drawn.
			ex.printStackTrace();
		}

		double[] points = new double[2];
		for (StakeoutPoint pt : stakeoutData.getPoints()) {
			// Null points are skipped here as they are in setData.
			if (pt == null) {
				continue;
			}
			points[0] = pt.getEasting();
			points[1] = pt.getNorthing();
			float[] ptScreen = projector.mapToScreenFloats(points);
			symbolLayer.drawLabel(canvas, pt.getName(), ptScreen[0], ptScreen[1], true);
		}
		drawScaleBar(canvas);
	}

	/**
	 * Replaces all drawing state; vertices follow the order of getPoints, with nulls skipped. The
	 * outline is closed, 1 px wide and in the border's colour, and invalidate schedules the redraw
	 * that refits the view.
	 */
	public void setData(Border data) {
		stakeoutData = data;
		trackLayer = new PolygonShape2(-1);
		for (StakeoutPoint pt : data.getPoints()) {
			if (pt != null) {
				DrawPoint point = new DrawPoint();
				point.x = pt.getEasting();
				point.y = pt.getNorthing();
				trackLayer.addVertex(point);
			}
		}

		lineStyle = new PolygonStyle();
		lineStyle.borderCount = 1;
		lineStyle.borderColors = new int[] { data.getColor() };
		lineStyle.borderWidths = new int[] { 1 };
		lineStyle.closed = true;

		pointStyle = new PointStyle();
		pointStyle.color = Color.BLACK;
		symbolLayer = new TextLabel();
		symbolLayer.color = Color.BLACK;
		initialized = false;

		invalidate();
	}
}
