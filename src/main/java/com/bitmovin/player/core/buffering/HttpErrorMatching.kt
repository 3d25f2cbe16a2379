package com.bitmovin.player.core.buffering

import java.io.IOException

/**
 * True when this is an HTTP error whose status code is one of [statusCodes].
 */
internal fun IOException.matchesStatusCodes(statusCodes: List<Int>): Boolean = HttpErrorMatcher.matches(this, statusCodes)
