/*
 * Runs an IStringDecoder on a response body, on the worker thread that OkHttpCallback starts. It
 * then posts the outcome to an Android Handler, so the AsyncDataHandler callbacks run on that
 * Handler's thread.
 */
package com.valdano.android.clientless.net;

import android.os.Handler;

import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.data.AsyncDataHandlerRunnable;

public class StringDecoderRunnable implements Runnable {
    private Handler handler;
    private IStringDecoder stringDecoder;
    private AsyncDataHandler dataHandler;
    private String response;

    public StringDecoderRunnable(Handler handler,
                                 IStringDecoder stringDecoder,
                                 AsyncDataHandler dataHandler,
                                 String response) {
        this.handler = handler;
        this.stringDecoder = stringDecoder;
        this.dataHandler = dataHandler;
        this.response = response;
    }

    @Override
    public void run() {
        Object results;

        try {
            // Any Throwable from decoding, Errors included, becomes the result, which
            // AsyncDataHandlerRunnable then reports as a failure; nothing escapes this thread.
            results = this.stringDecoder.decode(this.response);
        } catch (Throwable error) {
            results = error;
        }
        // A null dataHandler is allowed; the posted runnable then does nothing.
        this.handler.post(new AsyncDataHandlerRunnable(results,
                this.dataHandler));
    }
}
