/*
 * Draws a polyline, then decorates it with shapes and strokes that the symbol definition places
 * relative to its vertices. During parsing, each 'J' or 'S' part adds text entries and symbol
 * entries, whose outlines come from the symbol assist table. At draw time every entry is resolved
 * against the current screen points, using fractional vertex positions and indexes that wrap
 * around. All decorations are gathered into one path pair and drawn with two calls.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.SYS_SYMBOLASSISTDao;
import com.garnovex.cassdb.SymbolAssist;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.common.MapConfig;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.List;

public class LineSymbol extends PolylineObject {
	
	class LineSymbolPainter extends PolylineRenderer {
		
		/**
		 * code chooses which vertices get the shape, the two expressions are resolved at each of
		 * those vertices, and shape holds the unscaled outline.
		 */
		class SymbolEntry {
			PathPair shape = new PathPair();
			String code;
			String angleExpr;
			String positionExpr;
			char kind;
		}
		
		class TextEntry {
			String code;
			String fromExpr;
			String toExpr;
			char kind;
		}

		ArrayList<SymbolEntry> symbolEntries = new ArrayList<SymbolEntry>();
		ArrayList<TextEntry> texts = new ArrayList<TextEntry>();
		
		/**
		 * Expr "1" faces the next vertex and "-1" the previous one; the azimuth is converted from
		 * radians to degrees and then shifted by 180. Any other expr keeps 0 and so yields -180
		 * degrees, and an azimuth of π/2 gives 90 - 180 = -90.
		 */
		protected float angleFor(ArrayList<Vector2D> points, int index, String expr) {
			float angle = 0;
			switch (expr) {
			case "1":
				angle = (float) GeometryCalc.azimuth(
						(Vector2D) getCyclic(points, index), (Vector2D) getCyclic(points, index + 1));
				break;
			case "-1":
				angle = (float) GeometryCalc.azimuth(
						(Vector2D) getCyclic(points, index), (Vector2D) getCyclic(points, index - 1));
				break;
			}
			angle = (float) (Math.toDegrees(angle) - 180);
			return angle;
		}
		
		/**
		 * The integer part picks a vertex and the fraction interpolates toward the next one, so
		 * 1.5 is halfway from vertex 1 to vertex 2. Fractions of 0.1 or less snap to the vertex. A
		 * negative position truncates toward zero and leaves a negative remainder, so -0.5 returns
		 * vertex 0.
		 */
		protected Vector2D pointAt(ArrayList<Vector2D> points, float arcPosition) {
			Vector2D point1 = (Vector2D) getCyclic(points, (int) arcPosition);
			double arcDiffFraction = arcPosition % 1;
			if (arcDiffFraction > 0.1) {
				Vector2D point2 = (Vector2D) getCyclic(points, (int) arcPosition + 1);
				Vector2D vector = new Vector2D(
						point2.x - point1.x,
						point2.y - point1.y);
				return new Vector2D(
						point1.x + vector.x * arcDiffFraction,
						point1.y + vector.y * arcDiffFraction);
			} else {
				return point1;
			}
		}
		
		// Index wraps around the list in both directions
		protected Object getCyclic(ArrayList list, int index) {
			// With size 4, index -1 gives element 3, and index 9 gives element 1 after two steps;
			// the list must not be empty.
			if (index < 0) {
				return getCyclic(list, index + list.size());
			} else if (index >= list.size()) {
				return getCyclic(list, index - list.size());
			}
			return list.get(index);
		}
		
		@Override
		public void drawPoints(Canvas canvas, ArrayList<Vector2D> points) {
			super.drawPoints(canvas, points);
			// Until loaded is true only the base polyline is drawn; fills go down before lines so
			// outlines stay on top.
			if (loaded) {
				PathPair tpShapes = new PathPair();
				for (SymbolEntry e : symbolEntries) {
					drawSymbolEntry(e, tpShapes);
				}
				
				for (TextEntry e : texts) {
					drawTextEntry(e, tpShapes);
				}
				canvas.drawPath(tpShapes.fills, fillPaint);
				canvas.drawPath(tpShapes.lines, strokePaint);
			}
		}

		/**
		 * Adds the entry's shape once for each vertex its code selects. The matrix is built as
		 * scale, then preRotate so the rotation is applied to the shape first, then postTranslate
		 * so the move to p0 comes last and stays in screen pixels rather than being scaled.
		 */
		protected void drawSymbolEntry(SymbolEntry e, PathPair tpShapes) {
			Matrix m = new Matrix();
			String positionExpr = e.positionExpr;
			String angleExpr = e.angleExpr;
			
			PathPair tpShape = new PathPair();
			PathPair shapes = e.shape;
			String vertexCode = e.code;
			switch (vertexCode) {
			case "1":// 仅首点
				m.reset();
				m.setScale(scale, scale);
				Vector2D p0 = resolvePoint(screenPoints, 0, positionExpr);
				m.preRotate(angleFor(screenPoints, 0, angleExpr));
				m.postTranslate((float)p0.x, (float)p0.y);
				e.shape.transformInto(m, tpShape);
				tpShapes.append(tpShape);
				break;
			case "0": // 除首尾点外
				for (int i = 1; i < screenPoints.size() - 1; i ++) {
					m.reset();
					m.setScale(scale, scale);
					p0 = resolvePoint(screenPoints, i, positionExpr);
					m.preRotate(angleFor(screenPoints, i, angleExpr));
					m.postTranslate((float)p0.x, (float)p0.y);
					tpShape = new PathPair();
					e.shape.transformInto(m, tpShape);
					tpShapes.append(tpShape);
				}
				break;
			case "2": // 末点
				m.reset();
				m.setScale(scale, scale);
				p0 = resolvePoint(screenPoints, screenPoints.size() - 1, positionExpr);
				m.preRotate(angleFor(screenPoints, screenPoints.size() - 1, angleExpr));
				m.postTranslate((float)p0.x, (float)p0.y);
				shapes.transformInto(m, tpShape);
				tpShapes.append(tpShape);
				break;
			case "9": // 所有点
				for (int i = 0; i < screenPoints.size(); i ++) {
					m.reset();
					m.setScale(scale, scale);
					p0 = resolvePoint(screenPoints, i, positionExpr);
					m.preRotate(angleFor(screenPoints, i, angleExpr));
					m.postTranslate((float)p0.x, (float)p0.y);
					// Path.transform replaces the contents of tpShape, and append has already
					// copied the previous result into tpShapes, so tpShape can be reused across
					// vertices.
					shapes.transformInto(m, tpShape);
					tpShapes.append(tpShape);
				}
				break;
			case "11": // 除末点外
				for (int i = 0; i < screenPoints.size() - 1; i ++) {
					m.reset();
					m.setScale(scale, scale);
					p0 = resolvePoint(screenPoints, i, positionExpr);
					m.preRotate(angleFor(screenPoints, i, angleExpr));
					m.postTranslate((float)p0.x, (float)p0.y);
					shapes.transformInto(m, tpShape);
					tpShapes.append(tpShape);
				}
				break;
			case "12": // 除首点外
				for (int i = 1; i < screenPoints.size(); i ++) {
					m.reset();
					m.setScale(scale, scale);
					p0 = resolvePoint(screenPoints, i, positionExpr);
					m.preRotate(angleFor(screenPoints, i, angleExpr));
					m.postTranslate((float)p0.x, (float)p0.y);
					shapes.transformInto(m, tpShape);
					tpShapes.append(tpShape);
				}
				break;
			}
		}

		/**
		 * Adds only stroke lines, never fills, with one segment per selected vertex. For code "2"
		 * with a single point, index 1 wraps back to point 0 through getCyclic; codes other than
		 * "1", "2" and "9" add nothing.
		 */
		protected void drawTextEntry(TextEntry e, PathPair tpShapes) {
			String fromExpr = e.fromExpr;
			String toExpr = e.toExpr;
			
			String vertexCode = e.code;
			switch (vertexCode) {
			case "1":// 第一点
				Vector2D fromPoint = resolvePoint(screenPoints, 0, fromExpr);
				Vector2D toPoint = resolvePoint(screenPoints, 0, toExpr);
				Path path = new Path();
				path.moveTo((float)fromPoint.x, (float)fromPoint.y);
				path.lineTo((float)toPoint.x, (float)toPoint.y);
				tpShapes.lines.addPath(path);
				break;
			case "2": // 第二个点
				fromPoint = resolvePoint(screenPoints, 1, fromExpr);
				toPoint = resolvePoint(screenPoints, 1, toExpr);
				path = new Path();
				path.moveTo((float)fromPoint.x, (float)fromPoint.y);
				path.lineTo((float)toPoint.x, (float)toPoint.y);
				tpShapes.lines.addPath(path);
				break;
			case "9": // 所有点
				for (int i = 0; i < screenPoints.size(); i ++) {
					fromPoint = resolvePoint(screenPoints, i, fromExpr);
					toPoint = resolvePoint(screenPoints, i, toExpr);
					path = new Path();
					path.moveTo((float)fromPoint.x, (float)fromPoint.y);
					path.lineTo((float)toPoint.x, (float)toPoint.y);
					tpShapes.lines.addPath(path);
				}
				break;
			}
		}

		// expr is either "from:to:dx:dy" or a single arc position, relative to index
		protected Vector2D resolvePoint(ArrayList<Vector2D> points, int index, String expr) {
			String[] parts = expr.split(":");
			Vector2D result = new Vector2D();
			// Four parts define a baseline from position index+from to index+to. dx is a fraction
			// of the baseline's length when it contains '@'; otherwise it is a length scaled by
			// symbolScale and scale after any '!' is removed. dy is always scaled. With "@0.5" and
			// a baseline 40 pixels long, dx is 20. The offset is rotated by the baseline angle and
			// added to the baseline's start.
			if (parts.length == 4) {
				float arcPosition1 = Float.valueOf(parts[0]);
				float arcPosition2 = Float.valueOf(parts[1]) + index;
				Vector2D point1 = pointAt(points, arcPosition1 + index);
				Vector2D point2 = pointAt(points, arcPosition2);
				float offsetX = 0;
				if (parts[2].contains("@")) {
					float distanceFraction = Float.valueOf(parts[2].replace("@", ""));
					double dist = GeometryCalc.distance(point1, point2);
					offsetX = (float) (distanceFraction * dist);
				} else {
					offsetX = Float.valueOf(parts[2].replace("!", ""))
							* MapConfig.symbolScale * scale;
				}
				float offsetY = Float.valueOf(parts[3])
						* MapConfig.symbolScale * scale;
				Vector2D offset = new Vector2D(offsetX, offsetY);
				Vector2D baseLine0 = new Vector2D(
						point1.x, point1.y);
				Vector2D baseLine1 = new Vector2D(
						point2.x, point2.y);
				offset.rotate(baseLine0.angleTo(baseLine1));
				Vector2D sum = baseLine0.add(offset);
				result.set((float)sum.x, (float)sum.y);
			} else {
				float arcPosition = Float.valueOf(parts[0]);
				result = pointAt(points, arcPosition + index);
			}
			return result;
		}

		@Override
		protected void parseSymbolPart(String part, PathPair tpShapes) {
			super.parseSymbolPart(part, tpShapes);

			char flag = part.charAt(0);
			switch (flag) {
			case 'J':
			case 'S':
				parseSymbolEntries(part);
				break;
			}
		}

		/**
		 * Items after the first ';' lose their brackets and are split on commas; field 0 is the
		 * type and field 1 the vertex code. A "b" item takes its angle from field 2, its position
		 * from field 3, and its outline from the symbol assist rows whose code equals field 5. An
		 * "l" item uses fields 3 and 4 as its endpoints. Other types are skipped.
		 */
		protected void parseSymbolEntries(String part) {
			String[] items = part.split(";");
			for (int i = 1; i < items.length; i++) {
				String item = items[i].replaceAll("\\[|\\]", "");
				String[] entryParts = item.split(",");
				String tag = entryParts[1];
				switch (entryParts[0]) {
				case "b":
					SymbolEntry e = new SymbolEntry();
					e.code = tag;
					e.angleExpr = entryParts[2];
					e.positionExpr = entryParts[3].replaceAll("\\(|\\)", "");
					List<SymbolAssist> symbolParts = CassDataManager.getInstance().getSysSymbolAssistDao().queryBuilder()
							.where(SYS_SYMBOLASSISTDao.Properties.code.eq(entryParts[5])).list();
					for (int j = 0; j < symbolParts.size(); j ++) {
						parseSymbol(symbolParts.get(j).getStatement(), e.shape);
					}
					e.kind = part.charAt(0);
					symbolEntries.add(e);
					break;
				case "l":
					TextEntry te = new TextEntry();
					te.code = tag;
					te.fromExpr = entryParts[3].replaceAll("\\(|\\)", "");
					te.toExpr = entryParts[4].replaceAll("\\(|\\)", "");
					te.kind = part.charAt(0);
					texts.add(te);
					break;
				}
			}
		}
	}

	public LineSymbol(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}

	/**
	 * Routed through createPolylineRenderer so that a subclass override of it applies here too.
	 */
	@Override
	protected Renderer createRenderer() {
		return createPolylineRenderer();
	}

	@Override
	protected PolylineRenderer createPolylineRenderer() {
		return new LineSymbolPainter();
	}

	@Override
	public MapFeature copy() {
		LineSymbol copy = new LineSymbol(symbolType, view, attribute);
		for (Vector2D p :points) {
			copy.points.add(new Vector2D(p));
		}
		copy.indexes.addAll(indexes);
		copy.hidden = hidden;
		copy.selected = selected;
		return copy;
	}
}
