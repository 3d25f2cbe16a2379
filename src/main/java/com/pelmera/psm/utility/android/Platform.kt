/*
 * Answers two platform questions from a Context: the platform name reported to the services, and
 * whether the app was built debuggable.
 */
package com.pelmera.psm.utility.android

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

/**
 * The platform name reported to the services: "androidtv" on a leanback device, else "android".
 */
fun getPlatformName(context: Context): String =
    if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) "androidtv" else "android"

/**
 * True when the FLAG_DEBUGGABLE bit is set in applicationInfo.flags.
 */
fun Context.isDebuggableApp(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
