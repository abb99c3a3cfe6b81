package com.garnovex.stakeout;

import com.garnovex.curvelib.eDataType;

/**
 * One entry of the stakeout file list: the file name and the kind of data it holds.
 */
public class StakeoutItem {
    public String name;
    public eDataType type;
}
