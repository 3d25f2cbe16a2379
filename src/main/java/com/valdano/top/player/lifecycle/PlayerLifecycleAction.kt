/*
 * Pairs each lifecycle action with a string and resolves strings back through a prebuilt map.
 */
package com.valdano.top.player.lifecycle

enum class PlayerLifecycleAction(val value: String) {
    Continue("continue"),
    Pause("pause"),
    Stop("stop"),
    Destroy("destroy");

    companion object {
        private val types: Map<String, PlayerLifecycleAction> = values().associateBy { it.value }

        /**
         * Exact, case-sensitive match; unknown strings give null.
         */
        fun findByValue(value: String): PlayerLifecycleAction? = types[value]
    }
}
