/*
 * Holds all per-project settings as one object tree that XStream writes and reads. The root
 * element is ProjectConfig, and each section is a nested static class stored under its own alias.
 * Every section starts as a default instance, and the getters hand out the live section objects,
 * so changes made through them land in this config and go out with the next save. Some getters
 * replace a null section with fresh defaults; the others return whatever is stored. The four stake
 * sections expose public fields, while the rest use private fields with accessors.
 */
package com.garnovex.util;

import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ProjectConfig")
public class ProjectConfig {
    /**
     * XStream matches stored element names to these aliases, not to the Java field names. A field
     * can be renamed freely, but changing an alias string stops existing files from filling that
     * section.
     */
    @XStreamAlias("PointStakeConfig")
    private PointStakeConfig pointStake = new PointStakeConfig();
    @XStreamAlias("LineStakeConfig")
    private LineStakeConfig lineStake = new LineStakeConfig();
    @XStreamAlias("CurveStakeConfig")
    private CurveStakeConfig curveStake = new CurveStakeConfig();
    @XStreamAlias("RoadStakeConfig")
    private RoadStakeConfig roadStake = new RoadStakeConfig();
    @XStreamAlias("CadStakeConfig")
    private CadStakeConfig cadStake = new CadStakeConfig();
    @XStreamAlias("AntennaHeightConfig")
    private AntennaHeightConfig antennaHeight = new AntennaHeightConfig();
    @XStreamAlias("SaveConfig")
    private SaveConfig save = new SaveConfig();
    @XStreamAlias("LimitConfig")
    private LimitConfig limit = new LimitConfig();
    @XStreamAlias("CorrectParamConfig")
    private CorrectParamConfig correctParam = new CorrectParamConfig();

    @XStreamAlias("AutoSurveyConfig")
    private AutoSurveyConfig autoSurvey = new AutoSurveyConfig();

    @XStreamAlias("ControlPointSurveyConfig")
    private ControlPointSurveyConfig controlPointSurvey = new ControlPointSurveyConfig();

    @XStreamAlias("ProjectTaskConfig")
    private ProjectTaskConfig projectTask = new ProjectTaskConfig();

    @XStreamAlias("CoorSYSConfig")
    private CoorSYSConfig coorSys = new CoorSYSConfig();

    @XStreamAlias("CorrectBaseParamConfig")
    private CorrectBaseParamConfig correctBase = new CorrectBaseParamConfig();

    @XStreamAlias("MappingConfig")
    private MappingConfig mapping = new MappingConfig();

    @XStreamAlias("GeneralConfig")
    private GeneralConfig general = new GeneralConfig();

    @XStreamAlias("ElvConfig")
    private ElvConfig elv = new ElvConfig();

    @XStreamAlias("SelectConfig")
    private SelectConfig select = new SelectConfig();

    /**
     * Returns the stored section directly. Unlike getCoorSys, it does not replace a null, so a
     * caller gets null if this section was never populated.
     */
    public ProjectTaskConfig getProjectTask() {
        return projectTask;
    }

    public PointStakeConfig getPointStake() {
        return pointStake;
    }

    public LineStakeConfig getLineStake() {
        return lineStake;
    }

    public CurveStakeConfig getCurveStake() {
        return curveStake;
    }

    public RoadStakeConfig getRoadStake() {
        return roadStake;
    }

    /**
     * A null section is replaced by a default instance and kept in the field, so later calls and
     * the next save all see that same object.
     */
    public CoorSYSConfig getCoorSys() {
        if(coorSys == null) {
            coorSys = new CoorSYSConfig();
        }
        return coorSys;
    }
    /**
     * Uses the same null replacement; a recreated section has solutionType 2 and null strings.
     */
    public CorrectBaseParamConfig getCorrectBase() {
        if(correctBase == null) {
            correctBase = new CorrectBaseParamConfig();
        }
        return correctBase;
    }

    public AntennaHeightConfig getAntennaHeight() {
        return antennaHeight;
    }

    public SaveConfig getSave() {
        return save;
    }

