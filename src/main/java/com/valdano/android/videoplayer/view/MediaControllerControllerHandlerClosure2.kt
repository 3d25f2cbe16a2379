/*
 * Creates a new ControllerHandler for the given controller on every invoke call.
 */
package com.valdano.android.videoplayer.view

internal class MediaControllerControllerHandlerClosure2(private val controller: MediaController): () -> ControllerHandler {

    override fun invoke(): ControllerHandler {
        return ControllerHandler(controller)
    }

}
