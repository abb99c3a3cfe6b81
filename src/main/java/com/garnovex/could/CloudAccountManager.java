/*
 * A singleton that runs account actions against a cloud server: login, registration after a
 * mobile-number check, silent token refresh, periodic location upload, sending a message, and
 * fetching the positions of online users. Each network method first calls isNetworkAvailable and
 * shows a Toast and returns when offline. Otherwise it enqueues a Retrofit call through ApiClient
 * and handles the JSON reply later in a callback. Results come back as Toasts, EventBus posts,
 * stored preferences or the shared onlineUsers list. appContext is set only in getInstance and
 * isNetworkAvailable dereferences it, so getInstance must run with a Context before any network
 * method.
 */
package com.garnovex.could;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customs.ConnectionConfig;
import com.garnovex.location.LocationTracker;
import com.garnovex.model.BooleanHolders;
import com.garnovex.model.EventPoster;
import com.garnovex.model.MeasurePoint;
import com.garnovex.net.ApiClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class CloudAccountManager {

    /**
     * Empty until checkMobile gets status 0, then holds the checked mobile number; register sends
     * it as its third argument, so register sends an empty value unless checkMobile succeeded
     * first.
     */
    private String sessionKey = "";
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * pollRunnable runs on that thread; creating the instance on a thread without a Looper throws.
     */
    Handler handler = new Handler();
    /**
     * Reported by isPolling; startPolling and every poll run set it, and stopPolling clears it.
     */
    private boolean polling = false;
    /**
     * Uploads once, then reposts itself 30 * 1000 ms later, so after startPolling uploads go out
     * at about 0 s, 30 s, 60 s and so on until stopPolling removes the pending post.
     */
    Runnable pollRunnable = new Runnable() {
        public void run() {
            uploadLocation();
            polling = true;
            handler.postDelayed(pollRunnable, 30 * 1000);
        }
    };
    /**
     * Written only inside the synchronized getInstance; volatile makes the stored reference
     * visible to other threads.
     */
    private static volatile CloudAccountManager instance = null;
    /**
     * fetchOnlineUsers refills this same list object in place, so a list returned earlier by
     * getOnlineUsers shows later fetches too.
     */
    private ArrayList<MeasurePoint> onlineUsers = new ArrayList<MeasurePoint>(){};
    private static Context appContext;


    //单例
    synchronized public static CloudAccountManager getInstance(Context context){
        // Only the first call creates the instance and stores a context; the context passed on
        // later calls is ignored.
        if (instance == null) {
            instance = new CloudAccountManager();
            if (appContext == null){
                // Keeps the application context, so an Activity passed in is not retained by the
                // static field.
                appContext = context.getApplicationContext();
            }
        }
        return instance;
    }

    /**
     * Logs in again with the stored user and password plus appFlavor, then saves the returned
     * token as SynCheckPassword, the token that uploadLocation, sendMessage and fetchOnlineUsers
     * send; network failures and non-zero statuses are ignored without notice.
     */
    public void refreshToken()
    {
        if (!isNetworkAvailable() && appContext != null) {
            Toast.makeText(appContext, appContext.getString(com.garnovex.basicsouthgnssactivity.R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        String baseUrl = ApiClient.getInstance(appContext).getBaseUrl();
        // An unset base URL ends the refresh silently, whereas login shows a Toast in the same
        // case.
        if (baseUrl.isEmpty())
            return;

        ApiClient.getInstance(appContext).enqueue(ApiClient.getInstance(appContext).getApiService()
                        .login(
                                AppPreferences.getInstance(null).getLoginUser(),
                                AppPreferences.getInstance(null).getLoginPassword(),
                                ControlDataSourceGlobalUtil.appFlavor
                        ),
                new Callback() {
                    @Override
                    public void onResponse(Call call, retrofit2.Response response) {
                        if (response.code() == 200) {
                            JsonObject rootJson = (JsonObject) response.body();
                            if (rootJson.get("status").getAsInt() == 0) {
                                String newToken = rootJson.get("token").getAsString();
                                // An empty token leaves the previously stored token in place.
                                if (newToken.isEmpty())
                                    return;
                                AppPreferences.getInstance(appContext).setSynCheckPassword(newToken);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                    }
                });
    }


    /**
     * Asks the server to check a mobile number; on status 0 it remembers the number for register
     * and confirms with a Toast.
     */
    public void checkMobile(final String mobile) {
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(com.garnovex.southgnssserver.R.string.setting_item_check_update_content_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getInstance(appContext).enqueue(ApiClient.getInstance(appContext).getApiService()
                        .checkMobile(mobile
                        ),
                new Callback() {
                    @Override
                    public void onResponse(Call call, retrofit2.Response response) {
                        if (response.code() == 200) {
                            JsonObject rootJson = (JsonObject) response.body();
                            if (rootJson.get("status").getAsInt() == 0) {
                                // Set from the callback, so register only sees the number once
                                // this reply has arrived.
                                sessionKey = mobile;
                                Toast.makeText(appContext, appContext.getResources().getString( com.garnovex.southgnssserver.R.string.getMobileSuccess), Toast.LENGTH_SHORT).show();
                            }
                            // Status 30002 shows the erroMobile Toast; any other non-zero status
                            // produces no message.
                            if (rootJson.get("status").getAsInt() == 30002) {
                                Toast.makeText(appContext, appContext.getResources().getString(com.garnovex.southgnssserver.R.string.erroMobile), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.i("Show", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Logs in with the given credentials and AppUtils.gpsDeviceType, whereas refreshToken sends
     * the stored credentials with appFlavor.
     */
    public void login(final String loginName, final String password) {
        if (!isNetworkAvailable() && appContext != null) {
            Toast.makeText(appContext, appContext.getString(com.garnovex.southgnssserver.R.string.setting_item_check_update_content_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        String baseUrl = ApiClient.getInstance(appContext).getBaseUrl();
        if (baseUrl.isEmpty())
        {
            Toast.makeText(appContext, appContext.getString(R.string.PleasSetSouthCloudAddressFirst), Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getInstance(appContext).enqueue(ApiClient.getInstance(appContext).getApiService()
                        .login(
                                loginName,
                                password,
                                AppUtils.gpsDeviceType
                        ),
                new Callback() {
                    @Override
                    public void onResponse(Call call, retrofit2.Response response) {
                        if (response.code() == 200) {
                            JsonObject rootJson = (JsonObject) response.body();
                            if (rootJson.get("status").getAsInt() == 0) {
                                String token = rootJson.get("token").getAsString();
                                // Stores the name, password and token together through
                                // ConnectionConfig for later use.
                                ConnectionConfig.getInstance(appContext).setLoginInfo(loginName, password, token);
                                Toast.makeText(appContext,
                                        com.garnovex.southgnssserver.R.string.LoginSuccess,
                                        Toast.LENGTH_SHORT).show();

                                // Listeners get FlagOff(true) on success and FlagOff(false) after
                                // the server's info text otherwise, and FlagOff(false) after a
                                // network failure. Non-200 responses post nothing.
                                EventBus.getDefault().post(new BooleanHolders.FlagOff(true));
                            } else {
                                // On a 200 reply with non-zero status the server's info text is
                                // shown as-is.
                                String info = rootJson.get("info").getAsString();
                                Toast.makeText(appContext, info, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new BooleanHolders.FlagOff(false));
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {

                        EventBus.getDefault().post(new BooleanHolders.FlagOff(false));
                    }
                });
    }

    /**
     * Registers a user with the sessionKey saved by checkMobile; listeners receive FlagOn(true) on
     * status 0, and FlagOn(false) on other statuses or a network failure, while non-200 replies
     * post nothing.
     */
    public void register(final String loginName, final String password, final String mobile) {
        if (!isNetworkAvailable() && appContext != null) {
            Toast.makeText(appContext, appContext.getString(com.garnovex.southgnssserver.R.string.setting_item_check_update_content_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getInstance(appContext).enqueue(ApiClient.getInstance(appContext).getApiService()
                        .register(loginName, password, sessionKey, mobile),
                new Callback() {
                    @Override
                    public void onResponse(Call call, retrofit2.Response response) {
                        if (response.code() == 200) {
                            JsonObject rootJson = (JsonObject) response.body();
                            // Both status and info are read before branching, so a 200 reply must
                            // carry info even on success, since info is also logged below.
                            int status = rootJson.get("status").getAsInt();
                            String info = rootJson.get("info").getAsString();
                            if (status == 0) {
                                Toast.makeText(appContext, com.garnovex.southgnssserver.R.string.RegisterSuccess, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new BooleanHolders.FlagOn(true));
                            } else {
                                Toast.makeText(appContext, info, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new BooleanHolders.FlagOn(false));
                            }
                            Log.i("Show", info);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        Log.i("Show", String.valueOf(t.getMessage()));
                        EventBus.getDefault().post(new BooleanHolders.FlagOn(false));
                    }
                });
    }

    /**
     * Sends the current solved position with the stored user and token; poll runs from
     * pollRunnable call this every 30 seconds.
     */
    public void uploadLocation() {
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        // When either solved coordinate equals exactly 0, nothing is sent and no message is shown.
        if (LocationTracker.getInstance().getSolvedLat() != 0 && LocationTracker.getInstance().getSolvedLon() != 0) {
            ApiClient.getInstance(appContext).enqueue(ApiClient.getInstance(appContext).getApiService()
                            .uploadLocation(
                                    AppPreferences.getInstance(null).getLoginUser(),
                                    AppPreferences.getInstance(null).getSynCheckPassword(),
                                    String.valueOf(LocationTracker.getInstance().getSolvedLat()),
                                    String.valueOf(LocationTracker.getInstance().getSolvedLon())),
                    new Callback() {
                        @Override
                        public void onResponse(Call call, retrofit2.Response response) {
                            if (response.code() == 200) {
                                JsonObject rootJson = (JsonObject) response.body();
                                int status = rootJson.get("status").getAsInt();
                                if (status == 0) {
                                    Log.i("Show", "Success");
                                } else if (status == 40004 || status == 40001) {
                                    // A new token is requested on status 40004 or 40001, but this
                                    // upload is not repeated; the next poll sends the refreshed
                                    // token.
                                    refreshToken();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
        }
    }

    /**
     * Sends the stored user and token; a 200 reply shows either the success text or the server's
     * info text.
     */
    public void sendMessage(){
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getInstance(appContext).enqueue(ApiClient.getInstance(appContext).getApiService()
                        .sendMessage(AppPreferences.getInstance(null).getLoginUser(), AppPreferences.getInstance(null).getSynCheckPassword()),
                new Callback() {
                    @Override
                    public void onResponse(Call call, retrofit2.Response response) {
                        if (response.code() == 200) {
                            JsonObject rootJson = (JsonObject) response.body();
                            int status = rootJson.get("status").getAsInt();
                            if (status == 0) {
                                Toast.makeText(appContext,appContext.getResources().getString(R.string.sendMessageSuccess),Toast.LENGTH_SHORT).show();
                            } else {

                                String info = rootJson.get("info").getAsString();
                                Toast.makeText(appContext, info, Toast.LENGTH_SHORT).show();
                            }

                        }else
                        {
                            // Unlike the other calls, a non-200 reply here is shown to the user as
                            // the bare HTTP status code.
                            Toast.makeText(appContext, String.valueOf(response.code()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
    }

    /**
     * handler.post queues the first upload for the Looper's next turn rather than running it now;
     * calling this twice without stopPolling queues a second self-reposting chain, doubling the
     * upload rate.
     */
    public void startPolling() {
        polling = true;
        handler.post(pollRunnable);
    }

    public void stopPolling() {
        polling = false;
        // removeCallbacks drops every queued post of pollRunnable, including any second chain.
        handler.removeCallbacks(pollRunnable);
    }

    public boolean isPolling() {
        return polling;
    }

    /**
     * A missing active network counts as offline, and a network that is still connecting counts as
     * available.
     */
    public boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * Fetches the users reported online and turns each recordList entry into a MeasurePoint
     * holding name, nickname, latitude, longitude and locationOnline, then posts the list through
     * EventPoster.
     */
    public void fetchOnlineUsers() {
        if (!isNetworkAvailable() && appContext != null) {
            Toast.makeText(appContext, appContext.getString(R.string.SynNoNetworkConnect), Toast.LENGTH_SHORT).show();
            return;
        }
        ApiClient.getInstance(appContext).enqueue(
                ApiClient.getInstance(appContext).getApiService()
                        .queryOnlineUsers(AppPreferences.getInstance(null).getLoginUser(), AppPreferences.getInstance(null).getSynCheckPassword()),
                new Callback() {
                    @Override
                    public void onResponse(Call call, retrofit2.Response response) {
                        if (response != null) {
                            if (response.code() == 200) {
                                JsonObject rootJson = (JsonObject) response.body();
                                if (rootJson.get("status").getAsInt() == 0) {
                                    try {
                                        // The Gson element is turned back into text so org.json
                                        // can parse it as a JSONArray.
                                        String ArrayJsonSource = rootJson.get("recordList").toString();
                                        if (ArrayJsonSource != null) {
                                            JSONArray jSonArray =
                                                    new JSONArray(ArrayJsonSource);
                                            if (onlineUsers == null)
                                                onlineUsers = new ArrayList<MeasurePoint>(){};

                                            // Cleared first so the list holds only this reply; if
                                            // an entry lacks a key or is not an object, the
                                            // exception is caught after a partial refill and
                                            // postPointList is skipped.
                                            onlineUsers.clear();
                                            for (int i = 0; i < jSonArray.length(); ++i) {
                                                JSONObject pointObject = jSonArray.optJSONObject(i);

                                                MeasurePoint pt = new MeasurePoint();
                                                pt.setUserName(pointObject.getString("userName"));
                                                pt.setUserNickName(pointObject.getString("userNickName"));
                                                pt.setLatitude(pointObject.getDouble("latitude"));
                                                pt.setLongitude(pointObject.getDouble("longitude"));
                                                pt.setLocationOnline(pointObject.getInt("locationOnline"));
                                                onlineUsers.add(pt);
                                            }
                                            // Posts the shared list itself, so receivers hold the
                                            // same object the next fetch clears and refills.
                                            EventPoster.postPointList(onlineUsers);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
    }

    /**
     * Returns the shared list, recreating an empty one only if the field is null; before any
     * successful fetch it is empty.
     */
    public ArrayList<MeasurePoint> getOnlineUsers() {
        if (onlineUsers == null) {
            onlineUsers = new ArrayList<MeasurePoint>() {
            };
            onlineUsers.clear();
        }
        return onlineUsers;
    }
}
