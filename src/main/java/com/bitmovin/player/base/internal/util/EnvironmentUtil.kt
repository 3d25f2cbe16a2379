/*
 * Reads the SDK level, model and device name from Build; @JvmStatic lets Java callers use them
 * without the object instance.
 */
package com.bitmovin.player.base.internal.util

import android.os.Build

/**
 * Reads the device environment, so callers can be tested against other values.
 */
object EnvironmentUtil {
    @JvmStatic
    fun getBuildSdkInt(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun getModelName(): String = Build.MODEL

    @JvmStatic
    fun getDeviceName(): String = Build.DEVICE
}
