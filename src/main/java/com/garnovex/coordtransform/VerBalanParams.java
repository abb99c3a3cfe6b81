/*
 * Wraps a native record created with kind K_VERBALAN, which holds an enabled flag, two int slots
 * (0 mode, 1 height scale) and five double slots. The named accessors and getParameterN/setParamN
 * reach the same doubles, with N mapping to slot N - 1, so getParameter3 and getConstant both read
 * slot 2. Values live only in native memory, and each call reads or writes it directly. Only an
 * object built by the public constructor owns and frees the record.
 */
package com.garnovex.coordtransform;

/**
 * Vertical balance (inclined plane) constant + slopeN (N - N0) + slopeE (E - E0), added to the height. Slots: N0, E0, constant, slope north, slope east.
 */
public class VerBalanParams {
  private long nativeHandle;
  protected boolean ownsHandle;

  public VerBalanParams() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_VERBALAN), true);
  }

  protected VerBalanParams(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(VerBalanParams par) {
    return par == null ? 0L : par.nativeHandle;
  }

  /**
   * Same single-free rule as the other new_Struct wrappers: ownership is cleared before
   * delete_Struct, and a borrowed wrapper only drops its handle.
   */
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

  public boolean isEnabled() {
    return southCoordtransformJNI.Struct_on_get(this.nativeHandle, this);
  }

  public void setEnabled(boolean value) {
    southCoordtransformJNI.Struct_on_set(this.nativeHandle, this, value);
  }

  public int getMode() {
    return southCoordtransformJNI.Struct_int_get(this.nativeHandle, this, 0);
  }

  public void setMode(int value) {
    southCoordtransformJNI.Struct_int_set(this.nativeHandle, this, 0, value);
  }

  /**
   * Int slot 1. Int and double slots are indexed separately, so this does not touch the double
   * slot 1 that getOriginEast reads.
   */
  public int getHeightScale() {
    return southCoordtransformJNI.Struct_int_get(this.nativeHandle, this, 1);
  }

  public void setHeightScale(int value) {
    southCoordtransformJNI.Struct_int_set(this.nativeHandle, this, 1, value);
  }

  public double getOriginNorth() {
    return get(0);
  }

  public void setOriginNorth(double value) {
    set(0, value);
  }

  public double getOriginEast() {
    return get(1);
  }

  public void setOriginEast(double value) {
    set(1, value);
  }

  public double getConstant() {
    return get(2);
  }

  public void setConstant(double value) {
    set(2, value);
  }

  public double getSlopeNorth() {
    return get(3);
  }

  public void setSlopeNorth(double value) {
    set(3, value);
  }

  public double getSlopeEast() {
    return get(4);
  }

  public void setSlopeEast(double value) {
    set(4, value);
  }

  /**
   * Alias of getOriginNorth. The numbered pairs stop at 5, matching the five named doubles.
   */
  public double getParameter1() {
    return get(0);
  }

  public void setParam1(double value) {
    set(0, value);
  }

  public double getParameter2() {
    return get(1);
  }

  public void setParam2(double value) {
    set(1, value);
  }

  public double getParameter3() {
    return get(2);
  }

  public void setParam3(double value) {
    set(2, value);
  }

  public double getParameter4() {
    return get(3);
  }

  public void setParam4(double value) {
    set(3, value);
  }

  public double getParameter5() {
    return get(4);
  }

  public void setParam5(double value) {
    set(4, value);
  }

  /**
   * The slot index is passed through without a range check.
   */
  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
