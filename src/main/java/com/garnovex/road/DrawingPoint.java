/*
 * Wraps a native drawing point by keeping its address in swigCPtr and reading its north and east
 * values through southRoadLibJNI. Points returned by VectorDrawingPoint.get do not own their
 * memory, while the public constructor creates one that it owns.
 */
package com.garnovex.road;

public class DrawingPoint {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected DrawingPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Frees the native point only while swigCMemOwn is true, then zeroes the address so repeated
   * calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_DrawingPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public double getNorth() {
    return southRoadLibJNI.DrawingPoint_north_get(swigCPtr, this);
  }

  public double getEast() {
    return southRoadLibJNI.DrawingPoint_east_get(swigCPtr, this);
  }

  public DrawingPoint() {
    this(southRoadLibJNI.new_DrawingPoint(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
