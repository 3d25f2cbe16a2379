/*
 * Classifies the device anew on every call, reading the UI mode, system features, build model and
 * screen configuration each time.
 */
package com.valdano.top.player.helpers

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

/**
 * Tells what kind of device the app runs on: a Fire TV (its models are named AFT...), another TV,
 * a tablet (smallest width 600dp or more) or a phone.
 */
class DeviceTypeDetector(private val application: Application) {
    fun getDeviceType(): DeviceType {
        val uiModeManager = application.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // A TV is either in the television UI mode or has the leanback feature; with no UI mode
        // service only the feature check remains.
        val isTv = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            application.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        // The checks run in order, so the model prefix wins over the TV check, and a TV with a
        // wide screen is never reported as a tablet.
        return when {
            Build.MODEL.orEmpty().startsWith("AFT") -> DeviceType.FIRE_TV
            isTv -> DeviceType.ANDROID_TV
            application.resources.configuration.smallestScreenWidthDp >= 600 -> DeviceType.TABLET
            else -> DeviceType.PHONE
        }
    }
}
