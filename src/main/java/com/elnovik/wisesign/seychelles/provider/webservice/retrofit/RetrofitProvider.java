package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config2.WaConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the "v1/..." account, contact, profile and certificate endpoints. The server
 * address (WaConfig.companyId) and the timeout (WaConfig.timeoutMs) are read at every
 * getRetrofit() call, and the instance is rebuilt when either has changed since the last build.
 */
public class RetrofitProvider {
    private static RetrofitProvider instance;

    private Retrofit retrofit;
    private String baseUrl;
    private int timeoutMs;

    protected RetrofitProvider() {
    }

    public static synchronized RetrofitProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitProvider();
        }
        return instance;
    }

    public synchronized Retrofit getRetrofit() {
        WaConfig config = WaConfig.getInstance();
        String url = config.companyId.endsWith("/") ? config.companyId : config.companyId + "/";
        if (retrofit == null || !url.equals(baseUrl) || config.timeoutMs != timeoutMs) {
            baseUrl = url;
            timeoutMs = config.timeoutMs;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Replies reach the screens on the main thread, as the callers update views.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
