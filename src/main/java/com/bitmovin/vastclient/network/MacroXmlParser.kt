/*
 * Turns a URL template into a finished request and its answer. expand fills the bracketed markers,
 * first from the caller's macros, then from the provider, then through the processor. request runs
 * the blocking HTTP call on the IO dispatcher and suspends until it resumes with the body or a
 * NetworkError. load chains these steps and parses a successful body into an XmlElement, while
 * track runs the same chain with the tracking context and drops the outcome. Between calls the
 * object keeps only its two collaborators and one shared parser.
 */
package com.bitmovin.vastclient.network

import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.internal.util.flatMap
import com.bitmovin.vastclient.macro.HttpContextHolder
import com.bitmovin.vastclient.macro.insert
import com.bitmovin.vastclient.xml.XmlElement
import com.bitmovin.vastclient.xml.XmlParseException
import com.bitmovin.vastclient.xml.XmlParser
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Expands the macros of VAST request and tracking URLs, requests them over HTTP and parses the VAST documents.
 */
internal class MacroXmlParser(
    private val macroProcessor: HttpContextHolder,
    private val vastMacroProvider: VastMacroProvider
) {
    /**
     * Created once and reused by every load on this instance.
     */
    private val xmlParser = XmlParser.FACTORY.create()

    /**
     * Loads and parses the VAST document at [url].
     */
    suspend fun load(url: String): Result<XmlElement, Error> =
        request(expand(url, MacroContext.VastRequestUrl)).flatMap { document ->
            try {
                // Only XmlParseException becomes a failed Result; any other exception from parse
                // leaves load as a thrown exception.
                Result.Success(xmlParser.parse(document))
            } catch (e: XmlParseException) {
                // A parse exception without a message gives a ParseError with empty text.
                Result.Failure(Error.ParseError(e.message.orEmpty()))
            }
        }

    /**
     * Fires a tracking pixel; its answer is not read.
     */
    suspend fun track(url: String, macros: Set<Macro>) {
        // The Result is dropped, so a failed pixel is neither reported nor retried here.
        request(expand(url, MacroContext.TrackingPixel, macros))
    }

    /**
     * Puts the values of the [macros] given, then of those that the provider has for [context], then the
     * processor's, in place of the [NAME] markers of [url]. A macro not meant for [context] is left out.
     */
    fun expand(url: String, context: MacroContext, macros: Set<Macro> = emptySet()): String {
        // A caller's macro whose contexts lack this context is ignored, and its marker is then
        // asked of the provider like any other.
        val given = macros.filter { context in it.contexts }
        // Example: for "...?cb=[CACHEBUSTING]&t=[TIMESTAMP]" with a given TIMESTAMP macro valid
        // here, only CACHEBUSTING is requested from the provider.
        val requested = MACRO.findAll(url).map { it.groupValues[1] }
            .filter { name -> given.none { it.name == name } }
            .mapTo(mutableSetOf()) { Macro.create(it, emptyList(), listOf(context)) }
        // The provider is skipped when every marker is already covered or the URL has none.
        val provided = if (requested.isEmpty()) emptySet() else vastMacroProvider.getMacros(requested, context)
        // Provider results are filtered by context again, and given macros are inserted before
        // provided ones.
        val expanded = (given + provided.filter { context in it.contexts }).fold(url) { result, macro -> result.insert(macro) }
        // The processor works on the string after all known macros have been inserted.
        return macroProcessor.expand(expanded)
    }

    /**
     * Stops waiting for the answer when the calling coroutine is cancelled, as on a timeout.
     */
    private suspend fun request(url: String): Result<String, Error> = suspendCancellableCoroutine { continuation ->
        val connection = AtomicReference<HttpURLConnection>()
        // The reference is filled only after openConnection returns, so a cancel before that finds
        // null and disconnects nothing.
        continuation.invokeOnCancellation { connection.get()?.disconnect() }
        Dispatchers.IO.asExecutor().execute {
            // After cancellation the cancellable continuation ignores this resume, so the late
            // result is dropped.
            continuation.resume(
                try {
                    (URL(url).openConnection() as HttpURLConnection).also(connection::set).run {
                        // Example: 204 gives Success with the text read, possibly empty; 404 gives
                        // a NetworkError carrying 404 and the status message.
                        if (responseCode in 200..299) {
                            Result.Success(inputStream.bufferedReader().use { it.readText() })
                        } else {
                            Result.Failure(Error.NetworkError(responseMessage.orEmpty(), responseCode))
                        }
                    }
                } catch (e: Exception) {
                    // Code 0 marks a failure with no HTTP status, such as a malformed URL or a
                    // connection that could not be opened.
                    Result.Failure(Error.NetworkError(e.toString(), 0))
                }
            )
        }
    }

    private companion object {
        /**
         * Matches only uppercase letters, digits and underscores: [CACHEBUSTING] is found,
         * [cacheBusting] is not.
         */
        val MACRO = Regex("""\[([A-Z0-9_]+)]""")
    }
}
