/*
 * Wraps a native transform object of a CoordTransform subclass and adds one call that sets its
 * projection from a MktTwoProjectionPar. The class keeps its own handle, and the base class holds
 * the handle returned by the upcast call.
 */
package com.garnovex.coordtransform;

public class CoordTransformMktTwo extends CoordTransform {
  private long nativeHandle;

  public CoordTransformMktTwo() {
    this(southCoordtransformJNI.new_CCoordTransformMktTwo(), true);
  }

  protected CoordTransformMktTwo(long nativeHandle, boolean owned) {
    super(southCoordtransformJNI.CCoordTransformMktTwo_SWIGUpcast(nativeHandle), owned);
    this.nativeHandle = nativeHandle;
  }

  @Override
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      // ownsHandle is the inherited flag, so super.delete() runs with it already false once the
      // subclass object has been freed.
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CCoordTransformMktTwo(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
    super.delete();
  }

  public void setProjectionPar(MktTwoProjectionPar param) {
    southCoordtransformJNI.CCoordTransformMktTwo_SetProjectionPar(this.nativeHandle, this, MktTwoProjectionPar.getCPtr(param), param);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
