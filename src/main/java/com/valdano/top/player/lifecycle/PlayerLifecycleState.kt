/*
 * Maps lifecycle modes to their wire strings; findByValue is case-sensitive, so "focuslost" gives
 * null rather than FocusLost.
 */
package com.valdano.top.player.lifecycle

/**
 * The mode the host puts the player in (see Player.setPlayerMode); the values are the wire names.
 */
enum class PlayerLifecycleState(val value: String) {
    Foreground("foreground"),
    FocusLost("focusLost"),
    Background("background");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): PlayerLifecycleState? = types[value]
    }
}
