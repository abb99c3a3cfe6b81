package org.nocrala.tools.gis.data.esri.shapefile.shape.shapes;

import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;

/**
 * Stand-in for the Java ESRI shapefile reader org.nocrala.tools.gis.data.esri.shapefile (not served
 * by Maven Central), written from the ESRI shapefile technical description.
 * A record made of parts, each a run of vertices.
 */
public abstract class AbstractPolyShape extends AbstractShape {
	private final PointData[][] parts;

	protected AbstractPolyShape(ShapeType type, PointData[][] parts) {
		super(type);
		this.parts = parts;
	}

	public int getNumberOfParts() {
		return parts.length;
	}

	public PointData[] getPointsOfPart(int i) {
		return parts[i];
	}
}
