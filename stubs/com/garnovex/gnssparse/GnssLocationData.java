// Stand-in for the native GNSS parser library (southgnssparselib): one fix, built from GGA with
// RMC/ZDA (date, speed, course), GSA (DOPs) and GST (RMS) of the same stream.
package com.garnovex.gnssparse;

public class GnssLocationData {
    double latitude, longitude, altitude;
    float hrms, vrms, pdop, hdop, vdop, azimuth, velocity;
    int ageOfDiff;
    GnssSolutionStatus solutionType = GnssSolutionStatus.ST_INVALID_FIX;
    GnssDataTime datatime = new GnssDataTime();

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public double getAltitude() { return altitude; }
    public float getHrms() { return hrms; }
    public float getVrms() { return vrms; }
    public float getPdop() { return pdop; }
    public float getHdop() { return hdop; }
    public float getVdop() { return vdop; }
    public int getAgeOfDiff() { return ageOfDiff; }
    public float getAzimuth() { return azimuth; }
    public float getVelocity() { return velocity; }
    public GnssSolutionStatus getSolutionType() { return solutionType; }
    public GnssDataTime getDatatime() { return datatime; }
}
