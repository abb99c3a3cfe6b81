/*
 * Keeps the receiver connection, NTRIP correction, cloud login and several other settings in an
 * app-private SharedPreferences file, and mirrors most of them in fields. getInstance builds the
 * shared object once and fills every mirrored field from storage through loadConfig. Each setter
 * writes its key with commit(), which writes synchronously on the calling thread, and also updates
 * the matching field. Most getters return the field, but a few read storage directly.
 * connectionType decides which of the four address keys setDeviceAddress and getDeviceAddress use,
 * so the type has to be set before the address.
 */
package com.garnovex.gnss.customs;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.garnovex.location.LocationTracker;

public class ConnectionConfig {
    /**
     * Volatile because getInstance reads it outside the lock, as its first check of double-checked
     * creation.
     */
    private static volatile ConnectionConfig instance = null;
    private ContextWrapper appContext = null;
    private SharedPreferences preferences = null;
    /**
     * Only values 1 to 4 select an address slot (Bluetooth, Wi-Fi, serial and cloud keys). Any
     * other value makes setDeviceAddress store nothing and getDeviceAddress return "".
     */
    private int connectionType;//0:无  1:蓝牙   2:WIFI  3:串口  4：云服务
    private String bluetoothAddress;
    private String wifiAddress;
    private String serialPortAddress;
    private String cloudDeviceAddress;

    /**
     * These initializers only hold if loadConfig never runs; loadConfig overwrites every persisted
     * field below, using its own defaults for keys that are missing.
     */
    private String ntripIp = "203.0.113.10";
    private int ntripPort = 2018;
    private String ntripUserName = "";
    private String ntripPassword = "";
    private String ntripMountPoint = "";
    /**
     * Never persisted, so it starts false in each process until setSharedFlag is called.
     */
    private boolean sharedFlag = false;
    /**
     * The initializer is false, but loadConfig uses true when the key has never been written.
     */
    private boolean bluetoothAutoConnect = false;
    private boolean ntripAutoConnect = false;
    private int netConnectType = 0;

    private boolean cloudSendDevice = false;
    private String loginUser = "";
    private String loginPsw = "";
    private String loginToken = "";
    private String cloudIp = "203.0.113.20";
    private int cloudPort = 3050;

    private String baseStationCorrection = "";

    /**
     * 是否启用倾斜GNVE
     */
    private boolean insTiltSurvey = false;

