/*
 * Edits a device's cloud-service settings on one screen that has two layouts. In the default
 * layout the user must tick the approval box; the connect button then opens this same activity
 * with the DetailSetting extra. onNewIntent switches an instance that receives that extra into
 * detail mode, which shows the full server form. The two switches send enable flags to
 * DeviceConfigManager at once, while submitConfig checks the form and sends the work parameters
 * and an optional device address. Replies come back two ways: SIC updates for the enable flag and
 * the address show a success or failure message, and Config events dismiss the loading view and
 * refill the form.
 */
package com.garnovex.gnss.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.ConfigEvents;
import com.garnovex.southgnssserver.R;

public class SettingPageItemCloudServiceSettingActivity extends CustomActivity implements View.OnClickListener {

    /**
     * serviceSwitch shows and sets whether the cloud service is on, and turning it on needs the
     * approval box; cloudSwitch sets only the cloud-control flag.
     */
    UISwitch serviceSwitch;
    UISwitch cloudSwitch;

    private EditText ipEdit;
    private EditText portEdit;

    private EditText userEdit;
    private EditText passwordEdit;

    private EditText deviceAddressEdit;

    private Button connectButton;
    private Button disconnectButton;

    private CheckBox approveCheck;

    /**
     * These mirror the two switches: both are set by the service switch and by Config events, and
     * submitConfig reads cloudControl to send ON or OFF.
     */
    boolean serviceOpen = false;
    boolean cloudControl = false;

    /**
     * Set to true only in onNewIntent, so a newly created activity always starts in the approval
     * layout.
     */
    private boolean detailMode;

    /**
     * Set by a successful submitConfig and cleared by the next Config event, which then shows the
     * success message once.
     */
    private boolean connectRequested;