    public LimitConfig getLimit() {
        return limit;
    }

    public CorrectParamConfig getCorrectParam() {
        return correctParam;
    }

    public AutoSurveyConfig getAutoSurvey() {
        return autoSurvey;
    }

    public ControlPointSurveyConfig getControlPointSurvey() {
        return controlPointSurvey;
    }

    /**
     * Uses the same null replacement; a fresh MappingConfig is disabled, with gridSize 20.
     */
    public MappingConfig getMapping() {
        if(mapping == null) {
            mapping = new MappingConfig();
        }
        return mapping;
    }

    /**
     * The sections below came after the first file version, so an older file leaves them null;
     * like getCoorSys they are then replaced by defaults.
     */
    public GeneralConfig getGeneralSettings() {
        if (general == null) {
            general = new GeneralConfig();
        }
        return general;
    }

    /**
     * A recreated ElvConfig has elvCalcType 0 and an empty model file name.
     */
    public ElvConfig getElvSetting() {
        if (elv == null) {
            elv = new ElvConfig();
        }
        return elv;
    }

    /**
     * Returns the section stored under the SelectConfig alias; when it is null, it is recreated
     * with radius 20 and tolerance 1.0.
     */
    public SelectConfig getMapSettings() {
        if (select == null) {
            select = new SelectConfig();
        }
        return select;
    }

    // --- 内部类定义 ---

    /**
     * 点放样参数
     */
    public static class PointStakeConfig {
        /**
         * Fields in the stake sections are read and written directly, with no validation; the
         * values shown are what a new project starts with.
         */
        public double stationInterval = 1.0;
        public boolean showLabels = true;
        public boolean showPoints = true;
        public boolean autoIncrement = false;
        public boolean reverse = false;
        /**
         * Code lists are kept as one comma-separated string, here "1,2,3,9", so each list
         * serializes as a single value and anyone needing the items has to split it.
         */
        public String pointCodes = "1,2,3,9";
        public boolean snapToGrid = false;
        public boolean showOffset = false;
        public int startIndex = 0;
        public boolean showAll = false;
        public boolean clickSelectPoint = false;
        public String displayItems = "0,1,2";
        public boolean searchStakedPoint = false;
        public boolean displayAllPoint = true;
        public boolean autoStakeLastPoint = false;
        /**
         * promptBound and stationInterval both default to 1.0 in every stake section that has
         * them.
         */
        public double promptBound = 1.0;
        public boolean useAutoZoom = true;
        public boolean selectLease = false;
        public boolean usePointNameAdd = false;
        public boolean catchScreenPoint = false;
        /**
         * directionMode is a plain int code with no range check; new projects use 0.
         */
        public int directionMode = 0;
    }

    /**
     * 直线放样参数
     */
    public static class LineStakeConfig {
        /**
         * Has no initializer, so a new LineStakeConfig starts at 0.0.
         */
        public double startOffset;
        public double stationInterval = 1.0;
        public boolean showEndpoints = true;
        public boolean showMidpoints = true;
        public boolean reverseDirection = false;
        public boolean snapToGrid = false;
        public String pointCodes = "1,2,9,12";

        public boolean showLabels = false;  // 布尔值
        public boolean showAngles = true;   // 布尔值
        public boolean showAll = false;
        public int selectedIndex = 0;
        public boolean searchStakedPoint = false;
        public boolean enabled = true;
        public boolean displayAllLine = true;
        public boolean autoStakeLastLine = false;
        /**
         * mileageInterval defaults to 10.0 here but to 20.0 in RoadStakeConfig; the two sections
         * keep separate values.
         */
        public double mileageInterval = 10.0;
        public double promptBound = 1.0;
        public boolean useAutoZoom = true;
        public boolean selectLease = false;
        public boolean catchScreenLine = false;
        public boolean usePointNameAdd = false;
    }

