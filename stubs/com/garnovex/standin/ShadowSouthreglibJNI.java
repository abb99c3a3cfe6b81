/*
 * Stand-in for the native licence library "southreglib" behind southreglibJNI, whose .so exists
 * only for the vendor's handsets. Under Robolectric (robolectric.properties lists this shadow and
 * instruments com.garnovex.prase) southreglibJNI loads on any host, Arm or x86, without the .so.
 * It knows no licence key, so it never finds a registration code valid: DecryptAuthSN answers 0
 * (not valid) and DecryptMSG fails. EncodeBase64MSG does its real work, Base64 of the message
 * into the caller's NUL-terminated buffer.
 */
package com.garnovex.standin;

import com.garnovex.prase.Decryptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@Implements(className = "com.garnovex.prase.southreglibJNI", isInAndroidSdk = false)
public class ShadowSouthreglibJNI {
    private static long lastHandle = 0;

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary: nothing native to load
    }

    @Implementation
    public static synchronized long new_Decrypt2013() {
        return ++lastHandle;
    }

    @Implementation
    public static void delete_Decrypt2013(long ptr) {
    }

    @Implementation
    public static int Decrypt2013_DecryptAuthSN__SWIG_1(long ptr, Decryptor self, String serial, String validate,
                                                       String remaintime, String version, byte[] value) {
        return 0;
    }

    @Implementation
    public static int Decrypt2013_DecryptMSG(long ptr, Decryptor self, String value, int[] outdata,
                                             int[] outlength, int[] totallength) {
        return -1;
    }

    @Implementation
    public static void Decrypt2013_EncodeBase64MSG(long ptr, Decryptor self, String msg, int length, byte[] result) {
        byte[] text = msg.substring(0, Math.min(length, msg.length())).getBytes(StandardCharsets.UTF_8);
        byte[] encoded = Base64.getEncoder().encode(text);
        int n = Math.min(encoded.length, result.length - 1);
        System.arraycopy(encoded, 0, result, 0, n);
        result[n] = 0;
    }
}
