package com.bitmovin.player.base.logging

import android.os.Build
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import kotlin.reflect.KClass

internal class LogTag(source: KClass<*>) {
    /**
     * Walks the current stack and returns the first frame whose class is neither LogTag nor the
     * source class. If every frame is ignored, first throws NoSuchElementException.
     */
    fun resolveTag(): String = Throwable()
        .stackTrace
        .first { it.className !in ignoredClassNames }
        .let(::formatTag)

    private fun formatTag(element: StackTraceElement): String {
        var tag = element.className.substringAfterLast('.')

        val m = LogTagPatterns.tagCleanupPattern().matcher(tag)
        if (m.find()) {
            tag = m.replaceAll("")
        }

        // Tags are limited to 23 characters below Oreo, so a 30-character class name is cut to its
        // first 23.
        return if (tag.length > 23 && EnvironmentUtil.getBuildSdkInt() < Build.VERSION_CODES.O) {
            /**
             * tag is not allowed to be 24+ characters long on the api level under Oreo.
             * we shorten the tag to ensure it is not failing
             * due to longer tag.
             */
            tag.take(23)
        } else {
            tag
        }
    }

    /**
     * Declared after resolveTag but read only when it is called, after construction has finished.
     */
    private val ignoredClassNames = listOf(
        LogTag::class.qualifiedName,
        source.qualifiedName,
    )
}
