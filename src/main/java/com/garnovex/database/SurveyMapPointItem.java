/*
 * Holds the data of one surveyed map point in mutable fields with plain getters and setters and no
 * validation. It covers a name and code, latitude/longitude/altitude, North/East/High values,
 * antenna height, solution and accuracy figures (HRMS, VRMS, PDOP, satellite count), two time
 * stamps, save and coordinate type codes, a delete flag, a photo path, a surface feature link and
 * an index. Objects come either from the no-argument constructor, which keeps the field defaults,
 * or from the full constructor, which sets every field. Note that the constructor takes Latitude
 * before Longitude, unlike the field order.
 */
package com.garnovex.database;

public class SurveyMapPointItem {
    /**
     * Nullable Long, so a point can exist before it has an id.
     */
    private Long Id;
    private String PointName;
    private double Longitude;
    private double Latitude;
    private double Altitude;
    private String Code;
    private double North;
    private double East;
    private double High;
    private double HeightOfAntenna;
    private int SolutionType;
    private long UtcTime;
    private long LocalTime;
    private double BaseSpaceDist;
    private double BaseDist;
    private int AgeOfDiff;
    private float HRMS;
    private float VRMS;
    private float PDOP;
    private int SatInSolution;
    private int TypeOfSave;
    private int ModeOfCoor;
    private int TypeOfCoor;
    private boolean IsDelete;
    private String PhotoPath;
    /**
     * Defaults to -1L only for objects made by the no-argument constructor; the full constructor
     * replaces it with whatever it is given, including null.
     */
    private Long SurfaceFeatureId = -1L;
    /**
     * Starts at 0 unless a constructor argument or setIndex changes it.
     */
    private int Index = 0;

    /**
     * Leaves reference fields null except SurfaceFeatureId (-1L), and numeric and boolean fields
     * at 0 or false.
     */
    public SurveyMapPointItem() {

    }

    /**
     * Parameters run Latitude, Longitude, Altitude, while the fields are declared Longitude first;
     * a call written in field order would swap the two coordinates without any error, since both
     * are double.
     */
    public SurveyMapPointItem(Long Id,
                              String PointName,
                              double Latitude,
                              double Longitude,
                              double Altitude,
                              String Code,
                              double North,
                              double East,
                              double High,
                              double HeightOfAntenna,
                              int SolutionType,
                              long UtcTime,
                              long LocalTime,
                              double BaseSpaceDist,
                              double BaseDist,
                              int AgeOfDiff,
                              float HRMS,
                              float VRMS,
                              float PDOP,
                              int SatInSolution,
                              int TypeOfSave,
                              int ModeOfCoor,
                              int TypeOfCoor,
                              boolean IsDelete,
                              String PhotoPath,
                              Long SurfaceFeatureId,
                              int Index) {
        // Assigns every argument as given, with no range or null checks.
        this.Id = Id;
        this.PointName = PointName;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Altitude = Altitude;
        this.Code = Code;
        this.North = North;
        this.East = East;
        this.High = High;
        this.HeightOfAntenna = HeightOfAntenna;
        this.SolutionType = SolutionType;
        this.UtcTime = UtcTime;
        this.LocalTime = LocalTime;
        this.BaseSpaceDist = BaseSpaceDist;
        this.BaseDist = BaseDist;
        this.AgeOfDiff = AgeOfDiff;
        this.HRMS = HRMS;
        this.VRMS = VRMS;
        this.PDOP = PDOP;
        this.SatInSolution = SatInSolution;
        this.TypeOfSave = TypeOfSave;
        this.ModeOfCoor = ModeOfCoor;
        this.TypeOfCoor = TypeOfCoor;
        this.IsDelete = IsDelete;
        this.PhotoPath = PhotoPath;
        // Overwrites the -1L default, so a null argument leaves this field null.
        this.SurfaceFeatureId = SurfaceFeatureId;
        this.Index = Index;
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
     * May return null for a point whose id was never set.
     */
    public Long getId() {
        return Id;
    }

    public int getIndex() {
        return Index;
    }

    /**
     * Boolean getter named with a get prefix instead of is.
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

    /**
     * May return -1L (no-argument constructor default), null, or a value that was set.
     */
    public Long getSurfaceFeatureId() {
        return SurfaceFeatureId;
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

    /**
     * Accepts null, which clears the id.
     */
    public void setId(Long id) {
        Id = id;
    }

    /**
     * Any int is accepted; nothing here keeps indexes unique or ordered.
     */
    public void setIndex(int index) {
        Index = index;
    }

    /**
     * Only sets the flag; nothing in this class removes the point.
     */
    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    /**
     * Takes any double; nothing here checks the value against a latitude range.
     */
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
     * Accepts null as well as -1L, so callers reading this field should allow for both.
     */
    public void setSurfaceFeatureId(Long surfaceFeatureId) {
        SurfaceFeatureId = surfaceFeatureId;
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
