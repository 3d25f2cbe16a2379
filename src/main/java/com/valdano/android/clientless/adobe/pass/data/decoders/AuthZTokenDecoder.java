/*
 * Maps a 200 authorization response body to an AuthZToken; any other status code, other 2xx codes
 * included, raises ServiceException with that code and phrase.
 */
package com.valdano.android.clientless.adobe.pass.data.decoders;

import com.valdano.android.clientless.adobe.pass.data.AuthZToken;
import com.valdano.android.clientless.adobe.pass.services.decoders.AbstractResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthZTokenDecoder extends AbstractResponseDecoder {
  
  @Override
  protected Object decode(int statusCode, String statusPhrase, String response) throws JSONException, ServiceException {
    if (statusCode != HttpURLConnection.HTTP_OK) {
      throw new ServiceException(statusCode, statusPhrase);
    }

    AuthZToken data = null;
    JSONObject responseJson = new JSONObject(response);
    data = new AuthZToken();
    // A missing or unparseable expires falls back to 0, so the token reads as expired.
    data.expiration = responseJson.optLong("expires");
    // The null fallback keeps absent keys as null instead of empty strings.
    data.mvpd = responseJson.optString("mvpd", null);
    data.requestor = responseJson.optString("requestor", null);
    data.resource = responseJson.optString("resource", null);
    return data;
  }

}
