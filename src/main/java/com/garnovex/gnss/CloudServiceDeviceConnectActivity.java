/*
 * Lists devices from a cloud service and returns the chosen device's identify code to the caller
 * under AppUtils.wifiSelectItemKey. Tapping the search area calls loadCloudDevices. That method
 * clears the list, enqueues a getDeviceList request through ApiClient with the login user and
 * token from ConnectionConfig, and fills cloudDevices from the JSON response in the callback. The
 * options menu opens an IP and port dialog, and the confirmed values are stored as the cloud
 * address in ConnectionConfig. setSearching disables the search area and runs the loading
 * animation while a request is pending.
 */
package com.garnovex.gnss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customwidget.IpPortDialogFragment;
import com.garnovex.net.ApiClient;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudServiceDeviceConnectActivity extends CustomActivity implements View.OnClickListener, IpPortDialogFragment.OnIpPortConfirmedListener {
    /**
     * One record from the response: identifyCode is the row label and the value returned on a
     * pick, and onlineStatus selects the row icon.
     */
    class CloudDevice {
        String identifyCode;
        long onlineStatus;

        public CloudDevice() {
            identifyCode = "";
            onlineStatus = 0;
        }
    }

    private ArrayList<CloudDevice> cloudDevices;
    private ListView deviceListView;
    private CloudDeviceAdapter adapter;
    private Animation loadingAnimation;
    private ImageView loadingImage;

    /**
     * Row adapter over cloudDevices, reusing the Bluetooth picker's row layout and view ids; each
     * row is its own click target, tagged with its position.
     */
    private class CloudDeviceAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;

        public CloudDeviceAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cloudDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the record.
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
                layoutView = inflater.inflate(R.layout.layout_blue_search_connect_item, null);
            }

            layoutView.setOnClickListener(this);
            layoutView.setTag(position);

            CloudDevice device = cloudDevices.get(position);

            TextView cloudName = (TextView) layoutView.findViewById(R.id.textViewBlueName);
            if(cloudName != null) {
                cloudName.setText(device.identifyCode);
            }

            ImageView cloudImage = (ImageView) layoutView.findViewById(R.id.imageViewBlue);
            // 1 gives cloud_yes and 0 gives cloud_no; any other value sets no background, so a
            // recycled row keeps the icon it showed before.
            if(device.onlineStatus == 1) {
                cloudImage.setBackgroundResource(R.drawable.cloud_yes);
            } else if(device.onlineStatus == 0) {
                cloudImage.setBackgroundResource(R.drawable.cloud_no);
            }

            return layoutView;
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            CloudDevice device = cloudDevices.get(position);

            Intent intent = new Intent();
            // Only the identify code is returned, under the same key the Wi-Fi picker uses for its
            // selection.
            intent.putExtra(AppUtils.wifiSelectItemKey, device.identifyCode);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Disabling the search area while a request is pending stops a second tap from starting
     * another request.
     */
    private void setSearching(final boolean isSearching) {
        View searchButton = findViewById(R.id.layoutSearchWifi);

        if(searchButton != null) {
            searchButton.setEnabled(!isSearching);
        }

        if(loadingImage != null) {
            loadingImage.setAnimation(isSearching ? loadingAnimation : null);
        }
    }

    private void initViews() {
        cloudDevices = new ArrayList<>();
        cloudDevices.clear();
        deviceListView = (ListView) findViewById(R.id.listViewWifi);
        adapter = new CloudDeviceAdapter(this);
        deviceListView.setAdapter(adapter);

        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        loadingImage = (ImageView) findViewById(R.id.imageViewLoadingWifi);

        View searchButton = findViewById(R.id.layoutSearchWifi);
        if(searchButton != null) {
            searchButton.setOnClickListener(this);
        }
    }

    private void showAddDialog() {
        IpPortDialogFragment dialogFragment = IpPortDialogFragment.newInstance("", 5);
        dialogFragment.show(getSupportFragmentManager(), "IpDialog");
    }

    /**
     * The list is emptied and redrawn before the request, and redrawn again once a response
     * arrives.
     */
    private void loadCloudDevices() {
        cloudDevices.clear();
        adapter.notifyDataSetChanged();
        // The request is asynchronous and the callbacks run later, so onClick's setSearching(true)
        // after this call takes effect before the response is handled.
        ApiClient.getInstance(this).enqueue(ApiClient.getInstance(null).getApiService().getDeviceList(ConnectionConfig.getInstance(null).getLoginUser(), ConnectionConfig.getInstance(null).getLoginToken(), "10"), new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network failure the list stays empty, since it was cleared above, and the
                // search area is enabled again.
                setSearching(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only HTTP 200 with a status of 0 is parsed; any other code or status falls
                // through to the final notify with the list still empty.
                if(response.code() == 200) {
                    try {
                        JsonObject responseBody = (JsonObject) response.body();

                        if(responseBody.get("status").getAsInt() == 0) {
                            // toString on the Gson element gives its JSON text, which is parsed
                            // again with org.json below.
                            String materialsList = responseBody.get("recordList").toString();
                            // An empty recordList text adds no records.
                            if(!materialsList.isEmpty()) {
                                JSONArray materials = new JSONArray(materialsList);
                                for(int i = 0; i < materials.length(); i++) {
                                    JSONObject material = (JSONObject) materials.get(i);
                                    CloudDevice cloudDevice = new CloudDevice();
                                    cloudDevice.identifyCode = material.getString("identifyCode");
                                    // getInt is stored in a long field; the adapter only tests it
                                    // against 1 and 0.
                                    cloudDevice.onlineStatus = material.getInt("onlineStatus");
                                    cloudDevices.add(cloudDevice);
                                }

                                adapter.notifyDataSetChanged();
                                setSearching(false);
                            }
                        }
                    } catch (Exception e) {
                        // A missing key or wrong type in any record is only logged. Records parsed
                        // before it stay in the list.
                        e.printStackTrace();
                    }
                }
                // Runs for every response, parsed or not, so the loading indicator stops once any
                // response arrives.
                adapter.notifyDataSetChanged();
                setSearching(false);
            }
        });
    }

    @Override
    public void onIpPortConfirmed(int tag, String ip, int port) {
        // Only stores the address; the device list is not reloaded here.
        ConnectionConfig.getInstance(this).setCloudAddress(ip, port);
    }

    @Override
    public void handleTimeout() {
        return;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.layoutSearchWifi) {
            loadCloudDevices();
            setSearching(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTimeoutMessage = false;
        setContentView(R.layout.layout_wifi_search_connect);
        getActionBar().setTitle(R.string.wifi_title);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wifi_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        } else if(item.getItemId() == R.id.itemWifiAdd) {
            showAddDialog();
        }
        return super.onOptionsItemSelected(item);
    }
}
