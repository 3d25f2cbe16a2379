/*
 * Broadcast receiver that queries ConnectivityManager for the active network on each broadcast it
 * gets and forwards the result, with a connected flag, to one listener. Registering it and
 * choosing its intent filter happen outside this class.
 */
package com.adobe.mediacore.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener of each change of the device's connectivity.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    public interface NetworkStateListener {
        void onConnectionStateChanged(NetworkInfo info, boolean isNetOn);
    }

    private final NetworkStateListener listener;

    public NetworkStateReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network the flag is false and the listener receives a null info, so
        // listeners must handle null.
        listener.onConnectionStateChanged(info, info != null && info.isConnected());
    }
}
