package com.bitmovin.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bitmovin.media3.ui.AspectRatioFrameLayout
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.ui.SurfaceType
import com.bitmovin.player.core.events.PlayerEventDispatcher
import com.bitmovin.player.core.internal.InternalEventEmitter
import com.bitmovin.player.ui.PictureInPictureHandler
import com.bitmovin.player.ui.web.R
import com.bitmovin.player.ui.web.support.AttributeReader
import kotlin.reflect.KClass

/**
 * The view that shows a [Player]: a video surface in an aspect-ratio frame, a shutter until the
 * first frame, a poster and the container that ads draw into. Declared in a layout, it reads the
 * PlayerView attributes and, unless `initialize_player` is false, creates its own player.
 * Fullscreen and picture-in-picture events of the view go to the listeners registered here.
 */
open class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, player: Player?) : this(context) {
        this.player = player
    }

    private val viewEvents = ViewEventEmitter()
    private val contentFrame: AspectRatioFrameLayout
    private val shutter: View
    private val adContainer: ViewGroup
    private val surfaceView: View
    private var pictureInPictureHandler: PictureInPictureHandler? = null
    private var ownsPlayer = false

    /** The player shown; setting another moves the surface and the ad container to it. */
    var player: Player? = null
        set(value) {
            if (field === value) return
            field?.let { detach(it) }
            field = value
            value?.let { attach(it) }
        }

    var isFullscreen: Boolean = false
        private set

    val isPictureInPicture: Boolean
        get() = pictureInPictureHandler?.isPictureInPicture == true

    val isPictureInPictureAvailable: Boolean
        get() = pictureInPictureHandler?.isPictureInPictureAvailable == true

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bitmovin_player, this, true)
        contentFrame = findViewById<AspectRatioFrameLayout>(R.id.bmp_content_frame)!!
        shutter = findViewById<View>(R.id.bmp_shutter)!!
        adContainer = findViewById<ViewGroup>(R.id.ad_container)!!
        val attributes = attrs?.let { AttributeReader.readConfigAttributes(context, it, defStyleAttr) }
        surfaceView = when (attributes?.surfaceType) {
            SurfaceType.TextureView -> TextureView(context)
            else -> SurfaceView(context)
        }
        contentFrame.addView(surfaceView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (attributes != null && AttributeReader.isInitializePlayerEnabled(context, attrs, defStyleAttr)) {
            val playbackConfig = PlaybackConfig(
                isAutoplayEnabled = attributes.isAutoplayEnabled ?: false,
                isMuted = attributes.isMuted ?: false,
                isTimeShiftEnabled = attributes.isTimeShiftEnabled ?: true,
            )
            val styleConfig = StyleConfig().apply {
                attributes.playerUiCss?.let { playerUiCss = it }
                attributes.playerUiJs?.let { playerUiJs = it }
                supplementalPlayerUiCss = attributes.supplementalPlayerUiCss
            }
            player = Player.create(context, PlayerConfig(styleConfig = styleConfig, playbackConfig = playbackConfig))
            ownsPlayer = true
        }
    }

    private fun attach(player: Player) {
        when (val view = surfaceView) {
            is SurfaceView -> player.setSurface(view.holder)
            is TextureView -> player.setTextureView(view)
        }
        player.setAdViewGroup(adContainer)
        player.on(PlayerEvent.RenderFirstFrame::class, ::onRenderFirstFrame)
        player.on(PlayerEvent.VideoSizeChanged::class, ::onVideoSizeChanged)
    }

    private fun detach(player: Player) {
        player.off(::onRenderFirstFrame)
        player.off(::onVideoSizeChanged)
        when (surfaceView) {
            is SurfaceView -> player.setSurface(null as android.view.SurfaceHolder?)
            is TextureView -> player.setTextureView(null)
        }
        player.setAdViewGroup(null)
        shutter.visibility = View.VISIBLE
    }

    private fun onRenderFirstFrame(event: PlayerEvent.RenderFirstFrame) {
        shutter.visibility = View.GONE
    }

    private fun onVideoSizeChanged(event: PlayerEvent.VideoSizeChanged) {
        contentFrame.setAspectRatio(event.aspectRatio)
    }

    fun setPictureInPictureHandler(handler: PictureInPictureHandler?) {
        pictureInPictureHandler = handler
        viewEvents.emit(PlayerEvent.PictureInPictureAvailabilityChanged(isPictureInPictureAvailable))
    }

    fun enterPictureInPicture() {
        val handler = pictureInPictureHandler ?: return
        if (!handler.isPictureInPictureAvailable || handler.isPictureInPicture) return
        handler.enterPictureInPicture()
        viewEvents.emit(PlayerEvent.PictureInPictureEnter())
    }

    fun exitPictureInPicture() {
        val handler = pictureInPictureHandler ?: return
        if (!handler.isPictureInPicture) return
        handler.exitPictureInPicture()
        viewEvents.emit(PlayerEvent.PictureInPictureExit())
    }

    fun enterFullscreen() {
        if (isFullscreen) return
        isFullscreen = true
        viewEvents.emit(PlayerEvent.FullscreenEnter())
    }

    fun exitFullscreen() {
        if (!isFullscreen) return
        isFullscreen = false
        viewEvents.emit(PlayerEvent.FullscreenExit())
    }

    fun setPosterImage(url: String?, keepPersistent: Boolean) {
        findViewById<View>(R.id.poster_image)?.visibility = if (url == null) View.GONE else View.VISIBLE
    }

    fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>) = viewEvents.on(eventClass, eventListener)

    fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<in E>) = viewEvents.off(eventClass, eventListener)

    fun <E : Event> off(eventListener: EventListener<in E>) = viewEvents.off(eventListener)

    fun <E : PlayerEvent> on(eventClass: KClass<E>, action: (E) -> Unit) = viewEvents.on(eventClass, action)

    fun <E : PlayerEvent> off(action: (E) -> Unit) = viewEvents.off(action)

    fun onStart() {
        if (ownsPlayer) player?.onStart()
    }

    fun onResume() {
        if (ownsPlayer) player?.onResume()
    }

    fun onPause() {
        if (ownsPlayer) player?.onPause()
    }

    fun onStop() {
        if (ownsPlayer) player?.onStop()
    }

    /** Lets go of the player; a player this view created is destroyed too. */
    fun onDestroy() {
        val current = player
        player = null
        if (ownsPlayer) current?.destroy()
        ownsPlayer = false
    }

    private class ViewEventEmitter : PlayerEventDispatcher(Handler(Looper.getMainLooper())), InternalEventEmitter
}
