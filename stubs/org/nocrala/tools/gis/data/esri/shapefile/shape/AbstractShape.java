package org.nocrala.tools.gis.data.esri.shapefile.shape;

/**
 * Stand-in for the Java ESRI shapefile reader org.nocrala.tools.gis.data.esri.shapefile (not served
 * by Maven Central), written from the ESRI shapefile technical description.
 * One record of the main file.
 */
public abstract class AbstractShape {
	private final ShapeType shapeType;

	protected AbstractShape(ShapeType shapeType) {
		this.shapeType = shapeType;
	}

	public ShapeType getShapeType() {
		return shapeType;
	}
}
