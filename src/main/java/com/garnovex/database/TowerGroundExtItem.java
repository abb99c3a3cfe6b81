/*
 * Holds one record of five values keyed by SurveyBaseId, set through the full constructor or the
 * setters with nothing checked or derived.
 */
package com.garnovex.database;

/**
 * One row of TowerGroundTable, mapped by TowerGroundExtItemDao. Fields follow the DAO column ordinals.
 */
public class TowerGroundExtItem {
    private Long SurveyBaseId;
    /**
     * StartPile and EndPile are plain strings, null unless set. Nothing here checks that they
     * differ or that they name existing records.
     */
    private String StartPile;
    private String EndPile;
    /**
     * Both doubles are stored independently; neither is computed from the pile names or from each
     * other.
     */
    private double SidePileFlatDistance;
    private double SidePileHighDiff;

    public TowerGroundExtItem() {
    }

    /**
     * Arguments follow field order, so swapping the two strings or the two doubles still compiles
     * and stores them crossed.
     */
    public TowerGroundExtItem(Long aSurveyBaseId, String aStartPile, String aEndPile, double aSidePileFlatDistance, double aSidePileHighDiff) {
        SurveyBaseId = aSurveyBaseId;
        StartPile = aStartPile;
        EndPile = aEndPile;
        SidePileFlatDistance = aSidePileFlatDistance;
        SidePileHighDiff = aSidePileHighDiff;
    }

    public Long getSurveyBaseId() {
        return SurveyBaseId;
    }

    public void setSurveyBaseId(Long aSurveyBaseId) {
        SurveyBaseId = aSurveyBaseId;
    }

    public String getStartPile() {
        return StartPile;
    }

    public void setStartPile(String aStartPile) {
        StartPile = aStartPile;
    }

    public String getEndPile() {
        return EndPile;
    }

    public void setEndPile(String aEndPile) {
        EndPile = aEndPile;
    }

    public double getSidePileFlatDistance() {
        return SidePileFlatDistance;
    }

    public void setSidePileFlatDistance(double aSidePileFlatDistance) {
        SidePileFlatDistance = aSidePileFlatDistance;
    }

    public double getSidePileHighDiff() {
        return SidePileHighDiff;
    }

    public void setSidePileHighDiff(double aSidePileHighDiff) {
        SidePileHighDiff = aSidePileHighDiff;
    }
}
