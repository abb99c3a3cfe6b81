package com.garnovex.draw;

/**
 * One vertex of a drawn shape: its coordinate pair x, y (north and east of a grid point, or
 * latitude and longitude of a geodetic one) and the point it stands for.
 */
public class DrawPoint {
	public double x;
	public double y;
	public int id;
	public int index;
	public boolean selected;
}
