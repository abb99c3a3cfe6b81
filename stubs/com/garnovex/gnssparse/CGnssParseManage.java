// Stand-in for the native GNSS parser library (southgnssparselib), which cannot be had. It reads
// the receiver's byte stream line by line, checks each sentence's "*hh" checksum (NMEA sentences
// must carry one; a sentence cut short has none and is dropped) and parses GGA, RMC, ZDA, GSA, GSV,
// GST and the receiver's $PSIC,BSI (a stream's first fix waits for the date of the RMC/ZDA after
// its GGA); the receiver's "@SIC" replies and "$PSIC" sentences of the last ProcessParse call are
// kept for GetPsicBackCommand.
package com.garnovex.gnssparse;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CGnssParseManage {
    private static final int MAX_LINE = 1024;
    private GnssOutputListener listener;
    /** -1 (the only type the app sets) parses every sentence kind. */
    private int parseType = -1;
    private final StringBuilder line = new StringBuilder();
    private final List<String> psicBack = new ArrayList<>();
    private String gga = "";
    private int year, month, day;
    /** The stream's first GGA, read before any date: its fix waits for the RMC/ZDA after it. */
    private String[] waitingFix;
    private String waitingRaw;
    private float speed, course, pdop, hdop, vdop, hrms, vrms;
    private int epoch;
    private boolean gsaNewEpoch = true;
    private final Map<GnssSateSysType, Set<Integer>> used = new EnumMap<>(GnssSateSysType.class);
    /** Per talker: satellites by PRN, the epoch they belong to, and signal ids in order seen. */
    private final Map<String, Map<Integer, GnssSateInfo>> talkerSats = new LinkedHashMap<>();
    private final Map<String, Integer> talkerEpoch = new LinkedHashMap<>();
    private final Map<String, List<Integer>> talkerSignals = new LinkedHashMap<>();
    /** GSV groups being collected, keyed by talker and signal id. */
    private final Map<String, List<String[]>> pending = new LinkedHashMap<>();

    public void RegGnssOutputListener(GnssOutputListener listener) {
        this.listener = listener;
    }

    public void SetParseTpye(int type) {
        parseType = type;
    }

    /** The last valid GGA sentence, with checksum and CRLF, or "" before the first one. */
    public String GetGnssDataGGA() {
        return gga;
    }

    public int GetPsicBackSize() {
        return psicBack.size();
    }

    public String GetPsicBackCommand(int index) {
        return psicBack.get(index);
    }

    public void ProcessParse(byte[] data, int length) {
        psicBack.clear();
        for (int i = 0; i < length; i++) {
            char c = (char) (data[i] & 0xFF);
            if (c == '\n') {
                handleLine(line.toString().trim());
                line.setLength(0);
            } else if (line.length() < MAX_LINE) {
                line.append(c);
            } else {
                line.setLength(0);
            }
        }
    }

    /** Returns the sentence without "*hh", or null when the checksum is missing or wrong. */
    static String checkSentence(String s, boolean required) {
        int star = s.lastIndexOf('*');
        if (star < 0 || star != s.length() - 3)
            return required ? null : s;
        int sum = 0;
        for (int i = 1; i < star; i++)
            sum ^= s.charAt(i);
        try {
            return Integer.parseInt(s.substring(star + 1), 16) == sum ? s.substring(0, star) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void handleLine(String text) {
        int start = Math.max(text.lastIndexOf('$'), text.lastIndexOf('@'));
        if (start < 0)
            return;
        String raw = text.substring(start);
        boolean sic = raw.startsWith("@");
        String body = checkSentence(raw, !sic);
        if (body == null)
            return;
        String[] f = body.split(",", -1);
        if (sic || f[0].equals("$PSIC")) {
            psicBack.add(body);
            if (f.length > 10 && f[1].equals("BSI"))
                refStation(f);
            return;
        }
        if (f[0].length() != 6)
            return;
        String talker = f[0].substring(1, 3);
        switch (f[0].substring(3)) {
            case "GGA":
                if (f.length >= 14) {
                    sendWaitingFix(); // one whose date never came goes out without it
                    waitingFix = f;
                    waitingRaw = raw;
                    if (year != 0 || epoch > 0)
                        sendWaitingFix();
                }
                break;
            case "RMC":
                if (f.length >= 10) {
                    date(f[9]);
                    speed = num(f[7]) * 0.514444f;
                    course = num(f[8]);
                    sendWaitingFix();
                }
                break;
            case "ZDA":
                if (f.length >= 5 && f[4].length() == 4) {
                    day = (int) num(f[2]);
                    month = (int) num(f[3]);
                    year = (int) num(f[4]);
                    sendWaitingFix();
                }
                break;
            case "GST":
                if (f.length >= 9) {
                    hrms = (float) Math.hypot(num(f[6]), num(f[7]));
                    vrms = num(f[8]);
                }
                break;
            case "GSA":
                if (f.length >= 18) dops(talker, f);
                break;
            case "GSV":
                if (f.length >= 4) satellites(talker, f);
                break;
        }
    }

    private static float num(String s) {
        try {
            return s.isEmpty() ? 0 : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double degrees(String value, String hemisphere) {
        if (value.isEmpty())
            return 0;
        double v = Double.parseDouble(value);
        double deg = Math.floor(v / 100) + (v % 100) / 60.0;
        return hemisphere.equals("S") || hemisphere.equals("W") ? -deg : deg;
    }

    private void date(String ddmmyy) {
        if (ddmmyy.length() == 6) {
            day = Integer.parseInt(ddmmyy.substring(0, 2));
            month = Integer.parseInt(ddmmyy.substring(2, 4));
            year = 2000 + Integer.parseInt(ddmmyy.substring(4, 6));
        }
    }

    private void sendWaitingFix() {
        if (waitingFix != null)
            location(waitingFix, waitingRaw);
        waitingFix = null;
    }

    private void location(String[] f, String raw) {
        try {
            GnssLocationData d = new GnssLocationData();
            d.latitude = degrees(f[2], f[3]);
            d.longitude = degrees(f[4], f[5]);
            d.altitude = num(f[9]) + num(f[11]);
            int quality = (int) num(f[6]);
            GnssSolutionStatus st = GnssSolutionStatus.ST_GPS_FIX;
            for (GnssSolutionStatus s : GnssSolutionStatus.values())
                if (s.swigValue() == quality) st = s;
            d.solutionType = f[2].isEmpty() ? GnssSolutionStatus.ST_INVALID_FIX : st;
            d.hdop = f[8].isEmpty() ? hdop : num(f[8]);
            d.pdop = pdop;
            d.vdop = vdop;
            d.hrms = hrms;
            d.vrms = vrms;
            d.ageOfDiff = (int) num(f[13]);
            d.velocity = speed;
            d.azimuth = course;
            d.datatime.year = year;
            d.datatime.month = month;
            d.datatime.day = day;
            if (f[1].length() >= 6) {
                d.datatime.hour = Integer.parseInt(f[1].substring(0, 2));
                d.datatime.minute = Integer.parseInt(f[1].substring(2, 4));
                d.datatime.second = Integer.parseInt(f[1].substring(4, 6));
            }
            gga = raw + "\r\n";
            epoch++;
            gsaNewEpoch = true;
            if (listener != null)
                listener.OnGnssLocationCallBack(d);
        } catch (NumberFormatException e) {
            // a malformed number drops the sentence
        }
    }

    private void refStation(String[] f) {
        try {
            GnssRefStationData r = new GnssRefStationData();
            r.latitude = degrees(f[3], f[4]);
            r.longitude = degrees(f[5], f[6]);
            r.altitude = Double.parseDouble(f[7]);
            r.id = f[10].isEmpty() ? 0 : Integer.parseInt(f[10]);
            if (listener != null)
                listener.OnGnssRefStationCallBack(r);
        } catch (NumberFormatException e) {
            // a malformed number drops the sentence
        }
    }

    private static GnssSateSysType system(String talker, int prn) {
        switch (talker) {
            case "GL": return GnssSateSysType.SATSYS_GLONASS;
            case "GA": return GnssSateSysType.SATSYS_GALILEO;
            case "GB":
            case "BD": return GnssSateSysType.SATSYS_BD;
            case "GQ": return GnssSateSysType.SATSYS_QZSS;
        }
        if (prn >= 33 && prn <= 64) return GnssSateSysType.SATSYS_SBAS;
        if (prn >= 65 && prn <= 96) return GnssSateSysType.SATSYS_GLONASS;
        if (prn >= 193 && prn <= 202) return GnssSateSysType.SATSYS_QZSS;
        return GnssSateSysType.SATSYS_GPS;
    }

    private void dops(String talker, String[] f) {
        if (gsaNewEpoch) {
            used.clear();
            gsaNewEpoch = false;
        }
        // NMEA 4.11 adds the system id (1 GPS, 2 GLONASS, 3 Galileo, 4 BeiDou, 5 QZSS) after VDOP.
        String[] ids = {"", "GP", "GL", "GA", "GB", "GQ"};
        int sysId = f.length > 18 ? (int) num(f[18]) : 0;
        if (sysId > 0 && sysId < ids.length)
            talker = ids[sysId];
        for (int i = 3; i < 15; i++) {
            if (f[i].isEmpty())
                continue;
            int prn = (int) num(f[i]);
            GnssSateSysType type = system(talker, prn);
            if (!used.containsKey(type))
                used.put(type, new HashSet<Integer>());
            used.get(type).add(prn);
        }
        pdop = num(f[15]);
        hdop = num(f[16]);
        vdop = num(f[17]);
    }

    private void satellites(String talker, String[] f) {
        int total = (int) num(f[1]);
        int number = (int) num(f[2]);
        int signal = (f.length - 4) % 4 == 1 ? (int) num(f[f.length - 1]) : 0;
        String key = talker + signal;
        if (number == 1 || !pending.containsKey(key))
            pending.put(key, new ArrayList<String[]>());
        for (int i = 4; i + 3 < f.length; i += 4)
            if (!f[i].isEmpty())
                pending.get(key).add(new String[]{f[i], f[i + 1], f[i + 2], f[i + 3]});
        if (number != total)
            return;
        if (talkerEpoch.get(talker) == null || talkerEpoch.get(talker) != epoch) {
            talkerEpoch.put(talker, epoch);
            talkerSats.put(talker, new LinkedHashMap<Integer, GnssSateInfo>());
            talkerSignals.put(talker, new ArrayList<Integer>());
        }
        List<Integer> signals = talkerSignals.get(talker);
        if (signal != 0 && !signals.contains(signal))
            signals.add(signal);
        int slot = signal == 0 ? 0 : Math.min(signals.indexOf(signal), 2);
        Map<Integer, GnssSateInfo> sats = talkerSats.get(talker);
        for (String[] s : pending.remove(key)) {
            int prn = (int) num(s[0]);
            GnssSateInfo info = sats.get(prn);
            if (info == null) {
                info = new GnssSateInfo();
                info.setPrn(prn);
                info.setType(system(talker, prn));
                sats.put(prn, info);
            }
            info.setElevation(num(s[1]));
            info.setAzimuth(num(s[2]));
            float snr = num(s[3]);
            if (slot == 0) info.setSnr1(snr);
            else if (slot == 1) info.setSnr2(snr);
            else info.setSnr3(snr);
        }
        publishSatellites();
    }

    /** Lists the satellites of every talker heard in this or the previous epoch. */
    private void publishSatellites() {
        List<GnssSateInfo> all = new ArrayList<>();
        int[] inLock = new int[GnssSateSysType.values().length];
        int locked = 0;
        for (Map.Entry<String, Map<Integer, GnssSateInfo>> e : talkerSats.entrySet()) {
            if (epoch - talkerEpoch.get(e.getKey()) > 1)
                continue;
            for (GnssSateInfo info : e.getValue().values()) {
                Set<Integer> u = used.get(info.getType());
                boolean resolved = u != null && u.contains(info.getPrn());
                info.setStatus(resolved ? GnssSateStatus.SATSTA_RESOLVE : GnssSateStatus.SATSTA_INVIEW);
                if (resolved) {
                    locked++;
                    inLock[info.getType().swigValue()]++;
                }
                all.add(info);
            }
        }
        GnssSateInfoList list = new GnssSateInfoList();
        list.setSatInView(all.size());
        list.setSatInLock(locked);
        list.setGpsInLock(inLock[GnssSateSysType.SATSYS_GPS.swigValue()]);
        list.setGlonassInLock(inLock[GnssSateSysType.SATSYS_GLONASS.swigValue()]);
        list.setBdInLock(inLock[GnssSateSysType.SATSYS_BD.swigValue()]);
        list.setGaileoInLock(inLock[GnssSateSysType.SATSYS_GALILEO.swigValue()]);
        list.setQzssInLock(inLock[GnssSateSysType.SATSYS_QZSS.swigValue()]);
        list.setSbasInLock(inLock[GnssSateSysType.SATSYS_SBAS.swigValue()]);
        new VectorGnssSateInfo(southgnssparselibJNI.GnssSateInfoList_SateInfoList_get(GnssSateInfoList.getCPtr(list), list), false).items.addAll(all);
        if (listener != null)
            listener.OnGnssGnssSateInfoBack(list);
    }
}
