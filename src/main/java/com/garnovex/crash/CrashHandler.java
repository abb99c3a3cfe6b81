/*
 * Installs itself as the process-wide uncaught-exception handler, writes a JSON crash report to a
 * log file, then passes the exception to the handler it replaced and ends the process. getInstance
 * supplies the shared object, and init must be called on it with a context before crashes are
 * recorded, because handleException does nothing while context is null. buildReport collects
 * package, OS and stack-trace details into a CrashReport serialized by Gson, and saveLog writes
 * that text to a timestamped file. init also builds a Retrofit ApiService against baseUrl with
 * 10-second timeouts.
 */
package com.garnovex.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.map.ProjectManager;
import com.garnovex.net.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Base address for the Retrofit client built in init; Retrofit requires a base URL ending in
     * "/".
     */
    public String baseUrl = "http://crash-service.example:81/";


    private Context context;
    /**
     * The handler that was active before init replaced it; uncaughtException forwards to it so the
     * platform's own crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private OkHttpClient.Builder httpClientBuilder;
    private ApiService apiService;

    /**
     * Gives file names like CRS_<yyyyMMdd>_<HHmmss>.log, which sort by time; two crashes in the
     * same second map to one name and the later write replaces the earlier file.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Returns the single shared instance, creating it on the first call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * The trace text is the exception message followed by one frame per line, each ending in CRLF;
     * only the top-level exception's frames are included, not its causes. For versionName "2.1"
     * and versionCode 21 the version field is "2.1(21)".
     */
    private String buildReport(Context context, Throwable ex) {
        CrashReport crashReport = new CrashReport();
        // getPackageInfo never returns null, so the fields below can be read even when the lookup
        // failed; the version then reads "null(0)".
        PackageInfo pi = getPackageInfo(context);

        StringBuffer sb = new StringBuffer();
        crashReport.setAppId(ControlDataSourceGlobalUtil.appFlavor);
        crashReport.setAppVersion(pi.versionName + "(" + pi.versionCode + ")");
        crashReport.setOsInfo(android.os.Build.VERSION.RELEASE + "(" + android.os.Build.MODEL + ")");
        // A null message produces a first line of "null".
        sb.append(ex.getMessage() + "\r\n");
        StackTraceElement[] elements = ex.getStackTrace();
        for (int i = 0; i < elements.length; i++) {
            sb.append(elements[i].toString() + "\r\n");
        }
        crashReport.setStackTrace(sb.toString());
        return new com.google.gson.Gson().toJson(crashReport);
    }

    @SuppressLint("SimpleDateFormat")
    private void saveLog(String text) {
        // Nothing is written when external storage is not mounted, so the report is lost.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + ProjectManager.rootDirName + File.separator + "Log";
        try {
            String filename = "CRS_" + dateFormat.format(new Date()) + ".log";
            // Resolved even when the shared folder works; if this throws, the catch below logs it
            // and no file is written.
            File safeExternalCacheDir = context.getExternalFilesDir("logs").getAbsoluteFile();
            File dir = new File(path);
            // The result of mkdirs is ignored; exists() then decides whether the shared folder or
            // the app-specific "logs" folder receives the file.
            dir.mkdirs();
            File file = dir.exists() ? new File(path + File.separator + filename) : new File(
                    safeExternalCacheDir + File.separator + filename);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Uses the platform default charset.
                fos.write(text.getBytes());
            } finally {
                // Closing in finally releases the stream even when the write throws.
                fos.close();
            }
        } catch (Exception e) {
            // Failures are only logged, so an error while saving never replaces the original
            // crash.
            Log.i("Show", "save2File error:" + e.getMessage());
        }
    }

    /**
     * Returns an empty PackageInfo instead of null when the lookup fails, so callers need no null
     * check.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    /**
     * The stored context is later used to start the home activity from a crashing thread, so it
     * should outlive any single screen.
     */
    public void init(Context context) {
        instance.context = context;
        // Saved before replacing it, so the chain of handlers stays intact.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(10, TimeUnit.SECONDS);
        apiService = new Retrofit.Builder().client(httpClientBuilder.build()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(baseUrl).build().create(ApiService.class);
    }

    /**
     * Returns true whenever a save was attempted, even if saveLog failed inside, and false when ex
     * is null or init has not supplied a context.
     */
    public boolean handleException(Throwable ex) {
        if (ex != null && context != null) {
            saveLog(buildReport(context, ex));
            return true;
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
        if (defaultHandler != null) {   //如果设置了系统默认的异常处理器,则交给系统默认的异常处理器来进行处理
            defaultHandler.uncaughtException(thread, ex);
        }
        //退出应用
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); // context is the application's
        context.startActivity(intent);

        // Ends the app at once; work still pending on other threads is dropped.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Gson writes these public fields under their names appId, appVersion, osInfo and stackTrace
     * in the report JSON.
     */
    public static class CrashReport {
        public String appId;
        public String appVersion;
        public String osInfo;
        public String stackTrace;

        public void setAppId(String id) {
            this.appId = id;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setOsInfo(String osInfo) {
            this.osInfo = osInfo;
        }

        public void setStackTrace(String stackTrace) {
            this.stackTrace = stackTrace;
        }
    }
}
