@file:JvmName("AdBreakKt")

package com.valdano.top.player.common.ads

import com.bitmovin.player.integration.yospace.AdBreakPosition as VelnodexAdBreakPosition

/**
 * Maps the Velnodex position onto this module's enum so callers don't depend on the Velnodex type.
 */
fun VelnodexAdBreakPosition.toAdBreakPosition() = when (this) {
  VelnodexAdBreakPosition.PREROLL -> AdBreakPosition.PREROLL
  VelnodexAdBreakPosition.MIDROLL -> AdBreakPosition.MIDROLL
  VelnodexAdBreakPosition.POSTROLL -> AdBreakPosition.POSTROLL
  VelnodexAdBreakPosition.UNKNOWN -> AdBreakPosition.UNKNOWN
  else -> AdBreakPosition.UNKNOWN
}
