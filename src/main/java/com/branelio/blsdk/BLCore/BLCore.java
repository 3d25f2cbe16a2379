/*
 * Process-wide singleton that the app starts through initFramework. It stores the listener and the
 * context as weak references and writes platform, model and, when the context is alive, package
 * name into the shared macro table. It then sets the analytics URL and registers the analytics
 * receivers before setting and starting the configuration process. Other classes read the context,
 * the listener and the analytics flag from here afterwards.
 */
package com.branelio.blsdk.BLCore;

import android.content.Context;

import com.branelio.blsdk.BLAnalytics.BLAnalytics;
import com.branelio.blsdk.BLConfig.BLConfig;
import com.branelio.blsdk.BLMacros.BLMacroNames;
import com.branelio.blsdk.BLMacros.BLMacros;
import com.branelio.blsdk.BLUtil.BLUtil;

import java.lang.ref.WeakReference;

/**
 * Process-wide entry of the framework: keeps the app's context and listener, fills the device macros, starts the
 * analytics receivers and fetches the remote configuration.
 */
public class BLCore {

	private static BLCore sharedManager = new BLCore();

	/**
	 * Holds the listener weakly, so the app must keep its own strong reference;
	 * getApplicationListener returns null before init or once the listener is collected.
	 */
	public WeakReference<BLCoreEventListener> coreEventListener = new WeakReference<>(null);
	private WeakReference<Context> applicationContext = new WeakReference<>(null);
	/**
	 * Read by the analytics receiver on each delivery; while true, notifications are not
	 * forwarded.
	 */
	private boolean disableAnalytics = false;

	private BLCore() {
	}

	public static BLCore sharedManager() {
		return sharedManager;
	}

	public void initFramework(String configurationURL, String analyticsURL, WeakReference<BLCoreEventListener> listener,
							  WeakReference<Context> context) {
		coreEventListener = listener;
		applicationContext = context;
		BLMacros macros = BLMacros.sharedManager();
		macros.setMacroItem(BLMacroNames.BL_PLATFORM, BLUtil.sharedManager().platformName());
		macros.setMacroItem(BLMacroNames.BL_DEVICE_MODEL, BLUtil.sharedManager().model());
		// If the context is already collected, the bundle macro is left as it was.
		if (context.get() != null) {
			macros.setMacroItem(BLMacroNames.BL_APP_BUNDLE, BLUtil.sharedManager().packageName(context));
		}
		BLAnalytics.sharedManager().setAnalyticsURL(analyticsURL);
		// Receivers are registered before the configuration process is started.
		BLAnalytics.sharedManager().setupNotificationReceivers();
		BLConfig.sharedManager().setManifestURL(configurationURL);
		BLConfig.sharedManager().initManifestProcess();
	}

	public WeakReference<Context> retrieveApplicationContext() {
		return applicationContext;
	}

	public BLCoreEventListener getApplicationListener() {
		return coreEventListener.get();
	}

	public boolean isDisableAnalytics() {
		return disableAnalytics;
	}

	public void setDisableAnalytics(boolean disableAnalytics) {
		this.disableAnalytics = disableAnalytics;
	}
}
