/*
 * Checks that TubPreprocessHttpRequestCallback rewrites a Widevine license request. It parses the
 * key data out of the PSSH, asks the drmTokenHandler for a token, puts the parsed company into the
 * URL and sends the token as a header. Other request types pass through untouched.
 */
package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.drm.DrmRequest
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.integration.tub.util.ParsedDRMKeyData
import com.bitmovin.player.integration.yospace.config.BitmovinYospaceConfiguration
import java.nio.ByteBuffer
import java.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TubPreprocessHttpRequestCallbackTest {
    private val callback = TubPreprocessHttpRequestCallback(TubConfiguration(RuntimeEnvironment.getApplication(), BitmovinYospaceConfiguration(PlayerConfig())))

    /**
     * Wraps data in a 32-byte header: the total size, a fixed tag, a zero, sixteen zero bytes and
     * the data length. The 32-byte payload below gives a 64-byte box.
     */
    private fun pssh(data: ByteArray) =
        ByteBuffer.allocate(32 + data.size).putInt(32 + data.size).putInt(0x70737368).putInt(0).put(ByteArray(16)).putInt(data.size).put(data).array()

    @Test
    fun aWidevineLicenseRequestAsksForItsCompanysKeysWithAToken() {
        // Three length-prefixed fields: sixteen key-id bytes running 0 to 15, the company acme and
        // the content show-1.
        val widevine = byteArrayOf(0x12, 16) + ByteArray(16) { it.toByte() } + byteArrayOf(0x1a, 4) + "acme".toByteArray() + byteArrayOf(0x22, 6) + "show-1".toByteArray()
        var asked: ParsedDRMKeyData? = null
        // The handler records the key data it is asked for and answers at once with token-1.
        callback.drmTokenHandler = DrmTokenHandler { _, keyData -> CompletableFuture.completedFuture("token-1").also { asked = keyData } }
        val request = DrmRequest("https://license.test/wv?companyId=other&asset=7", drmData = DrmData("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed", "cenc", pssh(widevine)))

        // Both the returned value and the value the future holds are non-null for a license
        // request.
        val rewritten = callback.preprocessHttpRequest(HttpRequestType.DrmLicenseWidevine, request)!!.get()!!

        // The key id comes back as lowercase hex, with the company and content parsed from the
        // same payload.
        assertEquals(ParsedDRMKeyData(listOf("000102030405060708090a0b0c0d0e0f"), "acme", "show-1"), asked)
        // The companyId that was already there is dropped, and the parsed one is appended after
        // the remaining parameters.
        assertEquals("https://license.test/wv?asset=7&companyId=acme", rewritten.url)
        assertEquals("token-1", rewritten.headers["x-isp-token"])
        // A media request gets null, so nothing is preprocessed for it.
        assertNull(callback.preprocessHttpRequest(HttpRequestType.MediaVideo, HttpRequest("https://cdn.test/seg0.ts")))
    }
}
