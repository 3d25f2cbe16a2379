/*
 * Runs an IOkHttpResponseDecoder on its own thread, so reading and parsing the body stay off both
 * the OkHttp callback thread and the Handler thread. It then posts the result, or the Throwable it
 * raised, to the AsyncDataHandler through the given Handler.
 */
package com.valdano.android.clientless.net.okhttp;

import android.os.Handler;

import com.squareup.okhttp.Response;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.data.AsyncDataHandlerRunnable;

public class OkHttpResponseDecoderRunnable implements Runnable {
    private Handler handler;
    private IOkHttpResponseDecoder responseDecoder;
    private AsyncDataHandler dataHandler;
    private Response response;

    public OkHttpResponseDecoderRunnable(
            Handler handler,
            IOkHttpResponseDecoder responseDecoder,
            AsyncDataHandler dataHandler,
            Response response) {

        this.handler = handler;
        this.responseDecoder = responseDecoder;
        this.dataHandler = dataHandler;
        this.response = response;
    }

    @Override
    public void run() {
        Object results;

        try {
            // The decoder gets the Response with its body still unread, since OkHttpCallback does
            // not read it in this mode; a throw here is delivered as a failure instead of ending
            // the thread with an exception.
            results = this.responseDecoder.decode(this.response);
        } catch (Throwable error) {
            results = error;
        }
        this.handler.post(new AsyncDataHandlerRunnable(results,
                this.dataHandler));
    }
}
