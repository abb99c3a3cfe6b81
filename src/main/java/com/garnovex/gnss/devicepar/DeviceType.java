/*
 * Lists the supported device kinds; the second covers S82 or S86T.
 */
package com.garnovex.gnss.devicepar;

public enum DeviceType {
    South,
    South_S82_S86T,		/**< S82或者S86T */
    Beaver6,
}
