/*
 * Wraps a native manager of polyline segments layered on StakeManage. A line file is opened or
 * saved, segments are added, read, replaced and deleted by index as PolylineItem records, and
 * calculateStake measures a north, east, height position. Indices reach native code exactly as
 * given, with no range check on the Java side; getPolylineCount gives the count to iterate
 * against.
 */
package com.garnovex.curvelib;

public class StakeLineManage extends StakeManage {
    /**
     * Address this class's native calls use. A subclass passes its upcast address in through the
     * protected constructor, so this may be a StakeEPLineManage's view of the same object.
     */
    private long nativePtr;

    protected StakeLineManage(long cPtr, boolean cMemoryOwn) {
        super(southCurveLibJNI.CStakeLineManage_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public StakeLineManage() {
        this(southCurveLibJNI.new_CStakeLineManage(), true);
    }

    public eFileError openLineFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakeLineManage_OpenLineFile(nativePtr, this, cFileName));
    }

    @Override
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_CStakeLineManage(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    public boolean deletePolylineItem(int nIndex) {
        return southCurveLibJNI.CStakeLineManage_DeletePolylineItem(nativePtr, this, nIndex);
    }

    public boolean setAlreadyStakeMask(int mIndex, boolean bAlredayStaked) {
        return southCurveLibJNI.CStakeLineManage_SetAlreadyStakeMask(nativePtr, this, mIndex, bAlredayStaked);
    }

    /**
     * Fills the caller's VectorNodeText for segment nIndex, passing dWidth through unchanged; a
     * null vector is sent as address 0.
     */
    public boolean getPolylineNodeList(int nIndex, double dWidth, VectorNodeText pNodeList) {
        return southCurveLibJNI.CStakeLineManage_GetPolylineNodeList(nativePtr, this, nIndex, dWidth, VectorNodeText.getNativePtr(pNodeList), pNodeList);
    }

    public boolean getPolylineItem(int nIndex, PolylineItem pItem) {
        return southCurveLibJNI.CStakeLineManage_GetPolylineItem(nativePtr, this, nIndex, PolylineItem.getNativePtr(pItem), pItem);
    }

    public boolean addPolylineItem(PolylineItem pItem) {
        return southCurveLibJNI.CStakeLineManage_AddPolylineItem__SWIG_1(nativePtr, this, PolylineItem.getNativePtr(pItem), pItem);
    }

    /**
     * pResult is the holder for the result; its target index picks the line.
     */
    public eFileError calculateStake(double dNorth, double dEast, double dHeight, StakeResult pResult) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakeLineManage_StakeCalculate(nativePtr, this, dNorth, dEast, dHeight,
                StakeResult.getNativePtr(pResult), pResult));
    }

    public int getLastStakeIndex() {
        return southCurveLibJNI.CStakeLineManage_GetLastStakeIndex(nativePtr, this);
    }

    public eFileError saveLineFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakeLineManage_SaveLineFile(nativePtr, this, cFileName));
    }

    public boolean setPolylineItem(int nIndex, PolylineItem pItem) {
        return southCurveLibJNI.CStakeLineManage_SetPolylineItem(nativePtr, this, nIndex, PolylineItem.getNativePtr(pItem), pItem);
    }

    public int getPolylineCount() {
        return southCurveLibJNI.CStakeLineManage_GetPolylineCount(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }

}
