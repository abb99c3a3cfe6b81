/*
 * Models a single-position shape: it has no length or area, anchors on its one vertex, and
 * converts that vertex to a JTS POINT through WKT text.
 */
package com.garnovex.draw;

import com.garnovex.southshapelib.ShapeStyle;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public class PointShape2 extends Shape 
{	
	public PointShape2(int iCode)
	{
		super(iCode);
		kind = 0; // point
	}

    public PointShape2(ShapeStyle style)
    {
        super(style);
        kind = 0; // point
    }

    /**
     * Always reports false, since a point has nothing to measure.
     */
    @Override
	public boolean measure(double[] length, double[] area) {
		return false;
	}

    @Override
    public boolean getAnchorPoint(double[] x, double[] y) {
        // Succeeds only with exactly one vertex; zero or several vertices leave x and y untouched.
        if(vertices.size() == 1)
        {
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
		String szRetString = "POINT (";
		szRetString += Double.toString(vertices.get(0).x);
		szRetString += " ";
		szRetString += Double.toString(vertices.get(0).y);
		szRetString += ")";
		Geometry geometry = null;
		try {
			geometry = reader.read( szRetString );
		} catch (ParseException e) {
		}
		return geometry;
	}
}
