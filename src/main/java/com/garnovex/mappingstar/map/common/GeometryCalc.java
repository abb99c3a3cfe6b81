package com.garnovex.mappingstar.map.common;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.util.ArcUtils;
import com.garnovex.util.MapViewState;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;

/**
 * Plane geometry of the mapping symbols and tools, and the messages they send to the mapping
 * screen through its handler: what 0 shows a toast, 1 the tip line, 2 the status line, 100 to
 * 103 switch the action bars (see EGStarMappingMapActivity.handleMessage).
 */
public class GeometryCalc {
	/** The mapping screen's handler while it is open, otherwise null (messages are dropped). */
	public static Handler handler;

	public static void sendMessage(int what, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	public static String getString(int resId) {
		return ControlDataSourceGlobalUtil.application.getString(resId);
	}

	public static void showToast(String text) {
		sendMessage(0, text);
	}

	public static void showMessage(int resId) {
		showToast(getString(resId));
	}

	public static void showTip(String text) {
		sendMessage(1, text);
	}

	public static void showTip(int resId) {
		showTip(getString(resId));
	}

	public static void setStatusText(String text) {
		sendMessage(2, text);
	}

	public static void setStatusText(int resId) {
		setStatusText(getString(resId));
	}

	/** Direction from a to b in radians, counted from the x axis towards the y axis. */
	public static double azimuth(Vector2D a, Vector2D b) {
		return Math.atan2(b.y - a.y, b.x - a.x);
	}

	public static double distance(Vector2D a, Vector2D b) {
		return Math.hypot(b.x - a.x, b.y - a.y);
	}

	public static double distanceToSegment(double px, double py, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1, dy = y2 - y1;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / len2;
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy));
	}

	/**
	 * Distance from a point to the arc of the circle (cx, cy, radius) that runs from startAngle
	 * to endAngle (degrees) towards increasing angles.
	 */
	public static double distanceToArc(double px, double py, double cx, double cy, double startAngle,
			double endAngle, double radius) {
		double sweep = normalize(endAngle - startAngle);
		double at = normalize(Math.toDegrees(Math.atan2(py - cy, px - cx)) - startAngle);
		if (at <= sweep) {
			return Math.abs(Math.hypot(px - cx, py - cy) - radius);
		}
		double a1 = Math.toRadians(startAngle), a2 = Math.toRadians(endAngle);
		return Math.min(Math.hypot(px - cx - radius * Math.cos(a1), py - cy - radius * Math.sin(a1)),
				Math.hypot(px - cx - radius * Math.cos(a2), py - cy - radius * Math.sin(a2)));
	}

	private static double normalize(double degrees) {
		degrees %= 360;
		return degrees < 0 ? degrees + 360 : degrees;
	}

	/** The circular arc from the first to the third point through the second; null if collinear. */
	public static Path arcPath(ArrayList<Vector2D> points) {
		MapViewState arc = ArcUtils.arcFromThreePoints(points);
		if (arc == null) {
			return null;
		}
		// isSweepIncreasing: the arc runs towards increasing angles.
		double sweep = arc.isSweepIncreasing() ? normalize(arc.getEndAngle() - arc.getStartAngle())
				: -normalize(arc.getStartAngle() - arc.getEndAngle());
		Path path = new Path();
		path.moveTo((float) points.get(0).x, (float) points.get(0).y);
		path.arcTo(new RectF(arc.getBounds()), (float) arc.getStartAngle(), (float) sweep, false);
		return path;
	}

	/**
	 * The vertices of the fitted curve through the points (Catmull-Rom, eight steps a span), as
	 * saved for a curve-fitted line or area; a closed curve also runs from the last point back to
	 * the first, without repeating it.
	 */
	public static ArrayList<Vector2D> computeVertices(ArrayList<Vector2D> points, boolean closed) {
		int n = points.size();
		if (n < 3) {
			return new ArrayList<Vector2D>(points);
		}
		ArrayList<Vector2D> result = new ArrayList<Vector2D>();
		int spans = closed ? n : n - 1;
		for (int i = 0; i < spans; i++) {
			Vector2D p0 = closed ? points.get((i - 1 + n) % n) : points.get(Math.max(i - 1, 0));
			Vector2D p1 = points.get(i);
			Vector2D p2 = points.get((i + 1) % n);
			Vector2D p3 = closed ? points.get((i + 2) % n) : points.get(Math.min(i + 2, n - 1));
			for (int s = 0; s < 8; s++) {
				double t = s / 8.0, t2 = t * t, t3 = t2 * t;
				double x = 0.5 * (2 * p1.x + (p2.x - p0.x) * t + (2 * p0.x - 5 * p1.x + 4 * p2.x - p3.x) * t2
						+ (3 * p1.x - p0.x - 3 * p2.x + p3.x) * t3);
				double y = 0.5 * (2 * p1.y + (p2.y - p0.y) * t + (2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y) * t2
						+ (3 * p1.y - p0.y - 3 * p2.y + p3.y) * t3);
				result.add(new Vector2D(x, y));
			}
		}
		if (!closed) {
			result.add(new Vector2D(points.get(n - 1)));
		}
		return result;
	}
}
