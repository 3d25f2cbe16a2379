/*
 * Builds an ExoPlayer DummySurface once, at construction, and leaves the field null when the
 * device conditions below are not met.
 */
package com.valdano.android.videoplayer.exoplayer2

import android.content.Context
import android.os.Build

import com.google.android.exoplayer2.video.DummySurface
import com.valdano.android.util.DeviceUtil

class DummySurfaceProvider constructor(ctx: Context, secure: Boolean) {
    val dummySurface: DummySurface?

    init {

        // Requires API 23 or newer and a false result from DeviceUtil.isFireFourK.
        val isNotFireLegacyDevice = Build.VERSION.SDK_INT >= 23 && !DeviceUtil.isFireFourK(ctx)

        // Support is checked only when a secure surface is asked for.
        dummySurface = if (isNotFireLegacyDevice && (!secure || DummySurface.isSecureSupported(ctx))) {
            DummySurface.newInstanceV17(ctx, secure)
        } else {
            null
        }
    }
}
