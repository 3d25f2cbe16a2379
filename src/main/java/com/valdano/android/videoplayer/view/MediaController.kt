/*
 * Hosts a set of playback controls, inflated from a layout named in XML attributes, and wires them
 * to a PlayerManager. Construction reads the attributes, inflates the layout, looks up each
 * control by id, attaches shared click and seek-bar listeners, and then hides the view. Button
 * clicks and media keys go through the dispatch methods, which change the player, notify
 * controlsListener and call showControls; updateViews copies the player's state into the icons,
 * times, seek bar and accessibility text. Visibility comes from fade animations plus messages
 * posted to controllerHandler: show schedules a progress update, showAndHide also schedules a hide
 * unless touch exploration is on, and hide cancels both. While isSeeking is true, seeks only move
 * controlsSeekPosition, and the player receives that position when seeking ends.
 */
package com.valdano.android.videoplayer.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.valdano.android.videoplayer.PlayerManager
import com.valdano.android.videoplayer.R

import java.util.Formatter
import java.util.Locale

/**
 * A view containing playback controls for a `PlayerManager`.
 */
open class MediaController : FrameLayout {
    /**
     * Each constructor runs init in its body, which in Kotlin comes after the property
     * initializers, so clickListener and seekBarChangeListener already exist when init binds the
     * views.
     */
    constructor(context: Context) : super(context) {
        init(null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs, defStyleAttr, defStyleRes)
    }

    /* Controller Properties */

    /**
     * Indicates whether key events should be handled by this controller.
     */
    var shouldHandleKeyEvents = true

    /**
     * The milliseconds used when rewind button is clicked.
     */
    var rewSeekTimeMillis: Int = DEFAULT_SEEK_TIME_MILLIS
        set(value) {
            // The description gets whole seconds by integer division: 30000 gives 30, and 1500
            // gives 1. Before the rewind button is bound, only the field changes.
            field = value
            rewindButton?.contentDescription = context.getString(
                R.string.top_media_controller_seek_rewind_description_format,
                value / 1000
            )
        }

    /**
     * The milliseconds used when fast forward button is clicked.
     */
    var ffwdSeekTimeMillis: Int = DEFAULT_SEEK_TIME_MILLIS
        set(value) {
            // Uses the same whole-second conversion as rewSeekTimeMillis, and it has no visible
            // effect until fastForwardButton is bound.
            field = value
            fastForwardButton?.contentDescription = context.getString(
                R.string.top_media_controller_seek_fast_forward_description_format,
                value / 1000
            )
        }

    /**
     * The milliseconds to hide the controls without interaction.
     * When set, controls will automatically hide themselves after the given interval.
     */
    var hideDelayMillis: Int = DEFAULT_HIDE_DELAY_MILLIS

    /**
     * The `PlayerManager` controlled by this view.
     */
    var playerManager: PlayerManager? = null
        set(value) {
            field = value

            // Refreshes at once; setting null makes updateViews call hide().
            updateViews()
        }

    /**
     * A `MediaControllerListener` allows responding to events initiated
     * by UI elements in the controller.
     */
    var controlsListener: MediaControllerListener? = null

    /**
     * Stays true for the whole fade-out, because dispatchHide sets GONE only when the animation
     * ends.
     */
    val isShowing: Boolean
        get() = (visibility == View.VISIBLE)

    /**
     * Whether the player is in full screen mode; reflected by the full screen button.
     */
    var isFullscreen: Boolean = false
        set(value) {
            field = value
            // The full screen button's selected state and description are refreshed from this
            // flag.
            updateViews()
        }

    /**
     * Indicates whether controls should enter seek mode and pause time updates.
     */
    var isSeeking: Boolean = false
        set(value) {
            // Runs only on a real change, so setting the same value twice takes no snapshot and
            // sends no extra seekTo.
            if (field != value) {
                if (value) {
                    // Entering seek mode snapshots the player's position (0 with no player).
                    // seekBy and updateViews then use this snapshot in place of the live position.
                    controlsSeekPosition = playerManager?.currentPosition ?: 0
                } else {
                    // Leaving seek mode sends the accumulated position to the player in a single
                    // seek.
                    playerManager?.seekTo(controlsSeekPosition)
                }
            }

            field = value
        }

