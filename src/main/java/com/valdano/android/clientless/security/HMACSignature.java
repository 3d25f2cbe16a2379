package com.valdano.android.clientless.security;

import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class for HMAC Signature
 */

public class HMACSignature
{
  /**
   * The HMAC-SHA1 algorithm name
   */
  private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

  /**
   * Perform HMAC-SHA1
   *
   * @param data data to be signed
   * @param key  signing key
   * @return The Base64 encoded signature
   * @throws java.security.SignatureException Thrown when the signature cannot be generated
   */
  public static String calculateRFC2104HMAC(String data, String key)
      throws SignatureException
  {
    try
    {
      // key.getBytes() and data.getBytes() use the platform default charset, so non-ASCII keys or
      // data sign differently if that charset differs.
      SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
      Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
      mac.init(signingKey);
      return Base64.encodeToString(mac.doFinal(data.getBytes()), Base64.NO_WRAP);
    }
    catch (Exception e)
    {
      // Any failure, including a null key or data, is reported as a SignatureException.
      throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
    }
  }
}
