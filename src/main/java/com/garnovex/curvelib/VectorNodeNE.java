/*
 * Wraps a native vector of NodeNE entries that RoadManage's getNodeList methods fill; Java code
 * reads it with size and get. get wraps each element's address with the ownership flag false,
 * unlike the owning vector itself.
 */
package com.garnovex.curvelib;

public class VectorNodeNE {
    private long nativePtr;
    protected boolean memoryOwned;

    protected VectorNodeNE(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public VectorNodeNE() {
        this(southCurveLibJNI.new_VectorNodeNE__SWIG_0(), true);
    }

    protected static long getNativePtr(VectorNodeNE obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    public NodeNE get(int index) {
        return new NodeNE(southCurveLibJNI.VectorNodeNE_get(nativePtr, this, index), false);
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_VectorNodeNE(nativePtr);
            }
            nativePtr = 0;
        }
    }

    /**
     * The size comes back as a long; narrow it to an int before using it as an index for get.
     */
    public long size() {
        return southCurveLibJNI.VectorNodeNE_size(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }

}
