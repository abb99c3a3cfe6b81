/*
 * Wraps a native list of int indexes through a handle. size and get read the list and clear
 * empties it; filling happens on the native side. A list made by the public constructor is owned,
 * and delete or finalization frees it once, clearing ownership first. A wrapper made with owned
 * false only forgets its handle.
 */
package com.garnovex.curvelib;

/**
 * List of curve-node indexes filled by RoadManage.getValidIndexList.
 */
public class VectorIndex {
    private long nativePtr;
    protected boolean memoryOwned;

    protected VectorIndex(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public VectorIndex() {
        this(southCurveLibJNI.new_VectorIndex__SWIG_0(), true);
    }

    protected static long getNativePtr(VectorIndex obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_VectorIndex(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public int size() {
        return southCurveLibJNI.VectorIndex_size(nativePtr, this);
    }

    /**
     * The index goes to the native side without a range check in Java.
     */
    public int get(int index) {
        return southCurveLibJNI.VectorIndex_get(nativePtr, this, index);
    }

    public void clear() {
        southCurveLibJNI.VectorIndex_clear(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }
}
