/*
 * Holds a handle to a native object created through southreglibJNI and passes each call to native
 * code with that handle. release frees the native object once, if this instance owns it, and sets
 * the handle to zero; finalize calls release.
 */
package com.garnovex.prase;

public class Decryptor {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Decryptor() {
    this(southreglibJNI.new_Decrypt2013(), true);
  }

  protected Decryptor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public int DecryptAuthSN(String serial, String validate, String remaintime, String version, byte[] value) {
    return southreglibJNI.Decrypt2013_DecryptAuthSN__SWIG_1(swigCPtr, this, serial, validate, remaintime, version, value);
  }

  public int DecryptMSG(String value, int[] outdata, int[] outlength, int[] totallength) {
    return southreglibJNI.Decrypt2013_DecryptMSG(swigCPtr, this, value, outdata, outlength, totallength);
  }

  public synchronized void release() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southreglibJNI.delete_Decrypt2013(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * Writes the encoded text into result; RegisterClient reads it up to the first zero byte.
   */
  public void EncodeBase64MSG(String msg, int length, byte[] result) {
    southreglibJNI.Decrypt2013_EncodeBase64MSG(swigCPtr, this, msg, length, result);
  }

}
