/*
 * Carries one flat record of forty-five values, set either in one call through the full
 * constructor or one at a time through the setters. No member validates, converts or derives
 * anything, so each getter returns exactly what was last stored.
 */
package com.garnovex.database;

/**
 * One row of ProcessSurveyTable, mapped by ProcessSurveyItemDao. Fields follow the DAO column ordinals.
 */
public class ProcessSurveyItem {
    /**
     * Id is the only boxed field: it is null after the no-arg constructor, and unboxing it while
     * null throws NullPointerException. Every other numeric field defaults to 0 and each boolean
     * to false.
     */
    private Long Id;
    /**
     * PointName and Code are the only string fields here, and both are null unless set.
     */
    private String PointName;
    /**
     * Two coordinate triples are stored side by side: Latitude/Longitude/Altitude here and
     * North/East/High below. Nothing in this class keeps one in step with the other, so setting
     * one triple leaves the other unchanged.
     */
    private double Latitude;
    private double Longitude;
    private double Altitude;
    private String Code;
    private double North;
    private double East;
    private double High;
    private double HeightOfAntenna;
    /**
     * SolutionType, AgeOfDiff, SatInSolution and the TypeOf/ModeOf fields are plain ints with no
     * range enforced, so any int, negatives included, is accepted.
     */
    private int SolutionType;
    /**
     * UtcTime and LocalTime are separate long values; neither is derived from the other here.
     */
    private long UtcTime;
    private long LocalTime;
    /**
     * BaseSpaceDist and BaseDist are two independent doubles; neither is computed from the other
     * or from the coordinates in this class.
     */
    private double BaseSpaceDist;
    private double BaseDist;
    private int AgeOfDiff;
    /**
     * HRMS, VRMS and PDOP are float rather than double. A double value must be narrowed with a
     * cast before it is passed in, which drops precision beyond about seven significant digits.
     */
    private float HRMS;
    private float VRMS;
    private float PDOP;
    private int SatInSolution;
    private int TypeOfSave;
    private int ModeOfCoor;
    private int TypeOfCoor;
    /**
     * TypeOfAntenna through IsUseTPI repeat SurveyExtItem's fields with the same names and types,
     * minus SmoothTimes. Neither class refers to the other, so copying between them is done field
     * by field.
     */
    private int TypeOfAntenna;
    private double InputHeightOfAntenna;
    private double GroundEllipsoidHigh;
    private double Offset;
    /**
     * Mileage, PileMileage, PileHigh, PileDesignHigh and PileDesignHighDiff are each stored
     * separately. PileDesignHighDiff is not recomputed when PileHigh or PileDesignHigh changes.
     */
    private double Mileage;
    private double PileMileage;
    private double PileHigh;
    private double PileDesignHigh;
    private double PileDesignHighDiff;
    /**
     * The three TypeOfSaveRelated values are opaque doubles to this class; nothing here ties them
     * to TypeOfSave.
     */
    private double TypeOfSaveRelated1;
    private double TypeOfSaveRelated2;
    private double TypeOfSaveRelated3;
    /**
     * Both flags are independent of TiltMode and the tilt values below, and setting
     * IsUseTiltSurvey to false does not clear those values.
     */
    private boolean IsUseTiltSurvey;
    private boolean IsUseTPI;
    /**
     * TiltMode through YawRate match TiltSurveyItem's fields in name, type and order.
     */
    private int TiltMode;
    private double Axis;
    private double Roll;
    private double Pitch;
    private double Heading;
    /**
     * eBubbleX and eBubbleY begin with a lower-case letter, unlike the other fields.
     */
    private double eBubbleX;
    private double eBubbleY;
    private double YawRate;

    /**
     * Creates an empty record with every field at its Java default, ready to be filled through the
     * setters.
     */
    public ProcessSurveyItem() {
    }

