/*
 * Ad break positions, each value being the constant's own name.
 */
package com.valdano.top.player.common.ads

enum class AdBreakPosition(val value: String) {
  PREROLL("PREROLL"),
  MIDROLL("MIDROLL"),
  POSTROLL("POSTROLL"),
  UNKNOWN("UNKNOWN"),
}
