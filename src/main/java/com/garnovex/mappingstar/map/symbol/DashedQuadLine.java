/*
 * Draws a four-point map line symbol as a quadrilateral and splits its screen points into two
 * pairs, 0–1 and 2–3, each treated as its own short line for placing decorations.
 * DashedQuadRenderer.drawPoints refills the firstPoints and secondPoints pair lists, then hands
 * off to the inherited polyline drawing. Afterwards it draws the four sides, using its own paint
 * for the two sides that link the pairs and the inherited linePaint for the pair sides. The 'J'
 * branches of drawSymbolEntry and drawTextEntry read the pair lists, and the 'S' branches read the
 * inherited screenPoints. The feature always reports itself hidden and can be selected only with
 * exactly four points.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;

public class DashedQuadLine extends LineSymbol {

	public DashedQuadLine(int symbolType, ScrollZoomView view,
                          SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}

	@Override
	public MapFeature copy() {
		// Each point is duplicated, so moving a vertex of the copy leaves the original untouched.
		// Nothing beyond the constructor arguments and the points is carried across.
		DashedQuadLine copy = new DashedQuadLine(symbolType, view, attribute);

		for (Vector2D p : points)
			copy.points.add(new Vector2D(p));

		return copy;
	}

	@Override
	public boolean getHidden() {
		return true;
	}

	@Override
	protected Renderer createRenderer() {
		return createPolylineRenderer();
	}

	@Override
	public boolean isSelectable() {
		// Exactly four points are required because the quadrilateral sides read indices 0 to 3.
		// With three or five points the feature cannot be picked.
		return points.size() == 4;
	}

	@Override
	public ArrayList<Vector2D> getPoints() {
		// Returns the live list, not a copy, so callers that add or remove entries change the
		// feature itself.
		return points;
	}

	@Override
	protected PolylineRenderer createPolylineRenderer() {
		return new DashedQuadRenderer();
	}

	class DashedQuadRenderer extends LineSymbolPainter {
		/**
		 * Kept separate from the inherited linePaint. It draws the sides 1–2 and 3–0, takes its
		 * stroke width and dash effect in updatePaints, and takes its colour and stroke style in
		 * parseSymbolPart.
		 */
		private Paint paint = new Paint();

		@Override
		protected void updatePaints() {
			super.updatePaints();
			paint.setStrokeWidth(strokeWidth);
			// With dashed false the effect is cleared, so a symbol switched back to solid draws
			// solid from the next update.
			paint.setPathEffect(dashed ? dashEffect : null);
		}

		/**
		 * These lists are reused across draws and hold references to the pathPoints entries, not
		 * copies. drawSymbolEntry and drawTextEntry read them through the 'J' codes.
		 */
		private ArrayList<Vector2D> firstPoints = new ArrayList<>();
		private ArrayList<Vector2D> secondPoints = new ArrayList<>();

		@Override
		public void drawPoints(Canvas canvas, ArrayList<Vector2D> pathPoints) {
			// Clearing first keeps pairs from an earlier frame out of this one. Reading indices 0
			// to 3 requires pathPoints to hold at least four entries.
			firstPoints.clear();
			secondPoints.clear();
			if (pathPoints.size() >= 4) {
				firstPoints.add(pathPoints.get(0));
				firstPoints.add(pathPoints.get(1));
				secondPoints.add(pathPoints.get(2));
				secondPoints.add(pathPoints.get(3));
			}
			// The pairs are filled before delegating, so any 'J' lookup made during the inherited
			// drawing sees this frame's positions rather than the previous frame's.
			super.drawPoints(canvas, pathPoints);

			// Tests the feature's own point count, not pathPoints. With four points the sides run
			// 0–1, 1–2, 2–3 and 3–0, closing the outline.
			if (points.size() == 4) {
				// The sides that link the two pairs, 0 to 3 and 1 to 2, use the white, possibly
				// dashed paint.
				canvas.drawLine((float) pathPoints.get(0).x, (float) pathPoints.get(0).y, (float) pathPoints.get(3).x, (float) pathPoints
						.get(3).y, paint);
				canvas.drawLine((float) pathPoints.get(1).x, (float) pathPoints.get(1).y, (float) pathPoints.get(2).x, (float) pathPoints
						.get(2).y, paint);

				// The sides inside each pair use the inherited linePaint.
				canvas.drawLine((float) pathPoints.get(0).x, (float) pathPoints.get(0).y, (float) pathPoints.get(1).x, (float) pathPoints
						.get(1).y, linePaint);
				canvas.drawLine((float) pathPoints.get(2).x, (float) pathPoints.get(2).y, (float) pathPoints.get(3).x, (float) pathPoints
						.get(3).y, linePaint);
			}

		}

		@Override
		protected void drawSymbolEntry(SymbolEntry symbolEntry, PathPair symbolPaths) {
			// Every placement builds m as translate·scale·rotate, so the shape is rotated by the
			// entry's angle, scaled by scale, then moved to the resolved point. For example, with
			// scale 2, angle 90 and point (10, 20), the shape vertex (1, 0) becomes (0, 1), then
			// (0, 2), then (10, 22).
			Matrix m = new Matrix();
			String position = symbolEntry.positionExpr;
			String angle = symbolEntry.angleExpr;
			PathPair tmpPaths = new PathPair();
			Vector2D p;

			String vertexCode = symbolEntry.code;
			PathPair paths = symbolEntry.shape;
			// 'S' entries place the shape along all screen points, while 'J' entries place it per
			// pair from firstPoints and secondPoints. A kind or code not matched below adds
			// nothing.
			switch (symbolEntry.kind) {
			case 'S':
				switch (vertexCode) {
				case "0":
					// every point except the first and the last
					for (int i = 1; i < screenPoints.size()-1; ++i) {
						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(screenPoints, i, position);
						m.preRotate(angleFor(screenPoints, i, angle));
						m.postTranslate((float) p.x, (float) p.y);
						tmpPaths = new PathPair();
						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);
					}
					break;
				case "1": // starting point
					m.reset();
					m.setScale(scale, scale);
					p = resolvePoint(screenPoints, 0, position);
					m.preRotate(angleFor(screenPoints, 0, angle));
					m.postTranslate((float) p.x, (float) p.y);
					paths.transformInto(m, tmpPaths);
					symbolPaths.append(tmpPaths);
					break;
				case "2":
					// render the end of the segment (last one)
					m.reset();
					m.setScale(scale, scale);
					p = resolvePoint(screenPoints, screenPoints.size()-1, position);
					m.preRotate(angleFor(screenPoints,  screenPoints.size()-1, angle));
					m.postTranslate((float) p.x, (float) p.y);
					tmpPaths = new PathPair();
					paths.transformInto(m, tmpPaths);
					symbolPaths.append(tmpPaths);
					break;
				case "12": // every point except the first
					for (int i = 1; i < screenPoints.size(); ++i) {
						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(screenPoints, i, position);
						m.preRotate(angleFor(screenPoints, i, angle));
						m.postTranslate((float) p.x, (float) p.y);
						tmpPaths = new PathPair();
						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);
					}
					break;
				case "11": // every point except the last
					for (int i = 0; i < screenPoints.size() - 1; ++i) {
						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(screenPoints, i, position);
						m.preRotate(angleFor(screenPoints, i, angle));
						m.postTranslate((float) p.x, (float) p.y);
						tmpPaths = new PathPair();
						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);
					}
					break;
				case "9":
					//render every point
					for (int i = 0; i < screenPoints.size(); ++i) {
						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(screenPoints, i, position);
						m.preRotate(angleFor(screenPoints, i, angle));
						m.postTranslate((float) p.x, (float) p.y);
						tmpPaths = new PathPair();
						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);
					}
					break;
			}
				break;
			case 'J':
				// Index 0 of each pair is screen point 0 or 2, and the last index is 1 or 3. So
				// '1' marks both pair starts and '2' marks both pair ends.
				switch (vertexCode) {
					// A two-point pair has no interior point, so nothing is placed.
					case "0":// middle
						break;
					case "1": // starting point
						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(firstPoints, 0, position);
						m.preRotate(angleFor(firstPoints, 0, angle));
						m.postTranslate((float) p.x, (float) p.y);

						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);

						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(secondPoints, 0, position);
						m.preRotate(angleFor(secondPoints, 0, angle));
						m.postTranslate((float) p.x, (float) p.y);
						tmpPaths = new PathPair();
						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);

						break;
					case "2":// ending point
						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(firstPoints, firstPoints.size()-1, position);
						m.preRotate(angleFor(firstPoints, firstPoints.size()-1, angle));
						m.postTranslate((float) p.x, (float) p.y);
						tmpPaths = new PathPair();
						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);

						m.reset();
						m.setScale(scale, scale);
						p = resolvePoint(secondPoints, secondPoints.size()-1, position);
						m.preRotate(angleFor(secondPoints, secondPoints.size()-1, angle));
						m.postTranslate((float) p.x, (float) p.y);
						tmpPaths = new PathPair();
						paths.transformInto(m, tmpPaths);
						symbolPaths.append(tmpPaths);

						break;
					case "9":
						// When drawPoints had fewer than four path points, both lists are empty
						// and these loops place nothing.
						for(int i = 0; i < firstPoints.size(); ++i){
							m.reset();
							m.setScale(scale, scale);
							p = resolvePoint(firstPoints, i, position);
							m.preRotate(angleFor(firstPoints, i, angle));
							m.postTranslate((float) p.x, (float) p.y);
							tmpPaths = new PathPair();
							paths.transformInto(m, tmpPaths);
							symbolPaths.append(tmpPaths);
						}
						for(int i = 0; i < secondPoints.size(); ++i){
							m.reset();
							m.setScale(scale, scale);
							p = resolvePoint(secondPoints, i, position);
							m.preRotate(angleFor(secondPoints, i, angle));
							m.postTranslate((float) p.x, (float) p.y);
							tmpPaths = new PathPair();
							paths.transformInto(m, tmpPaths);
							symbolPaths.append(tmpPaths);
						}

						break;
					case "11": // every point except the last
						// With two entries per pair each loop runs only for index 0, placing the
						// shape on the same spots as '1'.
						for (int i = 0; i < firstPoints.size() - 1; ++i) {
							m.reset();
							m.setScale(scale, scale);
							p = resolvePoint(firstPoints, i, position);
							m.preRotate(angleFor(firstPoints, i, angle));
							m.postTranslate((float) p.x, (float) p.y);
							tmpPaths = new PathPair();
							paths.transformInto(m, tmpPaths);
							symbolPaths.append(tmpPaths);
						}
						for (int i = 0; i < secondPoints.size() - 1; ++i) {
							m.reset();
							m.setScale(scale, scale);
							p = resolvePoint(secondPoints, i, position);
							m.preRotate(angleFor(secondPoints, i, angle));
							m.postTranslate((float) p.x, (float) p.y);
							tmpPaths = new PathPair();
							paths.transformInto(m, tmpPaths);
							symbolPaths.append(tmpPaths);
						}
						break;

				}
			}
		}

		@Override
		protected void drawTextEntry(TextEntry textEntry, PathPair textPaths) {
			// Each text entry becomes a straight path from the resolved 'from' position to the
			// resolved 'to' position, and the path is added to textPaths.lines.
			String from = textEntry.fromExpr;
			String to = textEntry.toExpr;

			switch (textEntry.kind) {
			// Both ends are resolved at screen point 0 only, whatever the entry's code.
			case 'S':
				Vector2D fromPS = resolvePoint(screenPoints, 0, from);
				Vector2D toPS = resolvePoint(screenPoints, 0, to);
				Path p = new Path();
				p.moveTo((float) fromPS.x, (float) fromPS.y);
				p.lineTo((float) toPS.x, (float) toPS.y);
				textPaths.lines.addPath(p);
				break;
			case 'J':
				Path p1, p2;
				Vector2D fromP, toP;
				String vertexCode = textEntry.code;
				switch (vertexCode) {
					case "0":
						break;
					case "1":
						// starting point
						p1 = new Path();
						fromP = resolvePoint(firstPoints, 0, from);
						toP = resolvePoint(firstPoints, 0, to);
						p1.moveTo((float) fromP.x, (float) fromP.y);
						p1.lineTo((float) toP.x, (float) toP.y);

						textPaths.lines.addPath(p1);
						fromP = resolvePoint(secondPoints, 0, from);
						toP = resolvePoint(secondPoints, 0, to);

						p2 = new Path();
						p2.moveTo((float) fromP.x, (float) fromP.y);
						p2.lineTo((float) toP.x, (float) toP.y);

						textPaths.lines.addPath(p2);
						break;
					case "2":
						// ending point
						p1 = new Path();

						// Index 1 is the last entry of a two-point pair, that is, screen point 1
						// or 3.
						fromP = resolvePoint(firstPoints, 1, from);
						toP = resolvePoint(firstPoints, 1, to);
						p1.moveTo((float) fromP.x, (float) fromP.y);
						p1.lineTo((float) toP.x, (float) toP.y);

						textPaths.lines.addPath(p1);
						fromP = resolvePoint(secondPoints, 1, from);
						toP = resolvePoint(secondPoints, 1, to);

						p2 = new Path();
						p2.moveTo((float) fromP.x, (float) fromP.y);
						p2.lineTo((float) toP.x, (float) toP.y);

						textPaths.lines.addPath(p2);
						break;
					case "9": // every point
						for (int i = 0; i < firstPoints.size(); ++i) {
							fromP = resolvePoint(firstPoints, i, from);
							toP = resolvePoint(firstPoints, i, to);
							p1 = new Path();
							p1.moveTo((float) fromP.x, (float) fromP.y);
							p1.lineTo((float) toP.x, (float) toP.y);
							textPaths.lines.addPath(p1);
						}
						for (int i = 0; i < secondPoints.size(); ++i) {
							fromP = resolvePoint(secondPoints, i, from);
							toP = resolvePoint(secondPoints, i, to);
							p2 = new Path();
							p2.moveTo((float) fromP.x, (float) fromP.y);
							p2.lineTo((float) toP.x, (float) toP.y);
							textPaths.lines.addPath(p2);
						}
						break;
					// With two-point pairs each loop runs once, at screen points 0 and 2.
					case "11": {
						for (int i = 0; i < firstPoints.size() - 1; ++i) {
							fromP = resolvePoint(firstPoints, i, from);
							toP = resolvePoint(firstPoints, i, to);
							p1 = new Path();
							p1.moveTo((float) fromP.x, (float) fromP.y);
							p1.lineTo((float) toP.x, (float) toP.y);
							textPaths.lines.addPath(p1);
						}
						for (int i = 0; i < secondPoints.size() - 1; ++i) {
							fromP = resolvePoint(secondPoints, i, from);
							toP = resolvePoint(secondPoints, i, to);
							p2 = new Path();
							p2.moveTo((float) fromP.x, (float) fromP.y);
							p2.lineTo((float) toP.x, (float) toP.y);
							textPaths.lines.addPath(p2);
						}
					}
					break;
				}
			}
		}

		@Override
		protected void parseSymbolPart(String part, PathPair paths) {
			// Sets the white stroke look of the pair-linking paint each time a symbol part is
			// parsed, before the inherited parsing runs.
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			super.parseSymbolPart(part, paths);
		}
	}
}
