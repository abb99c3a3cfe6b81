/*
 * Downloads one file from an FTP server on the IntentService worker thread. Connection failure,
 * progress, success and a missing file are shown in a single notification. Start and exception
 * toasts are posted to the main thread. start() packs file name, local path, server path and
 * server host into the intent, but does nothing if this service already appears among the running
 * services. onCreate prepares the Handler and Resources that onHandleIntent and downloadFile rely
 * on. downloadFile configures the FTP client and blocks until the transfer ends.
 */
package com.garnovex.gnss.customs;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.garnovex.southgnssserver.R;
import com.garnovex.util.FtpUploadService;

import java.io.File;

public class FTPDownloadRtkService extends IntentService {
    private Resources resources;
    InstanceHolder ftpDownloader = null;
    private Handler handler;
    private NotificationManagerCompat notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public FTPDownloadRtkService() {
        super("FTPDownloadRtkService");
    }

    /**
     * Scans up to 100 running services by class name. A match means a download is already under
     * way, so this request is dropped rather than queued behind it.
     */
    public static void start(Context context, String fileName, String localPath, String filePath, String server) {
        boolean isSericeRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (FTPDownloadRtkService.class.getName().equals(service.service.getClassName())) {
                isSericeRunning = true;
            }
        }
        if (isSericeRunning == true)
            return;
        Intent intent = new Intent(context, FTPDownloadRtkService.class);
        intent.putExtra("FileName", fileName);
        intent.putExtra("LocalPath", localPath);
        intent.putExtra("ServerPath", filePath);
        intent.putExtra("ServerIp", server);
        context.startService(intent);
    }

    private void downloadFile(final String fileName, final String localPath, String filePath, String server) {
        // Every update uses notification id 0, so each new state replaces the previous
        // notification instead of adding another.
        notificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.app_logo);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_logo));

        FtpUploadService ftp = FtpUploadService.getInstance();
        FtpUploadService.FtpConfig config = new FtpUploadService.FtpConfig();
        config.setHost(server);
        // Connects on port 21 with an empty user name and password.
        config.setPort(21);
        config.setUsername("");
        config.setPassword("");
        ftp.setConfig(config);


        // The notification first shows 0 of 100 and "0%" before any progress callback arrives.
        notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadDownloadingFile, fileName));
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setContentText("0%");

        notificationManager.notify(0, notificationBuilder.build());

        try {
            // Statuses are matched as strings. Connection failure and a missing file clear the
            // bar. Success fills it and sets auto-cancel so a tap removes the notification.
            // Loading updates the bar and the percent text. Any other status is ignored.
            ftp.download(filePath, localPath, new FtpUploadService.ProgressListener() {
                @Override
                public void onProgress(String status, long percent, File file) {
                    switch (status) {
                        case "FTP_CONNECT_FAIL":
                            notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadFail, fileName));
                            notificationBuilder.setProgress(0, 0, false);
                            notificationBuilder.setContentText("");
                            notificationManager.notify(0, notificationBuilder.build());
                            break;
                        case "FTP_DOWN_SUCCESS":
                            notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadSucess, fileName));
                            notificationBuilder.setProgress(100, 100, false);
                            notificationBuilder.setContentText("100%");
                            notificationBuilder.setAutoCancel(true);
                            notificationManager.notify(0, notificationBuilder.build());
                            break;
                        case "FTP_FILE_NOTEXISTS":
                            notificationBuilder.setContentTitle(resources.getString(R.string.updateFileNotExistent));
                            notificationBuilder.setProgress(0, 0, false);
                            notificationBuilder.setContentText("");
                            notificationManager.notify(0, notificationBuilder.build());
                            break;
                        case "FTP_DOWN_LOADING":
                            // percent arrives as a long and is cast for the bar; e.g. 42 sets the
                            // bar to 42 of 100 and the text to "42%".
                            notificationBuilder.setProgress(100, (int) percent, false);
                            notificationBuilder.setContentText(percent + "%");
                            notificationManager.notify(0, notificationBuilder.build());
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // An exception from the download shows the failure notification and also a toast. The
            // toast is posted to the main-thread handler because this code runs on the worker
            // thread.
            e.printStackTrace();
            notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadFail, fileName));
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentText("");
            notificationManager.notify(0, notificationBuilder.build());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FTPDownloadRtkService.this, resources.getString(R.string.FileDownloadFail, fileName), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this Handler binds to the main looper and lets the
        // worker thread show toasts.
        handler = new Handler();
        resources = this.getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped without starting a download.
        if (intent != null) {
            final String fileName       = intent.getStringExtra("FileName");
            final String localPath      = intent.getStringExtra("LocalPath");
            final String filePath       = intent.getStringExtra("ServerPath");
            final String server         = intent.getStringExtra("ServerIp");;

            // The start toast is posted before downloadFile, because the download blocks this
            // worker thread until it ends.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FTPDownloadRtkService.this, resources.getString(R.string.FileDownloadStart, fileName), Toast.LENGTH_SHORT).show();
                }
            });

            downloadFile(fileName, localPath, filePath, server);
        }
    }

}
