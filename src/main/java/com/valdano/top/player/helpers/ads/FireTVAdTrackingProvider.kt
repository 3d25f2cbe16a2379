/*
 * Reads the advertising identifier and the limit-ad-tracking flag from the device's secure
 * settings, and falls back to a limited-tracking result when either read throws.
 */
package com.valdano.top.player.helpers.ads

import android.content.Context
import android.provider.Settings
import com.valdano.top.std.logger.Logger
import com.valdano.top.std.logger.TOPLog

object FireTVAdTrackingProvider {

  val logger : Logger = TOPLog.getLogger("FireTVAdTrackingProvider")

  fun getInfo(context: Context) : AdTrackingInfo {
      return try {
          AdTrackingInfo(
            id = getId(context),
            isLimitAdTrackingEnabled = isLimitAdTrackingEnabled(context)
          )
      } catch (ex : Exception) {
          logger.warning(ex.toString())
          // Both values are dropped together, so a failed read never reports tracking as allowed.
          AdTrackingInfo(isLimitAdTrackingEnabled = true, id = "")
      }
  }

  private fun getId(context: Context) : String {
      return Settings.Secure.getString(
        context.contentResolver,
        "advertising_id"
      )
  }

  private fun isLimitAdTrackingEnabled(context: Context) : Boolean {
      // getInt with no default throws when the setting is absent, which lands in getInfo's catch;
      // any nonzero value, not just 1, counts as limited.
      val result = Settings.Secure.getInt(
        context.contentResolver,
        "limit_ad_tracking"
      )
      return result != 0
  }
}