    /**
     * Wraps the application context, so the object does not keep a reference to the caller's own
     * context. Building the object directly skips loadConfig, which leaves the four address fields
     * null and the other fields at their initializer values.
     */
    public ConnectionConfig(Context context) {
        appContext = new ContextWrapper(context.getApplicationContext());
        preferences = appContext.getSharedPreferences("Perference", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls ignore the argument and return the same
     * object.
     */
    public static ConnectionConfig getInstance(Context context) {
        if (null == instance) {
            synchronized (ConnectionConfig.class) {
                if (null == instance) {
                    instance = new ConnectionConfig(context);
                    // Must run after the assignment on the line above, because loadConfig reads
                    // and writes through the static instance rather than through this.
                    instance.loadConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Copies every persisted setting into its field, with a default for each missing key. The
     * NTRIP mount point falls back to "RTCM30" rather than to the field's empty initializer.
     */
    private void loadConfig() {
        instance.connectionType = this.instance.preferences.getInt("Config_ConnectionTeledataType", 0);
        instance.bluetoothAddress = this.instance.preferences.getString("Config_BlueToothDevices", "");
        instance.wifiAddress = this.instance.preferences.getString("Config_WifiDevices", "");
        instance.serialPortAddress = this.instance.preferences.getString("Config_SerialPortDevices", "");
        instance.cloudDeviceAddress = this.instance.preferences.getString("Config_CloudDevice", "");
        // Any stored serial address that contains '/' is discarded and replaced with "", so
        // getDeviceAddress returns "" for type 3 in that case.
        if (instance.serialPortAddress.indexOf('/') >= 0)
            instance.serialPortAddress = "";

        instance.netConnectType = this.instance.preferences.getInt("Config_NetConnectType", 0);
        instance.ntripIp = this.instance.preferences.getString("Config_NTRIPParaIP", "203.0.113.10");
        instance.ntripPort = this.instance.preferences.getInt("Config_NTRIPParaPort", 2018);
        instance.ntripUserName = this.instance.preferences.getString("Config_NTRIPParaUserName", "");
        instance.ntripPassword = this.instance.preferences.getString("Config_NTRIPParaPassword", "");
        instance.ntripMountPoint = this.instance.preferences.getString("Config_NTRIPParaMountPoint", "RTCM30");

        instance.bluetoothAutoConnect = this.instance.preferences.getBoolean("Config_BluetoothAutoConnect", true);
        instance.ntripAutoConnect = this.instance.preferences.getBoolean("Config_NTRTPAutoConnect", false);

        instance.cloudSendDevice = this.instance.preferences.getBoolean("Config_CloudSendDevice", false);
        instance.loginUser = this.instance.preferences.getString("Config_LoginUser", "");
        instance.loginPsw = this.instance.preferences.getString("Config_LoginPsw", "");
        instance.loginToken = this.instance.preferences.getString("Config_LoginToken", "");
        instance.cloudIp = this.instance.preferences.getString("Config_CloudIP", "203.0.113.20");
        instance.cloudPort = this.instance.preferences.getInt("Config_CloudPort", 3050);

        instance.baseStationCorrection = this.instance.preferences.getString("Config_BaseStationCorrext", "");

        instance.insTiltSurvey = this.instance.preferences.getBoolean("Config_useINSTiltSurvey", false);
    }

    /**
     * Reads storage rather than the field and returns "" if the correction was never saved.
     */
    public String getBaseStationCorrection() {
        return preferences.getString("Config_BaseStationCorrext", "");
    }

    /**
     * Callers should set the type before setDeviceAddress, because that method picks its storage
     * key from the current type.
     */
    public void setConnectionType(int type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Config_ConnectionTeledataType", type);
        this.connectionType = type;
        editor.commit();
    }

    public void setCloudSendDevice(Boolean sendDevice) {
        this.cloudSendDevice = sendDevice;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Config_CloudSendDevice", sendDevice);
        editor.commit();
    }

    public void setBaseStationCorrection(String correction) {
        SharedPreferences.Editor editor = preferences.edit();
        this.baseStationCorrection = correction;
        editor.putString("Config_BaseStationCorrext", correction);
        editor.commit();
    }
    /**
     * Both values are committed to storage before the fields change, so readers of the fields see
     * the old address until the commit returns.
     */
    public void setCloudAddress(String ip,int port) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Config_CloudIP", ip);
        editor.putInt("Config_CloudPort",port);

        editor.commit();

        this.cloudIp=ip;
        this.cloudPort=port;

    }
    /**
     * All five NTRIP keys go into a single editor and one commit, so they are saved together.
     */
    public void setNtripParams(String ip, int port, String userName, String password, String mountPoint) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Config_NTRIPParaIP", ip);
        editor.putInt("Config_NTRIPParaPort", port);
        editor.putString("Config_NTRIPParaUserName", userName);
        editor.putString("Config_NTRIPParaPassword", password);
        editor.putString("Config_NTRIPParaMountPoint", mountPoint);
        editor.commit();

        this.ntripIp = ip;
        this.ntripPort = port;
        this.ntripUserName = userName;
        this.ntripPassword = password;
        this.ntripMountPoint = mountPoint;

    }
    /**
     * The password and token are stored as plain strings under their keys.
     */
    public void setLoginInfo( String user,String password, String token) {
        this.loginPsw = password;
        this.loginUser = user;
        this.loginToken = token;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Config_LoginUser",user);
        editor.putString("Config_LoginPsw",password);
        editor.putString("Config_LoginToken",token);
        editor.commit();
    }
    /**
     * Not persisted. The value is pushed into the LocationTracker singleton's public useCorrection
     * field, so the tracker sees the change at once.
     */
    public void setSharedFlag(boolean shared) {
        this.sharedFlag = shared;
        LocationTracker.getInstance().useCorrection = this.sharedFlag;
    }
    public int getConnectionType() {
        return this.connectionType;
    }
    public void setNetConnectType(int connectType) {
        this.netConnectType = connectType;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Config_NetConnectType", connectType);
        editor.commit();
    }
    public void setNtripAutoConnect(Boolean ntripAutoConnect) {
        this.ntripAutoConnect = ntripAutoConnect;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Config_NTRTPAutoConnect", ntripAutoConnect);
        editor.commit();
    }

    /**
     * The key depends on the current connectionType. For example, type 2 writes Config_WifiDevices
     * and updates wifiAddress. Type 0 or any value above 4 stores nothing.
     */
    public void setDeviceAddress(String address) {
        if (1 == this.connectionType) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Config_BlueToothDevices", address);
            editor.commit();
            this.bluetoothAddress = address;
        } else if (2 == this.connectionType) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Config_WifiDevices", address);
            editor.commit();
            this.wifiAddress = address;
        } else if (3 == this.connectionType) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Config_SerialPortDevices", address);
            editor.commit();
            this.serialPortAddress = address;
        }
        else if (4 == this.connectionType) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Config_CloudDevice", address);
            editor.commit();
            this.cloudDeviceAddress = address;
        }
    }

