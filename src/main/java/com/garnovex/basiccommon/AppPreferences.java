/*
 * Keeps the app's settings in one Android SharedPreferences file and shares them through a
 * process-wide instance. getInstance builds that instance once from the application context and
 * calls loadSettings, which copies most keys into fields. The plain getters return those cached
 * fields, and each setter updates its field and writes the key with a synchronous commit. Another
 * group of getters reads the file on every call instead of the cache, such as getMapFile,
 * getSouthCloudAddress, getUseTime and the map and offset values. setShowScale and setShowZoom
 * also raise a change flag, which consumeSettingsChanged reports once and then clears.
 */
package com.garnovex.basiccommon;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import java.io.File;

public class AppPreferences {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance after
     * another thread has created it under the lock.
     */
    private volatile static AppPreferences instance = null;

    private ContextWrapper context = null;
    private SharedPreferences preferences = null;

    /**
     * These initial values only hold for an instance built directly with the constructor;
     * getInstance overwrites them in loadSettings, where showScale defaults to true.
     */
    private boolean showScale, showZoom = false, keepScreenOn;
    private int screenRotateStatus;
    private boolean writeWatermark;
    private String customFormatDescription;
    private String customFormatDescription2;

    private int coordType;

    private int languageMode;

    private String loginUser = "", loginPassword = "";

    private String mapFile;

    private boolean showMapFile;

    private String southCloudAddress;

    /**
     * Zero until loadSettings runs, which then applies the stored defaults: 1 for length, 2 for
     * area and 1 for angle.
     */
    private int unitLength = 0;
    private int unitArea = 0;
    private int unitAngle = 0;
    private boolean userLevel;
    private boolean useSyn;
    private String synCheckPassword;
    private long useTime = 0;
    /**
     * Set only by setShowScale and setShowZoom, and cleared by consumeSettingsChanged; it is never
     * stored, so it starts false in each process.
     */
    private boolean settingsChanged = false;
    /**
     * In-memory guard for isFirstOnlineRegistration: true until that method's first call on this
     * instance, so the stored check runs once per process when the shared instance is used.
     */
    private boolean onlineRegFirst = true;

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    /**
     * Opens the private preferences file "Perference" (mode 0) but loads nothing. Only getInstance
     * follows up with loadSettings, so the cached getters of a directly built object return field
     * initial values until its setters change them.
     */
    public AppPreferences(Context context_) {
        context = new ContextWrapper(context_);
        preferences = context.getSharedPreferences("Perference", 0);
    }

