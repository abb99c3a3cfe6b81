/*
 * Holds one record of 28 values as a plain bean: a boxed id, one text and 26 numbers, with a
 * setter and a getter for each. Values go in through the full constructor or the setters and come
 * out through the getters unchanged; the class checks nothing and no field depends on another.
 */
package com.garnovex.database;

/**
 * One row of EPLineBHExtTable, mapped by EPLineBHExtItemDao. Fields follow the DAO column ordinals.
 */
public class EPLineBHExtItem {
    /**
     * The only boxed number, so it can hold null; a bean made by the empty constructor starts with
     * null here.
     */
    private Long SurveyBaseId;
    /**
     * The int fields start at 0 when the empty constructor is used.
     */
    private int PtType;
    /**
     * The only String; it may be null and is returned as stored.
     */
    private String Note;
    private int MeasureType;
    private int GouType;
    private int PoleType;
    private int OverHeadLine;
    /**
     * The double fields start at 0.0 after the empty constructor and accept any value, including
     * negatives and NaN.
     */
    private double MeasureHigh;
    private double Angle;
    private double Width;
    private int SlopeCode;
    private int Underground;
    private double Depth;
    private int GouTypeRiver;
    private double OtherSideDepth;
    private double InnerWidth;
    private int GouTypeRoad;
    private double OtherSideHeight;
    private int GouTypePond;
    private double Length;
    private int GouTypeHouse;
    private double LeftLength;
    private double RightLength;
    private int MeasureTypePond;
    private int MeasureTypeHouse;
    private int MeasureTypeTwoPoint;
    private int OverHeadLineOther;
    private double Height;

    /**
     * Leaves every field at its default, so a caller has to set each value it needs through the
     * setters.
     */
    public EPLineBHExtItem() {
    }

    /**
     * Takes all 28 values in field declaration order; many neighbouring arguments share a type, so
     * swapping two, e.g. aGouType and aPoleType, still compiles but stores each in the other's
     * field.
     */
    public EPLineBHExtItem(Long aSurveyBaseId, int aPtType, String aNote, int aMeasureType, int aGouType, int aPoleType, int aOverHeadLine, double aMeasureHigh, double aAngle, double aWidth, int aSlopeCode, int aUnderground, double aDepth, int aGouTypeRiver, double aOtherSideDepth, double aInnerWidth, int aGouTypeRoad, double aOtherSideHeight, int aGouTypePond, double aLength, int aGouTypeHouse, double aLeftLength, double aRightLength, int aMeasureTypePond, int aMeasureTypeHouse, int aMeasureTypeTwoPoint, int aOverHeadLineOther, double aHeight) {
        // Copied one to one with no checks or conversions.
        SurveyBaseId = aSurveyBaseId;
        PtType = aPtType;
        Note = aNote;
        MeasureType = aMeasureType;
        GouType = aGouType;
        PoleType = aPoleType;
        OverHeadLine = aOverHeadLine;
        MeasureHigh = aMeasureHigh;
        Angle = aAngle;
        Width = aWidth;
        SlopeCode = aSlopeCode;
        Underground = aUnderground;
        Depth = aDepth;
        GouTypeRiver = aGouTypeRiver;
        OtherSideDepth = aOtherSideDepth;
        InnerWidth = aInnerWidth;
        GouTypeRoad = aGouTypeRoad;
        OtherSideHeight = aOtherSideHeight;
        GouTypePond = aGouTypePond;
        Length = aLength;
        GouTypeHouse = aGouTypeHouse;
        LeftLength = aLeftLength;
        RightLength = aRightLength;
        MeasureTypePond = aMeasureTypePond;
        MeasureTypeHouse = aMeasureTypeHouse;
        MeasureTypeTwoPoint = aMeasureTypeTwoPoint;
        OverHeadLineOther = aOverHeadLineOther;
        Height = aHeight;
    }

    /**
     * Can return null, unlike the primitive getters.
     */
    public Long getSurveyBaseId() {
        return SurveyBaseId;
    }

    /**
     * Accepts null.
     */
    public void setSurveyBaseId(Long aSurveyBaseId) {
        SurveyBaseId = aSurveyBaseId;
    }

    public int getPtType() {
        return PtType;
    }

    public void setPtType(int aPtType) {
        PtType = aPtType;
    }

