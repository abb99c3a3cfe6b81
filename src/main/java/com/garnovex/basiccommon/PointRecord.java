package com.garnovex.basiccommon;

/**
 * 点记录结构体
 */
public class PointRecord {
    /**
     * 点名
     */
    public String name="";

    /**
     * 北坐标(y)
     */
    public double north=0.0;

    /**
     * 东坐标(x)
     */
    public double east=0.0;

    /**
     * 高程
     */
    public double height=0.0;

    /**
     * 备注
     */
    public String remark="";
}
