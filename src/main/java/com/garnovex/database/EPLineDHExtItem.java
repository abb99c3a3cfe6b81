/*
 * Holds one record of 14 values as a plain bean: a boxed id, four texts and nine numbers, each
 * with a setter and a getter. Values go in through the full constructor or the setters and come
 * back unchanged; the class checks nothing.
 */
package com.garnovex.database;

/**
 * One row of EPLineDHExtTable, mapped by EPLineDHExtItemDao. Fields follow the DAO column ordinals.
 */
public class EPLineDHExtItem {
    /**
     * Boxed, so it can be null; it is null after the empty constructor.
     */
    private Long SurveyBaseId;
    private int PtType;
    private String Note;
    private int LinkCode;
    private int GouType;
    private int PoleType;
    private double MeasureHigh;
    private double GLAngle;
    private double GLWidth;
    private int PtCode;
    /**
     * The String fields are stored as given and may be null; no parsing happens here.
     */
    private String PtAfterSel;
    private String PtBeforeSel;
    /**
     * Kept as text; the class neither splits nor checks its contents.
     */
    private String Coordinate;
    /**
     * Like the other doubles, 0.0 after the empty constructor.
     */
    private double SidePileFlatDistance;

    /**
     * Leaves ints at 0, doubles at 0.0 and the id and texts null.
     */
    public EPLineDHExtItem() {
    }

    /**
     * Takes all 14 values in field declaration order; the three adjacent String arguments can be
     * swapped without a compile error.
     */
    public EPLineDHExtItem(Long aSurveyBaseId, int aPtType, String aNote, int aLinkCode, int aGouType, int aPoleType, double aMeasureHigh, double aGLAngle, double aGLWidth, int aPtCode, String aPtAfterSel, String aPtBeforeSel, String aCoordinate, double aSidePileFlatDistance) {
        SurveyBaseId = aSurveyBaseId;
        PtType = aPtType;
        Note = aNote;
        LinkCode = aLinkCode;
        GouType = aGouType;
        PoleType = aPoleType;
        MeasureHigh = aMeasureHigh;
        GLAngle = aGLAngle;
        GLWidth = aGLWidth;
        PtCode = aPtCode;
        PtAfterSel = aPtAfterSel;
        PtBeforeSel = aPtBeforeSel;
        Coordinate = aCoordinate;
        SidePileFlatDistance = aSidePileFlatDistance;
    }

    /**
     * May return null.
     */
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

    public int getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(int aLinkCode) {
        LinkCode = aLinkCode;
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

    public double getMeasureHigh() {
        return MeasureHigh;
    }

    public void setMeasureHigh(double aMeasureHigh) {
        MeasureHigh = aMeasureHigh;
    }

    public double getGLAngle() {
        return GLAngle;
    }

    public void setGLAngle(double aGLAngle) {
        GLAngle = aGLAngle;
    }

    public double getGLWidth() {
        return GLWidth;
    }

    public void setGLWidth(double aGLWidth) {
        GLWidth = aGLWidth;
    }

    public int getPtCode() {
        return PtCode;
    }

    public void setPtCode(int aPtCode) {
        PtCode = aPtCode;
    }

    public String getPtAfterSel() {
        return PtAfterSel;
    }

    public void setPtAfterSel(String aPtAfterSel) {
        PtAfterSel = aPtAfterSel;
    }

    public String getPtBeforeSel() {
        return PtBeforeSel;
    }

    public void setPtBeforeSel(String aPtBeforeSel) {
        PtBeforeSel = aPtBeforeSel;
    }

    /**
     * Returns the same String that was set, possibly null.
     */
    public String getCoordinate() {
        return Coordinate;
    }

    public void setCoordinate(String aCoordinate) {
        Coordinate = aCoordinate;
    }

    public double getSidePileFlatDistance() {
        return SidePileFlatDistance;
    }

    /**
     * Any double is accepted, negatives and NaN included.
     */
    public void setSidePileFlatDistance(double aSidePileFlatDistance) {
        SidePileFlatDistance = aSidePileFlatDistance;
    }
}
