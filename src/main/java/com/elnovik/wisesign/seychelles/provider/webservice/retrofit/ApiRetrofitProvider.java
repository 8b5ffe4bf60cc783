package com.elnovik.wisesign.seychelles.provider.webservice.retrofit;

import android.content.Context;

/**
 * Retrofit for the "api/..." signing-request, document and certificate-list endpoints, used with
 * SignedRequest headers. It has its own instance, built the same way as RetrofitProvider's.
 */
public class ApiRetrofitProvider extends RetrofitProvider {
    private static ApiRetrofitProvider instance;

    private ApiRetrofitProvider() {
    }

    public static synchronized ApiRetrofitProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ApiRetrofitProvider();
        }
        return instance;
    }
}
