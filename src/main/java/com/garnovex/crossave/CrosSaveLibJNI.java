/*
 * Declares the native entry points behind the CrosSetting and DataAccount wrappers. Constructors
 * return a raw native address as a long, accessors take that address plus the wrapper itself, and
 * the delete functions free the object at an address. The wrapper argument is held as a JNI local
 * reference for the length of the call, so the wrapper stays reachable and its finalizer cannot
 * free the native object mid-call. Calling any of these without a bound native implementation
 * throws UnsatisfiedLinkError.
 */
package com.garnovex.crossave;

public class CrosSaveLibJNI {
    public final static native long new_CCrosSetting();

    public final static native void CCrosSetting_InitializeArray(long jarg1,
                                                                CrosSetting jarg1_);

    public final static native int CCrosSetting_DataArraySize(long jarg1,
                                                              CrosSetting jarg1_);

    /**
     * Returns the address of the record at index jarg2; CrosSetting wraps that address as an
     * owning DataAccount.
     */
    public final static native long CCrosSetting_ReadDataArray(long jarg1,
                                                               CrosSetting jarg1_, int jarg2);

    public final static native void delete_CCrosSetting(long jarg1);

    public final static native long new_DataAccount();

    public final static native String DataAccount_strName_get(long jarg1,
                                                              DataAccount jarg1_);

    public final static native String DataAccount_strMachineID_get(long jarg1,
                                                                   DataAccount jarg1_);

    public final static native String DataAccount_strIp_get(long jarg1,
                                                            DataAccount jarg1_);

    public final static native int DataAccount_port_get(long jarg1,
                                                        DataAccount jarg1_);

    public final static native String DataAccount_strUser_get(long jarg1,
                                                              DataAccount jarg1_);

    public final static native String DataAccount_strPassword_get(long jarg1,
                                                                  DataAccount jarg1_);

    public final static native String DataAccount_strInsertDot_get(long jarg1,
                                                                   DataAccount jarg1_);

    public final static native void delete_DataAccount(long jarg1);
}
