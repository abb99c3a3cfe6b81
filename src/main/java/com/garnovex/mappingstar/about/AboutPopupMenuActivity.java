/*
 * Presents a small about menu as its own activity, which finishes on any handled choice or on a
 * touch outside. onCreate wires five menu entries to onClick and enables the two host entries only
 * when the device manager reports a successful commander status. It also hides host registration
 * for one device type. onClick starts the matching settings, registration or user management
 * screen with slide transitions, or shows the app information dialog, and then finishes this
 * activity.
 */
package com.garnovex.mappingstar.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.basic.user.UserPageManageActivity;
import com.garnovex.basic.user.UserPageManageRegisterActivity;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.SurveyMainHelper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.setting.SettingPageRtkAboutMachineReg;
import com.garnovex.gnss.setting.SettingPageRtkAboutMachineStatus;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.mappingstar.R;

public class AboutPopupMenuActivity extends Activity implements View.OnClickListener {
    private void showAboutDialog() {
        // The dialog is built on the activity that SurveyMainHelper returns rather than on this
        // one, which onClick finishes right after showing it.
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(SurveyMainHelper.getInstance((CustomActivity) null).getActivity());

        builder.setTitleId(R.string.titleProgramAboutSystem);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the builder embeds it as the dialog's content.
        View layout = inflater.inflate(R.layout.layout_user_manage_about_system,
                null);

        PackageManager packageManager = this.getPackageManager();
        TextView textVersionName = (TextView) layout.findViewById(R.id.textVersionName);
        TextView textCompanyName = (TextView) layout.findViewById(R.id.textCompanyName);
        TextView textCopyRight = (TextView) layout.findViewById(R.id.textCopyRight);

        String companyName = this.getString(R.string.CompanyName);
        textCompanyName.setText(companyName);

        String copyRight = "Copyright (C) 2015";
        textCopyRight.setText(copyRight);

        String versionName = ControlDataSourceGlobalUtil.getVersionName(this);
        textVersionName.setText(versionName);

        ImageView imageView = (ImageView) layout.findViewById(R.id.imageViewDes);

        // secondaryType is passed straight in as a drawable resource id, so it must hold one when
        // this dialog opens.
        int imageId = ControlDataSourceGlobalUtil.secondaryType;
        imageView.setImageResource(imageId);

        builder.setEmbeddedView(layout);
        CustomAlertDialog alert = (CustomAlertDialog) builder.create();

        alert.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        Intent intent;
        // Every handled entry ends with finish(), so the popup closes whether a new screen opens
        // or the dialog is shown.
        switch (id) {
            case R.id.tvPopupMenuItemHostRegister:
                intent = new Intent(this, SettingPageRtkAboutMachineReg.class);
                startActivity(intent);
                // The host and cloud entries use this slide pair; the app register entry below
                // uses the reverse pair, so its screen slides in from the other side.
                overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
                finish();
                break;
            case R.id.tvPopupMenuItemHostInfo:
                intent = new Intent(this, SettingPageRtkAboutMachineStatus.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
                finish();
                break;
            case R.id.tvPopupMenuItemAppInfo:
                showAboutDialog();
                finish();
                break;
            case R.id.tvPopupMenuItemAppRegister:
                intent = new Intent(this, UserPageManageRegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                finish();
                break;
            case R.id.tvPopupMenuItemCouldPlatform:
                intent = new Intent(this, UserPageManageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
                finish();
                break;
            // Clicks from views other than the five entries are ignored and leave the popup open.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_popup_menu);

        ((AboutPopupMenuActivity) this).setFinishOnTouchOutside(true);

        // All five entries share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.tvPopupMenuItemHostRegister).setOnClickListener(this); //主机注册
        findViewById(R.id.tvPopupMenuItemHostInfo).setOnClickListener(this); //主机信息
        findViewById(R.id.tvPopupMenuItemAppInfo).setOnClickListener(this); //APP信息
        findViewById(R.id.tvPopupMenuItemAppRegister).setOnClickListener(this); //APP注册
        findViewById(R.id.tvPopupMenuItemCouldPlatform).setOnClickListener(this); //云平台

        // Host register and host info stay usable only while the device manager reports a SUCCESS
        // commander status; otherwise both are disabled.
        if ((TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS) && ((TopDeviceManager.getInstance(this).getLinkerType() != TopDataIOFactory.DataLinkerType.BLUETOOTH)
                || (TopDeviceManager.getInstance(this).getLinkerType() != TopDataIOFactory.DataLinkerType.WIFI))) {
            findViewById(R.id.tvPopupMenuItemHostRegister).setEnabled(true);
            findViewById(R.id.tvPopupMenuItemHostInfo).setEnabled(true);
        } else {
            findViewById(R.id.tvPopupMenuItemHostRegister).setEnabled(false);
            findViewById(R.id.tvPopupMenuItemHostInfo).setEnabled(false);
        }

        // This runs after the enable step, so for this device type host registration is hidden
        // even when a device is connected.
        if (TopDeviceManager.getInstance(null).getDeviceType() == DeviceType.South_S82_S86T) {
            findViewById(R.id.tvPopupMenuItemHostRegister).setVisibility(View.GONE);
        }
    }
}
