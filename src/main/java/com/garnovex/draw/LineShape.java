/*
 * Models a drawn polyline over the shared vertex list. measure adds up straight segment lengths,
 * and the anchor is the midpoint of the first segment. toGeometry writes the vertices as WKT text
 * for a JTS reader.
 */
package com.garnovex.draw;

import com.garnovex.southshapelib.ShapeStyle;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public class LineShape extends Shape {

    public LineShape(int iCode) {

        super(iCode);
        kind = 1; // line
    }

    public LineShape(ShapeStyle style) {
        super(style);
        kind = 1; // line
    }
	/**
	 * Adds the Euclidean length of each consecutive pair, so (0,0),(3,4),(3,10) gives 5 + 6 = 11.
	 * Area is left untouched, and fewer than two vertices gives length 0 and false.
	 */
	@Override
	public boolean measure(double[] length, double[] area) {
		length[0] = 0;
		if( getVertexCount() < 2)
		{
			return false;
		}
		for (int iIndex = 1; iIndex < vertices.size(); iIndex++) {
            DrawPoint ptTemp = vertices.get(iIndex - 1);
            DrawPoint pt = vertices.get(iIndex);

			double segmentLength = Math.sqrt((ptTemp.x - pt.x)*(ptTemp.x - pt.x)
					+ (ptTemp.y - pt.y)*(ptTemp.y - pt.y));
			length[0] += (segmentLength);
		} 
        return true;
	}

    @Override
    public boolean getAnchorPoint(double[] x, double[] y) {
        // Uses the midpoint of the first segment, so (0,0) and (4,2) give (2,1); a lone vertex is
        // its own anchor.
        if(vertices.size() >= 2)
        {
            x[0] = (vertices.get(0).x + vertices.get(1).x)/2;
            y[0] = (vertices.get(0).y + vertices.get(1).y)/2;
            return true;
        }
        else if(vertices.size() >= 1) {
            x[0] = vertices.get(0).x;
            y[0] = vertices.get(0).y;
            return true;
        }
        return false;
    }

	@Override
	public Geometry toGeometry() {
		GeometryFactory gf = new GeometryFactory();
    	WKTReader reader = new WKTReader( gf );
		// 设置坐标
		String szRetString = vertices.size() == 1 ? "POINT (" : "LINESTRING (";
		for(int iIndex = 0; iIndex < vertices.size(); iIndex++) {
			if(iIndex != 0) szRetString += ",";
			szRetString += Double.toString(vertices.get(iIndex).x);
			szRetString += " ";
			szRetString += Double.toString(vertices.get(iIndex).y);
		}
		szRetString += ")";
		Geometry geometry = null;
		// A ParseException is swallowed, so callers get null rather than an exception.
		try {
			geometry = reader.read( szRetString );
		} catch (ParseException e) {
		}
		return geometry;
	}  
}
