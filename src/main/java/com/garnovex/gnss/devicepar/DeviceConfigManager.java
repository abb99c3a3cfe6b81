/*
 * Keeps a key-value cache of receiver settings in step with the receiver over a text command
 * channel. Setters go through set, which records the text sent in pending and writes a SET command
 * through TopDeviceManager; queries only write GET commands. Replies and sentences enter through
 * processMessage, which updates values, clears pending and hands each result to onReply for the
 * two listeners and the per-key publishers. Getters only read the cache, so they return empty or
 * zero values until the matching reply has been processed. One shared instance holds this state,
 * and reset empties it.
 */
package com.garnovex.gnss.devicepar;


import com.garnovex.gnss.event.AnalogPublisher;
import com.garnovex.gnss.event.ConfigPublisher;
import com.garnovex.gnss.event.CounterPublisher;
import com.garnovex.gnss.event.GpsPublisher;
import com.garnovex.gnss.event.LabelPoster;
import com.garnovex.gnss.event.ListPublisher;
import com.garnovex.gnss.event.ParameterPoster;
import com.garnovex.gnss.event.PositionPoster;
import com.garnovex.gnss.event.SensorPublisher;
import com.garnovex.gnss.event.StatusPoster;
import com.garnovex.gnss.event.StatusPublisher;
import com.garnovex.gnss.event.TextPoster;
import com.garnovex.gnss.topdevice.TopDeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receiver settings over the SIC text protocol. Commands go out as "#SIC,,SET,KEY,VALUE" and
 * "#SIC,,GET,KEY"; the receiver answers "@SIC,,SET|GET,KEY,OK|FAIL[,VALUE]". Answers are cached by
 * key (the getters read the cache), reported to the SicListener and MessageListener, and posted as
 * the event each settings page waits for. Lists travel as "a|b|c".
 */
public class DeviceConfigManager {

    /**
     * Gets every reply that passes through onReply, including $PSIC,DEV changes, with the key and
     * result code that onReply derives.
     */
    public interface SicListener {
        void onSicUpdate(String key, int result, String value);
    }

    /**
     * Gets the same replies with the bare key and result 0 or 1. It also gets each $SD31 line with
     * key "$SD31", result 0 and the field after the tag.
     */
    public interface MessageListener {
        void onMessage(String key, int result, String value);
    }

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile DeviceConfigManager instance;
    /**
     * Last value the receiver confirmed for each key, stored under the upper-cased key from the
     * reply; failed replies leave it alone.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();
    /**
     * Text that set sent for each key while it waits for a reply; an OK SET reply with no value
     * takes its value from here. Any reply for the key removes the entry, whatever its result.
     */
    private final Map<String, String> pending = new ConcurrentHashMap<>();
    private SicListener sicListener;
    private MessageListener messageListener;
    /**
     * Set from $PSIC,DAL sentences and NETWORK.NTRIP.CONNECT replies, and cleared by reset.
     */
    private boolean ntripConnected = false;

    /** Asked for on connect, so the pages find the receiver's values in the cache. */
    private static final String[] INIT_KEYS = {"DEVICE.INFO.SN", "DEVICE.INFO.PID", "DEVICE.INFO.FIRMWARE", "DEVICE.INFO.MODEL",
            "DEVICE.INFO.FEATURES", "DEVICE.INFO.CAPABILITY", "DEVICE.REGI.EXPIRE_DATE", "DEVICE.REGI.SLINK_END_TIME",
            "ANTENNA.INFO.HL2", "DEVICE.CUR_SYSMODE", "DEVICE.CUR_DATALINK", "DEVICE.AVAILABLE_DATALINK", "ANTENNA.MEASUREMENT.METHOD",
            "ANTENNA.MEASUREMENT.HEIGHT", "DEVICE.LANGUAGE", "DEVICE.AVAILABLE_LANGUAGE", "DEVICE.VOICE_ENABLE",
            "GNSS.SATELLITE.ENABLE.GPS", "GNSS.SATELLITE.ENABLE.BDS", "GNSS.SATELLITE.ENABLE.GLONASS", "GNSS.SATELLITE.ENABLE.GALILEO",
            "GNSS.SATELLITE.ENABLE.QZSS", "GNSS.SATELLITE.ENABLE.SBAS", "GNSS.SATELLITE.TRACK.GPS", "GNSS.SATELLITE.TRACK.BDS",
            "GNSS.SATELLITE.TRACK.GLONASS", "GNSS.SATELLITE.TRACK.GALILEO", "GNSS.SATELLITE.TRACK.QZSS", "GNSS.SATELLITE.TRACK.SBAS",
            "GNSS.SATELLITE.TRACK.LBAND", "GNSS.AVAILABLE_DIFFTYPE", "GNSS.BASE.DIFFTYPE",
            "GNSS.BASE.INTERVAL", "GNSS.BASE.PDOP", "GNSS.BASE.START_MODE", "GNSS.BASE.POSITION", "GNSS.BASE.STATE", "GNSS.CUTANGLE",
            "GNSS.PDOP", "DEVICE.RECORD.STATIC", "DEVICE.RECORD.AUTO", "DEVICE.RECORD.INTERVAL", "DEVICE.RECORD.NAME",
            "DEVICE.RECORD.AVAILABLE_INTERVAL", "DEVICE.RECORD.RTK_RECORD", "UHF.CHANNEL_NUM", "UHF.POWER", "UHF.BAUDRATE",
            "UHF.PROTOCOL", "UHF.FREQUENCY_LIST", "UHF.CHANNEL", "UHF.INFO.MODEL",
            "NETWORK.NTRIP.WORKPARA", "NETWORK.CELLULAR.APN", "NETWORK.CELLULAR.USER", "NETWORK.CELLULAR.PASSWORD"};

    /**
     * The first caller creates the instance; once the field is set, later calls skip the lock.
     */
    public static DeviceConfigManager getInstance() {
        if (instance == null) {
            synchronized (DeviceConfigManager.class) {
                if (instance == null)
                    instance = new DeviceConfigManager();
            }
        }
        return instance;
    }

    // ---- protocol

    private boolean send(String op, String key, String value) {
        // SET of GNSS.CUTANGLE with "10" becomes "#SIC,,SET,GNSS.CUTANGLE,10\r\n"; a null value
        // drops the last comma and gives "#SIC,,GET,KEY\r\n".
        String cmd = "#SIC,," + op + "," + key + (value == null ? "" : "," + value) + "\r\n";
        // Returns whatever sendText reports; no reply is waited for here.
        return TopDeviceManager.getInstance(null).sendText(cmd);
    }

