/*
 * Carries the advertising identifier and whether ad tracking is limited.
 */
package com.valdano.top.player.helpers.ads

data class AdTrackingInfo (
  val isLimitAdTrackingEnabled : Boolean,
  val id : String?
)
