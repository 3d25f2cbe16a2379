/*
 * Optional media details of an ad; VastAdData extends them.
 */
package com.bitmovin.player.api.advertising

/**
 * Media details of an ad.
 */
interface AdData {
    val bitrate: Int?
    val mimeType: String?
}
