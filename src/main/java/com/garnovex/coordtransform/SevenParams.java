/*
 * Wraps a native record created with kind K_SEVEN, which holds an enabled flag, an int mode and
 * ten double slots. The named accessors and the numbered getParameterN/setParamN pairs reach the
 * same slots, with N mapping to slot N - 1, so getParameter7 and getScale both read slot 6. Every
 * read and write goes straight to native memory, and nothing is cached in Java. Ownership follows
 * the same rule as ProjectionPar: only an object built by the public constructor frees the record.
 */
package com.garnovex.coordtransform;

/**
 * Seven-parameter (Bursa) datum shift. Slots: dX, dY, dZ (m), rotations X, Y, Z (degrees), scale factor, origin X0, Y0, Z0 (m, used in mode 1). Mode 0 is Bursa, 1 Molodensky-Badekas.
 */
public class SevenParams {
  /**
   * Native record address, reset to 0 by delete.
   */
  private long nativeHandle;
  protected boolean ownsHandle;

  public SevenParams() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_SEVEN), true);
  }

  protected SevenParams(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(SevenParams par) {
    return par == null ? 0L : par.nativeHandle;
  }

  /**
   * Frees the record through delete_Struct, the shared free for records created by new_Struct.
   * Ownership is cleared first, so the record is never freed twice.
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

  /**
   * Reads int slot 0, which is separate from the double slot 0 that getDeltaX reads.
   */
  public int getMode() {
    return southCoordtransformJNI.Struct_int_get(this.nativeHandle, this, 0);
  }

  public void setMode(int value) {
    southCoordtransformJNI.Struct_int_set(this.nativeHandle, this, 0, value);
  }

  public double getDeltaX() {
    return get(0);
  }

  public void setDeltaX(double value) {
    set(0, value);
  }

  public double getDeltaY() {
    return get(1);
  }

  public void setDeltaY(double value) {
    set(1, value);
  }

  public double getDeltaZ() {
    return get(2);
  }

  public void setDeltaZ(double value) {
    set(2, value);
  }

  public double getRotationX() {
    return get(3);
  }

  public void setRotationX(double value) {
    set(3, value);
  }

  public double getRotationY() {
    return get(4);
  }

  public void setRotationY(double value) {
    set(4, value);
  }

  public double getRotationZ() {
    return get(5);
  }

  public void setRotationZ(double value) {
    set(5, value);
  }

  public double getScale() {
    return get(6);
  }

  public void setScale(double value) {
    set(6, value);
  }

  public double getOriginX() {
    return get(7);
  }

  public void setOriginX(double value) {
    set(7, value);
  }

  public double getOriginY() {
    return get(8);
  }

  public void setOriginY(double value) {
    set(8, value);
  }

  public double getOriginZ() {
    return get(9);
  }

  public void setOriginZ(double value) {
    set(9, value);
  }

  /**
   * Numbered alias of getDeltaX; writing through setDeltaX or setParam1 changes what both getters
   * return.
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

  public double getParameter9() {
    return get(8);
  }

  public void setParam9(double value) {
    set(8, value);
  }

  public double getParameter10() {
    return get(9);
  }

  public void setParam10(double value) {
    set(9, value);
  }

  /**
   * All double accessors go through here with their slot index; the index is not range-checked in
   * Java.
   */
  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
