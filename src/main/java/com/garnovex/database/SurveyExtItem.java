/*
 * Holds one record of sixteen plain values keyed by SurveyBaseId, filled through the full
 * constructor or the setters. Nothing is validated or derived, and each getter returns what was
 * last stored.
 */
package com.garnovex.database;

/**
 * One row of SurveyExtTable, mapped by SurveyExtItemDao. Fields follow the DAO column ordinals.
 */
public class SurveyExtItem {
    /**
     * The one boxed field. It is null after the no-arg constructor, and unboxing it while null
     * throws NullPointerException.
     */
    private Long SurveyBaseId;
    private int TypeOfAntenna;
    private double InputHeightOfAntenna;
    /**
     * SmoothTimes is an int with no bound enforced, so 0 and negative values are stored like any
     * other. It is the one field here with no same-named field in ProcessSurveyItem.
     */
    private int SmoothTimes;
    private double GroundEllipsoidHigh;
    private double Offset;
    private double Mileage;
    private double PileMileage;
    private double PileHigh;
    private double PileDesignHigh;
    /**
     * The pile-related doubles are each stored on their own, and PileDesignHighDiff is not
     * recomputed when PileHigh or PileDesignHigh changes. Any consistency among them is up to the
     * caller.
     */
    private double PileDesignHighDiff;
    private double TypeOfSaveRelated1;
    private double TypeOfSaveRelated2;
    private double TypeOfSaveRelated3;
    /**
     * Both flags default to false and are stored independently of each other.
     */
    private boolean IsUseTiltSurvey;
    private boolean IsUseTPI;

    /**
     * Leaves SurveyBaseId null, the ints and doubles at 0, and both flags false.
     */
    public SurveyExtItem() {
    }

    /**
     * Parameters follow field declaration order. With ten doubles in a row, swapping two of them,
     * such as PileHigh and PileDesignHigh, still compiles and stores them crossed.
     */
    public SurveyExtItem(Long aSurveyBaseId, int aTypeOfAntenna, double aInputHeightOfAntenna, int aSmoothTimes, double aGroundEllipsoidHigh, double aOffset, double aMileage, double aPileMileage, double aPileHigh, double aPileDesignHigh, double aPileDesignHighDiff, double aTypeOfSaveRelated1, double aTypeOfSaveRelated2, double aTypeOfSaveRelated3, boolean aIsUseTiltSurvey, boolean aIsUseTPI) {
        SurveyBaseId = aSurveyBaseId;
        TypeOfAntenna = aTypeOfAntenna;
        InputHeightOfAntenna = aInputHeightOfAntenna;
        SmoothTimes = aSmoothTimes;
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
    }

    /**
     * Returns the boxed key, which may be null.
     */
    public Long getSurveyBaseId() {
        return SurveyBaseId;
    }

    public void setSurveyBaseId(Long aSurveyBaseId) {
        SurveyBaseId = aSurveyBaseId;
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

    public int getSmoothTimes() {
        return SmoothTimes;
    }

    public void setSmoothTimes(int aSmoothTimes) {
        SmoothTimes = aSmoothTimes;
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
     * Named after the field, so the accessor is getIsUseTiltSurvey rather than isUseTiltSurvey.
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
        // Stores the flag as given; no other field changes with it.
        IsUseTPI = aIsUseTPI;
    }
}
