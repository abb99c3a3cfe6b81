package com.garnovex.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonObject;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.net.ApiService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Uploads feedback text and file attachments to the feedback server.
 * Follows the Singleton pattern; use {@link #getInstance()} to obtain the instance.
 */
public class FeedbackUploader {

    public interface FeedbackListener {
        void onSubmitSucceeded();
        void onSubmitFailed();
    }

    private Handler handler = new Handler(){
        /**
         * Handles messages to show the progress dialog (what=1),
         * hide it on success (what=2), or hide it on failure (what=3).
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showProgress();
                    break;
                case 2:
                    hideProgress();
                    if (listener.get() != null)
                        listener.get().onSubmitSucceeded();
                    break;
                case 3:
                    hideProgress();
                    if (listener.get() != null)
                        listener.get().onSubmitFailed();
                    break;
                default:
                    break;
            }
        }
    };
    private WeakReference<FeedbackListener> listener;

    // Singleton instance
    private static FeedbackUploader instance;

    // Flag indicating whether a submission is in progress
    public boolean submitting = false;
    // Progress dialog shown during upload
    public ProgressDialog progressDialog;

    private OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private WeakReference<Context> mContextRef;
    // Retrofit API service for feedback upload
    private ApiService api;
    // Base URL of the feedback server
    public String serverUrl = "https://lbs.vendor.example:81/";
    // Private constructor - use getInstance() instead
    private FeedbackUploader() {
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);

        // Configure Retrofit with Gson-based JSON conversion
        api = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(serverUrl)
                .build()
                .create(ApiService.class);
    }

    /** Returns the singleton FeedbackUploader instance, creating it if necessary. */
    public static FeedbackUploader getInstance() {
        if (instance == null) {
            instance = new FeedbackUploader();
        }
        return instance;
    }

    /**
     * Builds the multipart form parts map from the list of file paths.
     * Paths containing ":" are resolved by taking the part after the first ":"
     * under the external storage directory; each file becomes one multipart part.
     *
     * @param mPaths list of file paths (entries with ":" are rewritten in place)
     * @return map of part name (filename) to RequestBody
     */
    private HashMap<String, RequestBody> buildParts(ArrayList<String> mPaths) {
        HashMap<String, RequestBody> map = new HashMap<String, RequestBody>();
        for (int i = 0; i < mPaths.size(); i++) {
            if (mPaths.get(i).contains(":")) {
                // Take the part after the ":" as the relative file path
                String filename = mPaths.get(i).split(":")[1];
                mPaths.set(i, android.os.Environment.getExternalStorageDirectory() + File.separator + filename);
            }

            File file = new File(mPaths.get(i));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // Add the request body to the map keyed by the file name
            map.put(file.getName(), fileBody);
        }
        return map;
    }

    /**
     * Stores the activity context for displaying the progress dialog.
     * Dismisses any existing dialog and shows a new one.
     *
     * @param context the activity context from which feedback is submitted
     */
    public void setContext(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        this.mContextRef = new WeakReference<Context>(context);
        showProgress();
    }

    public void setListener(FeedbackListener listener) {
        this.listener = new WeakReference<FeedbackListener>(listener);
    }

    public void submit(ArrayList<String> mPaths, String feedback, String phone) {
        send(mPaths, feedback, phone);
    }

    /**
     * Displays the upload progress dialog if a submission is in progress.
     * Creates the dialog on first call; subsequent calls update the message.
     */
    public void showProgress() {
        if (!submitting) {
            return;
        }

        Context context = mContextRef == null ? null : mContextRef.get();
        if (context == null) {
            return;
        }

        // Create the progress dialog only once
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
        }

        progressDialog.setMessage(context.getString(R.string.setting_item_feedback_submit_content));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(ControlDataSourceGlobalUtil.secondaryType);
        progressDialog.show();
    }

    /**
     * Sends the feedback to the server using the Retrofit API.
     *
     * @param mPaths   list of file paths for attachments
     * @param feedback feedback text content
     * @param phone    contact phone number
     */
    public void send(ArrayList<String> mPaths, String feedback, String phone) {
        submitting = true;

        showProgress();

        // Build multipart parts from file paths
        HashMap<String, RequestBody> map = buildParts(mPaths);

        // Build RequestBody parts for each form field
        RequestBody flavor = RequestBody.create(MediaType.parse("multipart/form-data"), ControlDataSourceGlobalUtil.appFlavor);
        RequestBody version = RequestBody.create(MediaType.parse("multipart/form-data"), ControlDataSourceGlobalUtil.versionName);
        RequestBody phoneBody = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody feedbackBody = RequestBody.create(MediaType.parse("multipart/form-data"), feedback);

        Call<JsonObject> call = api.uploadFeedback(flavor, version, phoneBody, feedbackBody, map);
        call.enqueue(new Callback<JsonObject>() {
            /** Reports a failure on network errors. */
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                submitting = false;
                handler.sendEmptyMessage(3);
            }

            /** Handles the server response; reports success or failure based on the status field. */
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 200) {
                    try {
                        JsonObject responseBody = response.body();

                        // Extract status code and info message from the JSON response
                        int status = responseBody.get("status").getAsInt();
                        String info = responseBody.get("info").getAsString();

                        if (status == 0) {
                            // Upload succeeded; dismiss the progress dialog
                            handler.sendEmptyMessage(2);
                        } else {
                            // Upload rejected; pass the server's info text along
                            Message message = new Message();
                            message.what = 3;
                            Bundle bundle = new Bundle();
                            bundle.putString("info", info);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Unreadable response; report failure
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    handler.sendEmptyMessage(3);
                }

                submitting = false;
            }
        });
    }

    /** Dismisses the progress dialog. */
    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }
}
