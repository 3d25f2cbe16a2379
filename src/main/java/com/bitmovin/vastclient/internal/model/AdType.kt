/*
 * The mapper matches the attribute case-insensitively; an unknown type gives null.
 */
package com.bitmovin.vastclient.internal.model

/**
 * The adType attribute of an Ad.
 */
enum class AdType {
    Video,
    Audio,
    Hybrid,
}
