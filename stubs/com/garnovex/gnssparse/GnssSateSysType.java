// Stand-in for the native GNSS parser library (southgnssparselib): satellite system of a satellite.
package com.garnovex.gnssparse;

public enum GnssSateSysType {
    SATSYS_GPS(0), SATSYS_GLONASS(1), SATSYS_GALILEO(2), SATSYS_QZSS(3), SATSYS_BD(4), SATSYS_SBAS(5);

    private final int swigValue;

    GnssSateSysType(int value) {
        swigValue = value;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static GnssSateSysType swigToEnum(int value) {
        for (GnssSateSysType s : values())
            if (s.swigValue == value)
                return s;
        throw new IllegalArgumentException("No enum " + GnssSateSysType.class + " with value " + value);
    }
}
