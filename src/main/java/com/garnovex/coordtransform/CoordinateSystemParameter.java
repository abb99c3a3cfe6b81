/*
 * Wraps a native coordinate-system parameter set. It holds nested DestEllipsoid, ProjectionPar,
 * SevenParams, FourParams, HeightFitPar, VerBalanParams and CorrectParams structures, two enum
 * values and an elevation-model file name. Struct setters pass the argument's handle from getCPtr.
 * Struct getters return non-owning views and map a 0 pointer to null. Enum fields cross to native
 * code as ints, converted by getValue on the way in and fromValue on the way out.
 * CoordinateSystemManage and TransformParameterCalculate take instances as arguments and return
 * owning ones.
 */
package com.garnovex.coordtransform;

public class CoordinateSystemParameter {
  private long nativeHandle;
  protected boolean ownsHandle;

  public CoordinateSystemParameter() {
    this(southCoordtransformJNI.new_CoordinateSystemParameter(), true);
  }

  protected CoordinateSystemParameter(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(CoordinateSystemParameter par) {
    // A null parameter maps to handle 0.
    return par == null ? 0L : par.nativeHandle;
  }

  /**
   * Clears ownership before the native free and zeroes the handle after it, so a second call, or
   * finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CoordinateSystemParameter(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  public void setElvCalcType(ElvCalcType value) {
    // value.getValue() throws NullPointerException on null, unlike the struct setters below where
    // null becomes pointer 0.
    southCoordtransformJNI.CoordinateSystemParameter_elvCalcType_set(this.nativeHandle, this, value.getValue());
  }

  public void setProjType(ProjectType value) {
    // As with setElvCalcType, a null value fails in getValue before any native call is made.
    southCoordtransformJNI.CoordinateSystemParameter_nProjType_set(this.nativeHandle, this, value.getValue());
  }

  public void setElvModeFileName(String value) {
    southCoordtransformJNI.CoordinateSystemParameter_strElvModeFileName_set(this.nativeHandle, this, value);
  }

  public void setEllipsoidPar(DestEllipsoid value) {
    // A null value becomes pointer 0 through getCPtr, and the wrapper itself is also handed to the
    // native setter.
    southCoordtransformJNI.CoordinateSystemParameter_ellipPar_set(this.nativeHandle, this, DestEllipsoid.getCPtr(value), value);
  }

  public void setHFitPar(HeightFitPar value) {
    southCoordtransformJNI.CoordinateSystemParameter_hFitPar_set(this.nativeHandle, this, HeightFitPar.getCPtr(value), value);
  }

  public void setSevenPar(SevenParams value) {
    southCoordtransformJNI.CoordinateSystemParameter_sevenPar_set(this.nativeHandle, this, SevenParams.getCPtr(value), value);
  }

  public void setFourPar(FourParams value) {
    southCoordtransformJNI.CoordinateSystemParameter_fourPar_set(this.nativeHandle, this, FourParams.getCPtr(value), value);
  }

  public void setVerBalanPar(VerBalanParams value) {
    southCoordtransformJNI.CoordinateSystemParameter_verBalanPar_set(this.nativeHandle, this, VerBalanParams.getCPtr(value), value);
  }

  public void setCorrectPar(CorrectParams value) {
    southCoordtransformJNI.CoordinateSystemParameter_correctPar_set(this.nativeHandle, this, CorrectParams.getCPtr(value), value);
  }

  public void setProjPar(ProjectionPar value) {
    southCoordtransformJNI.CoordinateSystemParameter_projPar_set(this.nativeHandle, this, ProjectionPar.getCPtr(value), value);
  }

  public DestEllipsoid getEllipsoidPar() {
    long ptr = southCoordtransformJNI.CoordinateSystemParameter_ellipPar_get(this.nativeHandle, this);
    // The view is built with owned false, so it is not responsible for freeing the native memory.
    // A 0 pointer gives null instead of a wrapper with a 0 handle.
    return ptr == 0L ? null : new DestEllipsoid(ptr, false);
  }

  public ProjectType getProjType() {
    // The native int is mapped back through ProjectType.fromValue, and getElvCalcType does the
    // same with ElvCalcType.
    return ProjectType.fromValue(southCoordtransformJNI.CoordinateSystemParameter_nProjType_get(this.nativeHandle, this));
  }

  public ProjectionPar getProjPar() {
    long ptr = southCoordtransformJNI.CoordinateSystemParameter_projPar_get(this.nativeHandle, this);
    return ptr == 0L ? null : new ProjectionPar(ptr, false);
  }

  public SevenParams getSevenPar() {
    long ptr = southCoordtransformJNI.CoordinateSystemParameter_sevenPar_get(this.nativeHandle, this);
    return ptr == 0L ? null : new SevenParams(ptr, false);
  }

  public FourParams getFourPar() {
    long ptr = southCoordtransformJNI.CoordinateSystemParameter_fourPar_get(this.nativeHandle, this);
    return ptr == 0L ? null : new FourParams(ptr, false);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public CorrectParams getCorrectPar() {
    long ptr = southCoordtransformJNI.CoordinateSystemParameter_correctPar_get(this.nativeHandle, this);
    return ptr == 0L ? null : new CorrectParams(ptr, false);
  }

  public HeightFitPar getHFitPar() {
    long ptr = southCoordtransformJNI.CoordinateSystemParameter_hFitPar_get(this.nativeHandle, this);
    return ptr == 0L ? null : new HeightFitPar(ptr, false);
  }

  public VerBalanParams getVerBalanPar() {
    long ptr = southCoordtransformJNI.CoordinateSystemParameter_verBalanPar_get(this.nativeHandle, this);
    // Like every struct getter here, this can return null, so callers must check before use.
    return ptr == 0L ? null : new VerBalanParams(ptr, false);
  }

  public ElvCalcType getElvCalcType() {
    return ElvCalcType.fromValue(southCoordtransformJNI.CoordinateSystemParameter_elvCalcType_get(this.nativeHandle, this));
  }

  public String getElvModeFileName() {
    // Each call returns the string as read from the native field at that moment.
    return southCoordtransformJNI.CoordinateSystemParameter_strElvModeFileName_get(this.nativeHandle, this);
  }
}
