/*
 * Lists the kinds of caption track change, each with its string value.
 */
package com.valdano.top.player.captions

enum class CaptionTrackAction(val value: String) {
    ADDED("added"),
    REMOVED("removed"),
    SELECTED("selected"),
    DESELECTED("deselected")
}
