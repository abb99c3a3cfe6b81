/*
 * Holds one design element in native memory through a Java handle, and each property is read or
 * written by a JNI call on nativePtr. Ownership works as for the curve node: the public
 * constructor allocates and owns the record, and delete frees only an owned one and zeroes the
 * pointer. finalize runs delete when the object is collected.
 */
package com.garnovex.curvelib;

/**
 * One design element: start point, start azimuth (degrees), length, turning direction and type.
 */
public class tagElementItem {
    private long nativePtr;
    protected boolean memoryOwned;

    public enum eElementType {
        CURVE_ELEMENT_TYPE_POINT,
        CURVE_ELEMENT_TYPE_LINE,
        CURVE_ELEMENT_TYPE_ARC,
        CURVE_ELEMENT_TYPE_EASE;

        public final int swigValue() {
            return ordinal();
        }
    }

    protected tagElementItem(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public tagElementItem() {
        this(southCurveLibJNI.new_tagElementItem(), true);
    }

    /**
     * Once nativePtr is 0, repeat calls do nothing; the flag is cleared before freeing, so the
     * record is freed at most once.
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_tagElementItem(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setType(eElementType value) {
        southCurveLibJNI.tagElementItem_type_set(nativePtr, this, value.swigValue());
    }

    public eElementType getType() {
        // Maps the native int back by ordinal, so 2 gives CURVE_ELEMENT_TYPE_ARC; a value outside
        // 0 to 3 throws ArrayIndexOutOfBoundsException.
        return eElementType.values()[southCurveLibJNI.tagElementItem_type_get(nativePtr, this)];
    }

    public void setStartNorth(double value) {
        southCurveLibJNI.tagElementItem_startNorth_set(nativePtr, this, value);
    }

    public double getStartNorth() {
        return southCurveLibJNI.tagElementItem_startNorth_get(nativePtr, this);
    }

    public void setStartEast(double value) {
        southCurveLibJNI.tagElementItem_startEast_set(nativePtr, this, value);
    }

    public double getStartEast() {
        return southCurveLibJNI.tagElementItem_startEast_get(nativePtr, this);
    }

    public void setAzimuth(double value) {
        southCurveLibJNI.tagElementItem_azimuth_set(nativePtr, this, value);
    }

    public double getAzimuth() {
        return southCurveLibJNI.tagElementItem_azimuth_get(nativePtr, this);
    }

    public void setLength(double value) {
        southCurveLibJNI.tagElementItem_length_set(nativePtr, this, value);
    }

    public double getLength() {
        return southCurveLibJNI.tagElementItem_length_get(nativePtr, this);
    }

    public boolean isClockwise() {
        return southCurveLibJNI.tagElementItem_clockwise_get(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }
}
