/*
 * Builds a native north/east bounding box in native memory through four setters, and
 * RoadOperations.getDrawingPoint reads it by address. The public constructor allocates the box and
 * owns it, and delete or finalization releases it at most once.
 */
package com.garnovex.road;

public class DrawingRange {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected DrawingRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  protected static long getCPtr(DrawingRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // A zero address means the box was already released or never allocated, so nothing is freed
    // twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_DrawingRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMinN( double value) {
    southRoadLibJNI.DrawingRange_minN_set(swigCPtr, this, value);
  }

  public void setMaxN( double value) {
    southRoadLibJNI.DrawingRange_maxN_set(swigCPtr, this, value);
  }

  public void setMinE( double value) {
    southRoadLibJNI.DrawingRange_minE_set(swigCPtr, this, value);
  }

  public void setMaxE( double value) {
    southRoadLibJNI.DrawingRange_maxE_set(swigCPtr, this, value);
  }

  public DrawingRange() {
    this(southRoadLibJNI.new_DrawingRange(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
