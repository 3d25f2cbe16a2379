package com.valdano.android.utils.network;

/**
 * Receives one NetworkClient request's outcome as a success body or a failure.
 */
public interface NetworkClientCallback {
    void onFailure(Throwable e, String responesString);
    void onSuccess(String responseString);
}
