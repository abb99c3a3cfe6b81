/*
 * Wraps a native plate whose only exposed value is its width. VectorPlate.get returns non-owning
 * Plate views, while the public constructor creates one that it frees on delete.
 */
package com.garnovex.road;

public class Plate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected Plate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_Plate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public double getWidth() {
    return southRoadLibJNI.Plate_width_get(swigCPtr, this);
  }

  public Plate() {
    this(southRoadLibJNI.new_Plate(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
