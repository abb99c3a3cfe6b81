package org.nocrala.tools.gis.data.esri.shapefile.header;

/**
 * Stand-in for the Java ESRI shapefile reader org.nocrala.tools.gis.data.esri.shapefile (not served
 * by Maven Central), written from the ESRI shapefile technical description.
 * The bounding box of the 100-byte main file header.
 */
public class ShapeFileHeader {
	private final double boxMinX, boxMinY, boxMaxX, boxMaxY;

	public ShapeFileHeader(double minX, double minY, double maxX, double maxY) {
		this.boxMinX = minX;
		this.boxMinY = minY;
		this.boxMaxX = maxX;
		this.boxMaxY = maxY;
	}

	public double getBoxMinX() { return boxMinX; }
	public double getBoxMinY() { return boxMinY; }
	public double getBoxMaxX() { return boxMaxX; }
	public double getBoxMaxY() { return boxMaxY; }
}
