/*
 * An app overrides any of these to steer pause, skip, mute and seeks around ads; the session's
 * policy handler asks them with the current position.
 */
package com.bitmovin.player.integration.yospace

/**
 * The app's say in what the viewer may do around ads. Times are in milliseconds of the stitched stream; the
 * default allows everything.
 */
open class PlayerPolicy {
    open fun canPause(position: Long): Boolean = true

    open fun canSkip(position: Long): Int = 0

    open fun canMute(position: Long): Boolean = true

    /**
     * Where a seek from [position] to [seekTarget] lands.
     */
    open fun canSeekTo(position: Long, seekTarget: Long): Long = seekTarget
}
