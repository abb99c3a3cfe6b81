/*
 * Drives the user page: it shows login state, registration expiry and a new-version badge, and
 * routes each row tap to another screen, dialog or background job. onCreate sets the layout, wires
 * views through initViews, then starts checkNewVersion. That check runs beside the shared
 * UpdateChecker singleton. Its server reply fills newVersion and downloadUrl and sets
 * hasNewVersion, which onClick later reads to choose between this activity's own update dialog and
 * UpdateChecker. The login state lives in AppPreferences. It is refreshed after the login screen
 * returns with request code 100 and after logout.
 */
package com.garnovex.basic.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.DialogHelper;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.could.CloudAccountManager;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.setting.SettingPageItemCloudServiceSettingActivity;
import com.garnovex.gnss.setting.SettingPageRtkAboutMachineReg;
import com.garnovex.gnss.topdevice.ConnectListener;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.map.ProjectManager;
import com.garnovex.tasks.UpdateChecker;
import com.garnovex.register.RegisterClient;
import com.garnovex.register.RegisterCallback;
import com.garnovex.register.RegisterClient2;

import java.util.Locale;

public class UserPageManageActivity extends CustomActivity implements View.OnClickListener {

    /**
     * Layout inflated by onCreate; it must contain every view id that initViews and
     * updateLoginView look up.
     */
    protected int layoutId = R.layout.layout_user_manage;

    /**
     * Set to true on the UI thread only after the server reports a newer version with a download
     * URL; onClick reads it to show this activity's own update dialog.
     */
    private boolean hasNewVersion;
    private String currentVersion;
    private String newVersion;
    private String downloadUrl;
    private String apkFileName;


