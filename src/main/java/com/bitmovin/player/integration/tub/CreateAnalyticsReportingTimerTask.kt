/*
 * Reports the playhead to the SSAI session each time a timer fires, and does nothing while there
 * is no session.
 */
package com.bitmovin.player.integration.tub

import android.os.Handler
import java.util.TimerTask

/**
 * Tells the SSAI session the playhead (milliseconds, ads included) on each run, on [handler]'s thread; VOD and
 * DVR sessions start and end their ads from these updates.
 */
internal class CreateAnalyticsReportingTimerTask(private val handler: Handler, private val tub: Tub) : TimerTask() {
    override fun run() {
        // java.util.Timer runs tasks on its own background thread, so the work is posted to the
        // handler's thread before the session and playhead are read.
        handler.post {
            tub.velnodexSession?.onPlayheadUpdate(tub.velnodexTime())
        }
    }
}