    /**
     * Takes all forty-five fields by position in declaration order. Since most parameters are
     * double, swapping two of them, for example North and East, still compiles and stores them
     * crossed.
     */
    public ProcessSurveyItem(Long aId, String aPointName, double aLatitude, double aLongitude, double aAltitude, String aCode, double aNorth, double aEast, double aHigh, double aHeightOfAntenna, int aSolutionType, long aUtcTime, long aLocalTime, double aBaseSpaceDist, double aBaseDist, int aAgeOfDiff, float aHRMS, float aVRMS, float aPDOP, int aSatInSolution, int aTypeOfSave, int aModeOfCoor, int aTypeOfCoor, int aTypeOfAntenna, double aInputHeightOfAntenna, double aGroundEllipsoidHigh, double aOffset, double aMileage, double aPileMileage, double aPileHigh, double aPileDesignHigh, double aPileDesignHighDiff, double aTypeOfSaveRelated1, double aTypeOfSaveRelated2, double aTypeOfSaveRelated3, boolean aIsUseTiltSurvey, boolean aIsUseTPI, int aTiltMode, double aAxis, double aRoll, double aPitch, double aHeading, double aeBubbleX, double aeBubbleY, double aYawRate) {
        Id = aId;
        PointName = aPointName;
        Latitude = aLatitude;
        Longitude = aLongitude;
        Altitude = aAltitude;
        Code = aCode;
        North = aNorth;
        East = aEast;
        High = aHigh;
        HeightOfAntenna = aHeightOfAntenna;
        SolutionType = aSolutionType;
        UtcTime = aUtcTime;
        LocalTime = aLocalTime;
        BaseSpaceDist = aBaseSpaceDist;
        BaseDist = aBaseDist;
        AgeOfDiff = aAgeOfDiff;
        HRMS = aHRMS;
        VRMS = aVRMS;
        PDOP = aPDOP;
        SatInSolution = aSatInSolution;
        TypeOfSave = aTypeOfSave;
        ModeOfCoor = aModeOfCoor;
        TypeOfCoor = aTypeOfCoor;
        TypeOfAntenna = aTypeOfAntenna;
        InputHeightOfAntenna = aInputHeightOfAntenna;
        GroundEllipsoidHigh = aGroundEllipsoidHigh;
        Offset = aOffset;
        Mileage = aMileage;
        PileMileage = aPileMileage;
        PileHigh = aPileHigh;
        PileDesignHigh = aPileDesignHigh;
        PileDesignHighDiff = aPileDesignHighDiff;
        TypeOfSaveRelated1 = aTypeOfSaveRelated1;
        TypeOfSaveRelated2 = aTypeOfSaveRelated2;
        TypeOfSaveRelated3 = aTypeOfSaveRelated3;
        IsUseTiltSurvey = aIsUseTiltSurvey;
        IsUseTPI = aIsUseTPI;
        TiltMode = aTiltMode;
        Axis = aAxis;
        Roll = aRoll;
        Pitch = aPitch;
        Heading = aHeading;
        eBubbleX = aeBubbleX;
        eBubbleY = aeBubbleY;
        YawRate = aYawRate;
    }

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Long getId() {
        return Id;
    }

    /**
     * Accepts null; a later unboxing of the stored Id then throws NullPointerException.
     */
    public void setId(Long aId) {
        Id = aId;
    }

    public String getPointName() {
        return PointName;
    }

    /**
     * Stores the reference itself, so a null or empty name is kept as given.
     */
    public void setPointName(String aPointName) {
        PointName = aPointName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double aLatitude) {
        Latitude = aLatitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double aLongitude) {
        Longitude = aLongitude;
    }

    public double getAltitude() {
        return Altitude;
    }

    public void setAltitude(double aAltitude) {
        Altitude = aAltitude;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String aCode) {
        Code = aCode;
    }

    public double getNorth() {
        return North;
    }

    public void setNorth(double aNorth) {
        North = aNorth;
    }

    public double getEast() {
        return East;
    }

    public void setEast(double aEast) {
        East = aEast;
    }

    public double getHigh() {
        return High;
    }

    public void setHigh(double aHigh) {
        High = aHigh;
    }

    public double getHeightOfAntenna() {
        return HeightOfAntenna;
    }

    public void setHeightOfAntenna(double aHeightOfAntenna) {
        HeightOfAntenna = aHeightOfAntenna;
    }

    public int getSolutionType() {
        return SolutionType;
    }

    public void setSolutionType(int aSolutionType) {
        SolutionType = aSolutionType;
    }

    public long getUtcTime() {
        return UtcTime;
    }

    public void setUtcTime(long aUtcTime) {
        UtcTime = aUtcTime;
    }

    public long getLocalTime() {
        return LocalTime;
    }

    public void setLocalTime(long aLocalTime) {
        LocalTime = aLocalTime;
    }

    public double getBaseSpaceDist() {
        return BaseSpaceDist;
    }

    public void setBaseSpaceDist(double aBaseSpaceDist) {
        BaseSpaceDist = aBaseSpaceDist;
    }

    public double getBaseDist() {
        return BaseDist;
    }

    public void setBaseDist(double aBaseDist) {
        BaseDist = aBaseDist;
    }

    public int getAgeOfDiff() {
        return AgeOfDiff;
    }

    public void setAgeOfDiff(int aAgeOfDiff) {
        AgeOfDiff = aAgeOfDiff;
    }

    /**
     * Returns a float; widening it to double on assignment adds no precision back.
     */
    public float getHRMS() {
        return HRMS;
    }

    public void setHRMS(float aHRMS) {
        HRMS = aHRMS;
    }

    public float getVRMS() {
        return VRMS;
    }

    public void setVRMS(float aVRMS) {
        VRMS = aVRMS;
    }

    public float getPDOP() {
        return PDOP;
    }

    public void setPDOP(float aPDOP) {
        PDOP = aPDOP;
    }

    public int getSatInSolution() {
        return SatInSolution;
    }

    public void setSatInSolution(int aSatInSolution) {
        SatInSolution = aSatInSolution;
    }

    public int getTypeOfSave() {
        return TypeOfSave;
    }

