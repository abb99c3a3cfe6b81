/*
 * Wraps one native control-point record: two string names, source B/L/H values, known N/E/H
 * values, Hrms and Vrms values, and two flags. Each getter and setter reads or writes one native
 * field, and no field value is kept on the Java side. The wrapper holds only a handle and an
 * ownership flag. TransformParameterCalculate receives the handle through getCPtr in add, getAt
 * and setAt. delete releases the record once, and finalize calls delete as a fallback.
 */
package com.garnovex.coordtransform;

public class ControlCoordinatePar {
  /**
   * Address of the native record. It is 0 after delete, and from then on every accessor passes 0
   * to the native side.
   */
  private long nativeHandle;
  /**
   * True only when this wrapper must free the native record when it is deleted.
   */
  protected boolean ownsHandle;

  public ControlCoordinatePar() {
    // Allocates a new native record and takes ownership of it.
    this(southCoordtransformJNI.new_ControlCoordPar(), true);
  }

  /**
   * Adopts an existing handle. With owned false, delete zeroes the handle but leaves the native
   * memory alone.
   */
  protected ControlCoordinatePar(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Returns the raw handle for native calls that take a record argument, or 0 when the argument is
   * null.
   */
  protected static long getCPtr(ControlCoordinatePar par) {
    return par == null ? 0L : par.nativeHandle;
  }

  /**
   * Synchronized so that two threads, or a thread and finalize, cannot both free the record.
   * Ownership is cleared before the native free and the handle is zeroed after it, so a second
   * call finds 0 and does nothing.
   */
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_ControlCoordPar(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  public void setKnownN(double value) {
    // Each accessor passes this along with the handle. That keeps the wrapper reachable for the
    // whole native call, so finalize cannot free the record while the call runs.
    southCoordtransformJNI.ControlCoordPar_dKnownN_set(this.nativeHandle, this, value);
  }

  public void setName(String value) {
    southCoordtransformJNI.ControlCoordPar_strName_set(this.nativeHandle, this, value);
  }

  public void setUsePlane(boolean value) {
    southCoordtransformJNI.ControlCoordPar_bUsePlane_set(this.nativeHandle, this, value);
  }

  public String getName() {
    return southCoordtransformJNI.ControlCoordPar_strName_get(this.nativeHandle, this);
  }

  public void setKnownE(double value) {
    southCoordtransformJNI.ControlCoordPar_dKnownE_set(this.nativeHandle, this, value);
  }

  public void setNameBLH(String value) {
    southCoordtransformJNI.ControlCoordPar_strNameBLH_set(this.nativeHandle, this, value);
  }

  public void setUseHeight(boolean value) {
    southCoordtransformJNI.ControlCoordPar_bUseHeight_set(this.nativeHandle, this, value);
  }

  public double getKnownN() {
    return southCoordtransformJNI.ControlCoordPar_dKnownN_get(this.nativeHandle, this);
  }

  public void setKnownH(double value) {
    southCoordtransformJNI.ControlCoordPar_dKnownH_set(this.nativeHandle, this, value);
  }

  public double getKnownE() {
    return southCoordtransformJNI.ControlCoordPar_dKnownE_get(this.nativeHandle, this);
  }

  public void setSourceB(double value) {
    southCoordtransformJNI.ControlCoordPar_dSourceB_set(this.nativeHandle, this, value);
  }

  public double getKnownH() {
    return southCoordtransformJNI.ControlCoordPar_dKnownH_get(this.nativeHandle, this);
  }

  public void setSourceL(double value) {
    southCoordtransformJNI.ControlCoordPar_dSourceL_set(this.nativeHandle, this, value);
  }

  public double getSourceB() {
    return southCoordtransformJNI.ControlCoordPar_dSourceB_get(this.nativeHandle, this);
  }

  public void setSourceH(double value) {
    southCoordtransformJNI.ControlCoordPar_dSourceH_set(this.nativeHandle, this, value);
  }

  @Override
  protected void finalize() {
    // Fallback release when the collector reclaims the wrapper. If delete was already called, the
    // handle is 0 and this does nothing.
    delete();
  }

  public double getSourceL() {
    return southCoordtransformJNI.ControlCoordPar_dSourceL_get(this.nativeHandle, this);
  }

  public void setHrms(double value) {
    southCoordtransformJNI.ControlCoordPar_dHrms_set(this.nativeHandle, this, value);
  }

  public double getSourceH() {
    return southCoordtransformJNI.ControlCoordPar_dSourceH_get(this.nativeHandle, this);
  }

  public void setVrms(double value) {
    southCoordtransformJNI.ControlCoordPar_dVrms_set(this.nativeHandle, this, value);
  }

  public double getHrms() {
    return southCoordtransformJNI.ControlCoordPar_dHrms_get(this.nativeHandle, this);
  }

  public double getVrms() {
    return southCoordtransformJNI.ControlCoordPar_dVrms_get(this.nativeHandle, this);
  }

  public boolean getUsePlane() {
    return southCoordtransformJNI.ControlCoordPar_bUsePlane_get(this.nativeHandle, this);
  }

  public boolean getUseHeight() {
    return southCoordtransformJNI.ControlCoordPar_bUseHeight_get(this.nativeHandle, this);
  }

  public String getNameBLH() {
    return southCoordtransformJNI.ControlCoordPar_strNameBLH_get(this.nativeHandle, this);
  }
}
