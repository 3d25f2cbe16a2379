package com.adobe.adobepass.accessenabler.services.network;

import com.adobe.adobepass.accessenabler.models.legacy.AEConverterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit client for the whole process.
 */
public class NetworkRetrofit {

    public static Retrofit retrofit;

    private static final String PASS_URL = "https://sp.auth.adobe.com";
    private static final String STAGING_URL = "https://sp.auth-staging.adobe.com";

    public static Retrofit getRetrofitClient(String url) {

        // A full http(s) URL is used as given. Otherwise any URL containing "staging" selects the
        // staging host; anything else, including null, selects production.
        String baseUrl = url != null && url.startsWith("http") ? url : url != null && url.contains("staging") ?
                STAGING_URL : PASS_URL;
        // The base URL is fixed on the first call only. Later calls with a different environment
        // still get the first client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(AEConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
