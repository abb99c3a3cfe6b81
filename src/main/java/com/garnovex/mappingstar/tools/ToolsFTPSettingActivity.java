/*
 * Configures FTP file transfer in two modes kept in the shared FtpUploadManager: client mode (0)
 * uploads one chosen file through FtpManager with the host, port, user and password typed here,
 * and server mode (1) starts or stops a local FTP server and shows its address. setMode swaps the
 * visible panel and upload button text, and the upload button calls uploadSelectedFile or
 * toggleFtpServer depending on the stored mode. Server start and stop results come back through
 * the FtpListener given to startUpload and are applied on the UI thread. A broadcast receiver
 * registered in onCreate and removed in onDestroy keeps the current Wi-Fi name label up to date.
 */
package com.garnovex.mappingstar.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basic.project.SurveyFileOpenActivity;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.ftplib.FtpContextHolder;
import com.garnovex.ftplib.FtpListener;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.util.CommonUtils;
import com.garnovex.util.FtpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ToolsFTPSettingActivity extends CustomActivity implements View.OnClickListener,
        SingleChoiceDialog.SingleChoiceListener {

    /**
     * Fetched in onCreate before initViews, since initViews and every mode or status check read
     * it.
     */
    private FtpUploadManager ftpManager;

    private Button uploadButton;
    private EditText editIp;
    private EditText editPort;
    private EditText editUser;
    private EditText editPassword;

    private TextView selectedFileText;
    private String sSelectedFileName = "";
    private String sSelectedPathName = "";

    private Button serverSettingButton;
    private TextView wifiHostText;

    private ScrollView scrollServer;
    private ScrollView scrollClient;
    private LinearLayout serverDescribeLayout;
    private TextView startupParamsText;
    private TextView modeText;
    private SingleChoiceDialog modeDialog;

    private WifiStateReceiver wifiReceiver = null;

    /**
     * Interrupted when the wait dialog is cancelled or the Back shortcut arrives, and only if it
     * is set.
     */
    Thread workerThread = null;

    public void onWaitDialogCancel() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (workerThread != null) {
                workerThread.interrupt();
            }
        }
        return super.onKeyShortcut(keyCode, event);
    }

    private void initViews() {
        uploadButton = findViewById(R.id.btnUpload);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.layoutSelectFile).setOnClickListener(this);
        editIp = findViewById(R.id.EditTextIP);
        editPort = findViewById(R.id.EditTextPort);
        editUser = findViewById(R.id.EditTextUser);
        editPassword = findViewById(R.id.EditTextPsw);
        selectedFileText = findViewById(R.id.tvSelectedFile);
        modeText = findViewById(R.id.tvSelecteMode);
        scrollClient = findViewById(R.id.scrollView1);
        scrollServer = findViewById(R.id.scrollViewServer);
        serverSettingButton = findViewById(R.id.btnServerSetting);
        startupParamsText = findViewById(R.id.tvStartupParams);
        wifiHostText = findViewById(R.id.tvCurrentWifiHost);
        serverDescribeLayout = findViewById(R.id.lyServerDescirbe);

        uploadButton.setOnClickListener(this);
        findViewById(R.id.layoutSelectMode).setOnClickListener(this);

        // 配置源
        editIp.setText(FtpManager.getInstance().getConfig().getHost());
        editPort.setText(String.valueOf(FtpManager.getInstance().getConfig().getPort()));
        editUser.setText(FtpManager.getInstance().getConfig().getUsername());
        editPassword.setText(FtpManager.getInstance().getConfig().getPassword());

        // The panels and button text are made to match the mode stored in the manager.
        setMode(ftpManager.getMode());

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            // The SSID comes wrapped in double quotes, which are removed; for example "\"Office\""
            // becomes Office.
            String wifiName = wifiInfo.getSSID().replace("\"", "");
            wifiHostText.setText(wifiName);
        }
    }

    /**
     * Client-mode upload: all four fields must be filled in, and the config is saved before a file
     * is checked, so the settings persist even when no file has been chosen.
     */
    private void uploadSelectedFile() {
        String[] ftpSetting = new String[4];
        ftpSetting[0] = editIp.getText().toString().trim();
        ftpSetting[1] = editPort.getText().toString().trim();
        ftpSetting[2] = editUser.getText().toString().trim();
        ftpSetting[3] = editPassword.getText().toString().trim();
        if (ftpSetting[0].isEmpty() || ftpSetting[1].isEmpty()
                || ftpSetting[2].isEmpty() || ftpSetting[3].isEmpty()) {
            showToast(getString(R.string.SurfaceManagerIteInfoHint));
            return;
        }

        // 保存配置
        FtpManager.getInstance().getConfig().setHost(ftpSetting[0]);
        // The port text goes through Integer.parseInt before saving.
        FtpManager.getInstance().getConfig().setPort(Integer.parseInt(ftpSetting[1]));
        FtpManager.getInstance().getConfig().setUsername(ftpSetting[2]);
        FtpManager.getInstance().getConfig().setPassword(ftpSetting[3]);
        FtpManager.getInstance().saveDefaultConfig();

        String sCurrentTime = CommonUtils.currentTimeFormatted("yyyyMMddHHmmss");

        String sCurrentProjectName = ProjectManager.getInstance().getProjectName();
        if (sCurrentProjectName.isEmpty()) {
            sCurrentProjectName = "";
        }
        if (sSelectedPathName != null && !sSelectedPathName.isEmpty()) {
            File srcFile = new File(sSelectedPathName);
            try {
                showToast(getString(R.string.StartUpload) + srcFile.getName());
                // 上传文件
                FtpManager.getInstance().upload(srcFile, sCurrentProjectName, new FtpManager.StatusListener() {
                    @Override
                    public void onStatus(final String status) {
                        switch (status) {
                            case "FTP_UPLOAD_SUCCESS":
                                // The toast is posted through runOnUiThread, so the status
                                // callback can safely arrive from a non-UI thread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ToolsFTPSettingActivity.this,
                                                getString(R.string.FileUpLoadSuccess), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                                break;
                            case "FTP_UPLOAD_FAIL":
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ToolsFTPSettingActivity.this,
                                                getString(R.string.FileUpLoadFaile), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                                break;
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, getString(R.string.FileUpLoadFaile), Toast.LENGTH_SHORT).show();
            }
        } else {
            showToast(getString(R.string.SelectFileError, "*"));
        }
    }

    /**
     * Status 0 means the server is stopped, so this starts it; any other status stops it. The
     * loading dialog stays up until onStarted, onError or onStopped dismisses it.
     */
    public void toggleFtpServer() {
        if (ftpManager.getStatus() == 0) {
            showLoading(200, 10000L, getString(R.string.openingFtpServer));
            ftpManager.startUpload(new FtpListener() {
                @Override
                public void onStarted() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // The status is checked again after onStarted, and the address is
                            // shown only when it is 1 (running); otherwise a start failure message
                            // appears.
                            if (ftpManager.getStatus() == 1) {
                                uploadButton.setText(getString(R.string.closeFtpServer));
                                startupParamsText.setVisibility(View.VISIBLE);
                                String ip = ftpManager.getLocalIp();
                                // The value from getPort fills the port slot of
                                // ftp_server_address.
                                int port = ftpManager.getPort();
                                String text = getString(R.string.ftp_server_address);
                                // Locale.ENGLISH keeps the IP and port digits from being formatted
                                // with another locale's digits.
                                text = String.format(Locale.ENGLISH, text, ip, port);
                                startupParamsText.setText(text);
                                serverDescribeLayout.setVisibility(View.VISIBLE);
                            } else {
                                // 提示：打开FTP服务器失败
                                showMessage(R.string.openFtpServerFail);
                            }
                        }
                    });
                }

                @Override
                public void onError(String errMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolsFTPSettingActivity.this.showToast("打开失败:" + errMsg);
                            dismissLoading();
                        }
                    });
                }

                @Override
                public void onStopped(boolean bStop) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // bStop true means the server closed: the address views are hidden and
                            // the button returns to the open label, or to the upload label when
                            // client mode is now active.
                            if (bStop) {
                                showMessage(R.string.ftpServerClose);
                                uploadButton.setText(getString(R.string.openFtpServer));
                                serverDescribeLayout.setVisibility(View.GONE);
                                startupParamsText.setVisibility(View.GONE);
                                if (ftpManager.getMode() == 0) {
                                    uploadButton.setText(getResources().getString(R.string.setting_item_feedback_upload_img));
                                }
                            } else {
                                // 提示：关闭FTP服务器失败
                                showMessage(R.string.closeFtpServerFail);
                            }
                        }
                    });
                }
            });
        } else {
            showLoading(200, 10000L, getString(R.string.closingFtpServer));
            // Stopping has no listener of its own; the outcome comes back through onStopped of the
            // listener passed to startUpload.
            ftpManager.stopUpload();
        }
    }

    /**
     * Mode 0 switches to the client panel and also stops any running server; mode 1 shows the
     * server panel but does not start the server.
     */
    public void setMode(int mode) {
        if (mode == 0) {
            modeText.setText(getResources().getString(R.string.client));
            ftpManager.setMode(0);
            scrollServer.setVisibility(View.GONE);
            scrollClient.setVisibility(View.VISIBLE);
            ftpManager.stopUpload();
            uploadButton.setText(getResources().getString(R.string.setting_item_feedback_upload_img));
            serverDescribeLayout.setVisibility(View.GONE);
        } else {
            modeText.setText(getResources().getString(R.string.server));
            ftpManager.setMode(1);
            scrollServer.setVisibility(View.VISIBLE);
            scrollClient.setVisibility(View.GONE);
            uploadButton.setText(getResources().getString(R.string.openFtpServer));
        }
    }

    @Override
    public void onSingleChoiceSelected(final int requestCode,
                  final int whichButton,
                  final ArrayList<String> selectedOptions) {
        // Request 168 matches the mode dialog; choice 0 is client and any other choice is server.
        // Choosing the mode that is already active returns early, so setMode(0) does not call
        // stopUpload again.
        if (requestCode == 168 && whichButton == 0) {
            if (ftpManager.getMode() == 0) {
                return;
            }
            setMode(0);
        } else if (requestCode == 168) {
            if (ftpManager.getMode() == 1) {
                return;
            }
            setMode(1);
        }
    }

    @Override
    public void finish() {
        // 关闭FTP服务
        if (ftpManager.getStatus() == 1) {
            toggleFtpServer();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the file chooser opened from layoutSelectFile. The shown name is the text
        // after the last '/', e.g. "/sdcard/proj/a.txt" gives "a.txt"; a path with no '/' gives
        // lastIndexOf -1, so the whole string is kept.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                if (extras.getBoolean("openSure", false)) {
                    sSelectedPathName = extras.getString("filePathName");
                    if (sSelectedPathName == null) {
                        return;
                    }
                }

                sSelectedFileName = sSelectedPathName.substring(sSelectedPathName.lastIndexOf("/") + 1);
                selectedFileText.setText(sSelectedFileName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The same button uploads in client mode and opens or closes the server in server mode.
        if (v.getId() == R.id.btnUpload) {
            if (ftpManager.getMode() == 0) {
                uploadSelectedFile();
            } else {
                toggleFtpServer();
            }
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        } else if (v.getId() == R.id.layoutSelectFile) {
            Intent intent = new Intent(ToolsFTPSettingActivity.this, SurveyFileOpenActivity.class);
            // openType 3 selects the kind of file offered by the chooser; the result returns under
            // request 100.
            intent.putExtra("openType", 3);
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        } else if (v.getId() == R.id.btnServerSetting) {

        } else if (v.getId() == R.id.layoutSelectMode) {
            ArrayList<String> listMode = new ArrayList<>();
            listMode.add(getString(R.string.client));
            listMode.add(getString(R.string.server));
            // The dialog starts with the current mode checked and reports back under request 168.
            modeDialog = SingleChoiceDialog.newInstance(getString(R.string.FTPMode), listMode, ftpManager.getMode(), 168);
            modeDialog.show(getFragmentManager(), "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftp_setting);

        getActionBar().setTitle(R.string.FtpParmSetting);

        // The manager is obtained with the project's config directory.
        ftpManager = FtpUploadManager.getInstance(ProjectManager.getInstance().getConfigDir());
        initViews();

        // 注册本地wifi广播
        FtpContextHolder.attach(this);
        wifiReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(wifiReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        // The manager is released on every destroy, while unregistering and detaching happen only
        // when the receiver was created.
        ftpManager.release();
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            FtpContextHolder.detach();
        }
        super.onDestroy();
    }

    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the networkInfo extra of Wi-Fi state changes: DISCONNECTED shows the no-Wi-Fi
            // text, CONNECTED shows the current SSID without quotes, and every other state leaves
            // the label as it is.
            if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo network = intent.getParcelableExtra("networkInfo");
                if (network.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wifiHostText.setText(getString(R.string.setting_rtk_net_WiFi_no));
                        }
                    });
                } else if (network.getState().equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    final String ssid = wifiInfo.getSSID().replace("\"", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wifiHostText.setText(ssid);
                        }
                    });

                }
            }
        }
    }
}
