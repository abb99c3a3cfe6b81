/*
 * Holds the static entry points into the native road library. Each one converts Java handles and
 * value objects into native addresses before calling southRoadLibJNI. Road queries take a
 * RoadHandle and setting-out calls take a SettingOutHandle. Results come back as a plain value, a
 * boolean flag or a status that RoadError.swigToEnum converts.
 */
package com.garnovex.road;

public class RoadOperations {

  /**
   * The mileage comes back as the return value, and dLastMileage is handed to native code as is,
   * so anything written into it is visible to the caller.
   */
  public static double getRoadMileage( RoadHandle handle,  double[] dLastMileage) {
    return southRoadLibJNI.GetRoadMileage(RoadHandle.getCPtr(handle), handle, dLastMileage);
  }

  /**
   * Only this query reports a RoadError rather than a boolean. vDrawingPoints is passed by
   * address, so the native call works on the caller's vector, which can then be read with get and
   * getSize.
   */
  public static RoadError getDrawingPoint( RoadHandle handle,  DrawingRange range,  double dInterval,  VectorDrawingPoint vDrawingPoints) {
    return RoadError.swigToEnum(southRoadLibJNI.GetDrawingPoint(RoadHandle.getCPtr(handle), handle, DrawingRange.getCPtr(range), range, dInterval, VectorDrawingPoint.getCPtr(vDrawingPoints), vDrawingPoints));
  }

  public static void endRoadDesign( RoadHandle handle) {
    southRoadLibJNI.EndRoadDesign(RoadHandle.getCPtr(handle), handle);
  }

  public static void endSettingOut( SettingOutHandle handle) {
    southRoadLibJNI.EndSettingOut(SettingOutHandle.getCPtr(handle), handle);
  }

  public static void setTarget( SettingOutHandle handle,  SettingOutMode settingOutMode,  double dParam1,  double dParam2,  double dParam3,  int nParam) {
    // The mode is sent as its integer swigValue. A null settingOutMode throws NullPointerException
    // before the native call is made, because arguments are evaluated first.
    southRoadLibJNI.SetTarget(SettingOutHandle.getCPtr(handle), handle, settingOutMode.swigValue(), dParam1, dParam2, dParam3, nParam);
  }

  public static void setMileageLimit( SettingOutHandle handle,  MileageLimit limit) {
    southRoadLibJNI.SetMileageLimit(SettingOutHandle.getCPtr(handle), handle, MileageLimit.getCPtr(limit), limit);
  }

  /**
   * dHeight is an array, so native code can write a value into the caller's element while the
   * boolean carries the outcome.
   */
  public static boolean getHeight( RoadHandle handle,  double dMileage,  double dOffset,  double dIdx,  double[] dHeight,  int nType) {
    return southRoadLibJNI.GetHeight(RoadHandle.getCPtr(handle), handle, dMileage, dOffset, dIdx, dHeight, nType);
  }

  /**
   * The three output arrays are separate objects, so the caller reads north, east and azimuth from
   * each one after a true result.
   */
  public static boolean getPositionAndAzimuth( RoadHandle handle,  double dMileage,  double dOffset,  double dHeight,  double[] dNorth,  double[] dEast,  double[] dAzimuth,  int nLinearOrArc) {
    return southRoadLibJNI.GetPositionAndAzimuth(RoadHandle.getCPtr(handle), handle, dMileage, dOffset, dHeight, dNorth, dEast, dAzimuth, nLinearOrArc);
  }

  /**
   * The inverse query of getPositionAndAzimuth takes plane coordinates and fills mileage, offset
   * and an integer flag array.
   */
  public static boolean getMileageAndOffset( RoadHandle handle,  double dNorth,  double dEast,  double[] dMileage,  double[] dOffset,  int[] nLinearOrArc) {
    return southRoadLibJNI.GetMileageAndOffset(RoadHandle.getCPtr(handle), handle, dNorth, dEast, dMileage, dOffset, nLinearOrArc);
  }

  /**
   * vPlate is passed by address, so the native call works on the caller's VectorPlate.
   */
  public static boolean getRoadSide( RoadHandle handle,  double dMileage,  int nSideSlopeType,  VectorPlate vPlate,  int nSplitCount) {
    return southRoadLibJNI.GetRoadSide(RoadHandle.getCPtr(handle), handle, dMileage, nSideSlopeType, VectorPlate.getCPtr(vPlate), vPlate, nSplitCount);
  }

  /**
   * The stake is passed by address, so native code works on the caller's StakeCoordinate.
   * getStakeCount gives the number to iterate over.
   */
  public static boolean getStake( SettingOutHandle handle,  int nIdx,  StakeCoordinate stake) {
    return southRoadLibJNI.GetStake(SettingOutHandle.getCPtr(handle), handle, nIdx, StakeCoordinate.getCPtr(stake), stake);
  }

  public static boolean addStake( SettingOutHandle handle,  StakeCoordinate stake,  int nStakeType) {
    return southRoadLibJNI.AddStake(SettingOutHandle.getCPtr(handle), handle, StakeCoordinate.getCPtr(stake), stake, nStakeType);
  }

  public static int getStakeCount( SettingOutHandle handle) {
    return southRoadLibJNI.GetStakeCount(SettingOutHandle.getCPtr(handle), handle);
  }

  public static void clearRoad( RoadHandle handle) {
    southRoadLibJNI.ClearRoad(RoadHandle.getCPtr(handle), handle);
  }

  public static void clearSettingOut( SettingOutHandle handle) {
    southRoadLibJNI.ClearSettingOut(SettingOutHandle.getCPtr(handle), handle);
  }

}
