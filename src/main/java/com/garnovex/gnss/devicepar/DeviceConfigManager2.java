/*
 * Drives a receiver through TopDeviceManager by sending binary frames written as hex strings and
 * SOUTH text commands, each sent three times 300 ms apart. Incoming bytes enter through
 * onDataReceived, which routes them by commandState. At -1 they go to receiveBytes, which reads
 * $GPXXX lines into the cached device fields. At 0 they are matched against hex acknowledgements
 * of the 0x35 frames, and at 1 they go to parseSouthReply for SOUTH replies. The SOUTH setters and
 * sendCommandByCode set commandState before sending, and a matched reply sets it back to -1 and
 * reports a numeric state to the single StateListener.
 */
package com.garnovex.gnss.devicepar;

import android.os.SystemClock;
import android.text.TextUtils;

import com.garnovex.gnss.topdevice.StingUtils;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.util.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceConfigManager2 {

    private static DeviceConfigManager2 instance;

    /**
     * Receives reply notifications: state 0 and 9 come from the two binary acknowledgements and 1
     * to 8 from SOUTH replies; value is "true" except for states 0, 8 and 9, which pass an empty
     * string.
     */
    public interface StateListener {
        void onStateChanged(String value, int state);
    }

    /**
     * Only one listener is held; setListener replaces it, and null turns off every notification.
     */
    private StateListener listener = null;

    // 基本信息
    private String header = "";
    private String serialNumber = "";
    private String firmwareVersion = "";
    private int satelliteCount = 0;
    private double baseHeight = 0.0;

    private double offsetNorth = 0;
    private double offsetEast = 0;
    private double offsetUp = 0;
    private double antennaHeight = 0;

    private String hardwareVersion = "";
    private String productName = "";
    private int mode = 1;

    private String workMode = "";
    private String receiverName = "";
    private String productModel = "";
    private String deviceId = "";

    // 缓冲区
    private int commandState = -1; // -1 空闲 0 等待二进制应答 1 等待文本应答
    /**
     * Set to -1 by sendQuery and to 1 as soon as a line whose first field is $GPXXX is parsed,
     * even if a later field then fails.
     */
    private int parseStatus = -1;
    /**
     * Byte accumulator shared by receiveBytes and parseSouthReply, kept near 4096 bytes by
     * clearing it whenever a new chunk would push it past that.
     */
    List<Byte> buffer = new ArrayList<>();
    /**
     * Hex text of bytes received while commandState is 0, searched for the acknowledgement frames.
     */
    private String responseText = "";

    /**
     * Double-checked creation under the class lock; the instance is never replaced afterwards, so
     * the cached fields persist across callers until reset.
     */
    public static DeviceConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (DeviceConfigManager2.class) {
                if (instance == null) {
                    instance = new DeviceConfigManager2();
                }
            }
        }
        return instance;
    }


    /**
     * Blocks the calling thread for about 900 ms, since each of the three sends is followed by a
     * 300 ms sleep; no reply is awaited here.
     */
    private void sendCommandThrice(String command) {
        int i = 0;
        while (i < 3) {
            TopDeviceManager.getInstance(null).sendText(command);
            SystemClock.sleep(300);
            i++;
        }
    }


    /**
     * Frames text replies at CRLF; on a line with a known SOUTH reply it discards the whole
     * buffer, returns commandState to -1 and reports states 1 to 7 with "true" or 8 with an empty
     * value.
     */
    private void parseSouthReply(byte[] data, int length) {
        // Example: with 4000 bytes held and a 200-byte chunk, 4000 > 3896, so the old bytes are
        // dropped before the chunk is appended.
        if (buffer.size() > (4096 - length)) {
            buffer.clear();
        }

        for (int i = 0; i < length; i++) {
            buffer.add(data[i]);
        }
        int i = 0;
        while (i < buffer.size() - 1) {
            if (buffer.get(i) == 13 && buffer.get(i + 1) == 10) {
                byte[] bytes = StingUtils.toByteArray(buffer);
                // Only the bytes up to and including the CRLF are decoded, so a later partial line
                // stays buffered.
                String text = new String(bytes, 0, i + 2, StandardCharsets.UTF_8);
                if (text.contains("SOUTH,CLOSE,OK")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("true", 1);
                    }
                } else if (text.contains("SOUTH,MODEGPRS,OK")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("true", 2);
                    }
                } else if (text.contains("SOUTH,MODENTRIP,OK")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("true", 3);
                    }
                } else if (text.contains("SOUTH,IPSET,OK")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("true", 4);
                    }
                } else if (text.contains("SOUTH,USEDNS,OFF,OK") || text.contains("SOUTH,USEDNS,ON,OK")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("true", 5);
                    }
                } else if (text.contains("SOUTH,USER,OK")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("true", 6);
                    }
                } else if (text.contains("SOUTH,APN,")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("true", 7);
                    }
                } else if (text.contains("SOUTH,SAVECONFIG,OK")) {
                    buffer.clear();
                    commandState = -1;
                    if (listener != null) {
                        listener.onStateChanged("", 8);
                    }
                } else {
                    // An unrecognised line is removed up to and including its LF, and scanning
                    // continues over the remaining bytes.
                    for (int j = i + 1; j >= 0; j--) {
                        buffer.remove(j);
                    }
                    i = 0;
                }
            }
            i++;
        }
    }

    /**
     * Reads comma fields into the cached device fields and returns false when the first field is
     * not exactly "$GPXXX" (for example, bytes precede it) or when any index or number error is
     * thrown; fields assigned before the error keep their new values.
     */
    private boolean parseGpxxxSentence(String sentence) {
        String[] fields = sentence.split(",");
        try {
            switch (fields[0]) {
                case "$GPXXX":
                    parseStatus = 1;
                    // Drops the first four characters of field 1; fields 1 and 3 to 6 are required
                    // and field 2 is skipped.
                    deviceId = fields[1].substring(4);
                    serialNumber = fields[3];
                    hardwareVersion = fields[4];
                    firmwareVersion = fields[5];
                    productModel = fields[6];
                    // Fields 8 to 15 are optional, and a missing or empty field keeps the previous
                    // value.
                    if (fields.length > 8 && !TextUtils.isEmpty(fields[8])) {
                        receiverName = fields[8];
                    }
                    if (fields.length > 9 && !TextUtils.isEmpty(fields[9])) {
                        workMode = fields[9];
                    }
                    if (fields.length > 10 && !TextUtils.isEmpty(fields[10])) {
                        productName = fields[10];
                    }
                    if (fields.length > 11 && !TextUtils.isEmpty(fields[11])) {
                        mode = Integer.valueOf(fields[11]);
                    }
                    if (fields.length > 12 && !TextUtils.isEmpty(fields[12])) {
                        // Offsets arrive scaled by 10000: "12345" gives 1.2345.
                        offsetNorth = Double.valueOf(fields[12]) / 10000.0;
                    }
                    if (fields.length > 13 && !TextUtils.isEmpty(fields[13])) {
                        offsetEast = Double.valueOf(fields[13]) / 10000.0;
                    }
                    if (fields.length > 14 && !TextUtils.isEmpty(fields[14])) {
                        offsetUp = Double.valueOf(fields[14]) / 10000.0;
                    }
                    if (fields.length > 15 && !TextUtils.isEmpty(fields[15])) {
                        // Only asterisks are removed from the last field; any other trailing
                        // characters make the parse throw and the method return false.
                        antennaHeight = Double.valueOf(fields[15].replace("*", "")) / 10000.0;
                    }

                    // Copies the three offsets into LocationTracker's shared fields on each
                    // successful parse; antennaHeight is not copied.
                    LocationTracker.getInstance().semiMajor = offsetNorth;
                    LocationTracker.getInstance().heightOffset = offsetEast;
                    LocationTracker.getInstance().geoidOffset = offsetUp;
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a 0x35 frame: mode 0 gives payload 01 with checksum db, mode 2 gives payload 02 with
     * checksum d8, and any other mode sends only the five header bytes. It leaves commandState
     * alone, so the reply is matched only if sendCommandByCode has set state 0.
     */
    public void setOutputMode(int mode) {
        String command = "24 35 ca 01 00";
        if (mode == 0) {
            command = command + " 01 db";
        } else if (mode == 2) {
            command = command + " 02 d8";
        }
        sendCommandThrice(command);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * An unknown name sends nothing but is still stored, and field 9 of a later $GPXXX line may
     * overwrite it.
     */
    public void setWorkMode(String workMode) {
        switch (workMode) {
            case "ROVER":
                sendBinaryCommand((byte) 0x3d, "c1");
                break;
            case "BASE":
                sendBinaryCommand((byte) 0x3d, "c2");
                break;
            case "STATIC":
                sendBinaryCommand((byte) 0x3d, "c4");
                break;
        }
        this.workMode = workMode;
    }

    public void setCredentials(String username, String password) {
        // Set before sending so the SOUTH reply reaches parseSouthReply; setIpAddress, setUseDns
        // and setApn do the same.
        commandState = 1;
        String command = String.format(Locale.ENGLISH, "SOUTH,USER,%s,%s\r\n", username, password);
        sendCommandThrice(command);
    }

    public void setIpAddress(String ip, String port, String type) {
        commandState = 1;
        String command = String.format(Locale.ENGLISH, "SOUTH,IPSET,%s,%s,%s\r\n", ip, port, type);
        sendCommandThrice(command);
    }

    public void setUseDns(boolean enable) {
        commandState = 1;
        String command = enable ? "SOUTH,USEDNS,ON,\r\n" : "SOUTH,USEDNS,OFF,\r\n";
        sendCommandThrice(command);
    }

    /**
     * Splits buffered bytes at CRLF and passes each line containing $GPXXX to parseGpxxxSentence,
     * discarding every complete line whether or not it parsed; an incomplete trailing line waits
     * for the next chunk.
     */
    public void receiveBytes(byte[] data, int length) {
        if (buffer.size() > (4096 - length)) {
            buffer.clear();
        }

        for (int i = 0; i < length; i++) {
            buffer.add(data[i]);
        }

        int i = 0;
        while (i < buffer.size() - 1) {
            if (buffer.get(i) == 13 && buffer.get(i + 1) == 10) {
                byte[] bytes = StingUtils.toByteArray(buffer);
                String text = new String(bytes, 0, i + 2, StandardCharsets.UTF_8);
                if (text.contains("$GPXXX")) {
                    parseGpxxxSentence(text);
                }
                for (int j = i + 1; j >= 0; j--) {
                    buffer.remove(j);
                }
                i = 0;
            }
            i++;
        }
    }

    /**
     * Frame layout: 0x24, mainCode, its complement, payload length low and high bytes, payload
     * from index 5, then an XOR checksum of all preceding bytes. Each space-separated token's
     * first letter picks its encoding, and the method always returns true.
     */
    public boolean sendBinaryCommand(byte mainCode, String commandString) {
        byte[] data = new byte[1024];
        String[] params = commandString.split(" ");
        data[0] = 0x24;
        data[1] = mainCode;
        data[2] = (byte) (data[1] ^ 0xFF);
        int j = 0;

        for (String param : params) {
            switch (param.charAt(0)) {
                case 'I':
                case 'i':
                    int iVal = Integer.valueOf(param.substring(1));
                    j++;
                    data[j + 4] = (byte) (iVal % (256 * 256));
                    j++;
                    data[j + 4] = (byte) (iVal / 256);
                    break;
                case 'L':
                case 'l':
                    // L writes the low 16-bit word, then the high word, each high byte first:
                    // L70000 (0x11170) gives 11 70 00 01.
                    int lVal = Integer.valueOf(param.substring(1));
                    int highWord = lVal / (256 * 256);
                    int lowWord = lVal - (highWord * (256 * 256));
                    j++;
                    data[j + 4] = (byte) (lowWord / 256);
                    j++;
                    data[j + 4] = (byte) (lowWord - (lowWord / 256) * 256);
                    j++;
                    data[j + 4] = (byte) (highWord / 256);
                    j++;
                    data[j + 4] = (byte) (highWord - (highWord / 256) * 256);
                    break;
                // A writes the character after the letter as one byte, C writes the low byte of
                // the decimal value, and other letters add nothing.
                case 'A':
                case 'a':
                    j++;
                    data[j + 4] = (byte) param.charAt(1);
                    break;
                case 'C':
                case 'c':
                    int cVal = Integer.valueOf(param.substring(1));
                    j++;
                    data[j + 4] = (byte) cVal;
                    break;
                default:
                    break;
            }
        }

        // j counts payload bytes; the checksum lands at index j + 5, so the 1024-byte array holds
        // at most 1018 payload bytes.
        int packetLen = j;
        data[3] = (byte) (j % 256);
        data[4] = (byte) (j / 256);
        data[packetLen + 5] = data[0];

        // Example: mainCode 0x3d with "c1" gives 24 3d c2 01 00 and payload 01, and
        // 0x24^0x3d^0xc2^0x01^0x00^0x01 = 0xdb, so seven bytes 24 3d c2 01 00 01 db are sent.
        for (int i = 1; i < packetLen + 5; i++) {
            data[packetLen + 5] = (byte) (data[packetLen + 5] ^ data[i]);
        }

        packetLen = packetLen + 6;
        String frameHex = CommonUtils.toHexString(data, packetLen);
        sendCommandThrice(frameHex);
        return true;
    }

    /**
     * Clears only the cached device fields; commandState, parseStatus, the buffers and the
     * listener are kept.
     */
    public void reset() {
        header = "";
        serialNumber = "";
        firmwareVersion = "";
        satelliteCount = 0;
        baseHeight = 0.0;
        offsetNorth = 0.0;
        offsetEast = 0.0;
        offsetUp = 0.0;
        antennaHeight = 0.0;
        hardwareVersion = "";
        productName = "";
        mode = 1;
        workMode = "";
        receiverName = "";
        productModel = "";
        deviceId = "";
    }

    /**
     * Runs on a new thread because each send blocks; the type maps to a 0x3b frame with payload 3,
     * 4, 5 or 6, an unknown type sends only the query, and sendQuery follows in every case.
     */
    public void setNetworkType(final String networkType) {
        responseText = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (networkType) {
                    case "RADIO":
                        sendBinaryCommand((byte) 0x3b, "c3");
                        break;
                    case "CDMA":
                        sendBinaryCommand((byte) 0x3b, "c4");
                        break;
                    case "EXT":
                        sendBinaryCommand((byte) 0x3b, "c5");
                        break;
                    case "GPRS":
                        sendBinaryCommand((byte) 0x3b, "c6");
                        break;
                }
                sendQuery();
            }
        }).start();
    }

    public void setApn(String apn, String username, String password) {
        commandState = 1;
        String command = String.format(Locale.ENGLISH, "SOUTH,APN,%s,%s,%s\r\n", apn, username, password);
        sendCommandThrice(command);
    }

    /**
     * The state must be set before the reply arrives, because bytes received in another state go
     * to a different parser.
     */
    public void onDataReceived(byte[] data, int length) {
        if (commandState == -1) {
            receiveBytes(data, length);
        } else if (commandState == 0) {
            String hex = CommonUtils.toHexString(data, length);
            // The hex text grows across chunks, so an acknowledgement split between reads still
            // matches; it is cleared on a match, by sendCommandByCode(0), sendQuery or
            // setNetworkType.
            responseText = responseText + hex;
            // The two matched frames are 0x35 frames with payloads 00 00 01 and 00 00 00, reported
            // as states 0 and 9.
            if (responseText.contains("24 35 CA 01 00 00 00 01 DB")) {
                commandState = -1;
                responseText = "";
                if (listener != null) {
                    listener.onStateChanged("", 0);
                }
            } else if (responseText.contains("24 35 CA 01 00 00 00 00 DA")) {
                commandState = -1;
                responseText = "";
                if (listener != null) {
                    listener.onStateChanged("", 9);
                }
            }
        } else if (commandState == 1) {
            parseSouthReply(data, length);
        }
    }

    /**
     * On a worker thread: output mode 0, a 55 aa frame carrying configMode, the status frame, a
     * 300 ms pause, then the query, which takes about 3.9 s in all given the triple sends.
     */
    public void sendConfigAsync(final int configMode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setOutputMode(0);
                // configMode follows a literal 0, and the last byte is configMode + 14 in hex:
                // configMode 2 gives "55 aa 06 07 02 00 00 00 00 10"; a value of 10 or more makes
                // a three-digit token.
                String cmd = "55 aa 06 07 0" + configMode + " 00 00 00 00 " + String.format("%02x", configMode + 14);
                sendCommandThrice(cmd);
                queryStatus();
                SystemClock.sleep(300); // 延迟 300ms
                sendQuery();
            }
        }).start();
    }

    /**
     * Codes 0 and 5 await a binary acknowledgement and 1 to 4 a SOUTH reply; other codes send
     * nothing and leave the state unchanged.
     */
    public void sendCommandByCode(int code) {
        String command;
        switch (code) {
            case 0:
                commandState = 0;
                responseText = "";
                command = "24 35 CA 01 00 02 D8";
                break;
            case 1:
                commandState = 1;
                command = "SOUTH,CLOSE,\r\n";
                break;
            case 2:
                commandState = 1;
                command = "SOUTH,MODEGPRS\r\n";
                break;
            case 3:
                commandState = 1;
                command = "SOUTH,MODENTRIP\r\n";
                break;
            case 4:
                commandState = 1;
                command = "SOUTH,SAVECONFIG,\r\n";
                break;
            case 5:
                commandState = 0;
                command = "24 35 CA 01 00 00 DA";
                break;
            default:
                return;
        }

        sendCommandThrice(command);
    }

    /**
     * Sends the 0x34 frame with payload 0; its $GPXXX reply is parsed only while commandState is
     * -1, after which getParseStatus returns 1.
     */
    public boolean sendQuery() {
        responseText = "";
        parseStatus = -1;
        return sendBinaryCommand((byte) 0x34, "c0");
    }

    public int getParseStatus() {
        return parseStatus;
    }

    /**
     * Sends the same bytes as sendCommandByCode(5) but leaves commandState unchanged.
     */
    public void queryStatus() {
        String command = "24 35 ca 01 00 00 da";
        sendCommandThrice(command);
    }

    public double getOffsetUp() {
        return offsetUp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getWorkMode() {
        return workMode;
    }

    public String getProductModel() {
        return productModel;
    }

    public int getMode() {
        return mode;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

    /**
     * Returns productName, taken from field 10 of $GPXXX.
     */
    public String getMachineType() {
        return productName;
    }
}
