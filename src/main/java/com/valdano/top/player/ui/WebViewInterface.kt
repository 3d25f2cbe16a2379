package com.valdano.top.player.ui

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdano.top.player.Player

/**
 * JavaScript interface exposed to the player UI's WebView.
 *
 * Reports when the UI has loaded and forwards JSON commands to the player.
 */
class WebViewInterface(
    private val player: Player,
    private val loadedCallback: () -> Unit
) {
    /**
     * Built once and reused so every command is parsed into the same Map<String, Any> shape.
     */
    private val token = object : TypeToken<Map<String, Any>>() {}
    private val gson = Gson()

    /**
     * Guards against repeated load signals from the page, so loadedCallback runs once per
     * instance.
     */
    private var handleLoadedCalled: Boolean = false

    @JavascriptInterface
    fun handleLoaded() {
        if (!handleLoadedCalled) {
            handleLoadedCalled = true
            loadedCallback()
        }
    }

    @JavascriptInterface
    fun processCommand(command: String) {
        // Gson gives JSON numbers as Double and nested objects as maps; malformed JSON throws from
        // this call.
        val commandMap = gson.fromJson(command, token.type) as Map<String, Any>
        player.processCommand(commandMap)
    }
}
