/*
 * Decodes a 201 Created registration-code response into a RegCode, reading code and expires from
 * the top level and registrationUrl from the nested info object.
 */
package com.valdano.android.clientless.adobe.pass.data.decoders;

import com.valdano.android.clientless.adobe.pass.data.RegCode;
import com.valdano.android.clientless.adobe.pass.services.decoders.AbstractResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RegCodeDecoder extends AbstractResponseDecoder {
  
  @Override
  protected Object decode(int statusCode, String statusPhrase, String response) throws JSONException, ServiceException {
    // Any status other than 201, 200 included, is treated as a failure.
    if (statusCode !=HttpURLConnection.HTTP_CREATED) {
      throw new ServiceException(statusCode, statusPhrase);
    }

    RegCode data = null;
    JSONObject responseJson = new JSONObject(response);
    // getJSONObject throws JSONException when info is missing, so a body without it fails outright
    // even if code is present.
    JSONObject infoJson = responseJson.getJSONObject("info");
    data = new RegCode();
    data.code = responseJson.optString("code", null);
    data.expiration = responseJson.optLong("expires");
    data.registrationUrl = infoJson.optString("registrationUrl", null);
    
    return data;
  }
  
}
