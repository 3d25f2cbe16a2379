package com.valdano.top.freeview.bridge

/**
 * A command type that can be sent via [BlockBridge].  Include `startSession`, `incrementTimeSpent`, `endSession`.
 */
enum class FreeViewCommandType(val value: String) {
    StartSession("startSession"),
    IncrementTimeSpent("incrementTimeSpent"),
    EndSession("endSession");

    internal companion object {
        /**
         * Creates an instance of [FreeViewCommandType] from a String value
         */
        fun getValue(value: String): FreeViewCommandType? {
            // Matches the wire strings exactly and case-sensitively, so "StartSession" returns
            // null.
            return when (value) {
                StartSession.value -> StartSession
                IncrementTimeSpent.value -> IncrementTimeSpent
                EndSession.value -> EndSession
                else -> null
            }
        }
    }
}