    /**
     * Must run only after instance has been assigned, because it reads and writes through the
     * static field rather than this; getInstance calls it inside the lock right after
     * construction, when both refer to the same object.
     */
    private void loadSettings() {
        instance.showScale = instance.preferences.getBoolean("Config_ShowScale", true);
        instance.showZoom = instance.preferences.getBoolean("Config_ShowZoom", false);
        instance.coordType = instance.preferences.getInt("Config_ShowCoordType", 1);
        instance.languageMode = instance.preferences.getInt("Config_LanguageMode", 0);
        instance.writeWatermark = instance.preferences.getBoolean("Config_IsWriteWatermark", false);
        instance.keepScreenOn = instance.preferences.getBoolean("Config_KeepScreenOn", false);
        instance.screenRotateStatus = instance.preferences.getInt("Config_ScrrenRotateStatus", 0);
        instance.customFormatDescription = instance.preferences.getString("Config_CustomFormatDescription", "");
        instance.customFormatDescription2 = instance.preferences.getString("Config_CustomFormatDescription2", "");
        instance.loginUser = instance.preferences.getString("Config_LoginUser", "");
        instance.loginPassword = instance.preferences.getString("Config_LoginPsw", "");
        instance.unitLength = instance.preferences.getInt("Config_UnitLength", 1);
        instance.unitArea = instance.preferences.getInt("Config_UnitArea", 2);
        instance.unitAngle = instance.preferences.getInt("Config_UnitAngle", 1);
        instance.userLevel = instance.preferences.getBoolean("Config_UserLevel", false);
        instance.useSyn = instance.preferences.getBoolean("Config_UseSyn", false);
        instance.synCheckPassword = instance.preferences.getString("Config_SynCheckPass", "");
        instance.mapFile = instance.preferences.getString("Config_MapFile", "");
        instance.showMapFile = instance.preferences.getBoolean("Config_ShowMapFile", false);
        // Assigns this object's field directly; during the call from getInstance it is the same
        // object as instance.
        southCloudAddress = instance.preferences.getString("Config_SouthCloudAddress", "https://lbs.example:81/");
        instance.useTime = instance.preferences.getLong("Config_UseTime", 0);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from both building it. Holding the application context keeps
     * the singleton from referencing a short-lived Activity. With a null context and no instance
     * yet, the result is null.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null && context != null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context.getApplicationContext());
                    instance.loadSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Probes a directory by creating and then deleting a child directory. A null or empty path, or
     * one whose listFiles() returns null (not a directory or not readable), gives false. If the
     * probe directory already exists, it is left alone and the result is true without a write.
     */
    private boolean isWritableDirectory(String directory) {
        if (directory == null || directory.length() <= 0) {
            return false;
        }

        File destDir = new File(directory);
        if (destDir.listFiles() == null) {
            return false;
        }

        File testFile = new File(destDir, "com_example_testDir");
        if (!testFile.exists()) {
            if (!testFile.mkdir()) {
                return false;
            }
            // Removes the probe so repeated calls do not leave it behind; the result of delete is
            // not checked.
            testFile.delete();
        }

        return true;
    }
    
    /**
     * The screen orientation chosen in the system settings (setScreenRotateStatus), which every
     * screen applies when it opens.
     */
    public int getScreenRotateStatus() {
        return screenRotateStatus;
    }
    
    public String getCustomFormatDescription() {
        return customFormatDescription;
    }

    public String getCustomFormatDescription2() {
        return customFormatDescription2;
    }

    /**
     * 是否首次在线注册，或已保存过在线位置（仅本次运行第一次调用时判断）
     * @return true 首次在线注册或已有在线位置，false 其它情况
     */
    public boolean isFirstOnlineRegistration(){
        // Later calls on the same instance return false at once, without touching the stored
        // flags.
        if (!onlineRegFirst) {
            return false;
        }

        onlineRegFirst = false;
        boolean first = preferences.getBoolean("Config_OnlineRegFirst", true);

        // 置标志，下次不再本区间第一次调用
        Editor editor = preferences.edit();
        editor.putBoolean("Config_OnlineRegFirst", false);
        editor.commit();

        // From this point the stored flag is false for every later process, so later results
        // depend only on Config_hasOnlineBL, which saveLastPosition sets. Example: with no stored
        // key the result is true; on the next start, before any saved position, it is false; once
        // a position has been saved, it is true.
        return first || preferences.getBoolean("Config_hasOnlineBL", false);
    }

    /**
     * 最后一次记录的位置坐标b
     */
    public double getLastLatitude(){
        // saveLastPosition stores this as a float, so the value read back has float precision; the
        // result is 0 when nothing has been saved.
        return preferences.getFloat("Config_LastB", 0);
    }
    
    /**
     * 最后一次记录的位置坐标l
     */
    public double getLastLongitude(){
        return preferences.getFloat("Config_LastL", 0);
    }
    
    /**
     * 偏移采集距离
     */
    public double getOffsetCollectDistance(){
        // Reads the file on each call and gives 0 when the key is absent; the matching setter
        // takes a float.
        return preferences.getFloat("Config_OffsetCollectDistance", 0);
    }

    /**
     * 偏移采集高差
     */
    public double getOffsetCollectHeightDiff(){
        return preferences.getFloat("Config_OffsetCollectHeightDiff", 0);
    }

    /**
     * 偏移采集方向角
     */
    public double getOffsetCollectAzimuth(){
        return preferences.getFloat("Config_OffsetCollectAzimuth", 0);
    }

