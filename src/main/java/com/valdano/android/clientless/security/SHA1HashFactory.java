/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns 40 lowercase hex digits; a null source
 * throws NullPointerException.
 */
package com.valdano.android.clientless.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @suppress
 */
public class SHA1HashFactory
{
  public static String create(String source) throws NoSuchAlgorithmException, NullPointerException, UnsupportedEncodingException
  {
    MessageDigest digester = MessageDigest.getInstance("SHA1");

    digester.reset();

    digester.update(source.getBytes("UTF-8"));

    StringBuilder sb = new StringBuilder();

    // cycle through each byte
    for (byte b : digester.digest())
    {
      // Adding 0x100 forces three hex digits, and the leading 1 is then dropped: byte 0x0a gives
      // "10a", which becomes "0a".
      sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
    }

    return sb.toString();
  }
}
