/*
 * Works with a remote account service to refresh the login token, query whether this device's
 * serial number is authorized, and activate it. It reports results to one listener as integer
 * codes. Requests are queued asynchronously through the API client. Results are posted through a
 * Handler bound to the looper of the thread that first called getInstance, so the listener runs on
 * that thread. A 40004 status from the auth or activation call triggers a login to refresh the
 * token, but the original request is not repeated. Request failures are ignored.
 */
package com.garnovex.gnss.customs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.net.ApiClient;
import com.garnovex.southgnssserver.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthManager {
    private static volatile AuthManager instance;
    private static Context appContext;
    private StatusListener statusListener = null;

    // Forwards the auth / activation result codes to the listener.
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The codes are: 0 when auth_status is 1, and 1 for any other auth_status. Activation
            // gives 2 on success, 30001 for status 30001 or 30005, and 3 for other errors.
            // statusListener is called without a null check, so it must be set before any response
            // arrives.
            switch (msg.what) {
                case 0:
                    statusListener.onStatus(0);
                    break;
                case 1:
                    statusListener.onStatus(1);
                    break;
                case 2:
                    statusListener.onStatus(2);
                    break;
                case 3:
                    statusListener.onStatus(3);
                    break;
                case 30001:
                    statusListener.onStatus(30001);
                    break;
                default:
                    break;
            }
        }
    };

    public static AuthManager getInstance(Context ctx) {
        // The context is stored only when the instance is first created, and later calls ignore
        // their argument.
        if (instance == null || appContext == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                    appContext = ctx.getApplicationContext();
                }
            }
        }

        return instance;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * A network that is still connecting counts as available, not only one that is fully
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        return info != null && info.isConnectedOrConnecting();
    }

    public void checkUpdate() {
        // When offline, a toast is shown and the login is skipped, so the stored token stays as it
        // was.
        if (!isNetworkAvailable()) {
            Toast.makeText(appContext, appContext.getString(R.string.setting_item_check_update_content_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        // Logs in with the stored user and password plus the fixed device type. Only an HTTP 200
        // with status 0 and a non-empty token replaces the stored token. Other responses and
        // failures change nothing and report nothing.
        Call<JsonObject> call = ApiClient.getInstance(appContext).getApiService().login(ConnectionConfig.getInstance(null).getLoginUser(),
                ConnectionConfig.getInstance(null).getLoginPsw(), AppUtils.gpsDeviceType);
        ApiClient.getInstance(appContext).enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    JsonObject result = (JsonObject) response.body();
                    int status = result.get("status").getAsInt();
                    if (status != 0)
                        return;

                    String newToken = result.get("token").getAsString();
                    if (newToken.isEmpty())
                        return;

                    ConnectionConfig.getInstance(null).setLoginToken(newToken);
                }
            }
        });
    }

    public void checkAuth() {
        Call<JsonObject> call = ApiClient.getInstance(appContext).getApiService().queryAuthStatus(ConnectionConfig.getInstance(null).getLoginUser(),
                ConnectionConfig.getInstance(null).getLoginToken(), DeviceConfigManager.getInstance().getSerialNumber());

        ApiClient.getInstance(appContext).enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-200 code or an empty body ends the callback with no code sent to the
                // listener.
                if (response.code() != 200 || response.body() == null)
                    return;

                JsonObject result = (JsonObject) response.body();
                int status = result.get("status").getAsInt();
                if (status == 0) {
                    int authStatus = result.get("auth_status").getAsInt();
                    statusHandler.sendEmptyMessage(authStatus == 1 ? 0 : 1);
                    return;
                }

                // A 40004 status only refreshes the token via checkUpdate. No code is reported and
                // the query is not resent, so the caller must call checkAuth again.
                if (status == 40004)
                    checkUpdate();
            }
        });
    }

    public void activateDevice() {
        Call<JsonObject> call = ApiClient.getInstance(appContext).getApiService().activate(ConnectionConfig.getInstance(null).getLoginUser(),
                ConnectionConfig.getInstance(null).getLoginToken(), DeviceConfigManager.getInstance().getSerialNumber());

        ApiClient.getInstance(appContext).enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200)
                    return;

                JsonObject result = (JsonObject) response.body();
                int status = result.get("status").getAsInt();

                if (status == 0) {
                    statusHandler.sendEmptyMessage(2);
                    return;
                }

                // Statuses 30001 and 30005 share one listener code. A 40004 refreshes the token
                // without reporting anything. Every other non-zero status reports code 3.
                if (status == 30001 || status == 30005)
                    statusHandler.sendEmptyMessage(30001);
                else {
                    if (status == 40004) {
                        checkUpdate();
                        return;
                    }
                    statusHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Receives one of the integer codes forwarded by statusHandler, on that handler's thread.
     */
    public interface StatusListener {
        void onStatus(int authStatus);
    }
}
