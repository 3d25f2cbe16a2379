/*
 * Names the places where a macro may be substituted: tracking pixels or VAST request URLs.
 */
package com.bitmovin.vastclient.internal.macros

enum class MacroContext {
    TrackingPixel,
    VastRequestUrl,
}