    /**
     * 软件使用时间
     */
    public long getUseTime() {
        // Reads the file rather than trusting the field, so the result matches what is stored even
        // if the field is stale; 0 when absent.
        useTime = preferences.getLong("Config_UseTime", 0);
        return useTime;
    }

    /**
     * 保存最后的位置坐标
     */
    public void saveLastPosition(double b, double l) {
        // A position with either value exactly 0 is ignored, which leaves the stored position and
        // the Config_hasOnlineBL flag unchanged. Both values are narrowed to float: near a
        // longitude of 113 the float spacing is about 7.6e-6, so the stored value can differ from
        // the input by up to about 3.8e-6.
        if (b != 0 && l != 0) {
            Editor editor = preferences.edit();
            editor.putBoolean("Config_hasOnlineBL", true);
            editor.putFloat("Config_LastB", (float) b);
            editor.putFloat("Config_LastL", (float) l);
            editor.commit();
        }
    }
    
    /**
     * 记录上次地图中心位置和缩放比例
     */
    public void saveMapView(double b, double l, double zoom) {
        Editor editor = preferences.edit();
        // The centre is saved as text through string concatenation, so the full double survives
        // the round trip through getMapLastCenterLatitude and getMapLastCenterLongitude; the zoom,
        // by contrast, is narrowed to float.
        editor.putString("Config_MapLastCenterLatitude", "" + b);
        editor.putString("Config_MapLastCenterLongitude", "" + l);
        editor.putFloat("Config_MapLastZoomLevel", (float) zoom);
        editor.commit();
    }
    
    /**
     * 记工程起始坐标和比例尺
     */
    public void saveScaleAndStart(double startN, double startE, double scale) {
        Editor editor = preferences.edit();
        // All three values are narrowed to float, which keeps about 7 significant digits. Near
        // 2500000 the float spacing is 0.25, so a start coordinate of 2500000.123 is stored as
        // 2500000.0.
        editor.putFloat("Config_MapLastStartCoordN", (float) startN);
        editor.putFloat("Config_MapLastStartCoordE", (float) startE);
        editor.putFloat("Config_MapLastScale", (float) scale);
        editor.commit();
    }

    public void setOffsetCollectDistance(float distance) {
        Editor editor = preferences.edit();
        editor.putFloat("Config_OffsetCollectDistance", distance);
        editor.commit();
    }

    public void setOffsetCollectHeightDiff(float heightDiff) {
        Editor editor = preferences.edit();
        editor.putFloat("Config_OffsetCollectHeightDiff", heightDiff);
        editor.commit();
    }

    public void setOffsetCollectAzimuth(float azimuth) {
        Editor editor = preferences.edit();
        editor.putFloat("Config_OffsetCollectAzimuth", azimuth);
        editor.commit();
    }

    public void setLanguageMode(int mode) {
        // The field is updated before the write, so getLanguageMode returns the new value even if
        // commit fails.
        languageMode = mode;
        Editor editor = preferences.edit();
        editor.putInt("Config_LanguageMode", languageMode);
        editor.commit();
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
        Editor editor = preferences.edit();
        editor.putLong("Config_UseTime", useTime);
        editor.commit();
    }

    public void setSouthCloudAddress(String address) {
        southCloudAddress = address;
        Editor editor = preferences.edit();
        editor.putString("Config_SouthCloudAddress", southCloudAddress);
        editor.commit();
    }

    public void setLoginCredentials(String user, String pwd) {
        loginPassword = pwd;
        loginUser = user;
        Editor editor = preferences.edit();
        editor.putString("Config_LoginUser", user);
        editor.putString("Config_LoginPsw", pwd);
        editor.commit();
    }

    public void setShowMapFile(boolean flag) {
        showMapFile = flag;
        Editor editor = preferences.edit();
        editor.putBoolean("Config_ShowMapFile", flag);
        editor.commit();
    }

    public String getSouthCloudAddress() {
        // Reads disk with the built-in default server and overwrites the cached field with the result.
        southCloudAddress = preferences.getString("Config_SouthCloudAddress", "https://lbs.example:81/");
        return southCloudAddress;
    }

