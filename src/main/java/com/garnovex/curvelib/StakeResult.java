/*
 * Wraps a native stake result record with name, target index, mileage, offset, distance and north,
 * east and height differences, each read or written through its own native field accessor. The
 * caller creates the record, sets it up, and passes it to a manager's calculateStake. That method
 * hands the native address from getNativePtr to the library, and the caller then reads the fields
 * back through the getters.
 */
package com.garnovex.curvelib;

/**
 * Result holder passed to the stake managers' calculateStake; its target index picks the point or
 * line. Road stakeout, whose library fills no result, sets its fields from Java.
 */
public class StakeResult {
    /**
     * Address used by every accessor and unwrapped by getNativePtr for the managers; it is 0 after
     * delete.
     */
    private long nativePtr;
    protected boolean memoryOwned;

    protected StakeResult(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public StakeResult() {
        this(southCurveLibJNI.new_tagStakeResult(), true);
    }

    /**
     * null maps to 0, so calculateStake called without a result object hands native code a null
     * pointer.
     */
    protected static long getNativePtr(StakeResult obj) {
        return (obj == null) ? 0 : obj.nativePtr;
    }

    /**
     * The ownership flag drops before the free, so a later finalize finds nothing to release.
     */
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_tagStakeResult(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setDistance(double value) {
        southCurveLibJNI.tagStakeResult_distance_set(nativePtr, this, value);
    }

    /**
     * Write-only from Java, because this class has no getter for the target index.
     */
    public void setTargetIndex(int value) {
        southCurveLibJNI.tagStakeResult_targetIndex_set(nativePtr, this, value);
    }

    public void setName(String value) {
        southCurveLibJNI.tagStakeResult_name_set(nativePtr, this, value);
    }

    public void setMileage(double value) {
        southCurveLibJNI.tagStakeResult_mileage_set(nativePtr, this, value);
    }

    public void setOffset(double value) {
        southCurveLibJNI.tagStakeResult_offset_set(nativePtr, this, value);
    }

    public void setDetalN(double value) {
        southCurveLibJNI.tagStakeResult_detalN_set(nativePtr, this, value);
    }

    public void setDetalE(double value) {
        southCurveLibJNI.tagStakeResult_detalE_set(nativePtr, this, value);
    }

    public void setDetalH(double value) {
        southCurveLibJNI.tagStakeResult_detalH_set(nativePtr, this, value);
    }

    public String getName() {
        return southCurveLibJNI.tagStakeResult_name_get(nativePtr, this);
    }

    public double getMileage() {
        return southCurveLibJNI.tagStakeResult_mileage_get(nativePtr, this);
    }

    public double getOffset() {
        return southCurveLibJNI.tagStakeResult_offset_get(nativePtr, this);
    }

    public double getDetalN() {
        return southCurveLibJNI.tagStakeResult_detalN_get(nativePtr, this);
    }

    public double getDetalE() {
        return southCurveLibJNI.tagStakeResult_detalE_get(nativePtr, this);
    }

    public double getDetalH() {
        return southCurveLibJNI.tagStakeResult_detalH_get(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }

    public double getDistance() {
        return southCurveLibJNI.tagStakeResult_distance_get(nativePtr, this);
    }

}
