/*
 * Runs classic Bluetooth device discovery for its host activity and passes the results back to it.
 * startScan registers one broadcast receiver on the application context and starts discovery on
 * the default adapter. The receiver forwards each found device, and the end of discovery, to the
 * Listener taken from the activity in onAttach. The fragment is retained across configuration
 * changes, so the receiver and a running scan outlive a recreated activity. onDestroy cancels
 * discovery and unregisters the receiver.
 */
package com.garnovex.gnss;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.garnovex.customwidget.BaseFragment;
import com.garnovex.gnss.event.TextPublisher;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

public class BluetoothScanFragment extends BaseFragment {
    /**
     * Both callbacks run on the main thread, because the receiver is registered without a handler.
     */
    public interface Listener {
        void onDiscoveryFinished();

        void onDeviceFound(BluetoothDevice device);
    }

    /**
     * Set from the attached activity, and null if no attached activity implements Listener; while
     * it is null, every broadcast is dropped.
     */
    private Listener listener;
    /**
     * Non-null exactly while the receiver is registered. It keeps startScan from registering twice
     * and tells onDestroy whether there is anything to unregister.
     */
    private Context receiverContext;
    // Create a BroadcastReceiver for ACTION_FOUND
    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("Blue_action", action);
            // ACTION_FOUND carries the device in EXTRA_DEVICE. ACTION_DISCOVERY_FINISHED arrives
            // both when discovery runs out and after cancelDiscovery in stopScan.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (listener != null) {
                    listener.onDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (listener != null) {
                    listener.onDiscoveryFinished();
                }
            }
        }

    };

    /**
     * Returns early without a Bluetooth adapter or while it is already discovering. The adapter
     * state covers discovery started by any app.
     */
    public void startScan() {
        boolean isScanning = isScanning();
        if (isScanning || BluetoothAdapter.getDefaultAdapter() == null)
            return;

        // The receiver acts only on ACTION_FOUND and ACTION_DISCOVERY_FINISHED; the other three
        // actions are delivered but match neither branch.
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // The filter is built on every call, but only the first registration uses it; later calls
        // reuse the receiver that is already live.
        if (receiverContext == null) {
            receiverContext = getActivity().getApplicationContext();
            receiverContext.registerReceiver(deviceReceiver, filter);
        }

        // On API levels above 28, discovery starts only when TopDeviceManager reports GPS enabled.
        // Otherwise a heartbeat event is posted and the user is asked to turn GPS on, and no scan
        // runs, so a later call has to try again.
        if (Build.VERSION.SDK_INT > 28) {
            TopDeviceManager topDeviceManager = TopDeviceManager.getInstance(getActivity());
            if (!topDeviceManager.isGpsEnabled()) {
                TextPublisher.publishHeartbeat();
                showMessage(getString(R.string.setting_open_gps));
            } else
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
        } else
            BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    public void stopScan() {
        // Guarded so that cancelDiscovery is called only when an adapter exists and is
        // discovering.
        if (isScanning()) {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

        }
    }

    public boolean isScanning() {
        // Returns false on devices without Bluetooth, so callers need no separate adapter null
        // check.
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter()
                .isDiscovering();
    }

    public BluetoothScanFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // For a host that does not implement Listener, the cast fails quietly and listener keeps
        // its previous value (null on first attach).
        try {
            listener = (Listener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its registered receiver, across activity recreation; onAttach
        // then points listener at the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        // Discovery is cancelled before the receiver goes away. Clearing receiverContext lets a
        // later startScan register the receiver again.
        stopScan();
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(deviceReceiver);
            receiverContext = null;
        }
        super.onDestroy();
    }
}
