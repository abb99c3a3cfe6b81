package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

/**
 * Stand-in for the Java ESRI shapefile reader org.nocrala.tools.gis.data.esri.shapefile (not served
 * by Maven Central), written from the ESRI shapefile technical description.
 * A point record.
 */
public class PointShape extends AbstractShape {
	private final double x, y;

	public PointShape(ShapeType type, double x, double y) {
		super(type);
		this.x = x;
		this.y = y;
	}

	public double getX() { return x; }
	public double getY() { return y; }
}
