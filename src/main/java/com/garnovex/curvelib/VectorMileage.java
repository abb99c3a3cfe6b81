/*
 * Wraps a native bounds record, written through four setters that go straight to native memory.
 * There are no getters, so the window cannot be read back from Java. The public constructor owns
 * the record; delete frees it once and zeroes the handle, and finalize calls delete.
 */
package com.garnovex.curvelib;

/**
 * Map window (x = north, y = east) whose curve vertices RoadManage.getNodeListFromMileage returns.
 */
public class VectorMileage {
    private long nativePtr;
    protected boolean memoryOwned;

    protected VectorMileage(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public VectorMileage() {
        this(southCurveLibJNI.new_VectorMileage(), true);
    }

    /**
     * Null maps to a 0 handle.
     */
    protected static long getNativePtr(VectorMileage obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * Clears ownership before the native free, so repeated delete calls, or delete followed by
     * finalize, free the record only once.
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_VectorMileage(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setMinX(double value) {
        southCurveLibJNI.VectorMileage_minX_set(nativePtr, this, value);
    }

    public void setMinY(double value) {
        southCurveLibJNI.VectorMileage_minY_set(nativePtr, this, value);
    }

    public void setMaxX(double value) {
        southCurveLibJNI.VectorMileage_maxX_set(nativePtr, this, value);
    }

    public void setMaxY(double value) {
        southCurveLibJNI.VectorMileage_maxY_set(nativePtr, this, value);
    }

    @Override
    protected void finalize() {
        delete();
    }
}
