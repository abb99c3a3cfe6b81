/*
 * Lets the user pick a Bluetooth device and returns its name and address to the calling activity
 * as a RESULT_OK intent. Bonded devices are read once in initBluetooth and placed at the head of
 * foundDevices. Devices reported by the headless BluetoothScanFragment are appended after them, so
 * the adapter can mark the first pairedCount rows as paired. The search, stop and clear buttons
 * drive the fragment and switch the button and loading views through setSearching. The found list
 * is written to the instance state bundle and read back from it.
 */
package com.garnovex.gnss;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class BlueSearchConnectActivity extends CustomActivity implements View.OnClickListener, BluetoothScanFragment.Listener {

    /**
     * Rows shown by the list, with bonded devices first and then scan results in arrival order;
     * getView and onClick both index it by row position.
     */
    private ArrayList<BluetoothDevice> foundDevices;
    private ListView deviceListView;
    private DeviceAdapter adapter;
    private Animation loadingAnimation;
    private ImageView loadingImage;
    private TextView loadingTips;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<BluetoothDevice> pairedDevices;
    /**
     * Number of leading entries in foundDevices that are bonded devices; getView compares each row
     * position against it.
     */
    private int pairedCount = 0;

    private BluetoothScanFragment searchFragment;

    /**
     * Each row view is its own click target and carries its position as the tag.
     */
    private class DeviceAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;

        public DeviceAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return foundDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the device; the rest of the adapter reads
            // foundDevices directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View layoutView = view;

            if(layoutView == null) {
                // A layout is inflated only when no recycled view is passed in; the listener, tag,
                // label and icon are set again below for every row, so a recycled view shows the
                // current device.
                layoutView = inflater.inflate(R.layout.layout_blue_search_connect_item, null);
            }

            layoutView.setOnClickListener(this);
            // The tag carries the row index to onClick, which reads it back with an int cast.
            layoutView.setTag(position);

            BluetoothDevice device = foundDevices.get(position);

            TextView blueName = (TextView) layoutView.findViewById(R.id.textViewBlueName);
            if(blueName != null) {
                // Falls back to the hardware address when the name is null or empty, so every row
                // has a label.
                blueName.setText(device.getName() != null && device.getName().length() != 0 ? device.getName() : device.getAddress());
            }

            ImageView blueImage = (ImageView) layoutView.findViewById(R.id.imageViewBlue);
            // Example: with 3 bonded devices, rows 0 to 2 get blue_yes and row 3 onward gets
            // blue_no.
            blueImage.setBackgroundResource(position < pairedCount ? R.drawable.blue_yes : R.drawable.blue_no);

            return layoutView;
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            BluetoothDevice device = foundDevices.get(position);

            Intent intent = new Intent();
            intent.putExtra(AppUtils.bluetoothSelectNameKey, device.getName());
            intent.putExtra(AppUtils.bluetoothSelectAddressKey, device.getAddress());

            // The caller receives both name and address under the AppUtils keys, and finish closes
            // the picker.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows exactly one of the search and stop buttons, and shows the loading image and tip only
     * while searching; nothing changes unless both buttons are found in the layout.
     */
    private void setSearching(boolean isSearching) {
        Button searchButton = (Button) findViewById(R.id.buttonBlueSearch);
        Button stopSearchButton = (Button) findViewById(R.id.buttonBlueStopSearch);

        if(searchButton != null && stopSearchButton != null) {
            searchButton.setVisibility(isSearching ? View.GONE : View.VISIBLE);
            stopSearchButton.setVisibility(isSearching ? View.VISIBLE : View.GONE);

            if(loadingImage != null && loadingTips != null) {
                loadingImage.setVisibility(isSearching ? View.VISIBLE : View.GONE);
                loadingTips.setVisibility(isSearching ? View.VISIBLE : View.GONE);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        loadingImage.setAnimation(isSearching ? loadingAnimation : null);
                    }
                };

                new Thread(runnable).start();
            }
        }
    }

    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        pairedDevices = new ArrayList<>();

        pairedCount = 0;
        // A device without Bluetooth has no default adapter and so no bonded devices.
        if(bluetoothAdapter != null) {
            // Copies the bonded set in its iteration order; pairedCount ends equal to
            // pairedDevices.size().
            for (BluetoothDevice device: bluetoothAdapter.getBondedDevices()) {
                pairedDevices.add(device);
                pairedCount++;
            }
        }

        // Looking the fragment up by tag first means that after recreation the fragment restored
        // by the fragment manager is reused rather than a second one being added.
        searchFragment = (BluetoothScanFragment) getSupportFragmentManager().findFragmentByTag("BlueSearchFrag");
        if(searchFragment == null) {
            // add the fragment
            searchFragment = new BluetoothScanFragment();
            getSupportFragmentManager().beginTransaction().add(searchFragment, "BlueSearchFrag").commit();
        }

        foundDevices = new ArrayList<>();
        deviceListView = (ListView) findViewById(R.id.listViewBlueSearchEqui);
        adapter = new DeviceAdapter(this);
        deviceListView.setAdapter(adapter);

        // Fills the list with bonded devices as soon as the screen opens.
        loadPairedDevices();
    }

    private void loadPairedDevices() {
        if(bluetoothAdapter == null) {
            return;
        }

        // When Bluetooth is off this asks the system to turn it on, but the list below is filled
        // without waiting for the answer.
        if(!bluetoothAdapter.isEnabled()) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }

        // Appends rather than replaces, so callers clear foundDevices first when they want a fresh
        // list.
        foundDevices.addAll(pairedDevices);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        Button searchButton = (Button) findViewById(R.id.buttonBlueSearch);
        Button stopSearchButton = (Button) findViewById(R.id.buttonBlueStopSearch);
        Button cleanButton = (Button) findViewById(R.id.buttonBlueClean);
        if(searchButton != null) {
            searchButton.setOnClickListener(this);
        }

        if(stopSearchButton != null) {
            stopSearchButton.setOnClickListener(this);
        }

        if(cleanButton != null) {
            cleanButton.setOnClickListener(this);
        }

        loadingImage = (ImageView) findViewById(R.id.imageViewLoading);
        loadingTips = (TextView) findViewById(R.id.textViewLoadingTips);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Puts the buttons in the searching state if discovery is already running when the screen
        // is built.
        setSearching(adapter != null && adapter.isDiscovering());
    }

    @Override
    public void onDiscoveryFinished() {
        setSearching(false);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // Drops a device whose address and name are both empty.
        if(device.getAddress().isEmpty() && device.getName().isEmpty()) {
            return;
        }

        foundDevices.add(device);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buttonBlueSearch) {
            // Clearing and then re-adding bonded devices keeps them at the top, so pairedCount
            // still matches the first rows once the scan starts appending.
            foundDevices.clear();
            loadPairedDevices();
            adapter.notifyDataSetChanged();
            if (searchFragment != null) {
                searchFragment.startScan();
            }
            setSearching(true);
        } else if(view.getId() == R.id.buttonBlueStopSearch) {
            if (searchFragment != null) {
                searchFragment.stopScan();
            }
            setSearching(false);
        } else if(view.getId() == R.id.buttonBlueClean) {
            // Empties both lists and zeroes pairedCount, so later searches list no bonded devices
            // until initBluetooth runs again in the next onCreate.
            pairedDevices.clear();
            foundDevices.clear();
            pairedCount = 0;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blue_search_connect);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.blue_title);

        // initBluetooth creates the list and its adapter before initViews sets up the buttons and
        // loading views.
        initBluetooth();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the list object; because the adapter reads the field on each call, the notify
        // shows the saved rows, while pairedCount keeps the value counted in onCreate.
        foundDevices = savedInstanceState.getParcelableArrayList("SearchBlueList");
        adapter.notifyDataSetChanged();
        if(searchFragment != null) {
            // The button state follows whether the fragment reports it is still scanning.
            setSearching(searchFragment.isScanning());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // BluetoothDevice is Parcelable, so the whole list goes into the bundle under the key
        // onRestoreInstanceState reads.
        outState.putParcelableArrayList("SearchBlueList", foundDevices);
    }
}
