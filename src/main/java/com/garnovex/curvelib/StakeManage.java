/*
 * Base wrapper for the native stake managers, holding the settings shared by the point, line and
 * road managers: start mileage, mileage interval, map range and clearing the loaded file.
 * Subclasses construct it with an upcast address and their ownership flag. Each subclass delete
 * clears memoryOwned before calling this delete, so only the most-derived class frees the object.
 */
package com.garnovex.curvelib;

public class StakeManage {
    private long nativePtr;
    protected boolean memoryOwned;

    protected StakeManage(long cPtr, boolean cMemoryOwn) {
        memoryOwned = cMemoryOwn;
        nativePtr = cPtr;
    }

    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_CStakeManage(nativePtr);
            }
            nativePtr = 0;
        }
    }

    public void setStartMileage(double dMileage) {
        southCurveLibJNI.CStakeManage_SetStartMileage(nativePtr, this, dMileage);
    }

    /**
     * The four arrays and the flag go to native code unchanged. Because the method's return value
     * is the boolean, arrays are the only route by which native code could write doubles back to
     * the caller.
     */
    public boolean getMapRange(double[] xmin, double[] ymin, double[] xmax, double[] ymax, boolean b) {
        return southCurveLibJNI.CStakeManage_GetMapRange(nativePtr, this, xmin, ymin, xmax, ymax, b);
    }

    public void setMileageInterval(double dMileageDistance) {
        southCurveLibJNI.CStakeManage_SetMileageInterval(nativePtr, this, dMileageDistance);
    }

    public void clearFile() {
        southCurveLibJNI.CStakeManage_ClearFile(nativePtr, this);
    }

    public double getStartMileage() {
        return southCurveLibJNI.CStakeManage_GetStartMileage(nativePtr, this);
    }

    public double getMileageInterval() {
        return southCurveLibJNI.CStakeManage_GetMileageInterval(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }

}
