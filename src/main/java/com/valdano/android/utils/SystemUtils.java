/*
 * Gathers device facts: a one-shot snapshot of the top command filtered to chosen packages, the
 * active network mapped to a Connection value, and a tablet-or-phone guess from screen size and
 * density. getDeviceType builds on isTabletDevice, and getConnectionType relies on the two network
 * subtype constants. All methods are static and keep no state besides the public density and
 * layout fields.
 */
package com.valdano.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the methods to fetch system specific information
 */
public class SystemUtils
{
  private static final String TAG = SystemUtils.class.getSimpleName();

  /**
   * Density values in dpi that isTabletDevice accepts alongside the platform's 160 and 240.
   */
  public static int DENSITY_TV = 213;
  public static int DENSITY_XHIGH = 320;
  /**
   * Compared with the screenLayout size bits, where 4 is the platform's xlarge size.
   */
  public static int SCREENLAYOUT_SIZE_XLARGE = 4; 
	
  /**
   * Compared with NetworkInfo.getSubtype() for mobile networks, and both map to TYPE_4G.
   */
  public static final int NETWORK_TYPE_HSPAP = 0x0000000f;
  public static final int NETWORK_TYPE_LTE = 0x0000000d;

  /**
   * Parsed output of one top run: two system usage lines, the column header line, and each line
   * that names a requested package.
   */
  public static class ProcessInfo
  {
    private String header;
    private String sysUsage;
    private List<String> packageUsages = new ArrayList<>();

    public void addToPackageUsages(String usage)
    {
      packageUsages.add(usage);
    }

    public String getHeader()
    {
      return header;
    }

    public List<String> getPackageUsages()
    {
      return packageUsages;
    }

    public String getSysUsage()
    {
      return sysUsage;
    }

    public void setHeader(String header)
    {
      this.header = header;
    }

    public void setSysUsage(String sysUsage)
    {
      this.sysUsage = sysUsage;
    }

    @Override
    public String toString()
    {
      StringBuilder sb = new StringBuilder();

      sb.append("#######System resource usage##########\n");
      // An unset sysUsage or header prints as "null".
      sb.append(this.sysUsage);
      sb.append("\n");
      sb.append(this.header);

      for (String usage : this.packageUsages)
      {
        sb.append("\n");
        sb.append(usage);
      }

      sb.append("\n######################################\n");

      return sb.toString();
    }
  }

  /**
   * Runs top once and collects the system usage lines and the lines matching the given package names
   */
  public static ProcessInfo getProcessInfo(String[] packageNames)
  {
    // Stays null only when starting top or opening its output fails before the object is created.
    ProcessInfo processInfo = null;

    String command = "top -n 1";
    BufferedReader br = null;
    try
    {
      Process p = Runtime.getRuntime().exec(command);
      br = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;
      int index = 0;
      String sysUsage = "";
      processInfo = new ProcessInfo();
      while ((line = br.readLine()) != null)
      {
        // Blank lines are skipped before index is incremented, so index counts only non-blank
        // lines.
        if (line.trim().equals(""))
        {
          continue;
        }

        // The first two non-blank lines form sysUsage; if top prints only one, sysUsage stays
        // unset.
        if (index == 0)
        {
          sysUsage = line;
        }
        else if (index == 1)
        {
          sysUsage = sysUsage + "\n" + line;
          processInfo.setSysUsage(sysUsage);
        }
        else if (line.trim().toLowerCase().startsWith("pid"))
        {
          processInfo.setHeader(line);
        }
        else
        {
          // A line containing several of the names is added once per match, so it can appear more
          // than once.
          for (String packageName : packageNames)
          {
            if (line.contains(packageName))
            {
              processInfo.addToPackageUsages(line);
            }
          }
        }

        index++;
      }

    }
    catch (Exception e)
    {
      // Any failure, including a null packageNames array, is logged, and the partly filled result
      // is still returned.
      Log.e(TAG, "exception", e);
    }
    finally
    {
      if (br != null)
      {
        try
        {
          br.close();
        }
        catch (IOException e)
        {
          Log.e(TAG, "exception", e);
        }
      }
    }

    return processInfo;
  }

  /**
   * Get the current connection type
   */
  public static Connection getConnectionType(Context context)
  {
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = (cm != null) ? cm.getActiveNetworkInfo() : null;
    if (activeNetwork != null && activeNetwork.isConnected())
    {
      // Only Wi-Fi and mobile are mapped, and any other connected type falls through to TYPE_NONE.
      switch (activeNetwork.getType())
      {
        case android.net.ConnectivityManager.TYPE_WIFI:
          return Connection.TYPE_WIFI;
        case android.net.ConnectivityManager.TYPE_MOBILE:
          // LTE or HSPA+ subtypes give TYPE_4G, and every other mobile subtype gives TYPE_3G.
          switch (activeNetwork.getSubtype())
          {
            case NETWORK_TYPE_LTE:
            case NETWORK_TYPE_HSPAP:
              return Connection.TYPE_4G;
            default:
              return Connection.TYPE_3G;
          }
        default:
          break;
      }
    }
    return Connection.TYPE_NONE;
  }

  /**
   * Gets the device type name.
   */
  public static String getDeviceType(Context context)
  {
    // "n/a" is kept only if isTabletDevice throws.
    String deviceType = "n/a";
    try
    {
      if (isTabletDevice(context))
      {
        deviceType = "tablet";
      }
      else
      {
        deviceType = "phone";
      }
    }
    catch (Exception e)
    {
      Log.e(TAG, "exception", e);
    }
    return deviceType;
  }

  /**
   * Returns true if the device is a tablet
   */
  public static boolean isTabletDevice(Context context)
  {
    // A tablet needs an xlarge screen with a density of 160, 240, 213 or 320 dpi; an xlarge screen
    // at 480 dpi returns false, as does any smaller layout.
    if ((context.getResources().getConfiguration().screenLayout &
        Configuration.SCREENLAYOUT_SIZE_MASK) == SCREENLAYOUT_SIZE_XLARGE)
    {
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

      //Should be able to guarantee it's not null
      if (wm != null)
      {
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
            || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
            || metrics.densityDpi == DENSITY_TV
            || metrics.densityDpi == DENSITY_XHIGH;
      }
    }
    return false;
  }

  /**
   * Short labels for the network kinds, read through getType.
   */
  public enum Connection
  {
    TYPE_NONE("NONE"),
    TYPE_WIFI("WIFI"),
    TYPE_3G("3G"),
    TYPE_4G("4G");

    private String type;

    Connection(String type)
    {
      this.type = type;
    }

    public String getType()
    {
      return this.type;
    }
  }
}