    /**
     * true shows the configuration form and resyncs the cloud-control switch from cloudControl.
     * false shows the approval layout, with the button labelled as the detail text followed by the
     * setting text.
     */
    private void setConfigVisible(boolean visible){
        if(visible) {
            connectButton.setText(getString(R.string.NetConfigSetBasicParam));

            findViewById(R.id.layoutSettingRtkConfigOpen).setVisibility(View.GONE);
            findViewById(R.id.layoutSettingRtkConfig).setVisibility(View.VISIBLE);

            cloudSwitch.setSelected(cloudControl);
        }else {
            String buttonText = getString(R.string.setting_rtk_gnss_info_menu_item_detail) + getString(R.string.main_page_setting);
            connectButton.setText(buttonText);

            findViewById(R.id.layoutSettingRtkConfigOpen).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutSettingRtkConfig).setVisibility(View.GONE);
        }
    }

    /**
     * Copies a Config reply into the UI; the approval box follows cloudEnabled only outside detail
     * mode. Text fields are overwritten only with non-empty values, so the defaults from initViews
     * stay when the reply has gaps. The port always comes as String.valueOf of an int, so it is
     * always written; a level of 3000, for example, gives "3000".
     */
    private void fillSettings(boolean cloudEnabled,String domainName,String port,String relPath,String private_key,boolean verbose) {
        this.serviceOpen = cloudEnabled;

        if(!detailMode){
            approveCheck.setChecked(cloudEnabled);
        }

        this.cloudControl = verbose;

        serviceSwitch.setSelected(cloudEnabled);
        cloudSwitch.setSelected(verbose);

        if(!TextUtils.isEmpty(domainName))
            ipEdit.setText(domainName);

        if(!TextUtils.isEmpty(port))
            portEdit.setText(port);

        if(!TextUtils.isEmpty(relPath))
            userEdit.setText(relPath);
    }

    private void initViews() {
        approveCheck = findViewById(R.id.checkApprove);

        connectButton = findViewById(R.id.buttonConnect);
        disconnectButton = findViewById(R.id.buttonDisConnect);

        ipEdit = findViewById(R.id.editTextSettingRtkNetConfigIpContent);
        portEdit = findViewById(R.id.editTextSettingRtkNetConfigPortContent);

        userEdit = findViewById(R.id.editTextSettingRtkNetConfigUserContent);
        passwordEdit = findViewById(R.id.editTextSettingRtkNetConfigPasswordContent);

        deviceAddressEdit = findViewById(R.id.editTextCloudDeviceAddress);

        TextView statusInfo = findViewById(R.id.textView6);
        statusInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (connectButton != null) {
            connectButton.setOnClickListener(this);
        }

        if (disconnectButton != null) {
            disconnectButton.setOnClickListener(this);
        }

        serviceSwitch = findViewById(R.id.switchIsServiceOpen);
        if (serviceSwitch != null) {
            // Both switches start unchecked until a reply sets their selection through
            // fillSettings.
            serviceSwitch.setChecked(false);

            serviceSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    // Turning the service on without approval shows a toast and sets the switch
                    // back off without contacting the device. Any other change sets both
                    // serviceOpen and cloudControl to the new state and sends it as both enable
                    // flags.
                    if (checkState && !approveCheck.isChecked()) {
                        showToast(getString(R.string.SettingItemPageCloudServicePlease));
                        serviceSwitch.setSelected(false);
                    } else {
                        serviceOpen = checkState;
                        cloudControl = serviceOpen;
                        DeviceConfigManager.getInstance().setCloudEnable(serviceOpen,serviceOpen);
                    }
                }
            });
        }

        // Default server and port, shown until a reply with non-empty values replaces them.
        ipEdit.setText("203.0.113.1");
        portEdit.setText("3000");

        // The user field defaults to the device serial number and the password to its last six
        // characters. An eight-character serial gives its final six; a serial of six or fewer
        // leaves the password empty, which submitConfig rejects.
        String serialNumber = DeviceConfigManager.getInstance().getSerialNumber();
        if(!TextUtils.isEmpty(serialNumber)){
            userEdit.setText(serialNumber);

            if(serialNumber.length() > 6)
                passwordEdit.setText(serialNumber.substring(serialNumber.length()-6));
        }

        cloudSwitch = findViewById(R.id.switchIsCloudControl);
        if (cloudSwitch != null) {
            cloudSwitch.setChecked(false);

            cloudSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                        // This switch changes only the second enable flag and always sends the
                        // first as true.
                        cloudControl = checkState;
                        DeviceConfigManager.getInstance().setCloudEnable(true,cloudControl);
                }
            });
        }

        if (!DeviceConfigManager.getInstance().getCloudFmAddressValue().isEmpty())
            deviceAddressEdit.setText(DeviceConfigManager.getInstance().getCloudFmAddressValue());

        // Replaces the manager's single listener, which onDestroy clears. The message is posted
        // with runOnUiThread because the update may arrive off the UI thread. Status 0 means
        // success and any other status means failure; paths other than the enable flag and the
        // address are ignored.
        DeviceConfigManager.getInstance().setListener(new DeviceConfigManager.SicListener() {
            @Override
            public void onSicUpdate(String path, int status, String value) {
                switch (path) {
                    case "CLOUD.WORKPARA.ENABLE":
                    case "CLOUD.FM_ADDR":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(status == 0 ? R.string.setting_rtk_net_setting_success : R.string.setting_rtk_net_setting_fail);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // Every new instance starts in the approval layout.
        setConfigVisible(false);
    }

    /**
     * Checks IP, port and password in that order and reports only the first empty one; the user
     * field is not checked. A port that is not an integer shows the failure message and returns
     * false. On success it shows loading, sends the work parameters with fixed ON values, the
     * parsed port, the user, the processed password and cloudControl as ON or OFF. It sends the
     * device address only if one was entered, then returns true. The loading view stays until a
     * Config event dismisses it.
     */
    private boolean submitConfig(){
        String ip = ipEdit.getText().toString();
        String portText = portEdit.getText().toString();
        String user = userEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        int messageId = -1;

        boolean valid = true;
        if (ip.length() == 0) {
            messageId = R.string.IpCanNotIsNull;
            valid = false;
        } else if (portText.length() == 0) {
            messageId = R.string.PortCanNotIsNull;
            valid = false;
        } else if (password.length() == 0) {
            messageId = R.string.PassWdCanNotIsNull;
            valid = false;
        }
        else{
            if(valid){
                int port;
                try {
                    port = Integer.parseInt(portText);
                } catch (NumberFormatException e) {
                    showMessage(R.string.setting_rtk_net_setting_fail);
                    return false;
                }
                // The password is sent as the lowercased result of AppUtils.sha1, never as it was
                // typed.
                password = AppUtils.sha1(password).toLowerCase();
                showLoading(-1, -1L, getString(R.string.NetConfigSetBasicParam));

                DeviceConfigManager.getInstance().setCloudWorkPara("ON","ON",ip,port,user,password,2,cloudControl?"ON":"OFF","OFF");

                String addressValue = deviceAddressEdit.getText().toString();
                if (!addressValue.isEmpty()) {
                    DeviceConfigManager.getInstance().setCloudFmAddress(addressValue);
                }

                return true;
            }
        }

        showMessage(messageId);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonConnect) {
            // In detail mode the button submits the form. Otherwise it needs approval and then
            // opens this activity again with DetailSetting set to true.
            if(detailMode){
                connectRequested = submitConfig();
            }else {
                if (!approveCheck.isChecked()) {
                    showToast(getString(R.string.SettingItemPageCloudServicePlease));
                } else {
                    Intent intent = new Intent(this, SettingPageItemCloudServiceSettingActivity.class);
                    intent.putExtra("DetailSetting", true);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.buttonDisConnect) {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_item_cloud_service_setting);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.cloud_service_setting);

        initViews();

        // Requested after initViews so that the fields a reply fills already exist and already
        // hold their defaults.
        DeviceConfigManager.getInstance().queryCloudSettings();
    }

    @Override
    protected void onDestroy() {
        DeviceConfigManager.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Handles a Config reply on the main thread: dismisses loading, shows the success message only
     * if a submit was pending, then refills the form. The event's name, level and path become the
     * address, port and user fields.
     */
    public void onEventMainThread(ConfigEvents.Config event) {
        if(event == null)
            return;

        dismissLoading();

        if(connectRequested) {
            connectRequested = false;
            showMessage(R.string.setting_rtk_net_setting_success);
        }

        this.fillSettings(event.getEnabled(), event.getName(), String.valueOf(event.getLevel()), event.getPath(), event.getLabel(), event.getVerbose());
    }

    /**
     * Runs only when an intent reaches an existing instance. DetailSetting set to true switches it
     * to detail mode for the rest of its life; an intent without extras is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if(intent.getExtras() == null)
            return;

        if(intent.getExtras().getBoolean("DetailSetting")){
            detailMode = true;
            setConfigVisible(true);
        }
    }
}
