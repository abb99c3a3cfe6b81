/*
 * Wraps a native transform object of a CoordTransform subclass whose added call takes
 * ObliqueMercatorParams for its projection. The base class receives the upcast handle, while this
 * class keeps the original handle for its own native calls.
 */
package com.garnovex.coordtransform;

public class CoordTransformObliMkt extends CoordTransform {
  private long nativeHandle;

  public CoordTransformObliMkt() {
    this(southCoordtransformJNI.new_CoordTransformObliMKT(), true);
  }

  protected CoordTransformObliMkt(long nativeHandle, boolean owned) {
    // The super call must come first, so the base is built with the upcast handle before this
    // class stores the raw one.
    super(southCoordtransformJNI.CoordTransformObliMKT_SWIGUpcast(nativeHandle), owned);
    this.nativeHandle = nativeHandle;
  }

  @Override
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CoordTransformObliMKT(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
    super.delete();
  }

  public void setProjectionPar(ObliqueMercatorParams param) {
    southCoordtransformJNI.CoordTransformObliMKT_SetProjectionPar(this.nativeHandle, this, ObliqueMercatorParams.getCPtr(param), param);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
