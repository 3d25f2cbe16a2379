/*
 * Lists the kinds of caption cue change, each with its string value.
 */
package com.valdano.top.player.captions

enum class CaptionCueAction(val value: String) {
    PARSED("parsed"),
    ENTERED("entered"),
    EXITED("exited"),
    UPDATED("updated")
}
