/*
 * Plain data holder for a surveyed point (height, code, remark, status, scale, level) and for the
 * name, nickname, position and online flag of an online user. Every field can be set through a
 * setter, but only latitude, longitude and the online flag can be read back. Numeric fields start
 * at 0 and string fields start as null.
 */
package com.garnovex.model;

/**
 * 测量点类
 */
public class MeasurePoint {
    /**
     * 点高
     */
    private double height=0;
    /**
     * 点编码
     */
    private String code;
    /**
     * 备注
     */
    private String remark;
    /**
     * 状态
     */
    private int status=0;
    /**
     * 比例尺
     */
    private double scale=0;
    /**
     * 等级
     */
    private int level=0;
    /**
     * 云端在线用户：用户名、昵称、位置、是否在线
     */
    private String userName;
    private String userNickName;
    private double latitude=0;
    private double longitude=0;
    /**
     * An int flag rather than a boolean; it stays 0 until setLocationOnline is called.
     */
    private int locationOnline=0;

    public void setHeight(double height){this.height=height;}
    public void setCode(String code){this.code=code;}
    public void setRemark(String remark){this.remark=remark;}
    public void setScale(double scale){this.scale=scale;}
    public void setLevel(int level){this.level=level;}
    public void setUserName(String userName){this.userName=userName;}
    public void setUserNickName(String userNickName){this.userNickName=userNickName;}
    public void setLatitude(double latitude){this.latitude=latitude;}
    public void setLongitude(double longitude){this.longitude=longitude;}
    public void setLocationOnline(int locationOnline){this.locationOnline=locationOnline;}
    public double getLatitude(){return latitude;}
    public double getLongitude(){return longitude;}
    public int getLocationOnline(){return locationOnline;}
}