    /**
     * Uses the same type-to-slot mapping as setDeviceAddress and returns "" for any type outside 1
     * to 4.
     */
    public String getDeviceAddress() {
        if (1 == this.connectionType) {
            return this.bluetoothAddress;
        } else if (2 == this.connectionType) {
            return this.wifiAddress;
        } else if (3 == this.connectionType) {
            return this.serialPortAddress;
        }
        else if (4 ==this.connectionType) {
            return this.cloudDeviceAddress;
        }
        return "";
    }
    /**
     * Stored only; getDeviceType reads it back from storage with 0 as the default.
     */
    public void setDeviceType(int type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Config_DeviceType", type);
        editor.commit();
    }
    public void setBluetoothAutoConnect(Boolean autoConnect) {
        this.bluetoothAutoConnect = autoConnect;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Config_BluetoothAutoConnect", autoConnect);
        editor.commit();

    }

    /**
     * Stored only. getDataLink returns "NO_DATALINK" when the key is missing, which is one of the
     * keywords that LocalizedText.localizeWorkMode translates.
     */
    public void setDataLink(String dataLink) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Config_DataLink", dataLink);
        editor.commit();
    }
    public String getDataLink() {
        return this.preferences.getString("Config_DataLink", "NO_DATALINK");
    }
    /**
     * Updates only the token, leaving the stored user and password as they are.
     */
    public void setLoginToken(String loginToken){
        this.loginToken = loginToken;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Config_LoginToken",loginToken);
        editor.commit();

    }
    public String getNtripIp() {
        return this.ntripIp;
    }

    public int getNtripPort() {
        return this.ntripPort;
    }

    public String getNtripUserName() {
        return this.ntripUserName;
    }

    public String getNtripPassword() {
        return this.ntripPassword;
    }

    public String getNtripMountPoint() {
        return this.ntripMountPoint;
    }
    public Boolean getCloudSendDevice() {
        return this.cloudSendDevice;
    }

    public Boolean getNtripAutoConnect() {
        return this.ntripAutoConnect;
    }
    public Boolean getBluetoothAutoConnect() {
        return this.bluetoothAutoConnect;
    }

    public boolean getSharedFlag() {
        return this.sharedFlag;
    }

    public String getLoginUser() {
        return this.loginUser;
    }
    public String getLoginPsw() {
        return this.loginPsw;
    }
    public String getLoginToken() {
        return this.loginToken;
    }
    public String getCloudIp() {
        return this.cloudIp;
    }
    public int getCloudPort() {
        return this.cloudPort;
    }
    // the upload relay (NtripManager), the Wi-Fi search broadcast and the receiver's FTP address
    // (firmware upload) are settings; unset, they stay 203.0.113.10:3000, 255.255.255.255 and
    // 10.1.1.1:21
    public String getReceiverFtpHost() {
        return preferences.getString("Config_ReceiverFtpHost", "10.1.1.1");
    }
    public int getReceiverFtpPort() {
        return preferences.getInt("Config_ReceiverFtpPort", 21);
    }
    public String getCloudUploadIp() {
        return preferences.getString("Config_CloudUploadIP", "203.0.113.10");
    }
    public int getCloudUploadPort() {
        return preferences.getInt("Config_CloudUploadPort", 3000);
    }
    public String getBroadcastAddress() {
        return preferences.getString("Config_BroadcastAddress", "255.255.255.255");
    }
    /**
     * Reads storage instead of the netConnectType field. The two agree after setNetConnectType,
     * because that method writes both.
     */
    public int getNetConnectType() {
        return this.preferences.getInt("Config_NetConnectType", 0);
    }
    public int getDeviceType() {
        return this.preferences.getInt("Config_DeviceType", 0);
    }
    /**
     * Backed by the key Config_useINSTiltSurvey, which loadConfig reads into the field at startup.
     */
    public boolean isAcclivitousEqualize() {
        return this.insTiltSurvey;
    }
    public void setAcclivitousEqualize(boolean enabled) {
        this.insTiltSurvey = enabled;
        preferences.edit().putBoolean("Config_useINSTiltSurvey", enabled).commit();
    }
    /**
     * Stored only and read back from storage each time, with false as the default.
     */
    public boolean getRoverFlag() {
        return this.preferences.getBoolean("Config_RoverFlag", false);
    }
    public void setRoverFlag(boolean roverFlag) {
        preferences.edit().putBoolean("Config_RoverFlag", roverFlag).commit();
    }
}
