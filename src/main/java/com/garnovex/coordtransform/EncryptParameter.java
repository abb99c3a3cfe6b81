package com.garnovex.coordtransform;

/**
 * Encryption record of an encrypted coordinate system; the app reads none of its fields.
 */
public class EncryptParameter {
  private long nativeHandle;
  protected boolean ownsHandle;

  public EncryptParameter() {
    this(southCoordtransformJNI.new_Struct(southCoordtransformJNI.K_ENCRYPT), true);
  }

  protected EncryptParameter(long nativeHandle, boolean owned) {
    this.ownsHandle = owned;
    this.nativeHandle = nativeHandle;
  }

  protected static long getCPtr(EncryptParameter par) {
    return par == null ? 0L : par.nativeHandle;
  }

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
}
