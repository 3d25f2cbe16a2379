/*
 * Cast session states, in which connecting already counts as casting.
 */
package com.bitmovin.player.core.cast

/**
 * The state of the cast session.
 */
internal enum class CastStatus {
    Idle,
    Connecting,
    Connected,
}

internal fun CastStatus.isCasting(): Boolean = this != CastStatus.Idle
