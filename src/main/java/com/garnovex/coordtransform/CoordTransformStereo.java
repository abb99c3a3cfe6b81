/*
 * Wraps a native transform object of a CoordTransform subclass whose added call takes GaussParams
 * for its projection. delete frees the subclass object and clears the inherited ownership flag,
 * then hands off to the base delete.
 */
package com.garnovex.coordtransform;

public class CoordTransformStereo extends CoordTransform {
  private long nativeHandle;

  public CoordTransformStereo() {
    this(southCoordtransformJNI.new_CCoordTransformStereo(), true);
  }

  protected CoordTransformStereo(long nativeHandle, boolean owned) {
    super(southCoordtransformJNI.CCoordTransformStereo_SWIGUpcast(nativeHandle), owned);
    this.nativeHandle = nativeHandle;
  }

  @Override
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CCoordTransformStereo(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
    super.delete();
  }

  public void setProjectionPar(GaussParams param) {
    // A null param reaches native code as pointer 0 through getCPtr.
    southCoordtransformJNI.CCoordTransformStereo_SetProjectionPar(this.nativeHandle, this, GaussParams.getCPtr(param), param);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