    public void setMapFile(String mapFile) {
        this.mapFile = mapFile;
        Editor editor = preferences.edit();
        editor.putString("Config_MapFile", this.mapFile);
        editor.commit();
    }

    public void setWriteWatermark(boolean writeWatermark) {
        this.writeWatermark = writeWatermark;
        Editor editor = preferences.edit();
        editor.putBoolean("Config_IsWriteWatermark", this.writeWatermark);
        editor.commit();
    }

    public void setUnitLength(int unitLength) {
        this.unitLength = unitLength;
        Editor editor = preferences.edit();
        editor.putInt("Config_UnitLength", this.unitLength);
        editor.commit();
    }

    /**
     * Rereads the file on each call and returns an empty string when no map file has been stored.
     */
    public String getMapFile() {
        mapFile = preferences.getString("Config_MapFile", "");
        return mapFile;
    }

    public void setUnitArea(int unitArea) {
        this.unitArea = unitArea;
        Editor editor = preferences.edit();
        editor.putInt("Config_UnitArea", this.unitArea);
        editor.commit();
    }

    /**
     * Not cached in a field; getLastProjectName reads it back from the file.
     */
    public void setLastProjectName(String lastProjectName) {
        Editor editor = preferences.edit();
        editor.putString("Config_LastProjectName", lastProjectName);
        editor.commit();
    }

    public void setShowScale(boolean showScale) {
        this.showScale = showScale;
        Editor editor = preferences.edit();
        editor.putBoolean("Config_ShowScale", showScale);
        editor.commit();
        // Raised so that the next consumeSettingsChanged call reports true; setShowZoom does the
        // same.
        settingsChanged = true;
    }

    public void setUnitAngle(int unitAngle) {
        this.unitAngle = unitAngle;
        Editor editor = preferences.edit();
        editor.putInt("Config_UnitAngle", this.unitAngle);
        editor.commit();
    }

    public void setLastCoordSystemName(String lastCoordSystemName) {
        Editor editor = preferences.edit();
        editor.putString("Config_LastCoordSystemName", lastCoordSystemName);
        editor.commit();
    }

    public void setShowZoom(boolean showZoom) {
        this.showZoom = showZoom;
        Editor editor = preferences.edit();
        editor.putBoolean("Config_ShowZoom", showZoom);
        editor.commit();
        settingsChanged = true;
    }

    public boolean isShowMapFile() {
        return showMapFile;
    }

    /**
     * A stored Config_SoftwareStorageDirectory wins when present. Otherwise the default is the
     * SECONDARY_STORAGE environment path if it passes isWritableDirectory, or else the primary
     * external storage path. The default, including the directory probe, is worked out on every
     * call even when a stored value exists.
     */
    public String getSoftwareStorageDirectory() {
        String path;
        // System.getenv().get yields null when the variable is unset, and isWritableDirectory
        // rejects null.
        String secondaryStoragePath = System.getenv().get("SECONDARY_STORAGE");
        if (!isWritableDirectory(secondaryStoragePath))
            path = Environment.getExternalStorageDirectory().getPath();
        else
            path = secondaryStoragePath;
        return preferences.getString("Config_SoftwareStorageDirectory", path);
    }

    public void setScreenRotateStatus(int status) {
        screenRotateStatus = status;
        Editor editor = preferences.edit();
        // Must use the same key as loadSettings, or the stored orientation would not be read back
        // at startup.
        editor.putInt("Config_ScrrenRotateStatus", screenRotateStatus);
        editor.commit();
    }

    public void setCoordSystemPassword(String coordSystemPassword) {
        Editor editor = preferences.edit();
        editor.putString("Config_CoordSystemPassword", coordSystemPassword);
        editor.commit();
    }

    public void setUserLevel(boolean userLevel) {
        this.userLevel = userLevel;
        Editor editor = preferences.edit();
        editor.putBoolean("Config_UserLevel", userLevel);
        editor.commit();
    }

    public String getLastProjectName() {
        return preferences.getString("Config_LastProjectName", "");
    }

