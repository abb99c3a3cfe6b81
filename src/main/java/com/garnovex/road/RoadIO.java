/*
 * Saves road and setting-out data to files through a native object. Each save passes the handle's
 * address and the file name to native code, then converts the returned integer into a RoadError.
 * The public constructor allocates and owns the native object.
 */
package com.garnovex.road;

public class RoadIO {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  @SuppressWarnings("unused")
  protected RoadIO(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        southRoadLibJNI.delete_RoadIO(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public RoadError saveProject( RoadHandle pHandle,  String pszFileName) {
    // A null handle goes to native code as address 0, because getCPtr maps null to 0.
    return RoadError.swigToEnum(southRoadLibJNI.RoadIO_saveProject(swigCPtr, this, RoadHandle.getCPtr(pHandle), pHandle, pszFileName));
  }

  public RoadError saveExtraStakeToProject( SettingOutHandle pHandle,  String pszFileName) {
    return RoadError.swigToEnum(southRoadLibJNI.RoadIO_saveExtraStakeToProject(swigCPtr, this, SettingOutHandle.getCPtr(pHandle), pHandle, pszFileName));
  }

  public RoadIO() {
    this(southRoadLibJNI.new_RoadIO(), true);
  }

  @Override
  protected void finalize() {
    delete();
  }
}
