/*
 * Accepts only a 204 No Content reply, ignoring the body, and returns a blank AuthNToken as the
 * success value.
 */
package com.valdano.android.clientless.adobe.pass.data.decoders;

import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.services.decoders.AbstractResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;

import java.net.HttpURLConnection;

public class TempPassTokenDecoder extends AbstractResponseDecoder {
  
  @Override
  protected Object decode(int statusCode, String statusPhrase, String response) throws ServiceException {
    if (statusCode != HttpURLConnection.HTTP_NO_CONTENT) {
      throw new ServiceException(statusCode, statusPhrase);
    }
    // Its expiration stays 0, so isExpired on it returns true.
    return new AuthNToken();
  }
  
}
