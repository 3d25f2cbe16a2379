/*
 * Read the current live latency and read or set the target latency.
 */
package com.bitmovin.player.api.live

interface LowLatencyApi {
    val latency: Double
    var targetLatency: Double
}
