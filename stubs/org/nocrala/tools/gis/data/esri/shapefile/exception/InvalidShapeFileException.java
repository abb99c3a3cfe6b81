package org.nocrala.tools.gis.data.esri.shapefile.exception;

/**
 * Stand-in for the Java ESRI shapefile reader org.nocrala.tools.gis.data.esri.shapefile (not served
 * by Maven Central), written from the ESRI shapefile technical description.
 * Thrown for a file that is not a shapefile or is cut short.
 */
public class InvalidShapeFileException extends Exception {
	public InvalidShapeFileException(String message) {
		super(message);
	}
}
