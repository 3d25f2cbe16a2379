/*
 * Pairs each role with how it is spelled in a manifest. The spelling differs from the enum name in
 * case and hyphens, e.g. ForcedSubtitle and "forced-subtitle".
 */
package com.bitmovin.player.core.dash

/**
 * The values of the DASH Role scheme urn:mpeg:dash:role:2011.
 */
internal enum class DashRole(val value: String) {
    Main("main"),
    Alternate("alternate"),
    Supplementary("supplementary"),
    Commentary("commentary"),
    Dub("dub"),
    Emergency("emergency"),
    Caption("caption"),
    Subtitle("subtitle"),
    Sign("sign"),
    Description("description"),
    ForcedSubtitle("forced-subtitle"),
    EnhancedAudioIntelligibility("enhanced-audio-intelligibility"),
}
