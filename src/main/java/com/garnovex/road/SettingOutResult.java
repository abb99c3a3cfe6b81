/*
 * Gives a read-only view of a native setting-out result with a name, north and east values, a
 * distance and a mileage. Every getter reads native memory on each call, so nothing is cached in
 * Java. The public constructor allocates and owns the native object, which delete or finalization
 * releases at most once.
 */
package com.garnovex.road;

public class SettingOutResult {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected SettingOutResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Zeroing the address after the free keeps a later finalize from freeing the object again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_SettingOutResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getName() {
    return southRoadLibJNI.SettingOutResult_name_get(swigCPtr, this);
  }

  public double getDN() {
    return southRoadLibJNI.SettingOutResult_dN_get(swigCPtr, this);
  }

  public double getDE() {
    return southRoadLibJNI.SettingOutResult_dE_get(swigCPtr, this);
  }

  public double getDistance() {
    return southRoadLibJNI.SettingOutResult_distance_get(swigCPtr, this);
  }

  public double getMileage() {
    return southRoadLibJNI.SettingOutResult_mileage_get(swigCPtr, this);
  }

  public SettingOutResult() {
    this(southRoadLibJNI.new_SettingOutResult(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
