/*
 * Wraps one native settings object, created by the public constructor, and reads its record count
 * and its records by index. delete, or finalization, frees the native object at most once, and
 * only when this wrapper owns it, then zeroes the address.
 */
package com.garnovex.crossave;

public class CrosSetting {
    private long nativePtr;
    protected boolean memoryOwned;

    protected CrosSetting(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public CrosSetting() {
        this(CrosSaveLibJNI.new_CCrosSetting(), true);
    }

    /**
     * Each call wraps a new DataAccount that owns whatever the native read returned, so deleting
     * that DataAccount frees the object.
     */
    public DataAccount getDataAccount(int nIndex) {
        return new DataAccount(CrosSaveLibJNI.CCrosSetting_ReadDataArray(nativePtr, this, nIndex), true);
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                CrosSaveLibJNI.delete_CCrosSetting(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void initializeArray() {
        CrosSaveLibJNI.CCrosSetting_InitializeArray(nativePtr, this);
    }

    public int getDataArraySize() {
        return CrosSaveLibJNI.CCrosSetting_DataArraySize(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }
}
