/*
 * Returns the library version as the fixed string "1.2.0".
 */
package com.valdano.android.utils;

/**
 * @suppress
 */
public class Version
{
  public static String getVersion()
  {
    return "1.2.0";
  }
}