    private boolean set(String key, Object value) {
        // Booleans go out as ON or OFF and anything else as String.valueOf: 5 gives "5" and 2.5
        // gives "2.5".
        String text = value instanceof Boolean ? ((Boolean) value ? "ON" : "OFF") : String.valueOf(value);
        // Recorded before sending, so a reply that arrives at once still finds it. The entry stays
        // even when sending fails, until some reply for the key removes it.
        pending.put(key, text);
        return send("SET", key, text);
    }

    /**
     * Sends one GET per key without waiting; the answers come back later through processMessage.
     */
    private void get(String... keys) {
        for (String key : keys)
            send("GET", key, null);
    }

    private String str(String key) {
        // Absent keys read as "", so the getters built on this return "", 0, false or an empty
        // list, never null, before the receiver answers.
        String v = values.get(key);
        return v == null ? "" : v;
    }

    private String part(String key, int index) {
        // The -1 limit keeps trailing empty fields, so "a||" has three parts. An index past the
        // end gives "", and so does any index when the key is absent.
        String[] parts = str(key).split("\\|", -1);
        return index < parts.length ? parts[index] : "";
    }

    private static double toDouble(String s) {
        try {
            // Trims first; any text that does not parse, including "", gives 0 instead of an
            // exception.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private double dbl(String key) {
        return toDouble(str(key));
    }

    private int integer(String key) {
        // Truncates toward zero: "12.9" gives 12 and "-3.7" gives -3.
        return (int) dbl(key);
    }

    private boolean on(String key) {
        // Only the text ON, in any case, counts as true; "1" and "" give false.
        return str(key).equalsIgnoreCase("ON");
    }

    private ArrayList<String> list(String key) {
        ArrayList<String> result = new ArrayList<>();
        // Empty items are dropped, so "" gives an empty list and "a||b" gives [a, b].
        for (String s : str(key).split("\\|"))
            if (!s.isEmpty())
                result.add(s);
        return result;
    }

    /** "ssid:signal:1|..." as ParamValues (text, code, active). */
    private ArrayList<ParamValue> params(String key) {
        ArrayList<ParamValue> result = new ArrayList<>();
        for (String s : list(key)) {
            // Example: "Home:-60:1" gives text Home, code -60 and active true; "Home" alone gives
            // code 0 and inactive.
            String[] f = s.split(":");
            ParamValue p = new ParamValue();
            p.text = f[0];
            p.code = f.length > 1 ? (int) toDouble(f[1]) : 0;
            p.active = f.length > 2 && f[2].equals("1");
            result.add(p);
        }
        return result;
    }

    /**
     * Takes one receiver message: an "@SIC" reply, a "$PSIC" sentence from the parser, or a
     * "$SD31" line from a temperature amplifier.
     */
    public void processMessage(String message) {
        // Surrounding whitespace, such as the line's CR LF, is trimmed first.
        String msg = message.trim();
        int star = msg.lastIndexOf('*');
        // A trailing "*" followed by exactly two characters is cut off, so "$PSIC,STA,...*XX" is
        // parsed as "$PSIC,STA,..."; those two characters are not looked at.
        if (star > 0 && star == msg.length() - 3)
            msg = msg.substring(0, star);
        // An $SD31 line only reaches the MessageListener and changes no cached value.
        if (msg.startsWith("$SD31")) {
            String[] f = msg.split(",");
            if (messageListener != null)
                messageListener.onMessage("$SD31", 0, f.length > 1 ? f[1] : "");
        } else if (msg.startsWith("$PSIC,")) {
            // The -1 limit keeps empty fields, so each field stays at its position.
            onSentence(msg.split(",", -1));
        } else if (msg.toUpperCase(Locale.ENGLISH).startsWith("@SIC,")) {
            // A limit of 6 keeps commas inside the value, since field 5 holds the rest of the
            // line. Example: "@SIC,,SET,GNSS.CUTANGLE,OK" has five fields and an empty value.
            String[] f = msg.split(",", 6);
            // Shorter replies are dropped without touching pending.
            if (f.length < 5)
                return;
            // Operation and key are upper-cased, so "@sic,,set,uhf.power,ok" is cached under
            // UHF.POWER.
            String op = f[2].toUpperCase(Locale.ENGLISH);
            String key = f[3].toUpperCase(Locale.ENGLISH);
            // Any word other than OK, in any case, counts as a failure.
            boolean ok = f[4].equalsIgnoreCase("OK");
            String value = f.length > 5 ? f[5] : "";
            // Removed on success and failure alike, so a failed SET does not leave its text behind
            // for a later reply.
            String sent = pending.remove(key);
            // An OK SET with an empty value caches the text that set sent, for example "10" for
            // GNSS.CUTANGLE. GET replies and failures keep the value they received.
            if (ok && op.equals("SET") && value.isEmpty() && sent != null)
                value = sent;
            // A failed reply keeps the old cached value, and the publishers in onReply then read
            // that value.
            if (ok)
                values.put(key, value);
            onReply(op.equals("GET"), key, ok, value);
        }
    }

    private void onSentence(String[] f) {
        // f[1] exists because the message began with "$PSIC,"; each case checks the length it
        // needs before indexing.
        switch (f[1]) {
            // Needs fields 2 to 5, hence the length check; unparseable fields are published as 0.
            case "STA": // temperature, battery %, disk total MB, disk free MB
                if (f.length > 5)
                    GpsPublisher.publishFix(toDouble(f[2]), (int) toDouble(f[3]), toDouble(f[4]), toDouble(f[5]));
                break;
            case "DAL": // data link status codes; code 4 at the link's slot means connected
                // items holds the fields after the sentence type. Slot 1 is read when the cached
                // link is WIFI, and slot 2 otherwise. Example: "$PSIC,DAL,0,4,1" with link WIFI
                // gives items [0, 4, 1], and items[1] is "4", so the flag becomes connected.
                String[] items = Arrays.copyOfRange(f, 2, f.length);
                if (items.length > 2)
                    ntripConnected = items[str("DEVICE.CUR_DATALINK").equals("WIFI") ? 1 : 2].equals("4");
                // Published for every DAL sentence, even one too short to update ntripConnected.
                ListPublisher.publishItems(items);
                break;
            // Three integer fields, each truncated; shorter sentences are ignored.
            case "SCP": // sensor calibration progress: row, column, level
                if (f.length > 4)
                    PositionPoster.postGridCell((int) toDouble(f[2]), (int) toDouble(f[3]), (int) toDouble(f[4]));
                break;
            case "SMC":
                // The sentence is rebuilt with its commas, without the part after "*", and posted
                // whole.
                TextPoster.postMessage(true, join(f));
                break;
            case "DEV": // a changed setting: key, value
                if (f.length > 3) {
                    // The key is upper-cased to match the cache. The change is reported as a
                    // successful query, so it goes through onQueryReply and reaches the
                    // SicListener as "GET.<key>" unless the key starts with UHF.
                    values.put(f[2].toUpperCase(Locale.ENGLISH), f[3]);
                    onReply(true, f[2].toUpperCase(Locale.ENGLISH), true, f[3]);
                }
                break;
        }
    }

    private static String join(String[] f) {
        StringBuilder sb = new StringBuilder(f[0]);
        for (int i = 1; i < f.length; i++)
            sb.append(',').append(f[i]);
        return sb.toString();
    }

    private void onReply(boolean query, String key, boolean ok, String value) {
        // UHF frequency keys share one listener case for query (0) and setting (10 ok, 11 failed);
        // queries of the other keys are reported as "GET.<key>".
        boolean uhf = key.startsWith("UHF.");
        // Example: an OK SET of UHF.POWER gives 10 and a failed one gives 11. An OK GET of
        // UHF.POWER gives 0 under the bare key, while an OK GET of GNSS.PDOP arrives as
        // "GET.GNSS.PDOP" with 0.
        int result = query || !uhf ? (ok ? 0 : 1) : (ok ? 10 : 11);
        if (sicListener != null)
            sicListener.onSicUpdate(query && !uhf ? "GET." + key : key, result, value);
        // Always gets the bare key and 0 or 1, whatever the key.
        if (messageListener != null)
            messageListener.onMessage(key, ok ? 0 : 1, value);
        // Replies to GET, and $PSIC,DEV changes, go only to onQueryReply and never reach the
        // per-key publishers below.
        if (query) {
            onQueryReply(key, ok, value);
            return;
        }
        // Taken from the reply value; for an OK SET without a value this is the text that was
        // sent, and a failed reply with no value gives false.
        boolean state = value.equalsIgnoreCase("ON");
        switch (key) {
            case "DEVICE.CUR_SYSMODE": TextPoster.postHint(ok, value); break;
            case "DEVICE.CUR_DATALINK": TextPoster.postTitle(ok, value); break;
            case "DEVICE.CUR_DEVICE": CounterPublisher.publishLabel(ok, value); break;
            case "DEVICE.LANGUAGE": GpsPublisher.publishMessage(ok, value); break;
            case "DEVICE.VOICE_ENABLE": GpsPublisher.publishPair(ok, state); break;
            case "DEVICE.SELF_CHECK": GpsPublisher.publishAlert(ok, value); break;
            case "DEVICE.FORMAT_DISK": GpsPublisher.publishFlag(ok); break;
            case "DEVICE.RECOVER": GpsPublisher.publishToggle(ok); break;
            case "GNSS.CLEAR_EPHEMERIS": GpsPublisher.publishLevel(ok); break;
            case "DEVICE.REGI":
                // After a registration answer, the expiry date is asked for again so that the
                // cached date follows the new registration.
                GpsPublisher.publishNotice(ok, value);
                get("DEVICE.REGI.EXPIRE_DATE");
                break;
            case "GNSS.CUTANGLE":
                // These read the cache, which a failed reply left unchanged, so a false ok is
                // posted together with the previous angle.
                AnalogPublisher.publishIntValue(ok, integer(key));
                SensorPublisher.publishCountFlag(ok, integer(key));
                break;
            case "GNSS.PDOP": AnalogPublisher.publishDoubleValue(ok, dbl(key)); break;
            case "DEVICE.RECORD.NAME": AnalogPublisher.publishName(ok, value); break;
            case "DEVICE.RECORD.INTERVAL": AnalogPublisher.publishRatio(ok, dbl(key)); break;
            case "DEVICE.RECORD.AUTO": AnalogPublisher.publishDual(ok, on(key)); break;
            // state comes from the reply value: ON posts publishDisable and any other value posts
            // publishEnable, whatever ok is.
            case "DEVICE.RECORD.STATIC":
                if (state) AnalogPublisher.publishDisable(ok);
                else AnalogPublisher.publishEnable(ok);
                break;
            // Height is posted to two publishers from the cache, like the cut angle.
            case "ANTENNA.MEASUREMENT.HEIGHT":
                AnalogPublisher.publishScaled(ok, dbl(key));
                SensorPublisher.publishRatio(ok, dbl(key));
                break;
            case "ANTENNA.MEASUREMENT.METHOD":
                AnalogPublisher.publishCount(ok, integer(key));
                SensorPublisher.publishCount(ok, integer(key));
                break;
            case "GNSS.BASE.DIFFTYPE": SensorPublisher.publishLabel(ok, value); break;
            case "GNSS.BASE.INTERVAL": SensorPublisher.publishMeasure(ok, dbl(key)); break;
            case "GNSS.BASE.PDOP": SensorPublisher.publishValueFlag(ok, dbl(key)); break;
            case "GNSS.BASE.START_MODE": SensorPublisher.publishNamed(ok, value); break;
            // The three numbers are parsed from the cached "latitude|longitude|height" text, not
            // from the reply value.
            case "GNSS.BASE.POSITION": SensorPublisher.publishTriple(ok, getBaseLatitude(), getBaseLongitude(), getBaseHeight()); break;
            // ON posts publishReset and any other value posts publishEnable.
            case "GNSS.BASE.STATE":
                if (state) SensorPublisher.publishReset(ok);
                else SensorPublisher.publishEnable(ok);
                break;
            // Each enable case posts its system's cached text, which a failure leaves at the
            // previous value.
            case "GNSS.SATELLITE.ENABLE.GPS": LabelPoster.postDelete(ok, getGpsEnable()); break;
            case "GNSS.SATELLITE.ENABLE.BDS": LabelPoster.postOpen(ok, getBdsEnable()); break;
            case "GNSS.SATELLITE.ENABLE.GLONASS": LabelPoster.postReset(ok, getGlonassEnable()); break;
            case "GNSS.SATELLITE.ENABLE.GALILEO": LabelPoster.postClose(ok, getGalileoEnable()); break;
            case "GNSS.SATELLITE.ENABLE.QZSS": LabelPoster.postSave(ok, getQzssEnable()); break;
            case "GNSS.SATELLITE.ENABLE.SBAS": LabelPoster.postLoad(ok, getSbasEnable()); break;
            // Track cases post the reply value itself, not the cache, so a failure with no value
            // posts "".
            case "GNSS.SATELLITE.TRACK.GPS": StatusPublisher.publishStatus(ok, value); break;
            case "GNSS.SATELLITE.TRACK.GLONASS": StatusPublisher.publishError(ok, value); break;
            case "GNSS.SATELLITE.TRACK.GALILEO": StatusPublisher.publishWarning(ok, value); break;
            case "GNSS.SATELLITE.TRACK.BDS": StatusPublisher.publishInfo(ok, value); break;
            case "GNSS.SATELLITE.TRACK.SBAS": StatusPublisher.publishNotice(ok, value); break;
            case "GNSS.SATELLITE.TRACK.QZSS": StatusPublisher.publishAlert(ok, value); break;
            case "GNSS.SATELLITE.TRACK.LBAND": StatusPublisher.publishDebug(ok, value); break;
            case "UHF.CHANNEL": CounterPublisher.publishIndex(ok, integer(key)); break;
            case "UHF.BAUDRATE": CounterPublisher.publishCount(ok, integer(key)); break;
            case "UHF.PROTOCOL": CounterPublisher.publishNamed(ok, value); break;
            case "UHF.POWER": CounterPublisher.publishText(ok, value); break;
            case "UHF.REPEATER": CounterPublisher.publishActivation(ok); break;
            case "NETWORK.CELLULAR.APN": ListPublisher.publishInfo(ok, value); break;
            case "NETWORK.CELLULAR.USER": ListPublisher.publishWarning(ok, value); break;
            case "NETWORK.CELLULAR.PASSWORD": ListPublisher.publishNotice(ok, value); break;
            case "NETWORK.CELLULAR.CONNECT_TYPE": ListPublisher.publishEntry(ok, value); break;
            case "NETWORK.NTRIP.WORKPARA": postNtripWorkPara(ok); break;
            case "NETWORK.NTRIP.CONNECT":
                // ON that succeeds marks NTRIP as connected and ON that fails marks it as not
                // connected. OFF that succeeds clears the flag, and OFF that fails keeps it. A
                // failed reply with no value counts as OFF here.
                if (state) {
                    ntripConnected = ok;
                    StatusPoster.postActive(ok);
                } else {
                    ntripConnected = !ok && ntripConnected;
                    StatusPoster.postMode(ok);
                }
                break;
            case "NETWORK.WIFI.CONNECT":
            // Only the text before the first "|" is posted: "Home|secret" gives "Home".
            case "NETWORK.WIFI.CLIENT": ParameterPoster.postSelect(ok, value.split("\\|")[0]); break;
            // Posted from the cache for a SET reply; a GET reply is posted through onQueryReply.
            case "CLOUD.WORKPARA": postCloudWorkPara(ok); break;
        }
    }

    private void onQueryReply(String key, boolean ok, String value) {
        switch (key) {
            // The list comes from the cache, so a failed query posts the last list received, or an
            // empty one.
            case "NETWORK.NTRIP.SOURCETABLE": StatusPoster.postList(ok, true, list(key)); break;
            case "NETWORK.WIFI.LIST":
            // Both list keys are parsed by params from the cache and posted as the same event
            // type.
            case "NETWORK.WIFI.AP_LIST": ParameterPoster.postParameterList(ok, params(key)); break;
            // CLOUD.WORKPARA is posted for queries too, so a GET sends the same event as a SET.
            case "CLOUD.WORKPARA": postCloudWorkPara(ok); break;
        }
    }

    private void postNtripWorkPara(boolean ok) {
        // All six fields are cut from the cached WORKPARA text; missing parts post as "" and the
        // port as 0.
        StatusPoster.postDetail(ok, getNtripServer(), getNtripIp(), getNtripPort(), getNtripUser(), getNtripPassword(), getNtripExtra());
    }

    private void postCloudWorkPara(boolean ok) {
        String k = "CLOUD.WORKPARA";
        // Parts 0, 1, 7 and 8 are true only for ON, and parts 3 and 6 are truncated numbers.
        // Missing parts give "", 0 or false, so a cache without the key posts all defaults.
        ConfigPublisher.publishConfig(part(k, 0).equalsIgnoreCase("ON"), part(k, 1).equalsIgnoreCase("ON"), part(k, 2),
                (int) toDouble(part(k, 3)), part(k, 4), part(k, 5), (int) toDouble(part(k, 6)),
                part(k, 7).equalsIgnoreCase("ON"), part(k, 8).equalsIgnoreCase("ON"));
    }

    // ---- lifecycle

    public void setListener(SicListener listener) {
        // One listener at a time: a new one replaces the old, and null stops the reports.
        sicListener = listener;
    }

    public void setMessageListener(MessageListener listener) {
        // Same replacement rule as setListener.
        messageListener = listener;
    }

    /** Switches the receiver to SIC 2.0 with change reports and reads the settings the pages show. */
    public void initDevice() {
        set("DEVICE.SIC_VERSION", "SIC_2.0");
        set("GNSS.PSIC.SICDEV", "ONCHANGED");
        get(INIT_KEYS);
    }

    /**
     * Listeners stay set; getters return empty values until new replies arrive.
     */
    public void reset() {
        values.clear();
        pending.clear();
        ntripConnected = false;
    }

    /**
     * True only once a reply has carried SIC_2.0 for this key, such as the OK answer to the SET
     * sent at init; the key is not in INIT_KEYS.
     */
    public boolean isSicVersion2() { return str("DEVICE.SIC_VERSION").equalsIgnoreCase("SIC_2.0"); }
    /**
     * A case-insensitive match on the cached model, so it stays false until DEVICE.INFO.MODEL has
     * been answered.
     */
    public boolean isSd31Device() { return getMachineType().toUpperCase(Locale.ENGLISH).contains("SD31"); }
    // ---- device information and registration

    public void setSerialNumber(String sn) { values.put("DEVICE.INFO.SN", sn); }
    public String getSerialNumber() { return str("DEVICE.INFO.SN"); }
    public String getProductId() { return str("DEVICE.INFO.PID"); }
    public String getFirmwareVersion() { return str("DEVICE.INFO.FIRMWARE"); }
    public String getMachineType() { return str("DEVICE.INFO.MODEL"); }
    public String getFeatures() { return str("DEVICE.INFO.FEATURES"); }
    public String getCapabilities() { return str("DEVICE.INFO.CAPABILITY"); }
    public String getExpireDate() { return str("DEVICE.REGI.EXPIRE_DATE"); }
    public String getSlinkEndTime() { return str("DEVICE.REGI.SLINK_END_TIME"); }
    /** The receiver checks the code itself; its answer arrives as a RegisterStatusEvent. */
    public void sendRegisterCode(String code) { set("DEVICE.REGI", code); }
    /**
     * A subset of INIT_KEYS, for refreshing the identity and expiry values alone.
     */
    public void requestDeviceInfo() { get("DEVICE.INFO.SN", "DEVICE.INFO.PID", "DEVICE.INFO.FIRMWARE", "DEVICE.INFO.MODEL", "DEVICE.REGI.EXPIRE_DATE"); }
    /**
     * No getter in this class reads these two keys; their answers reach only the cache and the
     * listeners.
     */
    public void requestPowerInfo() { get("DEVICE.POWER_FREE", "DEVICE.POWER_BATTERY2"); }
    public void requestUpdateInfo() { get("DEVICE.UPDATE.LATEST_VERSION"); }
    /**
     * These commands pass the text ON to set, so the pending entry is "ON", the same as for a
     * Boolean true.
     */
    public void powerOff() { set("DEVICE.POWEROFF", "ON"); }
    public void resetDevice() { set("DEVICE.RESET", "ON"); }
    public void recoverDevice() { set("DEVICE.RECOVER", "ON"); }
    public void formatDisk() { set("DEVICE.FORMAT_DISK", "ON"); }
    public void clearSatellites() { set("GNSS.CLEAR_EPHEMERIS", "ON"); }
    public void startSelfCheck(String links) { set("DEVICE.SELF_CHECK", links); }
    public void setElecfenceAuthCode(String code) { set("ELECFENCE.AUTH_CODE", code); }
    public void setAlarmEnabled(boolean on) { set("ELECFENCE.ALARM_ENABLE", on); }

    // ---- language and voice

    public ArrayList<String> getLanguageList() { return list("DEVICE.AVAILABLE_LANGUAGE"); }
    public String getCurLanguage() { return str("DEVICE.LANGUAGE"); }
    public void setCurLanguage(String language) { set("DEVICE.LANGUAGE", language); }
    public boolean isVoiceEnabled() { return on("DEVICE.VOICE_ENABLE"); }
    public void setVoiceEnabled(boolean on) { set("DEVICE.VOICE_ENABLE", on); }
    // ---- work mode and data link

    public String getSysMode() { return str("DEVICE.CUR_SYSMODE"); }
    public void setSysMode(String mode) { set("DEVICE.CUR_SYSMODE", mode); }
    /**
     * A null or empty mode is ignored instead of sending an empty SET.
     */
    public void setWorkMode(String mode) { if (mode != null && !mode.isEmpty()) setSysMode(mode); }
    public String getDataLink() { return str("DEVICE.CUR_DATALINK"); }
    /**
     * Same guard as setWorkMode; the boolean that switchDatalink returns is dropped.
     */
    public void setDatalinkType(String link) { if (link != null && !link.isEmpty()) switchDatalink(link); }
    /** Returns true when the receiver already uses this link; otherwise asks for the switch. */
    public boolean switchDatalink(String link) {
        // Compared case-insensitively with the cached link: cached "WIFI" with link "wifi" returns
        // true and sends nothing.
        if (getDataLink().equalsIgnoreCase(link))
            return true;
        set("DEVICE.CUR_DATALINK", link);
        // false means a switch was requested, not that it failed; the cache changes only when the
        // receiver confirms.
        return false;
    }
    public ArrayList<String> getDataLinkList() { return list("DEVICE.AVAILABLE_DATALINK"); }
    public ArrayList<String> getDeviceList() { return list("DEVICE.AVAILABLE_DEVICE"); }
    public void setDevice(String device) { set("DEVICE.CUR_DEVICE", device); }
    /**
     * Example: enabled true with route "A" sends "ON|A".
     */
    public void setRadioRoute(boolean enabled, String route) { set("UHF.ROUTE", (enabled ? "ON|" : "OFF|") + route); }
    public boolean isXlinkEnabled() { return on("GNSS.XFILL.ENABLE"); }
    public void setXlinkEnabled(boolean on) { set("GNSS.XFILL.ENABLE", on); }
    public String getModeSetting() { return str("GNSS.MODE_SETTING"); }
    /**
     * This and setBaseModeSetting both send GNSS.MODE_SETTING, so their values share one cache
     * entry.
     */
    public void setRoverModeSetting(String setting) { set("GNSS.MODE_SETTING", setting); }
    public void setBaseModeSetting(String setting) { set("GNSS.MODE_SETTING", setting); }
    public void setRoverFlag(boolean on) { set("GNSS.ROVER.FLAG", on); }
    public boolean isKeepOriginalData() { return on("GNSS.RAWDATA"); }
    public void setKeepOriginalData(boolean on) { set("GNSS.RAWDATA", on); }

    // ---- base station

    public int getBaseMode() { return integer("GNSS.BASE.MODE"); }
    public int getBaseStationId() { return integer("GNSS.BASE.ID"); }
    public void setBaseStationId(int id) { set("GNSS.BASE.ID", id); }
    public double getBaseAntennaHeight() { return dbl("GNSS.BASE.ANTENNA_HEIGHT"); }
    /**
     * Two separate SETs, each confirmed by its own reply; one can succeed while the other fails.
     */
    public void setBaseModeAndAntennaHeight(int mode, double height) {
        set("GNSS.BASE.MODE", mode);
        set("GNSS.BASE.ANTENNA_HEIGHT", height);
    }
    public String getStartMode() { return str("GNSS.BASE.START_MODE"); }
    /**
     * Missing parts of the cached position read as 0.
     */
    public double getBaseLatitude() { return toDouble(part("GNSS.BASE.POSITION", 0)); }
    public double getBaseLongitude() { return toDouble(part("GNSS.BASE.POSITION", 1)); }
    public double getBaseHeight() { return toDouble(part("GNSS.BASE.POSITION", 2)); }
    /**
     * Locale.ENGLISH keeps "." as the decimal mark. Example: 30.5, 114.25 and 20 give
     * "30.5000000000|114.2500000000|20.0000".
     */
    public void setBaseStartPosition(String mode, double latitude, double longitude, double altitude) {
        set("GNSS.BASE.START_MODE", mode);
        set("GNSS.BASE.POSITION", String.format(Locale.ENGLISH, "%.10f|%.10f|%.4f", latitude, longitude, altitude));
    }
    /**
     * Sends setting2 first, then the position in the same format as setBaseStartPosition.
     */
    public void setBaseCoordinates(String setting2, double latitude, double longitude, double height) {
        set("GNSS.BASE.SETTING2", setting2);
        set("GNSS.BASE.POSITION", String.format(Locale.ENGLISH, "%.10f|%.10f|%.4f", latitude, longitude, height));
    }
    public int getBaseSetting1() { return integer("GNSS.BASE.SETTING1"); }
    public void setBaseSetting1(int value) { set("GNSS.BASE.SETTING1", value); }
    public String getBaseSetting2() { return str("GNSS.BASE.SETTING2"); }
    public double getBaseParameter() { return dbl("GNSS.BASE.PARAMETER"); }
    public void setBaseParameter(double value) { set("GNSS.BASE.PARAMETER", value); }
    public double getBaseInterval() { return dbl("GNSS.BASE.INTERVAL"); }
    public void setBaseInterval(double value) { set("GNSS.BASE.INTERVAL", value); }
    public double getBasePdop() { return dbl("GNSS.BASE.PDOP"); }
    public void setBasePdop(double value) { set("GNSS.BASE.PDOP", value); }
    public String getDiffType() { return str("GNSS.BASE.DIFFTYPE"); }
    public ArrayList<String> getDiffTypeList() { return list("GNSS.AVAILABLE_DIFFTYPE"); }
    public void setBaseDiffType(String type) { set("GNSS.BASE.DIFFTYPE", type); }
    /**
     * The reply to setBaseRunning posts publishReset when its value is ON.
     */
    public boolean isBaseRunning() { return on("GNSS.BASE.STATE"); }
    public void setBaseRunning(boolean on) { set("GNSS.BASE.STATE", on); }
    public boolean isRtkRecordOn() { return on("DEVICE.RECORD.RTK_RECORD"); }
    public void setRtkRecord(boolean on) { set("DEVICE.RECORD.RTK_RECORD", on); }

    // ---- static recording

    public boolean isRecording() { return on("DEVICE.RECORD.STATIC"); }
    /**
     * true sends ON, and the reply then posts AnalogPublisher.publishDisable when its value is ON.
     */
    public void setRecordingState(boolean on) { set("DEVICE.RECORD.STATIC", on); }
    public boolean isAutoRecord() { return on("DEVICE.RECORD.AUTO"); }
    public void setAutoRecord(boolean on) { set("DEVICE.RECORD.AUTO", on); }
    public double getRecordInterval() { return dbl("DEVICE.RECORD.INTERVAL"); }
    public void setRecordInterval(double value) { set("DEVICE.RECORD.INTERVAL", value); }
    public ArrayList<String> getRateList() { return list("DEVICE.RECORD.AVAILABLE_INTERVAL"); }
    public String getRecordPointName() { return str("DEVICE.RECORD.NAME"); }
    public void setRecordPointName(String name) { set("DEVICE.RECORD.NAME", name); }
    public int getCutAngle() { return integer("GNSS.CUTANGLE"); }
    /**
     * An int angle goes out as its decimal text; the reply posts the cached angle to two
     * publishers.
     */
    public void setCutAngle(int angle) { set("GNSS.CUTANGLE", angle); }
    public double getPdop() { return dbl("GNSS.PDOP"); }
    public void setPdop(double value) { set("GNSS.PDOP", value); }
    public boolean getStaticFlag() { return on("GNSS.STATIC.FLAG"); }
    public void setStaticFlag(boolean on) { set("GNSS.STATIC.FLAG", on); }
    public boolean getStaticFlag2() { return on("GNSS.STATIC.FLAG2"); }
    public void setStaticFlag2(boolean on) { set("GNSS.STATIC.FLAG2", on); }
    public double getStaticLatitude() { return dbl("GNSS.STATIC.LATITUDE"); }
    public void setStaticLatitude(double value) { set("GNSS.STATIC.LATITUDE", value); }
    public double getStaticLongitude() { return dbl("GNSS.STATIC.LONGITUDE"); }
    public void setStaticLongitude(double value) { set("GNSS.STATIC.LONGITUDE", value); }
    public String getStaticHeightText() { return str("GNSS.STATIC.HEIGHT"); }
    public void setStaticHeightText(String value) { set("GNSS.STATIC.HEIGHT", value); }

    // ---- antenna and sensors

    public int getMeasureMethod() { return integer("ANTENNA.MEASUREMENT.METHOD"); }
    public double getAntennaHeight() { return dbl("ANTENNA.MEASUREMENT.HEIGHT"); }
    /**
     * Method and height go out as two SETs, and each reply posts to both AnalogPublisher and
     * SensorPublisher.
     */
    public void setAntennaMeasurement(int method, double height) {
        set("ANTENNA.MEASUREMENT.METHOD", method);
        set("ANTENNA.MEASUREMENT.HEIGHT", height);
    }
    /** ANTENNA.INFO.HL2 is "name|radius|offsetX|offsetZ". */
    public void queryAntennaInfo() { get("ANTENNA.INFO.HL2"); }
    /**
     * Parts of the cached ANTENNA.INFO.HL2 text; each reads "" or 0 until queryAntennaInfo or
     * initDevice has been answered.
     */
    public String getAntennaInfo() { return part("ANTENNA.INFO.HL2", 0); }
    public double getAntennaRadius() { return toDouble(part("ANTENNA.INFO.HL2", 1)); }
    public double getOffsetX() { return toDouble(part("ANTENNA.INFO.HL2", 2)); }
    public double getOffsetZ() { return toDouble(part("ANTENNA.INFO.HL2", 3)); }
    public void calibrateAcc() { set("SENSOR.ACC", "START"); }
    public void calibrateMag() { set("SENSOR.MAG", "START"); }
    public void exitCalibration() { set("SENSOR.CALIBRATION", "EXIT"); }
    public void setAatEnabled(boolean on) { set("SENSOR.AAT.ENABLE", on); }
    public void setAcclivitousEqualize(boolean on) { set("SENSOR.TILT.ENABLE", on); }
    /** Starts the receiver's $PSIC,SMC reports; true when the command went out. */
    public boolean setSmc(boolean on) { return set("GNSS.PSIC.SICSMC", on ? 1 : 0); }

    // ---- satellite systems

    public String getGpsEnable() { return str("GNSS.SATELLITE.ENABLE.GPS"); }
    /**
     * The text is sent and cached as given; on success onReply posts the cached text back.
     */
    public void setGpsEnable(String prns) { set("GNSS.SATELLITE.ENABLE.GPS", prns); }
    public String getBdsEnable() { return str("GNSS.SATELLITE.ENABLE.BDS"); }
    public void setBdsEnable(String prns) { set("GNSS.SATELLITE.ENABLE.BDS", prns); }
    public String getGlonassEnable() { return str("GNSS.SATELLITE.ENABLE.GLONASS"); }
    public void setGlonassEnable(String prns) { set("GNSS.SATELLITE.ENABLE.GLONASS", prns); }
    public String getGalileoEnable() { return str("GNSS.SATELLITE.ENABLE.GALILEO"); }
    public void setGalileoEnable(String prns) { set("GNSS.SATELLITE.ENABLE.GALILEO", prns); }
    public String getQzssEnable() { return str("GNSS.SATELLITE.ENABLE.QZSS"); }
    public void setQzssEnable(String prns) { set("GNSS.SATELLITE.ENABLE.QZSS", prns); }
    public String getSbasEnable() { return str("GNSS.SATELLITE.ENABLE.SBAS"); }
    public void setSbasEnable(String prns) { set("GNSS.SATELLITE.ENABLE.SBAS", prns); }
    public String getGpsTrack() { return str("GNSS.SATELLITE.TRACK.GPS"); }
    public void setGpsTrack(String signals) { set("GNSS.SATELLITE.TRACK.GPS", signals); }
    public String getBdsTrack() { return str("GNSS.SATELLITE.TRACK.BDS"); }
    public void setBdsTrack(String signals) { set("GNSS.SATELLITE.TRACK.BDS", signals); }
    public String getGlonassTrack() { return str("GNSS.SATELLITE.TRACK.GLONASS"); }
    public void setGlonassTrack(String signals) { set("GNSS.SATELLITE.TRACK.GLONASS", signals); }
    public String getGalileoTrack() { return str("GNSS.SATELLITE.TRACK.GALILEO"); }
    public void setGalileoTrack(String signals) { set("GNSS.SATELLITE.TRACK.GALILEO", signals); }
    public String getQzssTrack() { return str("GNSS.SATELLITE.TRACK.QZSS"); }
    public void setQzssTrack(String signals) { set("GNSS.SATELLITE.TRACK.QZSS", signals); }
    public String getSbasTrack() { return str("GNSS.SATELLITE.TRACK.SBAS"); }
    public void setSbasTrack(String signals) { set("GNSS.SATELLITE.TRACK.SBAS", signals); }
    public String getLbandTrack() { return str("GNSS.SATELLITE.TRACK.LBAND"); }
    public void setLbandTrack(String signals) { set("GNSS.SATELLITE.TRACK.LBAND", signals); }

    // ---- UHF radio

    public int getUhfChannel() { return integer("UHF.CHANNEL"); }
    /**
     * Replies to UHF SETs reach the SicListener with result 10 or 11 instead of 0 or 1.
     */
    public void setUhfChannel(int channel) { set("UHF.CHANNEL", channel); }
    public String getUhfPower() { return str("UHF.POWER"); }
    public void setUhfPower(String power) { set("UHF.POWER", power); }
    public int getUhfBaudRate() { return integer("UHF.BAUDRATE"); }
    public void setUhfBaudRate(int baud) { set("UHF.BAUDRATE", baud); }
    public String getUhfProtocol() { return str("UHF.PROTOCOL"); }
    public void setUhfProtocol(String protocol) { set("UHF.PROTOCOL", protocol); }
    public ArrayList<String> getProtocolList() { return list("UHF.AVAILABLE_PROTOCOL"); }
    public int getUhfFrequency() { return integer("UHF.FREQUENCY"); }
    public void setUhfFrequency(int frequency) { set("UHF.FREQUENCY", frequency); }
    public boolean getUhfFlag() { return on("UHF.FLAG"); }
    public void setUhfFlag(boolean on) { set("UHF.FLAG", on); }
    public String getUhfSetting() { return str("UHF.SETTING"); }
    public void setUhfSetting(String setting) { set("UHF.SETTING", setting); }
    /**
     * Asked for both by queryUhfSettings and by initDevice.
     */
    public int getChannelCount() { return integer("UHF.CHANNEL_NUM"); }
    public ArrayList<String> getFrequencyList() { return list("UHF.FREQUENCY_LIST"); }
    public boolean isRadioRepeaterEnabled() { return on("UHF.REPEATER"); }
    public void setRadioRepeater(boolean on) { set("UHF.REPEATER", on); }
    /**
     * Also asks for UHF.AVAILABLE_PROTOCOL and UHF.REPEATER, which INIT_KEYS does not include.
     */
    public void queryUhfSettings() {
        get("UHF.CHANNEL_NUM", "UHF.CHANNEL", "UHF.POWER", "UHF.BAUDRATE", "UHF.PROTOCOL", "UHF.AVAILABLE_PROTOCOL",
                "UHF.FREQUENCY_LIST", "UHF.REPEATER");
    }
    /** The answer, "channel|frequency", reaches the SicListener as UHF.CH_FREQUENCY. */
    public void queryUhfChannel(int channel) { send("GET", "UHF.CH_FREQUENCY", String.valueOf(channel)); }
    /** "channel|frequency". */
    public void setUhfChFrequency(String channelAndFrequency) { set("UHF.CH_FREQUENCY", channelAndFrequency); }
    /**
     * A GET with an argument goes through send directly, so no pending entry is made; an OK reply
     * is cached under UHF.BAND_FREQUENCY.
     */
    public void queryUhfBandFrequency(String band) { send("GET", "UHF.BAND_FREQUENCY", band); }
    public void setUhfBandFrequency(String frequencies) { set("UHF.BAND_FREQUENCY", frequencies); }

    // ---- cellular and NTRIP

    public String getCellApn() { return str("NETWORK.CELLULAR.APN"); }
    public String getCellApnUser() { return str("NETWORK.CELLULAR.USER"); }
    public String getCellApnPassword() { return str("NETWORK.CELLULAR.PASSWORD"); }
    public void setCellularApn(String apn) { set("NETWORK.CELLULAR.APN", apn); }
    /**
     * User and password go out as two SETs with separate replies.
     */
    public void setCellularUserPassword(String user, String password) {
        set("NETWORK.CELLULAR.USER", user);
        set("NETWORK.CELLULAR.PASSWORD", password);
    }
    public String getConnectType() { return str("NETWORK.CELLULAR.CONNECT_TYPE"); }
    public void setCellularConnectType(String type) { set("NETWORK.CELLULAR.CONNECT_TYPE", type); }
    public String getCellularNetType() { return str("NETWORK.CELLULAR.NET_TYPE"); }
    public void setCellularNetType(String type) { set("NETWORK.CELLULAR.NET_TYPE", type); }
    public String getCellularSetting1() { return str("NETWORK.CELLULAR.SETTING1"); }
    public String getCellularSetting2() { return str("NETWORK.CELLULAR.SETTING2"); }
    public void setCellularSettings(String setting1, String setting2) {
        set("NETWORK.CELLULAR.SETTING1", setting1);
        set("NETWORK.CELLULAR.SETTING2", setting2);
    }
    /** NETWORK.NTRIP.WORKPARA is "mode|ip|port|user|password|mountpoint". */
    public void setNtripWorkPara(String mode, String ip, int port, String user, String password, String mountPoint) {
        set("NETWORK.NTRIP.WORKPARA", mode + "|" + ip + "|" + port + "|" + user + "|" + password + "|" + mountPoint);
    }
    public void setCellularConnection(String password, String apn, int port, String ip, String user, String mountPoint) {
        // The APN and the NTRIP parameters go out as two SETs, APN first.
        setCellularApn(apn);
        // Keeps the cached mode, or uses "NTRIP" when none is cached. The arguments are reordered
        // for setNtripWorkPara, which takes ip, port, user, password and mountPoint.
        setNtripWorkPara(getNtripServer().isEmpty() ? "NTRIP" : getNtripServer(), ip, port, user, password, mountPoint);
    }
    public String getNtripServer() { return part("NETWORK.NTRIP.WORKPARA", 0); }
    public String getNtripIp() { return part("NETWORK.NTRIP.WORKPARA", 1); }
    /**
     * A truncated number: a port part of "2101" gives 2101, and an empty part gives 0.
     */
    public int getNtripPort() { return (int) toDouble(part("NETWORK.NTRIP.WORKPARA", 2)); }
    public String getNtripUser() { return part("NETWORK.NTRIP.WORKPARA", 3); }
    public String getNtripPassword() { return part("NETWORK.NTRIP.WORKPARA", 4); }
    public String getNtripExtra() { return part("NETWORK.NTRIP.WORKPARA", 5); }
    /**
     * Only reads the flag kept by DAL sentences and NTRIP connect replies; nothing is sent.
     */
    public boolean isNtripConnected() { return ntripConnected; }
    /**
     * The reply, not this call, changes isNtripConnected.
     */
    public void setNtripConnect(boolean on) { set("NETWORK.NTRIP.CONNECT", on); }
    public void requestSourceTable() { get("NETWORK.NTRIP.SOURCETABLE"); }
    /**
     * Filled by the reply to requestSourceTable, which also posts the list through StatusPoster.
     */
    public ArrayList<String> getSourceTableList() { return list("NETWORK.NTRIP.SOURCETABLE"); }

    // ---- cloud and Wi-Fi

    public void setCloudEnable(boolean service, boolean control) { set("CLOUD.WORKPARA.ENABLE", (service ? "ON|" : "OFF|") + (control ? "ON" : "OFF")); }
    /** CLOUD.WORKPARA is "enable|active|ip|port|user|password|mode|control|debug". */
    public void setCloudWorkPara(String enable, String active, String ip, int port, String user, String password, int mode, String control, String debug) {
        set("CLOUD.WORKPARA", enable + "|" + active + "|" + ip + "|" + port + "|" + user + "|" + password + "|" + mode + "|" + control + "|" + debug);
    }
    /**
     * Both replies are cached, but only the CLOUD.WORKPARA one is posted as a ConfigPublisher
     * event.
     */
    public void queryCloudSettings() { get("CLOUD.WORKPARA", "CLOUD.FM_ADDR"); }
    public void setCloudFmAddress(String address) { set("CLOUD.FM_ADDR", address); }
    public String getCloudFmAddressValue() { return str("CLOUD.FM_ADDR"); }
    /** NETWORK.WIFI.LIST is "ssid:signal:connected|...". */
    public ArrayList<ParamValue> getWifiList() { return params("NETWORK.WIFI.LIST"); }
    /**
     * The reply fills the cache that getWifiList parses and posts the parsed list through
     * ParameterPoster.
     */
    public void refreshWifiList() { get("NETWORK.WIFI.LIST"); }
    /**
     * ssid and password travel as "ssid|password", and the reply posts only the part before the
     * first "|".
     */
    public void connectWifi(String ssid, String password) { set("NETWORK.WIFI.CONNECT", ssid + "|" + password); }
    /**
     * Filled by the reply to queryWifiApList and empty until then.
     */
    public ArrayList<ParamValue> getWifiApList() { return params("NETWORK.WIFI.AP_LIST"); }
    public void queryWifiApList() { get("NETWORK.WIFI.AP_LIST"); }
    /**
     * Its reply posts the same ParameterPoster event as connectWifi.
     */
    public void setWifiClientWorkPara(String ssid, String password) { set("NETWORK.WIFI.CLIENT", ssid + "|" + password); }
    public void setWifiEnable(boolean on) { set("NETWORK.WIFI.ENABLE", on); }
}
