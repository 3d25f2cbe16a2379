/*
 * Four modes, each paired with its lowercase string form in value.
 */
package com.bitmovin.player.integration.tub.reporting.categories

enum class Mode(val value: String) {
    CLIP("clip"),
    VOD("vod"),
    LIVE("live"),
    ADS("ads")
}
