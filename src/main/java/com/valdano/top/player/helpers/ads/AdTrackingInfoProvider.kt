/*
 * Wraps a lookup function and invokes it with the application context on each info() call.
 */
package com.valdano.top.player.helpers.ads

import android.content.Context

class AdTrackingInfoProvider(
  context : Context,
  val callback : (context : Context) -> AdTrackingInfo
) {

  val context : Context = context.applicationContext

  fun info() : AdTrackingInfo {
    return callback(context)
  }

}
