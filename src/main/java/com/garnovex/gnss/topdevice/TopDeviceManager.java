/*
 * Manages the single connection between the app and a GNSS receiver over one of several data
 * links, and turns the receiver's byte stream into location, satellite and reference-station
 * state. A caller gets the instance, picks a link through getSupportedLinkers and
 * connectLinkerByIndex (or connectLinker), then calls connect. The link reports back through
 * connectListener, whose success path sends link-specific start-up commands and sets
 * commanderStatus. Incoming bytes reach DataCallback.onData, which feeds the parser whose
 * registered listener updates the shared Location, satellite arrays and reference-station fields,
 * and also routes configuration replies and selected text lines to other managers. disconnect
 * tears the link down and clears most per-session counters, while connect clears the station
 * identifiers.
 */
package com.garnovex.gnss.topdevice;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import com.garnovex.database.BaseStationItem;
import com.garnovex.gnss.event.TextPublisher;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customs.SicProgressDialog;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.devicepar.DeviceState;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.devicepar.RadioParamManager;
import com.garnovex.gnss.network.NtripClient;
import com.garnovex.gnssparse.CGnssParseManage;
import com.garnovex.gnssparse.GnssDataTime;
import com.garnovex.gnssparse.GnssLocationData;
import com.garnovex.gnssparse.GnssOutputListener;
import com.garnovex.gnssparse.GnssRefStationData;
import com.garnovex.gnssparse.GnssSateInfo;
import com.garnovex.gnssparse.GnssSateInfoList;
import com.garnovex.gnssparse.GnssSateStatus;
import com.garnovex.gnssparse.VectorGnssSateInfo;
import com.garnovex.location.LocationTracker;
import com.garnovex.register.RegisterClient2;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.CommonUtils;
import com.garnovex.util.ProjectConfigStore;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds one process-wide instance. The fields below are shared by the parser listener, the connect
 * listener and DataCallback, so each fix or reply changes them in place for later getter calls.
 */
public class TopDeviceManager {
    /**
     * Created once in getInstance right after the constructor. The location callback and
     * decodeData use it only while decoderReady is true.
     */
    private com.garnovex.southdecodegnss.GnssDecoder decoder = null;
    private static volatile TopDeviceManager mInstance = null;
    /**
     * Null until getSupportedLinkers first runs. connectLinker and connectLinkerByIndex return
     * false while it is null, so that getter must be called before choosing a link.
     */
    private TopDataIOFactory.DataLinkerType[] supportedLinkers = null;
    private Context context = null;
    private boolean localMode = false;
    /**
     * Single mutable fix that the location callback overwrites field by field. Getters such as
     * getLatitude read whatever the latest callback left here.
     */
    private Location location = new Location("gps");
    private GnssRefStationData refStationData = null;
    /**
     * Static, so it survives disconnect and is reset to -1 only by connect. The value -1 selects
     * the first branch of the reference-station callback.
     */
    private static int refStationId = -1;
    private int baseStationId = -1;
    private DataLinker dataLinker = null;
    private DataSink dataListener = null;
    /**
     * Static connection state: connect sets STATE, onConnectResult sets SUCCESS or FAIL, and
     * disconnect sets FAIL. sendCommandCode and getSignalQuality act only on SUCCESS.
     */
    private static ConnectListener.CommanderStatus commanderStatus = ConnectListener.CommanderStatus.FAIL;
    /**
     * Holds three values parsed by parseEdMessage. sendText replaces it with a zeroed array, so a
     * caller polling getParsedValues sees zeros until a new reply is parsed.
     */
    private double[] parsedValues;
    /**
     * Text accumulated across chunks by parseEdMessage. It is kept to about 128 characters and
     * emptied on each sendText.
     */
    private String receiveBuffer = "";
    /**
     * parseEdMessage runs only when this equals 200.
     */
    private int protocolType = 202;
    private GnssLocationData lastLocationData = null;
    /**
     * Carry-over bytes for processLines between chunks: an incomplete line plus the newest chunk.
     */
    List<Byte> byteBuffer = new ArrayList<>();
    private DeviceType deviceType = DeviceType.South;
    private boolean decoderReady = false;
    private Location lastLocation = null;
    private String solutionType = "";
    private double[] ecefPosition = new double[3];
    /**
     * Output of decoder.decode. The location callback reads indices 19 to 21 from it as input
     * coordinates.
     */
    private double[] decodeResult = new double[30];
    /**
     * Despite their names, these three one-element buffers receive the ECEF X, Y and Z from
     * geodeticToEcef before being copied into ecefPosition.
     */
    private double[] latBuffer = new double[1];
    private double[] lonBuffer = new double[1];
    private double[] altBuffer = new double[1];
    private int decodeStatus = 2;
    /**
     * Set when decoding reports status 0 with flag bit value 4. The location callback never clears
     * it, so it stays true until disconnect.
     */
    private boolean fixedSolution = false;

    /**
     * Parser that is handed every incoming chunk in DataCallback.onData; connectLinker registers
     * listener on it.
     */
    CGnssParseManage parseParse = new CGnssParseManage();

