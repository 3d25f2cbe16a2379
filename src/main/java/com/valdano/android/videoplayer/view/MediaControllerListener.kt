/*
 * Callbacks for user actions on the media controller: button clicks, seek bar dragging, and
 * showing or hiding; onSeekChange receives the position in milliseconds.
 */
package com.valdano.android.videoplayer.view

interface MediaControllerListener {

    fun onCcClick(isActive: Boolean)

    fun onFastForwardClick()

    fun onFullScreenClick(isFullScreen: Boolean)

    fun onHide()

    fun onPauseClick()

    fun onPlayClick()

    fun onRewindClick()

    fun onSeekChange(positionMillis: Int)

    fun onSeekStart()

    fun onSeekStop()

    fun onShow()

    fun onStopClick()

}
