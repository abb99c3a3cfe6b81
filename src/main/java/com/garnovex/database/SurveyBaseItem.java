/*
 * Holds one surveyed point: geodetic and plane coordinates, receiver quality figures, timestamps,
 * flags and links. It is a mutable bean with a no-argument constructor, a constructor taking every
 * field, and a getter and setter per field. SurveyBaseItemDao builds or refills it from table rows
 * through the full constructor or the setters. When saving, the DAO reads it back through the
 * getters, so the Java types here must stay in step with that DAO's column types.
 */
package com.garnovex.database;

public class SurveyBaseItem {
    /**
     * Boxed Long so that null means the item has no row yet. SurveyBaseItemDao leaves a null key
     * unbound so SQLite assigns one, then writes the new row id back through setSurveyBaseId.
     */
    private Long SurveyBaseId;//主关键字段，自动生成整形数据
    private String PointName;  //点名称
    private double Latitude;   //纬度
    private double Longitude;  //经度
    private double Altitude;   //海拔高程
    private String Code;      //编码
    private double North;     //北坐标
    private double East;      //东坐标
    private double High;      //海拔坐标
    private double HeightOfAntenna; //基准站天线高
    private int SolutionType;      //解类型
    private long UtcTime;       //UTC时间
    private long LocalTime;    //本地时间
    private double BaseSpaceDist;     //基线长度
    private double BaseDist;          //基准站距离
    private int AgeOfDiff;            //差分延迟
    /**
     * These three figures are kept as float but stored in REAL columns. The DAO widens them to
     * double on write and narrows them back with getFloat on read, so the value returns unchanged.
     */
    private float HRMS;          //平面误差
    private float VRMS;         //高程误差
    private float PDOP;         //空间精度因子
    private int SatInSolution;     //解中卫星数
    private int TypeOfSave;     //采集点是否是保存点
    private int ModeOfCoor;     //坐标类型，网参或三参
    private int TypeOfCoor;     //通讯坐标类型
    /**
     * Persisted as an INTEGER 1 or 0. On read, any nonzero stored value becomes true.
     */
    private boolean IsDelete; //本点是否已经删除
    private String PhotoPath;   //照片路径
    /**
     * The -1 default survives only with the no-argument constructor. The full constructor replaces
     * it, even with null when the DAO reads a NULL column. The DAO binds -1 as a real value, so an
     * item never linked is saved as -1, not NULL, and is listed only by a query for -1.
     */
    private Long SurfaceFeatureId = -1L; //所属地物点采集ID

    /**
     * Leaves numbers at zero, strings and the key null, IsDelete false and SurfaceFeatureId at -1.
     */
    public SurveyBaseItem() {
    }

    /**
     * Parameter order is the DAO's column order, ordinals 0 to 25, and readEntity passes cursor
     * columns positionally. Swapping two same-typed parameters, such as north and east, would
     * compile but silently exchange the values.
     */
    public SurveyBaseItem(Long surveyBaseId, String pointName, double latitude, double longitude, double altitude, String code, double north, double east, double high, double heightOfAntenna, int solutionType, long utcTime, long localTime, double baseSpaceDist, double baseDist, int ageOfDiff, float HRMS, float VRMS, float PDOP, int satInSolution, int typeOfSave, int modeOfCoor, int typeOfCoor, boolean isDelete, String photoPath, Long surfaceFeatureId) {
        SurveyBaseId = surveyBaseId;
        PointName = pointName;
        Latitude = latitude;
        Longitude = longitude;
        Altitude = altitude;
        Code = code;
        North = north;
        East = east;
        High = high;
        HeightOfAntenna = heightOfAntenna;
        SolutionType = solutionType;
        UtcTime = utcTime;
        LocalTime = localTime;
        BaseSpaceDist = baseSpaceDist;
        BaseDist = baseDist;
        AgeOfDiff = ageOfDiff;
        this.HRMS = HRMS;
        this.VRMS = VRMS;
        this.PDOP = PDOP;
        SatInSolution = satInSolution;
        TypeOfSave = typeOfSave;
        ModeOfCoor = modeOfCoor;
        TypeOfCoor = typeOfCoor;
        IsDelete = isDelete;
        PhotoPath = photoPath;
        SurfaceFeatureId = surfaceFeatureId;
    }

