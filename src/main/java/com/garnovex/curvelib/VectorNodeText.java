/*
 * Wraps a native vector of NodeText labels, filled by RoadManage.getNodeTextList or
 * StakeLineManage.getPolylineNodeList, or built from Java code with add and clear. get returns a
 * non-owning NodeText whose address comes from this vector, so deleting that view never frees the
 * element.
 */
package com.garnovex.curvelib;

public class VectorNodeText {
    private long nativePtr;
    protected boolean memoryOwned;

    protected VectorNodeText(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public VectorNodeText() {
        this(southCurveLibJNI.new_VectorNodeText__SWIG_0(), true);
    }

    protected static long getNativePtr(VectorNodeText obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    public NodeText get(int index) {
        return new NodeText(southCurveLibJNI.VectorNodeText_get(nativePtr, this, index), false);
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_VectorNodeText(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public long size() {
        return southCurveLibJNI.VectorNodeText_size(nativePtr, this);
    }

    public void clear() {
        southCurveLibJNI.VectorNodeText_clear(nativePtr, this);
    }

    /**
     * Passes the NodeText's address, or 0 for null, to the native add.
     */
    public void add(NodeText tagNodeText) {
        southCurveLibJNI.VectorNodeText_add(nativePtr, this, NodeText.getNativePtr(tagNodeText), tagNodeText);
    }

    @Override
    protected void finalize() {
        delete();
    }

}
