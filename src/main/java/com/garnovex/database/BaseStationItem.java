/*
 * Holds one base station row as a mutable bean: a nullable Long key, eleven doubles, two optional
 * device strings and a long time. BaseStationItemDao builds instances with the all-arguments
 * constructor or fills an existing one through the setters. It reads the values back through the
 * getters when binding inserts and updates.
 */
package com.garnovex.database;

public class BaseStationItem {
	    /**
	     * Null means the row has not been inserted yet. The DAO then leaves the key unbound so the
	     * database assigns one, and writes the new row id back through setId.
	     */
	    private Long Id;
	    private int BaseStationId;
	    private double Latitude;
	    private double Longitude;
	    private double Altitude;
	    
	    private double X;
	    private double Y;
	    private double Z;
	    
	    private double North;
	    private double East;
	    private double Height;
	    
	    /**
	     * The two device strings may be null and are stored as NULL. Every other field is
	     * primitive, so a value that was never set reads as 0 rather than as missing.
	     */
	    private String DeviceSN;
	    private String DevicePID;
	    
	    private long Time;
	    
	    private double Distance;
	    private double SpaceDistance;
	    /**
	     * Argument order mirrors the table's column order, which lets the DAO pass cursor columns
	     * 0 through 15 straight in. Swapping two same-typed doubles here would silently mix up
	     * columns, since the compiler cannot tell them apart.
	     */
	    public BaseStationItem(Long Id, int BaseStationId, double Latitude,
	            double Longitude, double Altitude, double X, double Y, double Z, double North,
	            double East, double Height, String DeviceSN, String DevicePID, long Time,
	            double Distance, double SpaceDistance) {
	        this.Id = Id;
	        this.BaseStationId = BaseStationId;
	        this.Latitude = Latitude;
	        this.Longitude = Longitude;
	        this.Altitude = Altitude;
	        this.X = X;
	        this.Y = Y;
	        this.Z = Z;
	        this.North = North;
	        this.East = East;
	        this.Height = Height;
	        this.DeviceSN = DeviceSN;
	        this.DevicePID = DevicePID;
	        this.Time = Time;
	        this.Distance = Distance;
	        this.SpaceDistance = SpaceDistance;
	    }
	    public BaseStationItem() {
	    }
		public double getAltitude() {
			return Altitude;
		}
		public int getBaseStationId() {
			return BaseStationId;
		}
		public String getDevicePID() {
			return DevicePID;
		}
		public String getDeviceSN() {
			return DeviceSN;
		}
		public double getDistance() {
			return Distance;
		}
		public double getEast() {
			return East;
		}
		public double getHeight() {
			return Height;
		}
		public Long getId() {
			return Id;
		}
		public double getLatitude() {
			return Latitude;
		}
		public double getLongitude() {
			return Longitude;
		}
		public double getNorth() {
			return North;
		}
		public double getSpaceDistance() {
			return SpaceDistance;
		}
		public long getTime() {
			return Time;
		}
		public double getX() {
			return X;
		}
		public double getY() {
			return Y;
		}
		public double getZ() {
			return Z;
		}
		public void setAltitude(double altitude) {
			Altitude = altitude;
		}
		public void setBaseStationId(int baseStationId) {
			BaseStationId = baseStationId;
		}
		public void setDevicePID(String devicePID) {
			DevicePID = devicePID;
		}
		public void setDeviceSN(String deviceSN) {
			DeviceSN = deviceSN;
		}
		public void setDistance(double distance) {
			Distance = distance;
		}
		public void setEast(double east) {
			East = east;
		}
		public void setHeight(double height) {
			Height = height;
		}
		public void setId(Long id) {
			Id = id;
		}
		public void setLatitude(double latitude) {
			Latitude = latitude;
		}
		public void setLongitude(double longitude) {
			Longitude = longitude;
		}
		public void setNorth(double north) {
			North = north;
		}
		public void setSpaceDistance(double spaceDistance) {
			SpaceDistance = spaceDistance;
		}
		public void setTime(long time) {
			Time = time;
		}
		public void setX(double x) {
			X = x;
		}
		public void setY(double y) {
			Y = y;
		}
		public void setZ(double z) {
			Z = z;
		}

}
