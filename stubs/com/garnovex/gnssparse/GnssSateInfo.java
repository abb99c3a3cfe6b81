// Stand-in for the native GNSS parser library (southgnssparselib): one satellite of a GSV/GSA epoch.
package com.garnovex.gnssparse;

public class GnssSateInfo {
    private int prn;
    private float azimuth, elevation, snr1, snr2, snr3;
    private GnssSateStatus status = GnssSateStatus.SATSTA_INVIEW;
    private GnssSateSysType type = GnssSateSysType.SATSYS_GPS;

    public int getPrn() { return prn; }
    public void setPrn(int value) { prn = value; }
    public float getAzimuth() { return azimuth; }
    public void setAzimuth(float value) { azimuth = value; }
    public float getElevation() { return elevation; }
    public void setElevation(float value) { elevation = value; }
    public float getSnr1() { return snr1; }
    public void setSnr1(float value) { snr1 = value; }
    public float getSnr2() { return snr2; }
    public void setSnr2(float value) { snr2 = value; }
    public float getSnr3() { return snr3; }
    public void setSnr3(float value) { snr3 = value; }
    public GnssSateStatus getStatus() { return status; }
    public void setStatus(GnssSateStatus value) { status = value; }
    public GnssSateSysType getType() { return type; }
    public void setType(GnssSateSysType value) { type = value; }
}
