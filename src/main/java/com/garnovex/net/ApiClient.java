/*
 * Holds one shared ApiService built with Retrofit over OkHttp, using Gson for bodies and RxJava 2
 * call adapters. Every build uses ten-second connect, read and write timeouts. It also uses a 10
 * MiB (10 * 1024 * 1024 = 10,485,760 bytes) response cache in the HttpCache folder of the app
 * cache directory.
 */
package com.garnovex.net;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{
    private static Context appContext;

    private static String baseUrl = "";

    protected ApiService apiService;

    private OkHttpClient.Builder clientBuilder;

    private Cache httpCache;

    private static volatile ApiClient instance;

    public static ApiClient getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (ApiClient.class)
            {
                if (instance == null)
                {
                    // The application context is stored before initRetrofit runs, because
                    // initRetrofit needs it for the cache folder. It also keeps the client from
                    // holding an activity.
                    appContext = context.getApplicationContext();
                    instance = new ApiClient();
                    instance.initRetrofit();
                }
            }
        }

        return instance;
    }

    private void initRetrofit()
    {
        File httpCacheDirectory = new File(appContext.getCacheDir().getAbsolutePath(), "HttpCache");
        clientBuilder = new OkHttpClient.Builder();

        //设置超时
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10, TimeUnit.SECONDS);

        //设置缓存
        if (httpCache == null)
        {
            // The cache is created once and reused by every later rebuild, so all clients share
            // one cache object for the folder.
            httpCache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
        }
        clientBuilder.cache(httpCache);

        // An empty base URL falls back to the built-in default.
        if (baseUrl.isEmpty())
        {
            baseUrl = "https://lbs.service.example:81/";
        }

        apiService = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(getBaseUrl())
                .build()
                .create(ApiService.class);
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * Changing the base URL rebuilds the client and replaces apiService; services fetched earlier
     * keep the old URL.
     */
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
        initRetrofit();
    }

    public void enqueue(Call call, Callback callback)
    {
        call.enqueue(callback);
    }

    public ApiService getApiService()
    {
        if (apiService == null)
        {
            initRetrofit();
        }

        return apiService;
    }
}
