/*
 * Internal listener that keeps every no-op AdPlaybackListener callback unchanged.
 */
package com.bitmovin.player.core.advertising

internal interface AdPlaybackEventListener : AdPlaybackListener {
}
