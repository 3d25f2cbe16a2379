/*
 * Runtime exception that pairs its message with an ErrorCode category and an optional tag. The
 * two-argument constructor leaves the tag null.
 */
package com.valdano.android.videoplayer

open class PlayerError : RuntimeException {
    val code: ErrorCode
    val tag: String?

    constructor(code: ErrorCode, message: String) : super(message) {
        this.code = code
        this.tag = null
    }

    constructor(code: ErrorCode, tag: String?, message: String) : super(message) {
        this.code = code
        this.tag = tag
    }

    /**
     * Each constant carries a fixed integer value, grouped by hundreds per category.
     */
    enum class ErrorCode(val value: Int) {
        UNKNOWN(100),
        PLAYABLE_ERROR(200),
        UNAUTHORIZED_ERROR(210),
        AD_ERROR(300),
        PLAYBACK_ERROR(400),
    }
}
