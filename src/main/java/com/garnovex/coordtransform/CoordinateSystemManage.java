/*
 * Wraps a native manager for one coordinate system's parameters. The parameters can be set and
 * read back, loaded from and saved to a file, checked for encryption, decrypted, and tested with a
 * code through isUsable. Most results come back as native booleans. Both object getters return a
 * new wrapper that owns its handle and frees it on delete or finalize.
 */
package com.garnovex.coordtransform;

public class CoordinateSystemManage {
  private long nativeHandle;
  protected boolean ownsHandle;

  public CoordinateSystemManage() {
    this(southCoordtransformJNI.new_CCoordinateSystemManage(), true);
  }

  protected CoordinateSystemManage(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  /**
   * Same release order as the other wrappers: ownership is cleared before the free and the handle
   * is zeroed after it, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (this.nativeHandle != 0L) {
      if (this.ownsHandle) {
        this.ownsHandle = false;
        southCoordtransformJNI.delete_CCoordinateSystemManage(this.nativeHandle);
      }
      this.nativeHandle = 0L;
    }
  }

  public boolean setCoordinateSystemPar(CoordinateSystemParameter param) {
    // The parameter's handle comes from getCPtr, so a null argument reaches native code as 0.
    return southCoordtransformJNI.CCoordinateSystemManage_SetCoordinateSystemPar(this.nativeHandle, this, CoordinateSystemParameter.getCPtr(param), param);
  }

  public boolean loadFromFile(String filePath) {
    return southCoordtransformJNI.CCoordinateSystemManage_LoadformFile(this.nativeHandle, this, filePath);
  }

  public void init() {
    southCoordtransformJNI.CCoordinateSystemManage_initManage(this.nativeHandle, this);
  }

  public boolean saveAsFile(String filePath) {
    return southCoordtransformJNI.CCoordinateSystemManage_SaveasFile__SWIG_0(this.nativeHandle, this, filePath);
  }

  public boolean isEncrypted() {
    return southCoordtransformJNI.CCoordinateSystemManage_isEncrypt(this.nativeHandle, this);
  }

  public boolean decrypt(String filePath) {
    return southCoordtransformJNI.CCoordinateSystemManage_unEncrypt(this.nativeHandle, this, filePath);
  }

  public EncryptParameter getEncryptParameter() {
    // Built with owned true and no 0 check. The caller should delete the result, or leave its
    // release to finalize.
    return new EncryptParameter(southCoordtransformJNI.CCoordinateSystemManage_GetEncryptParameter(this.nativeHandle, this), true);
  }

  public boolean isUsable(String code) {
    return southCoordtransformJNI.CCoordinateSystemManage_isUseable(this.nativeHandle, this, code);
  }

  public CoordinateSystemParameter getCoordinateSystemPar() {
    // Each call gives a separate owning wrapper, so results from two calls are released
    // independently.
    return new CoordinateSystemParameter(southCoordtransformJNI.CCoordinateSystemManage_GetCoordinateSystemPar(this.nativeHandle, this), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
