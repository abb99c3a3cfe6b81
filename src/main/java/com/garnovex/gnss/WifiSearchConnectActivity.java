/*
 * Lets the user pick a Wi-Fi endpoint entry and returns its text and list index as a RESULT_OK
 * intent. The list is filled from TopDeviceManager's linker params. A search clears the list, asks
 * WifiDataLinker to scan and starts the progress timer, and found entries arrive in the meantime
 * as successful ParameterEvents.ErrorEvent messages. handleTimeout stops the indicator and reloads
 * the list from the linker params. Entries typed into the IP and port dialog go through
 * WifiDataLinker.addDevice, and the searching flag blocks overlapping searches.
 */
package com.garnovex.gnss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customwidget.IpPortDialogFragment;
import com.garnovex.gnss.event.ParameterEvents;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnss.topdevice.WifiDataLinker;
import com.garnovex.southgnssserver.R;

public class WifiSearchConnectActivity extends CustomActivity implements View.OnClickListener, ListView.OnItemClickListener, IpPortDialogFragment.OnIpPortConfirmedListener {
    private ListView listView;
    private ArrayAdapter<String> resultAdapter;
    private ImageView loadingImage;
    /**
     * True from a search tap until handleTimeout; onClick ignores taps while it is set.
     */
    private boolean searching;
    private Animation loadingAnimation;

    private void setSearching(final boolean isSearching) {
        View searchButton = findViewById(R.id.layoutSearchWifi);

        if(searchButton != null) {
            searchButton.setEnabled(!isSearching);
        }

        if(loadingImage != null) {
            loadingImage.setAnimation(isSearching ? loadingAnimation : null);
        }
    }

    private void setupDefaults() {
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listViewWifi);
        // refreshResults is called before setAdapter, but it works because resultAdapter already
        // exists at that point.
        resultAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);

        refreshResults();

        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(this);

        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        loadingImage = (ImageView) findViewById(R.id.imageViewLoadingWifi);

        View searchButton = findViewById(R.id.layoutSearchWifi);
        if(searchButton != null) {
            searchButton.setOnClickListener(this);
        }
    }

    /**
     * Replaces the adapter content with the current linker params; a null array leaves the list
     * empty.
     */
    private void refreshResults() {
        if(resultAdapter == null) {
            return;
        }

        resultAdapter.clear();
        String[] ipPortList = TopDeviceManager.getInstance(null).getLinkerParams();
        if(ipPortList != null) {
            for (String ipPort: ipPortList) {
                resultAdapter.add(ipPort);
            }
        }

        resultAdapter.notifyDataSetChanged();
    }

    private void showAddDialog() {
        IpPortDialogFragment dialogFragment = IpPortDialogFragment.newInstance("", 5);
        dialogFragment.show(getSupportFragmentManager(), "IpDialog");
    }

    private void openWifiSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    private void resetResults() {
        if(resultAdapter == null) {
            return;
        }

        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();

        // The list is cleared first, so entries delivered by onEventMainThread during the scan
        // start from an empty list.
        WifiDataLinker.scanDevices();
    }

    @Override
    public void onIpPortConfirmed(int tag, String ip, int port) {
        if(!WifiDataLinker.addDevice(String.format("%s:%d", ip, port))) {
            showMessage(R.string.IpOrPortFormateIsUnValid);
            return;
        }

        refreshResults();
    }

    @Override
    public void handleTimeout() {
        setSearching(false);
        // After the search window the list is rebuilt from the linker params, replacing the
        // entries that events appended during the search.
        refreshResults();
        searching = false;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.layoutSearchWifi) {
            if(searching) {
                return;
            }
            resetResults();

            setSearching(true);
            // Starts the progress timer with AppUtils.shortDelayMs; the searching flag set next is
            // cleared again in handleTimeout.
            getProgressTimer().startTimer(AppUtils.shortDelayMs);
            searching = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTimeoutMessage = false;
        setContentView(R.layout.layout_wifi_search_connect);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.wifi_title);
        setupDefaults();
        initListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wifi_menu, menu);
        return true;
    }

    /**
     * A successful event carries one endpoint text, which is appended to the list; null events,
     * failed events and events before the adapter exists are ignored.
     */
    public void onEventMainThread(ParameterEvents.ErrorEvent e) {
        if(e == null) {
            return;
        }

        if(!e.getSuccess()) {
            return;
        }

        if(resultAdapter == null) {
            return;
        }

        resultAdapter.add(e.getMessage());
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(resultAdapter == null) {
            return;
        }

        String message = resultAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra(AppUtils.wifiSelectItemKey, message);
        // Both the entry text and its position are returned to the caller.
        intent.putExtra(AppUtils.wifiSelectIndexKey, position);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.itemWifiAdd) {
            showAddDialog();
        } else if(item.getItemId() == R.id.itemWifiSystemSetting) {
            openWifiSettings();
        } else if(item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        searching = savedInstanceState.getBoolean("SearchIngWifi");
        // The flag is taken from whether the progress timer is still running, which overrides the
        // value just read from the bundle.
        searching = getProgressTimer().isRunning();

        setSearching(searching);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SearchIngWifi", searching);
    }
}
