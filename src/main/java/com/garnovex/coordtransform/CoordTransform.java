package com.garnovex.coordtransform;

/**
 * The coordinate transform of one coordinate system. Every conversion takes three values and
 * writes its results into element 0 of the three arrays. Geodetic values are latitude and
 * longitude in degrees and height in metres; grid values are north, east and height.
 */
public class CoordTransform {
  private long nativeHandle;
  protected boolean ownsHandle;

  public CoordTransform() {
    this(southCoordtransformJNI.new_CCoordTransform(), true);
  }

  protected CoordTransform(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(CoordTransform transform) {
    return transform == null ? 0L : transform.nativeHandle;
  }

  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CCoordTransform(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public ProjectType getProjectType() {
    return ProjectType.fromValue(southCoordtransformJNI.CCoordTransform_GetProjectType(this.nativeHandle, this));
  }

  /**
   * Ellipsoid of this system (the one the projection works on).
   */
  public void setSourceEllipsoid(DestEllipsoid value) {
    southCoordtransformJNI.CCoordTransform_SetSourceEllipsoid(this.nativeHandle, this, DestEllipsoid.getCPtr(value), value);
  }

  /**
   * Ellipsoid of the geodetic input (the receiver datum, WGS84 until set).
   */
  public void setTargetEllipsoid(DestEllipsoid value) {
    southCoordtransformJNI.CCoordTransform_SetTargetEllipsoid(this.nativeHandle, this, DestEllipsoid.getCPtr(value), value);
  }

  public DestEllipsoid getEllipsoid() {
    long ptr = southCoordtransformJNI.CCoordTransform_GetEllipsoid(this.nativeHandle, this);
    return ptr == 0L ? null : new DestEllipsoid(ptr, false);
  }

  /**
   * Fills value with entry index of the known ellipsoid list; false past its end.
   */
  public boolean getEllipsoidAt(int index, DestEllipsoid value) {
    return southCoordtransformJNI.CCoordTransform_GetEllipsoidAt(this.nativeHandle, this, index, DestEllipsoid.getCPtr(value), value);
  }

  public void setSevenPar(SevenParams value) {
    southCoordtransformJNI.CCoordTransform_SetPar(this.nativeHandle, this, 0, SevenParams.getCPtr(value), value);
  }

  public void setFourPar(FourParams value) {
    southCoordtransformJNI.CCoordTransform_SetPar(this.nativeHandle, this, 1, FourParams.getCPtr(value), value);
  }

  public void setHFitPar(HeightFitPar value) {
    southCoordtransformJNI.CCoordTransform_SetPar(this.nativeHandle, this, 2, HeightFitPar.getCPtr(value), value);
  }

  public void setVerBalanPar(VerBalanParams value) {
    southCoordtransformJNI.CCoordTransform_SetPar(this.nativeHandle, this, 3, VerBalanParams.getCPtr(value), value);
  }

  public void setCorrectPar(CorrectParams value) {
    southCoordtransformJNI.CCoordTransform_SetPar(this.nativeHandle, this, 4, CorrectParams.getCPtr(value), value);
  }

  /**
   * A copy of the correction in use, so it can be set back after a temporary change.
   */
  public CorrectParams getCorrectPar() {
    return new CorrectParams(southCoordtransformJNI.CCoordTransform_GetCorrectPar(this.nativeHandle, this), true);
  }

  public void setElvCalcType(ElvCalcType value) {
    southCoordtransformJNI.CCoordTransform_SetElvCalcType(this.nativeHandle, this, value.getValue());
  }

  public void setElvFilePath(String value) {
    southCoordtransformJNI.CCoordTransform_SetElvFilePath(this.nativeHandle, this, value);
  }

  /**
   * Geodetic latitude, longitude (degrees) and ellipsoidal height of the receiver datum to grid north, east and height of this system: seven parameters, projection, four parameters, height fitting, vertical balance, correction.
   */
  public void geodeticToGrid(double lat, double lon, double height, double[] north, double[] east, double[] outHeight) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 0, lat, lon, height, north, east, outHeight);
  }

