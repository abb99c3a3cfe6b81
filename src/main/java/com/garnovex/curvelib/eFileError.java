package com.garnovex.curvelib;

/**
 * Status of the stake-file and curve calls. The codes count up from SCD_SUCCEED = 0.
 */
public enum eFileError {
    SCD_SUCCEED,
    SCD_FILE_OPEN_FAILED,
    SCD_FILE_FORMAT_ERROR,
    SCD_PARAMETER_ERROR;

    public final int swigValue() {
        return ordinal();
    }

    public static eFileError swigToEnum(int swigValue) {
        eFileError[] swigValues = eFileError.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0)
            return swigValues[swigValue];
        throw new IllegalArgumentException("No enum " + eFileError.class + " with value " + swigValue);
    }
}
