/*
 * Wraps a native vector of plates that RoadOperations.getRoadSide receives by address. get returns
 * non-owning Plate wrappers, so deleting an element never frees it, and getSize gives the element
 * count.
 */
package com.garnovex.road;

public class VectorPlate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected VectorPlate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @SuppressWarnings("unused")
  protected static long getCPtr(VectorPlate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_VectorPlate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Plate get( int index) {
    // The false flag leaves ownership with the vector, so only the vector's delete frees its
    // elements.
    return new Plate(southRoadLibJNI.VectorPlate_get(swigCPtr, this, index), false);
  }

  public long getSize() {
    return southRoadLibJNI.VectorPlate_size(swigCPtr, this);
  }

  public VectorPlate() {
    this(southRoadLibJNI.new_VectorPlate__SWIG_0(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
