/*
 * Keeps one process-wide ApiManager that holds the settings for building a RestApi, and creates
 * that RestApi lazily on first request.
 */
package com.valdano.android.vectorform;

import android.app.Application;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.valdano.android.vectorform.rest.RestApi;

public class ApiManager {

    private static ApiManager mInstance;
    private Application mApplication;
    private String mBaseUrl;
    private int mVersion;
    private RestApi mRestApi;
    private Crashlytics mCrashlytics;

    private ApiManager(Application application, String baseUrl, int version, Crashlytics crashlytics) {
        mApplication = application;
        mBaseUrl = baseUrl;
        mVersion = version;
        mCrashlytics = crashlytics;
    }

    public static ApiManager getInstance(Application application, String baseUrl, int version) {
        return getInstance(application, baseUrl, version, null);
    }

    /**
     * Only the first call's arguments are used. Later calls return the existing instance and
     * ignore what they pass.
     */
    public static ApiManager getInstance(Application application, String baseUrl, int version, @Nullable Crashlytics crashlytics) {
        if (mInstance == null) {
            mInstance = new ApiManager(application, baseUrl, version, crashlytics);
        }

        return mInstance;
    }

    /**
     * Builds the RestApi once from the stored settings and returns the same object until
     * clearCache runs.
     */
    public RestApi getRestApi() {
        if (mRestApi == null) {
            mRestApi = new RestApi(mApplication, mBaseUrl, mVersion, mCrashlytics);
        }

        return mRestApi;
    }

    public void clearCache() {
        // Drops the cached RestApi so the next getRestApi builds a new one. Existing references to
        // the old one keep working.
        mRestApi = null;
    }
}
