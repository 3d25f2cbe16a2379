/*
 * Wraps the player's license key and checks it against a remote service in a single blocking HTTP
 * round trip. Every failure, whether a bad URL, an I/O error, a non-JSON body or a wrong status,
 * is caught by runCatching and becomes false. Callers therefore only ever see true or false and
 * never an exception.
 */
package com.bitmovin.player.core.source

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * The license key a player was created with.
 */
internal data class PlayerLicense(val key: String) {
    /**
     * Asks the licensing service at the URL of the setting `bitmovin.licensing.url` whether [key] may play in the app
     * [packageName]: a POST of {"key", "domain"}, granted only by an answer 200 of {"status": "granted"}. No setting,
     * no answer within [timeoutMs], or any other answer refuses. It blocks, so it runs off the main thread.
     */
    fun validate(packageName: String, timeoutMs: Int): Boolean = runCatching {
        // runCatching is inline, so this return false leaves validate itself, not just the lambda.
        val url = System.getProperty("bitmovin.licensing.url") ?: return false
        val connection = URL(url).openConnection() as HttpURLConnection
        // The connect and read limits are set separately to the same value, so the call as a whole
        // can last longer than timeoutMs.
        connection.connectTimeout = timeoutMs
        connection.readTimeout = timeoutMs
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // The body is JSON with key and domain. use closes the output stream after writing, even
        // if the write throws.
        connection.outputStream.use { it.write(JSONObject().put("key", key).put("domain", packageName).toString().toByteArray()) }
        // && short-circuits, so the body is read only on a 200 answer. A missing or different
        // status value refuses the key.
        connection.responseCode == HttpURLConnection.HTTP_OK &&
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() }).optString("status") == "granted"
    }.getOrDefault(false)
}
