/*
 * Implemented by the app. BLCore holds it only weakly, so the app must keep a reference itself.
 */
package com.branelio.blsdk.BLCore;

/**
 * The app's view of the framework: told when the remote configuration is requested, loaded or unavailable,
 * and when the framework is initialised with it.
 */
public interface BLCoreEventListener {
	void BLManfiestRequested();

	void BLManifestLoaded();

	void BLManifestUnavailable();

	void BLInitialize(String version);
}