    /**
     * Callbacks from parseParse. They write into the enclosing manager's fields and push the
     * results on to LocationTracker.
     */
    GnssOutputListener listener = new GnssOutputListener() {
        GnssSateInfo gnssSateInfo;
        VectorGnssSateInfo gnssSateInfos;
        BaseStationItem lastBaseStationItem = null;

        // Builds a store record from the reference station and the current fix. It computes a
        // horizontal distance with both altitudes set to 0 and a full 3-D distance. It adds ECEF
        // coordinates returned through one-element output arrays, grid coordinates from
        // geodeticToGridArray, the device serial number, the product id and the local time.
        private BaseStationItem createBaseStationItem(GnssRefStationData refStationData) {
            double planeDistance = com.garnovex.basiccommon.MeasureUtils.distance3d(location.getLatitude(), location.getLongitude(), 0.0, refStationData.getLatitude(), refStationData.getLongitude(), 0.0);
            double distance = com.garnovex.basiccommon.MeasureUtils.distance3d(location.getLatitude(), location.getLongitude(), location.getAltitude(), refStationData.getLatitude(), refStationData.getLongitude(), refStationData.getAltitude());
            double[] x = new double[1];
            double[] y = new double[1];
            double[] z = new double[1];
            com.garnovex.basiccommon.MeasureUtils.geodeticToEcef(refStationData.getLatitude(), refStationData.getLongitude(), refStationData.getAltitude(), x, y, z);
            double[] bl = com.garnovex.basiccommon.MeasureUtils.geodeticToGridArray(refStationData.getLatitude(), refStationData.getLongitude(), refStationData.getAltitude());

            return new BaseStationItem(null, refStationData.getId(), refStationData.getLatitude(), refStationData.getLongitude(), refStationData.getAltitude(),
                    x[0], y[0], z[0],
                    bl[0], bl[1], bl[2],
                    com.garnovex.gnss.devicepar.DeviceConfigManager.getInstance().getSerialNumber(),
                    com.garnovex.gnss.devicepar.DeviceConfigManager.getInstance().getProductId(),
                    LocationTracker.getInstance().getLocalTime(), planeDistance, distance);
        }

        // Rebuilds the satellite detail arrays, sized by the in-view count, and refills them from
        // the list. The in-use total is reset on every call. The per-system counts and arrays are
        // reset only when at least one satellite is in view, so with zero in view they keep their
        // previous contents.
        @Override
        public void OnGnssGnssSateInfoBack(GnssSateInfoList gnssSateInfoList) {
            satellitesInView = gnssSateInfoList.getSatInView();
            satellitesInUse = 0;
            if(satellitesInView>0)
            {
                gpsCount = 0;
                beidouCount = 0;
                glonassCount = 0;
                galileoCount = 0;
                qzssCount = 0;
                prns = new int[satellitesInView];
                azimuths = new float[satellitesInView];
                elevations = new float[satellitesInView];
                snr1s = new float[satellitesInView];
                snr2s = new float[satellitesInView];
                snr3s = new float[satellitesInView];
                statuses = new int[satellitesInView];
                types = new int[satellitesInView];
                gnssSateInfos = gnssSateInfoList.getSateInfoList();
                for (int i = 0; i < gnssSateInfos.size(); i++) {
                    gnssSateInfo = gnssSateInfos.get(i);
                    prns[i] = gnssSateInfo.getPrn();
                    azimuths[i] = gnssSateInfo.getAzimuth();
                    elevations[i] = gnssSateInfo.getElevation();
                    snr1s[i] = gnssSateInfo.getSnr1();
                    snr2s[i] = gnssSateInfo.getSnr2();
                    snr3s[i] = gnssSateInfo.getSnr3();
                    // Status and type are stored as their numeric swig values so the arrays stay
                    // primitive.
                    statuses[i] = gnssSateInfo.getStatus().swigValue();
                    types[i] = gnssSateInfo.getType().swigValue();

                    // 统计参与解算的卫星数（按卫星系统分类）
                    if (gnssSateInfo.getStatus() == GnssSateStatus.SATSTA_RESOLVE) {
                        // Only satellites with status SATSTA_RESOLVE are counted. QZSS satellites
                        // add to the in-use total and to qzssCount, but QZSS is not among the
                        // systems passed to setSystemCounts.
                        switch (gnssSateInfo.getType()) {
                            case SATSYS_GPS:
                                satellitesInUse++;
                                gpsCount++;
                                break;
                            case SATSYS_GLONASS:
                                satellitesInUse++;
                                glonassCount++;
                                break;
                            case SATSYS_GALILEO:
                                satellitesInUse++;
                                galileoCount++;
                                break;
                            case SATSYS_QZSS:
                                satellitesInUse++;
                                qzssCount++;
                                break;
                            case SATSYS_BD:
                                satellitesInUse++;
                                beidouCount++;
                                break;
                        }
                    }
                }
            }
            // Example: three resolved GPS, two resolved BeiDou and one unresolved GPS satellite
            // give satellitesInUse 5, gpsCount 3 and beidouCount 2.
            LocationTracker.getInstance().setSatelliteCounts(satellitesInUse, satellitesInView);
            LocationTracker.getInstance().setSystemCounts(gpsCount, glonassCount, beidouCount, galileoCount);
        }

        // Copies each fix into the shared Location and can run it through decoder. It converts the
        // UTC time, works out speed and bearing when the receiver reports none, refreshes the
        // NTRIP keep-alive and forwards status to LocationTracker.
        @Override
        public void OnGnssLocationCallBack(GnssLocationData locationData) {

            // 更新纬度、经度、高程和精度
            location.setLongitude(locationData.getLongitude());
            location.setLatitude(locationData.getLatitude());
            location.setAltitude(locationData.getAltitude());
            // The receiver's HRMS becomes the Location accuracy.
            location.setAccuracy(locationData.getHrms());

            // The enable flag is re-read from the project settings on every fix. It also gates
            // decodeData, so decoder input is ignored until the first fix after the setting is
            // turned on.
            decoderReady = ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isEnabled();
            if(decoder!=null  && decoderReady) {
                // The configured antenna height is subtracted from the altitude before the ECEF
                // conversion, so decoder receives altitude minus antenna height.
                double offset = ProjectConfigStore.getInstance().getProjectConfig().getAntennaHeight().getAntennaHeight();
                decodeStatus = 2;
                com.garnovex.basiccommon.MeasureUtils.geodeticToEcef(locationData.getLatitude(), locationData.getLongitude(), locationData.getAltitude() - offset, latBuffer, lonBuffer, altBuffer);
                ecefPosition[0] = latBuffer[0]; ecefPosition[1] = lonBuffer[0]; ecefPosition[2] = altBuffer[0];
                decodeStatus = decoder.decode(ecefPosition, decodeResult);
                // Bit test example: flags 6 (binary 110) include bit value 4, so with status 0 the
                // solution is marked fixed; flags 3 do not.
                if(decodeStatus == 0 && (decoder.getStatusFlags()&4)>0) {
                    fixedSolution = true;
                }

                // The tracker receives the fixed flag, the raw decode status as fusion mode, and
                // result slots 19, 20 and 21.
                LocationTracker.getInstance().setUseInputCoords(fixedSolution);
                LocationTracker.getInstance().setFusionMode(decodeStatus);
                LocationTracker.getInstance().setInputCoords(decodeResult[19],decodeResult[20],decodeResult[21]);
            }

            location.setSpeed(locationData.getVelocity());
            location.setBearing(locationData.getAzimuth());

            GnssDataTime utcDataTime = locationData.getDatatime();
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // Calendar months are zero-based, so receiver month 3 becomes index 2 (March). The
            // milliseconds are then cleared, which leaves a whole-second timestamp.
            calendar.set(utcDataTime.getYear(), utcDataTime.getMonth() - 1, utcDataTime.getDay(), utcDataTime.getHour(), utcDataTime.getMinute(), utcDataTime.getSecond());
            calendar.set(Calendar.MILLISECOND, 0);
            location.setTime(calendar.getTime().getTime());

            // 速度为零时，根据前后两次位置推算速度和方位
            if((lastLocation!=null)&&(Math.abs(locationData.getVelocity())<1.0E-10)) {
                // Because timestamps are whole seconds, elapsed is a multiple of 1000 ms. Two
                // fixes within the same second give 0, and the zero speed is kept.
                long elapsed = location.getTime() - lastLocation.getTime();
                if (elapsed > 0) {
                    // distanceTo gives metres and elapsed is in milliseconds, so multiplying by
                    // 1000 gives m/s: 3 m over 2000 ms gives 1.5 m/s.
                    float speed = lastLocation.distanceTo(location)*1000.0F/elapsed;
                    float bearing = lastLocation.bearingTo(location);
                    location.setSpeed(speed);
                    location.setBearing(bearing);
                }
            }
            // A copy rather than a reference, because location is changed in place by the next
            // callback.
            lastLocation = new Location(location);

            // While an NTRIP session is open, the parser's latest GGA sentence becomes the
            // keep-alive message. It is skipped when longitude is within 1e-8 of zero.
            if (NtripClient.getInstance().isConnected() && Math.abs(locationData.getLongitude()) > 1e-8) {
                NtripClient.getInstance().setKeepAliveMessage(parseParse.GetGnssDataGGA());
            }

            solutionType = locationData.getSolutionType().toString();
            lastLocationData = locationData;
            // The solution type is passed as its numeric swig value, together with the context.
            LocationTracker.getInstance().setFixStatus(locationData.getSolutionType().swigValue(), context);
            LocationTracker.getInstance().updateFromLocation(location);
            LocationTracker.getInstance().setDops(locationData.getVrms(),locationData.getPdop(),locationData.getHdop(),locationData.getVdop());
            LocationTracker.getInstance().setDiffAge(locationData.getAgeOfDiff());
        }

        // Tracks the reference station whose data arrives with the stream, ignoring data whose
        // latitude or longitude is exactly 0. It handles three cases: the first station this
        // session, a station with a different id, and the same id with possibly moved coordinates.
        // Each stored station goes to SurveyDataManager, and its latitude, longitude and altitude
        // go to the tracker's north, east and up setters.
        @Override
        public void OnGnssRefStationCallBack(GnssRefStationData refStationData) {
            if (refStationData.getLatitude() == 0 || refStationData.getLongitude() == 0)
                return;

            BaseStationItem currentBaseStation = null;

            // First branch, reached while refStationId is -1 after connect. baseStationId is
            // seeded from the last station saved in the store.
            if (refStationId < 0) {
                currentBaseStation = createBaseStationItem(refStationData);

                lastBaseStationItem = SurveyDataManager.getInstance(null).lastBaseStation();
                if (lastBaseStationItem != null) {
                    baseStationId = lastBaseStationItem.getBaseStationId();
                }
                refStationId = refStationData.getId();
                TopDeviceManager.this.refStationData = refStationData;
                LocationTracker.getInstance().setNorthStd(TopDeviceManager.this.refStationData.getLatitude());
                LocationTracker.getInstance().setEastStd(TopDeviceManager.this.refStationData.getLongitude());
                LocationTracker.getInstance().setUpStd(TopDeviceManager.this.refStationData.getAltitude());

                // Over UHF or EXT links, a station with id 0 is kept in memory but not stored. The
                // early return also skips the final lastBaseStationItem update, so that field
                // keeps the item loaded from the store.
                if (DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("UHF")
                        || DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("EXT")) {
                    if (refStationData.getId() == 0) {
                        return;
                    }
                }
                SurveyDataManager.getInstance(null).insertBaseStation(currentBaseStation);
            } else if (refStationId != refStationData.getId()) {
                currentBaseStation = createBaseStationItem(refStationData);

                // The previous id moves into baseStationId only when it is positive. For example,
                // switching from 5 to 7 leaves baseStationId 5 and refStationId 7; they differ, so
                // the UHF/EXT broadcast below fires. After a previous id of 0, baseStationId keeps
                // its older value.
                if (refStationId > 0) {
                    baseStationId = refStationId;
                }
                refStationId = refStationData.getId();
                SurveyDataManager.getInstance(null).insertBaseStation(currentBaseStation);
                TopDeviceManager.this.refStationData = refStationData;
                LocationTracker.getInstance().setNorthStd(TopDeviceManager.this.refStationData.getLatitude());
                LocationTracker.getInstance().setEastStd(TopDeviceManager.this.refStationData.getLongitude());
                LocationTracker.getInstance().setUpStd(TopDeviceManager.this.refStationData.getAltitude());

                // 电台或外挂数据链下基站切换时发出广播
                if (DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("UHF")
                        || DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("EXT")) {
                    if (baseStationId != refStationId) {
                        Intent intent = new Intent("com.garnovex.egstar3.refstation");
                        if (context != null) {
                            context.sendBroadcast(intent);
                        }
                    }
                }
            } else {
                // Same id. If the tracker's north value is 0, the held station's coordinates are
                // sent to it again and nothing is stored.
                if (LocationTracker.getInstance().getNorthStd() == 0 || LocationTracker.getInstance().getNorthStd() == 0) {
                    LocationTracker.getInstance().setNorthStd(TopDeviceManager.this.refStationData.getLatitude());
                    LocationTracker.getInstance().setEastStd(TopDeviceManager.this.refStationData.getLongitude());
                    LocationTracker.getInstance().setUpStd(TopDeviceManager.this.refStationData.getAltitude());
                    return;
                } else {
                    if (refStationId != refStationData.getId())
                        return;
                    // Null when the first-branch store lookup found nothing and no item has been
                    // stored since; nothing is then compared or stored.
                    if (lastBaseStationItem == null)
                        return;
                    // Uses exact equality, so any change in a coordinate stores a new record,
                    // while the broadcast below applies the 0.02 threshold.
                    if (refStationData.getLatitude() == lastBaseStationItem.getLatitude()
                            && refStationData.getLongitude() == lastBaseStationItem.getLongitude()
                            && refStationData.getAltitude() == lastBaseStationItem.getAltitude()) {
                        return;
                    }
                    currentBaseStation = createBaseStationItem(refStationData);

                    // Both ids are set equal here, so a later id change takes the switch branch
                    // with baseStationId pointing at this station.
                    refStationId = refStationData.getId();
                    baseStationId = refStationId;
                    SurveyDataManager.getInstance(null).insertBaseStation(currentBaseStation);
                    TopDeviceManager.this.refStationData = refStationData;
                    LocationTracker.getInstance().setNorthStd(TopDeviceManager.this.refStationData.getLatitude());
                    LocationTracker.getInstance().setEastStd(TopDeviceManager.this.refStationData.getLongitude());
                    LocationTracker.getInstance().setUpStd(TopDeviceManager.this.refStationData.getAltitude());

                    // 同一基站坐标移动超过 0.02 时发出基站移动广播
                    if (DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("UHF")
                            || DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("EXT")) {
                        // Distance from the last stored item to the new coordinates. A value of
                        // 0.05 broadcasts with 0.05 in the "basicmove" extra; 0.01 stores the
                        // record without broadcasting.
                        double basicMovePara = com.garnovex.basiccommon.MeasureUtils.distance3d(lastBaseStationItem.getLatitude(), lastBaseStationItem.getLongitude(), lastBaseStationItem.getAltitude(),
                                refStationData.getLatitude(), refStationData.getLongitude(), refStationData.getAltitude());
                        if (Math.abs(basicMovePara) > 0.02) {
                            Intent intent = new Intent("com.garnovex.egstar3.basicmove");
                            intent.putExtra("basicmove", basicMovePara);
                            if (context != null) {
                                context.sendBroadcast(intent);
                            }
                        }
                    }
                }
            }

            // Reached only by paths that built and stored a new item, so lastBaseStationItem
            // becomes the station just stored.
            lastBaseStationItem = currentBaseStation;
        }
    };
    // 各卫星系统参与解算的卫星数
    int gpsCount = 0;
    int beidouCount = 0;
    int glonassCount = 0;
    int galileoCount = 0;
    int qzssCount = 0;
    private int satellitesInView = 0; // "视野中卫星数";
    private int satellitesInUse = 0; // "使用卫星数";

