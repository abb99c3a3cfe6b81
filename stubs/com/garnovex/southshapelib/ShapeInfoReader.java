package com.garnovex.southshapelib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the shape index reader of the vendor shape library southshapelib (not available).
 * It reads an .einf shape index as UTF-8 text, one feature a line, tab-separated:
 * featureIndex, code, styleCode, color, minX, minY, maxX, maxY. Blank lines and lines starting
 * with '#' are skipped.
 */
public class ShapeInfoReader {
	private BufferedReader reader;

	public boolean open(String path) {
		close();
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Fills style with the next feature; false at the end of the file or on a bad line. */
	public boolean readNext(ShapeStyle style) {
		if (reader == null)
			return false;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] f = line.split("\t");
				if (f.length < 8)
					return false;
				style.setFeatureIndex(Integer.parseInt(f[0].trim()));
				style.setCode(Integer.parseInt(f[1].trim()));
				style.setStyleCode(Integer.parseInt(f[2].trim()));
				style.setColor((int) Long.parseLong(f[3].trim()));
				style.setMinX(Double.parseDouble(f[4].trim()));
				style.setMinY(Double.parseDouble(f[5].trim()));
				style.setMaxX(Double.parseDouble(f[6].trim()));
				style.setMaxY(Double.parseDouble(f[7].trim()));
				return true;
			}
		} catch (IOException | NumberFormatException e) {
			return false;
		}
		return false;
	}

	public void close() {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
			reader = null;
		}
	}
}
