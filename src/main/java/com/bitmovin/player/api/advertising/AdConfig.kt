/*
 * Root of the ad config types; replaceContentDuration may be null.
 */
package com.bitmovin.player.api.advertising

/**
 * Base of the ad configurations that ad events report.
 */
interface AdConfig {
    val replaceContentDuration: Double?
}
