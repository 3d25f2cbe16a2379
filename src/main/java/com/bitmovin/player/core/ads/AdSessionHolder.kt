package com.bitmovin.player.core.ads

import com.bitmovin.player.core.advertising.AdPlaybackController

/**
 * Plays the ads of one ad SDK session.
 */
internal interface AdSessionHolder : AdPlaybackController
