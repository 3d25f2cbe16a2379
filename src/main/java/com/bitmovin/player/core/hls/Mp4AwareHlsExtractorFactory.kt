/*
 * Chooses and builds the extractor for each HLS media chunk, either through the parent factory or
 * through its own sniffing pass, picked only by useCustomSniffing. Whichever path runs, a
 * FragmentedMp4Extractor result is passed with fragmentedMp4Flags through
 * FragmentedMp4Configurator and rewrapped. The sniffing pass lists candidate file types from the
 * sample MIME type, the response headers and the URI, then appends the default order. It tries
 * each candidate against the peeked chunk bytes and falls back to one recommended type when none
 * matches.
 */
package com.bitmovin.player.core.hls

import android.net.Uri
import com.bitmovin.media3.common.FileTypes
import com.bitmovin.media3.common.Format
import com.bitmovin.media3.common.util.Assertions
import com.bitmovin.media3.common.util.TimestampAdjuster
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.exoplayer.analytics.PlayerId
import com.bitmovin.media3.exoplayer.hls.BundledHlsMediaChunkExtractor
import com.bitmovin.media3.exoplayer.hls.DefaultHlsExtractorFactory
import com.bitmovin.media3.extractor.Extractor
import com.bitmovin.media3.extractor.ExtractorInput
import com.bitmovin.media3.extractor.mp4.FragmentedMp4Extractor

@OptIn(UnstableApi::class)
class Mp4AwareHlsExtractorFactory(
    private val fragmentedMp4Flags: Int,
    private val useCustomSniffing: Boolean,
) : DefaultHlsExtractorFactory() {
    override fun createExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: MutableList<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: MutableMap<String, MutableList<String>>,
        sniffingExtractorInput: ExtractorInput,
        playerId: PlayerId,
    ): BundledHlsMediaChunkExtractor {
        val extractor = if (useCustomSniffing) {
            createSniffedExtractor(uri, format, muxedCaptionFormats, timestampAdjuster, responseHeaders, sniffingExtractorInput)
        } else {
            super.createExtractor(uri, format, muxedCaptionFormats, timestampAdjuster, responseHeaders, sniffingExtractorInput, playerId)
        }

        // Both paths can yield a fragmented MP4 extractor; the rebuilt wrapper keeps the first
        // wrapper's multivariant playlist format and timestamp adjuster, so only the extractor
        // itself changes.
        return if (extractor.extractor is FragmentedMp4Extractor) {
            BundledHlsMediaChunkExtractor(
                FragmentedMp4Configurator.configure(extractor.extractor as FragmentedMp4Extractor, fragmentedMp4Flags),
                extractor.multivariantPlaylistFormat,
                extractor.timestampAdjuster,
            )
        } else {
            extractor
        }
    }

    fun createSniffedExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: MutableList<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: MutableMap<String, MutableList<String>>,
        sniffingExtractorInput: ExtractorInput,
    ): BundledHlsMediaChunkExtractor {
        val formatInferredFileType = FileTypes.inferFileTypeFromMimeType(format.sampleMimeType)
        val responseHeadersInferredFileType = FileTypes.inferFileTypeFromResponseHeaders(responseHeaders)
        val uriInferredFileType = FileTypes.inferFileTypeFromUri(uri)

        // Candidate order is MIME type, then headers, then URI, then the default types; adding
        // through addFileType puts the hinted types ahead of the defaults.
        val checkOrder = mutableListOf<Int>()

        // Check if extractor is known from mime type
        addFileType(checkOrder, formatInferredFileType)

        // Check if extractor is known from headers
        addFileType(checkOrder, responseHeadersInferredFileType)

        // Check if extractor is known from uri
        addFileType(checkOrder, uriInferredFileType)

        // Collect all remaining file types in default order -> try them all as the last resort
        DefaultHlsExtractorFactory.DEFAULT_EXTRACTOR_ORDER.forEach {
            addFileType(checkOrder, it)
        }

        val orderedCheckList = checkOrder.toList()
        // The fallback type prefers the URI over the headers, unlike the candidate order. Example:
        // no MIME type hint and a URI ending in .mp4 make MP4 both the first candidate and the
        // recommended type, so an MP4 extractor is returned even when no sniff matches.
        val recommendedFileType = when {
            formatInferredFileType != FileTypes.UNKNOWN -> formatInferredFileType
            uriInferredFileType != FileTypes.UNKNOWN -> uriInferredFileType
            responseHeadersInferredFileType != FileTypes.UNKNOWN -> responseHeadersInferredFileType
            else -> FileTypes.TS
        }

        // Peeking has to start at the beginning of the chunk so the first candidate sees its
        // leading bytes.
        sniffingExtractorInput.resetPeekPosition()

        var recommendedExtractor: Extractor? = null
        for (fileType in orderedCheckList) {
            val extractor = Assertions.checkNotNull(
                createExtractorByFileType(fileType, format, muxedCaptionFormats, timestampAdjuster)
            )

            // The first extractor whose sniff accepts the input wins; this path passes the chunk's
            // own format as the multivariant playlist format.
            if (DefaultHlsExtractorFactory.sniffQuietly(extractor, sniffingExtractorInput)) {
                return BundledHlsMediaChunkExtractor(
                    extractor,
                    format,
                    timestampAdjuster
                )
            }

            // Extractors that fail the sniff are dropped, except the one of the recommended type,
            // which is kept for the fallback; if that type never appeared in the list,
            // checkNotNull throws.
            if (fileType == recommendedFileType) {
                recommendedExtractor = extractor
            }
        }

        // Fallback to return the recommended extractor even if it didn't match the file type
        return BundledHlsMediaChunkExtractor(
            Assertions.checkNotNull(recommendedExtractor),
            format,
            timestampAdjuster,
        )
    }

    /**
     * Routes through the parent's deprecated helper, with its warning suppressed, so every
     * list-building step shares the same validity and duplicate checks.
     */
    private fun addFileType(typeList: MutableList<Int>, fileType: Int) {
        @Suppress("DEPRECATION")
        DefaultHlsExtractorFactory.addFileTypeIfValidAndNotPresent(fileType, typeList)
    }
}
