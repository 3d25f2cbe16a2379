/*
 * Cast connection states; only Disconnected means no casting.
 */
package com.bitmovin.player.core.connection

/**
 * Whether playback happens on a cast device.
 */
internal enum class ConnectionState {
    Disconnected,
    Connecting,
    Connected,
}
