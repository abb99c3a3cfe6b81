/*
 * Holds one row of GeophysicalProspectExtTable as a mutable object with a getter and setter per
 * column. GeophysicalProspectExtItemDao creates instances through the all-arguments constructor
 * when reading, refreshes them through the setters, and reads them back through the getters when
 * binding a statement.
 */
package com.garnovex.database;

public class GeophysicalProspectExtItem {

    /**
     * Boxed Long so that null can mean no key yet; the DAO fills it with the row id after an
     * insert.
     */
    private Long SurveyBaseId;
    private String LineName;
    /**
     * Stored as 1 or 0 in a NOT NULL INTEGER column and read back as true for any nonzero value.
     */
    private boolean IsRepeatMeasurePoint;
    /**
     * The primitive doubles map to NOT NULL REAL columns, so they always carry a number, 0.0 when
     * never set.
     */
    private double HorizontalOffset;
    private double VerticalOffset;
    private double HighDiff;
    /**
     * The String fields map to nullable TEXT columns, and null is kept as SQL NULL.
     */
    private String DrawInfo;
    private boolean OnlyFixSolution;
    private String Remark;
    private String PhotoAndVideo;
    private String Record;

    /**
     * Leaves the key and all Strings null, both booleans false and all doubles 0.0.
     */
    public GeophysicalProspectExtItem() {
    }

    /**
     * Parameter order matches the column order that the DAO's readEntity passes in, so reordering
     * parameters means reordering that call too.
     */
    public GeophysicalProspectExtItem(Long SurveyBaseId, String LineName, boolean IsRepeatMeasurePoint, double HorizontalOffset, double VerticalOffset, double HighDiff, String DrawInfo, boolean OnlyFixSolution, String Remark, String PhotoAndVideo, String Record) {
        this.SurveyBaseId = SurveyBaseId;
        this.LineName = LineName;
        this.IsRepeatMeasurePoint = IsRepeatMeasurePoint;
        this.HorizontalOffset = HorizontalOffset;
        this.VerticalOffset = VerticalOffset;
        this.HighDiff = HighDiff;
        this.DrawInfo = DrawInfo;
        this.OnlyFixSolution = OnlyFixSolution;
        this.Remark = Remark;
        this.PhotoAndVideo = PhotoAndVideo;
        this.Record = Record;
    }

    public String getDrawInfo() {
        return this.DrawInfo;
    }

    public double getHighDiff() {
        return this.HighDiff;
    }

    public double getHorizontalOffset() {
        return this.HorizontalOffset;
    }

    public boolean getIsRepeatMeasurePoint() {
        return this.IsRepeatMeasurePoint;
    }

    public String getLineName() {
        return this.LineName;
    }

    public boolean getOnlyFixSolution() {
        return this.OnlyFixSolution;
    }

    public String getPhotoAndVideo() {
        return this.PhotoAndVideo;
    }

    public String getRecord() {
        return this.Record;
    }

    public String getRemark() {
        return this.Remark;
    }

    public Long getSurveyBaseId() {
        return this.SurveyBaseId;
    }

    public double getVerticalOffset() {
        return this.VerticalOffset;
    }

    public void setDrawInfo(String DrawInfo) {
        this.DrawInfo = DrawInfo;
    }

    public void setHighDiff(double HighDiff) {
        this.HighDiff = HighDiff;
    }

    public void setHorizontalOffset(double HorizontalOffset) {
        this.HorizontalOffset = HorizontalOffset;
    }

    public void setIsRepeatMeasurePoint(boolean IsRepeatMeasurePoint) {
        this.IsRepeatMeasurePoint = IsRepeatMeasurePoint;
    }

    public void setLineName(String LineName) {
        this.LineName = LineName;
    }

    public void setOnlyFixSolution(boolean OnlyFixSolution) {
        this.OnlyFixSolution = OnlyFixSolution;
    }

    public void setPhotoAndVideo(String PhotoAndVideo) {
        this.PhotoAndVideo = PhotoAndVideo;
    }

    public void setRecord(String Record) {
        this.Record = Record;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setSurveyBaseId(Long SurveyBaseId) {
        this.SurveyBaseId = SurveyBaseId;
    }

    public void setVerticalOffset(double VerticalOffset) {
        this.VerticalOffset = VerticalOffset;
    }
}
