package com.valdano.top.freeview.events

/**
 * Enumeration of session-related events supported by the [SessionBridge] interface.

 * @enum
 */
public enum class SessionType(val value: String) {
	/**
	 * The _sessionStarted_ event is emitted by the the Freeview service in response to
	 * play authorization succeeding, meaning the user has an active session and the content will
	 * begin playing.
	 * @property SessionStarted
	 */
	SessionStarted("sessionStarted"),

	/**
	 * The _sessionProgress_ event is emitted by the Freeview service to indicate that the
	 * current session remains active, and has a specified amount of time remaining.
	 * @property SessionProgress
	 */
	SessionProgress("sessionProgress"),

	/**
	 * The _sessionExpired_ is emitted by the Freeview service to indicate that the current
	 * session has expired.
	 * @property SessionExpired
	 */
	SessionExpired("sessionExpired"),

	/**
	 * The _sessionEnded_ is emitted by the Freeview service to indicate that the current
	 * session has reached its maximum duration.
	 * @property SessionEnded
	 */
	SessionEnded("sessionEnded"),

	/**
	 * The _sessionErrored_ is emitted by the Freeview service to indicate that a session error
	 * has occurred, which has forced the session to end.
	 * @property SessionErrored
	 */
	SessionErrored("sessionErrored");

    /**
     * Maps the wire string back to its constant by exact, case-sensitive match on value, not on
     * the constant name, so "SessionStarted" gives null while "sessionStarted" matches.
     */
    companion object {
        /**
         * Returns null for a null or unknown string instead of throwing as valueOf would; the
         * deserializers rely on that to fall back to their own type. A new constant must also be
         * added to this when or it will never be matched.
         */
        fun getValue(value: String?): SessionType? {
            return when(value) {
                SessionStarted.value -> SessionStarted
                SessionProgress.value -> SessionProgress
                SessionExpired.value -> SessionExpired
                SessionEnded.value -> SessionEnded
                SessionErrored.value -> SessionErrored
                else -> null
            }
        }
    }
}
