/*
 * Uses the phone's own GNSS through Android's LocationManager as a data source. If the GPS
 * provider is enabled, open requests location updates and registers an NMEA listener:
 * GpsStatus.NmeaListener before Android N and OnNmeaMessageListener from N on. Both forward each
 * sentence as bytes to the DataReceiver. write passes bytes to the provider as the extra command
 * "ops_gpsctl", and close removes the listeners.
 */
package com.garnovex.gnss.topdevice;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;

/**
 * 本地GPS设备
 */

public class LocalGpsTopDevice extends DataLinker {
    ConnectListener connectListener = null;
    /**
     * A single Bundle is reused by every write; its "buffer" entry is replaced each time.
     */
    Bundle extras = new Bundle();
    DataReceiver dataListener = null;

    LocationManager locationManager = null;

    LocalGpsTopDevice(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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

        // Only the first length bytes are sent; a length beyond data.length pads with zeros, as
        // Arrays.copyOf does.
        byte[] buffer = Arrays.copyOf(data, length);
        extras.putByteArray("buffer", buffer);
        // Returns whether the platform accepted the command.
        return locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "ops_gpsctl", extras);
    }

    @Override
    public boolean setAddress(String address) {
        return false;
    }

    @Override
    public TopDataIOFactory.DataLinkerType getType() {
        return TopDataIOFactory.DataLinkerType.LOCAL;
    }

    @Override
    public void clearReceiver() {
        dataListener = null;
    }

    @Override
    public String[] getDeviceList() {
        return null;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public void open() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // Asks for every fix, with no minimum time or distance, although the location listener
            // ignores the fixes. Without location permission this throws a SecurityException.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0, 0, locationListener);

            // 回调状态
            if (connectListener != null) {
                connectListener.onConnectResult(true);
            }

            // 注册NMEA监听
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                locationManager.addNmeaListener(nmeaListener);
            } else {
                // A new listener is created on every open and kept in nmeaMessageListener so that
                // close removes that same object.
                nmeaMessageListener = new OnNmeaMessageListener() {
                    @Override
                    public void onNmeaMessage(String message, long timestamp) {
                        if (dataListener != null) {
                            byte[] bytes = message.getBytes();
                            dataListener.onData(bytes.length, bytes);
                        }
                    }
                };

                locationManager.addNmeaListener(nmeaMessageListener);
            }
        } else {

            if (connectListener != null) {
                // With the provider disabled nothing is registered; only the failure is reported.
                connectListener.onConnectResult(false);
            }
        }
    }

    @Override
    public void close() {
        // 注销NMEA监听
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Before N the listener is a field created with the object, so it is removed even if
            // open never registered it.
            locationManager.removeNmeaListener(nmeaListener);
        } else if (nmeaMessageListener != null) {
            locationManager.removeNmeaListener(nmeaMessageListener);
        }

        // 关闭位置监听
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Fixes are ignored; this listener turns the provider's enable and disable events into connect
     * and disconnect callbacks. It uses connectListener without a null check, so the listener must
     * be set before open.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            connectListener.onDisconnected();
        }

        @Override
        public void onProviderEnabled(String provider) {
            connectListener.onConnectResult(true);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle statusExtras) {
        }
    };

    /**
     * Pre-N path: the timestamp is ignored and only the sentence text is forwarded.
     */
    GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            if (dataListener != null) {
                byte[] bytes = nmea.getBytes();
                dataListener.onData(bytes.length, bytes);
            }
        }
    };

    OnNmeaMessageListener nmeaMessageListener;
}
