/*
 * Holds the EP line project settings as five nested groups that XStream writes to and reads from
 * XML, each group under its own element alias. The outer constructor creates every group with its
 * defaults, so a fresh config has no null group; EpStarConfigStore writes one of these when no
 * file exists. Only the survey and TG stake groups have getters here. Most fields have no accessor
 * in this class and travel only as XML fields.
 */
package com.garnovex.util;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EPStarProjectConfig")
public class EpStarProjectConfig {
    /**
     * The alias, not the Java field name, is the XML element name, so the field can be renamed
     * while existing files stay readable; changing the alias breaks that.
     */
    @XStreamAlias("EPLineSurveyConfig")
    private SurveyConfig surveyConfig;
    @XStreamAlias("EPLineTGStakeConfig")
    private TgStakeConfig tgStakeConfig;

    @XStreamAlias("EPLineSWSurveyConfig")
    private SwSurveyConfig swSurveyConfig;

    @XStreamAlias("EPLineDHSurveyConfig")
    private DhSurveyConfig dhSurveyConfig;

    @XStreamAlias("EPLineBHSurveyConfig")
    private BhSurveyConfig bhSurveyConfig;

    public static class SurveyConfig {
        private double scale;
        private boolean enabled;
        private boolean reversed;
        private boolean closed;
        private boolean autoCalc;
        private int mode;
        private String angles;
        private String remark;

        public SurveyConfig() {
            scale = 1.0;
            enabled = true;
            reversed = false;
            closed = false;
            autoCalc = false;
            mode = 0;
            angles = "0,1,2,3";
            remark = "";
        }

        public double getScale() {
            return scale;
        }

        /**
         * EpStarConfigStore.applyConfig passes this flag to CurveNodeOverlay.setShowOthers, so it
         * decides that overlay's setting once the config is applied.
         */
        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class TgStakeConfig {
        private double scale;
        /**
         * offset is not set in the constructor, so a new TgStakeConfig starts at Java's default of
         * 0.0.
         */
        private double offset;
        private boolean autoSave;
        private boolean reverse;
        private String angleList;
        private int mode;
        private boolean useLast;
        private boolean showLabel;
        private boolean showGrid;

        public TgStakeConfig() {
            scale = 1.0;
            autoSave = true;
            reverse = false;
            angleList = "0,1,2,3";
            mode = 0;
            useLast = false;
            showLabel = true;
            showGrid = false;
        }

        public double getScale() {
            return scale;
        }

        public double getOffset() {
            return offset;
        }

        /**
         * EpStarConfigStore.applyConfig applies this as RoadLayer's show-all flag; it defaults to
         * true.
         */
        public boolean isShowLabel() {
            return showLabel;
        }

        /**
         * Applied as RoadLayer's extended flag by EpStarConfigStore.applyConfig; it defaults to
         * false.
         */
        public boolean isShowGrid() {
            return showGrid;
        }
    }

    public static class SwSurveyConfig {
        private String version;
        private int mode;

        private int index;

        public SwSurveyConfig() {
            version = "1";
            mode = 0;
            index = 0;
        }
    }

    public static class DhSurveyConfig {
        private String lineName;
        private String stationName;
        private String code;

        private int startIndex;
        private int endIndex;

        private String prefix;
        private String suffix;

        /**
         * DhSurveyConfig and BhSurveyConfig start with the same line, station and code strings and
         * zero indices. The Dh group adds empty prefix and suffix strings, where the Bh group has
         * an int step of 0.
         */
        public DhSurveyConfig() {
            lineName = "J1";
            stationName = "Z1";
            code = "1";
            startIndex = 0;
            endIndex = 0;
            prefix = "";
            suffix = "";
        }
    }

    public static class BhSurveyConfig {
        private String lineName;
        private String stationName;
        private String code;

        private int startIndex;
        private int endIndex;

        private int step;

        public BhSurveyConfig() {
            lineName = "J1";
            stationName = "Z1";
            code = "1";
            startIndex = 0;
            endIndex = 0;
            step = 0;
        }
    }

    /**
     * Every group is built here because the getters below return the live group objects, so
     * whatever is changed through them is what the next toXML writes.
     */
    public EpStarProjectConfig() {
        surveyConfig = new SurveyConfig();
        tgStakeConfig = new TgStakeConfig();
        bhSurveyConfig = new BhSurveyConfig();
        swSurveyConfig = new SwSurveyConfig();
        dhSurveyConfig = new DhSurveyConfig();
    }

    public SurveyConfig getSurveyConfig() {
        return surveyConfig;
    }

    public TgStakeConfig getTgStakeConfig() {
        return tgStakeConfig;
    }
}
