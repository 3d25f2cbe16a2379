/*
 * Turns a token service reply into a TurnerToken. It throws ServiceException when the HTTP status
 * is not 200, or when the auth object carries an error object.
 */
package com.valdano.android.clientless.auth.data.decoders;

import com.valdano.android.clientless.adobe.pass.services.decoders.AbstractResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;
import com.valdano.android.clientless.auth.data.TurnerToken;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnerTokenDecoder extends AbstractResponseDecoder
{
   @Override protected Object decode(int httpServiceResult, String transactionId, String data)
      throws JSONException, ServiceException
   {
      if (httpServiceResult != HttpURLConnection.HTTP_OK)
      {
         throw new ServiceException(httpServiceResult, transactionId);
      }

      JSONObject responseObj = new JSONObject(data);
      // Throws JSONException if the body is not JSON or has no auth object.
      JSONObject embedObj = responseObj.getJSONObject("auth");

      JSONObject object = embedObj.optJSONObject("error");
      if (object != null)
      {
         // An error object without code gives 0, and without message gives null.
         int code = object.optInt("code");
         String message = object.optString("message", null);
         throw new ServiceException(code, message);
      }

      TurnerToken token = new TurnerToken();
      // Absent keys leave id and token null and token_ttl 0 rather than failing.
      token.id = embedObj.optString("id", null);
      token.token = embedObj.optString("token", null);
      token.token_ttl = embedObj.optLong("token_ttl");

      return token;
   }
}
