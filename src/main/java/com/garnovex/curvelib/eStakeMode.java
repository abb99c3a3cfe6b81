/*
 * Maps stake-out modes to native integer codes. The first constant takes its code from native
 * code, and each later constant takes the next integer; if the first code is 5, the other three
 * get 6, 7 and 8.
 */
package com.garnovex.curvelib;

public enum eStakeMode {
    SCD_STAKE_OUT_TYPE_ROAD(southCurveLibJNI.SCD_STAKE_OUT_TYPE_ROAD_get()),
    SCD_STAKE_OUT_TYPE_TRANSECT,
    SCD_STAKE_OUT_TYPE_POINT,
    SCD_STAKE_OUT_TYPE_SKEW_BRIDGE;

    private final int swigValue;

    /**
     * Enum constructors may not read the enum's own non-constant static fields, so the counter
     * lives in a nested holder class.
     */
    private eStakeMode() {
        this.swigValue = NextSwigValue.nextValue++;
    }

    private eStakeMode(int swigValue) {
        this.swigValue = swigValue;
        NextSwigValue.nextValue = swigValue + 1;
    }

    public final int getSwigValue() {
        return swigValue;
    }

    // Value handed to the next constant declared without an explicit value
    private static class NextSwigValue {
        private static int nextValue = 0;
    }
}
