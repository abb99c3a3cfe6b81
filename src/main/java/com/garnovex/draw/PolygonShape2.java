/*
 * Models a polygon over the shared vertex list, where toGeometry closes the ring and builds the
 * JTS Polygon that measure and getAnchorPoint both rely on. The closed flag gates anchoring, and
 * onChanged recomputes it from the vertex count. insertVertex and getRings work on a separate list
 * of Ring2 objects that the geometry, measure and anchor code never read. interiorPoint picks a
 * label position that stays inside concave outlines.
 */
package com.garnovex.draw;

import com.garnovex.southshapelib.ShapeStyle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

public class PolygonShape2 extends Shape {
	/**
	 * Created lazily by insertVertex or getRings; clearVertices empties it along with the vertex
	 * list.
	 */
	private List<Ring2> rings = null;
	/**
	 * Starts false with a code and true with a style; onChanged then sets it to whether at least
	 * two vertices exist.
	 */
	private boolean closed;
	public PolygonShape2(int iCode)
	{
		super(iCode);
        kind = 2; // polygon
        closed = false;
	}
	
	public PolygonShape2(ShapeStyle style)
    {
        super(style);
        kind = 2; // polygon
        closed = true;
    }
	
	/**
	 * Returns the longest single component of the given geometries, skipping nulls. Ties keep the
	 * first one seen, and null comes back when every component has zero length.
	 */
	private Geometry longestPart(Geometry [] parts)
	{
		double length = 0;
		Geometry LongestPart = null;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i]!=null) {
				for (int j = 0; j < parts[i].getNumGeometries(); j++) {
					Geometry geometryN = parts[i];
					Geometry partGeom = geometryN.getGeometryN(j);
					if (partGeom.getLength() > length) {
						length = partGeom.getLength();
						LongestPart = partGeom;
					}
				}
			}
		}
		return LongestPart;
	}
	
	public Point interiorPoint(Polygon polygon) {
		GeometryFactory gf = new GeometryFactory();
		double x = 0, y = 0;
		// The centroid is used directly when it lies inside; for concave outlines such as a C
		// shape it can fall outside.
		Point point = polygon.getCentroid();
		if (polygon.contains(point)) {
			x = point.getX();
			y = point.getY();
		} else {
			// Otherwise four lines span the envelope: a horizontal and a vertical line through the
			// centroid, plus both diagonals. Clipping them to the polygon leaves straight pieces
			// inside it, and the midpoint of the longest piece is used; (0,0) results if no piece
			// has length.
			double minX = polygon.getEnvelopeInternal().getMinX();
			double minY = polygon.getEnvelopeInternal().getMinY();
			double maxX = polygon.getEnvelopeInternal().getMaxX();
			double maxY = polygon.getEnvelopeInternal().getMaxY();
			Coordinate [] c1 = { new Coordinate(minX, point.getY()), new Coordinate(maxX, point.getY())};
			Coordinate [] c2 = { new Coordinate (point.getX(), minY), new Coordinate(point.getX(), maxY)};
			Coordinate [] c3 = { new Coordinate (minX, minY), new Coordinate(maxX, maxY)};
			Coordinate [] c4 = { new Coordinate (minX, maxY), new Coordinate(maxX, minY)};
			LineString ls1 = gf.createLineString(c1);
			LineString ls2 = gf.createLineString(c2);
			LineString ls3 = gf.createLineString(c3);
			LineString ls4 = gf.createLineString(c4);
			
	        Geometry g1 = polygon.intersection(ls1);
	        Geometry g2 = polygon.intersection(ls2);
	        Geometry g3 = polygon.intersection(ls3);
	        Geometry g4 = polygon.intersection(ls4);
	        Geometry geometry = longestPart(new Geometry[]{g1,g2,g3,g4});
	        if (geometry!=null) {
	        	x = geometry.getCentroid().getX();
	        	y = geometry.getCentroid().getY();
			}
		}
		return gf.createPoint(new Coordinate(x, y));
	}
    @Override
	public void onChanged(Boolean modified) {
        // Recomputed on every change notification, so a count below two sets closed back to false.
        closed = vertices.size() >= 2;
	}
    
	@Override
	public boolean measure(double[] length, double[] area)
	{
		length[0] = 0;
		area[0] = 0;
		// Three vertices is the minimum: toGeometry then builds four coordinates, the smallest
		// closed ring JTS accepts.
		if( getVertexCount() < 3)
		{
			return false;
		}

		Polygon polygon = (Polygon)toGeometry();

		if( polygon == null) return false;
		// Perimeter including the closing edge back to the first vertex.
		length[0] = polygon.getLength();
		area[0] = polygon.getArea();
		return true;
	}
	
    @Override
	public void insertVertex(int iIndex, DrawPoint ptFrom)
    {
        Ring2 ring = null;
        if(rings == null)
        {
            rings = new ArrayList<Ring2>();
        }
        // iIndex picks an existing ring, or exactly rings.size() appends a new one; any other
        // index, including a negative one, is ignored. The point goes into a ring, not the shape's
        // vertex list, so bounds and geometry are unaffected.
        if(iIndex >= 0 && iIndex < rings.size())
        {
            ring = rings.get(iIndex);
        }
        if (ring == null && iIndex == rings.size()) {
            ring = new Ring2();
            rings.add(ring);
        } else if( ring == null ) return;

        ring.addVertex(ptFrom);
    }

	@Override
	public boolean getAnchorPoint(double[] x, double[] y)
	{
		if( !closed || vertices.size() < 3) return false;
		
		// Stores the interior point in the inherited anchor field before copying it out.
		anchor = interiorPoint((Polygon) toGeometry());
		x[0] = anchor.getX();
		y[0] = anchor.getY();
		return true;
	}

    @Override
	public void clearVertices() {
	    vertices.clear();
        if( rings != null) rings.clear();
    }

	@Override
	public Geometry toGeometry() {
		GeometryFactory gf = new GeometryFactory();
		// One extra slot repeats the first vertex to close the ring; at least one vertex must
		// exist, since coordinates[0] is copied.
		Coordinate [] coordinates = new Coordinate[vertices.size()+1];
		int index = 0;
		for (index = 0; index < vertices.size(); index++) {
			coordinates[index] = new Coordinate (vertices.get(index).x,vertices.get(index).y);
		}
		// close the ring with the first vertex
		coordinates[index] = new Coordinate(coordinates[0]);
		return gf.createPolygon(coordinates);
	}

	public boolean hasEnoughVertices() {
		return vertices.size() > 2;
	}

    public class Ring2 {
        /**
         * Separate from the enclosing shape's vertex list despite the shared name.
         */
        private List <DrawPoint> vertices = new ArrayList<DrawPoint>();

        public void addVertex(DrawPoint pt) {
            vertices.add(pt);
        }

        public double[] getCoords() {
                // Return an array of the coordinates
                int numVertices = vertices.size();
                // Interleaves x,y pairs; a null point leaves its two slots at 0.0.
                double[] coords = new double[numVertices*2];

                for (int i = 0; i < numVertices && i < vertices.size() ; i++) {
                    DrawPoint pt = vertices.get(i);
                    if( pt != null )
                    {
                        coords[i*2] = pt.x;
                        coords[i*2 + 1] = pt.y;
                    }
                }
                return coords;
            }
    }


    public List<Ring2> getRings() {
        // Creates the list on first access so callers never receive null.
        if(rings == null)
        {
            rings = new ArrayList<Ring2>();
        }
        return this.rings;
    }
}
