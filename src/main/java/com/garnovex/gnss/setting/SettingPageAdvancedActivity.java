/*
 * Settings screen for advanced receiver options: it wires click listeners and two persisted
 * switches, shows or hides rows from device parameter flags and the current link, and opens
 * sub-pages. It also runs a receiver firmware flow. A tap on the download row asks the register
 * server for the latest version; if that version is newer, a confirm dialog starts an FTP download
 * service. A tap on the update row checks that the phone's Wi-Fi belongs to the receiver, then
 * sends an image file to the receiver's FTP server. That image is either the downloaded one, when
 * a server version is known, or a file chosen in an import page. firmwareVersion, firmwareFtpPath,
 * productCode and imageFile are the state these steps share.
 */
package com.garnovex.gnss.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.gnss.customs.FTPDownloadRtkService;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceParamFlags;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnss.user.UserPageManageCloudSetting;
import com.garnovex.gnss.user.UserPageManageQCodeShareSetting;
import com.garnovex.map.ProjectManager;
import com.garnovex.register.RegisterCallback;
import com.garnovex.register.RegisterClient;
import com.garnovex.southgnssserver.R;
import com.garnovex.util.FtpUploadService;

import java.io.File;
import java.util.Locale;

public class SettingPageAdvancedActivity extends CustomActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    /**
     * Image to send to the receiver; set by handleWifiAction or onActivityResult just before
     * uploadImageFile reads it.
     */
    private File imageFile;
    private ProgressDialog progressDialog;
    private View rtkFirmwareUpdateLayout;
    /**
     * Stays empty until a server reply is parsed; while empty, the update row opens a file picker
     * instead of looking for a downloaded image.
     */
    private String firmwareVersion = "";
    /**
     * Both are filled by checkFirmwareVersion and read later by downloadFirmware to build the
     * remote and local paths.
     */
    private String firmwareFtpPath;
    private String productCode;

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if ((boolean) msg.obj)
                        showUpdateConfirmDialog();
                    else
                        showToast(getString(R.string.setting_rtk_firmware_update_tips1));
                    break;
                case 2:
                    // A connect failure adds a download-failed toast; after the switch, every
                    // status string is also shown as its own toast.
                    switch ((String) msg.obj) {
                        case "FTP_DOWN_SUCCESS":
                            break;
                        case "FTP_CONNECT_FAIL":
                            showToast(getString(R.string.DownloadFail));
                            break;

                    }
                    showToast((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Action 1 opens the receiver's web page and any other value starts a firmware upload. Both
     * first require the connected Wi-Fi to match the receiver's serial number, and any failed
     * check shows the same Wi-Fi tip.
     */
    private void handleWifiAction(int action) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android reports the SSID wrapped in double quotes, so they are removed before comparing.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
        if (TextUtils.isEmpty(ssid)) {
            showMessage(R.string.setting_rtk_connect_wifi_tips);
        } else {
            // Only the last four characters are compared, e.g. SSID "RTK_A1234" becomes "1234",
            // which matches serial "SN0001234" through endsWith.
            if (ssid.length() > 4)
                ssid = ssid.substring(ssid.length() - 4);
            String serialNumber = DeviceConfigManager.getInstance().getSerialNumber();
            if (TextUtils.isEmpty(serialNumber)) {
                showMessage(R.string.setting_rtk_connect_wifi_tips);
            } else {
                // The connected Wi-Fi must belong to the current receiver
                if (!serialNumber.endsWith(ssid)) {
                    showMessage(R.string.setting_rtk_connect_wifi_tips);
                    // Besides the tip, this sets the Wi-Fi enable flag in the device config.
                    DeviceConfigManager.getInstance().setWifiEnable(true);
                } else {
                    if (action == 1) {
                        CustomAlertDialog.CustomAlertDialogBuilder tipdialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                        tipdialog.setTitleId(R.string.global_tip);
                        // The four-character SSID tail is put into the prompt so the user can see
                        // which receiver the page belongs to.
                        tipdialog.setMessageText(getString(R.string.setting_rtk_open_web_page_tips, ssid));
                        tipdialog.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // The address is fixed, so the page opens in whichever app handles
                                // a VIEW intent for it, with no check that such an app exists.
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("http://10.1.1.1");
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        });
                        tipdialog.setNegativeButtonId(R.string.global_cancel, null);
                        tipdialog.show();
                    } else {
                        if (!TextUtils.isEmpty(firmwareVersion)) {
                            String toFileName = firmwareVersion + ".img";
                            // For version "1.2.3.ABC" this looks for "1.2.3.ABC.img" in the
                            // installation directory, and the same name is used on the receiver.
                            String fileName = ProjectManager.getInstance().getInstallationDir() + "/" + toFileName;
                            imageFile = new File(fileName);
                            if (imageFile.exists()) {
                                uploadImageFile(toFileName);
                            } else {
                                showToast(getString(R.string.updateFileNotExistent));
                            }
                        } else {
                            // No known version, so the user picks an image in the import page;
                            // request code 100 brings the choice back through onActivityResult.
                            Intent intent = new Intent();
                            intent.setClassName(this, "com.garnovex.basic.project.SurveyFileImportActivity");
                            intent.putExtra("StakeType", 7);
                            this.startActivityForResult(intent, 100);
                            this.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
                        }
                    }
                }
            }
        }
    }

    // Uploads the firmware image to the receiver's FTP server
    private void uploadImageFile(String toFileName) {
        // Returns without showing the dialog if the file vanished between the caller's check and
        // this call.
        if (imageFile == null || !imageFile.exists())
            return;
        showProgressDialog();

        FtpUploadService.FtpConfig ftpConfig = new FtpUploadService.FtpConfig();
        // Host and port come from ConnectionConfig on every upload, so a changed receiver address
        // is picked up without restarting the screen.
        ftpConfig.setHost(ConnectionConfig.getInstance(this).getReceiverFtpHost());
        ftpConfig.setPort(ConnectionConfig.getInstance(this).getReceiverFtpPort());

        FtpUploadService.getInstance().setConfig(ftpConfig);
        // The image goes into the receiver's "/internal/" directory under toFileName. Callbacks
        // hop to the UI thread through runOnUiThread before touching the dialog or toasts.
        FtpUploadService.getInstance().upload(imageFile, "/internal/", toFileName, new FtpUploadService.UploadStatusListener() {
            @Override
            public void onStatus(String status) {
                // Each of the three end states dismisses the progress dialog; other status strings
                // are ignored.
                switch (status) {
                    case "FTP_UPLOAD_SUCCESS":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.setting_rtk_firmware_update_tips6));
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Only a successful upload goes on to the reset dialog.
                                AppUtils.showResetDialog(SettingPageAdvancedActivity.this);
                            }
                        });
                        break;
                    case "FTP_UPLOAD_FAIL":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.UploadFail));
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        break;
                    case "FTP_CONNECT_FAIL":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.ConnectHostFail));
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFileEvent(String status, final long progress, File file) {
                switch (status) {
                    case "FTP_UPLOAD_LOADING":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    // Locale.ENGLISH keeps the digits ASCII on any device locale;
                                    // progress 42 gives the tip text followed by "42%".
                                    progressDialog.setMessage(getString(R.string.setting_rtk_firmware_update_tips5) + String.format(Locale.ENGLISH, "%d", ((int) progress)) + "%");
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Reached only through handler message 1 with true, so firmwareVersion is already set when the
     * download starts.
     */
    private void showUpdateConfirmDialog() {
        CustomAlertDialog.CustomAlertDialogBuilder tipdialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);

        tipdialog.setTitleId(R.string.DialogTip);
        tipdialog.setMessageText(getString(R.string.setting_rtk_firmware_update_new_version_message, firmwareVersion));
        tipdialog.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadFirmware();
            }
        });
        tipdialog.setNegativeButtonId(R.string.global_cancel, null);
        tipdialog.show();
    }

    private void downloadFirmware() {
        String fileName = firmwareVersion + ".img";
        // Needs at least three dot fields in firmwareVersion, e.g. "1.2.3.ABC" with productCode
        // "ABC" gives "/updates/ABC/3/1.2.3.ABC.img", stored locally under the root's
        // "installation" folder.
        String path = "/updates/" + productCode + "/" + firmwareVersion.split("\\.")[2] + "/" + fileName;
        String pathTo = ProjectManager.getInstance().getRootPath() + "/installation/" + fileName;
        // firmwareFtpPath from the server reply is passed along with the remote and local paths;
        // the service does the transfer.
        FTPDownloadRtkService.start(this, firmwareVersion, pathTo, path, firmwareFtpPath);
    }

    /**
     * Every lookup is null-checked, so a layout without a given row still works.
     */
    private void initViews() {
        View layoutSatelliteControl = findViewById(R.id.layoutSatelliteControl);
        if (layoutSatelliteControl != null) {
            layoutSatelliteControl.setOnClickListener(this);
        }

        View layoutSatelliteMonitor = findViewById(R.id.layoutSatelliteMonitor);
        if (layoutSatelliteMonitor != null) {
            layoutSatelliteMonitor.setOnClickListener(this);
        }

        View layoutAboutMachine = findViewById(R.id.layoutAboutMachine);
        if (layoutAboutMachine != null) {
            layoutAboutMachine.setOnClickListener(this);
        }

        View layoutAboutMachineStatus = findViewById(R.id.layoutAboutMachineStatus);
        if (layoutAboutMachineStatus != null) {
            layoutAboutMachineStatus.setOnClickListener(this);
        }


        View layoutBindDevice = findViewById(R.id.LinearLayoutDeviceBinding);
        if (layoutBindDevice != null)
            layoutBindDevice.setOnClickListener(this);

        View layoutScanQcode = findViewById(R.id.LinearLayoutQCodeShare);
        if (layoutBindDevice != null)
            layoutScanQcode.setOnClickListener(this);

        View layoutOpenWebPage = findViewById(R.id.LinearLayoutOpenWebPage);
        if (layoutOpenWebPage != null)
            layoutOpenWebPage.setOnClickListener(this);

        rtkFirmwareUpdateLayout = findViewById(R.id.LinearLayoutRTKFirmwareUpdate);
        if (rtkFirmwareUpdateLayout != null)
            rtkFirmwareUpdateLayout.setOnClickListener(this);

        // Visibility rules run after listeners are set, because the firmware-down listener is
        // attached only there.
        setupSwitchesAndVisibility();
    }

    private void setupSwitchesAndVisibility() {
        // The Bluetooth auto-connect switch mirrors ConnectionConfig and writes each change
        // straight back to it.
        UISwitch autoConnectSwitch = (UISwitch) findViewById(R.id.switchIsStartBluetoothConnect);

        boolean isBluetoothAutoConnect = ConnectionConfig.getInstance((Context) null).getBluetoothAutoConnect();

        if (autoConnectSwitch != null) {
            autoConnectSwitch.setChecked(isBluetoothAutoConnect);

            autoConnectSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    ConnectionConfig.getInstance((Context) null).setBluetoothAutoConnect(checkState);
                }
            });
        }

        UISwitch uiSwitch = (UISwitch) findViewById(R.id.switchIsStart);
        prefs = getSharedPreferences("southgnssserver", Context.MODE_PRIVATE);
        // The "AddToAuto" flag defaults to false when the preference has never been stored.
        boolean startState = prefs.getBoolean("AddToAuto", false);
        if (uiSwitch != null) {
            uiSwitch.setChecked(startState);
            uiSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("AddToAuto", checkState);
                    // commit writes synchronously, so the value is on disk before the listener
                    // returns.
                    editor.commit();
                }
            });
        }

        View layoutSatelliteControl = findViewById(R.id.layoutSatelliteControl);
        View layoutSatelliteMonitor = findViewById(R.id.layoutSatelliteMonitor);
        // All the rules below run only when both satellite rows exist in the layout.
        if (layoutSatelliteControl != null && layoutSatelliteMonitor != null) {

            int layoutSatelliteControlVisibility = DeviceParamFlags.showSatelliteControl ? (View.VISIBLE) : (View.GONE);
            int layoutSatelliteMonitorVisibility = DeviceParamFlags.showSatelliteMonitor ? (View.VISIBLE) : (View.GONE);

            layoutSatelliteControl.setVisibility(layoutSatelliteControlVisibility);

            // When just one satellite row is visible, that row gets the background with a line;
            // when neither is, the whole satellite section is hidden.
            if (DeviceParamFlags.showSatelliteControl && !DeviceParamFlags.showSatelliteMonitor) {
                layoutSatelliteControl.setBackgroundResource(R.drawable.new_white_background_line);
            } else if (!DeviceParamFlags.showSatelliteControl && DeviceParamFlags.showSatelliteMonitor) {
                layoutSatelliteMonitor.setBackgroundResource(R.drawable.new_white_background_line);
            } else if (!DeviceParamFlags.showSatelliteControl && !DeviceParamFlags.showSatelliteMonitor) {
                View layoutSatelliteLayout = findViewById(R.id.layoutSatellite);
                layoutSatelliteLayout.setVisibility(View.GONE);
            }

            View layoutAboutMachine = findViewById(R.id.layoutAboutMachine);
            View layoutAboutMachineStatus = findViewById(R.id.layoutAboutMachineStatus);

            // Without both about rows the method returns here, leaving the QR-share, web-page and
            // firmware rows as the layout defines them.
            if (layoutAboutMachine == null || layoutAboutMachineStatus == null) {
                return;
            }

            // One flag shows or hides both about rows together.
            int layoutAboutMachineVisibility = DeviceParamFlags.showAboutMachine ? (View.VISIBLE) : (View.GONE);
            layoutAboutMachine.setVisibility(layoutAboutMachineVisibility);
            layoutAboutMachineStatus.setVisibility(layoutAboutMachineVisibility);

            // For Bluetooth or Wi-Fi links, the QR-share and web-page rows show only when the
            // commander status is SUCCESS; other link types leave them untouched.
            if (TopDeviceManager.getInstance((Context) null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH || TopDeviceManager.getInstance((Context) null).getLinkerType() == TopDataIOFactory.DataLinkerType.WIFI) {
                findViewById(R.id.LinearLayoutQCodeShare).setVisibility(TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS ? View.VISIBLE : View.GONE);
                findViewById(R.id.LinearLayoutOpenWebPage).setVisibility(TopDeviceManager.getInstance(this).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS ? View.VISIBLE : View.GONE);
            }

            // The firmware rows appear only if the receiver's data links contain "WIFI", compared
            // without regard to case.
            for (String onlineType : DeviceConfigManager.getInstance().getDataLinkList()) {
                if ("WIFI".equalsIgnoreCase(onlineType)) {
                    rtkFirmwareUpdateLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.LinearLayoutRTKFirmwareDown).setVisibility(View.VISIBLE);
                    // The download row gets its click listener only here, so it reacts only when a
                    // "WIFI" link is present; repeated matches just reapply the same settings.
                    findViewById(R.id.LinearLayoutRTKFirmwareDown).setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Does nothing when there is no linker address or when the receiver reports no firmware
     * version. Otherwise it sends a query and waits for the reply in the listener.
     */
    private void checkFirmwareVersion() {
        if (TextUtils.isEmpty(TopDeviceManager.getInstance((Context) null).getLinkerAddress())) {
            return;
        }
        RegisterClient registerClient = new RegisterClient();
        registerClient.init(this,
                DeviceConfigManager.getInstance().getSerialNumber(),
                -1,
                DeviceConfigManager.getInstance().getProductId(),
                AppPreferences.getInstance(this).getLanguageMode());
        // Despite its name, this is the receiver's current firmware version from the device
        // config, which the server's version is compared against.
        final String latestVersion = DeviceConfigManager.getInstance().getFirmwareVersion();
        if (latestVersion.isEmpty()) {
            return;
        }
        // The fourth dot field is kept as the product code for the download path, so the version
        // needs at least four fields, e.g. "1.2.3.ABC" gives "ABC".
        productCode = latestVersion.split("\\.")[3];
        registerClient.requestAsync("0099", latestVersion,
                TopDeviceManager.getInstance((Context) null).getLatitude(),
                TopDeviceManager.getInstance((Context) null).getLongitude(), "",
                DeviceConfigManager.getInstance().getExpireDate());
        registerClient.setListener(new RegisterCallback() {
            @Override
            public void onEvent(int command, String data) {
                switch (command) {
                    case 1:
                        // The listener may run off the UI thread, so the toast is posted to the
                        // handler.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(getString(R.string.ConnectServerFail));
                            }
                        });
                        break;
                    case 10:
                        // Only an OK reply carries the version record; a refusal, with fewer
                        // fields, offers nothing (as the app's own update check does).
                        if (!data.toUpperCase().contains("ONLINE.REGI,OK"))
                            break;
                        // The fifth comma-separated field holds '|'-separated version data
                        String[] strings = data.split(",")[4].split("\\|");
                        // Third and sixth '|' fields hold the server version and the FTP path,
                        // e.g. "x|y|1.2.4.ABC|z|w|p" gives version "1.2.4.ABC" and path "p".
                        firmwareVersion = strings[2];
                        firmwareFtpPath = strings[5];
                        int compare = compareVersions(firmwareVersion, latestVersion);
                        Message msg = messageHandler.obtainMessage(1);
                        // Only a strictly greater server version sends true; an equal or older one
                        // sends false and a tip toast.
                        msg.obj = compare > 0;
                        messageHandler.sendMessage(msg);
                        break;
                }
            }
        });
    }

    // Compares dot-separated versions field by field, numerically where both fields are numbers.
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
            int c;
            try {
                c = Long.compare(Long.parseLong(pa[i].trim()), Long.parseLong(pb[i].trim()));
            } catch (NumberFormatException e) {
                // If either field is not a number, e.g. "3A" against "3B", the raw strings are
                // compared instead, without trimming.
                c = pa[i].compareTo(pb[i]);
            }
            if (c != 0)
                return c;
        }
        // All shared fields equal: the version with more fields is greater, so "1.2" against
        // "1.2.0" gives negative.
        return Integer.compare(pa.length, pb.length);
    }

    /**
     * The dialog is built once and reused; the connecting text is set only on first creation, and
     * later uploads replace it with progress text.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(SettingPageAdvancedActivity.this);
            progressDialog.setButton(getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the upload service's running flag, then closes the dialog.
                    FtpUploadService.getInstance().running = false;
                    dialog.dismiss();
                }
            });

            // Together with the non-cancelable settings, this keeps Back and outside touches from
            // closing the dialog, leaving only its cancel button.
            progressDialog.setOnKeyListener(keyListener);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.BluetoothConnectingTips));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.show();
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            // Back key events with no repeat, both press and release, are consumed; other keys
            // pass through.
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    // Only a chosen path ending in ".img" is used; anything else is silently
                    // dropped.
                    String fileName = data.getStringExtra("filePathName");
                    if (fileName != null && fileName.endsWith(".img")) {
                        // For "/sdcard/fw/1.2.3.ABC.img" the remote name becomes "1.2.3.ABC.img".
                        String toFileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        imageFile = new File(fileName);
                        if (imageFile != null && imageFile.exists()) {
                            uploadImageFile(toFileName);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation rows set an intent and fall through to a common launch with the slide
        // animation; action rows and unknown views return early.
        Intent intent = null;
        if (v.getId() == R.id.layoutSatelliteControl) {
            intent = new Intent(this, SettingPageSatelliteControlActivity.class);
        } else if (v.getId() == R.id.layoutSatelliteMonitor) {
            intent = new Intent(this, SettingPageSatelliteMonitorActivity.class);
        } else if (v.getId() == R.id.layoutAboutMachine) {
            intent = new Intent(this, SettingPageRtkAboutMachine.class);
        } else if (v.getId() == R.id.layoutAboutMachineStatus) {
            intent = new Intent(this, SettingPageRtkAboutMachineStatus.class);
        } else if (v.getId() == R.id.LinearLayoutDeviceBinding) {
            intent = new Intent(this, UserPageManageCloudSetting.class);
        } else if (v.getId() == R.id.LinearLayoutQCodeShare) {
            intent = new Intent(this, UserPageManageQCodeShareSetting.class);
        } else if (v.getId() == R.id.LinearLayoutOpenWebPage) {
            handleWifiAction(1);
            return;
        } else if (v.getId() == R.id.LinearLayoutRTKFirmwareUpdate) {
            handleWifiAction(2);
            return;
        } else if (v.getId() == R.id.LinearLayoutRTKFirmwareDown) {
            // The download row only starts the version query; the download itself waits for the
            // confirm dialog.
            checkFirmwareVersion();
            return;
        } else {
            return;
        }

        startActivity(intent);
        this.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, since every lookup there reads this
        // layout.
        setContentView(R.layout.activity_setting_page_advanced);

        initViews();
    }
}
