/*
 * Holds Lambert conformal conic parameters in a native record. There are seven double slots: false
 * northing, false easting, central meridian, base latitude, two standard parallels and a scale
 * factor. Named accessors and the numbered getParameterN/setParamN pairs reach the same slots,
 * with ParameterN at index N-1. Both Lambert projection classes accept this same record type by
 * its handle.
 */
package com.garnovex.coordtransform;

/**
 * Lambert conformal conic parameters. Slots: false northing, false easting (m), central meridian, base latitude, standard parallel 1, standard parallel 2 (degrees), scale factor.
 */
public class LambertParams {
  private long nativeHandle;
  protected boolean ownsHandle;

  public LambertParams() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_LAMBERT), true);
  }

  protected LambertParams(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(LambertParams par) {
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

  public double getFalseNorthing() {
    return get(0);
  }

  public void setFalseNorthing(double value) {
    set(0, value);
  }

  public double getFalseEasting() {
    return get(1);
  }

  public void setFalseEasting(double value) {
    set(1, value);
  }

  public double getCentralMeridian() {
    return get(2);
  }

  public void setCentralMeridian(double value) {
    set(2, value);
  }

  public double getBaseLatitude() {
    return get(3);
  }

  public void setBaseLatitude(double value) {
    set(3, value);
  }

  /**
   * Slots 4 and 5 hold the two parallels in the same layout for either Lambert projection class,
   * since both take this one record type.
   */
  public double getStandardParallel1() {
    return get(4);
  }

  public void setStandardParallel1(double value) {
    set(4, value);
  }

  public double getStandardParallel2() {
    return get(5);
  }

  public void setStandardParallel2(double value) {
    set(5, value);
  }

  /**
   * Scale sits in slot 6, after the parallels, while the Gauss record keeps it in slot 4; code
   * that copies values between record types must map them by name, not by position.
   */
  public double getScale() {
    return get(6);
  }

  public void setScale(double value) {
    set(6, value);
  }

  /**
   * Parameter5 and Parameter6 are the standard parallels and Parameter7 is the scale; numbered and
   * named accessors share storage.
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

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
