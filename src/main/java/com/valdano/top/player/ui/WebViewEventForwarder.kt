/*
 * Serialises each event to JSON at once, then queues, loads and forwards only on the main thread,
 * so pending and loaded are touched there alone and events keep their arrival order.
 */
package com.valdano.top.player.ui

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.google.gson.Gson
import java.io.Closeable

/**
 * The web UI page that TopUi loads, bundled in the app's assets.
 */
val DEFAULT_UI_URI: Uri = Uri.parse("file:///android_asset/top_player_ui/index.html")

/**
 * Hands the player's raw events to the web UI page (its handlePlayerEvent function). Events that
 * come before the page has loaded wait and go in order once it has.
 */
class WebViewEventForwarder(webView: WebView) : Closeable {
    private var webView: WebView? = webView
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val pending = mutableListOf<String>()
    private var loaded = false

    fun onRawEvent(data: Map<String, Any?>) {
        // Serialising before posting fixes the event's content as it was at the call, even if the
        // map changes afterwards.
        val json = gson.toJson(data)
        mainHandler.post {
            if (loaded) forward(json) else pending.add(json)
        }
    }

    fun onWebViewLoaded() {
        mainHandler.post {
            loaded = true
            pending.forEach(::forward)
            pending.clear()
        }
    }

    private fun forward(json: String) {
        webView?.evaluateJavascript("handlePlayerEvent($json)", null)
    }

    // Once the view is dropped, later forwards do nothing, and clearing pending discards events
    // still waiting for the page.
    override fun close() {
        mainHandler.post {
            webView = null
            pending.clear()
        }
    }
}
