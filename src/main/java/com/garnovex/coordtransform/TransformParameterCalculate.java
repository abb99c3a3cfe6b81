/*
 * Wraps a native calculator that collects ControlCoordinatePar points, takes a coordinate system
 * and a conversion configuration, and computes transform parameters from them. Points go in
 * through add, setAt or loadFromFile and are read back by index with getAt. calculateParameter
 * reports success as a boolean. getCalculateCoordinateSystem returns the computed system as an
 * owned CoordinateSystemParameter. Every object argument is passed as both its getCPtr handle and
 * the wrapper itself.
 */
package com.garnovex.coordtransform;

public class TransformParameterCalculate {
  private long nativeHandle;
  protected boolean ownsHandle;

  public TransformParameterCalculate() {
    this(southCoordtransformJNI.new_CTransformParameterCalculate(), true);
  }

  protected TransformParameterCalculate(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Same release order as the other wrappers, so calling it again, or finalize after it, does
   * nothing.
   */
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CTransformParameterCalculate(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  public void setConvertConfigPar(ConvertConfigPar param) {
    // A null param becomes handle 0 through getCPtr.
    southCoordtransformJNI.CTransformParameterCalculate_SetConvertConfigPar(this.nativeHandle, this, ConvertConfigPar.getCPtr(param), param);
  }

  public void setCoordinateSystem(CoordinateSystemParameter param) {
    southCoordtransformJNI.CTransformParameterCalculate_SetCoordinateSystem(this.nativeHandle, this, CoordinateSystemParameter.getCPtr(param), param);
  }

  public boolean removeAt(int index) {
    return southCoordtransformJNI.CTransformParameterCalculate_RemaveAt(this.nativeHandle, this, index);
  }

  public boolean getAt(int index, ControlCoordinatePar par) {
    // The point comes back through the caller's ControlCoordinatePar, which must still hold a live
    // handle. A deleted one passes 0.
    return southCoordtransformJNI.CTransformParameterCalculate_GetAt(this.nativeHandle, this, index, ControlCoordinatePar.getCPtr(par), par);
  }

  public boolean add(ControlCoordinatePar par) {
    // add and setAt hand over the point's handle, so its fields are read from its native record
    // rather than from the Java object.
    return southCoordtransformJNI.CTransformParameterCalculate_Add(this.nativeHandle, this, ControlCoordinatePar.getCPtr(par), par);
  }

  public boolean loadFromFile(String filePath) {
    return southCoordtransformJNI.CTransformParameterCalculate_LoadformFile(this.nativeHandle, this, filePath);
  }

  public void removeAll() {
    southCoordtransformJNI.CTransformParameterCalculate_RemoveAll(this.nativeHandle, this);
  }

  public boolean setAt(int index, ControlCoordinatePar par) {
    return southCoordtransformJNI.CTransformParameterCalculate_SetAt(this.nativeHandle, this, index, ControlCoordinatePar.getCPtr(par), par);
  }

  public boolean saveAsFile(String filePath) {
    return southCoordtransformJNI.CTransformParameterCalculate_SaveasFile(this.nativeHandle, this, filePath);
  }

  public int getSize() {
    return southCoordtransformJNI.CTransformParameterCalculate_GetSize(this.nativeHandle, this);
  }

  public ConvertConfigPar getConvertConfigPar() {
    // Returns a new owning wrapper on every call. Release each one with delete, or leave it to
    // finalize.
    return new ConvertConfigPar(southCoordtransformJNI.CTransformParameterCalculate_GetConvertConfigPar(this.nativeHandle, this), true);
  }

  public CoordinateSystemParameter getCalculateCoordinateSystem() {
    // Built with owned true and no 0 check, so the result should be deleted once the caller is
    // done with it.
    return new CoordinateSystemParameter(southCoordtransformJNI.CTransformParameterCalculate_GetCalculateCoordinateSystem(this.nativeHandle, this), true);
  }

  public boolean calculateParameter() {
    return southCoordtransformJNI.CTransformParameterCalculate_CalculateParameter(this.nativeHandle, this);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
