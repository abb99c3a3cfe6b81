/*
 * Holds one control point for the four-parameter calculator in a native record: a name, source
 * north and east in slots 0 and 1, target north and east in slots 2 and 3, and the residual in
 * slot 4. Values move through the JNI bridge by slot index, and the record is freed only if this
 * wrapper owns it.
 */
package com.garnovex.coordtransform;

/**
 * One control pair of the four-parameter calculator: name, source and target north/east (m), and the horizontal residual after a calculation.
 */
public class FouRecord {
  private long nativeHandle;
  protected boolean ownsHandle;

  public FouRecord() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_FOU_RECORD), true);
  }

  protected FouRecord(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(FouRecord par) {
    return par == null ? 0L : par.nativeHandle;
  }

  /**
   * The first call frees an owned record and zeroes the handle. Later calls, including the one
   * from finalize, find a zero handle and do nothing.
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

  public String getName() {
    return southCoordtransformJNI.Struct_name_get(this.nativeHandle, this);
  }

  public void setName(String value) {
    southCoordtransformJNI.Struct_name_set(this.nativeHandle, this, value);
  }

  public double getSourceNorth() {
    return get(0);
  }

  public void setSourceNorth(double value) {
    set(0, value);
  }

  public double getSourceEast() {
    return get(1);
  }

  public void setSourceEast(double value) {
    set(1, value);
  }

  public double getTargetNorth() {
    return get(2);
  }

  public void setTargetNorth(double value) {
    set(2, value);
  }

  public double getTargetEast() {
    return get(3);
  }

  public void setTargetEast(double value) {
    set(3, value);
  }

  /**
   * Slot 4 has no setter here, so Java code can only read the residual.
   */
  public double getHrms() {
    return get(4);
  }

  private double get(int index) {
    return southCoordtransformJNI.Struct_get(this.nativeHandle, this, index);
  }

  private void set(int index, double value) {
    southCoordtransformJNI.Struct_set(this.nativeHandle, this, index, value);
  }
}
