package com.garnovex.draw;

/**
 * A point drawn on the map at screen position (x, y) with its name, code and height; label is the
 * text shown beside it (the point name).
 */
public class LabelledPoint {
	public int x;
	public int y;
	public String pointName;
	public String code;
	public String height;
	public String label;

	public LabelledPoint(int x, int y, String pointName, String code) {
		this(x, y, pointName, code, "");
	}

	public LabelledPoint(int x, int y, String pointName, String code, String height) {
		this.x = x;
		this.y = y;
		this.pointName = pointName;
		this.code = code;
		this.height = height;
		this.label = pointName;
	}
}
