/*
 * Simulates a GNSS receiver for demos. Once opened, a background thread replays three canned NMEA
 * bursts, one per second, and hands each line to the DataReceiver as CRLF-terminated bytes. Each
 * GGA line gets the current UTC time, an altitude and a position derived from the configured
 * latitude, longitude, heading and speed. The BSI line gets a base position offset from the
 * configured point, and both get a recomputed checksum. open and close coordinate through running
 * and the closeCount generation counter. connectListener must be set before open because the
 * thread calls it without a null check.
 */
package com.garnovex.gnss.topdevice;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class DemoTopDevice extends DataLinker{
    /**
     * Configured centre point in decimal degrees; the thread rereads it at every stationary step
     * and for the BSI base position, so setters take effect while running.
     */
    private double latitude = 23.0;
    private double longitude = 114.00;

    /**
     * Base for the GGA altitude field; the emitted value lies between 0.3 and 0.22 below it.
     */
    private double altitude = 45.0;
    // 方向
    private double heading = 0;
    // 速度
    private double speed = 0;
    private Random random = new Random();

    private boolean running = false;
    /**
     * Incremented by each close; a thread keeps running only while this matches the value it
     * captured, so a thread from an earlier open stops even after a later open sets running back
     * to true.
     */
    private volatile int closeCount = 0;
    private static DemoTopDevice instance;

    private ConnectListener connectListener;
    private DataReceiver dataListener;

    // 模拟输出的 NMEA 数据
    private String[] sentences = {"$GNGGA,004900.00,2310.89117,N,11325.00568,E,4,12,0.52,59.5,M,-5.2,M,1,*61\n$GNGSA,A,3,19,17,06,09,02,05,23,12,28,,,,1.03,0.52,0.89,1*0B\n$GNGSA,A,3,12,08,13,03,10,01,02,07,06,16,04,05,1.03,0.52,0.89,4*0F\n$GPGSV,3,1,10,02,38,312,47,05,35,228,48,06,47,014,50,09,28,075,43,0*68\n$GPGSV,3,2,10,12,31,302,49,17,48,107,53,19,66,065,50,23,12,052,38,0*62\n$GPGSV,3,3,10,25,02,322,,28,09,166,37,0*64\n$GBGSV,5,1,20,01,50,128,46,02,48,237,44,03,63,187,49,04,32,110,42,0*72\n$GBGSV,5,2,20,05,25,256,39,06,45,158,45,07,24,188,42,08,49,016,47,0*76\n$GBGSV,5,3,20,09,22,185,,10,35,216,44,11,24,322,41,12,61,024,50,0*73\n$GBGSV,5,4,20,13,46,332,48,14,15,212,43,16,38,171,45,17,69,034,,0*79\n$GBGSV,5,5,20,18,57,345,,19,32,102,46,27,00,039,,29,70,232,,0*74\n$GNGLL,2310.89117,N,11325.00568,E,004900.00,A,A*73\n$GNZDA,004900.00,31,10,2018,00,00*7D\n$PSIC,BSI,021322.00,2301.5538531,N,11300.1089989,E,25.9866,4,0,0001*68\n$GNRMC,004901.00,A,2310.89116,N,11325.00569,E,0.005,,311018,,,A,V*1E\n$GNVTG,,T,,M,0.005,N,0.010,K,A*39",
            "$GNGGA,004901.00,2310.89116,N,11325.00569,E,4,12,0.52,59.5,M,-5.2,M,1,*60\n$GNGLL,2310.89116,N,11325.00569,E,004901.00,A,A*72\n$GNZDA,004901.00,31,10,2018,00,00*7C\n$GNRMC,004902.00,A,2310.89115,N,11325.00569,E,0.005,,311018,,,A,V*1E\n$GNVTG,,T,,M,0.005,N,0.010,K,A*39",
            "$GNGGA,004901.00,2310.89116,N,11325.00569,E,4,12,0.52,59.5,M,-5.2,M,1,*60\n$GNGSA,A,3,19,17,06,09,02,05,23,12,28,,,,1.03,0.52,0.89,1*0B\n$GNGSA,A,3,12,08,13,03,10,01,02,07,06,16,04,05,1.03,0.52,0.89,4*0F\n$GPGSV,3,1,10,02,38,312,47,05,35,228,48,06,47,014,50,09,28,075,44,0*6F\n$GPGSV,3,2,10,12,31,302,49,17,48,107,52,19,66,065,50,23,12,052,40,0*6C\n$GPGSV,3,3,10,25,02,322,,28,09,166,38,0*6B\n$GBGSV,5,1,20,01,50,128,45,02,48,237,43,03,63,187,48,04,32,110,41,0*74\n$GBGSV,5,2,20,05,25,256,39,06,45,158,44,07,24,188,40,08,49,016,45,0*77\n$GBGSV,5,3,20,09,22,185,,10,35,216,43,11,24,322,41,12,61,024,48,0*7D\n$GBGSV,5,4,20,13,46,332,46,14,15,212,42,16,38,171,44,17,69,034,,0*77\n$GBGSV,5,5,20,18,57,345,,19,32,102,45,27,00,039,,29,70,232,,0*77\n$GNGLL,2310.89116,N,11325.00569,E,004901.00,A,A*72\n$GNZDA,004901.00,31,10,2018,00,00*7C\n$GNRMC,004902.00,A,2310.89115,N,11325.00569,E,0.005,,311018,,,A,V*1E\n$GNVTG,,T,,M,0.005,N,0.010,K,A*39"};

    // 抖动范围
    double jitter = 5e-06;

    /**
     * Emits the simulated stream, reporting connected when it starts and disconnected when it
     * exits.
     */
    class SimulateThread extends Thread {
        /**
         * Captured when open creates the thread, before start. Example: open (count 0), close
         * (count 1), open again: the first thread still holds 0, sees 1 and exits after its pass,
         * while the second runs with 1.
         */
        private final int closeGen = closeCount;

        @Override
        public void run() {
            connectListener.onConnectResult(true);

            double lat;
            double lon;
            // nextDouble is in [0,1), so a jittered coordinate lands within ±2.5e-6 degrees of the
            // configured point. With neither heading nor speed, the zeros are overwritten by the
            // first GGA line's stationary branch; if either becomes non-zero later, movement
            // continues from whatever lat and lon hold.
            if(heading == 0 && speed == 0) {
                lat = 0;
                lon = 0;
            } else {
                // 运动，从起始位置附近出发，制造一些抖动
                lat = (latitude - jitter / 2)  + random.nextDouble() * jitter;
                lon = (longitude - jitter / 2) + random.nextDouble() * jitter;
            }
            // A pass sends all three bursts with a one-second pause after each, about three
            // seconds in all; running and closeCount are checked only between passes.
            while(running && closeGen == closeCount) {
                for(int i=0; i<sentences.length; i++) {
                    // Each burst holds several sentences separated by newlines, sent one line at a
                    // time.
                    String[] lines = sentences[i].split("\\n");
                    for(String line : lines) {
                        // Each burst contains exactly one GNGGA line, so the position advances
                        // once per second.
                        if(line.contains("GNGGA")) {
                            // Steps are in degrees: speed/100000 split by heading, with 0 as north
                            // and 90 as east. Example: speed 10, heading 90 adds 0.0001 to lon per
                            // step and leaves lat almost unchanged. A heading of exactly 0 counts
                            // as no heading and falls to the later branches.
                            if (heading != 0 && speed != 0) {
                                // 有方向和速度，往方向运动
                                lat += (speed / 100000 * Math.cos(Math.toRadians(heading)));
                                lon += (speed / 100000 * Math.sin(Math.toRadians(heading)));
                            } else if (heading != 0) {
                                // 有方向，没有速度，往方向移动固定步长
                                lat += (0.00003 * Math.cos(Math.toRadians(heading)));
                                lon += (0.00003 * Math.sin(Math.toRadians(heading)));
                            } else if (speed == 0) {
                                // 静态，在原地抖动
                                lat = (latitude - jitter / 2)  + random.nextDouble() * jitter;
                                lon = (longitude - jitter / 2) + random.nextDouble() * jitter;
                            } else {
                                // 无方向，有速度，随机往某方向运动
                                double angle = random.nextDouble() * 360;
                                lat += (speed / 100000 * Math.cos(Math.toRadians(angle)));
                                lon += (speed / 100000 * Math.sin(Math.toRadians(angle)));
                            }

                            // 海拔
                            double alt = (altitude - 0.3) + random.nextDouble() * 0.08;
                            // Only time (1), latitude and hemisphere (2, 3), longitude and
                            // hemisphere (4, 5) and altitude (9) are replaced; all other fields
                            // keep their canned values.
                            String[] fields = line.split(",");
                            // utc time
                            fields[1] = currentTimeUtc();
                            // 纬度
                            fields[2] = formatLatitude(lat);
                            // Exactly zero falls on the S side; the numeric field always carries
                            // the absolute value.
                            fields[3] = lat > 0 ? "N" : "S";
                            // 经度
                            fields[4] = formatLongitude(lon);
                            fields[5] = lon > 0 ? "E" : "W";
                            // 海拔
                            fields[9] = String.format(Locale.ENGLISH, "%04.1f", alt);

                            // Rejoining with commas restores the layout, including empty fields
                            // and the trailing *checksum field, which split keeps because the line
                            // does not end with a comma.
                            line = fields[0];
                            for(int j=1; j<fields.length; j++) {
                                line += ("," + fields[j]);
                            }
                        } else if(line.contains("$PSIC,BSI")) {
                            String[] fields = line.split(",");
                            fields[2] = currentTimeUtc();
                            fields[3] = formatLatitude(latitude - 0.0005);
                            fields[4] = lat > 0 ? "N" : "S";
                            fields[5] = formatLongitude(longitude - 0.0005);
                            fields[6] = lon > 0 ? "E" : "W";
                            // Field 7 is always 30.5, whatever altitude is configured.
                            fields[7] = String.format(Locale.ENGLISH, "%04.1f", 30.5f);
                            // fields[0] and fields[1] are the two parts of the tag, so the rebuild
                            // starts from the tag and appends from index 2.
                            line = "$PSIC,BSI";
                            for(int j=2; j<fields.length; j++) {
                                line += ("," + fields[j]);
                            }
                        }

                        // The rewritten GGA and BSI lines get a fresh checksum, which the parser checks.
                        if (line.contains("GNGGA") || line.contains("$PSIC,BSI")) {
                            line = withChecksum(line);
                        }

                        // Each line goes out with CRLF in its own onData call.
                        line += "\r\n";

                        // The receiver is read for every line, so clearReceiver takes effect
                        // within the burst in progress.
                        if (dataListener != null) {
                            byte[] data = line.getBytes();
                            dataListener.onData(data.length, data);
                        }
                    }

                    // 休整 1秒 继续一轮
                    SystemClock.sleep(1000);
                }
            }

            connectListener.onDisconnected();
        }
    }

    // Replaces the two hex digits after '*' with the XOR of the characters between '$' and '*'.
    private String withChecksum(String line) {
        // Without a '*', lastIndexOf gives -1 and the result is just "00"; both callers pass lines
        // that keep the '*' from the canned text.
        int star = line.lastIndexOf('*');
        int sum = 0;
        // Starting at 1 skips the '$'. Example: for "$AB*xx" the sum is 0x41 ^ 0x42 = 0x03, giving
        // "$AB*03".
        for (int i = 1; i < star; i++) {
            sum ^= line.charAt(i);
        }
        return line.substring(0, star + 1) + String.format(Locale.ENGLISH, "%02X", sum);
    }

    /**
     * 格式化纬度
     * @param lat 双精度纬度
     * @return 字符串格式 2233.4444 度+分，不加N/S
     */
    private String formatLatitude(double lat) {
        // The sign is dropped; the caller writes the hemisphere letter. Example: 23.5 gives 23
        // degrees and 30 minutes, "2330.0000"; 23.1 gives 6 minutes, padded by %07.4f to
        // "2306.0000".
        double abs = Math.abs(lat);
        int degrees = (int) abs;
        double minutes = (abs - degrees) * 60.0;
        return String.format(Locale.ENGLISH, "%02d%07.4f", degrees, minutes);
    }

    /**
     * 格式化经度
     * @param lon 双精度经度
     * @return 字符串格式 12233.4444 度+分，不加E/W
     */
    private String formatLongitude(double lon) {
        // Same as formatLatitude but with three degree digits. Example: 114.25 gives "11415.0000".
        double abs = Math.abs(lon);
        int degrees = (int) abs;
        double minutes = (abs - degrees) * 60.0;
        return String.format(Locale.ENGLISH, "%03d%07.4f", degrees, minutes);
    }

    /**
     * UTC 时间
     * @return 字符串格式 111213.333
     */
    private String currentTimeUtc(){
        // Includes milliseconds, e.g. 00:49:01.250 UTC becomes "004901.250", three decimals where
        // the canned sentences carry two.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss.SSS");
        // TimeZone.getTimeZone returns GMT for IDs it does not recognize, so this yields GMT in
        // any case.
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        Date date = new Date();

        return sdf.format(date);
    }


    private DemoTopDevice() {
    }

    /**
     * Lazily creates the single shared simulator; the constructor is private, so every caller
     * shares its position settings and listeners.
     */
    public static DemoTopDevice getInstance() {
        if (instance == null) {
            synchronized (DemoTopDevice.class) {
                if (instance == null) {
                    instance = new DemoTopDevice();
                }
            }
        }

        return instance;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setLongitude(double lon) {
        this.longitude = lon;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getLatitude() {
        return  this.latitude;
    }

    public double getHeading() {
        return  this.heading;
    }

    public double getSpeed() {
        return this.speed;
    }

    public double getLongitude() {
        return  this.longitude;
    }

    public double getAltitude() {
        return this.altitude;
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
       connectListener = listener;
    }

    @Override
    public void setDataReceiver(DataReceiver receiver) {
        dataListener = receiver;
    }

    @Override
    public boolean write(int length, byte[] data) {
        return true;
    }

    @Override
    public boolean setAddress(String address) {
        return false;
    }

    @Override
    public TopDataIOFactory.DataLinkerType getType() {
        return TopDataIOFactory.DataLinkerType.DEMO;
    }

    @Override
    public void clearReceiver() {
        dataListener = null;
    }

    @Override
    public String[] getDeviceList() {
        // An empty array rather than null, since the simulator has no devices to list.
        return new String[0];
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public void open() {
        // running must be true before the thread starts, or its first loop check would end it at
        // once. Each call starts another thread, and threads started between two closes all emit
        // together.
        running = true;
        new SimulateThread().start();
    }

    @Override
    public void close() {
        // Clears the flag and ends the threads started so far. Each ends after its current pass
        // and then calls onDisconnected.
        closeCount++;
        running = false;
    }
}
