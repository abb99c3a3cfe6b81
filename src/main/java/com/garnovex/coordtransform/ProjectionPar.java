/*
 * Wraps one native record that holds the parameter groups of all projection kinds and is reached
 * through a handle. Each getter asks the native side for one group by index (0 Gauss, 1 Mkt, 2
 * MktTwo, 3 Lambert, 4 oblique Mercator, 5 Cassini) and wraps the pointer without ownership. Each
 * setter passes a group's handle under the same index. An object built by the public constructor
 * owns the record and frees it in delete or, failing that, when it is finalized.
 */
package com.garnovex.coordtransform;

/**
 * Parameter groups of every projection kind; the coordinate system's projection type selects the
 * group in use. Getters return views into this object; setters copy the values in.
 */
public class ProjectionPar {
  /**
   * Address of the native record. It is reset to 0 by delete, after which getters and setters pass
   * 0 to the native side.
   */
  private long nativeHandle;
  /**
   * True only for the object that must free the record; wrappers made with owned false never free
   * it.
   */
  protected boolean ownsHandle;

  public ProjectionPar() {
    this(southCoordtransformJNI.new_ProjectionPar(), true);
  }

  /**
   * Wraps an existing record. With owned false, this object never frees the record.
   */
  protected ProjectionPar(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Gives 0 for null, so a null argument crosses to the native side as a zero handle.
   */
  protected static long getCPtr(ProjectionPar par) {
    return par == null ? 0L : par.nativeHandle;
  }

  /**
   * Clears ownership before freeing, so a second delete, or finalize after an explicit delete,
   * cannot free the record twice. It is synchronized so that finalize and a user thread cannot
   * both free it. A non-owning object only forgets its handle.
   */
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_ProjectionPar(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Returns null when the native side gives no group. Otherwise it returns a non-owning view,
   * which must not be used after this object is deleted.
   */
  public GaussParams getGaussParams() {
    long ptr = southCoordtransformJNI.ProjectionPar_group_get(this.nativeHandle, this, 0);
    return ptr == 0L ? null : new GaussParams(ptr, false);
  }

  /**
   * Index 0 must match the index getGaussParams reads; the other getter and setter pairs below use
   * 1 to 5 the same way.
   */
  public void setGaussParams(GaussParams value) {
    southCoordtransformJNI.ProjectionPar_group_set(this.nativeHandle, this, 0, GaussParams.getCPtr(value), value);
  }

  public MktParams getMktParams() {
    long ptr = southCoordtransformJNI.ProjectionPar_group_get(this.nativeHandle, this, 1);
    return ptr == 0L ? null : new MktParams(ptr, false);
  }

  public void setMktParams(MktParams value) {
    southCoordtransformJNI.ProjectionPar_group_set(this.nativeHandle, this, 1, MktParams.getCPtr(value), value);
  }

  public MktTwoProjectionPar getMktTwoProjectionPar() {
    long ptr = southCoordtransformJNI.ProjectionPar_group_get(this.nativeHandle, this, 2);
    return ptr == 0L ? null : new MktTwoProjectionPar(ptr, false);
  }

  public void setMktTwoProjectionPar(MktTwoProjectionPar value) {
    southCoordtransformJNI.ProjectionPar_group_set(this.nativeHandle, this, 2, MktTwoProjectionPar.getCPtr(value), value);
  }

  public LambertParams getLambertParams() {
    long ptr = southCoordtransformJNI.ProjectionPar_group_get(this.nativeHandle, this, 3);
    return ptr == 0L ? null : new LambertParams(ptr, false);
  }

  public void setLambertParams(LambertParams value) {
    southCoordtransformJNI.ProjectionPar_group_set(this.nativeHandle, this, 3, LambertParams.getCPtr(value), value);
  }

  public ObliqueMercatorParams getObliqueMercatorParams() {
    long ptr = southCoordtransformJNI.ProjectionPar_group_get(this.nativeHandle, this, 4);
    return ptr == 0L ? null : new ObliqueMercatorParams(ptr, false);
  }

  public void setObliqueMercatorParams(ObliqueMercatorParams value) {
    southCoordtransformJNI.ProjectionPar_group_set(this.nativeHandle, this, 4, ObliqueMercatorParams.getCPtr(value), value);
  }

  public CassiniParams getCassiniParams() {
    long ptr = southCoordtransformJNI.ProjectionPar_group_get(this.nativeHandle, this, 5);
    return ptr == 0L ? null : new CassiniParams(ptr, false);
  }

  public void setCassiniParams(CassiniParams value) {
    southCoordtransformJNI.ProjectionPar_group_set(this.nativeHandle, this, 5, CassiniParams.getCPtr(value), value);
  }
}
