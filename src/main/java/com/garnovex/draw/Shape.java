/*
 * Base class for drawable shapes: subclasses set kind and supply measure, anchor and JTS geometry.
 * This class owns the vertex list, the label and a ShapeStyle that also carries the cached extent.
 * Vertex mutators set boundsStale, refreshBounds rescans the vertices into the style's min/max
 * fields, and intersectsBounds and accumulateBounds read those fields.
 */
package com.garnovex.draw;

import com.garnovex.southshapelib.ShapeStyle;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.List;

public abstract class Shape {
	protected int code = -1;
	protected Point anchor = null;
	protected int kind;
	/**
	 * True when the extent stored in style may not match the vertices; each vertex mutation sets
	 * it.
	 */
	protected boolean boundsStale;
    List<DrawPoint> vertices = new ArrayList<DrawPoint>();
    ShapeStyle style = null;
	protected String label = "";

    public Shape(int iCode) {
    	code = iCode;
    	kind = -1;
        boundsStale = true;
        style = null;
	}

    public Shape(ShapeStyle style) {
        code = style.getCode();
        kind = -1;
        boundsStale = true;

        this.style = style;

    }

    private boolean refreshBounds(boolean isBoundsValid) {

        // Creates a default style with code -1 and opaque black when none exists, so style can be
        // read for bounds afterwards.
        if (style == null) {
            style = new ShapeStyle();
            style.setCode(-1);
            style.setColor(0xFF000000);
        }

        // Skips the scan and returns true when the flag is already clear or the style code is
        // non-negative. In both cases the flag is set back to true, so a later call with code -1
        // rescans.
        if (!boundsStale || style.getCode() >= 0) {
            boundsStale = true;
            return true;
        }
        // An empty shape has no extent; callers treat false as contributing nothing.
        if (vertices.size() <= 0) {
            return false;
        }


        anchor = null;

        double xMin = 0.0, yMin = 0.0, xMax = 0.0, yMax = 0.0;


        // Min/max over all vertices, so (1,5),(3,2),(2,7) gives x from 1 to 3 and y from 2 to 7.
        for (int i = 0; i < vertices.size(); i++) {
            DrawPoint v = vertices.get(i);

            if (i == 0) {
                // Both branches read the vertex's x/y (a vertex has one coordinate pair).
                if (isBoundsValid) {
                    xMin = v.x;
                    yMin = v.y;
                } else {
                    xMin = v.x;
                    yMin = v.y;
                }
                xMax = xMin;
                yMax = yMin;
            } else {
                if (isBoundsValid) {
                    xMin = Math.min(xMin, v.x);
                    xMax = Math.max(xMax, v.x);
                    yMin = Math.min(yMin, v.y);
                    yMax = Math.max(yMax, v.y);
                } else {
                    xMin = Math.min(xMin, v.x);
                    xMax = Math.max(xMax, v.x);
                    yMin = Math.min(yMin, v.y);
                    yMax = Math.max(yMax, v.y);
                }
            }
        }

        boundsStale = false;

        // Stored as float, so large projected coordinates lose precision here.
        style.setMinX((float) xMin);
        style.setMaxX((float) xMax);
        style.setMinY((float) yMin);
        style.setMaxY((float) yMax);
        return true;

    }

    public int getStyleCode() {
        if (style == null) {
            // Called only for its side effect of creating the default style.
            refreshBounds(false);
        }
        return style.getStyleCode();
    }

    public DrawPoint getVertex(int index)
    {
        if( index >= 0 && index < getVertexCount() )
        {
            return vertices.get(index);
        }
        return null;
    };

    public void addVertex(DrawPoint pt) {
        boundsStale = true;
        vertices.add(pt);
    };

    public void onChanged(Boolean modified) {

    };

    public void setLabel(String szMark) {
        this.label = szMark;
    }

    public boolean intersectsBounds(double xMin, double xMax, double yMin, double yMax) {
        if( !refreshBounds(false)) return false;
        // Rectangle overlap test in which edges that only touch still count as intersecting.
        return !(style.getMaxX() < xMin || style.getMinX() > xMax || style.getMaxY() < yMin || style.getMinY() > yMax );
    }

    public boolean setVertex(int index, DrawPoint pt) {
        if( index >= 0 && index < getVertexCount() )
        {
            boundsStale = true;
            vertices.set(index, pt);
            return true;
        }
        return false;
    }


    public abstract boolean measure(double[] length, double[] area);

	/** 将本图形的范围合并到给定范围中 */
    public boolean accumulateBounds(double[] xMin, double[] xMax, double[] yMin,
									double[] yMax, boolean isBoundsValid) {
		// A shape with no vertices leaves the running extent and the flag unchanged.
		if(!refreshBounds(isBoundsValid))
		{
			return isBoundsValid;
		}

		// When nothing has been collected yet, this shape's extent seeds the arrays; afterwards it
		// widens them, so x 0..2 merged with 1..5 gives 0..5.
		if (!isBoundsValid) {
			xMin[0] = style.getMinX();
			xMax[0] = style.getMaxX();
			yMin[0] = style.getMinY();
			yMax[0] = style.getMaxY();
			isBoundsValid = true;
		} else {
			xMin[0] = Math.min(xMin[0], style.getMinX());
			xMax[0] = Math.max(xMax[0], style.getMaxX());
			yMin[0] = Math.min(yMin[0], style.getMinY());
			yMax[0] = Math.max(yMax[0], style.getMaxY());
		}
		return isBoundsValid;
	}
	
	public int getCode() {
		return this.code;
	}

    public void insertVertex(int iIndex, DrawPoint ptFrom) {
        // Do nothing in default
    }

	public boolean removeVertex(int iIndex) {
        if (iIndex >= 0 && iIndex < getVertexCount())
        {
            boundsStale = true;
            vertices.remove(iIndex);
            return true;
        }
        return false;
    }

    public abstract boolean getAnchorPoint(double[] x, double[] y);

    public int getVertexCount() {
		return vertices.size();
	}

	public void reset() {
		// Unlike clearVertices, also empties the label; neither one marks bounds stale.
		label = "";
        vertices.clear();
	}

    public void clearVertices() {
        vertices.clear();
    }

	public String getLabel() {
		return label;
	}

	public abstract Geometry toGeometry();
	 

	/** 返回 x、y 交错排列的坐标数组 */
	public double[] getXCoords() {
		double coords[] = new double [vertices.size()*2];
		for(int i = 0; i < vertices.size(); i++ )
		{
			coords[i*2] = vertices.get(i).x;
			coords[i*2+1] = vertices.get(i).y;
		}
		return coords;
	}

	/** 返回 x、y 交错排列的坐标数组 */
	public double[] getYCoords() {
		double coords[] = new double [vertices.size()*2];
		for(int i = 0; i < vertices.size(); i++ )
		{
			coords[i*2] = vertices.get(i).x;
			coords[i*2+1] = vertices.get(i).y;
		}
		return coords;
	}
}
