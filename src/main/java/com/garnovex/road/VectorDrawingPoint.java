/*
 * Wraps a native vector of drawing points that serves as the container passed to
 * RoadOperations.getDrawingPoint. get returns non-owning DrawingPoint wrappers, so neither
 * deleting nor finalizing an element frees it.
 */
package com.garnovex.road;

public class VectorDrawingPoint {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected VectorDrawingPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  protected static long getCPtr(VectorDrawingPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_VectorDrawingPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DrawingPoint get( int index) {
    // Index from 0 while below getSize. getSize returns a long but this method takes an int.
    return new DrawingPoint(southRoadLibJNI.VectorDrawingPoint_get(swigCPtr, this, index), false);
  }

  public long getSize() {
    return southRoadLibJNI.VectorDrawingPoint_size(swigCPtr, this);
  }

  public VectorDrawingPoint() {
    // The vector made here owns its native storage and frees it on delete.
    this(southRoadLibJNI.new_VectorDrawingPoint__SWIG_0(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
