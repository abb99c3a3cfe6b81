/*
 * Keeps the latest GNSS fix in one shared instance. updateFromLocation takes an Android Location
 * and subtracts the configured antenna height, with tilt correction when enabled, to get the
 * solved geodetic position. It then fills the display coordinates in one of three ways: from
 * stored input coordinates, by a local grid conversion through the project CoordTransform, or from
 * a session request whose reply SolveTask writes back later. Receivers push DOPs, satellite
 * counts, standard deviations and fix status through setters, and the validity flags lapse by age
 * since the last update. getQualityCode checks the stored fix against limits loaded lazily from
 * the project configuration.
 */
package com.garnovex.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.SystemClock;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.map.ProjectManager;
import com.garnovex.task.AsyncTask2;
import com.garnovex.util.TaskExecutor;
import com.garnovex.util.CommonUtils;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.SoundPlayer;
import com.meldara.holder.Holder;
import com.meldara.comm.coord.SessionState;
import com.meldara.comm.protocol.Position2;
import com.meldara.comm.protocol.PositionPacket;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class LocationTracker {

    /**
     * Created lazily by getInstance with double-checked locking, which is why the field is
     * volatile; recreateInstance swaps in a fresh object.
     */
    private static volatile LocationTracker instance = null;

    /**
     * Written by SolveTask.doInBackground with the session's reply and read back in its
     * onPostExecute to fill the display coordinates.
     */
    private PositionPacket solveResult;
    /**
     * Passed to sendRequest with every solve request.
     */
    private Holder<Integer> solveState = new Holder<>(0);

    /**
     * Static, so request indexes keep rising across recreateInstance; the post-increment in
     * updateFromLocation makes the first request index 1.
     */
    public static int requestCounter = 1;

    /**
     * When true and mode is 1, updateSolvedPosition leaves the solved coordinates as they are,
     * freezing the position.
     */
    public boolean holdPosition = false;
    /**
     * Turns on applyRotation in updateSolvedPosition, which also needs projectionMode equal to 3.0
     * and a nonzero heading, pitch or roll.
     */
    public boolean useCorrection = false;

    /**
     * Tilt angles in degrees, converted to radians inside applyRotation.
     */
    public double heading = 0d;
    public double pitch = 0d;
    public double roll = 0d;
    public double projectionMode = 0d;

    public double latOffset = 0d;
    public double lonOffset = 0d;
    public double altOffset = 0d;

    public int solutionType = -1;
    public int mode = 0;

    /**
     * Each listener gets the raw Location at the very end of updateFromLocation, after the stored
     * fields are refreshed.
     */
    ArrayList<LocationListener> listeners = new ArrayList<>();

    /**
     * A value of -1 marks a limit as not loaded; getQualityCode reloads all five from the project
     * configuration while any of them is -1.
     */
    private int solutionLimit = -1;
    private float accuracyLimit = -1f;
    private float pdopLimit = -1f;
    private float hdopLimit = -1f;
    private int diffAgeLimit = -1;
    String description = "";

    /**
     * getFieldLabel needs at least 8 entries and describeMode at least 6; with fewer, both return
     * an empty string.
     */
    private String[] fieldLabels = null;
    private String[] modeNames = null;
    /**
     * semiMajor and heightOffset feed convertHeight mode 1, semiMinor feeds mode 3, and
     * geoidOffset is added in modes 1 to 3; a geoidOffset of 0.0001 or less turns every conversion
     * off.
     */
    public double semiMajor = 0d;
    public double heightOffset = 0d;
    public double geoidOffset = 0d;
    private double northStd = 0d;   // 北向方向
    private double eastStd = 0d;    // 东向方向
    private double upStd = 0d;      // 天顶方向
    /**
     * Geodetic position after the antenna height has been taken off, in the degree units that
     * Location supplies.
     */
    private double solvedLat = 0d;
    private double solvedLon = 0d;
    private double solvedHeight = 0d;
    private double rawAltitude = 0d;
    /**
     * Grid or session-solved coordinates that come out of updateFromLocation or SolveTask.
     */
    private double displayLat = 0d;
    private double displayLon = 0d;
    private double displayHeight = 0d;

    /**
     * fixTime plus the raw offset of the configured time zone, set in updateFromLocation.
     */
    private long localTime = 0L;
    private long fixTime = 0L;
    private float speed = 0f;
    private float bearing = 0f;
    private float accuracy = 0f;
    private float pdop = 0f;
    private float hdop = 0f;
    private float vdop = 0f;
    private float tdop = 0f;
    private int usedSatellites = 0;
    private int visibleSatellites = 0;
    private int gpsCount = 0;
    private int glonassCount = 0;
    private int beidouCount = 0;
    private int galileoCount = 0;
    private int diffAge = 0;
    public double semiMinor = 0.12d;
    /**
     * In the external-coordinates branch of updateFromLocation, any value other than 0 zeroes the
     * scratch arrays and leaves the display coordinates untouched.
     */
    private int fusionMode = 2;

    private boolean useInputCoords = false;
    private double[] inputCoords = new double[3];
    private int fixStatus = 0;

    private boolean fixValid = false;
    private boolean positionValid = false;

    /**
     * Starts at construction time, so a new instance counts its two- and three-second expiry
     * windows from its creation.
     */
    private long lastUpdateTime = SystemClock.elapsedRealtime();

    // 坐标转换与旋转校正用的临时结果
    private double[] tempLat = new double[1];
    /**
     * Shared out-parameters reused by every update; applyRotation, geodeticToGrid and xyzToBlh
     * write index 0.
     */
    private double[] tempLon = new double[1];
    private double[] tempHeight = new double[1];

    /**
     * Double-checked locking: only the first call pays for the lock, and the inner check stops two
     * racing threads from each creating an instance.
     */
    public static LocationTracker getInstance() {
        if (instance == null) {
            synchronized (LocationTracker.class) {
                if (instance == null) {
                    instance = new LocationTracker();
                }
            }
        }
        return instance;
    }

    /**
     * true-已做倾斜校正
     * 参数顺序: 纬度 经度 高程, 三个倾斜角(度), 天线高, 输出 纬度 经度 高程
     */
    private boolean applyRotation(double currentLat, double currentLon, double currentHeight,
                                  double heading, double pitch, double roll,
                                  double dZ, double[] outLat, double[] outLon, double[] outHeight) {

        // Tilt correction runs only when projectionMode is exactly 3.0 and heading is at least
        // 0.001; otherwise, or when pitch and roll are both under 0.01, the antenna height is
        // simply subtracted from the height and false is returned.
        if (this.projectionMode == 3.0 && !(heading < 0.001)) {
            if (roll < 0.01 && pitch < 0.01) {
                outLat[0] = currentLat;
                outLon[0] = currentLon;
                outHeight[0] = currentHeight - dZ;
                return false;
            }

            double degToRad = Math.PI / 180.0;
            double omega = heading * degToRad;
            double phi = pitch * degToRad;
            double kappa = roll * degToRad;

            double cosOmega = Math.cos(omega);
            double sinOmega = Math.sin(omega);
            double cosPhi = Math.cos(phi);
            double sinPhi = Math.sin(phi);
            double cosKappa = Math.cos(kappa);
            double sinKappa = Math.sin(kappa);

            // m1, m2 and m3 give the direction of the tilted pole. Example: heading 90, pitch 0,
            // roll 30 gives m1 = 0, m2 = 0.5 and m3 ≈ 0.866, hence azimuth 0 and elevation
            // atan(0.866/0.5) = 60 degrees.
            double m1 = -cosOmega * sinKappa + sinOmega * sinPhi * cosKappa;
            double m2 = sinOmega * sinKappa + cosOmega * sinPhi * cosKappa;
            double m3 = cosPhi * cosKappa;
            double elevation = Math.PI / 2.0d;
            double azimuth;

            // When m2 is within 1e-15 of zero the azimuth is fixed at π/2, which puts the whole
            // horizontal offset in the east component.
            if (Math.abs(m2) > 1.0E-15d) {
                azimuth = Math.atan2(m1, m2);
            } else {
                azimuth = Math.PI / 2.0d;
            }
            // If the horizontal part is zero the pole is vertical, elevation stays π/2, and the
            // offset reduces to straight down by dZ.
            double horizontal = (m1 * m1) + (m2 * m2);
            if (Math.abs(horizontal) > 1.0E-15d) {
                elevation = Math.atan(m3 / Math.sqrt(horizontal));
            }

            // 天线杆在站心坐标系下的偏移
            double offsetN = Math.cos(elevation) * dZ * Math.cos(azimuth);
            double offsetE = Math.cos(elevation) * dZ * Math.sin(azimuth);
            // Continuing the example with dZ = 2: north = cos60·2·cos0 = 1, east = 0, up =
            // −2·sin60 ≈ −1.732.
            double offsetU = -dZ * Math.sin(elevation);
            Math.sqrt((offsetN * offsetN) + (offsetE * offsetE) + (offsetU * offsetU));

            // 转为空间直角坐标
            CoordTransform coordTransform = ProjectManager.getInstance().getCoordTransform();
            // Single-element arrays act as out-parameters for blhToXyz.
            double[] xyzX = new double[1];
            double[] xyzY = new double[1];
            double[] xyzZ = new double[1];
            coordTransform.blhToXyz(currentLat, currentLon, currentHeight, xyzX, xyzY, xyzZ);

            double latRad = currentLat * degToRad;
            double lonRad = degToRad * currentLon;

            // This step and the two below rotate the local north/east/up offset into Earth-centred
            // X/Y/Z deltas at the current latitude and longitude, using the standard local-to-ECEF
            // rotation.
            double diffX = -Math.sin(latRad) * Math.cos(lonRad) * offsetN
                         - Math.sin(lonRad) * offsetE
                         + Math.cos(latRad) * Math.cos(lonRad) * offsetU;

            double diffY = -Math.sin(latRad) * Math.sin(lonRad) * offsetN
                         + Math.cos(lonRad) * offsetE
                         + Math.cos(latRad) * Math.sin(lonRad) * offsetU;

            double diffZ = Math.cos(latRad) * offsetN
                         + Math.sin(latRad) * offsetU;

            // 空间直角坐标 + 偏移, 再转回大地坐标
            coordTransform.xyzToBlh(xyzX[0] + diffX, xyzY[0] + diffY, diffZ + xyzZ[0], outLat, outLon, outHeight);
            return true;
        }

        // Same fallback as the small-tilt case above: horizontal position unchanged and antenna
        // height subtracted.
        outLat[0] = currentLat;
        outLon[0] = currentLon;
        outHeight[0] = currentHeight - dZ;
        return false;
    }

    /**
     * Needs an existing instance, since it reads the old one's fields. Only mode names and field
     * labels carry over, so listeners, limits, validity flags and every stored position start
     * over.
     */
    public static void recreateInstance() {
        String[] currentFields = instance.fieldLabels;
        String[] currentModes = instance.modeNames;
        instance = new LocationTracker();
        instance.setModeNames(currentModes);
        instance.setFieldLabels(currentFields);
    }

    /**
     * Callers must pass degrees, as Location provides them. Example without correction: height
     * 50.0 and antenna height 1.8 give solvedHeight 48.2.
     */
    private void updateSolvedPosition(double lat, double lon, double height) {

        if (!this.holdPosition || this.mode != 1) {
            double antennaHeight = computeUndulation();

            if (this.useCorrection
                    && applyRotation(lat, lon, height, this.heading, this.pitch, this.roll, antennaHeight, this.tempLat, this.tempLon, this.tempHeight)) {

                this.solvedLat = this.tempLat[0];
                this.solvedLon = this.tempLon[0];
                this.solvedHeight = this.tempHeight[0];

            } else {
                this.solvedLat = lat;
                this.solvedLon = lon;
                this.solvedHeight = height - antennaHeight;
            }
        }
    }

    public float getTdop() {
        return this.tdop;
    }

    /**
     * Validity is cleared once more than 2000 ms pass without an update, or when fixStatus is 0,
     * and it stays false until the next updateFromLocation.
     */
    public boolean isPositionValid() {

        if (this.positionValid) {
            if (SystemClock.elapsedRealtime() - this.lastUpdateTime > 2000) {
                this.positionValid = false;
            }

            if (this.fixStatus == 0) {
                this.positionValid = false;
            }
        }

        return this.positionValid;
    }

    public boolean isFixValid() {

        // Uses a 3000 ms window and ignores fixStatus, so a fix can stay valid after positionValid
        // has gone false.
        if (this.fixValid && SystemClock.elapsedRealtime() - this.lastUpdateTime > 3000) {
            this.fixValid = false;
        }
        return this.fixValid;
    }

    public double getNorthStd() {
        return this.northStd;
    }

    public double getEastStd() {
        return this.eastStd;
    }

    public double getUpStd() {
        return this.upStd;
    }

    // 按量取方式换算高度
    public double convertHeight(int fusionMode, double height) {
        // fusionMode picks the measuring method: 1 and 3 treat height as a slant length and take a
        // Pythagorean vertical part, 2 adds the offset directly, and 0 keeps the raw value.
        // Example for mode 3: height 1.5, semiMinor 0.12, geoidOffset 0.05 gives sqrt(2.25 −
        // 0.0144) + 0.05 ≈ 1.545.
        double skaleHeight = this.geoidOffset;

        if (skaleHeight > 0.0001d) {

            // Mode 0 breaks out of the switch here and returns height unchanged at the end of the
            // method.
            if (height > 0.0001d) {
                switch (fusionMode) {
                    case 0:
                        break;
                    case 1:
                        return Math.sqrt((height * height) - (this.semiMajor * this.semiMajor)) - heightOffset + this.geoidOffset;
                    case 2:
                        return height + this.geoidOffset;
                    case 3:
                        skaleHeight = Math.sqrt((height * height) - (this.semiMinor * this.semiMinor)) + this.geoidOffset;
                        if (Double.isNaN(skaleHeight)) {
                            return 0.0d;
                        }
                        return skaleHeight;
                    default:
                        return height;
                }
            } else {
                // For heights of 0.0001 or less, including tiny positive ones, the formulas run on
                // the magnitude and the sign is forced negative; in mode 0, 0.00005 becomes
                // −0.00005.
                double abs = Math.abs(height);
                switch (fusionMode) {
                    case 0:
                        return -abs;
                    case 1:
                        return (-Math.sqrt((abs * abs) - (this.semiMajor * this.semiMajor))) - heightOffset + this.geoidOffset;
                    case 2:
                        return -abs + this.geoidOffset;
                    case 3:
                        skaleHeight = (-Math.sqrt((abs * abs) - (this.semiMinor * this.semiMinor))) + this.geoidOffset;
                        if (Double.isNaN(skaleHeight)) {
                            return 0.0d;
                        }
                        return skaleHeight;
                    default:
                        return height;
                }
            }
        }
        return height;
    }

    public void setSolvedLat(double d) {
        this.solvedLat = d;
    }

    public void setInputCoords(double lat, double lon, double hei) {

        this.inputCoords[0] = lat;
        this.inputCoords[1] = lon;
        this.inputCoords[2] = hei;
    }

    public void setDops(float pdop, float hdop, float vdop, float tdop) {
        this.pdop = pdop;
        this.hdop = hdop;
        this.vdop = vdop;
        this.tdop = tdop;
    }

    public void setDiffAge(int age) {
        this.diffAge = age;
    }

    public void setQualityLimits(int solutionLimit, float accuracyLimit, float pdopLimit, float hdopLimit, int diffAgeLimit) {
        this.solutionLimit = solutionLimit;
        this.accuracyLimit = accuracyLimit;
        this.pdopLimit = pdopLimit;
        this.hdopLimit = hdopLimit;
        this.diffAgeLimit = diffAgeLimit;
    }

    public void setSatelliteCounts(int used, int visible) {
        this.usedSatellites = used;
        this.visibleSatellites = visible;
    }

    public void setSystemCounts(int gps, int glonass, int beidou, int galileo) {
        this.gpsCount = gps;
        this.glonassCount = glonass;
        this.beidouCount = beidou;
        this.galileoCount = galileo;
    }

    public void setFixStatus(int status, Context context) {
        // A sound is played only when the status changes, a context is given, the locale is
        // Chinese and status voice is enabled; the status code selects the sound.
        if (this.fixStatus != status && context != null && MeasureUtils.isChineseLocale(context)) {
            if (ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isStatusVoiceEnabled()) {
                SoundPlayer.getInstance().playSound(status);
            }
        }
        this.fixStatus = status;
    }

    /**
     * Must run before the display conversion below, because the local branch converts solvedLat,
     * solvedLon and solvedHeight; lastUpdateTime is refreshed here so the validity windows
     * restart.
     */
    public void updateFromLocation(Location loc) {
        this.rawAltitude = loc.getAltitude();
        updateSolvedPosition(loc.getLatitude(), loc.getLongitude(), loc.getAltitude());
        this.lastUpdateTime = SystemClock.elapsedRealtime();

        if (ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isExternalCoordinates()) {

            if (this.fusionMode != 0) {
                this.tempLat[0] = 0d;
                this.tempLon[0] = 0d;
                this.tempHeight[0] = 0d;

            } else {
                // Input coordinates are taken as display values unchanged; otherwise they are
                // converted from geodetic to grid with the project transform.
                if (this.useInputCoords) {
                    this.tempLat[0] = this.inputCoords[0];
                    this.tempLon[0] = this.inputCoords[1];
                    this.tempHeight[0] = this.inputCoords[2];
                    this.displayLat = this.tempLat[0];
                    this.displayLon = this.tempLon[0];
                    this.displayHeight = this.tempHeight[0];
                } else {
                    CoordTransform transform = ProjectManager.getInstance().getCoordTransform();
                    transform.geodeticToGrid(this.inputCoords[0], this.inputCoords[1], this.inputCoords[2], this.tempLat, this.tempLon, this.tempHeight);
                    this.displayLat = this.tempLat[0];
                    this.displayLon = this.tempLon[0];
                    this.displayHeight = this.tempHeight[0];
                }
            }
        } else {
            // When a session is online with a known state, the position is solved remotely and the
            // display fields change only when SolveTask finishes; until then they keep their
            // previous values.
            if (SessionState.state != -1 && SessionState.session.isOnline()) {
                Position2 request = new Position2();
                request.fixType = SessionState.state;
                request.radians = true;
                request.index = requestCounter++;

                // The request is flagged as radians, so latitude and longitude are converted from
                // degrees here while height stays in metres.
                request.latitude = loc.getLatitude() * Math.PI / 180.0;
                request.longitude = loc.getLongitude() * Math.PI / 180.0;
                request.height = loc.getAltitude();

                TaskExecutor.getInstance().execute(new SolveTask(), request);
            } else {
                ProjectManager.getInstance().getCoordTransform().geodeticToGrid(this.solvedLat, this.solvedLon, this.solvedHeight, this.tempLat, this.tempLon, this.tempHeight);
                this.displayLat = this.tempLat[0];
                this.displayLon = this.tempLon[0];
                this.displayHeight = this.tempHeight[0];
            }
        }

        this.bearing = loc.getBearing();
        this.speed = loc.getSpeed();
        this.accuracy = loc.getAccuracy();
        this.fixTime = loc.getTime();
        // getRawOffset leaves out daylight saving, so localTime uses the zone's standard offset
        // only; a GMT+08:00 id, for example, adds 28,800,000 ms.
        int timezoneCode = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getTimeZone();
        String timezoneId = CommonUtils.formatGmtOffset(timezoneCode);
        this.localTime = fixTime + TimeZone.getTimeZone(timezoneId).getRawOffset();

        // Both flags are set only after all fields are stored, so a reader that sees them valid
        // also sees this update's values.
        this.positionValid = true;
        this.fixValid = true;

        for (LocationListener listener : this.listeners) {
            listener.onLocationChanged(loc);
        }
    }

    public void setUseInputCoords(Boolean useInputCoords) {
        this.useInputCoords = useInputCoords;
    }

    public void setFieldLabels(String[] labels) {
        this.fieldLabels = labels;
    }

    public void setSolvedLon(double d) {
        this.solvedLon = d;
    }

    public void setFusionMode(int mode) {
        this.fusionMode = mode;
    }

    public void setModeNames(String[] modeNames) {
        this.modeNames = modeNames;
    }

    /**
     * Reads the antenna height and its height type from the project configuration, passing the
     * type to convertHeight in place of the fusionMode field; the result is the amount subtracted
     * from the height in updateSolvedPosition.
     */
    public double computeUndulation() {

        int heightType = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getHeightType();
        double height = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight();
        return convertHeight(heightType, height);
    }

    public String getFieldLabel(int code) {

        String VALUE_NONE = "";

        // Codes 1 to 9 map to index code − 1. Codes 5, 7 and 8 append the same horizontal,
        // vertical and angle limits that getQualityCode loads for its return values 5, 7 and 8.
        // Code 9 needs a ninth label and appends diffAgeLimit, which reads -1 until the limits are
        // loaded.
        if (this.fieldLabels != null && this.fieldLabels.length >= 8) {
            switch (code) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 6:
                    return this.fieldLabels[code - 1];
                case 5:
                    return this.fieldLabels[code - 1]
                            + ProjectConfigStore.getInstance().getProjectConfig().getLimit().getHorizontalLimit();
                case 7:
                    return this.fieldLabels[code - 1]
                            + ProjectConfigStore.getInstance().getProjectConfig().getLimit().getVerticalLimit();
                case 8:
                    return this.fieldLabels[code - 1]
                            + ProjectConfigStore.getInstance().getProjectConfig().getLimit().getAngleLimit();
                case 9:
                    return this.fieldLabels.length > 8 ? this.fieldLabels[code - 1] + this.diffAgeLimit : VALUE_NONE;
                default:
                    return VALUE_NONE;
            }
        }
        return "";
    }

    public void setSolvedHeight(double d) {
        this.solvedHeight = d;
    }

    public String describeMode(int solutionType) {

        // Codes 2 and 3 share a name and 0 gives "NONE". Any other code, including 6, falls to the
        // default, which returns fixStatus as text rather than the argument.
        if (this.modeNames != null && this.modeNames.length >= 6) {
            String suffix;
            switch (solutionType) {
                case 0:
                    suffix = "NONE";
                    break;
                case 1:
                    suffix = this.modeNames[0];
                    break;
                case 2:
                case 3:
                    suffix = this.modeNames[1];
                    break;
                case 4:
                    suffix = this.modeNames[2];
                    break;
                case 5:
                    suffix = this.modeNames[3];
                    break;
                case 7:
                    suffix = this.modeNames[4];
                    break;
                case 8:
                    suffix = this.modeNames[5];
                    break;
                default:
                    suffix = "" + this.fixStatus;
                    break;
            }
            return suffix;
        }
        return "";
    }

    public void setNorthStd(double d) {
        this.northStd = d;
    }

    public boolean isRtkFixed() {
        // Status 4 or 8 counts as fixed; getQualityCode accepts the same two statuses when
        // solutionLimit is 3.
        return (this.fixStatus == 4 || this.fixStatus == 8);
    }

    /**
     * Returns 6 when the position is invalid, 1 to 4 when the fix status is below the required
     * solution level, then 5, 7, 8 and 9 for accuracy, PDOP, HDOP and differential-age limits in
     * that order, and 0 when all pass. Example: solutionLimit 2, fixStatus 5, accuracy 0.03
     * against limit 0.02 returns 5.
     */
    public int getQualityCode() {

        if (!isPositionValid()) {
            return 6;
        }

        if (this.solutionLimit == -1
                || this.accuracyLimit == -1f
                || this.pdopLimit == -1f
                || this.hdopLimit == -1f
                || this.diffAgeLimit == -1) {

            // Once none of the five values is -1 they are not read again, so later configuration
            // changes take effect only through setQualityLimits or recreateInstance.
            this.solutionLimit = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getRetryCount();
            this.accuracyLimit = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getHorizontalLimit();
            this.pdopLimit = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getVerticalLimit();
            this.hdopLimit = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getAngleLimit();
            this.diffAgeLimit = ProjectConfigStore.getInstance().getProjectConfig().getLimit().getMaxPoints();
        }
        // Each higher solutionLimit narrows the accepted statuses; a value outside 0 to 3 skips
        // the status check entirely.
        if (this.solutionLimit == 0) {
            if (this.fixStatus != 1
                    && this.fixStatus != 2
                    && this.fixStatus != 3
                    && this.fixStatus != 4
                    && this.fixStatus != 5) {
                return 1;
            }

        } else if (this.solutionLimit == 1) {
            if (this.fixStatus != 2
                    && this.fixStatus != 3
                    && this.fixStatus != 4
                    && this.fixStatus != 5) {
                return 2;
            }

        } else if (this.solutionLimit == 2) {
            if (this.fixStatus != 4
                    && this.fixStatus != 5) {
                return 3;
            }

        } else if (this.solutionLimit == 3) {
            if (this.fixStatus != 4
                    && this.fixStatus != 8) {
                return 4;
            }
        }
        // The 0.0001 tolerance stops float rounding from failing a value equal to its limit.
        if (this.accuracy - this.accuracyLimit > 0.0001) {
            return 5;
        }
        if (this.pdop - this.pdopLimit > 0.0001) {
            return 7;
        }
        if (this.hdop - this.hdopLimit > 0.0001) {
            return 8;
        }

        if (this.diffAge > this.diffAgeLimit) {
            return 9;
        }
        return 0;
    }

    public void setEastStd(double d) {
        this.eastStd = d;
    }

    public double getSolvedLat() {
        return this.solvedLat;
    }

    public void setUpStd(double d) {
        this.upStd = d;
    }

    public double getSolvedLon() {
        return this.solvedLon;
    }

    public void setDisplayLat(double d) {
        this.displayLat = d;
    }

    public double getSolvedHeight() {
        return this.solvedHeight;
    }

    public void setDisplayLon(double d) {
        this.displayLon = d;
    }

    public double getRawAltitude() {
        return this.rawAltitude;
    }

    public void setDisplayHeight(double d) {
        this.displayHeight = d;
    }

    public double getDisplayLat() {
        return this.displayLat;
    }

    public double getDisplayLon() {
        return this.displayLon;
    }

    public double getDisplayHeight() {
        return this.displayHeight;
    }

    public long getLocalTime() {
        return this.localTime;
    }

    public long getFixTime() {
        return this.fixTime;
    }

    public float getSpeed() {
        return this.speed;
    }

    public float getBearing() {
        return this.bearing;
    }

    public int getUsedSatellites() {
        return this.usedSatellites;
    }

    public int getVisibleSatellites() {
        return this.visibleSatellites;
    }

    /**
     * GPS is always listed, even with a count of 0, while the other systems appear only when
     * present; counts 8, 0, 6 and 3 give "G8+C6+E3".
     */
    public String buildSatelliteLabel() {

        this.description = String.valueOf(this.visibleSatellites);
        this.description = String.format(Locale.ENGLISH, "G%d", Integer.valueOf(this.gpsCount));

        if (this.glonassCount > 0) {
            this.description = String.format(Locale.ENGLISH, "%s+R%d", this.description, Integer.valueOf(this.glonassCount));
        }
        if (this.beidouCount > 0) {
            this.description = String.format(Locale.ENGLISH, "%s+C%d", this.description, Integer.valueOf(this.beidouCount));
        }
        if (this.galileoCount > 0) {
            this.description = String.format(Locale.ENGLISH, "%s+E%d", this.description, Integer.valueOf(this.galileoCount));
        }
        return this.description;
    }

    public int getDiffAge() {
        return this.diffAge;
    }

    public int getFixStatus() {
        return this.fixStatus;
    }

    public String getCurrentModeName() {
        return describeMode(this.fixStatus);
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public float getPdop() {
        return this.pdop;
    }

    public float getHdop() {
        return this.hdop;
    }

    public float getVdop() {
        return this.vdop;
    }

    /**
     * doInBackground blocks on the session request and stores the reply in the outer solveResult;
     * onPostExecute then copies the first result into the display coordinates, or zeroes them when
     * the reply is not done.
     */
    private class SolveTask extends AsyncTask2 {
        @Override
        public Object doInBackground(Object... params) {
            Position2 request = (Position2) params[0];
            solveResult = SessionState.session.sendRequest(request, solveState);
            return super.doInBackground(params);
        }

        @Override
        public void onError(Exception error, Object... params) {
            super.onError(error, params);
        }

        @Override
        public void onPostExecute(Object result, Object... params) {
            super.onPostExecute(result, params);
            if (solveResult.isDone()) {
                Position2 position = solveResult.getPayload().getResults().get(0);
                displayLat = position.latitude;
                displayLon = position.longitude;
                displayHeight = position.height;
            } else {
                displayLat = 0d;
                displayLon = 0d;
                displayHeight = 0d;
            }
        }
    }
}
