/*
 * Detects Fire TV hardware from a package manager feature flag, and for 4K it also matches
 * Build.MODEL against model ids held in FireTvDevice.
 */
package com.valdano.android.util;

import android.content.Context;
import android.os.Build;

/**
 * Utility to help figure out current device.
 */
public class DeviceUtil
{
  /**
   * Maps each device name to its Build.MODEL string.
   */
  private enum FireTvDevice
  {
    GEN3("AFTN"),
    CUBE("AFTA"),
    STICK_4K("AFTMM"),
    TOSHIBA_4K("AFTKMST12"),
    INSIGNIA_4K("AFTJMST12"),
    ELEMENT_4K("AFTRS"),
    CUBEV2("AFTR");

    private final String id;

    FireTvDevice(String id)
    {
      this.id = id;
    }

    public String deviceId()
    {
      return id;
    }
  }

  /**
   * @suppress
   */
  public static boolean isFireTv(Context c)
  {
    return c.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
  }

  /**
   * @suppress
   */
  public static boolean isFireFourK(Context c)
  {
    // Both checks must pass. STICK_4K's id "AFTMM" is not compared, so that model returns false.
    return isFireTv(c) && (
        Build.MODEL.equals(FireTvDevice.TOSHIBA_4K.deviceId()) ||
        Build.MODEL.equals(FireTvDevice.INSIGNIA_4K.deviceId()) ||
        Build.MODEL.equals(FireTvDevice.ELEMENT_4K.deviceId()) ||
        Build.MODEL.equals(FireTvDevice.CUBE.deviceId()) ||
        Build.MODEL.equals(FireTvDevice.GEN3.deviceId()) ||
        Build.MODEL.equals(FireTvDevice.CUBEV2.deviceId()));
  }
}
