package com.garnovex.draw;

/**
 * One vertex of a drawn shape: its grid coordinates (north, east), geodetic position, the map
 * coordinates it is drawn at (x, y, and rawX/rawY before any offset), and the point it stands for.
 */
public class DrawPoint {
	public double x;
	public double y;
	public double rawX;
	public double rawY;
	public double latitude;
	public double longitude;
	public double north;
	public double east;
	public int id;
	public int index;
	public boolean selected;
}
