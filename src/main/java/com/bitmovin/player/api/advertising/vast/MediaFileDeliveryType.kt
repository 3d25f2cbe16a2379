/*
 * How a VAST media file is delivered: progressively or streamed.
 */
package com.bitmovin.player.api.advertising.vast

enum class MediaFileDeliveryType {
    Progressive,
    Streaming,
}