  /**
   * Inverse of geodeticToGrid.
   */
  public void gridToGeodetic(double north, double east, double height, double[] lat, double[] lon, double[] outHeight) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 1, north, east, height, lat, lon, outHeight);
  }

  /**
   * Receiver-datum geodetic to earth-centred X, Y, Z.
   */
  public void blhToXyz(double lat, double lon, double height, double[] x, double[] y, double[] z) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 2, lat, lon, height, x, y, z);
  }

  /**
   * Earth-centred X, Y, Z to receiver-datum geodetic.
   */
  public void xyzToBlh(double x, double y, double z, double[] lat, double[] lon, double[] height) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 3, x, y, z, lat, lon, height);
  }

  /**
   * Earth-centred X, Y, Z of the receiver datum to grid coordinates.
   */
  public void xyzToGrid(double x, double y, double z, double[] north, double[] east, double[] height) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 4, x, y, z, north, east, height);
  }

  /**
   * Receiver-datum geodetic to geodetic on this system's ellipsoid (seven parameters).
   */
  public void blhToLocalBlh(double lat, double lon, double height, double[] localLat, double[] localLon, double[] localHeight) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 5, lat, lon, height, localLat, localLon, localHeight);
  }

  /**
   * Inverse of blhToLocalBlh.
   */
  public void localBlhToBlh(double localLat, double localLon, double localHeight, double[] lat, double[] lon, double[] height) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 6, localLat, localLon, localHeight, lat, lon, height);
  }

  /**
   * Receiver-datum geodetic to grid, as geodeticToGrid.
   */
  public void directBlhToGrid(double lat, double lon, double height, double[] north, double[] east, double[] outHeight) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 7, lat, lon, height, north, east, outHeight);
  }

  /**
   * Grid to receiver-datum geodetic, as gridToGeodetic.
   */
  public void directGridToBlh(double north, double east, double height, double[] lat, double[] lon, double[] outHeight) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 8, north, east, height, lat, lon, outHeight);
  }

  /**
   * Receiver-datum geodetic to earth-centred X, Y, Z, as blhToXyz.
   */
  public void directBlhToXyz(double lat, double lon, double height, double[] x, double[] y, double[] z) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 9, lat, lon, height, x, y, z);
  }

  /**
   * Earth-centred X, Y, Z to receiver-datum geodetic, as xyzToBlh.
   */
  public void directXyzToBlh(double x, double y, double z, double[] lat, double[] lon, double[] height) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 10, x, y, z, lat, lon, height);
  }

  /**
   * Receiver-datum geodetic to geodetic on this system's ellipsoid, as blhToLocalBlh.
   */
  public void directBlhToLocalBlh(double lat, double lon, double height, double[] localLat, double[] localLon, double[] localHeight) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 13, lat, lon, height, localLat, localLon, localHeight);
  }

  /**
   * Geodetic on this system's ellipsoid to receiver-datum geodetic, as localBlhToBlh.
   */
  public void directLocalBlhToBlh(double localLat, double localLon, double localHeight, double[] lat, double[] lon, double[] height) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 14, localLat, localLon, localHeight, lat, lon, height);
  }

  /**
   * Projection only: north, east to latitude, longitude (degrees) on this system's ellipsoid.
   */
  public void forward(double north, double east, int height, double[] lat, double[] lon, double[] h) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 12, north, east, height, lat, lon, h);
  }

  /**
   * Projection only: latitude, longitude (degrees) on this system's ellipsoid to north, east.
   */
  public void inverse(double lat, double lon, int height, double[] north, double[] east, double[] h) {
    southCoordtransformJNI.CCoordTransform_Convert(this.nativeHandle, this, 11, lat, lon, height, north, east, h);
  }
}
