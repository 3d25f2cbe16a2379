package com.bitmovin.player.integration.tub

import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.integration.comscore.ComScoreReporter
import com.bitmovin.player.integration.openmeasurement.OMAnalytics
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstruction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class Tub(
        private val tubConfig: TubConfig
): Player {

    /**
     * When this is null, the Open Measurement methods do nothing and return null.
     */
    private var omAnalytics: OMAnalytics? = null

    private var companionAdRenderer: CompanionAdRenderer? = null

    /**
     * Every Player override below delegates here, so any call made before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: Player

    internal lateinit var comScoreReporter: ComScoreReporter
        private set

    override fun seek(time: Double) {
        // A live stream's window moves, so an absolute position is turned into a time shift
        // instead of being passed to seek.
        if (player.isLive) {
            val absoluteTimeShift = calculateTimeshiftFromPosition(time)
            BitLog.d("Seeking to $absoluteTimeShift")
            timeShift(absoluteTimeShift)
        } else {
            BitLog.d("Seeking to $time")
            player.seek(time)
        }
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        player.setAdViewGroup(adViewGroup)
    }

    override fun setAudio(trackId: String) {
        // Track and quality setters are silently ignored while no source is loaded.
        player.source?.setAudioTrack(trackId)
    }

    override fun setAudioQuality(qualityId: String) {
        player.source?.setAudioQuality(qualityId)
    }

    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        player.setMaxSelectableVideoBitrate(bitrate)
    }

    override fun setSubtitle(trackId: String?) {
        player.source?.setSubtitleTrack(trackId)
    }

    override fun setSurface(surface: Surface?) {
        player.setSurface(surface)
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        player.setSurface(surfaceHolder)
    }

    override fun setVideoQuality(qualityId: String) {
        player.source?.setVideoQuality(qualityId)
    }

    override fun skipAd() {
        player.skipAd()
    }

    override fun timeShift(offset: Double) {
        player.timeShift(offset)
    }

    // Converts an absolute position into a (negative) time shift relative to the live edge
    private fun calculateTimeshiftFromPosition(position: Double): Double {
        // Relies on Bitmovin's convention that live time shift is zero at the live edge and
        // negative behind it, with maxTimeShift as the most negative allowed value. Example: range
        // 100..160 and position 130 gives -30.0.
        return when {
            // A position past the live edge clamps to 0.0, meaning jump to the live edge.
            position > seekableRange.end -> 0.0
            // A position before the window clamps to maxTimeShift, the oldest reachable point.
            position < seekableRange.start -> maxTimeShift
            else -> -1 * (seekableRange.end - position)
        }
    }

    private fun generateSeekableRange(): TimeRange {
        return if (isLive) {
            // Subtracting the current (negative) time shift recovers the live-edge time. Example:
            // currentTime 970 with timeShift -30 gives an end of 1000.
            val end = currentTime - timeShift
            // maxTimeShift is negative, so start lies before end. Example: end 1000 with
            // maxTimeShift -60 gives a start of 940.
            val start = end + maxTimeShift
            TimeRange(start, end)
        } else {
            TimeRange(0.0, duration)
        }
    }

    fun updateCompanionAdConfiguration(config: CompanionAdConfiguration) {
        companionAdRenderer?.updateContainers(config)
    }

    fun setComScoreLabel(label: String, value: String) {
        // Each call starts a fire-and-forget coroutine on IO, so calls made in sequence may reach
        // the reporter in any order. This also throws if comScoreReporter was never assigned.
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreSetLabel(label, value)
        }
    }

    fun setComScoreLabels(labels: Map<String, String>) {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreSetLabels(labels)
        }
    }

    fun comScoreUserConsentGranted() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreUserConsentGranted()
        }
    }

    fun comScoreUserConsentDenied() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreUserConsentDenied()
        }
    }

    fun comScoreEnterForeground() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreEnterForeground()
        }
    }

    fun comScoreExitForeground() {
        GlobalScope.launch(Dispatchers.IO) {
            comScoreReporter.comScoreExitForeground()
        }
    }

    fun setOpenMeasurementReferenceData(data: String) = omAnalytics?.setReferenceData(data)

    fun addOpenMeasurementFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) =
        omAnalytics?.addFriendlyObstruction(friendlyObstruction)

    fun addOpenMeasurementFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        omAnalytics?.addFriendlyObstructions(friendlyObstructions)

    fun removeOpenMeasurementFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) =
        omAnalytics?.removeFriendlyObstruction(friendlyObstruction)

    fun removeOpenMeasurementFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        omAnalytics?.removeFriendlyObstructions(friendlyObstructions)

    fun removeAllOpenMeasurementFriendlyObstructions() = omAnalytics?.removeAllFriendlyObstructions()

    fun setMediaProfile(videoQuality: VideoQuality) {
        player.source?.setVideoQuality(videoQuality.id)
    }
}
