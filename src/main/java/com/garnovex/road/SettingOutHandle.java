/*
 * Holds the address of a native setting-out object used by RoadOperations and RoadIO. delete frees
 * it only when this instance owns it, then zeroes the address.
 */
package com.garnovex.road;

public class SettingOutHandle {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected static long getCPtr(SettingOutHandle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_SettingOutHandle(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }
}
