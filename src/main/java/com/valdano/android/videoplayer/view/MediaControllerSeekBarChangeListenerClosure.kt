/*
 * Connects the seek bar to playback. Starting a drag sets isSeeking and shows the controller, each
 * user change turns progress into a millisecond position, and releasing clears isSeeking and calls
 * showControls. While isSeeking is set, the position is stored in controlsSeekPosition instead of
 * being sent to seekTo.
 */
package com.valdano.android.videoplayer.view

import android.widget.SeekBar

class MediaControllerSeekBarChangeListenerClosure internal constructor(private val controller: MediaController):
        SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes not made by the user are ignored, so progress set from code never triggers a
        // seek.
        if (controller.playerManager != null && fromUser) {
            // Progress is read as thousandths of the duration, and the product is computed as a
            // Long before dividing; for example, a duration of 120000 with progress 250 gives
            // 30000 ms.
            val positionMillis = controller.playerManager!!.duration.toLong() * progress / 1000L
            if (controller.isSeeking)
                controller.controlsSeekPosition = positionMillis.toInt()
            else
                controller.playerManager!!.seekTo(positionMillis.toInt())
            controller.controlsListener?.onSeekChange(positionMillis.toInt())
            controller.updateViews()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        controller.isSeeking = true
        controller.controlsListener?.onSeekStart()
        controller.show()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        controller.isSeeking = false
        controller.controlsListener?.onSeekStop()
        controller.showControls()
    }

}
