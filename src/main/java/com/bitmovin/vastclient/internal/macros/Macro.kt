/*
 * Represents named VAST macros that carry one or more string values, along with the contexts where
 * they may be used: tracking pixels or VAST request URLs. The built-in subclasses turn typed input
 * such as ints, booleans and timestamps into strings when they are constructed, and create wraps
 * any other name. Values are fixed at construction, so a timestamp reflects the moment its object
 * was made.
 */
package com.bitmovin.vastclient.internal.macros

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

sealed class Macro(
    val name: String,
    val values: List<String>,
    val contexts: List<MacroContext>
) {
    companion object {
        /**
         * This formatter is shared and pinned to UTC with a numeric offset, so 0 ms formats as
         * 1970-01-01T00:00:00.000+0000.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }

        /**
         * Returns a private subclass, so callers see the result only as Macro and cannot tell
         * custom macros apart by type.
         */
        @JvmStatic
        fun create(name: String, values: List<String>, contexts: List<MacroContext>): Macro =
            CustomMacro(name, values, contexts)
    }


    private class CustomMacro(name: String, values: List<String>, contexts: List<MacroContext>) :
        Macro(name, values, contexts)

    class OmidPartner(value: String) :
        Macro("OMIDPARTNER", listOf(value), listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl))

    class AdServingId(value: String) :
        Macro("ADSERVINGID", listOf(value), listOf(MacroContext.TrackingPixel))

    class CacheBusting(value: Int) :
        Macro(
            "CACHEBUSTING",
            listOf(value.toString()),
            listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl)
        ) {
        init {
            // Accepts exactly eight-digit values: 12345678 passes, while 9999999 or 100000000
            // throws IllegalArgumentException during construction.
            require(10_000_000 <= value && value < 100_000_000)
        }
    }

    /**
     * Default arguments are evaluated on each construction, so every instance captures the current
     * time unless a value is given.
     */
    class Timestamp(value: Long = System.currentTimeMillis(), formatter: DateFormat = dateFormat) :
        Macro(
            "TIMESTAMP",
            listOf(formatter.format(value)),
            listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl)
        )

    class ErrorCode(value: Int) :
        Macro(
            "ERRORCODE",
            listOf(value.toString()),
            listOf(MacroContext.TrackingPixel)
        )

    class Reason(value: Int) :
        Macro(
            "REASON",
            listOf(value.toString()),
            listOf(MacroContext.TrackingPixel)
        )

    class GdprConsent(value: String) :
        Macro("GDPRCONSENT", listOf(value), listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl))

    /**
     * The list is used as the values exactly as given, so an empty list yields a macro with no
     * values.
     */
    class VerificationVendors(value: List<String>) :
        Macro("VERIFICATIONVENDORS", value, listOf(MacroContext.VastRequestUrl))

    /**
     * Encodes the flag as "1" for true and "0" for false.
     */
    class LimitAdTracking(value: Boolean) :
        Macro(
            "LIMITADTRACKING",
            listOf(if (value) "1" else "0"),
            listOf(MacroContext.TrackingPixel, MacroContext.VastRequestUrl),
        )
}
