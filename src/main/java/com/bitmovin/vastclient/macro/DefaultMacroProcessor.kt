/*
 * Expands the timestamp and cache-busting macros in a URL template by plain text replacement. With
 * insert, the values "a b" and "c" become "a+b,c".
 */
package com.bitmovin.vastclient.macro

import com.bitmovin.vastclient.internal.macros.Macro
import java.net.URLEncoder
import kotlin.random.Random

/**
 * Fills in the macros that the client knows by itself: the time of the request and a fresh cache buster.
 * Runs after the caller's macros, so those that the caller gave win.
 */
class DefaultMacroProcessor : HttpContextHolder {

    /**
     * The cache buster is drawn from 10,000,000 up to 99,999,999, so it always has eight digits.
     */
    override fun expand(input: String): String =
        listOf(Macro.Timestamp(), Macro.CacheBusting(Random.nextInt(10_000_000, 100_000_000)))
            .fold(input) { expanded, macro -> expanded.insert(macro) }
}

/**
 * Puts the URL-encoded values of [macro], comma-separated, in place of each [NAME] marker of the macro.
 */
internal fun String.insert(macro: Macro): String =
    replace("[${macro.name}]", macro.values.joinToString(",") { URLEncoder.encode(it, "UTF-8") })
