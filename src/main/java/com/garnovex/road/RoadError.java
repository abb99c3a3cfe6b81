/*
 * Turns integer status codes from native calls into enum constants. The first constant takes its
 * value from the native library, and each later one is one higher than the one before. swigToEnum
 * tries the code as an array index first and falls back to a linear search.
 */
package com.garnovex.road;

public enum RoadError {
  ROAD_DESIGN_SUCCEED(southRoadLibJNI.ROAD_DESIGN_SUCCEED_get()),
  ERROR_ROAD_DESIGN_MODE,
  ERROR_LACK_INTERSECTION,
  ERROR_LACK_ELEMENT,
  ERROR_ELEMENT_CALCULATE,
  ERROR_INTERSECTION_CALCULATE,
  ERROR_LACK_FIRST_POINT,
  ERROR_INVALID_TYPE,
  ERROR_INVALID_RADIUS,
  ERROR_MAKE_STAKE_TYPE,
  ERROR_LACK_VERTICAL_CURVE,
  SETTING_OUT_SUCCEED,
  ERROR_LACK_ROAD,
  ERROR_OVERSTEP,
  ERROR_IO_FAILED,
  IO_SUCCEED,
  ERROR_LACK_COORDINATE;

  /**
   * Example: if the native success code is 0, code 3 indexes ERROR_LACK_ELEMENT directly. If that
   * code is 5, index 3 holds value 8, so the search runs instead. An unmatched code such as -1
   * throws IllegalArgumentException.
   */
  public static RoadError swigToEnum(int swigValue) {
    RoadError[] swigValues = RoadError.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (RoadError swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + RoadError.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private RoadError() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private RoadError(int swigValue) {
    this.swigValue = swigValue;
    // Moves the shared counter so that constants declared without a value continue numbering from
    // this one.
    SwigNext.next = swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
