package com.garnovex.basiccommon;

/**
 * What the map screens are doing now: the collect type chosen for the next point and the main
 * task (survey, stake-out of a kind, area measure). Read by the save and stake-out code.
 */
public class UIStatePar {
    public enum main_status {
        main_PointStakeout, main_LineStakeout, main_CurveStakeout, main_RoadStakeout,
        main_TowerGroundStakeout, main_survey_surface, main_SurfaceFeatureSurvey, main_AreaMeasure
    }

    public static ControlDataSourceGlobalUtil.collect_type collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;
    public static main_status mainStatus = main_status.main_survey_surface;
}
