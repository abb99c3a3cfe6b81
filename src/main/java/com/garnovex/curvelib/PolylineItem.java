/*
 * Wraps a native polyline segment record: mileage, a name, start and end points each with north,
 * east, height and name, plus read-only stake mark, azimuth and length. Every accessor forwards to
 * one native field getter or setter, so values are held only on the native side. Items reach
 * StakeLineManage's add, get and set methods as addresses taken from getNativePtr.
 */
package com.garnovex.curvelib;

public class PolylineItem {
    /**
     * Native address shared by every accessor and zeroed by delete.
     */
    private long nativePtr;
    protected boolean memoryOwned;

    protected PolylineItem(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public PolylineItem() {
        this(southCurveLibJNI.new_tagPolylineItem(), true);
    }

    /**
     * null becomes 0, so StakeLineManage calls pass a missing item to native code as a null
     * pointer.
     */
    protected static long getNativePtr(PolylineItem obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * memoryOwned is cleared before the native free, so repeated calls, including the one from
     * finalize, free at most once. The address is zeroed even when the wrapper does not own the
     * object.
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_tagPolylineItem(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setMileage(double value) {
        southCurveLibJNI.tagPolylineItem_mileage_set(nativePtr, this, value);
    }

    public void setName(String value) {
        southCurveLibJNI.tagPolylineItem_name_set(nativePtr, this, value);
    }

    public String getName() {
        return southCurveLibJNI.tagPolylineItem_name_get(nativePtr, this);
    }

    public void setStartNorth(double value) {
        southCurveLibJNI.tagPolylineItem_startNorth_set(nativePtr, this, value);
    }

    public void setStartName(String value) {
        southCurveLibJNI.tagPolylineItem_startName_set(nativePtr, this, value);
    }

    public void setStartEast(double value) {
        southCurveLibJNI.tagPolylineItem_startEast_set(nativePtr, this, value);
    }

    public void setEndName(String value) {
        southCurveLibJNI.tagPolylineItem_endName_set(nativePtr, this, value);
    }

    /**
     * Stake mark, azimuth and length have getters only; Java code can read these fields but never
     * write them.
     */
    public boolean getStakeMark() {
        return southCurveLibJNI.tagPolylineItem_stakeMark_get(nativePtr, this);
    }

    public double getMileage() {
        return southCurveLibJNI.tagPolylineItem_mileage_get(nativePtr, this);
    }

    public void setStartHeight(double value) {
        southCurveLibJNI.tagPolylineItem_startHeight_set(nativePtr, this, value);
    }

    public double getStartNorth() {
        return southCurveLibJNI.tagPolylineItem_startNorth_get(nativePtr, this);
    }

    public void setEndNorth(double value) {
        southCurveLibJNI.tagPolylineItem_endNorth_set(nativePtr, this, value);
    }

    public double getStartEast() {
        return southCurveLibJNI.tagPolylineItem_startEast_get(nativePtr, this);
    }

    public void setEndEast(double value) {
        southCurveLibJNI.tagPolylineItem_endEast_set(nativePtr, this, value);
    }

    public double getStartHeight() {
        return southCurveLibJNI.tagPolylineItem_startHeight_get(nativePtr, this);
    }

    public void setEndHeight(double value) {
        southCurveLibJNI.tagPolylineItem_endHeight_set(nativePtr, this, value);
    }

    public double getEndNorth() {
        return southCurveLibJNI.tagPolylineItem_endNorth_get(nativePtr, this);
    }

    public double getEndEast() {
        return southCurveLibJNI.tagPolylineItem_endEast_get(nativePtr, this);
    }

    public double getEndHeight() {
        return southCurveLibJNI.tagPolylineItem_endHeight_get(nativePtr, this);
    }

    public double getAzimuth() {
        return southCurveLibJNI.tagPolylineItem_azimuth_get(nativePtr, this);
    }

    public double getLength() {
        return southCurveLibJNI.tagPolylineItem_length_get(nativePtr, this);
    }

    public String getStartName() {
        return southCurveLibJNI.tagPolylineItem_startName_get(nativePtr, this);
    }

    public String getEndName() {
        return southCurveLibJNI.tagPolylineItem_endName_get(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }

}