    /**
     * Opens the login screen only when both the saved user name and the saved password are empty.
     * The result comes back to onActivityResult under request code 100.
     */
    private void ensureLoggedIn(Activity activity)
    {
        if (activity == null)
        {
            return;
        }

        if (AppPreferences.getInstance(activity).getLoginUser().isEmpty() && AppPreferences.getInstance(activity).getLoginPassword().isEmpty())
        {
            startActivityForResult(new Intent(this, UserLoginActivity.class), 100);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
    }

    /**
     * Compares dot-separated versions segment by segment and returns negative, zero or positive. A
     * missing segment counts as "0", so "1.2" equals "1.2.0". Numeric segments are compared as
     * numbers, so "1.10.2" against "1.9" gives 10 > 9 and a positive result. If either segment is
     * not a number, the segments are compared as text ignoring case.
     */
    private static int compareVersionStrings(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareToIgnoreCase(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Does nothing while UpdateChecker is busy, so two checks never run at once. Otherwise it
     * sends a registration-server request with the current version, the device position and
     * machine identity.
     */
    private void checkNewVersion() {
        if (UpdateChecker.getInstance().isBusy()) {
            return;
        }

        int versionCode = ControlDataSourceGlobalUtil.softwareCode;

        // For product code 34, the product code is sent in place of the software code, and the
        // product version name is used as the current version.
        if (ControlDataSourceGlobalUtil.productCode == 34) {
            versionCode = ControlDataSourceGlobalUtil.productCode;
            this.currentVersion = ControlDataSourceGlobalUtil.getProductVersionName(this);
        }
        else {
            this.currentVersion = ControlDataSourceGlobalUtil.getVersionName(this);
        }

        RegisterClient registerClient = new RegisterClient();
        registerClient.init(
                this,
                RegisterClient2.getInstance((Context) null).getMachineId(),
                versionCode,
                RegisterClient2.getInstance((Context) null).getPid(),
                AppPreferences.getInstance(this).getLanguageMode());
        registerClient.requestAsync("0099",
                this.currentVersion,
                TopDeviceManager.getInstance((Context) null).getLatitude(),
                TopDeviceManager.getInstance((Context) null).getLongitude(), "",  "");

        // The listener is set after requestAsync has been called on the same client.
        registerClient.setListener(new RegisterCallback() {
            @Override
            public void onEvent(int checked, String returnStr) {
                // Only replies with event code 10 are used, and only if they contain
                // "ONLINE.REGI,OK" in any letter case. The fifth comma field is split on "|" and
                // needs at least six parts: part 2 is the offered version and part 5 the download
                // URL. For example, "x|y|2.1.5|a|b|url" with current "2.1.3" gives newVersion
                // "2.1.5".
                if (TextUtils.isEmpty(returnStr)) return;
                if (checked == 10) {
                    Log.d("Show", returnStr);
                    if (!returnStr.toUpperCase().contains("ONLINE.REGI,OK")) return;
                    String[] split = returnStr.split(",");
                    if (split.length > 4 && !TextUtils.isEmpty(split[4])) {
                        String[] subInfo = split[4].split("\\|");
                        if (subInfo.length >= 6 && !TextUtils.isEmpty(subInfo[2])) {
                            if (compareVersionStrings(subInfo[2], currentVersion) > 0 && !TextUtils.isEmpty(subInfo[5])) {
                                if (TextUtils.isEmpty(subInfo[5])) return;
                                newVersion = subInfo[2];
                                downloadUrl = subInfo[5];
                                // The badge and flag are updated through runOnUiThread, so the
                                // view is touched on the main thread whatever thread delivers the
                                // callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        View view = findViewById(R.id.imgNewVesion);
                                        if (view != null) {
                                            view.setVisibility(View.VISIBLE);
                                        }
                                        hasNewVersion = true;
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the user to confirm downloading newVersion; only the positive button starts
     * downloadUpdate.
     */
    private void showUpdateDialog() {
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        builder.setTitle(R.string.DialogTip);
        builder.setMessage(getString(R.string.app_update_new_version_tips, this.newVersion));
        builder.setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadUpdate();
            }
        });
        builder.setNegativeButton(R.string.global_cancel, null);
        builder.show();
    }

    /**
     * Builds the remote path and the local file name from appName and the third dot segment of
     * newVersion, so newVersion needs at least three segments. With appName "app" and version
     * "2.1.5", the remote path is "/updates/app/5/APP.apk" and the file is "APP_5.apk" under the
     * project root's installation folder. The download itself is handed to FTPDownloadService
     * together with downloadUrl.
     */
    private void downloadUpdate() {
        String ftpPath = "/updates/" + ControlDataSourceGlobalUtil.appName + "/" + this.newVersion.split("\\.")[2] + "/" +
                          ControlDataSourceGlobalUtil.appName.toUpperCase() + ".apk";

        this.apkFileName = ControlDataSourceGlobalUtil.appName.toUpperCase() + "_" + this.newVersion.split("\\.")[2] + ".apk";

        String outputPath = ProjectManager.getInstance().getRootPath() + "/installation/" + this.apkFileName;
        FTPDownloadService.start(this, this.apkFileName, outputPath, ftpPath, this.downloadUrl);
    }

    private void initViews()
    {
        findViewById(R.id.layoutAboutSystemFeedBack).setOnClickListener(this);
        findViewById(R.id.SynchronizationDatasSetting).setOnClickListener(this);
        findViewById(R.id.layoutSystemHelp).setOnClickListener(this);
        findViewById(R.id.layoutSystemAutomaticBackup).setOnClickListener(this);
        findViewById(R.id.linearLayoutRegister).setOnClickListener(this);
        updateRegisterText();
        findViewById(R.id.layoutUpdateCheckVersion).setOnClickListener(this);
        findViewById(R.id.layoutAboutSystem).setOnClickListener(this);

        // The badge reflects UpdateChecker's own state, meaning pending items or its new-version
        // flag. INVISIBLE rather than GONE keeps its layout space. checkNewVersion can still turn
        // it on later.
        View view = findViewById(R.id.imgNewVesion);
        if (view != null) {
            UpdateChecker.getInstance();
            boolean showNewVersion = UpdateChecker.pendingItems.size() > 0 || UpdateChecker.getInstance().hasNewVersion;
            view.setVisibility(showNewVersion ? View.VISIBLE : View.INVISIBLE);
        }

        findViewById(R.id.textviewUser).setOnClickListener(this);
        findViewById(R.id.buttonExit).setOnClickListener(this);

        // The cloud-service and device-register rows are shown, and given click listeners, only
        // when the device link is Bluetooth and the commander status is SUCCESS. Otherwise they
        // are removed from the layout.
        if (TopDeviceManager.getInstance((Context) null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH
                && TopDeviceManager.getInstance((Context) null).getCommanderStatus() == ConnectListener.CommanderStatus.SUCCESS){
            findViewById(R.id.layoutCloudService).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutCloudService).setOnClickListener(this);
            findViewById(R.id.linearLayoutDeviceRegister).setVisibility(View.VISIBLE);
            findViewById(R.id.linearLayoutDeviceRegister).setOnClickListener(this);
        }else{
            findViewById(R.id.layoutCloudService).setVisibility(View.GONE);
            findViewById(R.id.linearLayoutDeviceRegister).setVisibility(View.GONE);
        }

        updateLoginView();
    }

    /**
     * A user counts as logged in when the saved user name is non-empty after trimming. In that
     * case the name and success icon are shown. The sync-settings row and exit button are visible
     * only while logged in.
     */
    private void updateLoginView()
    {
        int visibily = View.VISIBLE;
        String userName = AppPreferences.getInstance(this).getLoginUser();
        if(!userName.trim().isEmpty()) {
            TextView textviewUser = (TextView)findViewById(R.id.textviewUser);
            textviewUser.setTextColor(getResources().getColor(R.color.text_color_syn_login));

            ImageView imgUserLoginImage = (ImageView)findViewById(R.id.imgUserLoginImage);
            imgUserLoginImage.setBackgroundResource(R.drawable.icon_user_login_success);
            setTextViewText(R.id.textviewUser, userName);
        }
        else{
            TextView textviewUser = (TextView)findViewById(R.id.textviewUser);
            textviewUser.setTextColor(getResources().getColor(R.color.color_gray));

            visibily = View.GONE;
            setTextViewText(R.id.textviewUser, getString(R.string.LoginText));

            ImageView imgUserLoginImage = (ImageView)findViewById(R.id.imgUserLoginImage);
            imgUserLoginImage.setBackgroundResource(R.drawable.icon_user_login);
        }

        findViewById(R.id.SynchronizationDatasSetting).setVisibility(visibily);
        findViewById(R.id.buttonExit).setVisibility(visibily);
    }

    /**
     * Fills the registration label from RegisterClient2. A verified, unexpired licence shows its
     * expiry date, for example "2025-03-07", or the perpetual text when the year is 2050 or later.
     * A verified but expired licence shows the overtime text. An unverified licence shows the
     * no-register text only if it is also expired; otherwise the method returns and the label
     * keeps its layout text.
     */
    private void updateRegisterText() {
        RegisterClient2 registerGlobal = RegisterClient2.getInstance(this);
        if (registerGlobal == null) return;
        TextView textviewRegister = (TextView) findViewById(R.id.textViewRegister);
        String text = "";

        if (RegisterClient2.getInstance((Context) null).isVerified()) {
            if (!RegisterClient2.getInstance((Context) null).isExpired()) {
                String expireDate = "";

                final int TAG_DATE = 2050;

                if (RegisterClient2.getInstance((Context) null).getExpiryYear() >= TAG_DATE) {
                    expireDate = getString(R.string.setting_item_register_perpetual);
                } else {
                    expireDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", RegisterClient2.getInstance((Context) null).getExpiryYear(), RegisterClient2.getInstance((Context) null).getExpiryMonth(),
                            RegisterClient2.getInstance((Context) null).getExpiryDay());
                }

                text = String.format("%s", expireDate);
            } else {
                text = String.format("%s", getResources().getString(R.string.RegisterDialogOverTime));
            }
        } else {
            if (!RegisterClient2.getInstance((Context) null).isExpired()) {
                return;
            }
            text = String.format("%s", getResources().getString(R.string.RegisterDialogNoRegister));
        }
        textviewRegister.setText(text);


    }

    /**
     * Clears the saved credentials and the sync token, stops CloudAccountManager polling and turns
     * sync off. It does not touch the UI, so callers refresh the view afterwards, as the exit
     * dialog does.
     */
    public void logout(){
        //清空用户名密码
        AppPreferences.getInstance((Context) null).setLoginCredentials("", "");

        //清空用户token
        AppPreferences.getInstance((Context) null).setSynCheckPassword("");

        CloudAccountManager.getInstance(this).stopPolling();

        AppPreferences.getInstance((Context) null).setUseSyn(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the return from the login screen whatever the result code. If no sync token is
        // stored yet, a token refresh is requested. The login view is redrawn in either case.
        if(requestCode == 100)
        {
            if(AppPreferences.getInstance((Context) null).getSynCheckPassword().isEmpty())
            {
                CloudAccountManager.getInstance(this).refreshToken();
            }

            updateLoginView();
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View v)
    {
        int id = v.getId();
        Intent intent = null;
        // Default slide animations. The feedback branch swaps in the opposite pair. Branches that
        // return early skip overridePendingTransition at the end.
        int in = R.anim.push_left_n100_0;
        int out = R.anim.push_left_0_100;
        if(id == R.id.linearLayoutRegister) {
            intent = new Intent(this,UserPageManageRegisterActivity.class);
            startActivity(intent);
        }else if(id == R.id.layoutUpdateCheckVersion) {
            UpdateChecker.getInstance();
            boolean showNewVersion = UpdateChecker.pendingItems.size() > 0 || UpdateChecker.getInstance().hasNewVersion;

            if (showNewVersion) {
                UpdateChecker.getInstance().attachContext(v.getContext());
                UpdateChecker.getInstance().setSilent(false);
                if(!UpdateChecker.getInstance().isDownloading() && !UpdateChecker.getInstance().isChecking()) {
                    UpdateChecker.getInstance().checkUpdate();
                }
            }
            else {
                if (this.hasNewVersion) {
                    showUpdateDialog();
                }
                else {
                    UpdateChecker.getInstance().attachContext(v.getContext());
                    UpdateChecker.getInstance().setSilent(false);
                    if(!UpdateChecker.getInstance().isDownloading() && !UpdateChecker.getInstance().isChecking()) {
                        UpdateChecker.getInstance().checkUpdate();
                    }
                }
            }
            return;
        }else if(id == R.id.layoutAboutSystem) {
            DialogHelper.showAboutDialog(this);
            return;
        }else if(id == R.id.layoutAboutSystemFeedBack) {
            intent = new Intent(this,UserPageManageAboutSystemFeedBackActivity.class);
            startActivity(intent);
            in = R.anim.push_left_100_0;
            out = R.anim.push_left_0_n100;
        }else if(id == R.id.buttonExit) {
            final CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            builder.setTitle(getResources().getString(R.string.ProgramItemDialogTip));
            builder.setMessage(getResources().getString(R.string.userExit));
            builder.setPositiveButton(getResources().getString(R.string.ProgramItemDialogTipSure), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                    updateLoginView();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.ProgramItemDialogTipCancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            return;
        }
        else if(id == R.id.textviewUser) {
            ensureLoggedIn(this);
            return;
        }
        else if(id == R.id.SynchronizationDatasSetting) {
            intent = new Intent(this, UserItemPageSettingCloudSetting.class);
            startActivity(intent);
        }
        else if(id == R.id.layoutCloudService) {
            intent = new Intent(this, SettingPageItemCloudServiceSettingActivity.class);
            startActivity(intent);
        }
        else if(id == R.id.layoutSystemHelp)  {
            UpdateChecker.getInstance().attachContext(v.getContext());
            UpdateChecker.getInstance().setSilent(false);
            UpdateChecker.getInstance().checkInstructions();
            return;
        }
        else if(id == R.id.layoutSystemAutomaticBackup) {
            // Backup needs a directory from RegisterClient2; an empty value means the device does
            // not support it.
            final String backupDir = RegisterClient2.getInstance((Context) null).getBackupDir();
            if(TextUtils.isEmpty(backupDir))
            {
                showToast(getString(R.string.DeviceNonsupport));
                return;
            }

            // Copies the whole project root into backupDir off the UI thread, with a loading
            // indicator shown before and dismissed after. A result of 0 means success and toasts
            // the target path; any other value shows the failure text.
            new AsyncTask() {
                @Override
                protected void onPreExecute() {
                    showLoading(0, -1L, getString(R.string.ProcessingData));
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return FileUtils.copyDirectory(ProjectManager.getInstance().getRootPath(), backupDir);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onBackupFinished((Integer) result);
                    super.onPostExecute(result);
                }

                protected void onBackupFinished(Integer result) {
                    dismissLoading();

                    if (result == 0) {
                        showToast(getString(R.string.StakeSettingAutomaticBackupTip1) + backupDir);
                    }
                    else {
                        showToast(getString(R.string.StakeSettingAutomaticBackupTip2));
                    }
                }

            }.execute();
            return;
        }
        else if(id == R.id.linearLayoutDeviceRegister) {
            intent = new Intent(this, SettingPageRtkAboutMachineReg.class);
            startActivity(intent);
        }
        else {
            return;
        }

        overridePendingTransition(in, out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The content view must be set before initViews looks up its views. checkNewVersion runs
        // last, so its callback can find the badge.
        super.onCreate(savedInstanceState);
        setContentView(this.layoutId);
        initViews();
        checkNewVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
