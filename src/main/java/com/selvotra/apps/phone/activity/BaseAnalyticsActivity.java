/*
 * Hooks each subclassed activity into Adobe Mobile lifecycle tracking. The SDK gets the
 * application context on create, collection resumes with extra context data on each resume, and
 * collection pauses on each pause.
 */
package com.selvotra.apps.phone.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.adobe.mobile.Config;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;

import java.util.Hashtable;

/**
 * AppMeasurement collectlifecycleData
 */
public abstract class BaseAnalyticsActivity  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.setContext(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getValues runs on every resume, so the version data is read again each time.
        Config.collectLifecycleData(this, getValues());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    /**
     * Builds the context data: appname from a string resource, and sdkversion as the SDK version,
     * version code and version name joined by colons. For code 42 and name 2.1 the value ends in
     * ":42:2.1". If the package lookup throws, the defaults 0 and "not set" are used instead.
     */
    public Hashtable<String,Object> getValues() {
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        String appVersion = "not set";
        int appCode = 0;
        try {
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
            appCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String sdkVersion = Config.getVersion() + ":" + appCode + ":" + appVersion;

        Hashtable<String, Object> contextData = new Hashtable<>();
        contextData.put("appname", TENApp.getInstance().getString(R.string.tracking_app_name));
        contextData.put("sdkversion", sdkVersion);

        return contextData;
    }

}
