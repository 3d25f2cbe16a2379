// Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services (not
// served): here a call's result is known when it returns, and is handed to the callback at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Calls back at once on the calling thread.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
