/*
 * Holds one point as plain fields, where each getter or setter reads or writes a single field and
 * several names share one field, so writing through any alias changes what all its aliases return.
 * Case matters: getPdop returns the pdop field but getPDOP returns hdop, and getHrms and getHRMS
 * return accuracy, not horizontalError. getBaseDist and getBaseSpaceDist widen horizontalError and
 * spatialError to double, and the int getters widen short fields. The four date and time fields
 * start as new objects, so their getters return null only after a setter was given null.
 */
package com.garnovex.southcxxlib.dicsvg;

/**
 * Stand-in for the point record of the vendor library southcxxlib (not available): plane x (north),
 * y (east), z (height), geodetic latitude/longitude/altitude, fix date and time (UTC), local date and
 * time, solution status, precision and satellite counts. The library called the same values by
 * several names (north/x, high/height/z, hrms/accuracy, fix/utc time ...); each name is kept. In
 * the receiver's DOP order the pdop slot holds VRMS and the hdop slot PDOP; horizontal and spatial
 * error hold the distances to the base.
 */
public class CoordinateData {
    double x;
    double y;
    float z;
    double latitude;
    double longitude;
    float altitude;
    short fixStatus;
    float accuracy;
    float pdop;
    float hdop;
    float vdop;
    float tdop;
    float horizontalError;
    float spatialError;
    float undulation;
    short visibleSatellites;
    short trackedSatellites;
    short usedSatellites;
    short diffAge;
    short modeOfCoor;
    short typeOfCoor;
    short type;
    short collectType;
    short combineMode;
    short heightMode;
    short sourceType;
    short epochCount;
    double heightOfAntenna;
    SvgDate localDate = new SvgDate();
    SvgTime localTime = new SvgTime();
    SvgDate fixDate = new SvgDate();
    SvgTime fixTime = new SvgTime();

    public double getX() {
        return x;
    }

    public double getNorth() {
        return x;
    }

    public void setX(double value) {
        x = value;
    }

    public void setNorth(double value) {
        x = value;
    }

    public double getY() {
        return y;
    }

    public double getEast() {
        return y;
    }

    public double getEarth() {
        return y;
    }

    public void setY(double value) {
        y = value;
    }

    public void setEast(double value) {
        y = value;
    }

    public float getZ() {
        return z;
    }

    public float getHigh() {
        return z;
    }

    public float getHeight() {
        return z;
    }

    public float getPlaneHeight() {
        return z;
    }

    public void setZ(float value) {
        z = value;
    }

    public void setHigh(float value) {
        z = value;
    }

    public void setHeight(float value) {
        z = value;
    }

    public void setPlaneHeight(float value) {
        z = value;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double value) {
        latitude = value;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double value) {
        longitude = value;
    }

    public float getAltitude() {
        return altitude;
    }

    public float getGeodeticHeight() {
        return altitude;
    }

    public void setAltitude(float value) {
        altitude = value;
    }

    public void setGeodeticHeight(float value) {
        altitude = value;
    }

    public short getFixStatus() {
        return fixStatus;
    }

    public void setFixStatus(short value) {
        fixStatus = value;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float value) {
        accuracy = value;
    }

    public float getPdop() {
        return pdop;
    }

    public float getPDOP() {
        return hdop;
    }

    public void setPdop(float value) {
        pdop = value;
    }

    public float getHdop() {
        return hdop;
    }

    public void setHdop(float value) {
        hdop = value;
    }

    public float getVdop() {
        return vdop;
    }

    public void setVdop(float value) {
        vdop = value;
    }

    public float getTdop() {
        return tdop;
    }

    public void setTdop(float value) {
        tdop = value;
    }

    public float getHorizontalError() {
        return horizontalError;
    }

    public float getHrms() {
        return accuracy;
    }

    public float getHRMS() {
        return accuracy;
    }

    public void setHorizontalError(float value) {
        horizontalError = value;
    }

    public float getSpatialError() {
        return spatialError;
    }

    public float getVrms() {
        return pdop;
    }

    public float getVRMS() {
        return pdop;
    }

    public void setSpatialError(float value) {
        spatialError = value;
    }

    public float getUndulation() {
        return undulation;
    }

    public void setUndulation(float value) {
        undulation = value;
    }

    public short getVisibleSatellites() {
        return visibleSatellites;
    }

    public void setVisibleSatellites(short value) {
        visibleSatellites = value;
    }

    public short getTrackedSatellites() {
        return trackedSatellites;
    }

    public void setTrackedSatellites(short value) {
        trackedSatellites = value;
    }

    public short getUsedSatellites() {
        return usedSatellites;
    }

    public void setUsedSatellites(short value) {
        usedSatellites = value;
    }

    public short getDiffAge() {
        return diffAge;
    }

    public void setDiffAge(short value) {
        diffAge = value;
    }

    public void setModeOfCoor(short value) {
        modeOfCoor = value;
    }

    public void setTypeOfCoor(short value) {
        typeOfCoor = value;
    }

    public void setType(short value) {
        type = value;
    }

    public void setCollectType(short value) {
        collectType = value;
    }

    public void setCombineMode(short value) {
        combineMode = value;
    }

    public void setHeightMode(short value) {
        heightMode = value;
    }

    public void setSourceType(short value) {
        sourceType = value;
    }

    public void setEpochCount(short value) {
        epochCount = value;
    }

    public double getHeightOfAntenna() {
        return heightOfAntenna;
    }

    public double getBaseDist() {
        return horizontalError;
    }

    public double getBaseSpaceDist() {
        return spatialError;
    }

    public SvgDate getLocalDate() {
        return localDate;
    }

    public void setLocalDate(SvgDate value) {
        localDate = value;
    }

    public SvgTime getLocalTime() {
        return localTime;
    }

    public void setLocalTime(SvgTime value) {
        localTime = value;
    }

    public SvgDate getFixDate() {
        return fixDate;
    }

    public SvgDate getUtcDate() {
        return fixDate;
    }

    public void setFixDate(SvgDate value) {
        fixDate = value;
    }

    public SvgTime getFixTime() {
        return fixTime;
    }

    public SvgTime getUtcTime() {
        return fixTime;
    }

    public SvgTime getTime() {
        return fixTime;
    }

    public void setFixTime(SvgTime value) {
        fixTime = value;
    }

    public int getModeOfCoor() {
        return modeOfCoor;
    }

    public int getTypeOfCoor() {
        return typeOfCoor;
    }

    public int getTypeOfSave() {
        return type;
    }

    public int getSolutionType() {
        return fixStatus;
    }

    public int getStatus() {
        return fixStatus;
    }

    public int getAgeOfDiff() {
        return diffAge;
    }

    public int getSatInSolution() {
        return usedSatellites;
    }

    public int getSatelliteCount() {
        return usedSatellites;
    }
}