    // 保存在视卫星明细: PRN, AZI, ELE, SNR1, SNR2, SNR3, STATUS, TYPE
    int[] prns = null;
    float[] azimuths = null;
    float[] elevations = null;
    float[] snr1s = null, snr2s = null, snr3s = null;
    int[] statuses = null, types = null;

    /**
     * Receives every chunk from the active link once connectLinker installs it.
     */
    private DataCallback dataCallback = new DataCallback();
    /**
     * Handed to the link in connect. Its callbacks decide commanderStatus and run the start-up
     * sequence for each link type.
     */
    private ConnectListener connectListener = new ConnectListener() {

        @Override
        public void onDisconnected() {
            // A dropped link goes through the same teardown as a user disconnect, with activeClose
            // set to true.
            disconnect(true);
        }

        @Override
        public void onConnectResult(boolean success) {
            // The result is published before any initialisation. commanderStatus changes only
            // after the link-specific start-up below, so commands sent during start-up go out
            // while the status is still STATE.
            TextPublisher.publishResult(success, "");
            if (success) {
                parseParse.SetParseTpye(-1);

                String serial = RegisterClient2.getInstance(null).getMachineId();
                switch (getLinkerType()) {
                    case LOCAL: {

                        // Machine ids starting with "A80" switch straight to BLUETOOTH. Others
                        // first get a locally built available-datalink reply listing NO_DATALINK,
                        // BLUETOOTH and SBAS, then switch to the configured datalink, or to
                        // BLUETOOTH when NO_DATALINK is configured.
                        if (serial.indexOf("A80") == 0) {
                            DeviceConfigManager.getInstance().setSerialNumber(serial);
                            DeviceState.connected = true;
                            DeviceConfigManager.getInstance().switchDatalink("BLUETOOTH");
                        } else {
                            DeviceConfigManager.getInstance().setSerialNumber(serial);
                            DeviceState.connected = true;
                            DeviceConfigManager.getInstance().processMessage("@SIC,,GET,DEVICE.AVAILABLE_DATALINK,OK,NO_DATALINK|BLUETOOTH|SBAS");
                            if (!ConnectionConfig.getInstance(null).getDataLink().equalsIgnoreCase("NO_DATALINK")) {
                                DeviceConfigManager.getInstance().switchDatalink(ConnectionConfig.getInstance(null).getDataLink());
                            } else {
                                DeviceConfigManager.getInstance().switchDatalink("BLUETOOTH");
                            }
                        }

                        break;
                    }
                    case SERIALPORT: {
                        DeviceState.connected = true;
                        String powerUpCmd = ProtocolCommands.makePowerUpCommand();
                        // indexOf("78", 7) equals 7 only when characters 7 and 8 are "78". With a
                        // 15-character serial such as "ABCDEFG78HIJKLM", the UBX configuration
                        // command replaces the power-up command.
                        if(15 == serial.length() && 7 == serial.indexOf("78",7)) {
                            powerUpCmd = UbxCommands.makeConfigCommand();
                        }
                        TopDeviceManager.this.sendText(powerUpCmd);
                        DeviceConfigManager.getInstance().setSerialNumber(serial);

                        DeviceConfigManager.getInstance().processMessage("@SIC,,GET,DEVICE.AVAILABLE_DATALINK,OK,NO_DATALINK|BLUETOOTH|SBAS");
                        // Unlike the LOCAL case, the configured datalink is applied even when it
                        // is NO_DATALINK.
                        DeviceConfigManager.getInstance().switchDatalink(ConnectionConfig.getInstance(null).getDataLink());
                        break;
                    }
                    case BLUETOOTH:
                    case WIFI:
                        // The stored device type is an ordinal index into DeviceType.values().
                        if (DeviceType.values()[ConnectionConfig.getInstance(null).getDeviceType()] == DeviceType.Beaver6) {
                            RadioParamManager.getInstance().initialize();
                        } else {
                            DeviceConfigManager.getInstance().initDevice();
                        }
                        break;
                    case CLOUD: {
                        // One JSON line ending in CRLF, built by concatenating the stored device
                        // address, token and user name as they are.
                        String register = "{" + "\"identify_code\":" + "\"" + ConnectionConfig.getInstance(null).getDeviceAddress() + "\"," +
                                "\"token\":" + "\"" + ConnectionConfig.getInstance(null).getLoginToken() + "\"," +
                                "\"user_name\":" + "\"" + ConnectionConfig.getInstance(null).getLoginUser() + "\"}" + "\r\n";
                        TopDeviceManager.this.sendText(register);
                        DeviceConfigManager.getInstance().initDevice();
                        break;
                    }
                }
            }
            // Set after every case, on both success and failure.
            commanderStatus = success ? ConnectListener.CommanderStatus.SUCCESS : ConnectListener.CommanderStatus.FAIL;
        }
    };

