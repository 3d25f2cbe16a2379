/*
 * Implements picture-in-picture on a platform activity. Availability needs API 26 and the device
 * feature, and the active state needs API 24. Entering is skipped when picture-in-picture is
 * unavailable.
 */
package com.bitmovin.player.ui

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Build
import com.bitmovin.player.api.Player

/**
 * Puts [activity] into picture-in-picture mode where the device supports it.
 */
open class DefaultPictureInPictureHandler(private val activity: Activity, private val player: Player?) : PictureInPictureHandler {
    override val isPictureInPictureAvailable: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    override val isPictureInPicture: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInPictureInPictureMode

    override fun enterPictureInPicture() {
        // This check also keeps PictureInPictureParams, an API 26 class, from being used on older
        // devices.
        if (isPictureInPictureAvailable) {
            activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    override fun exitPictureInPicture() {
        if (isPictureInPicture) {
            // Leaving moves the activity's task to the back. With false, this works only if the
            // activity is the root of its task.
            activity.moveTaskToBack(false)
        }
    }
}
