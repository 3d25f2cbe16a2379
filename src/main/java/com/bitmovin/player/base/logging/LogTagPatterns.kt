/*
 * Keeps one compiled pattern, so cleaning up log tags does not compile the regex again on each
 * use.
 */
package com.bitmovin.player.base.logging

import java.util.regex.Pattern

internal object LogTagPatterns {
    private val anonymousClassSuffix = Pattern.compile("(\\$\\d+)+$")

    /**
     * Matches the "$1"-style suffixes of anonymous and lambda classes, which a log tag leaves out.
     */
    fun tagCleanupPattern(): Pattern = anonymousClassSuffix
}
