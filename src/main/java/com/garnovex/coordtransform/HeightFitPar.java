/*
 * Holds a height-fitting surface in a native record. Slots 0 to 5 hold the coefficients A0 to A5,
 * slots 6 and 7 hold the fit origin north and east, and there is a separate enabled flag. The
 * named getters and the numbered getParameterN/setParamN pairs cover the same eight slots, with
 * ParameterN at index N-1. Each access is a JNI call on the handle, and the record is freed only
 * when this wrapper owns it.
 */
package com.garnovex.coordtransform;

/**
 * Height fitting surface A0 + A1 dx + A2 dy + A3 dx^2 + A4 dy^2 + A5 dx dy about the origin (dx = N - N0, dy = E - E0), added to the height. Slots: A0..A5, N0, E0.
 */
public class HeightFitPar {
  private long nativeHandle;
  protected boolean ownsHandle;

  public HeightFitPar() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_HFIT), true);
  }

  protected HeightFitPar(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(HeightFitPar par) {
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

  /**
   * Nothing in this class reads the flag: the coefficients can be read and written whether it is
   * on or off.
   */
  public boolean isEnabled() {
    return southCoordtransformJNI.Struct_on_get(this.nativeHandle, this);
  }

  public void setEnabled(boolean value) {
    southCoordtransformJNI.Struct_on_set(this.nativeHandle, this, value);
  }

  /**
   * With A0 = 0.05 and A1 = 0.0001 and the other terms 0, a point 200 m north of the origin (dx =
   * 200) gets 0.05 + 0.0001 * 200 = 0.07 m added.
   */
  public double getA0() {
    return get(0);
  }

  public void setA0(double value) {
    set(0, value);
  }

  public double getA1() {
    return get(1);
  }

  public void setA1(double value) {
    set(1, value);
  }

  public double getA2() {
    return get(2);
  }

  public void setA2(double value) {
    set(2, value);
  }

  public double getA3() {
    return get(3);
  }

  public void setA3(double value) {
    set(3, value);
  }

  public double getA4() {
    return get(4);
  }

  public void setA4(double value) {
    set(4, value);
  }

  public double getA5() {
    return get(5);
  }

  public void setA5(double value) {
    set(5, value);
  }

  /**
   * The origin must be the one the coefficients were fitted about, because dx and dy are measured
   * from it; moving the origin changes every term except A0.
   */
  public double getOriginNorth() {
    return get(6);
  }

  public void setOriginNorth(double value) {
    set(6, value);
  }

  public double getOriginEast() {
    return get(7);
  }

  public void setOriginEast(double value) {
    set(7, value);
  }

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

  public double getParameter6() {
    return get(5);
  }

  public void setParam6(double value) {
    set(5, value);
  }

  /**
   * Parameter7 and Parameter8 address slots 6 and 7, the origin north and east, not further
   * coefficients.
   */
  public double getParameter7() {
    return get(6);
  }

  public void setParam7(double value) {
    set(6, value);
  }

  public double getParameter8() {
    return get(7);
  }

  public void setParam8(double value) {
    set(7, value);
  }

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
