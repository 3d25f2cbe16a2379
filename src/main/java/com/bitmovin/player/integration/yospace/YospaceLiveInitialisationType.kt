/*
 * The SDK settings read this choice, with PROXY as their default.
 */
package com.bitmovin.player.integration.yospace

/**
 * How a live session starts: through the SSAI SDK's local proxy, which the player fetches, or by the SDK fetching
 * the stream itself.
 */
enum class YospaceLiveInitialisationType {
    PROXY,
    DIRECT,
}