    /**
     * Holds the position shown and adjusted while isSeeking is true. It is read outside seek mode
     * only by the setter above.
     */
    internal var controlsSeekPosition: Int = 0


    /* Accessibility Properties */

    private lateinit var playButtonDescription: String
    private lateinit var ccOnButtonDescription: String
    private lateinit var ccOffButtonDescription: String
    private lateinit var pauseButtonDescription: String
    private lateinit var fullScreenOnButtonDescription: String
    private lateinit var fullScreenOffButtonDescription: String


    /* Buttons */

    private var playButtonDrawable: Drawable? = null
    /**
     * Both drawables are set only by bindPlayPauseButton, and updateViews picks one of them from
     * the playing state.
     */
    private var pauseButtonDrawable: Drawable? = null

    var playPauseButton: ImageButton? = null
        internal set

    var stopButton: View? = null
        internal set

    var ccButton: ImageButton? = null
        internal set

    var rewindButton: View? = null
        internal set

    var fastForwardButton: View? = null
        internal set

    var fullScreenButton: ImageButton? = null
        internal set


    /* Other UI Elements */

    var elapsedTimeTextView: TextView? = null
        private set
    var remainingTimeTextView: TextView? = null
        private set
    var durationTimeTextView: TextView? = null
        private set
    var seekBar: SeekBar? = null
        private set


    /* Formatting */

    private val timeFormatBuilder = StringBuilder()
    /**
     * The formatter appends into timeFormatBuilder, so stringForTime must clear the builder before
     * each use.
     */
    private val timeFormatter = Formatter(timeFormatBuilder, Locale.getDefault())
    private var accessibilityManager: AccessibilityManager? = null


    /* General */

    @Suppress("MemberVisibilityCanBePrivate")
    open fun init(attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // The as? cast leaves this null if the service is not an AccessibilityManager, and
        // showAndHide then treats touch exploration as off.
        accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        playButtonDescription = resources.getString(R.string.top_media_controller_play_description)
        pauseButtonDescription = resources.getString(R.string.top_media_controller_pause_description)
        ccOnButtonDescription = resources.getString(R.string.top_media_controller_cc_on_description)
        ccOffButtonDescription = resources.getString(R.string.top_media_controller_cc_off_description)
        fullScreenOnButtonDescription = resources.getString(R.string.top_media_controller_full_screen_on_description)
        fullScreenOffButtonDescription = resources.getString(R.string.top_media_controller_full_screen_off_description)

        // With no attributes, nothing is inflated or bound, so every view field stays null until
        // inflate and the bind methods are called directly.
        if (attrs != null) {
            // Load our attributes
            val styledAttributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.MediaController,
                defStyle, defStyleRes
            )

            hideDelayMillis = styledAttributes.getInt(
                R.styleable.MediaController_hide_delay_millis,
                DEFAULT_HIDE_DELAY_MILLIS
            )
            // The seek-time setters run here before their buttons exist, so the descriptions are
            // applied later by the bind methods.
            rewSeekTimeMillis = styledAttributes.getInt(
                R.styleable.MediaController_rewind_seek_time_millis,
                DEFAULT_SEEK_TIME_MILLIS
            )
            ffwdSeekTimeMillis = styledAttributes.getInt(
                R.styleable.MediaController_fast_forward_seek_time_millis,
                DEFAULT_SEEK_TIME_MILLIS
            )

            // A missing attribute gives -1, which makes inflate do nothing and makes each later
            // findViewById return null, leaving that control unbound.
            val layoutId = styledAttributes.getResourceId(R.styleable.MediaController_layout_id, -1)
            inflate(layoutId)

            val playPauseButtonId = styledAttributes.getResourceId(R.styleable.MediaController_play_pause_button_id, -1)
            val playButtonDrawable = styledAttributes.getDrawable(R.styleable.MediaController_play_button_drawable)
            val pauseButtonDrawable = styledAttributes.getDrawable(R.styleable.MediaController_pause_button_drawable)
            // Both drawables are read even when no button id is present; they are stored either
            // way.
            bindPlayPauseButton(playPauseButtonId, playButtonDrawable, pauseButtonDrawable)

            bindStopButton(styledAttributes.getResourceId(R.styleable.MediaController_stop_button_id, -1))
            bindCcButton(styledAttributes.getResourceId(R.styleable.MediaController_cc_button_id, -1))
            bindRewindButton(styledAttributes.getResourceId(R.styleable.MediaController_rewind_button_id, -1))
            bindFastForwardButton(styledAttributes.getResourceId(R.styleable.MediaController_fast_forward_button_id, -1))
            bindSeekBar(styledAttributes.getResourceId(R.styleable.MediaController_seekbar_id, -1))
            bindElapsedTimeTextView(styledAttributes.getResourceId(R.styleable.MediaController_elapsed_time_text_id, -1))
            bindRemainingTimeTextView(styledAttributes.getResourceId(R.styleable.MediaController_remaining_time_text_id, -1))
            bindDurationTimeTextView(styledAttributes.getResourceId(R.styleable.MediaController_duration_time_text_id, -1))
            bindFullScreenButton(styledAttributes.getResourceId(R.styleable.MediaController_full_screen_button_id, -1))

            // The styled attributes are recycled only after every value has been read; none can be
            // read after this.
            styledAttributes.recycle()
        }

