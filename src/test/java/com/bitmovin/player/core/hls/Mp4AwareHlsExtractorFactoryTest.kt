/*
 * Checks that Mp4AwareHlsExtractorFactory chooses its extractor from the chunk's bytes ahead of
 * the URI's extension, both with its own sniffing and with the engine's. It also checks that the
 * fragmented MP4 extractor it builds gets the factory's flags. Each case runs createExtractor on
 * an in-memory input and looks only at the extractor returned.
 */
package com.bitmovin.player.core.hls

import android.net.Uri
import com.bitmovin.media3.common.Format
import com.bitmovin.media3.common.util.TimestampAdjuster
import com.bitmovin.media3.exoplayer.analytics.PlayerId
import com.bitmovin.media3.extractor.DefaultExtractorInput
import com.bitmovin.media3.extractor.mp4.FragmentedMp4Extractor
import com.bitmovin.media3.extractor.ts.TsExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Mp4AwareHlsExtractorFactoryTest {
    /**
     * A 16-byte box made of a size of 16, the styp type and eight zero bytes, which is enough for
     * the chunk to be sniffed as fragmented MP4.
     */
    private val fmp4 = byteArrayOf(0, 0, 0, 16) + "styp".toByteArray() + ByteArray(8)
    /**
     * Three 188-byte packets, 564 bytes in all, each with 0x47 at its first byte.
     */
    private val ts = ByteArray(188 * 3).also { for (i in 0 until 3) it[i * 188] = 0x47 }
    private val flags = FragmentedMp4Extractor.FLAG_ENABLE_EMSG_TRACK

    /**
     * custom chooses whether the factory sniffs the chunk itself; of the result only the extractor
     * is returned.
     */
    private fun extract(custom: Boolean, url: String, data: ByteArray) =
        Mp4AwareHlsExtractorFactory(flags, custom).createExtractor(
            Uri.parse(url), Format.Builder().build(), null, TimestampAdjuster(0), mutableMapOf(),
            DefaultExtractorInput(data), PlayerId.UNSET,
        ).extractor

    @Test
    fun sniffsTheChunkAndGivesFragmentedMp4TheFlags() {
        // An fMP4 chunk behind a .ts name is sniffed as fMP4, by the factory's own sniffing or the engine's.
        for (custom in listOf(true, false)) {
            assertEquals(flags, (extract(custom, "http://127.0.0.1/seg1.ts", fmp4) as FragmentedMp4Extractor).flags)
        }
        // A transport stream chunk behind an .m4s name is still given a TsExtractor.
        assertTrue(extract(true, "http://127.0.0.1/seg1.m4s", ts) is TsExtractor)
        // Nothing matches: the type the URI names is used.
        assertTrue(extract(true, "http://127.0.0.1/seg1.mp4", ByteArray(4)) is FragmentedMp4Extractor)
    }
}
