/*
 * Controls a radio module by sending space-separated hex command strings to the top device and
 * caching the values decoded from its replies. Every command goes through sendCommand, which
 * blocks the calling thread for 500 ms afterwards. Getters return the cached value and, while it
 * is still unknown (-1, or 0 for frequency), send a query; the answer arrives later through
 * parseResponse, which updates the cache and reports through ParamCallback. Decoding a frequency
 * needs the band and the channel to be cached first, so a frequency reply with no band triggers a
 * band query instead.
 */
package com.garnovex.gnss.devicepar;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.util.TaskExecutor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class RadioParamManager {
    /**
     * paramName is "name", "Frequency", "baudRate", "channel", "power" or "agreement"; type is 0
     * for values decoded from a reply and 1 when setFrequency failed to build its command and
     * reports the cached frequency.
     */
    public interface ParamCallback {
        void onParamChanged(String paramName,int type, String value);
    }

    private static volatile RadioParamManager instance;
    private ParamCallback callback = null;
    private TopDeviceManager topDevice=null;

    /**
     * -1 marks a value the radio has not reported yet; the matching getter sends a query while it
     * holds -1.
     */
    private int powerLevel = -1;
    private int baudRateIndex = -1;
    private int agreementIndex = -1;
    private int channel = -1;

    /**
     * Band start, 410 or 450, set only from a band reply; frequency replies cannot be decoded
     * while it is -1. frequency at 0.0 means unknown.
     */
    private int frequencyBase = -1;
    private double frequency = 0.0d;
    private String name = "";
    private String lastCommand="";

    /**
     * Each entry's position is the index the matching field and setter use, e.g. baudRates.get(1)
     * is "19200" for baudRateIndex 1.
     */
    private ArrayList<String> baudRates = new ArrayList<>();
    private ArrayList<String> powerLabels = new ArrayList<>();
    private ArrayList<String> channels = new ArrayList<>() ;

    private ArrayList<String> offsets = new ArrayList<>() ;

    private ArrayList<String> modelNames = new ArrayList<>() ;

    /**
     * Double-checked locking: the instance is fully reset before the volatile write publishes it,
     * so other threads never see a half-built object.
     */
    public static RadioParamManager getInstance() {
        if (instance == null) {
            synchronized (RadioParamManager.class) {
                if (instance == null) {
                    RadioParamManager created = new RadioParamManager();
                    created.topDevice=TopDeviceManager.getInstance(null);
                    created.reset();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Encodes a frequency as three hex byte tokens. Example: base 410, integral 5, decimal part 1
     * gives 410 + 0.5 + 0.0125 = 410.5125. Then steps = 41.1, so hexHigh is "029" and hexLow is 553 =
     * "229", and the result is "02 92 29".
     */
    private String buildFrequencyHex(int frequencyBase, float frequencyIntegral,int frequencyDecimalPart,String[] arrayHexSine){
        float frequencyDecimal=0.0f;
        DecimalFormat df=new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        // The integral part counts tenths: 5 becomes 0.5, rounded to four decimals.
        frequencyDecimal = Float.valueOf(df.format(frequencyIntegral / 10));

        double sineOffset=0.0;
        // Even parts read arrayHexSine[part] as thousandths, so that array needs an integer string
        // at each even index used; odd parts 1, 3, 5 and 7 use fixed offsets, and any other odd
        // part adds nothing.
        if(frequencyDecimalPart%2==0) {
            float sineValue = Integer.valueOf(arrayHexSine[frequencyDecimalPart]) / 1000.0f;
            sineOffset = Double.valueOf(df.format(sineValue));
        }else{
            if(frequencyDecimalPart==1){
                sineOffset =Double.valueOf(df.format(0.0125));
            }else if(frequencyDecimalPart==3){
                sineOffset =Double.valueOf(df.format(0.0375));
            }else if(frequencyDecimalPart==5){
                sineOffset =Double.valueOf(df.format(0.0625));
            }else if(frequencyDecimalPart==7){
                sineOffset =Double.valueOf(df.format(0.0875));
            }
        }

        double coarseFrequency = frequencyBase +frequencyDecimal;

        double frequency=coarseFrequency+sineOffset;
        double bandBase = 0.0;

        // Rounding to four decimals keeps float error out of the step count below.
        frequency=Double.valueOf(df.format(frequency));

        // Only frequencies above 450 count from 450, so exactly 450.0 counts from 410 and gives
        // 3200 steps (0xC80).
        if (frequency > 450) {
            bandBase = 450.0;
        } else {
            bandBase = 410.0;
        }
        // The added 0.1 keeps a quotient such as 40.9999 from truncating to 40 in the intValue
        // calls.
        double steps = (frequency - bandBase) / 0.0125 + 0.1;

        String hexHigh = Integer.toHexString(Double.valueOf(steps).intValue()); //高字节
        // hexLow is the step count plus 0x200; only its digits are spliced into the last two
        // tokens.
        String hexLow = Integer.toHexString(Double.valueOf(steps + 512).intValue()); //低字节

        if (hexHigh.length() <= 2) {
            hexHigh = "0"+hexHigh;
        }

        // The slicing needs both hex strings to be exactly three digits, that is 16 <= steps < 3584.
        // Shorter strings make substring throw, and setFrequency catches that.
        String frequencyHex1=hexHigh.substring(0,2);
        String frequencyHex2=hexHigh.substring(2,3)+hexLow.substring(0,1);
        String frequencyHex3=hexLow.substring(1,3);

        return frequencyHex1+" "+frequencyHex2+" "+frequencyHex3;
    }

    /**
     * An empty command is not sent but the pause still happens, so sendCommand with "" serves as a
     * plain delay.
     */
    private void sendCommand(final String command,int time) {
        if(!TextUtils.isEmpty(command)) {
            TopDeviceManager.getInstance(null).sendText(command);
        }

        SystemClock.sleep(500);
    }

    private void queryFrequencyBase(){
        if (frequencyBase == -1) {
            sendCommand("55 AA 03 21 03 00 27\r\n",1);
        }
    }

    /**
     * Each command's last byte is the sum of the bytes after 55 AA, e.g. 06 + 07 + 01 = 0E for
     * channel 1; values outside 1..16 send nothing but still run the follow-up queries.
     */
    public void setChannel(int ch) {
        switch(ch){
            case 1:
                //设置信道1
                sendCommand("55 AA 06 07 01 00 00 00 00 0E\r\n",1);
                break;
            case 2:
                //设置信道2
                sendCommand("55 AA 06 07 02 00 00 00 00 0F\r\n",1);
                break;
            case 3:
                //设置信道3
                sendCommand("55 AA 06 07 03 00 00 00 00 10\r\n",1);
                break;
            case 4:
                //设置信道4
                sendCommand("55 AA 06 07 04 00 00 00 00 11\r\n",1);
                break;
            case 5:
                //设置信道5
                sendCommand("55 AA 06 07 05 00 00 00 00 12\r\n",1);
                break;
            case 6:
                //设置信道6
                sendCommand("55 AA 06 07 06 00 00 00 00 13\r\n",1);
                break;
            case 7:
                //设置信道7
                sendCommand("55 AA 06 07 07 00 00 00 00 14\r\n",1);
                break;
            case 8:
                //设置信道8
                sendCommand("55 AA 06 07 08 00 00 00 00 15\r\n",1);
                break;
            case 9:
                //设置信道9
                sendCommand("55 AA 06 07 09 00 00 00 00 16\r\n",1);
                break;
            case 10:
                //设置信道10
                sendCommand("55 AA 06 07 0A 00 00 00 00 17\r\n",1);
                break;
            case 11:
                //设置信道11
                sendCommand("55 AA 06 07 0B 00 00 00 00 18\r\n",1);
                break;
            case 12:
                //设置信道12
                sendCommand("55 AA 06 07 0C 00 00 00 00 19\r\n",1);
                break;
            case 13:
                //设置信道13
                sendCommand("55 AA 06 07 0D 00 00 00 00 1A\r\n",1);
                break;
            case 14:
                //设置信道14
                sendCommand("55 AA 06 07 0E 00 00 00 00 1B\r\n",1);
                break;
            case 15:
                //设置信道15
                sendCommand("55 AA 06 07 0F 00 00 00 00 1C\r\n",1);
                break;
            case 16:
                //设置信道16
                sendCommand("55 AA 06 07 10 00 00 00 00 1D\r\n",1);
                break;
        }

        // Queries the channel back on the executor, then asks for the frequency, which sends a
        // query only while frequency is still 0.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendCommand("55 AA 03 24 00 00 27\r\n",1);
                getFrequency();
            }
        });
    }

    /**
     * The frequencyBase parameter is the requested band, while this.frequencyBase is the band last
     * reported by the radio.
     */
    public void setFrequency(int frequencyBase, int frequencyIntegral,int frequencyDecimalPart,String[] arrayHexSine) {
        lastCommand="";

        // Bases below 410 leave lastCommand empty, so only the pause runs.
        if (frequencyBase >= 410 && frequencyBase < 450 ) {
            //设置频率段
            lastCommand="55 AA 07 20 03 80 20 8C 30 01 86 ";
        }else if (frequencyBase >= 450 ) {
            //设置频率段
            lastCommand="55 AA 07 20 03 8C A0 98 B0 02 9E ";
        }
        sendCommand(lastCommand,1);

        // At a band start with zero offsets the band command alone is sent.
        if((frequencyBase==410||frequencyBase==450)&&frequencyIntegral==0&&frequencyDecimalPart==0){
            return;
        }
        try {
            String frequencyHex=buildFrequencyHex(frequencyBase,(float) frequencyIntegral,frequencyDecimalPart,arrayHexSine);
            lastCommand="";
            // The channel byte comes from the cached channel as two hex digits, e.g. 1 becomes 01.
            String chHex = Integer.toHexString(channel);
            if(chHex.length()<2){
                chHex="0"+chHex;
            }
            lastCommand += String.format("55 AA 07 20 04 %s %s "  , chHex, frequencyHex);
        } catch (Exception e) {
            if ((callback != null)&&(this.frequencyBase >= 0)) callback.onParamChanged("Frequency",1,String.valueOf(frequency));
            return;
        }
        // Checksum: tokens 2..8 (07 20 04, channel, three frequency bytes) are summed and appended
        // as two hex bytes, high first. Channel 1 with 02 92 29 gives 07+20+04+01+02+92+29 = 0xE9,
        // appended as "00 e9". The band commands above follow the same rule: 07+20+03+80+20+8C+30
        // = 0x186, "01 86".
        String[] bytes = lastCommand.split("\\s+");
        long byteSum = 0;
        for (int i = 2; i < 9; i++) {
            byteSum += Integer.parseInt(bytes[i], 16);
        }
        String hexStr = Integer.toHexString(new Long(byteSum).intValue());
        if(hexStr.length()==2){
            hexStr="00"+hexStr;
        }else if(hexStr.length()==3){
            hexStr="0"+hexStr;
        }
        String sum = String.format("%s %s", hexStr.substring(0, 2), hexStr.substring(2, 4));
        lastCommand += sum;
        final String frequencyCommand = lastCommand;

        Log.e("cmd","SetFrequency："+lastCommand);

        // Sends the command off the caller's thread, waits another 500 ms, then queries the
        // frequencies of the channel's group: 01 for channels 1 to 8, 05 for 9 to 16.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String command = frequencyCommand;
                sendCommand(command,1);

                sendCommand("",1);

                if(channel>0&&channel<9) {
                    command="55 AA 03 21 01 00 25 ";
                }else if(channel>8) {
                    command="55 AA 03 21 05 00 29 ";
                }
                sendCommand(command,1);
            }
        });

    }

    public void setCallback(ParamCallback callback) {
        this.callback = callback;
    }

    /**
     * Uppercase two-digit tokens, each followed by a space, e.g. 0x55, 0xAA gives "55 AA ".
     */
    private String bytesToHex(byte[] buf, int len) {
        String hex = "";
        for (int i = 0; i < len; i++) {
            hex += String.format("%02X ", buf[i]);
        }
        return hex;
    }

    /**
     * bytes[2] is read without a length check, so packets need at least three bytes. The third
     * token picks the branch; each branch updates one cached field and reports it through the
     * callback.
     */
    public void parseResponse(byte[] packet,int packetLength) {
        String hexString=bytesToHex(packet, packetLength);
        String[] bytes = hexString.split("\\s+");
        // Every byte, the leading 0x56 included, becomes one character of the name; no return
        // follows, so the checks below still run on this packet.
        if("56".equals(bytes[0])){
            // 电台名称
            name="";
            if(!TextUtils.isEmpty(name))
            {
                return;
            }

             for (String b : bytes) {
                 int val = Integer.parseInt(b, 16);
                 name+= (char)val;
             }

             if(null!=callback) {
                 callback.onParamChanged("name",0,name);
            }
        }

        // Channels n and n+8 share one three-byte slot, the first at tokens 5 and 6; a slot's step
        // count is its first token plus the high digit of the next. Tokens 02 92 give 0x029 = 41
        // steps, so band 410 yields 410 + 41 × 0.0125 = 410.5125, the value buildFrequencyHex
        // encodes that way.
        if ((bytes[2].compareTo("1B") == 0) && (bytes.length == 29)) {
            // 频率
            if (frequencyBase == -1) {
                queryFrequencyBase();
                return;
            }

            String frequencyHex = "";
            switch (channel) {
                case 1:
                case 9:
                    if(TextUtils.isEmpty(bytes[6])) break;
                    frequencyHex = bytes[5] + bytes[6].substring(0,1);
                    break;
                case 2:
                case 10:
                    if(TextUtils.isEmpty(bytes[9])) break;
                    frequencyHex = bytes[8] + bytes[9].substring(0,1);
                    break;
                case 3:
                case 11:
                    if(TextUtils.isEmpty(bytes[12])) break;
                    frequencyHex = bytes[11] + bytes[12].substring(0,1);
                    break;
                case 4:
                case 12:
                    if(TextUtils.isEmpty(bytes[15])) break;
                    frequencyHex = bytes[14] + bytes[15].substring(0,1);
                    break;
                case 5:
                case 13:
                    if(TextUtils.isEmpty(bytes[18])) break;
                    frequencyHex = bytes[17] + bytes[18].substring(0,1);
                    break;
                case 6:
                case 14:
                    if(TextUtils.isEmpty(bytes[21])) break;
                    frequencyHex = bytes[20] + bytes[21].substring(0,1);
                    break;
                case 7:
                case 15:
                    if(TextUtils.isEmpty(bytes[24])) break;
                    frequencyHex = bytes[23] + bytes[24].substring(0,1);
                    break;
                case 8:
                case 16:
                    if(TextUtils.isEmpty(bytes[27])) break;
                    frequencyHex = bytes[26] + bytes[27].substring(0,1);
                    break;
                // With the channel unknown, getFrequency queries it; the cached frequency is still
                // reported below.
                default:
                    getFrequency();
                    break;
            }
            // 未解析出频率时仍上报当前值
            if (!TextUtils.isEmpty(frequencyHex)) {
                int val = Integer.parseInt(frequencyHex, 16);
                frequency = frequencyBase + (val * 0.0125);
            }
            if ((callback != null)&&(frequencyBase >= 0)) callback.onParamChanged("Frequency",0,String.valueOf(frequency));
            return;
        }

        if (bytes[2].compareTo("03") == 0) {
            // 波特率
            if (bytes[3].compareTo("23") == 0) {
                if(bytes.length<=4||TextUtils.isEmpty(bytes[4])) return;
                // Tokens 20, 80 and 90 map to indexes 0, 1 and 2 in baudRates order; any other
                // value keeps the previous index.
                if (bytes[4].compareTo("20") == 0) {
                    // 9600
                    baudRateIndex = 0;
                } else if (bytes[4].compareTo("80") == 0) {
                    // 19200
                    baudRateIndex = 1;
                } else if (bytes[4].compareTo("90") == 0) {
                    // 38400
                    baudRateIndex = 2;
                }

                if ((callback != null)&&(baudRateIndex >= 0))callback.onParamChanged("baudRate",0,String.valueOf(baudRateIndex));
                return;
            }

            if (bytes[3].compareTo("24") == 0) {
                // 信道
                if(bytes.length<=4||TextUtils.isEmpty(bytes[4])) return;
                // Parsed as hex, so token 0A gives channel 10.
                channel = Integer.parseInt(bytes[4], 16);
                if (callback != null)callback.onParamChanged("channel",0,String.valueOf(channel));
                return;
            }
        }

        if (bytes[2].compareTo("04") == 0) {
            // 功率
            if (bytes[3].compareTo("40") == 0) {
                if(bytes.length<=5||TextUtils.isEmpty(bytes[5])) return;
                // Tokens 01 and 02 map to indexes 0 and 1 of powerLabels.
                if (bytes[5].compareTo("01") == 0) {
                    powerLevel = 0;
                } else if (bytes[5].compareTo("02") == 0) {
                    powerLevel = 1;
                }

                if ((callback != null)&&(powerLevel >= 0)) callback.onParamChanged("power",0,String.valueOf(powerLevel));
                return;
            }
        }

        if (bytes[2].compareTo("05") == 0) {
            if(bytes.length<=7||TextUtils.isEmpty(bytes[7])) return;
            // Tokens 27 and 28 map to agreement indexes 0 and 1; other values keep the previous
            // index.
            if (bytes[7].compareTo("27") == 0) {
                agreementIndex = 0;
            } else if (bytes[7].compareTo("28") == 0) {
                agreementIndex = 1;
            }
            if ((callback != null)&&(agreementIndex >= 0)) callback.onParamChanged("agreement",0,String.valueOf(agreementIndex));
            return;
        }

        if (bytes[2].compareTo("07") == 0) {
            // 频率段
            if(bytes.length>5&&!TextUtils.isEmpty(bytes[5])) {
                // Tokens 80 and 8C are the same sixth tokens the two band commands in setFrequency
                // carry; getFrequency then requests the frequency with the band known.
                if (bytes[5].compareTo("80") == 0) {
                    frequencyBase = 410;
                } else if (bytes[5].compareTo("8C") == 0) {
                    frequencyBase = 450;
                }
            }

            getFrequency();

            return;
        }
    }

    /**
     * Lists are cleared before refilling so repeated calls never duplicate entries; every cached
     * value goes back to unknown.
     */
    public void reset() {
        powerLabels.clear();
        powerLabels.add("TRIMTALK");
        powerLabels.add("SOUTH");

        baudRates.clear();
        baudRates.add("9600");
        baudRates.add("19200");
        baudRates.add("38400");

        modelNames.clear();
        modelNames.add("Low Power LW");
        modelNames.add("High Power HW");

        channels.clear();
        for(int i=1;i<17;i++) {
            channels.add(String.valueOf(i));
        }

        offsets.clear();
        offsets.add("00");
        offsets.add("12");
        offsets.add("25");
        offsets.add("37");
        offsets.add("50");
        offsets.add("62");
        offsets.add("75");
        offsets.add("87");

        powerLevel = -1;
        baudRateIndex = -1;
        agreementIndex = -1;
        channel = -1;
        frequencyBase = -1;
        frequency = 0.0f;
        name="";
    }

    /**
     * Power is always queried afterwards so the reply refreshes powerLevel; an index other than 0
     * or 1 only queries.
     */
    public void setPower(int index) {
        if (index == 0) {
            //设置功率
            String data = "55 AA 04 40 0B 01 00 50\r\n";
            sendCommand(data,1);
        } else if (index == 1) {
            String data = "55 AA 04 40 0B 02 00 51\r\n";
            sendCommand(data,1);
        }
        sendCommand("55 AA 03 40 0B 00 4E\r\n",1);
    }

    /**
     * Returns -1 until a channel reply has been parsed; the query only requests it.
     */
    public int getChannel() {
        if (channel == -1) {
            sendCommand("55 AA 03 24 00 00 27\r\n",1);
        }
        return channel;
    }

    /**
     * Same pattern as setPower: set by index, then query so the reply updates baudRateIndex.
     */
    public void setBaudRate(int index) {
        if (index == 0) {
            //设置波特率
            String data= "55 AA 04 20 05 20 00 49\r\n";
            sendCommand(data,1);
        } else if (index == 1) {
            //设置波特率
            String data = "55 AA 04 20 05 80 00 A9\r\n";
            sendCommand(data,1);
        } else if (index == 2) {
            //设置波特率
            String data = "55 AA 04 20 05 90 00 B9\r\n";
            sendCommand(data,1);
        }
        //搜索波特率
        sendCommand("55 AA 03 23 00 00 26\r\n",1);
    }

    public ArrayList<String> getChannels() {
        return channels;
    }

    public void setAgreement(int index) {
        if (index == 0) {
            String data = "55 AA 05 21 01 00 00 00 27\r\n";
            sendCommand(data,1);
        } else if (index == 1) {
            String data = "55 AA 05 21 02 00 00 00 28\r\n";
            sendCommand(data,1);
        }
        //查询协议
        sendCommand("55 AA 05 21 00 00 00 00 26\r\n",2);
    }

    /**
     * The group command depends on the channel, so an unknown channel is queried first and 0 is
     * returned; channel 0 or below leaves data empty, which only pauses.
     */
    public double getFrequency() {
        if (frequency == 0.0f) {
            if (channel == -1) {
                getChannel();
                return 0.0f;
            }

            String data = "";
            if (channel > 0 && channel < 9) {
                data = "55 AA 03 21 01 00 25 ";
            } else if (channel > 8) {
                data = "55 AA 03 21 05 00 29 ";
            }
            sendCommand(data,1);
        }

        return frequency;
    }

    public ArrayList<String> getOffsets() {
        return offsets;
    }

    public int getPowerLevel() {
        if (powerLevel == -1) {
            sendCommand("55 AA 03 40 0B 00 4E\r\n",1);
        }
        return powerLevel;
    }

    public int getBaudRateIndex() {
        if (baudRateIndex == -1) {
            sendCommand("55 AA 03 23 00 00 26\r\n",1);
        }
        return baudRateIndex;
    }

    /**
     * Returns powerLabels, the list power indexes refer to.
     */
    public ArrayList<String> getModelNames() {
        return powerLabels;
    }

    public ArrayList<String> getBaudRates() {
        return baudRates;
    }

    public int getAgreementIndex() {
        if (agreementIndex == -1) {
            //查询协议
            sendCommand("55 AA 05 21 00 00 00 00 26\r\n",1);
        }
        return agreementIndex;
    }

    /**
     * Queries channel, name and band in that order on the executor; with the sleeps inside
     * sendCommand the sequence takes 500 + 3 × (500 + 800) = 4400 ms.
     */
    public void initialize() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);

                //查询信道
                sendCommand("55 AA 03 24 00 00 27\r\n",2);

                SystemClock.sleep(800);

                //查询电台名称
                sendCommand("55 AA 04 30 00 00 00 34\r\n",2);

                SystemClock.sleep(800);

                //查询频率段
                sendCommand("55 AA 03 21 03 00 27\r\n",2);

                SystemClock.sleep(800);
            }
        });
    }

    /**
     * Cached fields are left as they are.
     */
    public void reboot() {
        //重启电台
        String data="55 AA 03 50 05 00 58\r\n";
        sendCommand(data,1);
    }

    /**
     * Returns an empty string until a name reply has been parsed.
     */
    public String getName() {
        if(TextUtils.isEmpty(name)) {
            String data = "55 AA 04 30 00 00 00 34\r\n";
            sendCommand(data, 1);
        }
        return name;
    }
}
