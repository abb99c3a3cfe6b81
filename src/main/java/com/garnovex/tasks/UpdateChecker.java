/*
 * Singleton that asks a remote service for a newer app version or instruction document, shows the
 * outcome in dialogs and toasts, downloads the file with resume support into the project's
 * installation folder, and then opens it. checkUpdate and checkInstructions make asynchronous
 * Retrofit calls whose callbacks set static flags and post numbered messages to a Handler, and the
 * Handler does the UI work. DownloadTask streams into a ".temp" file, reports progress through the
 * same Handler, renames the file on success and posts a message to open it. attachContext must be
 * called before any UI method, because they all dereference the weakly held context. The silent
 * flag suppresses the checking dialog and the failure and no-update toasts.
 */
package com.garnovex.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.map.ProjectManager;
import com.garnovex.net.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdateChecker {
    private ProgressDialog progressDialog;//检查更新 进度条
    private ProgressDialog downloadDialog;//下载更新安装包 进度条

    private static UpdateChecker instance;//单例模式

    /**
     * Also used to build the download URL in startDownload.
     */
    private static String baseUrl = "https://updates.example:81/";//baseUrl
    private static ApiService apiService;//基于Restful API接口的调用

    /**
     * Static: a non-empty list makes a finished check show the update dialog even when
     * hasNewVersion is false.
     */
    public static ArrayList<Object> pendingItems = new ArrayList<>();
    public static String latestVersion = new String();
    public static String latestDescription = new String();//更新说明
    public static String cachedText = new String();
    /**
     * Static and shared by all callers; setSilent writes this same field. showUpdateDialog's
     * cancel button clears it.
     */
    public static boolean silent = true;//静默更新
    /**
     * Incremented on the UI thread whenever a check finishes with message 5 or 6, whether it
     * succeeded or failed.
     */
    public static int handledCount = 0;//处理检测版本完成的次数
    private String appName;//app名称
    private String apkPath;//apk路径

    private DownloadTask downloadTask;//下载更新任务
    private boolean checkInProgress = false;//检测版本状态
    /**
     * True selects APK mode and false selects instruction-document mode. checkUpdate and
     * checkInstructions set it, and the dialogs, file naming and opening all branch on it.
     */
    boolean useApkInstall = true;
    public boolean hasNewVersion;//是否有新版本
    private WeakReference<Context> contextRef;

    /**
     * Static, so the checking and downloading state survives a new context being attached.
     */
    private static boolean checking;//检测更新
    private static boolean downloading;//下载更新
    private boolean cancelled = false;
    /**
     * Download progress in hundredths of a percent, from 0 to 10000, as computed in
     * updateProgress.
     */
    private int progress;//进度值
    private int totalBytes;//总数据字节
    private int downloadedBytes;//已下载数据字节
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * getInstance must first run on a thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes: 1 refreshes download progress, 2 opens the downloaded file, 3 reports a
            // failed download, 4 shows the checking dialog, 5 shows the check result, 6 reports a
            // failed check, 7 shows the validating dialog.
            switch (msg.what) {
                case 1:
                    updateDownloadProgress();//更新下载的进度
                    break;
                case 2:
                    dismissDownloadDialog();
                    Bundle data = msg.getData();
                    String apkPath = data.getString("APK_FILE_PATH");
                    openInstaller(apkPath);
                    break;
                case 3:
                    dismissDownloadDialog();
                    showDownloadFailed();
                    break;
                case 4:
                    showCheckingDialog();
                    break;
                case 5:
                    dismissCheckingDialog();
                    if (UpdateChecker.pendingItems.size() > 0 || hasNewVersion) {
                        showUpdateDialog();
                    } else {
                        showNoUpdate();
                    }
                    handledCount++;
                    break;
                case 6:
                    dismissCheckingDialog();
                    showCheckFailed();
                    handledCount++;
                    break;
                case 7:
                    showValidatingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Returning true for the first Back press consumes it, so Back does not close the
            // download dialog; any other key is passed on.
            return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
        }
    };

    //单例模式
    public static UpdateChecker getInstance() {
        // Not synchronized. The first call builds the OkHttp and Retrofit client and stores
        // apiService in a static field, where every later instance method reads it.
        if (instance == null) {
            instance = new UpdateChecker();
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.connectTimeout(10, TimeUnit.SECONDS);//10秒钟连接时间
            client.readTimeout(10, TimeUnit.SECONDS);//10秒钟读取时间
            client.writeTimeout(10, TimeUnit.SECONDS);//10秒钟写入时间
            Retrofit retrofit = new Retrofit.Builder()
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return instance;
    }


    /**
     * 查找安装文档
     */
    private String findInstallationDoc() {
        // Returns the name of the first ".doc" file in listing order, or "" when there is none.
        File[] docs = FileUtils.listFilesWithSuffix(ProjectManager.getInstance().getRootPath() + "/installation", ".doc");
        for (File doc : docs) {
            return doc.getName();//取第1个元
        }
        return "";
    }


    /**
     * 附加安卓上下文环境
     *
     * @param context 安卓环境引用
     */
    public void attachContext(Context context) {
        // Dialogs built on the previous context are dismissed before switching. The two calls at
        // the end re-show the checking and download dialogs only if a check or a download is still
        // in progress, because both return early otherwise.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        if (contextRef != null) {
            contextRef.clear();
        }

        contextRef = new WeakReference<Context>(context);
        showCheckingDialog();
        updateDownloadProgress();
    }

    /**
     * 根据路径打开安装程序
     *
     * @param Path 路径
     */
    public void openInstaller(String Path) {
        // Nothing happens if the context was collected or the file is missing. The document branch
        // opens the apkPath field rather than the argument; when reached through message 2 both
        // hold the same path.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        File apkFile = new File(Path);
        if (!apkFile.exists()) {
            return;
        }
        if (useApkInstall) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            Intent intentOpenDoc = new Intent();
            intentOpenDoc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentOpenDoc.setAction(Intent.ACTION_VIEW);
            intentOpenDoc.setDataAndType(Uri.fromFile(new File(apkPath)), "application/msword");
            try {
                context.startActivity(intentOpenDoc);
            } catch (ActivityNotFoundException actNotFoundEx) {
                Toast.makeText(context, context.getString(com.garnovex.basicsouthgnssactivity.R.string.HelpDocumentOpenTips), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * 是否正在检测
     *
     * @return 是否正在检测
     */
    public boolean isChecking() {
        return checking;
    }

    /**
     * 是否正在下载
     *
     * @return 是否正在下载
     */
    public boolean isDownloading() {
        return downloading;
    }


    /**
     * 设置静默更新
     *
     * @param silent 静默更新
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }


    /**
     * 获取是否静默更新
     *
     * @return 是否静默更新
     */
    public boolean isSilent() {
        return silent;
    }


    public int getHandledCount() {
        return handledCount;
    }

    public void showCheckingDialog() {
        Context context = contextRef.get();
        // Shown only while a check is running and silent mode is off. The dialog object is reused
        // for as long as it has not been dismissed.
        if (!checking || context == null) {
            return;
        }
        if (!isSilent()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.setMessage(context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_content));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void finalize() {
        cancelled = true;
    }

    public void dismissCheckingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void showCheckFailed() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (!isSilent()) {
            Toast.makeText(context, context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_content_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void updateDownloadProgress() {
        Context context = contextRef.get();
        // The dialog is created once per attached context. Its Cancel button sets cancelled, which
        // stops downloadFile's read loop after the current chunk. Back is consumed by keyListener
        // and outside touches are ignored.
        if (!downloading || context == null) {
            return;
        }
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog(context);
            downloadDialog.setButton(context.getString(com.garnovex.basicsouthgnssactivity.R.string.global_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelled = true;
                    dialog.dismiss();
                }
            });

            downloadDialog.setOnKeyListener(keyListener);
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            downloadDialog.show();
        }
        try {
            String messageTitle = context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_progress_tip);
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append(messageTitle);
            // progress is in hundredths of a percent, so dividing by 100 gives a percentage with
            // two decimals; for example, 4567 shows as "45.67%".
            infoBuilder.append(String.format(Locale.ENGLISH, "%.2f", progress * 1.0f / 100.00f));
            infoBuilder.append("%");
            downloadDialog.setMessage(infoBuilder.toString());
        } catch (Exception ignore) {
        }
    }

    /**
     * Reuses the download dialog with a file-validation message, and only while a download is
     * running.
     */
    public void showValidatingDialog() {
        Context context = contextRef.get();
        if (!downloading || context == null) {
            return;
        }
        if (downloadDialog == null) {
            downloadDialog = new ProgressDialog(context);
        }
        try {
            String messageTitle = context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_file_validity_check);
            downloadDialog.setMessage(messageTitle);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            downloadDialog.show();
        } catch (Exception ignore) {
        }
    }


    public void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
    }


    /**
     * In APK mode the title includes latestVersion. The positive button starts the download only
     * when external storage is mounted; the negative button clears silent, so later results are
     * shown.
     */
    public void showUpdateDialog() {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }
        StringBuilder showUpdatePromptStr = new StringBuilder();
        if (useApkInstall) {
            showUpdatePromptStr.append(String.format(context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_content_success), latestVersion));
        } else {
            showUpdatePromptStr.append(context.getString(com.garnovex.basicsouthgnssactivity.R.string.SurveyOptionSavePointTipsShow));
        }

        AlertDialog.Builder Builder = new AlertDialog.Builder(context);
        Builder.setTitle(showUpdatePromptStr.toString());
        Builder.setMessage(latestDescription);
        Builder.setPositiveButton(context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_button_tip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Boolean isExistSD = Environment.getExternalStorageState()
                                .equals(android.os.Environment.MEDIA_MOUNTED);
                        if (!isExistSD) {
                            Toast.makeText(
                                    context,
                                    context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_down_file_failed_of_sd),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            startDownload();
                        }
                    }
                });

        Builder.setNegativeButton(context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_button_cancel_tip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        silent = false;
                    }
                });
        AlertDialog alertDialog = Builder.create();
        alertDialog.show();
    }

    /**
     * In document mode, when no newer document exists, the local installation document is opened
     * instead. The toast appears only if no viewer handles it.
     */
    public void showNoUpdate() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        int stringId;
        if (!isSilent()) {
            if (useApkInstall) {
                stringId = com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_is_newest;
            } else {
                Intent intentOpenDoc = new Intent();
                intentOpenDoc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentOpenDoc.setAction(Intent.ACTION_VIEW);
                intentOpenDoc.addCategory(Intent.CATEGORY_DEFAULT);
                intentOpenDoc.setDataAndType(Uri.fromFile(new File(ProjectManager.getInstance().getRootPath() + "/installation/" + findInstallationDoc())), "application/msword");
                try {
                    context.startActivity(intentOpenDoc);
                    return;
                } catch (ActivityNotFoundException actNotFoundEx) {
                    stringId = com.garnovex.basicsouthgnssactivity.R.string.HelpDocumentOpenTips;
                }
            }
            Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDownloadFailed() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        Toast.makeText(context, context.getString(com.garnovex.basicsouthgnssactivity.R.string.setting_item_check_update_content_down_failed), Toast.LENGTH_SHORT).show();
    }


    public boolean isBusy() {
        return checkInProgress;
    }


    /**
     * 检测在线版本
     */
    public void checkUpdate() {
        useApkInstall = true;
        // Only checkUpdate uses this guard; checkInstructions neither checks nor sets
        // checkInProgress.
        if (isBusy()) {
            return;
        }
        checkInProgress = true;
        checking = true;
        handler.sendEmptyMessage(4);
        // The callbacks do not touch dialogs directly and report through the Handler codes 5 and
        // 6.
        apiService.getLatestVersion(ControlDataSourceGlobalUtil.appName, ControlDataSourceGlobalUtil.appVersion).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                checkInProgress = false;
                if (response.code() == 200) {
                    try {
                        JsonObject body = response.body();
                        // A status of 0 means the fields are present. A new version counts only
                        // when both version and description are non-empty. A null body or a
                        // missing field throws and is reported as a failed check.
                        int status = body.get("status").getAsInt();
                        if (status == 0) {
                            appName = body.get("app_name").getAsString();//app名称
                            latestVersion = body.get("version").getAsString();//app最新版本
                            latestDescription = body.get("description").getAsString();//app更新说明
                            hasNewVersion = !latestVersion.isEmpty() && !latestDescription.isEmpty();
                        } else {
                            hasNewVersion = false;
                        }
                    } catch (Exception e) {
                        checking = false;
                        handler.sendEmptyMessage(6);
                        return;
                    }
                    checking = false;
                    handler.sendEmptyMessage(5);//完成信息的提醒
                } else {
                    checking = false;
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                checkInProgress = false;
                checking = false;
                handler.sendEmptyMessage(6);
            }
        });
    }


    /**
     * 检测在线使用说明文档
     */
    public void checkInstructions() {
        useApkInstall = false;
        String apkAppName = "egstar_instructions";
        String apkVersion = "1";
        String localInstructionsFileName = findInstallationDoc();
        if (!localInstructionsFileName.isEmpty()) {
            // The version is the third "_"-separated part with ".doc" removed, so "x_y_3.doc"
            // gives "3". A name with fewer than two underscores throws here.
            String[] arrayInstructionData = localInstructionsFileName.split("_");
            apkVersion = arrayInstructionData[2].replace(".doc", "");
        }
        checking = true;
        handler.sendEmptyMessage(4);
        // The flow mirrors checkUpdate but leaves checkInProgress unchanged.
        apiService.getLatestVersion(apkAppName, apkVersion).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 200) {
                    try {
                        JsonObject body = response.body();
                        int status = body.get("status").getAsInt();
                        if (status == 0) {
                            appName = body.get("app_name").getAsString();//app名称
                            latestVersion = body.get("version").getAsString();//app最新版本
                            latestDescription = body.get("description").getAsString();//app更新说明
                            hasNewVersion = !latestVersion.isEmpty() && !latestDescription.isEmpty();
                        } else {
                            hasNewVersion = false;
                        }
                    } catch (Exception e) {
                        checking = false;
                        handler.sendEmptyMessage(6);
                        return;
                    }
                    checking = false;
                    handler.sendEmptyMessage(5);//完成信息的提醒
                } else {
                    checking = false;
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                checking = false;
                handler.sendEmptyMessage(6);
            }
        });
    }


    /**
     * 开始下载
     */
    public void startDownload() {
        // Needs a successful check that has already set appName and latestVersion. The version
        // goes before the last dot, so "app.apk" with "2.1" becomes "app_2.1.apk", and a name
        // without a dot becomes "app_2.1". Document mode then appends ".doc".
        String fileName = appName;
        String versionFileName;
        int dotPos = fileName.lastIndexOf('.');

        String url = baseUrl + "/app/download_app?app_name=" + appName + "&version=" + latestVersion;

        if (dotPos == -1) {
            versionFileName = fileName + "_" + latestVersion;
        } else {
            String prefix = fileName.substring(0, dotPos);
            String postfix = fileName.substring(dotPos);
            versionFileName = prefix + "_" + latestVersion + postfix;
        }
        if (!useApkInstall) {
            versionFileName = versionFileName + ".doc";
        }
        downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, versionFileName);
    }


    public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            return downloadFile(params[0], params[1]);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread. downloading is set before the Handler handles message 1 on
            // that same thread, so the progress dialog sees it as true.
            handler.sendEmptyMessage(1);
            downloading = true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean isOk) {
            onDownloadFinished(isOk);
        }

        // 单个文件下载(文件名)
        private boolean downloadFile(String url, String fileName) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                //检测文件夹是否存在
                String installationFileFolderPath = ProjectManager.getInstance().getRootPath() + "/installation";
                File installationDir = new File(installationFileFolderPath);
                if (!installationDir.exists()) {
                    installationDir.mkdir();
                }

                apkPath = installationFileFolderPath + "/" + fileName;//本地路径
                String apkPathTemp = apkPath;
                File apkFile = new File(apkPathTemp);
                // The finished file from an earlier run is deleted. Data goes to "<name>.temp",
                // and the length of any existing temp file becomes the resume offset in the Range
                // header, as in "bytes=4000-".
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkPath += ".temp";
                apkFile = new File(apkPath);//下载文件到临时apk文件
                long downloadedLen = 0L;

                if (apkFile.exists()) {
                    downloadedLen= apkFile.length();
                }
                //范围下载
                Call<ResponseBody> call = apiService.downloadRange(String.format("bytes=%d-", downloadedLen), url);
                Response<ResponseBody> response = call.execute();
                if (response.body() == null) {
                    return false;
                }
                long length = response.body().contentLength();
                long allLength;//总长度
                if (length != 0) {
                    //存储路径
                    is = response.body().byteStream();
                    // Appends when resuming. The total is the bytes already present plus the
                    // content length, for example 4000 + 6000 = 10000, or -1 when the server does
                    // not send a length.
                    fos = new FileOutputStream(apkPath, downloadedLen > 0L);
                    allLength = length > 0 ? downloadedLen + length : -1;
                    byte[] buffer = new byte[1024];
                    int len;
                    // read returns -1 at end of stream. Cancelling also ends the loop. The byte
                    // counts are cast to int for publishing, so counts above Integer.MAX_VALUE
                    // wrap.
                    while (((len = is.read(buffer)) >= 0) && !cancelled) {
                        downloadedLen += len;
                        fos.write(buffer, 0, len);
                        publishProgress((int) downloadedLen, (int) allLength);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                    // When the length is unknown, whatever was read counts as complete unless the
                    // download was cancelled, in which case -1 will not match and the method
                    // returns false.
                    if (length < 0 && !cancelled) {
                        allLength = downloadedLen;
                    }
                } else {
                    // A zero content length means nothing was left to fetch, so the existing temp
                    // file counts as complete.
                    allLength = (int) downloadedLen;
                }

                // A short or cancelled download returns false and leaves the temp file in place
                // for the next range request to resume.
                if (downloadedLen != allLength) {
                    return false;
                }
                // Removes the ".temp" suffix so that apkPath names the final file that message 2
                // will open.
                int tempExtIndex = apkPath.indexOf(".temp");
                if (tempExtIndex >= 1) {
                    String targetApkPath = apkPath.substring(0, tempExtIndex);
                    new File(apkPath).renameTo(new File(targetApkPath));
                    apkPath = targetApkPath;
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                FileUtils.closeQuietly(is);
                FileUtils.closeQuietly(fos);
            }
        }

        private void updateProgress(Integer... values) {
            if (values[0] == null) return;
            downloadedBytes = values[0];
            totalBytes = values[1];
            // Scales to hundredths of a percent, so 2500 of 10000 bytes gives 2500, shown as
            // 25.00%. Only increases trigger a redraw; an unknown total of -1 makes the value
            // negative, so the display is not updated.
            int curr = (int) ((double) downloadedBytes / totalBytes * 10000);// 百分比
            if ((curr - progress) > 0) {
                progress = curr;
                handler.sendEmptyMessage(1);
            }
        }

        /**
         * Resetting cancelled, downloading and progress afterwards lets the next download start
         * clean. On success the final path travels to message 2 in the Bundle.
         */
        protected void onDownloadFinished(Boolean downloadSuccess) {
            if (!downloadSuccess) {
                handler.sendEmptyMessage(3);
            } else {
                Message okmsg = new Message();
                okmsg.what = 2;
                Bundle data = new Bundle();
                data.putString("APK_FILE_PATH", apkPath);
                okmsg.setData(data);
                if (handler != null) {
                    handler.sendMessage(okmsg);
                }
            }
            cancelled = false;
            downloading = false;
            progress = 0;
        }
    }
}
