/*
 * Holds the north, east and height correction shifts in a native record, in double slots 0 to 2,
 * alongside a separate enabled flag. Every accessor goes straight to native memory through the
 * handle by slot index, so the Java side keeps no copy of the values. The record is freed only
 * when this wrapper owns the handle, either by an explicit delete or at finalization.
 */
package com.garnovex.coordtransform;

/**
 * Correction (calibration) shift added last to grid coordinates. Slots: north, east, height corrections (m).
 */
public class CorrectParams {
  private long nativeHandle;
  /**
   * True only for a record this wrapper allocated itself; delete clears it before freeing, so a
   * repeated delete or the later finalize call can never free the same record twice.
   */
  protected boolean ownsHandle;

  public CorrectParams() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_CORRECT), true);
  }

  protected CorrectParams(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(CorrectParams par) {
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

  public double getNorthCorrection() {
    return get(0);
  }

  public void setNorthCorrection(double value) {
    set(0, value);
  }

  public double getEastCorrection() {
    return get(1);
  }

  public void setEastCorrection(double value) {
    set(1, value);
  }

  public double getHeightCorrection() {
    return get(2);
  }

  public void setHeightCorrection(double value) {
    set(2, value);
  }

  /**
   * getParameterN and setParamN are index aliases for the named accessors: Parameter1 shares slot
   * 0 with the north correction, so writing through either name changes the value read by the
   * other.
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

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
