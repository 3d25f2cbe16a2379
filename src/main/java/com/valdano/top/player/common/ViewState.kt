/*
 * Enumerates player view lifecycle states, each paired with a camelCase string, and resolves such
 * a string back to its state through a lookup table built once from all entries.
 */
package com.valdano.top.player.common

enum class ViewState(val value: String) {
    PENDING("pending"),
    CREATING("creating"),
    CREATED("created"),
    ATTACHING("attaching"),
    ATTACHED("attached"),
    WINDOWED("windowed"),
    ENTERING_FULLSCREEN("enteringFullscreen"),
    FULLSCREEN("fullscreen"),
    EXITING_FULLSCREEN("exitingFullscreen"),
    ENTERING_PICTURE_IN_PICTURE("enteringPictureInPicture"),
    PICTURE_IN_PICTURE("pictureInPicture"),
    EXITING_PICTURE_IN_PICTURE("exitingPictureInPicture"),
    DETACHING("detaching"),
    DETACHED("detached"),
    DESTROYING("destroying"),
    DESTROYED("destroyed"),
    ERROR("error");

    companion object {
        private val types = entries.associateBy { it.value }

        /**
         * Exact, case-sensitive match: "fullscreen" gives FULLSCREEN, while "Fullscreen" or any
         * unlisted string gives null.
         */
        fun findByValue(value: String): ViewState? = types[value]
    }
}
