/*
 * Turns a 200 response body from the authentication token request into an AuthNToken, and any
 * other status into a ServiceException carrying the code and phrase.
 */
package com.valdano.android.clientless.adobe.pass.data.decoders;

import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.services.decoders.AbstractResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthNTokenDecoder extends AbstractResponseDecoder {
  
  @Override
  protected Object decode(int statusCode, String statusPhrase, String response) throws JSONException, ServiceException {
    if (statusCode != HttpURLConnection.HTTP_OK) {
      throw new ServiceException(statusCode, statusPhrase);
    }

    AuthNToken data = null;
    // Throws JSONException when the body is not a JSON object.
    JSONObject responseJson = new JSONObject(response);
    data = new AuthNToken();
    // optLong yields 0 for a missing or non-numeric expires, which isExpired treats as expired;
    // the value is stored without unit conversion.
    data.expiration = responseJson.optLong("expires");
    // The null fallback keeps absent keys null rather than empty.
    data.mvpd = responseJson.optString("mvpd", null);
    data.requestor = responseJson.optString("requestor", null);
    data.userId = responseJson.optString("userId", null);
    return data;
  }

}
