/*
 * Holds the address of a native road object that RoadOperations and RoadIO pass to native calls.
 * delete frees it only when this instance owns it, then zeroes the address.
 */
package com.garnovex.road;

public class RoadHandle {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected static long getCPtr(RoadHandle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_RoadHandle(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }
}
