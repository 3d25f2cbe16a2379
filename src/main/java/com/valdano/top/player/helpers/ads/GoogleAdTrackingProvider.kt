/*
 * Asks Google Play services for the advertising ID and the limit-ad-tracking flag, and falls back
 * to a limited-tracking result on any exception.
 */
package com.valdano.top.player.helpers.ads

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.valdano.top.std.logger.Logger
import com.valdano.top.std.logger.TOPLog

object GoogleAdTrackingProvider {

  val logger : Logger = TOPLog.getLogger("GoogleAdTrackingProvider")

  fun getInfo(context : Context) : AdTrackingInfo {
      val context = context.applicationContext

      return try {
          // This is a blocking call, and failures such as unavailable Play services land in the
          // catch below.
          val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
          AdTrackingInfo(
            isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled,
            id = info.id
          )
      } catch (ex : Exception) {
          logger.warning(ex.toString())
          AdTrackingInfo(isLimitAdTrackingEnabled = true, id = "")
      }
  }
}
