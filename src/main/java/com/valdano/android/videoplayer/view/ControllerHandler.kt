/*
 * Runs on a message loop to hide a MediaController or refresh its views. The progress message
 * reposts itself, so refreshing repeats every second until that message is removed from the queue.
 * The controller is held weakly, so queued messages do not keep it alive.
 */
package com.valdano.android.videoplayer.view

import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

class ControllerHandler(mediaController: MediaController): Handler() {


    companion object {
        val MSG_HIDE = 0

        var MSG_UPDATE_PROGRESS = 1
            private set

    }

    /**
     * If the controller has been collected, get returns null and the hide and update calls are
     * skipped.
     */
    private val mediaControllerRef: WeakReference<MediaController> by lazy { WeakReference(mediaController) }



    override fun handleMessage(msg: Message) {
        if (msg.what == MSG_HIDE) {
            mediaControllerRef.get()?.hide()
        } else if (msg.what == MSG_UPDATE_PROGRESS) {
            mediaControllerRef.get()?.updateViews()
            // Reposting after each update gives a one-second refresh interval.
            sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000)
        }

    }


}
