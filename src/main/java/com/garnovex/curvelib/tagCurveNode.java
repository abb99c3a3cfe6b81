/*
 * Wraps one native curve-node record behind a Java handle: every getter and setter passes
 * nativePtr and the object itself to the JNI class, which reads or writes the native field. The
 * handle either owns the record, when the public constructor made it, or only refers to one owned
 * elsewhere. delete frees the record only in the first case and then sets the pointer to 0, and
 * finalize calls delete when the object is collected.
 */
package com.garnovex.curvelib;

/**
 * One curve or stake node: name, north, east, height, mileage, azimuth (degrees) and its type.
 */
public class tagCurveNode {
    /**
     * Address of the native record; it is 0 once delete has run, and every accessor then passes
     * that 0.
     */
    private long nativePtr;
    /**
     * True only when this handle must free the record; it is cleared before the native free, so a
     * second delete cannot free it again.
     */
    protected boolean memoryOwned;

    /**
     * Main points of the curve elements, mileage stakes at the interval, and points added from the
     * coordinate library or by mileage and offset.
     */
    public enum eCurveNodeType {
        CURVE_NODE_TYPE_MAIN,
        CURVE_NODE_TYPE_MILEAGE,
        CURVE_NODE_TYPE_COOR_LIB;

        /**
         * The ordinal is the value stored natively, so the order of the constants is the encoding:
         * MAIN 0, MILEAGE 1, COOR_LIB 2.
         */
        public final int swigValue() {
            return ordinal();
        }
    }

    /**
     * Wraps an existing pointer; pass false for a record another owner frees, so delete only
     * forgets it.
     */
    protected tagCurveNode(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    /**
     * Allocates a new native record and owns it, so delete or finalize frees it.
     */
    public tagCurveNode() {
        this(southCurveLibJNI.new_tagCurveNode(), true);
    }

    /**
     * Gives 0 for a null node, so a missing node reaches native calls as a zero pointer.
     */
    protected static long getNativePtr(tagCurveNode obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * Synchronized because finalize may call it on the finalizer thread while the app also calls
     * it; the nonzero check makes repeated calls do nothing.
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_tagCurveNode(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setName(String value) {
        southCurveLibJNI.tagCurveNode_name_set(nativePtr, this, value);
    }

    public String getName() {
        return southCurveLibJNI.tagCurveNode_name_get(nativePtr, this);
    }

    public void setNorth(double value) {
        southCurveLibJNI.tagCurveNode_north_set(nativePtr, this, value);
    }

    public double getNorth() {
        return southCurveLibJNI.tagCurveNode_north_get(nativePtr, this);
    }

    public void setEast(double value) {
        southCurveLibJNI.tagCurveNode_east_set(nativePtr, this, value);
    }

    public double getEast() {
        return southCurveLibJNI.tagCurveNode_east_get(nativePtr, this);
    }

    public void setHeight(double value) {
        southCurveLibJNI.tagCurveNode_height_set(nativePtr, this, value);
    }

    public double getHeight() {
        return southCurveLibJNI.tagCurveNode_height_get(nativePtr, this);
    }

    public double getMileage() {
        return southCurveLibJNI.tagCurveNode_mileage_get(nativePtr, this);
    }

    public void setMileage(double value) {
        southCurveLibJNI.tagCurveNode_mileage_set(nativePtr, this, value);
    }

    public void setAzimuth(double value) {
        southCurveLibJNI.tagCurveNode_azimuth_set(nativePtr, this, value);
    }

    public double getAzimuth() {
        return southCurveLibJNI.tagCurveNode_azimuth_get(nativePtr, this);
    }

    public void setType(eCurveNodeType value) {
        southCurveLibJNI.tagCurveNode_type_set(nativePtr, this, value.swigValue());
    }

    @Override
    protected void finalize() {
        delete();
    }
}
