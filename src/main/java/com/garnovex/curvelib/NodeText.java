/*
 * Wraps a native node label with north and east coordinates, both settable and readable, and a
 * read-only name. Instances from the public constructor own their native object. Those returned by
 * VectorNodeText.get do not, so delete on them only drops the address.
 */
package com.garnovex.curvelib;

public class NodeText {
    private long nativePtr;
    protected boolean memoryOwned;

    protected NodeText(long nativePtr, boolean ownCMemory) {
        this.memoryOwned = ownCMemory;
        this.nativePtr = nativePtr;
    }

    /**
     * Unwraps an argument for other wrappers in the package; null maps to address 0, which native
     * code receives as a null pointer.
     */
    protected static long getNativePtr(NodeText obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    public NodeText() {
        this(southCurveLibJNI.new_tagNodeText(), true);
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_tagNodeText(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setNorth(double value) {
        southCurveLibJNI.tagNodeText_north_set(nativePtr, this, value);
    }

    public double getNorth() {
        return southCurveLibJNI.tagNodeText_north_get(nativePtr, this);
    }

    public void setEast(double value) {
        southCurveLibJNI.tagNodeText_east_set(nativePtr, this, value);
    }

    public double getEast() {
        return southCurveLibJNI.tagNodeText_east_get(nativePtr, this);
    }

    public String getName() {
        return southCurveLibJNI.tagNodeText_name_get(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }
}
