/*
 * Three levels of filtering, from Strict to None.
 */
package com.bitmovin.player.api.media

/**
 * How strictly tracks with accessibility roles are kept out of the automatic selection.
 */
enum class MediaFilter {
    Strict,
    Loose,
    None,
}
