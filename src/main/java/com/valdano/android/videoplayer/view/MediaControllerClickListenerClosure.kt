/*
 * Shares one click listener among all the controller's buttons. It finds the clicked view by
 * comparing it with each bound button and calls the matching dispatch method; the full-screen
 * button instead notifies controlsListener with the current full-screen state.
 */
package com.valdano.android.videoplayer.view

import android.view.View

class MediaControllerClickListenerClosure internal constructor(private val controller: MediaController): View.OnClickListener {

    override fun onClick(view: View) {
        // Every click, including full screen, is ignored while no playerManager is attached.
        controller.playerManager ?: return
        // A view matching none of the bound buttons falls through and does nothing.
        if (view === controller.playPauseButton) {
            controller.dispatchPlayPauseButtonClick()
        } else if (view === controller.stopButton) {
            controller.dispatchStopButtonClick()
        } else if (view === controller.ccButton) {
            controller.dispatchCcButtonClick()
        } else if (view === controller.rewindButton) {
            controller.dispatchRewindButtonClick()
        } else if (view === controller.fastForwardButton) {
            controller.dispatchFastForwardButtonClick()
        } else if (view == controller.fullScreenButton) {
            controller.controlsListener?.onFullScreenClick(controller.isFullscreen)
        }
    }

}
