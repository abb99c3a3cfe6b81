/*
 * Wraps a native manager of stake points layered on StakeManage. A point file is opened or saved,
 * points are added, read, replaced and deleted by index as tagCurveNode records, and
 * calculateStake measures a north, east, height position. Result codes from the file and stake
 * calls map back to eFileError through swigToEnum.
 */
package com.garnovex.curvelib;

public class StakePointManage extends StakeManage {
    /**
     * Derived-object address, kept apart from StakeManage's upcast address; this class's native
     * calls use it.
     */
    private long nativePtr;

    protected StakePointManage(long cPtr, boolean cMemoryOwn) {
        super(southCurveLibJNI.CStakePointManage_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public StakePointManage() {
        this(southCurveLibJNI.new_CStakePointManage(), true);
    }

    public eFileError openPointFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakePointManage_OpenPointFile(nativePtr, this, cFileName));
    }

    @Override
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_CStakePointManage(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    public boolean deleteStakeNode(int nIndex) {
        return southCurveLibJNI.CStakePointManage_DeleteStakeNodeItem(nativePtr, this, nIndex);
    }

    /**
     * Fills the caller's tagCurveNode for index nIndex; passing null sends address 0 to native
     * code.
     */
    public boolean getStakeNode(int nIndex, tagCurveNode node) {
        return southCurveLibJNI.CStakePointManage_GetStakeNodeItem(nativePtr, this, nIndex, tagCurveNode.getNativePtr(node), node);
    }

    public boolean addStakeNode(tagCurveNode node) {
        return southCurveLibJNI.CStakePointManage_AddStakeNodeItem__SWIG_1(nativePtr, this, tagCurveNode.getNativePtr(node), node);
    }

    /**
     * pResult is the holder for the result; its target index picks the point.
     */
    public eFileError calculateStake(double dNorth, double dEast, double dHeight, StakeResult pResult) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakePointManage_StakeCalculate(nativePtr, this, dNorth, dEast, dHeight,
                StakeResult.getNativePtr(pResult), pResult));
    }

    public int getLastStakeIndex() {
        return southCurveLibJNI.CStakePointManage_GetLastStakeIndex(nativePtr, this);
    }

    public eFileError savePointFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CStakePointManage_SavePointFile(nativePtr, this, cFileName));
    }

    public boolean setStakeNode(int nIndex, tagCurveNode node) {
        return southCurveLibJNI.CStakePointManage_SetStakeNodeItem(nativePtr, this, nIndex, tagCurveNode.getNativePtr(node), node);
    }

    public int getStakeNodeCount() {
        return southCurveLibJNI.CStakePointManage_GetStakeNodeCount(nativePtr, this);
    }

    @Override
    protected void finalize() {
        delete();
    }

}
