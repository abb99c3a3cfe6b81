package com.garnovex.coordtransform;

/**
 * Settings of a transformation-parameter calculation: convert type (0 four parameters + height fitting, 1 seven + four parameters + height fitting, 2 and above seven parameters), height fit type (0 constant, 1 plane, 2 surface, 3 by point count), plane model, state, whether to use the assigned seven parameters, whether to check the limits, and the horizontal and vertical residual limits (m).
 */
public class ConvertConfigPar {
  private long nativeHandle;
  protected boolean ownsHandle;

  public ConvertConfigPar() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_CONFIG), true);
  }

  protected ConvertConfigPar(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(ConvertConfigPar par) {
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

  public int getConvertType() {
    return southCoordtransformJNI.Struct_int_get(this.nativeHandle, this, 0);
  }

  public void setConvertType(int value) {
    southCoordtransformJNI.Struct_int_set(this.nativeHandle, this, 0, value);
  }

  public int getHeightFitType() {
    return southCoordtransformJNI.Struct_int_get(this.nativeHandle, this, 1);
  }

  public void setHeightFitType(int value) {
    southCoordtransformJNI.Struct_int_set(this.nativeHandle, this, 1, value);
  }

  public int getPlaneModel() {
    return southCoordtransformJNI.Struct_int_get(this.nativeHandle, this, 2);
  }

  public void setPlaneModel(int value) {
    southCoordtransformJNI.Struct_int_set(this.nativeHandle, this, 2, value);
  }

  public int getState() {
    return southCoordtransformJNI.Struct_int_get(this.nativeHandle, this, 3);
  }

  public void setState(int value) {
    southCoordtransformJNI.Struct_int_set(this.nativeHandle, this, 3, value);
  }

  public boolean isUseAssign() {
    return southCoordtransformJNI.Struct_on_get(this.nativeHandle, this);
  }

  public void setUseAssign(boolean value) {
    southCoordtransformJNI.Struct_on_set(this.nativeHandle, this, value);
  }

  public boolean isCheckLimit() {
    return southCoordtransformJNI.Struct_flag_get(this.nativeHandle, this);
  }

  public void setCheckLimit(boolean value) {
    southCoordtransformJNI.Struct_flag_set(this.nativeHandle, this, value);
  }

  /** Limit for the vertical residual. */
  public double getLimitH() {
    return get(0);
  }

  public void setLimitH(double value) {
    set(0, value);
  }

  /** Limit for the horizontal residual. */
  public double getLimitV() {
    return get(1);
  }

  public void setLimitV(double value) {
    set(1, value);
  }

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
