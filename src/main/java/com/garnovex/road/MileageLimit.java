/*
 * Carries a minimum, a maximum and a used flag into native memory through setters only, and
 * RoadOperations.setMileageLimit hands its address to a setting-out handle. The no-argument
 * constructor owns the native object, and delete releases it.
 */
package com.garnovex.road;

public class MileageLimit {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected MileageLimit(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  protected static long getCPtr(MileageLimit obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the native free, and the address is zeroed after, so a later
      // call from finalize frees nothing again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_MileageLimit(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMax( double value) {
    southRoadLibJNI.MileageLimit_max_set(swigCPtr, this, value);
  }

  public void setUsed( boolean value) {
    southRoadLibJNI.MileageLimit_used_set(swigCPtr, this, value);
  }

  public void setMin( double value) {
    southRoadLibJNI.MileageLimit_min_set(swigCPtr, this, value);
  }

  public MileageLimit() {
    this(southRoadLibJNI.new_MileageLimit(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