    /**
     * 曲线放样参数
     */
    public static class CurveStakeConfig {
        /**
         * Starts as an empty string rather than null, so a new object can be used in string calls
         * without a null check.
         */
        public String curveName = "";
        public int startIndex = 0;
        public double stationInterval = 1.0;
        public boolean showTangents = true;     // 布尔值
        public boolean showCenter = true;       // 布尔值
        public boolean showArcs = true;         // 布尔值
        public boolean showLabels = false;      // 布尔值
        public boolean reverseOrder = false;    // 布尔值
        public String pointCodes = "1,2,3,9";
        public boolean drawCurve = true;
        public boolean drawStakes = true;
        public boolean enabled = true;
        public boolean displayCurve = true;
        public boolean displayAllPoint = true;
        public boolean autoStakeLastPoint = false;
        public double promptBound = 1.0;
        public boolean useAutoZoom = true;
    }

    /**
     * 道路放样参数
     */
    public static class RoadStakeConfig {
        public String roadName = "";
        public int startIndex = 0;
        public double stationInterval = 1.0;
        /**
         * stationLength (50.0) is a separate value from stationInterval (1.0).
         */
        public double stationLength = 50.0;
        public boolean showCenterline = true;    // 布尔值
        public boolean showLeftEdge = true;      // 布尔值
        public boolean showRightEdge = false;    // 布尔值
        public boolean showLabels = true;        // 布尔值
        public boolean drawSlope = false;        // 布尔值
        public boolean drawCurve = false;        // 布尔值
        public boolean drawOffsets = false;      // 布尔值
        public double offsetStart = 0.0;
        public double offsetEnd = 0.0;

        /**
         * angleThreshold and offsetAngle further down both default to 90.0, but they are
         * independent fields.
         */
        public double angleThreshold = 90.0;
        public double elevationOffset = 0.0;

        public String pointCodes = "12,15,14,6";
        public boolean useBreakpoints = false;      // 布尔值
        public boolean closeRoad = false;           // 布尔值
        public double curveTolerance = 0.0;
        /**
         * Differs from showCenterline above only by letter case. Java treats them as two fields;
         * both are stored and both default to true.
         */
        public boolean showCenterLine = true;
        public boolean showSideLine = true;
        public boolean showStakePoints = true;
        public boolean showCrossSection = false;
        public double startMileage = 0.0;
        public double endMileage = 0.0;
        public double mileageInterval = 20.0;
        public boolean useChainage = false;
        public boolean displayRoad = true;
        public boolean displayIdentify = true;
        public boolean displayPluspeg = true;
        public boolean displayCalculate = false;
        public boolean useMileageLimit = false;
        public boolean mileageIsName = false;
        public boolean freeSectionStake = false;
        public boolean useSectionLength = false;
        public double verticalLineLength = 10.0;
        public double offsetAngle = 90.0;
        public double thickness = 0.0;
        public double promptBound = 1.0;
        public boolean useAutoZoom = true;
    }

    /**
     * CAD放样参数
     */
    public static class CadStakeConfig {
        /**
         * The fields here are private and have no accessors in this class, so their values change
         * only through serialization.
         */
        private String layerName = "";
        private int colorIndex = 0;
        private boolean labelEnabled = false;     // 布尔值
        private boolean snapEnabled = false;      // 布尔值
        private boolean autoClose = false;        // 布尔值
        private double stakeSpacing = 50.0;
    }

    /**
     * 天线高设置
     */
    public static class AntennaHeightConfig {
        /**
         * Defaults are height 1.8, heightType 2 and slant enabled; the setters store any value
         * without range checks.
         */
        private double antennaHeight = 1.8;
        private int heightType = 2;
        private boolean useSlant = true;

        public double getAntennaHeight() {
            return antennaHeight;
        }

        public void setAntennaHeight(double antennaHeight) {
            this.antennaHeight = antennaHeight;
        }

        public void setHeightType(int heightType) {
            this.heightType = heightType;
        }

        public void setUseSlant(boolean useSlant) {
            this.useSlant = useSlant;
        }

        public int getHeightType() { return heightType; }

        public boolean isUseSlant() { return useSlant; }

        // Whether the antenna settings page shows the real (ground) height; saved with the project.
        private boolean realityShowHeight = false;

