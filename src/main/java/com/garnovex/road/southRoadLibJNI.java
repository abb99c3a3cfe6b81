/*
 * Declares every native function the wrappers use, bound through JNI to the southroadlib library
 * that the static block loads when this class is initialized. Member calls take the object's
 * address as a long followed by the wrapper itself. Passing the wrapper keeps it reachable, so its
 * finalizer cannot free the native object while the call runs. Constructors return a new address,
 * and delete functions take only an address.
 */
package com.garnovex.road;

public class southRoadLibJNI {
  /**
   * Returns the mileage directly, and the double array is handed over as is for native code to
   * read or write.
   */
  public final static native double GetRoadMileage(long jarg1, RoadHandle jarg1_, double[] jarg2);
  /**
   * Read once, while RoadError initializes, and it fixes the integer of every later RoadError
   * constant.
   */
  public final static native int ROAD_DESIGN_SUCCEED_get();
  public final static native double DrawingPoint_north_get(long jarg1, DrawingPoint jarg1_);
  public final static native double DrawingPoint_east_get(long jarg1, DrawingPoint jarg1_);
  /**
   * Returns the address of a new native point. The public DrawingPoint constructor records it as
   * owned.
   */
  public final static native long new_DrawingPoint();
  /**
   * Delete functions take only the address, because they are called from the wrappers' delete
   * after the ownership check.
   */
  public final static native void delete_DrawingPoint(long jarg1);
  public final static native void DrawingRange_minN_set(long jarg1, DrawingRange jarg1_, double jarg2);
  public final static native void DrawingRange_maxN_set(long jarg1, DrawingRange jarg1_, double jarg2);
  public final static native void DrawingRange_minE_set(long jarg1, DrawingRange jarg1_, double jarg2);
  public final static native void DrawingRange_maxE_set(long jarg1, DrawingRange jarg1_, double jarg2);
  public final static native long new_DrawingRange();
  public final static native void delete_DrawingRange(long jarg1);
  /**
   * Returns an integer status that RoadOperations converts with RoadError.swigToEnum.
   */
  public final static native int GetDrawingPoint(long jarg1, RoadHandle jarg1_, long jarg2, DrawingRange jarg2_, double jarg3, long jarg4, VectorDrawingPoint jarg4_);
  /**
   * Returns an element address, which VectorDrawingPoint wraps without ownership.
   */
  public final static native long VectorDrawingPoint_get(long jarg1, VectorDrawingPoint jarg1_, int jarg2);
  /**
   * The size comes back as a long.
   */
  public final static native long VectorDrawingPoint_size(long jarg1, VectorDrawingPoint jarg1_);
  /**
   * The only vector constructor form that VectorDrawingPoint calls.
   */
  public final static native long new_VectorDrawingPoint__SWIG_0();
  public final static native void delete_VectorDrawingPoint(long jarg1);
  public final static native void EndRoadDesign(long jarg1, RoadHandle jarg1_);
  public final static native void delete_RoadHandle(long jarg1);
  public final static native void ClearRoad(long jarg1, RoadHandle jarg1_);
  public final static native void ClearSettingOut(long jarg1, SettingOutHandle jarg1_);
  /**
   * Both save functions return an integer status that RoadIO converts into a RoadError.
   */
  public final static native int RoadIO_saveProject(long jarg1, RoadIO jarg1_, long jarg2, RoadHandle jarg2_, String jarg3);
  public final static native int RoadIO_saveExtraStakeToProject(long jarg1, RoadIO jarg1_, long jarg2, SettingOutHandle jarg2_, String jarg3);
  public final static native long new_RoadIO();
  public final static native void delete_RoadIO(long jarg1);
  /**
   * jarg2 is the SettingOutMode integer from swigValue. The three doubles and the final int are
   * passed through unchanged.
   */
  public final static native void SetTarget(long jarg1, SettingOutHandle jarg1_, int jarg2, double jarg3, double jarg4, double jarg5, int jarg6);
  public final static native void EndSettingOut(long jarg1, SettingOutHandle jarg1_);
  public final static native void delete_SettingOutHandle(long jarg1);
  public final static native void MileageLimit_max_set(long jarg1, MileageLimit jarg1_, double jarg2);
  /**
   * The used flag crosses as a Java boolean.
   */
  public final static native void MileageLimit_used_set(long jarg1, MileageLimit jarg1_, boolean jarg2);
  public final static native void MileageLimit_min_set(long jarg1, MileageLimit jarg1_, double jarg2);
  public final static native long new_MileageLimit();
  public final static native void delete_MileageLimit(long jarg1);
  public final static native void SetMileageLimit(long jarg1, SettingOutHandle jarg1_, long jarg2, MileageLimit jarg2_);
  /**
   * These queries return a boolean outcome, and their primitive arrays are passed so native code
   * can write results into caller-owned elements.
   */
  public final static native boolean GetHeight(long jarg1, RoadHandle jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, int jarg6);
  public final static native boolean GetPositionAndAzimuth(long jarg1, RoadHandle jarg1_, double jarg2, double jarg3, double jarg4, double[] jarg5, double[] jarg6, double[] jarg7, int jarg8);
  public final static native boolean GetMileageAndOffset(long jarg1, RoadHandle jarg1_, double jarg2, double jarg3, double[] jarg4, double[] jarg5, int[] jarg6);
  public final static native double Plate_width_get(long jarg1, Plate jarg1_);
  public final static native long new_Plate();
  public final static native void delete_Plate(long jarg1);
  /**
   * The plate vector arrives as an address plus its wrapper, like every other native object
   * argument.
   */
  public final static native boolean GetRoadSide(long jarg1, RoadHandle jarg1_, double jarg2, int jarg3, long jarg4, VectorPlate jarg4_, int jarg5);
  public final static native long VectorPlate_get(long jarg1, VectorPlate jarg1_, int jarg2);
  public final static native long VectorPlate_size(long jarg1, VectorPlate jarg1_);
  public final static native long new_VectorPlate__SWIG_0();
  public final static native void delete_VectorPlate(long jarg1);
  /**
   * Stakes are exchanged by address, and GetStakeCount returns an int count.
   */
  public final static native boolean GetStake(long jarg1, SettingOutHandle jarg1_, int jarg2, long jarg3, StakeCoordinate jarg3_);
  public final static native boolean AddStake(long jarg1, SettingOutHandle jarg1_, long jarg2, StakeCoordinate jarg2_, int jarg3);
  public final static native int GetStakeCount(long jarg1, SettingOutHandle jarg1_);
  public final static native void StakeCoordinate_mileage_set(long jarg1, StakeCoordinate jarg1_, double jarg2);
  public final static native double StakeCoordinate_mileage_get(long jarg1, StakeCoordinate jarg1_);
  /**
   * Name and mark cross as Java strings in both directions.
   */
  public final static native void StakeCoordinate_name_set(long jarg1, StakeCoordinate jarg1_, String jarg2);
  public final static native String StakeCoordinate_name_get(long jarg1, StakeCoordinate jarg1_);
  public final static native void StakeCoordinate_mark_set(long jarg1, StakeCoordinate jarg1_, String jarg2);
  public final static native String StakeCoordinate_mark_get(long jarg1, StakeCoordinate jarg1_);
  public final static native void StakeCoordinate_north_set(long jarg1, StakeCoordinate jarg1_, double jarg2);
  public final static native double StakeCoordinate_north_get(long jarg1, StakeCoordinate jarg1_);
  public final static native void StakeCoordinate_east_set(long jarg1, StakeCoordinate jarg1_, double jarg2);
  public final static native double StakeCoordinate_east_get(long jarg1, StakeCoordinate jarg1_);
  public final static native void StakeCoordinate_azimuth_set(long jarg1, StakeCoordinate jarg1_, double jarg2);
  public final static native void StakeCoordinate_height_set(long jarg1, StakeCoordinate jarg1_, double jarg2);
  public final static native long new_StakeCoordinate();
  public final static native void delete_StakeCoordinate(long jarg1);
  /**
   * Result fields are getters only, matching SettingOutResult's read-only view.
   */
  public final static native String SettingOutResult_name_get(long jarg1, SettingOutResult jarg1_);
  public final static native double SettingOutResult_dN_get(long jarg1, SettingOutResult jarg1_);
  public final static native double SettingOutResult_dE_get(long jarg1, SettingOutResult jarg1_);
  public final static native double SettingOutResult_distance_get(long jarg1, SettingOutResult jarg1_);
  public final static native double SettingOutResult_mileage_get(long jarg1, SettingOutResult jarg1_);
  public final static native long new_SettingOutResult();
  public final static native void delete_SettingOutResult(long jarg1);
  /**
   * Read once, while SettingOutMode initializes, and it fixes the integers of the later modes.
   */
  public final static native int SETTING_OUT_MODE_ROAD_get();

  /**
   * Runs when the class is first initialized, which the first call to any static native method
   * here triggers, including the ones made during RoadError and SettingOutMode initialization.
   */
  static
  {
    // loadLibrary maps the name to a platform file name, such as libsouthroadlib.so on Linux or
    // southroadlib.dll on Windows, and throws UnsatisfiedLinkError if the library cannot be found.
    System.loadLibrary("southroadlib");
  }
}
