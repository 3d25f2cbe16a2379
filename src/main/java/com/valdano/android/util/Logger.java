/*
 * Wraps android.util.Log behind one static switch that starts enabled; setLoggingEnabled(false)
 * silences every level at once for all callers.
 */
package com.valdano.android.util;

import android.util.Log;

/**
 * Logger class that takes logging enabled into account.
 */
public class Logger
{
  /**
   * A process-wide flag that every log call reads.
   */
  private static boolean isLoggingEnabled = true;

  public static void setLoggingEnabled(boolean enabled)
  {
    isLoggingEnabled = enabled;
  }

  public static boolean isLoggingEnabled()
  {
    return isLoggingEnabled;
  }

  public static void v(String tag, String msg)
  {
    // Null messages are dropped rather than passed to Log, and the same guard repeats in each
    // level method.
    if (isLoggingEnabled && msg != null)
    {
      Log.v(tag, msg);
    }
  }

  public static void d(String tag, String msg)
  {
    if (isLoggingEnabled && msg != null)
    {
      Log.d(tag, msg);
    }
  }

  public static void i(String tag, String msg)
  {
    if (isLoggingEnabled && msg != null)
    {
      Log.i(tag, msg);
    }
  }

  public static void w(String tag, String msg)
  {
    if (isLoggingEnabled && msg != null)
    {
      Log.w(tag, msg);
    }
  }

  public static void e(String tag, String msg)
  {
    if (isLoggingEnabled && msg != null)
    {
      Log.e(tag, msg);
    }
  }
}
