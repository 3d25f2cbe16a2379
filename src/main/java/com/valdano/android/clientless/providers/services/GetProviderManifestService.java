/*
 * Fetches the provider manifest over HTTP without blocking the caller. get builds a GET request
 * for the URL from getUrl() and enqueues it on the inherited OkHttp client. It hands
 * OkHttpCallback a ProviderManifestDecoder for the given system id, plus an inner handler that
 * logs the outcome and forwards it to the caller's handler.
 */
package com.valdano.android.clientless.providers.services;

import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.valdano.android.clientless.adobe.pass.services.AbstractService;
import com.valdano.android.clientless.data.AsyncDataHandler;
import com.valdano.android.clientless.net.okhttp.OkHttpCallback;
import com.valdano.android.clientless.providers.services.decoders.ProviderManifestDecoder;

/**
 * @suppress
 */
public class GetProviderManifestService extends AbstractService
{
  private static final String TAG = GetProviderManifestService.class.getSimpleName();

  public GetProviderManifestService(OkHttpClient client)
  {
    super(client, null, null);
  }

  public void get(final String systemId, final AsyncDataHandler handler)
  {
    try
    {
      Request request = new Request.Builder()
          .url(getUrl())
          .build();

      Call task = getClient().newCall(request);

      AsyncDataHandler dataCallback = new AsyncDataHandler()
      {
        @Override
        public void onSucceeded(Object data)
        {
          Log.d(TAG, "get succeeded");
          handler.dispatchSuccessAndFinished(data);
        }

        @Override
        public void onFailed(Throwable error)
        {
          Log.e(TAG, "get failed");
          handler.dispatchErrorAndFinished(error);
        }
      };

      // enqueue returns at once, and the result reaches handler later through dataCallback.
      task.enqueue(new OkHttpCallback(dataCallback, new ProviderManifestDecoder(systemId)));
    }
    catch (final Throwable e)
    {
      // Only failures thrown while building or enqueuing the request land here, such as an invalid
      // URL; with a null handler they are dropped.
      if (handler != null)
      {
        handler.dispatchErrorAndFinished(e);
      }
    }
  }
}
