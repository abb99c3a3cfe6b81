/*
 * Holds one record of nine values keyed by SurveyBaseId, set through the full constructor or the
 * setters, with no validation or derived values. The fields after SurveyBaseId match the tilt
 * fields of ProcessSurveyItem in name, type and order.
 */
package com.garnovex.database;

/**
 * One row of TiltSurveyTable, mapped by TiltSurveyItemDao. Fields follow the DAO column ordinals.
 */
public class TiltSurveyItem {
    /**
     * Boxed key, null after the no-arg constructor; unboxing it while null throws
     * NullPointerException.
     */
    private Long SurveyBaseId;
    private int TiltMode;
    /**
     * Axis, Roll, Pitch, Heading and YawRate are stored as given, with no normalisation such as
     * wrapping a value into a fixed range.
     */
    private double Axis;
    private double Roll;
    private double Pitch;
    private double Heading;
    /**
     * The field names start with a lower-case e, while the accessors use getEBubbleX and
     * setEBubbleX.
     */
    private double eBubbleX;
    private double eBubbleY;
    private double YawRate;

    public TiltSurveyItem() {
    }

    public TiltSurveyItem(Long aSurveyBaseId, int aTiltMode, double aAxis, double aRoll, double aPitch, double aHeading, double aeBubbleX, double aeBubbleY, double aYawRate) {
        SurveyBaseId = aSurveyBaseId;
        TiltMode = aTiltMode;
        Axis = aAxis;
        Roll = aRoll;
        Pitch = aPitch;
        Heading = aHeading;
        eBubbleX = aeBubbleX;
        eBubbleY = aeBubbleY;
        YawRate = aYawRate;
    }

    public Long getSurveyBaseId() {
        return SurveyBaseId;
    }

    public void setSurveyBaseId(Long aSurveyBaseId) {
        SurveyBaseId = aSurveyBaseId;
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

    public void setYawRate(double aYawRate) {
        YawRate = aYawRate;
    }
}
