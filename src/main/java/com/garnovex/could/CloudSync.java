/*
 * Runs a one-shot folder sync against the cloud account on a new worker thread, and uploads single
 * files on demand. startSync checks isEnabled and posts event 14. runSync then lists the server
 * folder, keeps only plain names with the sync suffix and replaces serverFileNames. It downloads
 * every listed file that is absent locally and, in mode 0, uploads the local suffix files missing
 * from the list. upload and runSync share serverFileNames, which is swapped for a new list under
 * the object lock rather than changed in place. Set the folders and listener before startSync,
 * because runSync reads them when it runs.
 */
package com.garnovex.could;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.net.ApiClient;
import com.garnovex.net.FileUtil;
import com.garnovex.net.MultipartBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Keeps a local folder of files (the coordinate systems) in step with a folder of the cloud
 * account's data area (data/list_page, data/download, data/upload). startSync lists the server
 * folder, downloads the files missing here and, in sync mode 0, uploads the local files missing
 * there. Listener events: 14 sync started, 12 server names read, 13 files downloaded, then
 * onSyncFinished. Network work runs on a worker thread; events arrive on the main thread.
 */
public class CloudSync {

    public interface SyncListener {
        void onSyncEvent(int type);

        void onSyncFinished(boolean success);
    }

    /**
     * Process-wide instance created by getInstance.
     */
    private static CloudSync instance;
    /**
     * Application context, set by the first getInstance call that passes a non-null context; it
     * stays null until then.
     */
    private Context appContext;
    /**
     * Bound to the main looper, so posted events and the token refresh run on the UI thread
     * whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SyncListener listener;
    /**
     * Volatile and replaced rather than mutated, so a list handed out by getServerFileNames does
     * not change under its reader.
     */
    private volatile ArrayList<String> serverFileNames = new ArrayList<String>();
    private String syncDir = "", syncSuffix = "", syncFolderId = "";
    private String uploadDir = "", uploadSuffix = "", uploadFolderId = "";
    private int syncMode = 0;
    private int uploadMode = 0;

    /**
     * Once a context is stored, later contexts are ignored. Storing the application context keeps
     * the singleton from holding an Activity.
     */
    public static synchronized CloudSync getInstance(Context context) {
        if (instance == null) {
            instance = new CloudSync();
        }
        if (instance.appContext == null && context != null) {
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    /** Cloud sync is on and a user is logged in. */
    public boolean isEnabled() {
        AppPreferences pref = AppPreferences.getInstance(appContext);
        // False when preferences are unavailable, sync is off or no user name is stored.
        return pref != null && pref.isUseSyn() && !pref.getLoginUser().isEmpty();
    }

    public void setSyncFiles(String dir, String suffix, String folderId) {
        syncDir = dir;
        syncSuffix = suffix;
        syncFolderId = folderId;
    }

    /** 0: both ways; otherwise only downloads. */
    public void setSyncMode(int mode) {
        syncMode = mode;
    }

    public void setSyncListener(SyncListener listener) {
        this.listener = listener;
    }

    public void setUploadTarget(String dir, String suffix, String folderId) {
        uploadDir = dir;
        uploadSuffix = suffix;
        uploadFolderId = folderId;
    }

    /** Sent to the server with each upload ("mode" part); 0 replaces a file of the same name. */
    public void setUploadMode(int mode) {
        uploadMode = mode;
    }

    /** Names (with the sync suffix) in the server folder at the last sync. */
    public ArrayList<String> getServerFileNames() {
        return serverFileNames;
    }

    public void startSync(Context context) {
        // When sync is disabled, only onSyncFinished(false) is delivered, with no event 14.
        if (!isEnabled()) {
            finish(false);
            return;
        }
        // Posted before the thread starts, so event 14 is queued ahead of every later event and
        // ahead of the finish posted by the worker.
        post(14);
        new Thread(new Runnable() {
            @Override
            public void run() {
                finish(runSync());
            }
        }).start();
    }

    /** Uploads one file of the sync folder (e.g. a coordinate system just saved). */
    public void syncFile(final String path) {
        // Uses syncMode as the upload mode, so a single saved file goes up with the same mode as
        // the bulk upload in runSync.
        uploadAsync(path, syncFolderId, syncMode);
    }

    /** Uploads one file to the upload target folder. */
    public void uploadFile(final String path) {
        uploadAsync(path, uploadFolderId, uploadMode);
    }

    private void uploadAsync(final String path, final String folderId, final int mode) {
        // Returns silently when sync is off, the path is null or the file is missing. The upload
        // result is not reported to the listener.
        if (!isEnabled() || path == null || !new File(path).exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(new File(path), folderId, mode);
            }
        }).start();
    }

