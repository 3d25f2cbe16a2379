package com.bitmovin.player.api.advertising

/**
 * An ad shown over the content while it plays.
 */
interface OverlayAd : Ad
