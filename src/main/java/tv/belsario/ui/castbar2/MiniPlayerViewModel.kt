package tv.belsario.ui.castbar2

import android.content.Context
import android.widget.ImageView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tv.belsario.R
import tv.belsario.api.BelsarioContext
import tv.belsario.api.session.VideoClient
import tv.belsario.api.session.VideoStatus
import tv.belsario.api.session.BelsarioSessionManager
import tv.belsario.video.session.CurrentVideoModel
import tv.belsario.utils.Logger

/**
 * Mini player view model.
 *
 * On init:
 * 1. Reads the current session from [BelsarioSessionManager].
 * 2. Extracts [VideoClient] from the session.
 * 3. Registers itself as a [VideoClient.VideoStatusListener].
 *
 * Exposes [videoStatus] as [LiveData] for the mini-player layout.
 */
class MiniPlayerViewModel : ViewModel(), VideoClient.VideoStatusListener {

    private val tag = "VZBSDK_MiniPlayerViewModel"

    private var sessionManager: BelsarioSessionManager? = null
    var videoClient: VideoClient? = null

    private val _videoStatus = MutableLiveData<VideoStatus>()

    /**
     * Live video status from the connected receiver.
     */
    val videoStatus: LiveData<VideoStatus> = _videoStatus

    // --- Initialization and lifecycle ---

    /**
     * Reads the current session from [BelsarioSessionManager] and registers
     * as a [VideoClient.VideoStatusListener].
     */
    fun init() {
        Logger.d(tag, "init")
        val belsarioContext = BelsarioContext.getInstance()
        sessionManager = belsarioContext.sessionManager
        // With no current session videoClient stays null, and registerListener, unregisterListener
        // and every later call on it do nothing.
        videoClient = sessionManager?.currentSession?.videoClient
        registerListener()
    }

    /**
     * Removes this ViewModel from the [VideoClient.VideoStatusListener] list.
     */
    fun onStop() {
        // Stopping unregisters without clearing videoClient, so calling init again reads the
        // session afresh and registers on whatever client it now has.
        unregisterListener()
    }

    // --- VideoStatusListener ---

    /**
     * Forwards video status updates to [videoStatus]. Skips updates
     * whose player state is 0.
     */
    override fun onVideoStatusUpdated(videoStatus: VideoStatus) {
        Logger.d(tag, "onVideoStatusUpdated")
        // A player state of 0 is never published, so observers keep the last non-zero status
        // rather than receiving this one.
        if (videoStatus.playerState != VideoStatus.PLAYER_STATE_IDLE) {
            // Assigning value must happen on the main thread; this does not post, so it relies on
            // the listener being called there.
            _videoStatus.value = videoStatus
        }
    }

    // --- Listener registration ---

    /**
     * Adds this ViewModel as a [VideoClient.VideoStatusListener].
     */
    private fun registerListener() {
        Logger.d(tag, "VideoStatusListener Added")
        videoClient?.addVideoStatusListener(this)
    }

    /**
     * Removes this ViewModel from [VideoClient.VideoStatusListener].
     */
    fun unregisterListener() {
        Logger.d(tag, "VideoStatusListener Removed")
        videoClient?.removeVideoStatusListener(this)
    }

    // --- Helper methods ---

    /**
     * Returns a formatted "Casting to [screen name]" string.
     * Falls back to "TV" if screen info is unavailable.
     */
    fun getCastingToMessage(context: Context): String {
        Logger.d(tag, "getCastingToMessage")
        val screen = sessionManager?.currentSession?.belsarioScreen
        // A missing session, screen, screen info or friendly name all fall back to "TV".
        val friendlyName = screen?.screenInfo?.friendlyName ?: "TV"
        return context.resources.getString(R.string.belsario_casting_to, friendlyName)
    }

    /**
     * Returns the display image URL. Waterfall: [CurrentVideoModel]
     * info image URL, then [VideoStatus] image URL.
     */
    fun getImageUrl(videoStatus: VideoStatus): String {
        val video = CurrentVideoModel.getInstance()
        val videoInfo = video.currentVideo
        val imageUrl = videoInfo?.imageUrl
        // Only a null image URL falls through; an empty string from the video info is returned as
        // is.
        if (imageUrl != null) {
            return imageUrl
        }
        return videoStatus.imageUrl
    }

    /**
     * Returns the display duration, or 1 for live streams.
     */
    fun getDuration(videoStatus: VideoStatus): Int {
        return if (videoStatus.isStreamLive) {
            // Live streams report 1 for both duration and position, which fixes any ratio of
            // position to duration at 1.
            1
        } else {
            // toInt truncates, so a duration or position beyond Int range wraps rather than
            // clamping.
            videoStatus.streamDuration.toInt()
        }
    }

    /**
     * Returns the display position, or 1 for live streams.
     */
    fun getPosition(videoStatus: VideoStatus): Int {
        return if (videoStatus.isStreamLive) {
            1
        } else {
            videoStatus.streamPosition.toInt()
        }
    }

    /**
     * Returns the title from [CurrentVideoModel] info.
     * If the title is empty, falls back to "Casting to...".
     */
    fun getVideoTitle(context: Context): String? {
        val video = CurrentVideoModel.getInstance()
        val videoInfo = video.currentVideo
        // Only an empty title triggers the fallback; a null videoInfo or null title returns null.
        if (videoInfo?.title?.isEmpty() == true) {
            return getCastingToMessage(context)
        }
        return videoInfo?.title
    }

    /**
     * Returns the subtitle from [CurrentVideoModel] info.
     * If the title is empty, returns empty string.
     * If the subtitle is empty, falls back to "Casting to...".
     */
    fun getSubtitle(context: Context): String? {
        val video = CurrentVideoModel.getInstance()
        val videoInfo = video.currentVideo
        // When the title is empty the title slot already shows the casting message, so the
        // subtitle is blanked to avoid showing it twice.
        if (videoInfo?.title?.isEmpty() == true) {
            return ""
        }
        // Only an empty subtitle falls back; null passes through as null.
        if (videoInfo?.subtitle?.isEmpty() == true) {
            return getCastingToMessage(context)
        }
        return videoInfo?.subtitle
    }

    /**
     * Converts a scale type integer to the corresponding [ImageView.ScaleType].
     *
     * Scale mapping:
     * - 0 = CENTER
     * - 1 = CENTER_CROP
     * - 2 = CENTER_INSIDE
     * - else = FIT_CENTER
     */
    fun scaleTypeFor(scale: Int): ImageView.ScaleType {
        return when (scale) {
            // Any value outside 0..2, including negatives, maps to FIT_CENTER.
            0 -> ImageView.ScaleType.CENTER
            1 -> ImageView.ScaleType.CENTER_CROP
            2 -> ImageView.ScaleType.CENTER_INSIDE
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }
}
