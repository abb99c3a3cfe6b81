// Stand-in for the native GNSS parser library (southgnssparselib): reference station from $PSIC,BSI.
package com.garnovex.gnssparse;

public class GnssRefStationData {
    int id;
    double latitude, longitude, altitude;

    public int getId() { return id; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getAltitude() { return altitude; }
}