    /**
     * Returns the stored reference, possibly null.
     */
    public String getNote() {
        return Note;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setNote(String aNote) {
        Note = aNote;
    }

    public int getMeasureType() {
        return MeasureType;
    }

    public void setMeasureType(int aMeasureType) {
        MeasureType = aMeasureType;
    }

    public int getGouType() {
        return GouType;
    }

    public void setGouType(int aGouType) {
        GouType = aGouType;
    }

    public int getPoleType() {
        return PoleType;
    }

    public void setPoleType(int aPoleType) {
        PoleType = aPoleType;
    }

    public int getOverHeadLine() {
        return OverHeadLine;
    }

    public void setOverHeadLine(int aOverHeadLine) {
        OverHeadLine = aOverHeadLine;
    }

    /**
     * Returns the double as stored, with no unit conversion or rounding.
     */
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

    public int getSlopeCode() {
        return SlopeCode;
    }

    public void setSlopeCode(int aSlopeCode) {
        SlopeCode = aSlopeCode;
    }

    public int getUnderground() {
        return Underground;
    }

    public void setUnderground(int aUnderground) {
        Underground = aUnderground;
    }

    public double getDepth() {
        return Depth;
    }

    public void setDepth(double aDepth) {
        Depth = aDepth;
    }

    /**
     * The river, road, pond and house variants are separate fields; setting one leaves GouType and
     * the others unchanged.
     */
    public int getGouTypeRiver() {
        return GouTypeRiver;
    }

    public void setGouTypeRiver(int aGouTypeRiver) {
        GouTypeRiver = aGouTypeRiver;
    }

    public double getOtherSideDepth() {
        return OtherSideDepth;
    }

    public void setOtherSideDepth(double aOtherSideDepth) {
        OtherSideDepth = aOtherSideDepth;
    }

    public double getInnerWidth() {
        return InnerWidth;
    }

    public void setInnerWidth(double aInnerWidth) {
        InnerWidth = aInnerWidth;
    }

    public int getGouTypeRoad() {
        return GouTypeRoad;
    }

    public void setGouTypeRoad(int aGouTypeRoad) {
        GouTypeRoad = aGouTypeRoad;
    }

    public double getOtherSideHeight() {
        return OtherSideHeight;
    }

    public void setOtherSideHeight(double aOtherSideHeight) {
        OtherSideHeight = aOtherSideHeight;
    }

    public int getGouTypePond() {
        return GouTypePond;
    }

    public void setGouTypePond(int aGouTypePond) {
        GouTypePond = aGouTypePond;
    }

    /**
     * Like the other lengths here, stored and returned with no range check.
     */
    public double getLength() {
        return Length;
    }

    public void setLength(double aLength) {
        Length = aLength;
    }

    public int getGouTypeHouse() {
        return GouTypeHouse;
    }

    public void setGouTypeHouse(int aGouTypeHouse) {
        GouTypeHouse = aGouTypeHouse;
    }

    public double getLeftLength() {
        return LeftLength;
    }

    public void setLeftLength(double aLeftLength) {
        LeftLength = aLeftLength;
    }

    public double getRightLength() {
        return RightLength;
    }

    public void setRightLength(double aRightLength) {
        RightLength = aRightLength;
    }

    /**
     * The pond, house and two-point variants are independent of MeasureType; nothing here keeps
     * them in step.
     */
    public int getMeasureTypePond() {
        return MeasureTypePond;
    }

    public void setMeasureTypePond(int aMeasureTypePond) {
        MeasureTypePond = aMeasureTypePond;
    }

    public int getMeasureTypeHouse() {
        return MeasureTypeHouse;
    }

    public void setMeasureTypeHouse(int aMeasureTypeHouse) {
        MeasureTypeHouse = aMeasureTypeHouse;
    }

    public int getMeasureTypeTwoPoint() {
        return MeasureTypeTwoPoint;
    }

    public void setMeasureTypeTwoPoint(int aMeasureTypeTwoPoint) {
        MeasureTypeTwoPoint = aMeasureTypeTwoPoint;
    }

    /**
     * Separate from OverHeadLine; each getter returns only its own field.
     */
    public int getOverHeadLineOther() {
        return OverHeadLineOther;
    }

    public void setOverHeadLineOther(int aOverHeadLineOther) {
        OverHeadLineOther = aOverHeadLineOther;
    }

    /**
     * Height and MeasureHigh are two separate fields.
     */
    public double getHeight() {
        return Height;
    }

    /**
     * Last of the 28 setters; any double is accepted.
     */
    public void setHeight(double aHeight) {
        Height = aHeight;
    }
}
