/*
 * Holds a plane four-parameter transform in a native record. It has six double slots (north and
 * east offsets, rotation, scale, origin north and east) plus an enabled flag. The named accessors
 * and the numbered getParameterN/setParamN pairs address the same slots, with ParameterN at index
 * N-1. Every access is a JNI call on the handle, so the Java side caches nothing.
 */
package com.garnovex.coordtransform;

/**
 * Plane four-parameter similarity. Slots: north offset, east offset (m), rotation (degrees), scale factor, origin north, origin east (m).
 */
public class FourParams {
  private long nativeHandle;
  /**
   * Set only for a record created by the public constructor; clearing it before delete_Struct
   * keeps a second delete or finalize from freeing the record again.
   */
  protected boolean ownsHandle;

  public FourParams() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_FOUR), true);
  }

  protected FourParams(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(FourParams par) {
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

  public boolean isEnabled() {
    return southCoordtransformJNI.Struct_on_get(this.nativeHandle, this);
  }

  public void setEnabled(boolean value) {
    southCoordtransformJNI.Struct_on_set(this.nativeHandle, this, value);
  }

  public double getNorthOffset() {
    return get(0);
  }

  public void setNorthOffset(double value) {
    set(0, value);
  }

  public double getEastOffset() {
    return get(1);
  }

  public void setEastOffset(double value) {
    set(1, value);
  }

  public double getRotation() {
    return get(2);
  }

  public void setRotation(double value) {
    set(2, value);
  }

  public double getScale() {
    return get(3);
  }

  /**
   * The scale is a factor, so offsets 0, rotation 0 and scale 1.0 describe a transform that leaves
   * points unchanged; a scale left at 0.0 would collapse every point onto the origin.
   */
  public void setScale(double value) {
    set(3, value);
  }

  public double getOriginNorth() {
    return get(4);
  }

  public void setOriginNorth(double value) {
    set(4, value);
  }

  public double getOriginEast() {
    return get(5);
  }

  public void setOriginEast(double value) {
    set(5, value);
  }

  /**
   * Parameter1 is slot 0, the north offset, and Parameter6 is slot 5, the origin east; writing
   * through either the numbered or the named accessor changes the other.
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

  public double getParameter6() {
    return get(5);
  }

  public void setParam6(double value) {
    set(5, value);
  }

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
