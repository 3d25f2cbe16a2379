/*
 * Four break positions, each holding its lowercase name as value, with UNKNOWN for a position that
 * is none of the other three.
 */
package com.bitmovin.player.integration.yospace

/**
 * Where an ad break stands in the content; [value] is the SSAI SDK's position name.
 */
enum class AdBreakPosition(val value: String) {
    PREROLL("preroll"),
    MIDROLL("midroll"),
    POSTROLL("postroll"),
    UNKNOWN("unknown"),
}
