package com.bitmovin.player.api.event

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.data.AnalyticsLicenseData
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata as MetadataEntries
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.advertising.AdQuartile as Quartile

/**
 * Events that the player emits.
 */
sealed class PlayerEvent : Event() {
    class Active : PlayerEvent()
    class Inactive : PlayerEvent()
    class Destroy : PlayerEvent()
    data class Error(val code: PlayerErrorCode, val message: String, val data: Any? = null) : PlayerEvent()
    data class Warning(val code: PlayerWarningCode, val message: String) : PlayerEvent()
    data class Info(val message: String) : PlayerEvent()
    data class LicenseValidated(val data: AnalyticsLicenseData? = null) : PlayerEvent()
    class Impression : PlayerEvent()
    class Ready : PlayerEvent()
    data class Play(val time: Double) : PlayerEvent()
    data class Playing(val time: Double) : PlayerEvent()
    data class Paused(val time: Double) : PlayerEvent()
    data class TimeChanged(val time: Double) : PlayerEvent()
    class PlaybackFinished : PlayerEvent()
    class RenderFirstFrame : PlayerEvent()
    data class Seek(val from: SeekPosition, val to: SeekPosition) : PlayerEvent()
    class Seeked : PlayerEvent()
    data class TimeShift(val position: Double, val target: Double) : PlayerEvent()
    class TimeShifted : PlayerEvent()
    class DvrWindowExceeded : PlayerEvent()
    class StallStarted : PlayerEvent()
    class StallEnded : PlayerEvent()
    class Muted : PlayerEvent()
    class Unmuted : PlayerEvent()
    data class VideoSizeChanged(val width: Int, val height: Int, val aspectRatio: Float) : PlayerEvent()
    data class DroppedVideoFrames(val droppedFrames: Int, val elapsedTime: Double) : PlayerEvent()
    data class VideoPlaybackQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : PlayerEvent()
    data class AudioPlaybackQualityChanged(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) : PlayerEvent()
    data class Metadata(val metadata: MetadataEntries, val type: String) : PlayerEvent()
    data class CueEnter(val cue: Cue) : PlayerEvent()
    data class CueExit(val cue: Cue) : PlayerEvent()
    data class SourceAdded(val source: Source, val index: Int) : PlayerEvent()
    data class SourceRemoved(val source: Source, val index: Int) : PlayerEvent()
    data class PlaylistTransition(val from: Source, val to: Source) : PlayerEvent()
    class FullscreenEnabled : PlayerEvent()
    class FullscreenDisabled : PlayerEvent()
    class FullscreenEnter : PlayerEvent()
    class FullscreenExit : PlayerEvent()
    data class PictureInPictureAvailabilityChanged(val isPictureInPictureAvailable: Boolean) : PlayerEvent()
    class PictureInPictureEnter : PlayerEvent()
    class PictureInPictureExit : PlayerEvent()
    class ScalingModeChanged : PlayerEvent()
    data class VrStereoChanged(val isStereo: Boolean) : PlayerEvent()
    class VrViewingDirectionChange : PlayerEvent()
    class VrViewingDirectionChanged : PlayerEvent()
    data class CastAvailable(val isCastAvailable: Boolean = true) : PlayerEvent()
    data class CastStarted(val deviceName: String? = null) : PlayerEvent()
    class CastStart : PlayerEvent()
    class CastStopped : PlayerEvent()
    class CastPaused : PlayerEvent()
    class CastPlaying : PlayerEvent()
    class CastPlaybackFinished : PlayerEvent()
    data class CastTimeUpdated(val time: Double = 0.0) : PlayerEvent()
    data class CastWaitingForDevice(val castPayload: CastPayload) : PlayerEvent()
    data class AdScheduled(val numberOfAds: Int) : PlayerEvent()
    data class AdManifestLoad(val adConfig: AdConfig?, val adBreak: AdBreak?) : PlayerEvent()
    data class AdManifestLoaded(val adConfig: AdConfig?, val adBreak: AdBreak?, val downloadTime: Long) : PlayerEvent()
    data class AdBreakStarted(val adBreak: AdBreak?) : PlayerEvent()
    data class AdBreakFinished(val adBreak: AdBreak? = null) : PlayerEvent()
    data class AdStarted(
        val clientType: AdSourceType? = null,
        val clickThroughUrl: String? = null,
        val indexInQueue: Int = 0,
        val duration: Double = 0.0,
        val timeOffset: Double = 0.0,
        val position: String? = null,
        val skipOffset: Double = 0.0,
        val ad: Ad? = null,
    ) : PlayerEvent()
    data class AdFinished(val ad: Ad?) : PlayerEvent()
    data class AdSkipped(val ad: Ad?) : PlayerEvent()
    data class AdClicked(val clickThroughUrl: String?) : PlayerEvent()
    data class AdLinearityChanged(val isLinear: Boolean) : PlayerEvent()
    data class AdQuartile(val quartile: Quartile) : PlayerEvent()
    data class AdError(val adItem: AdItem?, val code: Int, val message: String?, val adConfig: AdConfig?) : PlayerEvent()
}
