package com.garnovex.coordtransform;

/**
 * Encryption record of an encrypted coordinate system; the app reads its limit date.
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

  /**
   * The date after which the encrypted system may no longer be used, as "yyyy-M-d".
   */
  public String getLimitDate() {
    return southCoordtransformJNI.EncryptParameter_LimitDate_get(this.nativeHandle);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
