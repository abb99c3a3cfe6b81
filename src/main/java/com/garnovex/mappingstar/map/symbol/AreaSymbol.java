/*
 * Draws an area feature's outline and measures its area and perimeter through JTS geometries. When
 * the feature is selected, drawing and both measurements use the vertices that
 * GeometryCalc.computeVertices builds from the points and the hidden flag. Otherwise drawing falls
 * to the superclass and the measurements use the raw points.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Path;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.util.Vector2D;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;

public class AreaSymbol extends PolylineObject {
	public AreaSymbol(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}
	
	@Override
	public Path toPath(ArrayList<Vector2D> points) {
		return getSelected()? buildPath(points) : super.toPath(points);
	}
	
	@Override
	public MapFeature copy() {
		AreaSymbol copy = new AreaSymbol(symbolType, view, attribute);
		// Each point is duplicated, so moving a vertex of the copy leaves the original unchanged;
		// the index values are added to the copy's own list.
		for(Vector2D p : points) {
			copy.points.add(new Vector2D(p));
		}
		
		copy.indexes.addAll(indexes);
		copy.hidden = hidden;
		copy.selected = selected;
		return copy;
	}
	
	protected Path buildPath(ArrayList<Vector2D> points) {
		// The path follows the computed vertices rather than the raw points; an empty result
		// leaves the path empty, and the path is not closed here.
		points = GeometryCalc.computeVertices(points, hidden);		
		
		Path path = new Path();

		for(int i = 0; i < points.size(); i++) {
			Vector2D v = points.get(i);
			if(i == 0) {
				path.moveTo((float)v.x, (float)v.y);
			} else {
				path.lineTo((float)v.x, (float)v.y);
			}
		}
		
		return path;
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public double getSurfaceArea() {
		// Fewer than three points, or hidden false, give an area of zero.
		if(points.size() < 3 || !getHidden()) {
			return 0;
		}
		
		GeometryFactory factory = new GeometryFactory();
		
		ArrayList<Vector2D> vertices;

		if(!getSelected()) {
			vertices = points;
		} else {
			vertices = GeometryCalc.computeVertices(points, getHidden()); // 根据顶点值取得保存为面必须遵从的顶点数据
		}

		// One extra slot repeats the first vertex, because a JTS polygon ring must be closed; for
		// example, four vertices give five coordinates.
		Coordinate[] coordinates = new Coordinate[vertices.size() + 1];
		
		for(int i = 0; i < vertices.size(); i++) {
			coordinates[i] = new Coordinate(vertices.get(i).x, vertices.get(i).y);
		}

		/**
		 * 首尾坐标必须一致(才能保存为面)
		 */
		coordinates[vertices.size()] = new Coordinate(vertices.get(0).x, vertices.get(0).y);
		return factory.createPolygon(coordinates).getArea();
	}

	@Override
	public double getLength2() {
		// Fewer than two points give a length of zero.
		if(points.size() < 2) {
			return 0;
		}
		
		GeometryFactory factory = new GeometryFactory();
		
		ArrayList<Vector2D> vertices;
		
		if(!getSelected()) {
			vertices = points;
		} else {
			vertices = GeometryCalc.computeVertices(points, getHidden()); // 根据顶点值取得保存为面必须遵从的顶点数据
		}
		
		int coordinateCount = vertices.size();
		
		// The closing edge is counted only when hidden is true: for vertices A, B, C with AB 3, BC
		// 4 and CA 5, the length is 12 with it and 7 without.
		if(getHidden()) {
			coordinateCount = coordinateCount + 1;
		}
		
		Coordinate[] coordinates = new Coordinate[coordinateCount];
		
		for(int i = 0; i < vertices.size(); i++) {
			coordinates[i] = new Coordinate(vertices.get(i).x, vertices.get(i).y);
		}

		if(getHidden()) {
			/**
			 * 首尾坐标必须一致(才能保存为面)
			 */
			coordinates[coordinateCount-1] = new Coordinate(vertices.get(0).x, vertices.get(0).y);
		}
		
		return factory.createLineString(coordinates).getLength();
	}
}
