/*
 * Adapts an OkHttp Callback to an AsyncDataHandler. A network failure is posted straight back, and
 * a response is decoded on a new thread by a string or response decoder, or handed over raw. All
 * results reach the handler through one Android Handler created with this object, so callbacks run
 * on the thread that constructed it.
 */
package com.valdano.android.clientless.net.okhttp;

import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.data.AsyncDataHandlerRunnable;
import com.valdano.android.clientless.net.IStringDecoder;
import com.valdano.android.clientless.net.StringDecoderRunnable;

import java.io.IOException;

public class OkHttpCallback implements Callback {

    private AsyncDataHandler dataHandler;
    /**
     * new Handler() binds to the current thread's Looper, so this callback must be built on a
     * thread that has one, such as the main thread, or construction throws.
     */
    private Handler handler = new Handler();
    private IStringDecoder stringDecoder;
    private IOkHttpResponseDecoder responseDecoder;

    public OkHttpCallback(AsyncDataHandler handler) {
        this.dataHandler = handler;
    }

    public OkHttpCallback(AsyncDataHandler dataHandler, IStringDecoder decoder) {
        this.dataHandler = dataHandler;
        this.stringDecoder = decoder;
    }

    public OkHttpCallback(AsyncDataHandler dataHandler, IOkHttpResponseDecoder decoder) {
        this.dataHandler = dataHandler;
        this.responseDecoder = decoder;
    }

    @Override public void onFailure(Request request, IOException e){
        handler.post(new AsyncDataHandlerRunnable(e, dataHandler));
    }

    @Override
    public void onResponse(Response response) {
        try {
            // The string decoder wins if both are set. The body is read in full on OkHttp's
            // callback thread before the decoding thread starts, and the HTTP status is not
            // checked here.
            if (stringDecoder != null) {
                new Thread(new StringDecoderRunnable(this.handler, stringDecoder, this.dataHandler, response.body().string()), "StringDecoderRunnable").start();
            } else if (responseDecoder != null){
                new Thread(new OkHttpResponseDecoderRunnable(this.handler, responseDecoder, this.dataHandler, response), "OkHttpResponseDecoderRunnable").start();
            } else {
                if(this.dataHandler!=null)
                   this.handler.post(new AsyncDataHandlerRunnable(response, this.dataHandler));
            }
        } catch (Throwable error) {
            // Reading the body or starting the thread can fail; the error is then reported as a
            // failure, unless there is no data handler.
            if (this.dataHandler != null) {
                this.handler.post(new AsyncDataHandlerRunnable(error, this.dataHandler));
            }
        }
    }
}
