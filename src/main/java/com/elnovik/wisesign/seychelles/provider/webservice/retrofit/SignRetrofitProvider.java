package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import android.content.Context;

/**
 * Retrofit for the "PdfSign/..." document grid, which authenticates with Basic auth instead of
 * signed headers. It has its own instance, built the same way as RetrofitProvider's.
 */
public class SignRetrofitProvider extends RetrofitProvider {
    private static SignRetrofitProvider instance;

    private SignRetrofitProvider() {
    }

    public static synchronized SignRetrofitProvider getInstance(Context context) {
        if (instance == null) {
            instance = new SignRetrofitProvider();
        }
        return instance;
    }
}
