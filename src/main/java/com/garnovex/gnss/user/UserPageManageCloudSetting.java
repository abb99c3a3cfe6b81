/*
 * Settings screen with a cloud-binding switch, an upload switch, a send switch and a row that
 * opens the cloud service settings. onCreate has initData load the saved login and register an
 * AuthManager status listener before initViews wires the switches and calls checkAuth. Binding is
 * asynchronous: switching it on calls activateDevice, and the status callback later sets the bound
 * flag and the switch. The upload switch starts or stops SouthCloudManageService, handing it the
 * saved credentials on start.
 */
package com.garnovex.gnss.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AuthManager;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.network.NtripManager;
import com.garnovex.gnss.network.SouthCloudManageService;
import com.garnovex.gnss.setting.SettingPageItemCloudServiceSettingActivity;
import com.garnovex.southgnssserver.R;

public class UserPageManageCloudSetting extends CustomActivity implements View.OnClickListener {

    private String userName = "";
    private String password = "";
    private boolean bound = false;
    private boolean uploading = false;
    private UISwitch cloudSwitch;
    private UISwitch uploadSwitch;

    private void initViews() {
        findViewById(R.id.layoutCloudService).setOnClickListener(this);
        AuthManager.getInstance(this).checkAuth();
        // Turning this switch on while unbound only asks AuthManager to activate; bound changes
        // only when the status callback answers. Any other change, including switching off, just
        // records the state locally.
        cloudSwitch = findViewById(R.id.switchIsStartBinding);
        if(cloudSwitch != null){
            cloudSwitch.setChecked(bound);
            cloudSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean state) {
                    if(state && !bound)
                        AuthManager.getInstance(UserPageManageCloudSetting.this).activateDevice();
                    else
                        bound = state;
                }
            });
        }

        uploadSwitch = findViewById(R.id.switchIsStartUploading);
        // The initial upload state comes from whether NtripManager is already connected, not from
        // a saved setting.
        uploading = NtripManager.getInstance().isConnected();
        if(uploadSwitch != null){
            uploadSwitch.setChecked(uploading);
            uploadSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean state) {
                    // Switching on when not uploading hands the saved login to NtripManager before
                    // starting the service; every other change stops the service.
                    if(state && !uploading) {
                        NtripManager.getInstance().setCredentials(userName, password);
                        Intent intent = new Intent(getApplicationContext(), SouthCloudManageService.class);
                        startService(intent);
                    }else{
                        Intent intent = new Intent(getApplicationContext(), SouthCloudManageService.class);
                        stopService(intent);
                    }

                    uploading = state;
                }
            });
        }

        UISwitch sendSwitch = findViewById(R.id.switchIsSend);
        // The send switch starts from the saved setting; each change both toggles NtripManager
        // logging and saves the new value.
        boolean sending = ConnectionConfig.getInstance(this).getCloudSendDevice();
        if(sendSwitch != null){
            sendSwitch.setChecked(sending);
            sendSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean state) {
                    NtripManager.getInstance().setLogEnabled(state);
                    ConnectionConfig.getInstance(null).setCloudSendDevice(state);
                }
            });
        }
    }

    private void initData(){
        userName = ConnectionConfig.getInstance(this).getLoginUser();
        password = ConnectionConfig.getInstance(this).getLoginPsw();
        AuthManager.getInstance(this).setStatusListener(new AuthManager.StatusListener() {
            @Override
            public void onStatus(int status) {
                // Codes 0 and 2 mark the device bound and turn the switch on, while 3 and 30001
                // mark it unbound and turn it off. Code 1 only shows a toast and the unbind
                // dialog, and any other code is ignored. cloudSwitch must already be set by
                // initViews when a status arrives.
                switch (status){
                    case 30001:{
                        bound = false;
                        showToast(getResources().getString(R.string.cloud_account_faile_permissions));
                        cloudSwitch.setChecked(bound);
                    }break;
                    case 2:{
                        bound = true;
                        showToast(getResources().getString(R.string.binding_account_success));
                        cloudSwitch.setChecked(bound);
                    }break;
                    case 1:{
                        showToast(getResources().getString(R.string.account_unbinding));
                        showUnbindDialog();
                    }break;
                    case 0:{
                        showToast(getResources().getString(R.string.sysn_data_uploading));
                        bound = true;
                        cloudSwitch.setChecked(bound);
                    }break;
                    case 3:{
                        bound = false;
                        showToast(getResources().getString(R.string.binding_account_faile));
                        cloudSwitch.setChecked(bound);
                    }break;
                }
            }
        });
    }

    /**
     * Confirming retries activateDevice, whose result again comes back through the status
     * listener; cancelling does nothing.
     */
    private void showUnbindDialog(){
        final CustomAlertDialog.CustomAlertDialogBuilder customBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        customBuilder.setTitleText(getString(R.string.DialogTip));
        customBuilder.setMessageText(getString(R.string.binding_accout_with_divice));
        customBuilder.setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthManager.getInstance((Context) null).activateDevice();
                    }
                });
        customBuilder.setNegativeButtonText(getString(R.string.global_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        customBuilder.show();
    }

    @Override
    public void onClick(View v) {
        // Only the cloud service row has a handler; it opens that settings page with a slide
        // transition.
        switch (v.getId()) {
            case R.id.layoutCloudService:
                startActivity(new Intent(this, SettingPageItemCloudServiceSettingActivity.class));
                overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_cloud_setting);

        getActionBar().setTitle(R.string.main_device_binding);
        initData();
        initViews();
    }
}
