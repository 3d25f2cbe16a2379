/*
 * Tests VastClient end to end against a local server of VAST documents, whose hits list records
 * each requested path in order. The macro provider answers any macro names with one GDPR consent
 * value, which shows up when a request URL is expanded.
 */
package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Result
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.vastclient.VastServer

@RunWith(RobolectricTestRunner::class)
class VastClientTest {
    private val server = VastServer()
    private val client = VastClient.create(object : VastMacroProvider {
        override fun getMacros(macroNames: MutableSet<out Macro>, context: MacroContext): Set<Macro> =
            setOf(Macro.GdprConsent("consent 1"))
    })

    @After
    fun close() = server.close()

    /**
     * fetchAndParse suspends, so each fetch blocks until it is done.
     */
    private fun fetch(path: String) = runBlocking { client.fetchAndParse(server.url(path)) }

    @Test
    fun fetchesAnInlineAd() {
        server.put("/inline", server.inline("ad1"))
        val response = (fetch("/inline") as Result.Success).value
        val linear = response.ads.single().ad.creatives.single().linear!!
        // A delta of 0.0 makes these comparisons exact.
        assertEquals(4.1, response.version, 0.0)
        assertEquals("ad1", response.ads.single().ad.adTitle)
        assertEquals(30.0, linear.duration, 0.0)
        assertEquals(5.0, linear.skipoffset)
        assertEquals(server.url("/media/ad1.mp4"), linear.mediaFiles.single().url)
    }

    @Test
    fun followsAWrapperChain() {
        server.put("/inline", server.inline("ad1"))
            .put("/w2", server.wrapper("w2", server.url("/inline")))
            .put("/w1", server.wrapper("w1", server.url("/w2")))
        val bundle = (fetch("/w1") as Result.Success).value.ads.single()
        // Wrappers are listed outermost first, and the bundle's ad is the inline one.
        assertEquals(listOf("w1", "w2"), bundle.wrappers.map { it.id })
        assertEquals("ad1", bundle.ad.id)
    }

    @Test
    fun aWrapperThatAllowsNoFurtherWrappersEndsAtANestedOne() {
        server.put("/inline", server.inline("ad1"))
            .put("/w2", server.wrapper("w2", server.url("/inline")))
            .put("/w1", server.wrapper("w1", server.url("/w2")).replace("<Wrapper>", "<Wrapper followAdditionalWrappers=\"false\">"))
        assertEquals(Error.NoAdsError, (fetch("/w1") as Result.Failure).error)
        // The refusal is reported to w1's error URL with its code.
        assertTrue(server.hits().none { it.startsWith("/inline") } && "/track/w1/error?code=302" in server.hits())
    }

    @Test
    fun expandsTheMacrosOfTheRequestUrl() {
        server.put("/inline", server.inline("ad1"))
        fetch("/inline?gdpr=[GDPRCONSENT]&cb=[CACHEBUSTING]&code=[ERRORCODE]")
        // The consent value is filled in with its space form-encoded, the cache buster becomes
        // eight digits, and the error-code macro stays as it was.
        assertTrue(server.hits().single().matches(Regex("""/inline\?gdpr=consent\+1&cb=\d{8}&code=\[ERRORCODE]""")))
    }

    @Test
    fun firesTrackingAndErrorBeacons() = runBlocking {
        server.put("/inline", server.inline("ad1"))
        val ad = (client.fetchAndParse(server.url("/inline")) as Result.Success).value.ads.single().ad
        client.vastTracker.trackEvent(ad.impressions.single().url)
        client.vastTracker.trackError(ad.errors.single(), VastError.FileNotFoundLinearError)
        // The first hit is the fetch itself.
        val hits = server.hits().drop(1)
        // The impression URL gets a URL-encoded timestamp with a +0000 offset.
        assertTrue(hits[0].matches(Regex("""/track/ad1/impression\?t=\d{4}-\d\d-\d\dT[\d%A.]+%2B0000""")))
        assertEquals("/track/ad1/error?code=401", hits[1])
    }

    @Test
    fun timeoutAndMalformedDocumentGiveTheirErrorCodes() = runBlocking {
        // A socket that listens but never answers lets the 300 ms limit run out.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            val result = client.fetchAndParse("http://127.0.0.1:${silent.localPort}/vast", 300.milliseconds)
            assertEquals(301, ((result as Result.Failure).error as Error.TimeoutError).vastError.errorCode)
        }
        server.put("/broken", "<VAST version=\"4.1\"><Ad>").put("/w", server.wrapper("w", server.url("/broken")))
        // The document stops after an open Ad element.
        assertEquals(100, (fetch("/broken") as Result.Failure).error.vastError.errorCode)
        // the wrapper's document is malformed: its Error URL hears of it, and no ad is left
        assertEquals(Error.NoAdsError, (fetch("/w") as Result.Failure).error)
        // The wrapper's error URL is the last hit, with the malformed-document code.
        assertEquals("/track/w/error?code=100", server.hits().last())
    }
}
