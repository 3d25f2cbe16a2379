/*
 * Builds a ready-made MediaController that inflates its own layout, binds each control view by id,
 * and lets the seek-related controls be hidden through XML attributes or at runtime. init inflates
 * and binds before reading the attributes, because the flag setters change the bound views'
 * visibility; the views are reached with safe calls, so a setter that runs while a view is null
 * only stores the flag. Visibility has two levels: canSeek shows or hides the seek bar and both
 * time labels, while rewind and fast forward are shown only when canSeek and their own flag are
 * both true.
 */
package com.valdano.android.videoplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatDelegate

import com.valdano.android.videoplayer.R

class DefaultMediaController : MediaController {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /** Set whether or not we can seek on the current file.  */
    var canSeek = true
        set(canSeek) {
            field = canSeek

            // INVISIBLE rather than GONE, so the hidden controls keep their space in the layout.
            val visible = if (canSeek) View.VISIBLE else View.INVISIBLE

            // Rewind and fast forward each re-check their own flag, so a button turned off with
            // canRewind = false stays hidden when canSeek goes from false back to true.
            rewindButton?.visibility = if (canSeek && canRewind) View.VISIBLE else View.INVISIBLE
            fastForwardButton?.visibility = if (canSeek && canFastForward) View.VISIBLE else View.INVISIBLE
            seekBar?.visibility = visible
            elapsedTimeTextView?.visibility = visible
            remainingTimeTextView?.visibility = visible
        }

    /** Set whether or not we can rewind on the current file.  */
    var canRewind = true
        set(canRewind) {
            field = canRewind
            // Needs canSeek too, so turning canRewind on while seeking is off keeps the button
            // hidden.
            rewindButton?.visibility = if (canSeek && canRewind) View.VISIBLE else View.INVISIBLE
        }

    /** Set whether or not we can fast forward on the current file.  */
    var canFastForward = true
        set(canFastForward) {
            field = canFastForward
            fastForwardButton?.visibility = if (canSeek && canFastForward) View.VISIBLE else View.INVISIBLE
        }


    override fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        super.init(attrs, defStyleAttr, defStyleRes)

        // Switches on AppCompat's loading of vector drawables from resources before inflating; the
        // switch is process-wide, not limited to this view.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        inflate(R.layout.default_media_controller)

        // The two drawables are the play and pause images for the same button.
        bindPlayPauseButton(R.id.play_button, R.drawable.ic_play_circle_outline, R.drawable.ic_pause_circle_outline)
        bindStopButton(R.id.close_button)
        bindCcButton(R.id.cc_button)
        bindRewindButton(R.id.rewind_button)
        bindFastForwardButton(R.id.fast_forward_button)
        bindSeekBar(R.id.seekbar)
        bindElapsedTimeTextView(R.id.time_elapsed_text)
        bindRemainingTimeTextView(R.id.time_remaining_text)
        bindFullScreenButton(R.id.full_screen_button)

        // Without XML attributes all three flags keep their default of true.
        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.DefaultMediaController, defStyleAttr, defStyleRes)
            // Assigning through the setters updates the already bound views; an attribute that is
            // absent reads as true.
            canSeek = array.getBoolean(R.styleable.DefaultMediaController_can_seek, true)
            canRewind = array.getBoolean(R.styleable.DefaultMediaController_can_rewind, true)
            canFastForward = array.getBoolean(R.styleable.DefaultMediaController_can_fast_forward, true)
        }

    }



}
