/*
 * Draws an area filled with tiled marker shapes and parallel hatch lines, clipped to the area
 * outline. The renderer reads the symbol description part by part: parts starting with 'B' become
 * markers whose shapes come from symbol-assist records, and parts starting with 'H' become hatch
 * lines. When drawing, the outline comes first. If hidden is true and loading is done, all marker
 * tiles follow in one path pair and then each hatch line.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.garnovex.cassdb.CassDataManager;
import com.garnovex.cassdb.SYS_SYMBOLASSISTDao;
import com.garnovex.cassdb.SymbolAssist;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.mappingstar.map.common.MapConfig;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.List;

public class HatchSymbol extends AreaSymbol {
	public HatchSymbol(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}

	private PathPair pattern = new PathPair();
	
	@Override
	public MapFeature copy() {
		HatchSymbol hatch = new HatchSymbol(symbolType, view, attribute);
		for(Vector2D p : points) {
			hatch.points.add(new Vector2D(p));
		}
		
		hatch.indexes.addAll(indexes);
		hatch.hidden = hidden;
		hatch.selected = selected;
		return hatch;
	}
	
	class HatchDrawer extends PolylineObject.PolylineRenderer {
		class MarkerItem {
			PathPair path = new PathPair();
			float halfWidth;
			float halfHeight;
			float angle;
		}

		class HatchLine {
			float width;
			float angle;
			StyleInfo style;
		}
			
		ArrayList<MarkerItem> markers = new ArrayList<MarkerItem>();
		ArrayList<HatchLine> lines = new ArrayList<HatchLine>();
		
		PathPair tempPoints = new PathPair();
		Matrix matrix = new Matrix();
		
		private void appendMarkers(MarkerItem markerItem, PathPair fullShapes, Canvas canvas) {
			float startX;
			float itemX = 0;
			float itemY = 0;
			
			// Tiles repeat every halfWidth and halfHeight times the inherited scale, starting half
			// a step inside the bounds; halfWidth 5 at scale 2 gives a 10-pixel column step, with
			// the first column 5 pixels in.
			float stepX = markerItem.halfWidth * scale;
			float stepY = markerItem.halfHeight * scale;
			itemY = bounds.top + stepY / 2;
	
			matrix.setScale(scale, scale);
			markerItem.path.transformInto(matrix, strokeShapes);
			
			boolean reverse = false;
			
			// Rows far above the canvas are skipped, and reverse flips for each skipped row, so
			// the alternating offset keeps the phase it would have had if those rows were drawn.
			while(itemY < -stepY) {
				itemY += stepY;
				reverse = !reverse;
			}
	
			while(itemY < bounds.bottom && itemY < canvas.getHeight()) {
				itemX = bounds.left + stepX / 2;
				while(itemX < -stepX) {
					itemX += stepX;
				}
				
				startX = itemX;
				
				// 每隔一行将基点向右偏移
				if(reverse) {
					// Every other row shifts right by cos(angle) times the scaled half width;
					// Math.cos takes the angle in radians.
					startX += Math.cos(markerItem.angle)*markerItem.halfWidth*scale;
				}
				reverse = !reverse;
				
				while(startX < bounds.right && startX < canvas.getWidth()) {
					strokeShapes.translateInto(startX, itemY, tempPoints);
					fullShapes.append(tempPoints);
					startX += stepX;
				}
				
				itemY += stepY;
			}
		}
		
		private void drawHatchLine(HatchLine hatchLine, Canvas canvas) {
			Path p = new Path();
			float width = hatchLine.width * scale;
			float left = Math.max(0, bounds.left);
			float top = Math.max(0, bounds.top);
			float bottom = Math.min(view.getHeight(), bounds.bottom);
			float right = Math.min(view.getWidth(), bounds.right);

			// For slanted lines the horizontal step is cos(angle) times the scaled width: at 60
			// degrees and width 10, each line moves 5 pixels right.
			double height = Math.cos(Math.toRadians(hatchLine.angle)) * width;
			// Each branch translates before it draws, so the first line lies one step inside the
			// clamped edge and the last may pass it, where the outline clip hides it.
			if(hatchLine.angle == 0) {
				Vector2D s = new Vector2D(left, top);
				Vector2D e = new Vector2D(right, top);
				while(e.y < bottom) {
					s.translate(0, width);
					e.translate(0, width);
					p.moveTo((float)s.x, (float)s.y);
					p.lineTo((float)e.x, (float)e.y);
				}
			} else if(hatchLine.angle < 90) {
				Vector2D s = new Vector2D(left, top);
				// The end point sits on the bottom edge, shifted left by the vertical span over
				// tan(angle); at 45 degrees a 100-pixel span puts it 100 pixels left of left.
				Vector2D e = new Vector2D(left - (bottom - top)/Math.tan(Math.toRadians(hatchLine.angle)), bottom);
				while(e.x < right) {
					s.translate(height, 0);
					e.translate(height, 0);
					p.moveTo((float)s.x, (float)s.y);
					p.lineTo((float)e.x, (float)e.y);
				}
			} else if(hatchLine.angle > 90) {
				// Above 90 degrees tan is negative, so here the start point is the one moved left;
				// at 135 degrees a 100-pixel span puts it 100 pixels left.
				Vector2D s = new Vector2D(left + (bottom - top)/Math.tan(Math.toRadians(hatchLine.angle)), top);
				Vector2D e = new Vector2D(left, bottom);
				// 角度大于90时余弦为负，取绝对值保证向右推进
				double step = Math.abs(height);
				while(s.x < right) {
					s.translate(step, 0);
					e.translate(step, 0);
					p.moveTo((float)s.x, (float)s.y);
					p.lineTo((float)e.x, (float)e.y);
				}
			} else if(hatchLine.angle == 90) {
				Vector2D s = new Vector2D(left, top);
				Vector2D e = new Vector2D(left, bottom);
				while(s.x < right) {
					s.translate(width, 0);
					e.translate(width, 0);
					p.moveTo((float)s.x, (float)s.y);
					p.lineTo((float)e.x, (float)e.y);
				}
			}
			
			canvas.drawPath(p, hatchLine.style != null ? applyStyle(hatchLine.style) : linePaint);
		}
		
		// 解析平行线描述
		/**
		 * 例：2;H01;22;20.0,60.0
		 * 2;H01;主轴角度;符号宽度
		 */
		private HatchLine parseLine(String part) {
			HatchLine line = new HatchLine();
			
			String[] unit = part.split(";");
			
			String[] descs = unit[3].split(",");
			// Fields are read by position: unit[1] is the symbol-assist code, unit[2] the angle in
			// degrees, and the second value of unit[3] the spacing, so the example gives angle 22
			// and spacing from 60.0.
			line.width = parseScaled(descs[1]);
			if(line.width < 1) {
				line.width = 1.0f * MapConfig.unitSize;
			}
			
			line.angle = Float.valueOf(unit[2]);
			// Angles below 1, negatives included, become 0 and are drawn as horizontal lines.
			if(line.angle < 1) {
				line.angle = 0;
			}
			
			SymbolAssist record = CassDataManager.getInstance().getSysSymbolAssistDao().queryBuilder()
					.where(SYS_SYMBOLASSISTDao.Properties.code.eq(unit[1])).unique();

			// A style is attached only when the matching record's statement starts with A, and it
			// is parsed with a copy of linePaint rather than linePaint itself.
			if(record.getStatement().startsWith("A")) {
				Paint p = new Paint(linePaint);
				StyleInfo style = parseStyle(record.getStatement(), p);
				line.style = style;
			}
			
			return line;
		}
		
		@Override
		public void drawPoints(Canvas canvas, ArrayList<Vector2D> pathPoints) {
			super.drawPoints(canvas, pathPoints);
			
			if(!getHidden()) {
				return;
			}

			if(loaded) {
				canvas.save();
				// The clip keeps markers and lines inside the area; the restore below removes it.
				canvas.clipPath(path);
				
				PathPair fullShapes = new PathPair();
				
				for(MarkerItem item : markers) {
					appendMarkers(item, fullShapes, canvas);
				}
	
				// All tiles of every marker go out in two draw calls, lines with strokePaint and
				// fills with fillPaint, and the hatch lines are drawn over them.
				canvas.drawPath(fullShapes.lines, strokePaint);
				canvas.drawPath(fullShapes.fills, fillPaint);
				
				for(HatchLine line : lines) {
					drawHatchLine(line, canvas);
				}

				canvas.restore();	
			} else {
				canvas.drawPath(path, fillPaint);
			}
		}

		@Override
		protected void parseSymbolPart(String part, PathPair paths) {
			super.parseSymbolPart(part, paths);
			
			// The superclass parses the part first; each 'B' or 'H' part then adds one more entry,
			// so repeated parts give repeated markers or lines.
			switch(part.charAt(0)) {
			case 'B':
				markers.add(parseMarker(part));
				break;
				
			case 'H':
				lines.add(parseLine(part));
				break;

			default:
				break;
			}
		}

		// 解析符号描述
		/**
		 * 1;符号编号;符号的长度,宽度,角度
		 */
		public MarkerItem parseMarker(String part) {
			String[] unit = part.split(";");
			
			MarkerItem marker = new MarkerItem();
			String[] descs = unit[2].split(",");
			// unit[2] holds length, width and angle; the first two are scaled and halved, and the
			// angle is kept as given.
			marker.halfWidth = parseScaled(descs[0]) / 2;
			marker.halfHeight = parseScaled(descs[1]) / 2;
			marker.angle = Float.valueOf(descs[2]);
			
			List<SymbolAssist> records = CassDataManager.getInstance().getSysSymbolAssistDao().queryBuilder()
					.where(SYS_SYMBOLASSISTDao.Properties.code.eq(unit[1])).list();
			
			// Every record with the code adds its shape to the marker path, in list order.
			for(int i = 0; i < records.size(); i++) {
				parseSymbol(records.get(i).getStatement(), marker.path);
			}
			
			return marker;
		}
	}

	@Override
	protected Renderer createRenderer() {
		// Both renderer factories go through newHatchDrawer, so a subclass overrides that one method.
		return newHatchDrawer();
	}
	
	protected HatchDrawer newHatchDrawer() {
		return new HatchDrawer();
	}
	
	@Override
	protected PolylineRenderer createPolylineRenderer() {
		return newHatchDrawer();
	}
}
