/*
 * Wraps a native account record and reads its name, machine ID, IP, port, user, password and
 * insert-dot fields through the JNI getters; it offers no setters. Instances come from the public
 * constructor or from CrosSetting.getDataAccount, and both of those own the native record.
 */
package com.garnovex.crossave;

public class DataAccount {
    /**
     * Raw native address; it is 0 after delete, and the getters then hand 0 to native code.
     */
    private long nativePtr;
    protected boolean memoryOwned;

    protected DataAccount(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public DataAccount() {
        this(CrosSaveLibJNI.new_DataAccount(), true);
    }

    /**
     * Clears the ownership flag before freeing, so a second call, or finalize after an explicit
     * delete, cannot free the same record twice; synchronized so that concurrent callers see that
     * change.
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                CrosSaveLibJNI.delete_DataAccount(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public String getName() {
        return CrosSaveLibJNI.DataAccount_strName_get(nativePtr, this);
    }

    public String getMachineID() {
        return CrosSaveLibJNI.DataAccount_strMachineID_get(nativePtr, this);
    }

    public String getIp() {
        return CrosSaveLibJNI.DataAccount_strIp_get(nativePtr, this);
    }

    public int getPort() {
        return CrosSaveLibJNI.DataAccount_port_get(nativePtr, this);
    }

    public String getUser() {
        return CrosSaveLibJNI.DataAccount_strUser_get(nativePtr, this);
    }

    public String getPassword() {
        return CrosSaveLibJNI.DataAccount_strPassword_get(nativePtr, this);
    }

    public String getInsertDot() {
        return CrosSaveLibJNI.DataAccount_strInsertDot_get(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }
}
