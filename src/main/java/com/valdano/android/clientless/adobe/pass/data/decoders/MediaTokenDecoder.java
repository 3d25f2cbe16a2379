/*
 * Builds a MediaToken from a 200 response, copying the plain fields and Base64-decoding
 * serializedToken into text; other statuses raise ServiceException.
 */
package com.valdano.android.clientless.adobe.pass.data.decoders;

import android.util.Base64;

import com.valdano.android.clientless.adobe.pass.data.MediaToken;
import com.valdano.android.clientless.adobe.pass.services.decoders.AbstractResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaTokenDecoder extends AbstractResponseDecoder {
  
  @Override
  protected Object decode(int statusCode, String statusPhrase, String response) throws JSONException, ServiceException {
    if (statusCode != HttpURLConnection.HTTP_OK) {
      throw new ServiceException(statusCode, statusPhrase);
    }

    MediaToken data = null;
    JSONObject responseJson = new JSONObject(response);
    data = new MediaToken();
    data.expiration = responseJson.optLong("expires");
    data.mvpd = responseJson.optString("mvpd", null);
    data.requestor = responseJson.optString("requestor", null);
    data.resource = responseJson.optString("resource", null);
    // With no fallback given, optString never returns null here, unlike the other fields, so the
    // decode call always receives a string.
    String serializedToken = responseJson.optString("serializedToken");
    // Base64.decode throws IllegalArgumentException on malformed input; the decoded bytes become a
    // String in the platform default charset.
    data.serializedToken = new String(Base64.decode(serializedToken, Base64.DEFAULT));
    data.userId = responseJson.optString("userId", null);
    return data;
  }

}
