/*
 * Holds an ellipsoid definition in a native record: a name field plus two double slots, with the
 * semi-major axis in slot 0 and the inverse flattening in slot 1. Allocation, ownership and
 * freeing follow the same handle rules as the other parameter wrappers, where delete frees only an
 * owned record and then zeroes the handle.
 */
package com.garnovex.coordtransform;

/**
 * Ellipsoid of a coordinate system: name, semi-major axis (m) and inverse flattening.
 */
public class DestEllipsoid {
  private long nativeHandle;
  protected boolean ownsHandle;

  public DestEllipsoid() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_ELLIPSOID), true);
  }

  protected DestEllipsoid(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(DestEllipsoid par) {
    return par == null ? 0L : par.nativeHandle;
  }

  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_Struct(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String getName() {
    return southCoordtransformJNI.Struct_name_get(this.nativeHandle, this);
  }

  public void setName(String value) {
    southCoordtransformJNI.Struct_name_set(this.nativeHandle, this, value);
  }

  public double getSemiMajorAxis() {
    return get(0);
  }

  public void setSemiMajorAxis(double value) {
    set(0, value);
  }

  public double getInverseFlattening() {
    return get(1);
  }

  /**
   * Slot 1 is also written by setSemiMinorAxis as a / (a - b), so the semi-major axis must be set
   * first; a = 6378137 and b = 6356752.314 give about 298.257, while equal axes make the divisor
   * zero and double division yields infinity.
   */
  public void setInverseFlattening(double value) {
    set(1, value);
  }

  /**
   * Sets the flattening from a semi-minor axis, against the semi-major axis already set.
   */
  public void setSemiMinorAxis(double value) {
    set(1, getSemiMajorAxis() / (getSemiMajorAxis() - value));
  }

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
