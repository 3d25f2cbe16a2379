/*
 * Static helpers that read the active network's NetworkInfo from ConnectivityManager. isConnected
 * takes a weak reference. getNetworkType takes a strong context and maps the legacy type constants
 * to short labels, so a VPN or Bluetooth type gives "other".
 */
package com.branelio.blsdk.BLUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

/**
 * The device's network state.
 */
public final class Connectivity {

	private Connectivity() {
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated like having no active network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * False when the context is gone.
	 */
	public static boolean isConnected(WeakReference<Context> context) {
		Context c = context == null ? null : context.get();
		NetworkInfo info = c == null ? null : activeNetwork(c);
		return info != null && info.isConnected();
	}

	/**
	 * "wifi", "cellular", "ethernet" or "other".
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// With no active network the result is null, a value outside the four labels listed.
		if (info == null) {
			return null;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_MOBILE:
				return "cellular";
			case ConnectivityManager.TYPE_ETHERNET:
				return "ethernet";
			default:
				return "other";
		}
	}
}
