/*
 * Wraps a native stake record holding mileage, name, mark, north, east, azimuth and height, where
 * azimuth and height can only be set. Callers fill one and hand it to RoadOperations.addStake, or
 * pass one to RoadOperations.getStake. Every accessor goes straight to native memory.
 */
package com.garnovex.road;

public class StakeCoordinate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected StakeCoordinate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  protected static long getCPtr(StakeCoordinate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Frees the record only while this wrapper owns it, then zeroes the address so delete and
    // finalize never free it twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_StakeCoordinate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMileage( double value) {
    southRoadLibJNI.StakeCoordinate_mileage_set(swigCPtr, this, value);
  }

  public double getMileage() {
    return southRoadLibJNI.StakeCoordinate_mileage_get(swigCPtr, this);
  }

  /**
   * Strings cross into native memory on each set, and getName and getMark read the native field's
   * current text on each call.
   */
  public void setName( String value) {
    southRoadLibJNI.StakeCoordinate_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return southRoadLibJNI.StakeCoordinate_name_get(swigCPtr, this);
  }

  public void setMark( String value) {
    southRoadLibJNI.StakeCoordinate_mark_set(swigCPtr, this, value);
  }

  public String getMark() {
    return southRoadLibJNI.StakeCoordinate_mark_get(swigCPtr, this);
  }

  public void setNorth( double value) {
    southRoadLibJNI.StakeCoordinate_north_set(swigCPtr, this, value);
  }

  public double getNorth() {
    return southRoadLibJNI.StakeCoordinate_north_get(swigCPtr, this);
  }

  public void setEast( double value) {
    southRoadLibJNI.StakeCoordinate_east_set(swigCPtr, this, value);
  }

  public double getEast() {
    return southRoadLibJNI.StakeCoordinate_east_get(swigCPtr, this);
  }

  /**
   * Azimuth and height have setters but no getters, so Java code can write these values and not
   * read them back.
   */
  public void setAzimuth( double value) {
    southRoadLibJNI.StakeCoordinate_azimuth_set(swigCPtr, this, value);
  }

  public void setHeight( double value) {
    southRoadLibJNI.StakeCoordinate_height_set(swigCPtr, this, value);
  }

  /**
   * A stake made here owns its native record until delete or finalization.
   */
  public StakeCoordinate() {
    this(southRoadLibJNI.new_StakeCoordinate(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
