/*
 * Tracks connectivity through the broadcast mechanism. A receiver registered for
 * CONNECTIVITY_ACTION passes the NetworkInfo extra of each broadcast to a private converter, and
 * the constructor also feeds that converter the active network once at startup. The converter runs
 * on a background task. It maps the Android NetworkInfo state and type onto the module's own
 * NetworkInfo and hands the result to the inherited update path, which decides whether anything
 * changed and notifies listeners.
 */
package tv.belsario.environment.net.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.belsario.environment.EnvironmentOptions;
import tv.belsario.utils.Async.AsyncManager;

public class LegacyNetworkManager extends NetworkManager {

    public LegacyNetworkManager(@NonNull Application application, @NonNull EnvironmentOptions environmentOptions) {
        super(application, environmentOptions);

        // Registration
        WifiConnectivityReceiver wifiConnectivityReceiver = new WifiConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered before the initial read, so a change that arrives between the
        // two steps still goes through the same update path.
        application.registerReceiver(wifiConnectivityReceiver, intentFilter);

        // fetch initial status of the default connection
        ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // activeNetworkInfo is null when no network is active; the converter then reports a
            // NetworkInfo with only constructor defaults.
            onNetworkInfoChange(activeNetworkInfo);
        }
    }

    private class WifiConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing intent or extra gives null, which still produces an update instead of
            // being dropped.
            NetworkInfo networkInfo = (intent != null && intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_INFO))
                    ? intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)
                    : null;

            onNetworkInfoChange(networkInfo);
        }
    }

    /**
     * Overloads the inherited onNetworkInfoChange by parameter type. The qualified call inside the
     * Runnable passes the module's NetworkInfo, so it resolves to the base-class method rather
     * than recursing here.
     */
    private void onNetworkInfoChange(@Nullable NetworkInfo networkInfo) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                tv.belsario.environment.net.info.NetworkInfo newNetworkInfo = new tv.belsario.environment.net.info.NetworkInfo();
                // With null input, type and state keep whatever defaults the module NetworkInfo
                // constructor gives.
                if (networkInfo != null) {
                    newNetworkInfo.setConnectionState(tv.belsario.environment.net.info.NetworkInfo.toConnectionState(networkInfo));
                    newNetworkInfo.setConnectionType(tv.belsario.environment.net.info.NetworkInfo.toConnectionType(networkInfo));
                }
                LegacyNetworkManager.this.onNetworkInfoChange(newNetworkInfo);
            }
        });
    }

}
