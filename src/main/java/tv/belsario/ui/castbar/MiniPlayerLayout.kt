/*
 * Displays a compact media bar with a thumbnail, a title, a subtitle, a progress bar and a single
 * playback button, and forwards button taps to a VideoClient. The constructor inflates the layout,
 * applies styled attributes and seeds the view from the given VideoStatus. After that, each update
 * comes from the view model's videoStatus LiveData through updateView and updatePlaybackState. The
 * cached fields playerState, adPlaying, playing and streamLive are shared by those updates, the
 * icon logic and the click handler. The context must be both a FragmentActivity and a
 * LifecycleOwner.
 */
package tv.belsario.ui.castbar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import tv.belsario.R
import tv.belsario.api.session.VideoClient
import tv.belsario.api.session.VideoStatus
import tv.belsario.graphics.ViewUtils
import tv.belsario.ui.castbar2.MiniPlayerViewModel
import tv.belsario.ui.config.LayoutsConfigProvider
import tv.belsario.utils.ICommandCallback
import tv.belsario.utils.Logger
import tv.belsario.utils.BelsarioError

internal class MiniPlayerLayout(
        activity: Context,
        videoStatus: VideoStatus)
    : RelativeLayout(activity) {

    private var context: Context = activity

    private var videoStatus: VideoStatus = videoStatus

    /**
     * Scoped to the activity, so layouts created in the same FragmentActivity get the same
     * MiniPlayerViewModel instance; the cast fails for any other kind of context.
     */
    private val viewModel: MiniPlayerViewModel by lazy {
        ViewModelProviders.of(context as FragmentActivity).get<MiniPlayerViewModel>(MiniPlayerViewModel::class.java)
    }

    private lateinit var miniPlayerRoot: RelativeLayout
    private lateinit var thumbnailView: ImageView
    private lateinit var titleLabelView: TextView
    private lateinit var subtitleLabelView: TextView
    private lateinit var playbackButton: ImageView
    private lateinit var progressBar: ProgressBar

    /**
     * The URL whose image was last requested, so that repeated status updates with the same URL
     * don't fetch the image again.
     */
    private var lastThumbnailUrl = ""
    /**
     * Holds the last player state and ad flag that were applied. updatePlaybackState compares
     * incoming values against these to skip repeated states.
     */
    private var playerState = 0
    private var adPlaying = false
    /**
     * Set from the status, but also flipped locally on every tap, before any new status arrives.
     */
    private var playing: Boolean = false
    private var streamLive: Boolean = false

    private var fallbackThumbnail: Drawable? = null

    /**
     * A value of -1 means no attribute was set; it is passed unchanged to viewModel.scaleTypeFor.
     */
    private var posterScaleType = -1
    private var progressBarVerticalPosition: Int = 0
    private var progressBarHorizontalPosition: Int = 0

    init {
        initViews()
    }

    private fun updatePlaybackState(playerState: Int, adPlaying: Boolean) {
        Logger.d(TAG, "updateButtonState adPlaying = " + adPlaying + " playerState = " + playerState)

        // Because the cached values start at 0 and false, an initial status with that same pair
        // changes nothing here. After a tap, playing keeps its toggled value until a status with a
        // different state or ad flag arrives.
        if (this.playerState == playerState && this.adPlaying == adPlaying) return

        when (playerState) {
            VideoStatus.PLAYER_STATE_PLAYING, VideoStatus.PLAYER_STATE_PAUSED -> updateButtonEnabled(playerState, adPlaying)

            else -> {
                // Any state other than playing or paused (for example buffering or idle) disables
                // the button and shows the non-playing icon.
                playbackButton.isEnabled = false
                playing = false
                refreshPlaybackIcon()
            }
        }

        this.adPlaying = adPlaying
        this.playerState = playerState
    }

    private fun loadImageUrl(url: String, imageView: ImageView) {
        Logger.d(TAG, "loadImageURL with url = $url")
        if (TextUtils.isEmpty(url)) {
            return
        }

        // The result arrives through a callback, so the image changes some time after this call
        // returns; on failure the fallback drawable is shown.
        ViewUtils.fetchBitmap(url, object : ICommandCallback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                imageView.setImageBitmap(result)
            }

            override fun onFailure(error: BelsarioError) {
                imageView.setImageDrawable(fallbackThumbnail)
                Logger.w(TAG, "image load failed")
            }
        })
    }

    private fun togglePlayback(client: VideoClient) {
        if (playing) {
            client.pause()
        } else {
            client.play()
        }
        // The flag is updated straight after the command, without waiting for the player to
        // confirm it, so the icon changes right away.
        playing = !playing
        refreshPlaybackIcon()
    }

    private fun updateView(videoStatus: VideoStatus) {
        Logger.d(TAG, "updateView")
        val thumbnailUrl = viewModel.getImageUrl(videoStatus)
        // When the URL changes, the fallback is shown first. An empty URL is never stored, so
        // while the URL stays empty each update resets the thumbnail to the fallback again.
        if (thumbnailUrl != lastThumbnailUrl) {
            thumbnailView.setImageDrawable(fallbackThumbnail)
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                loadImageUrl(thumbnailUrl, thumbnailView)
                thumbnailView.scaleType = viewModel.scaleTypeFor(posterScaleType)
                lastThumbnailUrl = thumbnailUrl
            }
        }

        titleLabelView.text = viewModel.getVideoTitle(context)
        subtitleLabelView.text = viewModel.getSubtitle(context)
        progressBar.max = viewModel.getDuration(videoStatus)
        progressBar.progress = viewModel.getPosition(videoStatus)
    }

    private fun updateButtonEnabled(playerState: Int, adPlaying: Boolean) {
        Logger.d(TAG, "setPlaybackButtonState")

        // During an ad the button is disabled, but its icon still follows the player state.
        playbackButton.isEnabled = !adPlaying
        playing = playerState == VideoStatus.PLAYER_STATE_PLAYING
        refreshPlaybackIcon()
    }

    private fun initViews() {

        Logger.d(TAG, "init")

        val inflater = LayoutInflater.from(context)
        // Inflating must come before the lookups and before applyStyleAttributes, which reads
        // titleLabelView and progressBar.
        inflater.inflate(R.layout.vzb_mini_player, this)

        miniPlayerRoot = findViewById<RelativeLayout>(R.id.mini_player_root)!!
        thumbnailView = findViewById<ImageView>(R.id.thumbnail_view)!!
        lastThumbnailUrl = ""

        titleLabelView = findViewById<TextView>(R.id.title_view)!!

        subtitleLabelView = findViewById<TextView>(R.id.subtitle_view)!!

        playbackButton = findViewById<ImageView>(R.id.button)!!
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)!!

        applyStyleAttributes()

        viewModel.init()

        observeViewModel()

        // streamLive must be set before updatePlaybackState, because refreshPlaybackIcon reads it.
        streamLive = videoStatus.isStreamLive
        updateView(videoStatus)
        updatePlaybackState(videoStatus.playerState, videoStatus.isAdPlaying)
        playbackButton.setOnClickListener(createPlaybackClickListener())
    }

    private fun observeViewModel() {

        // This uses the view's own context, which is the same activity passed to the constructor.
        val owner = getContext() as LifecycleOwner

        viewModel.videoStatus.observe(owner, Observer { videoStatus ->
            streamLive = videoStatus.isStreamLive
            updateView(videoStatus)
            updatePlaybackState(videoStatus.playerState, videoStatus.isAdPlaying)

        })
    }

    private fun refreshPlaybackIcon() {
        val resourceId: Int
        // Example: for a live stream with the config value "stop", the stop icon is shown whatever
        // playing says. For a live stream with any config value other than "stop" or "playpause",
        // the icon falls through to the play or pause choice below.
        if (streamLive && LayoutsConfigProvider.getInstance().getPlayActionButtonTypeForLiveContent() == "stop") {
            resourceId = R.drawable.cast_ic_mini_controller_stop
        } else if (streamLive && LayoutsConfigProvider.getInstance().getPlayActionButtonTypeForLiveContent() == "playpause") {
            if (playing) {
                resourceId = R.drawable.cast_ic_mini_controller_pause
            } else {
                resourceId = R.drawable.cast_ic_mini_controller_play
            }
        } else if (!playing) {
            resourceId = R.drawable.cast_ic_mini_controller_play
        } else {
            // Default to pause button
            resourceId = R.drawable.cast_ic_mini_controller_pause
        }
        playbackButton.setImageResource(resourceId)
        Logger.d(TAG, "setPlaybackButtonState resourceId: " + resourceId)
    }

    private fun createPlaybackClickListener(): View.OnClickListener {

        Logger.d(TAG, "createPlaybackButtonClickListener")

        return object : View.OnClickListener {
            override fun onClick(v: View?) {

                val uiConfigManager = LayoutsConfigProvider.getInstance()
                // Taps do nothing while the view model has no client.
                val client = viewModel.videoClient ?: return

                // For live content the action comes from the config. "stop" stops the stream,
                // "playpause" toggles unless the config disables it, and any other value does
                // nothing. Content that isn't live always toggles.
                if (streamLive) {
                    val clickAction = uiConfigManager.getPlayActionButtonTypeForLiveContent()

                    when (clickAction) {
                        "stop" -> client.stop()
                        "playpause" -> if (!uiConfigManager.shouldDisablePlayPauseButtonForLiveContent()) {
                            togglePlayback(client)
                        }
                        else -> {
                        }
                    }
                } else {
                    togglePlayback(client)
                }
            }
        }
    }

    fun applyStyleAttributes() {
        Logger.d(TAG, "applyAttributeSet")
        // A null attribute set with the default style means only the theme and
        // Widget_Belsario_Futura_BelsarioCastBar supply these values.
        val a = context.obtainStyledAttributes(null, R.styleable.VZBCastBar, 0,
                R.style.Widget_Belsario_Futura_BelsarioCastBar)
        this.fallbackThumbnail = a.getDrawable(R.styleable.VZBCastBar_vzb_castBarPlayingThumbnailFallback)
        val titleStyleId = a.getResourceId(R.styleable.VZBCastBar_vzb_castBarPlayingTitleLabelStyle, 0)
        TextViewCompat.setTextAppearance(this.titleLabelView, titleStyleId)
        val subtitleStyleId = a.getResourceId(R.styleable.VZBCastBar_vzb_castBarPlayingSubtitleLabelStyle, 0)
        TextViewCompat.setTextAppearance(this.subtitleLabelView, subtitleStyleId)

        this.posterScaleType = a.getInt(R.styleable.VZBCastBar_vzb_castBarPosterImageScaleType, -1)

        // Both positions default to -1. Only 1 selects the bottom, or alignment with the details
        // container; any other value selects the top, or the parent's left edge.
        this.progressBarVerticalPosition = a.getInt(R.styleable.VZBCastBar_vzb_castBarProgressBarVerticalPosition, -1)
        this.progressBarHorizontalPosition = a.getInt(R.styleable.VZBCastBar_vzb_castBarProgressBarHorizontalPosition, -1)
        val progressBarParams = this.progressBar.layoutParams as RelativeLayout.LayoutParams
        if (this.progressBarVerticalPosition == 1) {
            progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        } else {
            progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        }
        if (this.progressBarHorizontalPosition == 1) {
            progressBarParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.mini_player_details_container)
        } else {
            progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        }
        // The params are assigned back so the layout sees the new rules.
        this.progressBar.layoutParams = progressBarParams
        // The TypedArray is recycled only after every attribute has been read.
        a.recycle()
    }

    fun onStart() {
        Logger.d(TAG, "onStart")
    }

    fun onStop() {
        Logger.d("VZBSDK_MiniPlayerLayout", "onStop")
        // Forwards the stop to the view model; onStart, by contrast, only logs.
        viewModel.onStop()
    }

    companion object {

        private const val TAG = "VZBSDK_MiniPlayerLayout"
    }
}
