/*
 * Native entry points for Decryptor. Each call takes the native handle plus the Java wrapper. The
 * static block loads the native library when the class is first initialized, before any call can
 * run.
 */
package com.garnovex.prase;

public class southreglibJNI {
  public final static native long new_Decrypt2013();
  public final static native void delete_Decrypt2013(long jarg1);
  public final static native int Decrypt2013_DecryptAuthSN__SWIG_1(long jarg1, Decryptor jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, byte[] jarg6);
  public final static native int Decrypt2013_DecryptMSG(long jarg1, Decryptor jarg1_, String jarg2, int[] jarg3, int[] jarg4, int[] jarg5);
  public final static native void Decrypt2013_EncodeBase64MSG(long jarg1, Decryptor jarg1_, String jarg2, int jarg3, byte[] jarg4);

  static {
    System.loadLibrary("southreglib");
  }
}
