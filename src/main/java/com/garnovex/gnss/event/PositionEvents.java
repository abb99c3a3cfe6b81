/*
 * Holds a geographic point payload with altitude and range bounds, and a grid cell payload of row,
 * column and level.
 */
package com.garnovex.gnss.event;

public class PositionEvents {

	public static class PositionEvent {
	    public double latitude;
	    public double longitude;
	    public double altitude;
	    /**
	     * Only the range bounds are final; the coordinate fields stay writable by any subscriber.
	     */
	    public final double rangeMin;
	    public final double rangeMax;
	    
	    public PositionEvent(double latitude, double longitude, double altitude, double rangeMin, double rangeMax) {
	        this.latitude = latitude;
	        this.longitude = longitude;
	        this.altitude = altitude;
	        this.rangeMin = rangeMin;
	        this.rangeMax = rangeMax;
	    }
	}

	public static class GridCellEvent {
		public int row;
		public int column;
		public int level;

		public GridCellEvent(int row,int col,int lvl) {
			this.row = row;
			this.column = col;
			this.level = lvl;
		}
	}
}
