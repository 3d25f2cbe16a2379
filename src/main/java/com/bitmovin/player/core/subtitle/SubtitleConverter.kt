/*
 * Converts the player's SubtitleTrack into a Media3 subtitle configuration and a configuration
 * into a Format, and checks whether any text renderer of a ClockSource can handle a given format.
 */
package com.bitmovin.player.core.subtitle

import android.net.Uri
import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.Format
import com.bitmovin.media3.common.MediaItem
import com.bitmovin.media3.exoplayer.RendererCapabilities
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.util.MicrosToSeconds
import com.bitmovin.player.core.buffering.ClockSource

internal object SubtitleConverter {
    fun SubtitleTrack.toSubtitleConfiguration(): MediaItem.SubtitleConfiguration? {
        // An explicit MIME type wins, and only a null one is inferred from the URL; a track whose
        // type stays unknown yields null instead of a configuration.
        val mimeType = mimeType ?: MicrosToSeconds.inferMimeType(url)
        if (mimeType == null) {
            return null
        }

        // A non-default track is still marked for automatic selection, and a non-forced track
        // carries the plain subtitle role.
        return MediaItem.SubtitleConfiguration.Builder(Uri.parse(url))
            .setId(id)
            .setMimeType(mimeType)
            .setLanguage(language)
            .setLabel(label)
            .setSelectionFlags(if (isDefault) C.SELECTION_FLAG_DEFAULT else C.SELECTION_FLAG_AUTOSELECT)
            // 1048576 is the role flag marking forced subtitles
            .setRoleFlags(if (isForced) 1048576 else C.ROLE_FLAG_SUBTITLE)
            .build()
    }

    fun ClockSource.isSupportedByTextRenderer(
        format: Format,
    ): Boolean {
        // True as soon as one text renderer reports at least FORMAT_HANDLED; with no renderers, or
        // only weaker support, the result is false.
        return (0 until rendererCount).any {
            getRendererType(it) == C.TRACK_TYPE_TEXT
                    && RendererCapabilities.getFormatSupport(rendererCapabilities[it].supportsFormat(format)) >= RendererCapabilities.FORMAT_HANDLED
        }
    }

    /**
     * Copies the configuration's MIME type, language, flags, label and id into a Format, the type
     * that isSupportedByTextRenderer takes.
     */
    fun MediaItem.SubtitleConfiguration.toFormat() =
        Format.Builder()
            .setSampleMimeType(mimeType)
            .setLanguage(language)
            .setSelectionFlags(selectionFlags)
            .setRoleFlags(roleFlags)
            .setLabel(label)
            .setId(id)
            .build()
}
