/*
 * Shows the device's network connection step by step, driven by ListEvents.Items events. onCreate
 * sends TopDeviceManager the GNSS.PSIC.SICDAL setting text with value 1, reads the type extra and,
 * for types 1 and 2, calls setNtripConnect(true); finish sends the same text with value 10. Type 1
 * events go to showApnStatus and all other types to showConnectStatus, and each turns string codes
 * into icon states and a tip line. The first error latches hasError, after which later events are
 * ignored, so the failing step stays on screen.
 */
package com.garnovex.gnss.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.ListEvents;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

public class SettingPageNetApnConnectActivity extends CustomActivity implements View.OnClickListener {
    /**
     * Read from the type extra in onCreate. 1 selects the APN view; 2 relabels the IP row, hides
     * LinearLayout3 and uses the connection view; any other value uses the connection view without
     * requesting a connection.
     */
    private int type = 0;

    private ImageView statusIcon1;
    private ImageView apnIcon;
    private ImageView registerIcon;
    private ImageView connectIcon;
    private ImageView loginIcon;

    private TextView ipLabel;
    private TextView portLabel;

    private TextView tipsText;

    /**
     * Set by error branches and never cleared, so once it is true onEventMainThread drops every
     * later event.
     */
    private boolean hasError;

    /**
     * Expects at least three codes: values[0] is the APN state, values[1] registration and
     * values[2] the network connection. Each recognized step overwrites the tip, so the last one
     * wins; an unrecognized code leaves that icon and the tip unchanged.
     */
    private void showApnStatus(String[] values) {
        int apnStatusInt = -1;
        String apnStatus = values[0];
        // "1" is success and "2" is failure; any other code keeps -1 and changes nothing.
        switch (apnStatus) {
            case "1":
                apnStatusInt = 0;
                break;
            case "2":
                apnStatusInt = 1;
                break;
        }

        switch (apnStatusInt) {
            case 0:
                apnIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.APN_connect_tips2);
                break;
            case 1:
                apnIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.APN_connect_tips1);
                break;
        }

        int apnRegisterStatusInt = -1;
        String apnRegisterStatus = values[1];
        switch (apnRegisterStatus) {
            case "1":
                apnRegisterStatusInt = 0;
                break;
            case "2":
                apnRegisterStatusInt = 1;
                break;
        }

        switch (apnRegisterStatusInt) {
            case 0:
                registerIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.setting_item_register_true);
                break;
            case 1:
                registerIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.setting_item_register_false);
                break;
        }

        int netConnectStatusInt = -1;
        String netConnectStatus = values[2];
        // Codes "2" to "8" map to 0 to 6, which is the code minus two. For example, "4" gives 2,
        // which marks both connect and login as successful and shows the login-success tip.
        switch (netConnectStatus) {
            case "2":
                netConnectStatusInt = 0;
                break;
            case "3":
                netConnectStatusInt = 1;
                break;
            case "4":
                netConnectStatusInt = 2;
                break;
            case "5":
                netConnectStatusInt = 3;
                break;
            case "6":
                netConnectStatusInt = 4;
                break;
            case "7":
                netConnectStatusInt = 5;
                break;
            case "8":
                netConnectStatusInt = 6;
                break;
        }

        // Case 0 marks the connection as successful without touching login; cases 3 to 6 mark only
        // the login icon as failed, each with its own tip.
        switch (netConnectStatusInt) {
            case 0:
                connectIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.CONNECT_SUCCED);
                break;
            case 1:
                connectIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.CONNECT_FAILD);
                break;
            case 2:
                connectIcon.setBackgroundResource(R.drawable.connect_status_success);
                loginIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.LOGIN_SUCCED);
                break;
            case 3:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.LOGIN_FAILD);
                break;
            case 4:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.VALIDATE_FAILD);
                break;
            case 5:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.MOUNTPOINT_INEXISTENT);
                break;
            case 6:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.MOUNTPOINT_EXIST);
                break;
        }
    }

    /**
     * Expects at least two codes: values[0] is the WiFi state and values[1] the network
     * connection, read with the same code-minus-two table as showApnStatus.
     */
    private void showConnectStatus(String[] values) {
        int netConnectStatusInt = -1;
        String netConnectStatus = values[1];
        switch (netConnectStatus) {
            case "2":
                netConnectStatusInt = 0;
                break;
            case "3":
                netConnectStatusInt = 1;
                break;
            case "4":
                netConnectStatusInt = 2;
                break;
            case "5":
                netConnectStatusInt = 3;
                break;
            case "6":
                netConnectStatusInt = 4;
                break;
            case "7":
                netConnectStatusInt = 5;
                break;
            case "8":
                netConnectStatusInt = 6;
                break;
        }

        switch (netConnectStatusInt) {
            case 0:
                connectIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.CONNECT_SUCCED);
                break;
            case 1:
                connectIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.CONNECT_FAILD);
                break;
            case 2:
                connectIcon.setBackgroundResource(R.drawable.connect_status_success);
                loginIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.LOGIN_SUCCED);
        break;
            case 3:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.LOGIN_FAILD);
                break;
            case 4:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.VALIDATE_FAILD);
                break;
            case 5:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.MOUNTPOINT_INEXISTENT);
                break;
            case 6:
                loginIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.MOUNTPOINT_EXIST);
                break;
        }
        // The WiFi step is shown only when the connection code is empty or below 3. For example,
        // "5" returns here, while "2" goes on and the WiFi tip replaces the connect-success tip.
        int connectLevel = !TextUtils.isEmpty(values[1]) ? Integer.parseInt(values[1]) : -1;
        if (connectLevel >= 3) {
            return;
        }

        int wifiConnecStatusInt = -1;
        String wifiConnecStatus = values[0];
        // WiFi codes "0" to "4" map to the same numbers. Only code 4 latches hasError; code 0
        // shows the error icon and the no-WiFi tip but lets later events still update the screen.
        switch (wifiConnecStatus) {
            case "0":
                wifiConnecStatusInt = 0;
                break;
            case "1":
                wifiConnecStatusInt = 1;
                break;
            case "2":
                wifiConnecStatusInt = 2;
                break;
            case "3":
                wifiConnecStatusInt = 3;
                break;
            case "4":
                wifiConnecStatusInt = 4;
                break;
        }
        switch (wifiConnecStatusInt) {
            case 0:
                apnIcon.setBackgroundResource(R.drawable.connect_status_error);
                tipsText.setText(R.string.setting_rtk_net_WiFi_no);
                break;
            case 1:
                apnIcon.setBackgroundResource(R.drawable.connect_status_wait);
                tipsText.setText(R.string.setting_rtk_net_connect_doing);
                break;
            case 2:
                apnIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.setting_rtk_net_connect_success);
                break;
            case 3:
                apnIcon.setBackgroundResource(R.drawable.connect_status_success);
                tipsText.setText(R.string.setting_rtk_net_WiFi_getWiFi);
                break;
            case 4:
                apnIcon.setBackgroundResource(R.drawable.connect_status_error);
                hasError = true;
                tipsText.setText(R.string.setting_rtk_net_WiFi_getWiFi_faile);
                break;
        }
    }

    /**
     * Caches the status views and makes both buttons finish the screen. For type 2 it relabels the
     * first row with the WiFi IP text and hides LinearLayout3, so type must be read before this
     * runs.
     */
    private void initViews() {
        statusIcon1 = findViewById(R.id.imageView1);
        apnIcon = findViewById(R.id.imageView2);
        registerIcon = findViewById(R.id.imageView3);
        connectIcon = findViewById(R.id.imageView4);
        loginIcon = findViewById(R.id.imageView5);

        tipsText = findViewById(R.id.textViewTips);

        findViewById(R.id.buttonSure).setOnClickListener(this);
        findViewById(R.id.buttonCancel).setOnClickListener(this);

        if (type == 2) {
            ipLabel = findViewById(R.id.textView2);
            portLabel = findViewById(R.id.textView3);
            ipLabel.setText(getString(R.string.setting_rtk_net_WiFi_ip));
            findViewById(R.id.LinearLayout3).setVisibility(View.GONE);
        }
    }

    /**
     * Every exit through finish, including both buttons, sends the value-10 text, which pairs with
     * the value-1 text sent in onCreate.
     */
    @Override
    public void finish() {
        TopDeviceManager.getInstance(null).sendText("#SIC,,SET,GNSS.PSIC.SICDAL,10\r\n");
        super.finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_page_net_apn_connect);

        // Sent before the views are built and before any connection is requested.
        TopDeviceManager.getInstance(null).sendText("#SIC,,SET,GNSS.PSIC.SICDAL,1\r\n");

        // Defaults to 1, so an intent without the extra shows APN status and starts the
        // connection.
        type = getIntent().getIntExtra("type", 1);

        initViews();

        if (type == 1 || type == 2) {
            DeviceConfigManager.getInstance().setNtripConnect(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ignores null events and, once an error has latched, all events; otherwise it passes the code
     * array to the view chosen by type.
     */
    public void onEventMainThread(ListEvents.Items items) {
        if(items == null)
            return;
        if (hasError) {
            return;
        }
        if (type == 1) {
            showApnStatus(items.items);
        } else {
            showConnectStatus(items.items);
        }
    }
}
