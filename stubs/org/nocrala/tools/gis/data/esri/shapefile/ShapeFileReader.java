package org.nocrala.tools.gis.data.esri.shapefile;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.nocrala.tools.gis.data.esri.shapefile.exception.InvalidShapeFileException;
import org.nocrala.tools.gis.data.esri.shapefile.header.ShapeFileHeader;
import org.nocrala.tools.gis.data.esri.shapefile.shape.AbstractShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.PointData;
import org.nocrala.tools.gis.data.esri.shapefile.shape.ShapeType;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PointShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolygonShape;
import org.nocrala.tools.gis.data.esri.shapefile.shape.shapes.PolylineShape;

/**
 * Stand-in for the Java ESRI shapefile reader org.nocrala.tools.gis.data.esri.shapefile (not served
 * by Maven Central), written from the ESRI shapefile technical description.
 * Reads the main (.shp) file record by record: big-endian record headers, little-endian
 * contents. Point, polyline and polygon records (also their Z and M forms, whose extra values are
 * skipped) are read; other types are skipped as null-typed records.
 */
public class ShapeFileReader {
	private final DataInputStream in;
	private final ShapeFileHeader header;

	public ShapeFileReader(InputStream is) throws InvalidShapeFileException, IOException {
		in = new DataInputStream(is);
		byte[] head = new byte[100];
		try {
			in.readFully(head);
		} catch (EOFException e) {
			throw new InvalidShapeFileException("File too short for a shapefile header");
		}
		ByteBuffer big = ByteBuffer.wrap(head).order(ByteOrder.BIG_ENDIAN);
		if (big.getInt(0) != 9994)
			throw new InvalidShapeFileException("Not a shapefile: bad file code");
		ByteBuffer little = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		header = new ShapeFileHeader(little.getDouble(36), little.getDouble(44),
				little.getDouble(52), little.getDouble(60));
	}

	public ShapeFileHeader getHeader() {
		return header;
	}

	/** The next record, or null at the end of the file. */
	public AbstractShape next() throws IOException, InvalidShapeFileException {
		int recordNumber;
		try {
			recordNumber = in.readInt();
		} catch (EOFException e) {
			return null;
		}
		int words = in.readInt();
		byte[] content = new byte[words * 2];
		try {
			in.readFully(content);
		} catch (EOFException e) {
			throw new InvalidShapeFileException("Record " + recordNumber + " is cut short");
		}
		ByteBuffer b = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
		ShapeType type = ShapeType.parse(b.getInt(0));
		if (type == null)
			throw new InvalidShapeFileException("Unknown shape type in record " + recordNumber);
		switch (type) {
		case POINT:
		case POINT_Z:
		case POINT_M:
			return new PointShape(ShapeType.POINT, b.getDouble(4), b.getDouble(12));
		case POLYLINE:
		case POLYLINE_Z:
		case POLYLINE_M:
			return new PolylineShape(ShapeType.POLYLINE, readParts(b));
		case POLYGON:
		case POLYGON_Z:
		case POLYGON_M:
			return new PolygonShape(ShapeType.POLYGON, readParts(b));
		default:
			return new AbstractShape(ShapeType.NULL) {
			};
		}
	}

	/** Parts of a poly record: box (4 doubles), part count, point count, part starts, points. */
	private static PointData[][] readParts(ByteBuffer b) {
		int numParts = b.getInt(36);
		int numPoints = b.getInt(40);
		int pointsAt = 44 + 4 * numParts;
		PointData[][] parts = new PointData[numParts][];
		for (int p = 0; p < numParts; p++) {
			int start = b.getInt(44 + 4 * p);
			int end = p + 1 < numParts ? b.getInt(44 + 4 * (p + 1)) : numPoints;
			parts[p] = new PointData[end - start];
			for (int i = start; i < end; i++) {
				int at = pointsAt + 16 * i;
				parts[p][i - start] = new PointData(b.getDouble(at), b.getDouble(at + 8));
			}
		}
		return parts;
	}
}
