/*
 * Both callbacks arrive on the networking worker thread.
 */
package com.branelio.blsdk.BLNetworking;

/**
 * Told the body of a finished request, or why it failed.
 */
public interface BLNetworkingEventListener {
	void BLNetworkingDidFinishResponse(String response);

	void BLNetworkingDidFailWithError(String error);
}
