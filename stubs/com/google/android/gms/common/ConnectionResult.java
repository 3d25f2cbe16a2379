// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (the Cast
// SDK's client, not served): why a client failed to connect.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
