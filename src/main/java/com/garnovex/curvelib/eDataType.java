package com.garnovex.curvelib;

/**
 * Kind of the stakeout file that is open: points (.skp), lines (.skl), curves (.arc) or power lines.
 */
public enum eDataType {
    SCD_STAKEOUT_DATA_TYPE_NULL,
    SCD_STAKEOUT_DATA_TYPE_POINT,
    SCD_STAKEOUT_DATA_TYPE_LINE,
    SCD_STAKEOUT_DATA_TYPE_CURVE,
    SCD_STAKEOUT_DATA_TYPE_EP_LINE
}
