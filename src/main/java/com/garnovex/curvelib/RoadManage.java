/*
 * Wraps a native road alignment manager layered on StakeManage. A road file is opened, its curve
 * nodes are added, read and deleted by index, nodes and labels are queried by mileage, and the
 * file is saved. File operations and calculateStake map the native int to eFileError through
 * swigToEnum. Query results go into caller-supplied wrappers such as tagCurveNode, VectorNodeNE,
 * VectorIndex and VectorNodeText, which are unwrapped with their getNativePtr, and the boolean
 * returns come straight from native code.
 */
package com.garnovex.curvelib;

public class RoadManage extends StakeManage {
    /**
     * Address of the derived native object. The base class holds the separate upcast address, so
     * this class's native calls use this field while base methods use theirs.
     */
    private long nativePtr;

    protected RoadManage(long cPtr, boolean cMemoryOwn) {
        // The upcast conversion gives StakeManage an address it can use for base-class calls on
        // the same native object.
        super(southCurveLibJNI.CRoadManage_SWIGUpcast(cPtr), cMemoryOwn);
        nativePtr = cPtr;
    }

    public RoadManage() {
        this(southCurveLibJNI.new_CRoadManage(), true);
    }

    public eFileError calculateStake(double dMileage, double dOffset, double dH, StakeResult pResult) {
        return eFileError.swigToEnum(southCurveLibJNI.CRoadManage_StakeCalculate(nativePtr, this, dMileage, dOffset, dH,
                StakeResult.getNativePtr(pResult), pResult));
    }

    public eFileError openRoadFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CRoadManage_OpenRoadFile(nativePtr, this, cFileName));
    }

    @Override
    public synchronized void delete() {
        if (nativePtr != 0) {
            if (memoryOwned) {
                memoryOwned = false;
                southCurveLibJNI.delete_CRoadManage(nativePtr);
            }
            nativePtr = 0;
        }
        super.delete();
    }

    /**
     * Passes the mode's numeric code from getSwigValue rather than its ordinal, because eStakeMode
     * codes start from the native constant.
     */
    public void setStakeMode(eStakeMode eMode, double dWidth, double dOffset, double dHeight) {
        southCurveLibJNI.CRoadManage_SetStakeMode(nativePtr, this, eMode.getSwigValue(), dWidth, dOffset, dHeight);
    }

    public boolean getNodeAtMileage(double dMileage, double dWidth, tagCurveNode node) {
        return southCurveLibJNI.CRoadManage_GetNodeformMileage(nativePtr, this, dMileage, dWidth, tagCurveNode.getNativePtr(node),
                node);
    }

    public boolean getNodeList(double dMileage, VectorNodeNE pNode) {
        return southCurveLibJNI.CRoadManage_GetNodeList__SWIG_0(nativePtr, this, dMileage, VectorNodeNE.getNativePtr(pNode), pNode);
    }

    public boolean deleteCurveNode(int nIndex) {
        return southCurveLibJNI.CRoadManage_DeleteCurveNodeItem(nativePtr, this, nIndex);
    }

    public boolean getCurveNode(int nIndex, tagCurveNode node) {
        return southCurveLibJNI.CRoadManage_GetCurveNodeItem(nativePtr, this, nIndex, tagCurveNode.getNativePtr(node), node);
    }

    public boolean getValidIndexList(VectorIndex pIndexList, boolean includeMain, boolean includeMileage, boolean includeAdded) {
        return southCurveLibJNI.CRoadManage_GetValidIndexList__SWIG_0(nativePtr, this, VectorIndex.getNativePtr(pIndexList),
                pIndexList, includeMain, includeMileage, includeAdded);
    }

    public boolean getNodeTextList(VectorNodeText pTextList, boolean includeMain, boolean includeMileage, boolean includeAdded) {
        return southCurveLibJNI.CRoadManage_GetNodeTextList(nativePtr, this, VectorNodeText.getNativePtr(pTextList), pTextList, includeMain, includeMileage, includeAdded);
    }

    public boolean getNodeListFromMileage(VectorMileage pMileage, double dMileage, VectorNodeNE pNode) {
        return southCurveLibJNI.CRoadManage_GetNodeList__SWIG_1(nativePtr, this, VectorMileage.getNativePtr(pMileage), pMileage, dMileage, VectorNodeNE.getNativePtr(pNode), pNode);
    }

    public boolean addCurveNode(tagCurveNode node) {
        return southCurveLibJNI.CRoadManage_AddCurveNodeItem__SWIG_1(nativePtr, this, tagCurveNode.getNativePtr(node), node);
    }

    public int getCurveNodeCount() {
        return southCurveLibJNI.CRoadManage_GetCurveNodeCount(nativePtr, this);
    }

    public eFileError saveRoadFile(String cFileName) {
        return eFileError.swigToEnum(southCurveLibJNI.CRoadManage_SaveRoadFile__SWIG_1(nativePtr, this, cFileName));
    }

    @Override
    protected void finalize() {
        delete();
    }

}