    private boolean runSync() {
        try {
            AppPreferences pref = AppPreferences.getInstance(appContext);
            // A blocking execute is used here because runSync runs only on the worker thread
            // started by startSync.
            Response<JsonObject> list = ApiClient.getInstance(appContext).getApiService()
                    .listData(pref.getLoginUser(), pref.getSynCheckPassword(), syncFolderId, 1000).execute();
            // A failed listing ends the sync before events 12 and 13 are posted.
            if (!isOk(list)) {
                return false;
            }
            // names and ids are parallel lists: entry i of each comes from the same record.
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<String> ids = new ArrayList<String>();
            JsonElement records = list.body().get("recordList");
            JsonArray array = records != null && records.isJsonArray() ? records.getAsJsonArray() : new JsonArray();
            for (JsonElement e : array) {
                JsonObject record = e.getAsJsonObject();
                String name = record.get("fileOriginalName").getAsString();
                // Keeps a name only if it has the suffix, has no directory part and is not . or
                // .., so new File(syncDir, name) below is a direct child of syncDir. A record
                // without fileOriginalName throws, and the catch turns that into a failed sync.
                if (name.endsWith(syncSuffix) && name.equals(new File(name).getName())
                        && !name.equals("..") && !name.equals(".")) {
                    names.add(name);
                    ids.add(record.get("fileId").getAsString());
                }
            }
            synchronized (this) {
                // Publishes the whole new listing at once; names added by earlier uploads but
                // absent from this listing are dropped.
                serverFileNames = names;
            }
            post(12);

            boolean ok = true;
            // Example: the server has a.cs and b.cs, the local folder has b.cs and c.cs, the
            // suffix is .cs and the mode is 0. Only a.cs is downloaded, and only c.cs is uploaded.
            for (int i = 0; i < names.size(); i++) {
                File local = new File(syncDir, names.get(i));
                // An existing local file is never overwritten, even if the server copy differs.
                if (local.exists()) {
                    continue;
                }
                Response<ResponseBody> file = ApiClient.getInstance(appContext).getApiService()
                        .downloadData(pref.getLoginUser(), pref.getSynCheckPassword(), ids.get(i)).execute();
                if (file.code() == 200 && file.body() != null) {
                    FileUtil.writeBodyToFile(file.body(), local.getAbsolutePath());
                } else {
                    // A failed download marks the result false, but the loop continues with the
                    // remaining files.
                    ok = false;
                }
            }
            post(13);

            if (syncMode == 0) {
                File[] files = new File(syncDir).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    // Checks against names, the server listing, so files downloaded just above are
                    // not uploaded again.
                    if (files[i].getName().endsWith(syncSuffix) && !names.contains(files[i].getName())) {
                        // The &= keeps ok false once any upload fails, while the remaining files
                        // are still tried.
                        ok &= upload(files[i], syncFolderId, syncMode);
                    }
                }
            }
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean upload(File file, String folderId, int mode) {
        try {
            AppPreferences pref = AppPreferences.getInstance(appContext);
            MultipartBuilder builder = MultipartBuilder.getInstance();
            builder.addPart("user_name", pref.getLoginUser());
            builder.addPart("token", pref.getSynCheckPassword());
            builder.addPart("parent_id", folderId);
            builder.addPart("mode", String.valueOf(mode));
            Map<String, RequestBody> parts = builder.getParts();
            // The file goes in the form field "file", under the local file name.
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/form-data;charset=utf-8"), file));
            Response<JsonObject> response = ApiClient.getInstance(appContext).getApiService()
                    .uploadData(parts, Collections.singletonList(filePart)).execute();
            // Only names with the sync suffix are added to serverFileNames, so an uploadFile to a
            // target with another suffix leaves the list unchanged.
            if (isOk(response) && file.getName().endsWith(syncSuffix)) {
                synchronized (this) {
                    if (!serverFileNames.contains(file.getName())) {
                        // Copies, adds, then swaps, so a reader holding the old list never sees it
                        // change.
                        ArrayList<String> copy = new ArrayList<String>(serverFileNames);
                        copy.add(file.getName());
                        serverFileNames = copy;
                    }
                }
            }
            return isOk(response);
        } catch (Exception e) {
            return false;
        }
    }

    /** A 200 answer with status 0; an expired token (40001/40004) is renewed for the next call. */
    private boolean isOk(Response<JsonObject> response) {
        // A non-200 code or an empty body fails without reading status.
        if (response.code() != 200 || response.body() == null) {
            return false;
        }
        int status = response.body().get("status").getAsInt();
        // The refresh is only scheduled on the main thread; this call still returns false because
        // status is not 0.
        if (status == 40001 || status == 40004) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CloudAccountManager.getInstance(appContext).refreshToken();
                }
            });
        }
        return status == 0;
    }

    /**
     * The listener is read when the runnable runs on the main thread, not when it is posted. A
     * listener set or cleared in between therefore decides who gets the event.
     */
    private void post(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSyncEvent(type);
                }
            }
        });
    }

    /**
     * Reads the listener late in the same way as post; if the listener is null, the result is
     * dropped.
     */
    private void finish(final boolean success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSyncFinished(success);
                }
            }
        });
    }
}
