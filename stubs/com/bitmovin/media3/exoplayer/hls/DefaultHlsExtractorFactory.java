// Stand-in for the media engine's default HLS extractor factory (com.bitmovin.media3), for the two container
// formats of HLS media chunks (fragmented MP4 and MPEG-TS): the types hinted by the format, the response
// headers and the URI are sniffed first, then the others; with no match, the hinted type (else the first) is used.
package com.bitmovin.media3.exoplayer.hls;

import android.net.Uri;

import com.bitmovin.media3.common.FileTypes;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.util.TimestampAdjuster;
import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.extractor.Extractor;
import com.bitmovin.media3.extractor.ExtractorInput;
import com.bitmovin.media3.extractor.mp4.FragmentedMp4Extractor;
import com.bitmovin.media3.extractor.ts.TsExtractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultHlsExtractorFactory implements HlsExtractorFactory {
    /**
     * Only two types are listed in this stub, while media3's order also has WEBVTT, ADTS, AC3, AC4
     * and MP3, so those chunks get no extractor of their own here.
     */
    public static final int[] DEFAULT_EXTRACTOR_ORDER = {FileTypes.MP4, FileTypes.TS};

    @Override
    public BundledHlsMediaChunkExtractor createExtractor(Uri uri, Format format, List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders,
            ExtractorInput sniffingExtractorInput, PlayerId playerId) throws IOException {
        List<Integer> order = new ArrayList<>();
        addFileTypeIfValidAndNotPresent(FileTypes.inferFileTypeFromMimeType(format.sampleMimeType), order);
        addFileTypeIfValidAndNotPresent(FileTypes.inferFileTypeFromResponseHeaders(responseHeaders), order);
        addFileTypeIfValidAndNotPresent(FileTypes.inferFileTypeFromUri(uri), order);
        Extractor fallback = order.isEmpty() ? null : createExtractorByFileType(order.get(0), format, muxedCaptionFormats, timestampAdjuster);
        for (int fileType : DEFAULT_EXTRACTOR_ORDER) {
            addFileTypeIfValidAndNotPresent(fileType, order);
        }
        sniffingExtractorInput.resetPeekPosition();
        for (int fileType : order) {
            Extractor extractor = createExtractorByFileType(fileType, format, muxedCaptionFormats, timestampAdjuster);
            if (sniffQuietly(extractor, sniffingExtractorInput)) {
                return new BundledHlsMediaChunkExtractor(extractor, format, timestampAdjuster);
            }
            // With no hinted type and no sniffing match, the fallback here is the MP4 extractor,
            // which comes first in the order, while media3 falls back to TS.
            if (fallback == null) {
                fallback = extractor;
            }
        }
        return new BundledHlsMediaChunkExtractor(fallback, format, timestampAdjuster);
    }

    /**
     * The extractor of a file type, or null for a type this factory doesn't extract.
     */
    protected Extractor createExtractorByFileType(int fileType, Format format, List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster) {
        // The format, caption formats and timestamp adjuster are ignored here, while media3 builds
        // its extractors with them.
        switch (fileType) {
            case FileTypes.MP4:
                return new FragmentedMp4Extractor();
            case FileTypes.TS:
                return new TsExtractor();
            default:
                return null;
        }
    }

    /**
     * Sniffs from the start of the input and rewinds it; an input too short or unreadable doesn't match.
     */
    public static boolean sniffQuietly(Extractor extractor, ExtractorInput input) throws IOException {
        boolean result = false;
        try {
            result = extractor.sniff(input);
        } catch (java.io.EOFException e) {
            // Too short to be of this type.
        } finally {
            input.resetPeekPosition();
        }
        return result;
    }

    public static void addFileTypeIfValidAndNotPresent(int fileType, List<Integer> fileTypes) {
        boolean valid = false;
        for (int type : DEFAULT_EXTRACTOR_ORDER) {
            valid |= type == fileType;
        }
        if (valid && !fileTypes.contains(fileType)) {
            fileTypes.add(fileType);
        }
    }
}
