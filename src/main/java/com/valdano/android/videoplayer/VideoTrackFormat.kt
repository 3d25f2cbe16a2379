/*
 * Immutable bitrate and frame size of a video track; toString gives "800000 640x360".
 */
package com.valdano.android.videoplayer

import java.util.Locale

class VideoTrackFormat(val bitrate: Int, val width: Int, val height: Int) {

    override fun toString(): String {
        return String.format(Locale.US, "%d %dx%d", bitrate, width, height)
    }
}
