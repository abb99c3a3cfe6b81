/*
 * Holds one record of plain values, filled either all at once through the full constructor or
 * field by field through the setters. No member checks or converts what it stores, and no member
 * reads another.
 */
package com.garnovex.database;

/**
 * One row of EPLineSWExtTable, mapped by EPLineSWExtItemDao. Fields follow the DAO column ordinals.
 */
public class EPLineSWExtItem {
    /**
     * The only boxed field. It is null after the no-arg constructor, and unboxing it to a long
     * while null throws NullPointerException.
     */
    private Long SurveyBaseId;
    private int PtType;
    private String Note;
    private String GeologyType;
    private double MeasureHigh;
    private double Angle;
    private double Width;
    private double Depth;
    private String FeatureType;

    /**
     * Leaves every field at its Java default: null for SurveyBaseId and the three strings, and 0
     * for PtType and the four doubles.
     */
    public EPLineSWExtItem() {
    }

    /**
     * Parameters run in field declaration order, so a caller passing values by position must keep
     * that order. Swapping two doubles such as Width and Depth still compiles and stores them
     * crossed.
     */
    public EPLineSWExtItem(Long aSurveyBaseId, int aPtType, String aNote, String aGeologyType, double aMeasureHigh, double aAngle, double aWidth, double aDepth, String aFeatureType) {
        SurveyBaseId = aSurveyBaseId;
        PtType = aPtType;
        Note = aNote;
        GeologyType = aGeologyType;
        MeasureHigh = aMeasureHigh;
        Angle = aAngle;
        Width = aWidth;
        Depth = aDepth;
        FeatureType = aFeatureType;
    }

    public Long getSurveyBaseId() {
        return SurveyBaseId;
    }

    public void setSurveyBaseId(Long aSurveyBaseId) {
        SurveyBaseId = aSurveyBaseId;
    }

    public int getPtType() {
        return PtType;
    }

    public void setPtType(int aPtType) {
        PtType = aPtType;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String aNote) {
        Note = aNote;
    }

    public String getGeologyType() {
        return GeologyType;
    }

    public void setGeologyType(String aGeologyType) {
        GeologyType = aGeologyType;
    }

    public double getMeasureHigh() {
        return MeasureHigh;
    }

    public void setMeasureHigh(double aMeasureHigh) {
        MeasureHigh = aMeasureHigh;
    }

    public double getAngle() {
        return Angle;
    }

    public void setAngle(double aAngle) {
        Angle = aAngle;
    }

    public double getWidth() {
        return Width;
    }

    public void setWidth(double aWidth) {
        Width = aWidth;
    }

    public double getDepth() {
        return Depth;
    }

    public void setDepth(double aDepth) {
        Depth = aDepth;
    }

    public String getFeatureType() {
        return FeatureType;
    }

    public void setFeatureType(String aFeatureType) {
        FeatureType = aFeatureType;
    }
}
