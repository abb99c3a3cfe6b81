/*
 * Downloads a file from an FTP server in the background, shows its progress in a single
 * notification and, on success, opens the downloaded file with the package installer. A caller
 * uses the static start method, which packs the file name, local path, server path and server
 * address into an Intent. The IntentService then delivers that Intent to onHandleIntent on a
 * worker thread. Download progress arrives through a listener callback that keeps rewriting the
 * shared notification builder. Toasts are posted through a Handler that onCreate creates.
 */
package com.garnovex.basic.user;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.util.FtpUploadService;

import java.io.File;
import java.util.List;

public class FTPDownloadService extends IntentService {
    /**
     * The builder and manager are set up anew by each downloadFile call; the progress callback
     * keeps mutating this one builder and reposting it under notification id 0.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    /**
     * Created in onCreate, which runs on the main thread, so posted Runnables run there; this lets
     * the worker thread show toasts.
     */
    private Handler handler;
    private Resources resources;

    /**
     * Returns without doing anything if an instance of this service already appears among the
     * running services, so a second request made during a download is dropped rather than queued.
     */
    public static void start(Context context, String fileName, String localPath, String serverPath, String serverIp) {
        // Do not start a second download while the service is already running
        boolean isRun = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services reported by the system are checked.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
            if (FTPDownloadService.class.getName().equals(info.service.getClassName())) {
                isRun = true;
                break;
            }
        }
        if (isRun) {
            return;
        }
        // The extra keys must match the ones onHandleIntent reads back.
        Intent intent = new Intent(context, FTPDownloadService.class);
        intent.putExtra("FileName", fileName);
        intent.putExtra("LocalPath", localPath);
        intent.putExtra("ServerPath", serverPath);
        intent.putExtra("ServerIp", serverIp);
        context.startService(intent);
    }

    public FTPDownloadService() {
        super("FTPDownloadService");
    }

    /**
     * Opens the package installer for the given file right away.
     */
    private void installApk(File file) {
        Intent intent;
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile( FTPDownloadService.this,
                       getPackageName() + ".provider",
                       file);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            fileUri = Uri.fromFile(file);
        }
        intent.setDataAndType(fileUri,"application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Runs on the IntentService worker thread and blocks until the download call returns. Each
     * outcome reported to the listener is reflected in the notification.
     */
    private void downloadFile(String fileName, String localPath, String serverPath, String serverIp) {
        notificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.app_logo);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_logo));

        FtpUploadService ftpUploader = FtpUploadService.getInstance();
        FtpUploadService.FtpConfig ftpConfig = new FtpUploadService.FtpConfig();
        ftpConfig.setHost(serverIp);
        // 21 is the standard FTP control port; the host comes from the caller.
        ftpConfig.setPort(21);
        ftpConfig.setUsername("");
        ftpConfig.setPassword("");
        ftpUploader.setConfig(ftpConfig);

        notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadDownloadingFile, fileName));
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setContentText("0%");
        // Reusing id 0 for every notify replaces one notification instead of stacking new ones.
        notificationManager.notify(0, notificationBuilder.build());

        try {
            ftpUploader.download(serverPath, localPath, new FtpUploadService.ProgressListener() {
                @Override
                public void onProgress(String type, long percentage, File downloadFile) {
                    // Types not listed here are ignored. Connect failure and missing file clear
                    // the bar (max 0), while loading updates it. For example, a percentage of 42
                    // shows the bar at 42 of 100 and the text "42%".
                    switch (type) {
                        case "FTP_CONNECT_FAIL":
                            notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadFail, fileName));
                            notificationBuilder.setProgress( 0, 0, false);
                            notificationBuilder.setContentText("");
                            notificationManager.notify(0, notificationBuilder.build());
                            break;
                        case "FTP_FILE_NOTEXISTS":
                            notificationBuilder.setContentTitle(resources.getString(R.string.updateFileNotExistent));
                            notificationBuilder.setProgress( 0, 0, false);
                            notificationBuilder.setContentText("");
                            notificationManager.notify(0, notificationBuilder.build());
                            break;
                        case "FTP_DOWN_SUCCESS":
                            notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadSucess, fileName));
                            // On success the notification is left tappable: its content intent
                            // opens the same installer view, so the user can still install after
                            // dismissing the first prompt.
                            notificationBuilder.setProgress(100, 100, false);
                            notificationBuilder.setContentText("100%");

                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            Uri apkUri = Build.VERSION.SDK_INT >= 24
                                    ? FileProvider.getUriForFile(FTPDownloadService.this, getPackageName() + ".provider", downloadFile)
                                    : Uri.fromFile(downloadFile);
                            // The read grant lets the installer open the content URI. With
                            // FLAG_UPDATE_CURRENT, a later success replaces the extras of an
                            // existing pending intent with request code 0.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            PendingIntent pIntent =PendingIntent.getActivity(FTPDownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setContentIntent(pIntent);

                            notificationBuilder.setAutoCancel(true);
                            notificationManager.notify(0, notificationBuilder.build());
                            // The installer is also launched directly, besides the notification's
                            // tap action.
                            installApk(downloadFile);
                            break;
                        case "FTP_DOWN_LOADING":
                            notificationBuilder.setProgress(100, (int)percentage, false);
                            notificationBuilder.setContentText(percentage + "%");
                            notificationManager.notify(0, notificationBuilder.build());
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown by the download ends in the same failure notification as a
            // connect failure, plus a toast.
            e.printStackTrace();
            notificationBuilder.setContentTitle(resources.getString(R.string.FileDownloadFail, fileName));
            notificationBuilder.setProgress( 0, 0, false);
            notificationBuilder.setContentText("");
            notificationManager.notify(0, notificationBuilder.build());
            // Toasts must be shown from the main thread, so the toast is posted through the
            // handler rather than made on the worker thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FTPDownloadService.this, resources.getString(R.string.FileDownloadFail, fileName), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields must be ready before onHandleIntent runs, since the download and the toasts
        // rely on them.
        handler = new Handler();
        resources = getResources();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null Intent is skipped; otherwise any missing extra is passed on as null.
        if (intent != null) {
            final String fileName = intent.getStringExtra("FileName");
            String localPath = intent.getStringExtra("LocalPath");
            String serverPath = intent.getStringExtra("ServerPath");
            String serverIp = intent.getStringExtra("ServerIp");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FTPDownloadService.this, resources.getString(R.string.FileDownloadStart, fileName), Toast.LENGTH_SHORT).show();
                }
            });
            // Runs synchronously, so this Intent is finished, and the service may stop, only after
            // the download returns.
            downloadFile(fileName, localPath, serverPath, serverIp);
        }
    }
}
