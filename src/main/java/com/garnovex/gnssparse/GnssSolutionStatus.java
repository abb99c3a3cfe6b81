/*
 * Maps native solution-status codes to Java constants; code 3 has no constant, so the codes are
 * not contiguous.
 */
package com.garnovex.gnssparse;

public enum GnssSolutionStatus {
	  ST_INVALID_FIX(0), ST_GPS_FIX(1), ST_DGPS_FIX(2), ST_RTK_FIX(4), ST_FRTK_FIX(5), ST_INERTIAL_FIX(6), 
	  ST_FIXEDPOS_FIX(7), ST_RTX_FIX(8);

	  public final int swigValue() {
	    return swigValue;
	  }

	  /**
	   * Tries the constant whose index equals the code first, then scans them all. Codes 0 to 2
	   * hit the fast path. For code 4, index 4 holds ST_FRTK_FIX(5), so the scan finds ST_RTK_FIX.
	   * An unknown code such as 3 throws IllegalArgumentException.
	   */
	  public static GnssSolutionStatus swigToEnum(int swigValue) {
	    GnssSolutionStatus[] swigValues = GnssSolutionStatus.class.getEnumConstants();
	    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
	      return swigValues[swigValue];
	    for (GnssSolutionStatus swigEnum : swigValues)
	      if (swigEnum.swigValue == swigValue)
	        return swigEnum;
	    throw new IllegalArgumentException("No enum " + GnssSolutionStatus.class + " with value " + swigValue);
	  }

	  @SuppressWarnings("unused")
	  private GnssSolutionStatus() {
	    this.swigValue = SwigNext.next++;
	  }

	  @SuppressWarnings("unused")
	  private GnssSolutionStatus(int swigValue) {
	    this.swigValue = swigValue;
	    SwigNext.next = swigValue+1;
	  }

	  @SuppressWarnings("unused")
	  private GnssSolutionStatus(GnssSolutionStatus swigEnum) {
	    this.swigValue = swigEnum.swigValue;
	    SwigNext.next = this.swigValue+1;
	  }

	  private final int swigValue;

	  private static class SwigNext {
	    private static int next = 0;
	  }
}
