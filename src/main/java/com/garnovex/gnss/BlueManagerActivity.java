/*
 * Shows and changes the GNSS receiver connection. onCreate loads the supported links, wires the
 * five views to onClick and fills the views. The link and receiver-type rows open a
 * SingleChoiceDialog, and the answer comes back in onSingleChoiceSelected. The device row opens a
 * picker activity or the serial dialog, and the answer is stored as the address in
 * ConnectionConfig. Connect hands that address and the receiver type to the TopDeviceManager
 * singleton and waits behind a loading dialog until an EventBus Result event arrives. The views
 * are always drawn from the manager's state and ConnectionConfig, never kept here.
 */
package com.garnovex.gnss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customs.LocalizedText;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customwidget.SerialPortDialogFragment;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.event.TextEvents;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The connect screen of the main page: picks the link (phone GPS, Bluetooth, Wi-Fi/TCP, serial
 * port, cloud relay or demo), the receiver type and, through the pickers, the receiver, then
 * connects or disconnects it. The link index is the one of TopDeviceManager.getSupportedLinkers,
 * which is also ConnectionConfig's connection type for the address slots 1 to 4.
 */
public class BlueManagerActivity extends CustomActivity implements View.OnClickListener,
        SingleChoiceDialog.SingleChoiceListener, SerialPortDialogFragment.OnSerialConfigConfirmedListener {

    /**
     * Request codes tell the shared callbacks apart; REQUEST_PICK_DEVICE serves both the picker
     * activities and the serial dialog.
     */
    private static final int REQUEST_LINKER = 0;
    private static final int REQUEST_DEVICE_TYPE = 1;
    private static final int REQUEST_PICK_DEVICE = 2;

    /**
     * Their order gives the index that the link dialog returns and that connectLinkerByIndex and
     * setConnectionType take.
     */
    private TopDataIOFactory.DataLinkerType[] linkers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blue_manager);
        getActionBar().setTitle(R.string.connect_title);

        linkers = TopDeviceManager.getInstance(this).getSupportedLinkers();
        findViewById(R.id.layoutConnectLinkerType).setOnClickListener(this);
        findViewById(R.id.layoutConnectDeviceType).setOnClickListener(this);
        findViewById(R.id.layoutConnectDevice).setOnClickListener(this);
        findViewById(R.id.buttonConnect).setOnClickListener(this);
        findViewById(R.id.buttonDisConnect).setOnClickListener(this);
        refreshViews();
    }

    private TopDataIOFactory.DataLinkerType currentLinker() {
        return TopDeviceManager.getInstance(this).getLinkerType();
    }

    private boolean isConnected() {
        // Only SUCCESS counts as connected; any other status shows the Connect button.
        return TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS;
    }

    /** The phone GPS and the demo need no receiver address. */
    private boolean needsDevice() {
        TopDataIOFactory.DataLinkerType type = currentLinker();
        return type != TopDataIOFactory.DataLinkerType.LOCAL && type != TopDataIOFactory.DataLinkerType.DEMO;
    }

    private void refreshViews() {
        refreshViews(isConnected());
    }

    private void refreshViews(boolean connected) {
        ConnectionConfig config = ConnectionConfig.getInstance(this);
        setTextViewText(R.id.textViewConnectLinkerTypeContent, LocalizedText.getInstance(this).localizeConnectionType(currentLinker().toString()));
        String[] deviceTypes = getResources().getStringArray(R.array.connect_device_types);
        // The modulo keeps a stored type inside the array: with three names, a stored 4 shows the
        // name at index 1.
        setTextViewText(R.id.textViewConnectDeviceTypeContent, deviceTypes[config.getDeviceType() % deviceTypes.length]);
        // Phone GPS and demo show an empty address even if one is stored.
        setTextViewText(R.id.textViewConnectDeviceContent, needsDevice() ? config.getDeviceAddress() : "");
        setTextViewText(R.id.textViewConnectStatus, getString(connected ? R.string.connect_state_connected : R.string.connect_state_disconnected));
        // Exactly one of the two buttons is shown at a time.
        findViewById(R.id.buttonConnect).setVisibility(connected ? View.GONE : View.VISIBLE);
        findViewById(R.id.buttonDisConnect).setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutConnectLinkerType) {
            ArrayList<String> items = new ArrayList<>();
            for (TopDataIOFactory.DataLinkerType type : linkers)
                items.add(LocalizedText.getInstance(this).localizeConnectionType(type.toString()));
            // The current link is preselected by its position in linkers.
            SingleChoiceDialog.newInstance(getString(R.string.connect_linker_type), items,
                    Arrays.asList(linkers).indexOf(currentLinker()), REQUEST_LINKER).show(getFragmentManager(), "LinkerDialog");
        } else if (v.getId() == R.id.layoutConnectDeviceType) {
            ArrayList<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.connect_device_types)));
            SingleChoiceDialog.newInstance(getString(R.string.connect_device_type), items,
                    ConnectionConfig.getInstance(this).getDeviceType(), REQUEST_DEVICE_TYPE).show(getFragmentManager(), "TypeDialog");
        } else if (v.getId() == R.id.layoutConnectDevice) {
            pickDevice();
        } else if (v.getId() == R.id.buttonConnect) {
            connectDevice();
        } else if (v.getId() == R.id.buttonDisConnect) {
            // The views are redrawn at once from the manager's status, without waiting for an
            // event.
            TopDeviceManager.getInstance(this).disconnect(true);
            refreshViews();
        }
    }

    private void pickDevice() {
        switch (currentLinker()) {
            case BLUETOOTH:
                startActivityForResult(new Intent(this, BlueSearchConnectActivity.class), REQUEST_PICK_DEVICE);
                break;
            case WIFI:
                startActivityForResult(new Intent(this, WifiSearchConnectActivity.class), REQUEST_PICK_DEVICE);
                break;
            case CLOUD:
                startActivityForResult(new Intent(this, CloudServiceDeviceConnectActivity.class), REQUEST_PICK_DEVICE);
                break;
            case SERIALPORT: {
                // The stored address is "name:baud".
                String[] parts = ConnectionConfig.getInstance(this).getDeviceAddress().split(":");
                // An address such as "ttyS1:9600" gives a baud of 9600. An address with no colon,
                // or with more than one, gives 115200 with the first part as the name.
                int baud = parts.length == 2 ? Integer.parseInt(parts[1]) : 115200;
                // The identifier passed here is not read back by onSerialConfigConfirmed.
                SerialPortDialogFragment.newInstance(getString(R.string.connect_device), REQUEST_PICK_DEVICE, parts[0], baud)
                        .show(getSupportFragmentManager(), "SerialDialog");
                break;
            }
            // Phone GPS and demo have no picker, so the row does nothing for them.
            default:
                break;
        }
    }

    private void connectDevice() {
        TopDeviceManager manager = TopDeviceManager.getInstance(this);
        ConnectionConfig config = ConnectionConfig.getInstance(this);
        // For links that need an address, the stored address goes to the manager first. If the
        // manager refuses it, a message is shown and no connect is tried.
        if (needsDevice() && !manager.sendString(config.getDeviceAddress())) {
            showMessage(R.string.connect_no_device);
            return;
        }
        // The stored type index is used directly as the DeviceType ordinal, so the order of
        // connect_device_types must match the order of the enum.
        manager.setDeviceType(DeviceType.values()[config.getDeviceType()]);
        // The loading dialog is closed by the Result event in onEventMainThread.
        showLoading(-1, AppUtils.mediumDelayMs);
        manager.connect();
    }

    private void storeDevice(String address) {
        ConnectionConfig.getInstance(this).setDeviceAddress(address);
        refreshViews();
    }

    @Override
    public void onSingleChoiceSelected(int requestCode, int which, ArrayList<String> items) {
        if (requestCode == REQUEST_LINKER) {
            // Choosing the link already in use changes nothing and skips the redraw.
            if (linkers[which] == currentLinker())
                return;
            // The old link is closed before another one is chosen.
            if (isConnected())
                TopDeviceManager.getInstance(this).disconnect(true);
            // The manager switches to the new link, and the config records the same index, so both
            // agree on the next start.
            TopDeviceManager.getInstance(this).connectLinkerByIndex(which);
            ConnectionConfig.getInstance(this).setConnectionType(which);
        } else if (requestCode == REQUEST_DEVICE_TYPE) {
            ConnectionConfig.getInstance(this).setDeviceType(which);
        }
        refreshViews();
    }

    @Override
    public void onSerialConfigConfirmed(int identifier, String serialName, int serialBaud) {
        storeDevice(serialName + ":" + serialBaud);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the stored address unchanged.
        if (requestCode != REQUEST_PICK_DEVICE || resultCode != Activity.RESULT_OK || data == null)
            return;
        if (currentLinker() == TopDataIOFactory.DataLinkerType.BLUETOOTH) {
            // BluetoothDataLinker takes "name|address".
            storeDevice(data.getStringExtra(AppUtils.bluetoothSelectNameKey) + "|" + data.getStringExtra(AppUtils.bluetoothSelectAddressKey));
        } else {
            // The Wi-Fi and cloud pickers both return their address under wifiSelectItemKey.
            storeDevice(data.getStringExtra(AppUtils.wifiSelectItemKey));
        }
    }

    /** The link's connect result; it comes before the manager counts the link as up. */
    public void onEventMainThread(TextEvents.Result event) {
        dismissLoading();
        // The buttons follow the event's flag rather than getCommanderStatus.
        refreshViews(event.getEnabled());
    }

    public void onEventMainThread(TextEvents.Toggle event) {
        // A Toggle re-reads the status from the manager.
        refreshViews();
    }
}