    public int getAgeOfDiff() {
        return AgeOfDiff;
    }

    public double getAltitude() {
        return Altitude;
    }

    public double getBaseDist() {
        return BaseDist;
    }

    public double getBaseSpaceDist() {
        return BaseSpaceDist;
    }

    public String getCode() {
        return Code;
    }

    public double getEast() {
        return East;
    }

    public float getHRMS() {
        return HRMS;
    }

    public double getHeightOfAntenna() {
        return HeightOfAntenna;
    }

    public double getHigh() {
        return High;
    }

    /**
     * Named with "get" rather than "is"; SurveyBaseItemDao calls this exact name when binding and
     * must be changed with it.
     */
    public boolean getIsDelete() {
        return IsDelete;
    }

    public double getLatitude() {
        return Latitude;
    }

    public long getLocalTime() {
        return LocalTime;
    }

    public double getLongitude() {
        return Longitude;
    }

    public int getModeOfCoor() {
        return ModeOfCoor;
    }

    public double getNorth() {
        return North;
    }

    public float getPDOP() {
        return PDOP;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public String getPointName() {
        return PointName;
    }

    public int getSatInSolution() {
        return SatInSolution;
    }

    public int getSolutionType() {
        return SolutionType;
    }

    public Long getSurfaceFeatureId() {
        return SurfaceFeatureId;
    }

    public Long getSurveyBaseId() {
        return SurveyBaseId;
    }

    public int getTypeOfCoor() {
        return TypeOfCoor;
    }

    public int getTypeOfSave() {
        return TypeOfSave;
    }

    public long getUtcTime() {
        return UtcTime;
    }

    public float getVRMS() {
        return VRMS;
    }

    public void setAgeOfDiff(int ageOfDiff) {
        AgeOfDiff = ageOfDiff;
    }

    public void setAltitude(double altitude) {
        Altitude = altitude;
    }

    public void setBaseDist(double baseDist) {
        BaseDist = baseDist;
    }

    public void setBaseSpaceDist(double baseSpaceDist) {
        BaseSpaceDist = baseSpaceDist;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setEast(double east) {
        East = east;
    }

    public void setHRMS(float HRMS) {
        this.HRMS = HRMS;
    }

    public void setHeightOfAntenna(double heightOfAntenna) {
        HeightOfAntenna = heightOfAntenna;
    }

    public void setHigh(double high) {
        High = high;
    }

    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setLocalTime(long localTime) {
        LocalTime = localTime;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setModeOfCoor(int modeOfCoor) {
        ModeOfCoor = modeOfCoor;
    }

    public void setNorth(double north) {
        North = north;
    }

    public void setPDOP(float PDOP) {
        this.PDOP = PDOP;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public void setSatInSolution(int satInSolution) {
        SatInSolution = satInSolution;
    }

    public void setSolutionType(int solutionType) {
        SolutionType = solutionType;
    }

    /**
     * Null is accepted and is stored as SQL NULL, which no equality query on this column matches.
     */
    public void setSurfaceFeatureId(Long surfaceFeatureId) {
        SurfaceFeatureId = surfaceFeatureId;
    }

    /**
     * Called by the DAO after insert with the SQLite row id. Set it to null before inserting to
     * let the database assign a new key.
     */
    public void setSurveyBaseId(Long surveyBaseId) {
        SurveyBaseId = surveyBaseId;
    }

    public void setTypeOfCoor(int typeOfCoor) {
        TypeOfCoor = typeOfCoor;
    }

    public void setTypeOfSave(int typeOfSave) {
        TypeOfSave = typeOfSave;
    }

    public void setUtcTime(long utcTime) {
        UtcTime = utcTime;
    }

    public void setVRMS(float VRMS) {
        this.VRMS = VRMS;
    }
}
