/*
 * Builds device commands as strings of space-separated two-digit hex bytes. Reset and init are
 * fixed strings. Set, band, power-up and clear go through frame, which prefixes a fixed header,
 * inserts a length byte, and appends a checksum byte and a closing byte.
 */
package com.garnovex.gnss.topdevice;

public class ProtocolCommands {

    public static String makeResetCommand() {
        return "02 00 58 07 FF 01 52 45 53 45 54 E2 03";
    }
    public static String makeSetCommand(int sequence) {
        // sequence % 256 keeps the value to one byte; for example 300 becomes 44, printed as "2c".
        // The lower-case hex here is parsed by checksum the same way as upper case.
        String settingCommandHex = "01 08 "
                + String.format("%02x 01 %02x ", sequence % 256, 99)
                + "00 00 01 00 00 ";

        return frame(settingCommandHex);
    }
    public static String makeBandCommand(int master, int rover) {
        String bandCommand = "16 18 03 00 00 00 00 ";
        Byte[] bands = new Byte[20];
        for(int i=0; i<bands.length; i++) {
            bands[i] = 0x00;
        }

        // Both zero selects the fixed 19-byte list. Otherwise, a rover outside 120..138 replaces
        // both values with 0x89 (137), and a master alone outside that range becomes 0x81 (129).
        if(master == 0 && rover == 0) {
            bandCommand += "03 00 00 00 03 00 03 03 03 03 00 00 00 03 00 03 03 03 03 ";
        } else {
            // 频段超出范围时使用默认值
            if(rover < 120 || rover > 138) {
                master = 0x89;
                rover = 0x89;
            } else if(master < 120 || master > 138) {
                master = 0x81;
            }

            // Values 120..138 map to indexes 0..18. Example: master 125 and rover 130 set bands[5]
            // and bands[10] to 01; equal values set a single entry.
            bands[master-120] = 0x01;
            bands[rover-120]  = 0x01;

            // Only the first 19 of the 20 entries are written, the same count as the fixed list.
            for(int i=0; i<19; i++) {
                bandCommand += String.format("%02X ", bands[i]);
            }
        }

        return frame(bandCommand);
    }

    private static String checksum(String hexString) {

        // Spaces are removed before digits are paired, and an odd trailing digit is ignored.
        hexString = hexString.replace(" ","");
        int len = hexString.length();
        int sum = 0;
        int pos = 0;
        for (int i=0; i<len/2; i++){

            String pieceOf8BitsHex = hexString.substring(pos,pos+2);
            int pieceOf8BitsInt = Integer.valueOf(pieceOf8BitsHex, 16);

            sum += pieceOf8BitsInt;
            // Each byte is at most 0xFF, so one subtraction keeps the sum in 0..0xFF, the same as
            // summing modulo 256. Example: 0xF0 + 0x20 = 0x110 becomes 0x10.
            if(sum > 0xFF) {
                sum -= 0x100;
            }
            pos += 2;
        }

        return String.format("%02x ", sum);
    }
    public static String makePowerUpCommand() {
        String powerupCommandHex = "00 0D "
                + "70 6F 77 65 72 5F 75 70 "       // power_up
                + "0F 0B 1D 0A 1C 07 08 FF 00 00 00 00 00 00 00 "
                + "07 08 06 00 03 00 00 00 00 00 "
                + "07 08 26 00 03 00 00 00 00 00 "
                + "07 08 12 00 03 00 00 00 00 00 "
                + "07 08 0D 00 03 00 00 00 00 00 "
                + "07 08 08 00 03 00 00 00 00 00 "
                + "07 08 0C 00 03 00 00 00 00 00 "
                + "07 08 29 00 05 00 00 00 00 00 ";
        return frame(powerupCommandHex);
    }

    private static String frame(String msg) {
        String payload = "00 00 00 03 00 01 00 " + msg;
        // Each byte takes three characters, "XX ", so length / 3 counts bytes, and msg must end
        // with a space. Example: the band message is 26 bytes and the payload 33, so the length
        // byte is "21".
        String cmd = "02 00 64 " + String.format("%02x ", payload.length() / 3) + payload;
        // substring(3) drops the leading "02 ", so the checksum covers everything after it,
        // including the length byte.
        String sum = checksum(cmd.substring(3));
        cmd += sum;
        cmd += "03 ";

        return cmd;
    }

    public static String makeInitCommand() {
        return "02 00 64 0E 00 00 00 03 00 01 00 07 05 FF 00 00 00 00 81 03 ";
    }

    public static String makeClearCommand() {
        String clearCommandHex = "16 18 03 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ";
        return frame(clearCommandHex);
    }
}
