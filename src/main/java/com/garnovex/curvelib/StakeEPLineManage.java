/*
 * Wraps a native line manager derived from StakeLineManage that overrides only opening and saving
 * a line file, using its own native functions. Every other line operation runs through the
 * inherited methods on the upcast address. delete frees the derived object first, then lets
 * StakeLineManage and StakeManage zero their addresses without freeing again.
 */
package com.garnovex.curvelib;

public class StakeEPLineManage extends StakeLineManage {
    private long nativePtr;

    protected StakeEPLineManage(long cPtr, boolean cMemoryOwn) {
        super(southCurveLibJNI.CStakeEPLineManage_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public StakeEPLineManage() {
        this(southCurveLibJNI.new_CStakeEPLineManage(), true);
    }

    @Override
    public eFileError openLineFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakeEPLineManage_OpenLineFile(nativePtr, this, cFileName));
    }

    @Override
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_CStakeEPLineManage(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    @Override
    public eFileError saveLineFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakeEPLineManage_SaveLineFile(nativePtr, this, cFileName));
    }

    @Override
    protected void finalize() {
        delete();
    }

}