        // The view starts visible, so this fades it out to GONE and cancels any queued messages.
        // It is also the first use of controllerHandler, which creates it.
        hide()
    }

    open fun inflate(@LayoutRes layoutId: Int) {
        // Zero or negative ids, such as the -1 default, keep the current children.
        if (layoutId <= 0) {
            return
        }

        // Clearing first makes a second call replace the layout instead of stacking two layouts in
        // this frame.
        removeAllViews()

        val inflater = LayoutInflater.from(context)
        inflater.inflate(layoutId, this, true)
    }

    /**
     * Only the button is wired here; its image and description are set on the next updateViews.
     */
    open fun bindPlayPauseButton(@IdRes viewId: Int, playDrawable: Drawable?, pauseDrawable: Drawable?) {
        playPauseButton = findViewById(viewId)
        playPauseButton?.setOnClickListener(clickListener)
        playButtonDrawable = playDrawable
        pauseButtonDrawable = pauseDrawable
    }

    /**
     * Resolves both drawable resources and then delegates to the Drawable overload.
     */
    open fun bindPlayPauseButton(@IdRes viewId: Int, @DrawableRes playDrawable: Int, @DrawableRes pauseDrawable: Int) {
        bindPlayPauseButton(
            viewId, ContextCompat.getDrawable(context, playDrawable),
            ContextCompat.getDrawable(context, pauseDrawable)
        )
    }

    open fun bindStopButton(@IdRes viewId: Int) {
        stopButton = findViewById(viewId)
        stopButton?.setOnClickListener(clickListener)
        // The stop description is fixed, unlike the play/pause and CC buttons, which updateViews
        // refreshes.
        stopButton?.contentDescription = resources.getString(R.string.top_media_controller_stop_description)
    }

    open fun bindCcButton(@IdRes viewId: Int) {
        ccButton = findViewById(viewId)
        ccButton?.setOnClickListener(clickListener)
    }

    open fun bindRewindButton(@IdRes viewId: Int) {
        rewindButton = findViewById(viewId)
        rewindButton?.setOnClickListener(clickListener)

        // This will set the button's content description
        rewSeekTimeMillis = rewSeekTimeMillis
    }

    open fun bindFastForwardButton(@IdRes viewId: Int) {
        fastForwardButton = findViewById(viewId)
        fastForwardButton?.setOnClickListener(clickListener)

        // This will set the button's content description
        ffwdSeekTimeMillis = ffwdSeekTimeMillis
    }

    open fun bindSeekBar(@IdRes viewId: Int) {
        seekBar = findViewById(viewId)
        // A max of 1000 gives the seek bar per-mille resolution, and updateViews scales the
        // position into that range.
        seekBar?.max = 1000
        seekBar?.setOnSeekBarChangeListener(seekBarChangeListener)
    }

    open fun bindElapsedTimeTextView(@IdRes viewId: Int) {
        elapsedTimeTextView = findViewById(viewId)
    }

    open fun bindRemainingTimeTextView(@IdRes viewId: Int) {
        remainingTimeTextView = findViewById(viewId)
    }

    open fun bindDurationTimeTextView(@IdRes viewId: Int) {
        durationTimeTextView = findViewById(viewId)
    }

    open fun bindFullScreenButton(@IdRes viewId: Int) {
        fullScreenButton = findViewById(viewId)
        fullScreenButton?.setOnClickListener(clickListener)
    }


    /* Click Dispatch */

    @Suppress("MemberVisibilityCanBePrivate")
    open fun dispatchCcButtonClick() {
        playerManager?.let {
            // A negative track means captions are off, so the button toggles between track 0 and
            // -1 and tells the listener the new on/off state.
            if (it.selectedTextTrack < 0) {
                it.selectedTextTrack = 0
                controlsListener?.onCcClick(true)
            } else {
                it.selectedTextTrack = -1
                controlsListener?.onCcClick(false)
            }

            showControls()
        }
    }

    /**
     * Seeks and notifies even without a player, since seekBy quietly does nothing when no player
     * is set.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    open fun dispatchRewindButtonClick() {
        seekBy(-rewSeekTimeMillis)
        controlsListener?.onRewindClick()
        showControls()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun dispatchFastForwardButtonClick() {
        seekBy(ffwdSeekTimeMillis)
        controlsListener?.onFastForwardClick()
        showControls()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun dispatchStopButtonClick() {
        // Without a player, nothing happens and the listener is not told.
        playerManager?.let {
            it.stop()
            controlsListener?.onStopClick()
            showControls()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun dispatchPlayPauseButtonClick() {
        playerManager?.let {
            // Toggles the play-when-ready intent rather than calling start or pause as the
            // media-key handlers do.
            if (it.isPlayWhenReady) {
                it.isPlayWhenReady = false
                controlsListener?.onPauseClick()
            } else {
                it.isPlayWhenReady = true
                controlsListener?.onPlayClick()
            }

            showControls()
        }
    }


    /* Show and Hide Dispatch */

    @Suppress("MemberVisibilityCanBePrivate")
    open fun dispatchShow() {
        // Starts fully transparent so the fade-in begins from nothing. Clearing the listener drops
        // a hide listener that would otherwise set GONE at the end.
        alpha = 0f
        visibility = View.VISIBLE

        animate()
            .alpha(1f)
            .setDuration(FADE_OUT_TIME_MILLIS.toLong())
            .setListener(null)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    open fun dispatchHide() {
        // Visibility is set to GONE only when the fade finishes, so the controls stay visible and
        // keep taking input during the 300 ms fade.
        animate()
            .alpha(0f)
            .setDuration(FADE_OUT_TIME_MILLIS.toLong())
            .setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
            })
    }


    /* UI */

    fun show() {
        // Cancels a pending auto-hide and queues a progress message after 1000 ms; this method
        // never schedules a hide itself.
        controllerHandler.removeMessages(ControllerHandler.MSG_HIDE)
        controllerHandler.sendEmptyMessageDelayed(ControllerHandler.MSG_UPDATE_PROGRESS, 1000)
        updateViews()

        if (!isShowing) {
            controlsListener?.onShow()
            dispatchShow()
        } else {
            // Replaces a running fade-out; the listener is cleared first so it cannot set GONE.
            animate()
                .setListener(null)
                .alpha(1f)
                .setDuration(FADE_OUT_TIME_MILLIS.toLong())
        }
    }

    /**
     * Shows the controls and queues a MSG_HIDE message after hideDelayMillis; a delay of 0 or less
     * keeps them up.
     */
    fun showAndHide() {
        show()

        if (hideDelayMillis > 0) {
            // With touch exploration on, no hide is queued, so screen-reader users do not lose the
            // controls while moving through them.
            if (accessibilityManager?.isTouchExplorationEnabled == true) {
                return
            }

            controllerHandler.sendEmptyMessageDelayed(ControllerHandler.MSG_HIDE, hideDelayMillis.toLong())
        }
    }

    fun hide() {
        if (isShowing) {
            controlsListener?.onHide()
            dispatchHide()
        }

        // Both message kinds are cancelled even when already hidden, so no queued progress or hide
        // message outlives this call.
        controllerHandler.removeMessages(ControllerHandler.MSG_UPDATE_PROGRESS)
        controllerHandler.removeMessages(ControllerHandler.MSG_HIDE)
    }

    internal fun showControls() {
        // Controls that are hidden or waiting to auto-hide restart the timer; controls shown with
        // no hide pending stay up and are only refreshed.
        if (isTransient) {
            showAndHide()
        } else {
            updateViews()
        }
    }

    // This takes into account pre-rolls
    private val isContentPlaying: Boolean
        get() {
            playerManager?.let {
                val adManager = it.prerollAdManager

                // During a preroll ad break, the ad manager's playing state drives the play/pause
                // icon instead of the content player's state.
                if (adManager?.isInAdBreak == true) {
                    return adManager.isPlaying
                }

                return it.isPlaying
            }

            return false
        }

    fun updateViews() {
        // With no player there is nothing to show, so the controls are hidden.
        val manager = playerManager ?: run {
            hide()
            return
        }

        playPauseButton?.setImageDrawable(if (isContentPlaying) pauseButtonDrawable else playButtonDrawable)
        playPauseButton?.contentDescription = if (isContentPlaying) pauseButtonDescription else playButtonDescription

        ccButton?.isSelected = manager.selectedTextTrack >= 0
        ccButton?.contentDescription = if (manager.selectedTextTrack < 0) ccOffButtonDescription else ccOnButtonDescription

        // In seek mode, the labels and bar follow the user's pending position rather than the live
        // one.
        val shownPosition = when (isSeeking) {
            true -> controlsSeekPosition
            false -> manager.currentPosition
        }
        val duration = manager.duration
        val timeElapsedStr = stringForTime(shownPosition)
        val timeRemainingStr = stringForTime(duration - shownPosition)
        val durationStr = stringForTime(duration)

        seekBar?.let {
            // A zero duration is skipped to avoid dividing by zero, and the bar keeps its old
            // progress. The Long product avoids Int overflow past about 35 minutes; for example,
            // 90000 of 360000 ms gives 250 of 1000.
            if (duration > 0) {
                val pos = 1000L * shownPosition / duration
                it.progress = pos.toInt()
                it.contentDescription = cdStringForTime(shownPosition)
            }
        }

        elapsedTimeTextView?.text = timeElapsedStr
        elapsedTimeTextView?.contentDescription = cdStringForTime(shownPosition)

        remainingTimeTextView?.text = timeRemainingStr
        remainingTimeTextView?.contentDescription = resources.getString(
            R.string.top_media_controller_remaining_time_description_format,
            cdStringForTime(duration - shownPosition)
        )

        durationTimeTextView?.text = durationStr
        durationTimeTextView?.contentDescription = resources.getString(
            R.string.top_media_controller_duration_time_description_format,
            cdStringForTime(duration)
        )

        fullScreenButton?.isSelected = isFullscreen
        fullScreenButton?.contentDescription = if (isFullscreen) fullScreenOnButtonDescription else fullScreenOffButtonDescription
    }

    /**
     * Clamps to [0, duration]: at 10000 ms, a 30000 ms rewind gives -20000, which becomes 0. In
     * seek mode, only the snapshot moves.
     */
    private fun seekBy(seekTimeMillis: Int) {
        playerManager?.let {
            var newPosition = (if (isSeeking) controlsSeekPosition else it.currentPosition) + seekTimeMillis

            if (newPosition < 0) {
                newPosition = 0
            } else if (newPosition > it.duration) {
                newPosition = it.duration
            }

            if (isSeeking) {
                controlsSeekPosition = newPosition
            } else {
                it.seekTo(newPosition)
            }
        }
    }

    private fun stringForTime(timeMs: Int): String {
        // Splits the time into fields; 3725000 ms gives 1 h 2 min 5 s, shown as "1:02:05", while
        // 65000 ms shows as "01:05" with no hours part.
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        timeFormatBuilder.setLength(0)

        return if (hours > 0)
            timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        else
            timeFormatter.format("%02d:%02d", minutes, seconds).toString()
    }

    /**
     * Open so subclasses can give screen readers a spoken form; by default it matches the visible
     * text.
     */
    open fun cdStringForTime(timeMs: Int): String {
        return stringForTime(timeMs)
    }

    /**
     * True when the controls are hidden or an auto-hide is queued; showControls uses this to
     * decide whether to restart the hide timer.
     */
    private val isTransient: Boolean
        get() = !isShowing || controllerHandler.hasMessages(ControllerHandler.MSG_HIDE)

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (!shouldHandleKeyEvents) {
            return super.dispatchKeyEvent(event)
        }

        val keyCode = event?.keyCode
        // Only the first down event, with no repeats and no up events, triggers actions, yet
        // matched keys are consumed for every event so they never reach other views.
        val uniqueDown = event != null && event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN
        when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_SPACE -> {
                if (uniqueDown) {
                    dispatchPlayPauseButtonClick()
                    show()
                }

                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                if (uniqueDown) {
                    playerManager?.let {
                        // Acts only when playback is stopped, so a repeated play key causes no
                        // restart and no redraw.
                        if (!it.isPlaying) {
                            it.start()
                            updateViews()
                            show()
                        }
                    }
                }

                return true
            }

            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                if (uniqueDown) {
                    playerManager?.let {
                        // Stop and pause both just pause here, and only while playing.
                        if (it.isPlaying) {
                            it.pause()
                            updateViews()
                            show()
                        }
                    }
                }

                return true
            }

            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_MUTE,
            KeyEvent.KEYCODE_CAMERA -> {
                // Volume and camera keys go to the normal dispatch without showing the controls.
                return super.dispatchKeyEvent(event)
            }

            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_MENU -> {
                if (uniqueDown) {
                    // Hides on the down event and consumes the key, so back or menu never reaches
                    // other handlers from here.
                    hide()
                }

                return true
            }
        }

        // Any other key shows the controls without queuing a hide, then continues normal dispatch.
        show()

        return super.dispatchKeyEvent(event)
    }

    private val clickListener = MediaControllerClickListenerClosure(this)
    private val seekBarChangeListener = MediaControllerSeekBarChangeListenerClosure(this)
    /**
     * The handler is created on first use, which is the hide() call at the end of init.
     */
    private val controllerHandler by lazy(MediaControllerControllerHandlerClosure2(this))

    companion object {
        // 5000 ms hide delay and 30000 ms seek step. The 300 ms fade time is used for fading in as
        // well as fading out.
        private val DEFAULT_HIDE_DELAY_MILLIS = 5000
        private val DEFAULT_SEEK_TIME_MILLIS = 30000
        private val FADE_OUT_TIME_MILLIS = 300
    }
}
