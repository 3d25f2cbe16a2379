// Stand-in for the Open Measurement SDK (com.iab.omid.library.wbd), a measurement service that is not served:
// activation, ad sessions with their views, friendly obstructions and verification scripts, and the ad and media
// events of a session, each written to the device log (tag "OMID").
package com.iab.omid.library.wbd

import android.content.Context
import android.util.Log

object Omid {
    @JvmStatic
    var isActive = false
        private set

    @JvmStatic
    fun activate(context: Context) {
        isActive = true
        Log.i("OMID", "activate ${context.packageName}")
    }
}