        public boolean isRealityShowHeight() { return realityShowHeight; }

        public void setRealityShowHeight(boolean realityShowHeight) { this.realityShowHeight = realityShowHeight; }
    }
    /**
     * 存储设置
     */
    public static class SaveConfig {
        private int dataInterval = 5;
        private String recordCodes = "0,1,2,3";
        private int saveMode = 0;
        /**
         * lineCount and arcCount have no initializer, so a new SaveConfig holds 0 for both.
         */
        private int lineCount;
        private int arcCount;
        private String fileName = "";
        private int fileFormat = 1;
        private boolean autoSave = false;
        private int precision = 1;
        private int unit = 0;

        public int getSaveMode() {
            return saveMode;
        }

        public void setSaveMode(int saveMode) {
            this.saveMode = saveMode;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setAutoSave(boolean autoSave) {
            this.autoSave = autoSave;
        }

        public String getFileName() {
            return fileName;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public void setRecordCodes(String recordCodes) {
            this.recordCodes = recordCodes;
        }

        public int getUnit() {
            return unit;
        }

        public void setLineCount(int lineCount) { this.lineCount = lineCount; }

        public String getRecordCodes() {
            return recordCodes;
        }
        public void setArcCount(int arcCount) { this.arcCount = arcCount; }

        public int getLineCount() {
            return lineCount;
        }
        public void setDataInterval(int dataInterval) {
            this.dataInterval = dataInterval;
        }

        public int getArcCount() { return arcCount; }

        public void setFileFormat(int fileFormat) {
            this.fileFormat = fileFormat;
        }

        public int getDataInterval() { return dataInterval; }

        public void setPrecision(int precision) {
            this.precision = precision;
        }

        public int getFileFormat() { return fileFormat; }

        public boolean isAutoSave() { return autoSave; }

        public int getPrecision() { return precision; }

        private int collectMode = 0;
        private int collectSubMode = 0;
        /**
         * Defaults to the same "0,1,2,3" as recordCodes, but it is a separate field, so setting
         * one leaves the other unchanged.
         */
        private String spinnerSelection = "0,1,2,3";
        private int smoothCount = 5;
        /**
         * focusType, qualityRemind and nameIncrement have getters but no setters here. In memory
         * they keep 0, false and 1 unless a stored file supplies other values.
         */
        private int focusType = 0;
        private boolean qualityRemind = false;
        private int nameIncrement = 1;

        public int getCollectMode() { return collectMode; }

        public void setCollectMode(int collectMode) { this.collectMode = collectMode; }

        public int getCollectSubMode() { return collectSubMode; }

        public void setCollectSubMode(int collectSubMode) { this.collectSubMode = collectSubMode; }

        public String getSpinnerSelection() { return spinnerSelection; }

        public void setSpinnerSelection(String selection) { this.spinnerSelection = selection; }

        public int getSmoothCount() { return smoothCount; }

        public void setSmoothCount(int count) { this.smoothCount = count; }

        public int getFocusType() { return focusType; }

        public boolean isQualityRemind() { return qualityRemind; }

        public int getNameIncrement() { return nameIncrement; }
    }
    /**
     * 采集限制
     */
    public static class LimitConfig {

        // 默认0.03
        private float horizontalLimit = 0.03f;
        // 默认0.06
        private float verticalLimit = 0.06f;
        private float angleLimit = 4.0f;

        private int satelliteLimit = 8;

        private int distanceLimit = 100;
        private int retryCount = 3;
        // 默认0
        private int countLimit;
        private int maxPoints = 10;
        /**
         * The limits page stores the distance to the base station here (default 30000).
         */
        private double timeLimitMs = 30000;

        public int getSatelliteLimit() {
            return satelliteLimit;
        }

        public void setTimeLimitMs(double timeLimitMs) {
            this.timeLimitMs = timeLimitMs;
        }

        public void setHorizontalLimit(float horizontalLimit) {
            this.horizontalLimit = horizontalLimit;
        }

        public void setSatelliteLimit(int satelliteLimit) { this.satelliteLimit = satelliteLimit;}

        /**
         * Returns the float as stored. Widened to double, the default 0.03f is about
         * 0.029999999329, so a double comparison against 0.03 sees a slightly smaller limit.
         */
        public float getHorizontalLimit() { return horizontalLimit;}

        public void setVerticalLimit(float verticalLimit) {
            this.verticalLimit = verticalLimit;
        }
        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public float getVerticalLimit() { return verticalLimit; }

        public void setAngleLimit(float angleLimit) {
            this.angleLimit = angleLimit;
        }

        public void setCountLimit(int countLimit) {
            this.countLimit = countLimit;
        }

        public float getAngleLimit() { return angleLimit; }

        public void setMaxPoints(int maxPoints) {
            this.maxPoints = maxPoints;
        }

        public int getRetryCount() { return retryCount; }

        public void setDistanceLimit(int distanceLimit) {
            this.distanceLimit = distanceLimit;
        }

        public int getCountLimit() { return countLimit; }

        public int getMaxPoints() { return maxPoints; }

        public double getTimeLimitMs() { return timeLimitMs; }

        public int getDistanceLimit() { return distanceLimit; }

        // The limits page (SettingLimitFragment) stores the collect limits here: retryCount is the
        // solution (status) limit index, angleLimit the PDOP limit, maxPoints the differential age
        // and timeLimitMs the base distance. The tracker's pdop holds VRMS and its hdop PDOP
        // (TopDeviceManager.setDops), so their limits are verticalLimit and angleLimit.
        private int timeZone = 8;

        /**
         * Returns countLimit as text, so a new object gives "0".
         */
        public String getDescription() { return String.valueOf(countLimit); }

        public int getTimeZone() { return timeZone; }

        /**
         * Formats timeZone, which has no setter here, through CommonUtils.formatGmtOffset; the
         * default 8 gives "GMT+8".
         */
        public String getValue() { return CommonUtils.formatGmtOffset(timeZone); }
    }
    /**
     * 修正参数
     */
    public static class CorrectParamConfig {
        /**
         * The strings here have no initializer, so their getters return null until a setter or a
         * stored file fills them. The offsets start at 0 and mode at 2.
         */
        private String filePath;
        private String model;
        private String format;
        private double latitudeOffset = 0;
        private String serial;
        private double heightOffset = 0;
        private String port;
        private String protocol;
        private boolean autoCorrect = false;
        private int mode = 2;

        public String getModel() {
            return model;
        }

        public void setLatitudeOffset(double latitudeOffset) {
            this.latitudeOffset = latitudeOffset;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setAutoCorrect(boolean autoCorrect) {
            this.autoCorrect = autoCorrect;
        }

        public String getSerial() {
            return serial;
        }

        public void setHeightOffset(double heightOffset) {
            this.heightOffset = heightOffset;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getProtocol() { return protocol; }

        public void setProtocol(String protocol) { this.protocol = protocol; }

        public String getFormat() { return format; }

        public void setFormat(String format) { this.format = format; }

        public int getMode() { return mode; }

        public void setFilePath(String filePath) { this.filePath = filePath; }

        public boolean isAutoCorrect() { return autoCorrect; }

        public double getLatitudeOffset() { return latitudeOffset; }

        public double getHeightOffset() { return heightOffset; }

        public String getFilePath() { return filePath; }
    }

    /**
     * 自动采集设置
     */
    public static class AutoSurveyConfig {

        private int startIndex = 0;
        private String pointPrefix = "Pt1";

        private String pointCodes = "0,1,2,3";
        /**
         * surveyMode is free text that defaults to "Auto"; the setter accepts any string.
         */
        private String surveyMode = "Auto";
        private boolean enabled = true;
        /**
         * distance is a float (5.0f) and interval an int (5); they are set independently.
         */
        private float distance = 5.0f;
        private int interval = 5;

        public String getPointCodes() {
            return pointCodes;
        }

        public void setDistance(float distance) { this.distance = distance; }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setPointCodes(String pointCodes) { this.pointCodes = pointCodes; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }

        public void setInterval(int interval) { this.interval = interval; }

        public void setPointPrefix(String pointPrefix) { this.pointPrefix = pointPrefix; }

        public boolean isEnabled() { return enabled;}

        public String getPointPrefix() { return pointPrefix; }

        public void setSurveyMode(String mode) { this.surveyMode = mode; }

        public String getSurveyMode() { return surveyMode; }

        public int getStartIndex() { return startIndex; }

        public int getInterval() { return interval; }

        public float getDistance() { return distance; }

        private String spinnerSelection = "0,1,2,3";
        private String code = "";

        public String getSpinnerSelection() { return spinnerSelection; }

        public void setSpinnerSelection(String selection) { this.spinnerSelection = selection; }

        public String getCode() { return code; }

        public void setCode(String code) { this.code = code; }

        // Points in the project when auto collection last stopped.
        private int recordCount = 0;

        /**
         * recordCount has a setter but no getter in this class, so it is only written here.
         */
        public void setRecordCount(int recordCount) { this.recordCount = recordCount; }
    }

    /**
     * 控制点采集设置
     */
    public static class ControlPointSurveyConfig {
        // 采样数量
        private int sampleCount = 2;
        // 采样重复次数
        private int repeatCount = 3;

        private int maxIterations = 3;
        // 水平容差
        private float horizontalTolerance = 0.02f;
        // 垂直容差
        private float verticalTolerance = 0.02f;
        // 默认 0,1,2,3
        private String solutionTypes = "0,1,2,3";

        /**
         * timeout has only a getter, as do startIndex and interval below, so they keep 20, 0 and 1
         * unless a stored file sets them.
         */
        private int timeout = 20;


        public String getSolutionTypes() { return solutionTypes; }

        public void setHorizontalTolerance(float horizontalTolerance) { this.horizontalTolerance = horizontalTolerance; }

        public void setSampleCount(int sampleCount) {
            this.sampleCount = sampleCount;
        }

        public void setSolutionTypes(String solutionTypes) { this.solutionTypes = solutionTypes; }

        public int getSampleCount() { return sampleCount; }

        public void setVerticalTolerance(float tolerance) { this.verticalTolerance = tolerance; }

        public void setRepeatCount(int repeatCount) { this.repeatCount = repeatCount; }

        public int getRepeatCount() { return repeatCount; }

        public void setMaxIterations(int maxIterations) { this.maxIterations = maxIterations; }

        public int getMaxIterations() { return maxIterations; }

        public float getHorizontalTolerance() { return horizontalTolerance; }
        public float getVerticalTolerance() { return verticalTolerance; }

        public int getTimeout() { return timeout; }

        private int startIndex = 0;
        private int interval = 1;
        private String spinnerSelection = "0,1,2,3";

        public int getStartIndex() { return startIndex; }

        public int getInterval() { return interval; }

        public String getSpinnerSelection() { return spinnerSelection; }

        public void setSpinnerSelection(String selection) { this.spinnerSelection = selection; }
    }

    /**
     * 项目任务设置
     */
    public static class ProjectTaskConfig {
        private String taskName = "";

        /**
         * started, finished and uploaded are independent flags. The setters enforce no order, so
         * finished can be true while started is false.
         */
        private boolean started = false;

        private boolean finished = false;

        private boolean uploaded = false;

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String name) { this.taskName = name; }

        public void setStarted(boolean state) { this.started = state; }

        public void setFinished(boolean finished) { this.finished = finished; }

        public boolean isStarted() { return started; }

        public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }

        public boolean isFinished() { return finished; }

        public boolean isUploaded() { return uploaded;}

        /**
         * taskId starts empty, not null.
         */
        private String taskId = "";
        private boolean solutionStatesChange = false;
        private boolean useRTCM1021 = false;

        public String getTaskId() { return taskId; }

        public void setTaskId(String taskId) { this.taskId = taskId; }

        public boolean isSolutionStatesChange() { return solutionStatesChange; }

        public void setSolutionStatesChange(boolean change) { this.solutionStatesChange = change; }

        public boolean isUseRTCM1021() { return useRTCM1021; }

        public void setUseRTCM1021(boolean use) { this.useRTCM1021 = use; }
    }

    /**
     * 坐标系设置
     */
    public static class CoorSYSConfig {
        /**
         * A new section has zone -10 and an empty name; setZone accepts any int.
         */
        private int zone = -10;
        private String name = "";

        public String getName() {
            // TextUtils.isEmpty also covers null, so a null name is turned into "" and stored;
            // after the first call, getName never returns null.
            if(TextUtils.isEmpty(name)) {
                name = "";
            }
            return name;
        }

        public void setZone(int zone) {
            this.zone = zone;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getZone() {
            return zone;
        }
    }

    /**
     * 修正基站参数
     */
    public static class CorrectBaseParamConfig {
        private String baseStation;
        private String correction;
        private String format;
        private String datum;
        private String ephemeris;
        private int solutionType = 2;

        public String getBaseStation() {
            return baseStation;
        }

        public void setSolutionType(int solutionType) {
            this.solutionType = solutionType;
        }

        public void setBaseStation(String baseStation) {
            this.baseStation = baseStation;
        }

        public String getEphemeris() {
            return ephemeris;
        }

        public void setEphemeris(String ephemeris) {
            this.ephemeris = ephemeris;
        }

        public String getCorrection() {
            return correction;
        }

        public void setCorrection(String correction) {
            this.correction = correction;
        }

        public String getDatum() {
            return datum;
        }

        public void setDatum(String datum) {
            this.datum = datum;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public int getSolutionType() { return solutionType; }
    }

    /**
     * MappingConfig
     */
    public static class MappingConfig {
        private boolean enabled = false;
        private int gridSize = 20;

        public int getGridSize() {
            return gridSize;
        }

        public void setGridSize(int gridSize) {
            this.gridSize = gridSize;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * General switches: TPI coordinates, receiver decoding, display height, data state, status
     * voice, external coordinates and the transform type.
     */
    public static class GeneralConfig {
        /**
         * All switches start false and convertType starts at 0.
         */
        private boolean useTpi = false;
        private boolean decodeEnabled = false;
        private boolean useDisplayHeight = false;
        private boolean initialized = false;
        private boolean statusVoiceEnabled = false;
        private boolean externalCoordinates = false;
        private int convertType = 0;

        public boolean isUseTpi() { return useTpi; }

        /**
         * isEnabled reports decodeEnabled; there is no separate enabled field in this section.
         */
        public boolean isEnabled() { return decodeEnabled; }

        public boolean isUseDisplayHeight() { return useDisplayHeight; }

        public boolean isInitialized() { return initialized; }

        /**
         * Only initialized and convertType can be changed here, and convertType has a setter but
         * no getter.
         */
        public void setInitialized(boolean initialized) { this.initialized = initialized; }

        public boolean isStatusVoiceEnabled() { return statusVoiceEnabled; }

        public boolean isExternalCoordinates() { return externalCoordinates; }

        public void setConvertType(int convertType) { this.convertType = convertType; }
    }

    /**
     * 高程拟合设置
     */
    public static class ElvConfig {
        private int elvCalcType = 0;
        private String elvModeFileName = "";

        public int getElvCalcType() { return elvCalcType; }

        public String getElvModeFileName() { return elvModeFileName; }

        public void setElvCalcType(int type) { this.elvCalcType = type; }

        public void setElvModeFileName(String fileName) { this.elvModeFileName = fileName; }
    }

    /**
     * 地图选择设置: pick radius in pixels and tolerance in metres.
     */
    public static class SelectConfig {
        /**
         * selectRadius (float), selectTolerance (double) and tolerance (int 20) are independent
         * and have only getters, so they stay at their defaults unless a stored file sets them.
         */
        private float selectRadius = 20.0f;
        private double selectTolerance = 1.0;
        private int tolerance = 20;

        public float getSelectRadius() { return selectRadius; }

        public double getSelectTolerance() { return selectTolerance; }

        public int getTolerance() { return tolerance; }
    }
}
