package org.nocrala.tools.gis.data.esri.shapefile.shape;

/**
 * Stand-in for the Java ESRI shapefile reader org.nocrala.tools.gis.data.esri.shapefile (not served
 * by Maven Central), written from the ESRI shapefile technical description.
 * Record shape types by their file codes.
 */
public enum ShapeType {
	NULL(0), POINT(1), POLYLINE(3), POLYGON(5), MULTIPOINT(8), POINT_Z(11), POLYLINE_Z(13), POLYGON_Z(15),
	MULTIPOINT_Z(18), POINT_M(21), POLYLINE_M(23), POLYGON_M(25), MULTIPOINT_M(28), MULTIPATCH(31);

	private final int code;

	ShapeType(int code) {
		this.code = code;
	}

	public static ShapeType parse(int code) {
		for (ShapeType t : values())
			if (t.code == code)
				return t;
		return null;
	}
}
