/*
 * Holds a two-point Mercator definition in a native record. There are eight double slots: false
 * northing, false easting, base latitude, two longitude/latitude pairs and a scale factor. Named
 * accessors and the numbered getParameterN/setParamN pairs reach the same slots, with ParameterN
 * at index N-1. The record is allocated, read, written and freed through its handle in the same
 * way as the other parameter wrappers.
 */
package com.garnovex.coordtransform;

/**
 * Oblique Mercator defined by two points. Slots: false northing, false easting (m), base latitude, first longitude, first latitude, second longitude, second latitude (degrees), scale factor.
 */
public class MktTwoProjectionPar {
  private long nativeHandle;
  protected boolean ownsHandle;

  public MktTwoProjectionPar() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_MKT_TWO), true);
  }

  protected MktTwoProjectionPar(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(MktTwoProjectionPar par) {
    return par == null ? 0L : par.nativeHandle;
  }

  /**
   * The first call frees an owned record and zeroes the handle; a non-owned handle is only zeroed.
   * Repeated calls and finalize do nothing after that.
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

  /**
   * Base latitude is slot 2 here, because this record has no central meridian; in the Gauss,
   * Lambert and Mercator records it is slot 3.
   */
  public double getBaseLatitude() {
    return get(2);
  }

  public void setBaseLatitude(double value) {
    set(2, value);
  }

  /**
   * Each point takes two slots, with longitude before latitude: the first point is in slots 3 and
   * 4 and the second in slots 5 and 6. Passing latitude where longitude is expected silently swaps
   * the coordinates.
   */
  public double getFirstLongitude() {
    return get(3);
  }

  public void setFirstLongitude(double value) {
    set(3, value);
  }

  public double getFirstLatitude() {
    return get(4);
  }

  public void setFirstLatitude(double value) {
    set(4, value);
  }

  public double getSecondLongitude() {
    return get(5);
  }

  public void setSecondLongitude(double value) {
    set(5, value);
  }

  public double getSecondLatitude() {
    return get(6);
  }

  public void setSecondLatitude(double value) {
    set(6, value);
  }

  public double getScale() {
    return get(7);
  }

  public void setScale(double value) {
    set(7, value);
  }

  /**
   * Parameter4 is the first longitude and Parameter8 the scale in slot 7; numbered and named
   * accessors share storage.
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

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