    public void setSynCheckPassword(String synCheckPassword) {
        this.synCheckPassword = synCheckPassword;
        Editor editor = preferences.edit();
        editor.putString("Config_SynCheckPass", this.synCheckPassword);
        editor.commit();
    }

    public void setUseSyn(boolean useSyn) {
        this.useSyn = useSyn;
        Editor editor = preferences.edit();
        editor.putBoolean("Config_UseSyn", useSyn);
        editor.commit();
    }

    public String getCoordSystemPassword() {
        return preferences.getString("Config_CoordSystemPassword", "");
    }

    public void setCustomFormatDescription(String customFormatDescription) {
        this.customFormatDescription = customFormatDescription;
        Editor editor = preferences.edit();
        editor.putString("Config_CustomFormatDescription", this.customFormatDescription);
        editor.commit();
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        Editor editor = preferences.edit();
        editor.putBoolean("Config_KeepScreenOn", this.keepScreenOn);
        editor.commit();
    }

    public void setCustomFormatDescription2(String customFormatDescription2) {
        this.customFormatDescription2 = customFormatDescription2;
        Editor editor = preferences.edit();
        editor.putString("Config_CustomFormatDescription2", this.customFormatDescription2);
        editor.commit();
    }

    public boolean isWriteWatermark() {
        return writeWatermark;
    }

    /**
     * 当前设置是否变化
     * @return true 设置变化，false 设置未发生变化
     */
    public boolean consumeSettingsChanged() {
        // Read-and-clear: after one change, two successive calls return true and then false.
        boolean result = false;

        if (settingsChanged){
           settingsChanged = false;
           result = true;
        }

        return result;
    }

    public boolean isShowScale() {
        return showScale;
    }

    /** Coordinate display type: 1 plane (grid), 0 geographic (latitude/longitude). */
    public int getCoordType() {
        return coordType;
    }

    public boolean isShowZoom() {
        return showZoom;
    }

    public int getLanguageMode() {
        return languageMode;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public int getUnitLength() {
        return unitLength;
    }

    public int getUnitArea() {
        return unitArea;
    }

    public int getUnitAngle() {
        return unitAngle;
    }

    public boolean isUserLevel() {
        return userLevel;
    }
    
    public boolean isUseSyn(){
        return useSyn;
    }
    
    public String getSynCheckPassword() {
        return synCheckPassword;
    }
    
    /**
     * 获取地图界面上次的Zoom值，用于跳转回来时恢复
     */
    public double getMapLastZoomLevel(){
        // Gives 12 until saveMapView has stored a zoom.
        return preferences.getFloat("Config_MapLastZoomLevel", 12);
    }
    
    /**
     * 获取地图界面上次中心位置的纬度，用于跳转回来时恢复
     */
    public double getMapLastCenterLatitude(){
        // Double.valueOf throws NumberFormatException if the stored text is not numeric;
        // saveMapView writes Double.toString output, which parses back to the same value.
        return Double.valueOf(preferences.getString("Config_MapLastCenterLatitude", "23.12645"));
    }

    /**
     * 获取地图界面上次中心位置的经度，用于跳转回来时恢复
     */
    public double getMapLastCenterLongitude(){
        return Double.valueOf(preferences.getString("Config_MapLastCenterLongitude", "113.365575"));
    }
    
    /**
     * 获取上次跳转前的比例尺，用于跳转回来时恢复
     */
    public double getMapLastScale(){
        // Written by saveScaleAndStart; the result is 1 when nothing is saved, and each start
        // coordinate below defaults to 10.
        return preferences.getFloat("Config_MapLastScale", 1);
    }
    
    /**
     * 获取上次跳转前的起始坐标N，用于跳转回来时恢复
     */
    public double getMapLastStartCoordN(){
        return preferences.getFloat("Config_MapLastStartCoordN", 10);
    }
    
    /**
     * 获取上次跳转前的起始坐标E，用于跳转回来时恢复
     */
    public double getMapLastStartCoordE(){
        return preferences.getFloat("Config_MapLastStartCoordE", 10);
    }
}
