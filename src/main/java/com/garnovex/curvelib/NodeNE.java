package com.garnovex.curvelib;

/**
 * One north/east vertex of a curve, borrowed from a VectorNodeNE (memoryOwned false).
 */
public class NodeNE {
    private long nativePtr;
    protected boolean memoryOwned;

    protected NodeNE(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public double getNorth() {
        return southCurveLibJNI.tagNodeNE_north_get(nativePtr, this);
    }

    public double getEast() {
        return southCurveLibJNI.tagNodeNE_east_get(nativePtr, this);
    }
}
