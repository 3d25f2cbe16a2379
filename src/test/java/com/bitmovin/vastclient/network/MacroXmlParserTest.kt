/*
 * Checks which macros MacroXmlParser expands in a URL and where their values come from. Each URL
 * is expanded for a MacroContext, which decides which macros apply. Values are taken from the
 * macros given to the call first, then from the provider. TIMESTAMP and CACHEBUSTING are filled in
 * by the parser itself.
 */
package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.macro.HttpContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MacroXmlParserTest {
    /**
     * The provider supplies four macros, ErrorCode 5 and Reason 9 among them, so each test can see
     * which ones a context lets through.
     */
    private val parser = MacroXmlParser(HttpContextHolder.get(), object : VastMacroProvider {
        override fun getMacros(macroNames: MutableSet<out Macro>, context: MacroContext): Set<Macro> =
            setOf(Macro.GdprConsent("a b"), Macro.VerificationVendors(listOf("x", "y")), Macro.ErrorCode(5), Macro.Reason(9))
    })
    private val url = "u?g=[GDPRCONSENT]&v=[VERIFICATIONVENDORS]&e=[ERRORCODE]&r=[REASON]"

    @Test
    fun expandsOnlyTheMacrosOfTheContextAndGivenOnesFirst() {
        // TrackingPixel expands GDPRCONSENT, ERRORCODE and REASON but not VERIFICATIONVENDORS, and
        // the given Reason(2) wins over the provider's 9.
        assertEquals(
            "u?g=a+b&v=[VERIFICATIONVENDORS]&e=5&r=2",
            parser.expand(url, MacroContext.TrackingPixel, setOf(Macro.Reason(2)))
        )
        // The request URL context expands GDPRCONSENT and the vendors joined by commas, and leaves
        // ERRORCODE and REASON as written.
        assertEquals("u?g=a+b&v=x,y&e=[ERRORCODE]&r=[REASON]", parser.expand(url, MacroContext.VastRequestUrl))
    }

    @Test
    fun fillsTimestampAndCacheBustingItself() {
        val expanded = parser.expand("u?t=[TIMESTAMP]&c=[CACHEBUSTING]", MacroContext.VastRequestUrl)
        // The timestamp is an ISO time whose colons and plus sign are percent-encoded, and the
        // cache buster is eight digits.
        assertTrue(expanded, expanded.matches(Regex("""u\?t=\d{4}-\d\d-\d\dT\d\d%3A\d\d%3A\d\d\.\d{3}%2B0000&c=\d{8}""")))
    }
}