    /**
     * Only the application context is kept. A null argument leaves context null, which the
     * broadcasts check before sending.
     */
    private TopDeviceManager(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Double-checked locking on the volatile field. The context argument matters only on the first
     * call; later calls return the existing instance whatever they pass.
     */
    public static TopDeviceManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (TopDeviceManager.class) {
                if (mInstance == null) {
                    mInstance = new TopDeviceManager(context);
                    mInstance.decoder = new com.garnovex.southdecodegnss.GnssDecoder();
                }
            }
        }
        return mInstance;
    }

    // 累积接收的文本，解析 "Ed" 应答中的三个数值
    private void parseEdMessage(int length, byte[] bytes) {
        try {
            String receiveMessage = new String(bytes, 0, length);
            // Chunks containing "006\r\n" are skipped entirely and never buffered.
            if (receiveMessage.contains("006\r\n")) {
                return;
            }

            // Once the buffer passes 128 characters it is emptied, and the current chunk is
            // dropped as well.
            if (receiveBuffer.length() > 128) {
                receiveBuffer = "";
                return;
            } else {
                receiveBuffer = receiveBuffer + receiveMessage;
            }

            // Parsing waits for "Ed", a CRLF within the last two characters, and more than 15
            // characters in total.
            if (receiveBuffer.contains("Ed") && receiveBuffer.substring(receiveBuffer.length() - 2).contains("\r\n")
                    && receiveBuffer.length() > 15) {
                String[] tmps = receiveBuffer.split("Ed");
                // Example: a segment after the first "Ed" such as ",a,b,c,1.5,-2.25,3.0\r\n" (22
                // characters) yields fields 4, 5 and 6 as 1.5, -2.25 and 3.0. Double.valueOf trims
                // the trailing CRLF.
                if (tmps[1] != null && tmps[1].length() >= 20) {
                    parsedValues = new double[3];
                    String[] Ed006Value = tmps[1].split(",");
                    if (Ed006Value.length >= 5) {
                        // A leading minus is stripped and the parsed value negated.
                        if (Ed006Value[4].substring(0, 1).equals("-")) {
                            parsedValues[0] = -Double.valueOf(Ed006Value[4].substring(1));
                        } else {
                            parsedValues[0] = Double.valueOf(Ed006Value[4]);
                        }

                        if (Ed006Value[5].substring(0, 1).equals("-")) {
                            parsedValues[1] = -Double.valueOf(Ed006Value[5].substring(1));
                        } else {
                            parsedValues[1] = Double.valueOf(Ed006Value[5]);
                        }

                        if (Ed006Value[6].substring(0, 1).equals("-")) {
                            parsedValues[2] = -Double.valueOf(Ed006Value[6].substring(1));
                        } else {
                            parsedValues[2] = Double.valueOf(Ed006Value[6]);
                        }

                        receiveBuffer = "";
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while parsing, such as a field list too short for index 6, is caught
            // here and clears the buffer.
            receiveBuffer = "";
        }
    }

    /**
     * Accepts only a type listed in supportedLinkers. It registers listener with parseParse and
     * installs dataCallback on the new link. For LOCAL, SERIALPORT, BLUETOOTH, WIFI and CLOUD it
     * makes the link the NTRIP client's data sink; other types such as DEMO get a null sink. It
     * does not open the link; connect does.
     */
    private boolean connectLinker(TopDataIOFactory.DataLinkerType type) {
        if (supportedLinkers == null)
            return false;

        boolean support = false;
        for (TopDataIOFactory.DataLinkerType t : supportedLinkers) {
            if (type == t) {
                support = true;
                break;
            }
        }
        if (!support) {
            return false;
        }

        // Selecting the current type again keeps the existing link and skips re-registering the
        // listener and sink. Otherwise the old link's receiver is cleared before a new link is
        // created.
        if (dataLinker != null && dataLinker.getType() == type) {
            return true;
        } else {
            if (dataLinker != null) {
                dataLinker.clearReceiver();
            }
        }

        dataLinker = TopDataIOFactory.createDataLinker(type, context);

        switch (type) {
            case LOCAL:
                localMode = true;
                break;
            default:
                localMode = false;
                break;
        }

        parseParse.RegGnssOutputListener(listener);

        dataLinker.setDataReceiver(dataCallback);
        switch (type) {
            case LOCAL:
            case SERIALPORT:
            case BLUETOOTH:
            case WIFI:
            case CLOUD:
                NtripClient.getInstance().setDataSink(dataLinker);
                break;
            default:
                NtripClient.getInstance().setDataSink(null);
                break;
        }

        return dataLinker != null;
    }

    // 以空格分隔的十六进制文本（如 "B5 62 06 ..."）转换为字节，其他内容原样返回
    private byte[] hexToBytes(byte[] bytes) {
        if (bytes == null)
            return null;
        int length = bytes.length;
        if (length >= 10 && bytes[2] == 32 && bytes[5] == 32 && bytes[8] == 32) {
            while ((bytes[length - 1] == 10) || (bytes[length - 1] == 13) ||
                    (bytes[length - 1] == 32)) {
                length--;
                if (length < 8)
                    return null;
            }

            String text = new String(bytes, 0, length);
            String[] strS = text.split(" ");
            length = strS.length;
            bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                if (strS[i].length() != 2)
                    return null;
                try {
                    bytes[i] = (byte) Integer.parseInt(strS[i], 16);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return bytes;
    }

    public ConnectListener.CommanderStatus getCommanderStatus() {
        return commanderStatus;
    }

    /**
     * Requires a link from connectLinker. Station ids and data are cleared for the new session
     * before open is called. The outcome is reported through connectListener.onConnectResult, not
     * through this return value.
     */
    public boolean connect() {
        if (dataLinker == null)
            return false;
        commanderStatus = ConnectListener.CommanderStatus.STATE;
        dataLinker.setConnectListener(connectListener);
        baseStationId = -1;
        refStationId = -1;
        refStationData = null;
        dataLinker.open();
        return true;
    }

    /**
     * Returns the device cut angle for BLUETOOTH and WIFI, a fixed 5 for SERIALPORT, and 0 for
     * other links or when not connected.
     */
    public int getSignalQuality() {
        if (ConnectListener.CommanderStatus.SUCCESS != commanderStatus) {
            return 0;
        }
        switch (dataLinker.getType()) {
            case BLUETOOTH:
            case WIFI: {
                return DeviceConfigManager.getInstance().getCutAngle();
            }
            case SERIALPORT:
                return 5;
        }
        return 0;
    }

    /**
     * The location time is UTC milliseconds. The raw offset of the configured project time zone is
     * added; it excludes daylight saving, so a zone eight hours ahead adds 28,800,000 ms.
     */
    public long getGpsTimeMillis() {
        return location.getTime() + TimeZone.getTimeZone(CommonUtils.formatGmtOffset(ProjectConfigStore.getInstance().getProjectConfig().getLimit().getTimeZone())).getRawOffset();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getBearing() {
        return location.getBearing();
    }

    public String getSolutionType() {
        return solutionType;
    }

    public GnssRefStationData getRefStationData() {
        return refStationData;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void clearDataListener() {
        this.dataListener = null;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setDataListener(DataSink dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * processLines passes each "$PSIC,TPI" line here. Input is dropped while decoderReady is
     * false, and processData is called again as long as it returns 1.
     */
    public void decodeData(byte[] bytes, int length) {
        if (decoder != null && decoderReady) {
            decoder.inputData(bytes, length);
            // 处理直到没有可用数据
            while (1 == decoder.processData()) {
                continue;
            }
        }
    }

    /**
     * Index into the array from getSupportedLinkers; for example, 1 selects BLUETOOTH.
     * Out-of-range indexes return false.
     */
    public boolean connectLinkerByIndex(int index) {
        if (supportedLinkers == null)
            return false;
        if (index < 0 || index >= supportedLinkers.length)
            return false;
        return connectLinker(supportedLinkers[index]);
    }

    /**
     * Sets the link's address through setAddress and returns its result; no data is written to the
     * link.
     */
    public boolean sendString(String address) {
        if (dataLinker == null)
            return false;
        return dataLinker.setAddress(address);
    }

    /**
     * Closes the link and sets FAIL. It stops NTRIP when the datalink is BLUETOOTH or the device
     * type is South_S82_S86T, and resets the config manager for the device type. It then publishes
     * activeClose, recreates LocationTracker and clears session counters. refStationId stays as it
     * is until the next connect, and the satellite detail arrays keep their last contents.
     */
    public boolean disconnect(boolean activeClose) {
        if (dataLinker == null) {
            return false;
        }
        dataLinker.close();
        commanderStatus = ConnectListener.CommanderStatus.FAIL;

        if (DeviceConfigManager.getInstance().getDataLink().equalsIgnoreCase("BLUETOOTH")) {
            if (NtripClient.getInstance().isConnected()) {
                NtripClient.getInstance().disconnect();
            }
        }

        if (deviceType == DeviceType.South_S82_S86T) {
            if (NtripClient.getInstance().isConnected()) {
                NtripClient.getInstance().disconnect();
            }
        }

        switch (deviceType) {
            case South_S82_S86T:
                DeviceConfigManager2.getInstance().reset();
                break;
            case Beaver6:
                RadioParamManager.getInstance().reset();
                break;
            default:
                DeviceConfigManager.getInstance().reset();
                break;
        }

        TextPublisher.publishToggle(activeClose);
        LocationTracker.recreateInstance();

        refStationData = null;
        baseStationId = -1;
        gpsCount = 0;
        beidouCount = 0;
        glonassCount = 0;
        galileoCount = 0;
        qzssCount = 0;
        satellitesInView = 0;
        satellitesInUse = 0;
        fixedSolution = false;
        return true;
    }

    /**
     * Works only with status SUCCESS. SERIALPORT sends the set-command text built from cmd. On
     * BLUETOOTH or WIFI with a SIC version 2 device, cmd is stored as the cut angle, which
     * getSignalQuality then returns. Every other case returns false.
     */
    public boolean sendCommandCode(int cmd) {
        if (ConnectListener.CommanderStatus.SUCCESS == getCommanderStatus()) {
            switch (dataLinker.getType()) {
                case SERIALPORT:
                    return sendText(ProtocolCommands.makeSetCommand(cmd));
                case BLUETOOTH:
                case WIFI:
                    if (DeviceConfigManager.getInstance().isSicVersion2()) {
                        DeviceConfigManager.getInstance().setCutAngle(cmd);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * The length is logged and the progress dialog notified before the checks, so both happen even
     * when nothing is sent. Ed reply state is cleared before the write so the next reply is parsed
     * fresh.
     */
    public boolean sendText(String cmd) {
        Log.e("jdoe", "sendText length " + cmd.length());
        SicProgressDialog.getInstance().sendProgress(cmd);
        if (dataLinker == null || cmd.isEmpty())
            return false;
        byte[] data = hexToBytes(cmd.getBytes());
        if (data == null)
            return false;
        receiveBuffer = "";
        parsedValues = new double[3];
        return dataLinker.write(data.length, data);
    }

    public double[] getParsedValues() {
        return parsedValues;
    }

    public GnssLocationData getLastLocationData() {
        return lastLocationData;
    }

    public int getQzssCount() {
        return qzssCount;
    }

    public int getGpsCount() {
        return gpsCount;
    }

    public int getBeidouCount() {
        return beidouCount;
    }

    public int getGlonassCount() {
        return glonassCount;
    }

    public int getGalileoCount() {
        return galileoCount;
    }

    public int getSatellitesInView() {
        return satellitesInView;
    }

    public int getSatellitesInUse() {
        return satellitesInUse;
    }

    public int[] getPrns() {
        return prns;
    }

    public float[] getAzimuths() {
        return azimuths;
    }

    public float[] getElevations() {
        return elevations;
    }

    public float[] getSnr1s() {
        return snr1s;
    }

    public float[] getSnr2s() {
        return snr2s;
    }

    public float[] getSnr3s() {
        return snr3s;
    }

    public int[] getStatuses() {
        return statuses;
    }

    public int[] getTypes() {
        return types;
    }

    public int getRefStationId() {
        return refStationId;
    }

    public int getBaseStationId() {
        return baseStationId;
    }

    /**
     * LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list; the result is true when it
     * includes "gps". Needs a non-null context.
     */
    public boolean isGpsEnabled() {
        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        return provider.contains("gps");
    }

    /**
     * Built on the first call in a fixed order; these positions are the indexes
     * connectLinkerByIndex uses.
     */
    public TopDataIOFactory.DataLinkerType[] getSupportedLinkers() {
        if (supportedLinkers == null) {
            supportedLinkers = new TopDataIOFactory.DataLinkerType[6];
            supportedLinkers[0] = TopDataIOFactory.DataLinkerType.LOCAL;
            supportedLinkers[1] = TopDataIOFactory.DataLinkerType.BLUETOOTH;
            supportedLinkers[2] = TopDataIOFactory.DataLinkerType.WIFI;
            supportedLinkers[3] = TopDataIOFactory.DataLinkerType.SERIALPORT;
            supportedLinkers[4] = TopDataIOFactory.DataLinkerType.CLOUD;
            supportedLinkers[5] = TopDataIOFactory.DataLinkerType.DEMO;
        }
        return supportedLinkers;
    }

    /**
     * Returns UNKNOWN when there is no link or the link reports no type; onConnectResult switches
     * on this value.
     */
    public TopDataIOFactory.DataLinkerType getLinkerType() {
        return dataLinker == null || dataLinker.getType() == null ? TopDataIOFactory.DataLinkerType.UNKNOWN : dataLinker.getType();
    }

    public String[] getLinkerParams() {
        return dataLinker == null ? null : dataLinker.getDeviceList();
    }

    public String getLinkerAddress() {
        return dataLinker == null ? null : dataLinker.getAddress();
    }

    public boolean isLocalMode() {
        return localMode;
    }

    // 按 "\r\n" 切分接收数据，处理完整的行
    private void processLines(byte[] bytes, int length) {
        // If the new chunk would push the buffer past 4096 bytes, pending bytes are dropped first,
        // losing any partial line. For example, 4000 buffered plus 200 new clears the buffer.
        if (byteBuffer.size() > 4096 - length) {
            byteBuffer.clear();
        }
        for (int i = 0; i < length; i++) {
            byteBuffer.add(bytes[i]);
        }
        // Bytes up to and including a CR LF form one line. Lines with "$PSIC,TPI" go to decodeData
        // and lines with "$SD31" to DeviceConfigManager; other lines are discarded. The consumed
        // bytes are then removed and the index reset to scan what remains.
        for (int i = 0; i < byteBuffer.size() - 1; i++) {
            final byte curr = byteBuffer.get(i);
            final byte next = byteBuffer.get(i + 1);
            if (curr == '\r' && next == '\n') {
                // The whole buffer is copied, but only its first i+2 bytes become the line.
                byte[] lineBytes = StingUtils.toByteArray(byteBuffer);
                String line = new String(lineBytes, 0, i + 2, StandardCharsets.UTF_8);
                if (line.contains("$PSIC,TPI")) {
                    decodeData(line.getBytes(), line.getBytes().length);
                } else if (line.contains("$SD31")) {
                    DeviceConfigManager.getInstance().processMessage(line);
                }
                byteBuffer.subList(0, i + 2).clear();
                i = 0;
            }
        }
    }

    /**
     * Entry point for every chunk of bytes from the active link.
     */
    private class DataCallback extends DataReceiver {

        @Override
        public void onData(int length, byte[] bytes) {
            // Rejects empty chunks and lengths larger than the array.
            if (length <= 0 || length > bytes.length)
                return;

            // The raw listener sees each chunk before any parsing.
            if (dataListener != null) {
                dataListener.onData(length, bytes);
            }

            /** 更新数据 */
            parseParse.ProcessParse(bytes, length);


            // Over Bluetooth, bytes from a South_S82_S86T device also go to DeviceConfigManager2
            // and processing continues. Beaver6 bytes go only to RadioParamManager and return
            // here, skipping PSIC replies and line handling.
            if (getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
                if (deviceType == DeviceType.South_S82_S86T) {
                    DeviceConfigManager2.getInstance().onDataReceived(bytes, length);
                } else if (deviceType == DeviceType.Beaver6) {
                    RadioParamManager.getInstance().parseResponse(bytes, length);
                    return;
                }
            }

            // Each PSIC reply the parser collected is handed to DeviceConfigManager. An exception
            // on one is printed and the rest are still processed.
            for (int i = 0; i < parseParse.GetPsicBackSize(); i++) {
                try {
                    DeviceConfigManager.getInstance().processMessage(parseParse.GetPsicBackCommand(i));
                    Log.i("OnIOCallBack", parseParse.GetPsicBackCommand(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /** 处理self Command */
            if (protocolType == 200) {
                parseEdMessage(length, bytes);
            }

            // Line handling always runs for SD31 devices; for other devices it runs only when the
            // general setting is enabled.
            if (DeviceConfigManager.getInstance().isSd31Device()) {
                processLines(bytes, length);
            } else {
                if (ProjectConfigStore.getInstance().getProjectConfig().getGeneralSettings().isEnabled()) {
                    processLines(bytes, length);
                }
            }
        }

    }
}
