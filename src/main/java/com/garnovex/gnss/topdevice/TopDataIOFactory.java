/*
 * Maps a DataLinkerType to a DataLinker. BLUETOOTH and DEMO return shared instances from
 * getInstance, while WIFI, SERIALPORT, LOCAL and CLOUD build a new object on each call. UNKNOWN
 * falls to the default and returns null. Only LOCAL uses the context, and a null type makes the
 * switch throw NullPointerException.
 */
package com.garnovex.gnss.topdevice;

import android.content.Context;

public class TopDataIOFactory {
    public enum DataLinkerType {
        WIFI, BLUETOOTH, SERIALPORT, LOCAL, CLOUD, DEMO, UNKNOWN
    }

    static DataLinker createDataLinker(DataLinkerType type, Context context) {
        switch (type) {
            case WIFI : {
                return new WifiDataLinker(); 
            }
            case BLUETOOTH : {
                return  BluetoothDataLinker.getInstance();
            }
            case SERIALPORT : {
                return new SerialDataLinker();
            }
            case LOCAL : {
                return new LocalGpsTopDevice(context);
            }
            case CLOUD : {
                return new TcpTopDevice();
            }
            case DEMO : {
                return  DemoTopDevice.getInstance();
            }
            default : {
                return null;
            }
        }

    }
}
