package com.bitmovin.player.integration.openmeasurement.utils

import android.content.Context
import com.bitmovin.player.integration.tub.R

/**
 * The measurement SDK's service script, shipped as a raw resource.
 */
fun omidJs(context: Context): String =
    context.resources.openRawResource(R.raw.omsdk_v1).bufferedReader().use { it.readText() }
