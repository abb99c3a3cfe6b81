// Stand-in for the native GNSS parser library (southgnssparselib): satellite tracking state.
package com.garnovex.gnssparse;

public enum GnssSateStatus {
    SATSTA_INVIEW(0), SATSTA_RESOLVE(1);

    private final int swigValue;

    GnssSateStatus(int value) {
        swigValue = value;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static GnssSateStatus swigToEnum(int value) {
        for (GnssSateStatus s : values())
            if (s.swigValue == value)
                return s;
        throw new IllegalArgumentException("No enum " + GnssSateStatus.class + " with value " + value);
    }
}