    public void setTypeOfSave(int aTypeOfSave) {
        TypeOfSave = aTypeOfSave;
    }

    public int getModeOfCoor() {
        return ModeOfCoor;
    }

    public void setModeOfCoor(int aModeOfCoor) {
        ModeOfCoor = aModeOfCoor;
    }

    public int getTypeOfCoor() {
        return TypeOfCoor;
    }

    public void setTypeOfCoor(int aTypeOfCoor) {
        TypeOfCoor = aTypeOfCoor;
    }

    public int getTypeOfAntenna() {
        return TypeOfAntenna;
    }

    public void setTypeOfAntenna(int aTypeOfAntenna) {
        TypeOfAntenna = aTypeOfAntenna;
    }

    public double getInputHeightOfAntenna() {
        return InputHeightOfAntenna;
    }

    public void setInputHeightOfAntenna(double aInputHeightOfAntenna) {
        InputHeightOfAntenna = aInputHeightOfAntenna;
    }

    public double getGroundEllipsoidHigh() {
        return GroundEllipsoidHigh;
    }

    public void setGroundEllipsoidHigh(double aGroundEllipsoidHigh) {
        GroundEllipsoidHigh = aGroundEllipsoidHigh;
    }

    public double getOffset() {
        return Offset;
    }

    public void setOffset(double aOffset) {
        Offset = aOffset;
    }

    public double getMileage() {
        return Mileage;
    }

    public void setMileage(double aMileage) {
        Mileage = aMileage;
    }

    public double getPileMileage() {
        return PileMileage;
    }

    public void setPileMileage(double aPileMileage) {
        PileMileage = aPileMileage;
    }

    public double getPileHigh() {
        return PileHigh;
    }

    public void setPileHigh(double aPileHigh) {
        PileHigh = aPileHigh;
    }

    public double getPileDesignHigh() {
        return PileDesignHigh;
    }

    public void setPileDesignHigh(double aPileDesignHigh) {
        PileDesignHigh = aPileDesignHigh;
    }

    public double getPileDesignHighDiff() {
        return PileDesignHighDiff;
    }

    public void setPileDesignHighDiff(double aPileDesignHighDiff) {
        PileDesignHighDiff = aPileDesignHighDiff;
    }

    public double getTypeOfSaveRelated1() {
        return TypeOfSaveRelated1;
    }

    public void setTypeOfSaveRelated1(double aTypeOfSaveRelated1) {
        TypeOfSaveRelated1 = aTypeOfSaveRelated1;
    }

    public double getTypeOfSaveRelated2() {
        return TypeOfSaveRelated2;
    }

    public void setTypeOfSaveRelated2(double aTypeOfSaveRelated2) {
        TypeOfSaveRelated2 = aTypeOfSaveRelated2;
    }

    public double getTypeOfSaveRelated3() {
        return TypeOfSaveRelated3;
    }

    public void setTypeOfSaveRelated3(double aTypeOfSaveRelated3) {
        TypeOfSaveRelated3 = aTypeOfSaveRelated3;
    }

    /**
     * The getter name carries the Is from the field, giving getIsUseTiltSurvey rather than
     * isUseTiltSurvey.
     */
    public boolean getIsUseTiltSurvey() {
        return IsUseTiltSurvey;
    }

    public void setIsUseTiltSurvey(boolean aIsUseTiltSurvey) {
        IsUseTiltSurvey = aIsUseTiltSurvey;
    }

    public boolean getIsUseTPI() {
        return IsUseTPI;
    }

    public void setIsUseTPI(boolean aIsUseTPI) {
        IsUseTPI = aIsUseTPI;
    }

    public int getTiltMode() {
        return TiltMode;
    }

    public void setTiltMode(int aTiltMode) {
        TiltMode = aTiltMode;
    }

    public double getAxis() {
        return Axis;
    }

    public void setAxis(double aAxis) {
        Axis = aAxis;
    }

    public double getRoll() {
        return Roll;
    }

    public void setRoll(double aRoll) {
        Roll = aRoll;
    }

    public double getPitch() {
        return Pitch;
    }

    public void setPitch(double aPitch) {
        Pitch = aPitch;
    }

    public double getHeading() {
        return Heading;
    }

    public void setHeading(double aHeading) {
        Heading = aHeading;
    }

    /**
     * The accessor names capitalise the field's leading e.
     */
    public double getEBubbleX() {
        return eBubbleX;
    }

    public void setEBubbleX(double aeBubbleX) {
        eBubbleX = aeBubbleX;
    }

    public double getEBubbleY() {
        return eBubbleY;
    }

    public void setEBubbleY(double aeBubbleY) {
        eBubbleY = aeBubbleY;
    }

    public double getYawRate() {
        return YawRate;
    }

    /**
     * Like every setter here, stores the value as given with no range check, so a NaN or infinite
     * double is kept and returned unchanged.
     */
    public void setYawRate(double aYawRate) {
        YawRate = aYawRate;
    }
}
