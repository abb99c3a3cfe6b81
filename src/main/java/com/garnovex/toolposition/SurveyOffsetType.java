package com.garnovex.toolposition;

/**
 * The geometric methods of the indirect (offset) survey.
 */
public enum SurveyOffsetType {
    SURVEY_OFFSET_TYPE_1PT_1LINE_1ANGLE,
    SURVEY_OFFSET_TYPE_2PT_2LINE,
    SURVEY_OFFSET_TYPE_2PT_2ANGLE,
    SURVEY_OFFSET_TYPE_3PT,
    SURVEY_OFFSET_TYPE_2PT_1LINE_1ANGLE,
    SURVEY_OFFSET_TYPE_4PT
}
