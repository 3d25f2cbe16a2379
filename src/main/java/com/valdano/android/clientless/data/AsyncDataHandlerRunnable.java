/*
 * Delivers one result to an AsyncDataHandler on whatever thread runs it, here a thread reached by
 * posting to an Android Handler.
 */
package com.valdano.android.clientless.data;

public class AsyncDataHandlerRunnable implements Runnable {
    private Object data;
    private AsyncDataHandler handler;

    public AsyncDataHandlerRunnable(Object data, AsyncDataHandler handler) {
        this.data = data;
        this.handler = handler;
    }

    @Override public void run() {
        if (this.handler != null) {
            // Any Throwable counts as failure; every other value, null included, counts as
            // success.
            if (data instanceof Throwable) {
                handler.dispatchErrorAndFinished((Throwable) data);
            } else {
                handler.dispatchSuccessAndFinished(data);
            }
        }
    }
}
