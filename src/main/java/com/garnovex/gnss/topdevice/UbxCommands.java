/*
 * Returns fixed command strings of space-separated two-digit hex bytes, each made by concatenating
 * literals. Nothing is computed or recomputed, so changing a command means editing its literal
 * directly.
 */
package com.garnovex.gnss.topdevice;

public class UbxCommands {

    public static String makeConfigCommand() {
        // Several commands are joined in one string, each starting with the same two-byte prefix
        // and separated only by the usual spaces.
        String nmeaConfigCommandHex = "B5 62 06 01 06 00 F0 00 00 01 00 00 FE 18 "
                + "B5 62 06 01 06 00 F0 02 00 01 00 00 00 22 "
                + "B5 62 06 01 06 00 F0 03 00 01 00 00 01 27 "
                + "B5 62 06 01 06 00 F0 07 00 01 00 00 05 3B "
                + "B5 62 06 01 06 00 F0 08 00 01 00 00 06 40 "
                + "B5 62 06 01 06 00 F0 05 00 00 00 00 02 2E "
                + "B5 62 06 09 0D 00 00 00 00 00 FF FF 00 00 00 00 00 00 07 21 AF ";

        return nmeaConfigCommandHex;
    }
    public static String makeTrackingCommand(int baudRate, int measurementInterval) {
        String rawInfoCommandHex = "B5 62 06 16 08 00 01 02 02 00 00 02 02 00 2D B6 "
                + "B5 62 06 09 0D 00 00 00 00 00 FF FF 00 00 00 00 00 00 07 21 AF ";
        return rawInfoCommandHex;
    }

    public static String makeRawCommand() {

        String rawCommandHex = "B5 62 06 16 08 00 00 02 03 00 00 00 00 00 29 AA "
                + "B5 62 06 09 0D 00 00 00 00 00 FF FF 00 00 00 00 00 00 07 21 AF ";

        return rawCommandHex;
    }
}
