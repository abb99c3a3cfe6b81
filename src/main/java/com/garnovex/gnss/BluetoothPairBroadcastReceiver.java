/*
 * Answers Bluetooth pairing requests from the device that TopDeviceManager's Bluetooth linker
 * points to, setting the PIN and confirming pairing without user input. The target address is the
 * second "|"-separated field of the linker address. A per-address attempt count caps tries at 20
 * and alternates between the two PIN fields, and each failure publishes a false marker through
 * MarkerPublisher.
 */
package com.garnovex.gnss;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnovex.gnss.event.MarkerPublisher;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;

import java.lang.reflect.Method;

public class BluetoothPairBroadcastReceiver extends BroadcastReceiver {

    private String primaryPin;
    private String fallbackPin;
    /**
     * Failed attempts for lastAddress; reset to 0 when a request comes from a different address.
     */
    private int attemptCount;
    private String lastAddress;

    public BluetoothPairBroadcastReceiver() {
        super();

        primaryPin = "1234";
        fallbackPin = "1234";
        attemptCount = 0;
        lastAddress = "";
    }

    private void onPairingFailed() {
        attemptCount++;

        MarkerPublisher.publishMarker(false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if(device == null) {
            return;
        }

        String address = device.getAddress();
        // Example: requests from A, A, then B; the count for B starts again at 0.
        if(!address.equals(lastAddress)) {
            attemptCount = 0;
        }

        lastAddress = address;
        if(action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST) && TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            String[] parameters = TopDeviceManager.getInstance(null).getLinkerAddress().split("\\|");
            // Example: a linker address "X|A" splits into ["X", "A"], so only device A is handled,
            // and only while it has failed fewer than 20 times.
            if(parameters.length > 1 && address.equals(parameters[1]) && attemptCount < 20) {
                try {
                    // Both methods are looked up by name through reflection; a missing method, an
                    // access refusal or any invocation error lands in the catch and counts as a
                    // failed attempt.
                    Method methodSetPin = BluetoothDevice.class.getMethod("setPin", byte[].class);
                    Method methodSetPairingConfirmation = BluetoothDevice.class.getMethod("setPairingConfirmation", boolean.class);

                    // Even attempt counts use primaryPin and odd ones fallbackPin.
                    String pin = (attemptCount % 2) == 0 ? primaryPin : fallbackPin;

                    boolean setPinResult = (boolean) methodSetPin.invoke(device, pin.getBytes());
                    boolean setPairingConfirmationResult = false;

                    if(setPinResult) {
                        setPairingConfirmationResult = (boolean) methodSetPairingConfirmation.invoke(device, true);
                    }

                    if(setPinResult && setPairingConfirmationResult) {
                        // Stops this ordered broadcast so receivers of lower priority do not also
                        // handle the request.
                        abortBroadcast();
                    } else {
                        onPairingFailed();
                    }
                } catch (Exception ex) {
                    onPairingFailed();
                }
            }
        }
    }
}
