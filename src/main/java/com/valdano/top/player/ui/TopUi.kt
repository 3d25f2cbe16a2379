/*
 * Hosts the player's web UI in a WebView and bridges it to a native player. attachPlayer loads the
 * UI page, forwards the player's raw events into it through a WebViewEventForwarder, and registers
 * a TopUIBinding object that passes page commands back to the player. When the page finishes
 * loading, getInitCommandJS builds the start-up script from a trimmed model and resource paths. On
 * Android TV and Fire TV, focus and key events show the controls, and a shared main-thread handler
 * hides them after a period of inactivity. detach reverses attachPlayer's wiring, so attachPlayer
 * must run before it.
 */
package com.valdano.top.player.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.valdano.top.player.Player
import com.valdano.top.player.PlayerBlockImpl
import com.valdano.top.player.config.ResourcePaths
import com.valdano.top.player.config.UIConfig
import com.valdano.top.player.helpers.DeviceType
import com.valdano.top.player.helpers.DeviceTypeDetector
import com.valdano.top.std.events.SignalBinding

class TopUi @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private var config: UIConfig? = null
    private var resources: ResourcePaths? = null
    /**
     * Set only through the binding's loaded callback and reset before each loadUrl; it gates
     * updateConfig and limits onWebViewLoaded to one call per load.
     */
    private var loaded = false

    private var forwarder: WebViewEventForwarder? = null
    private var player: Player? = null

    private var rawEventSignalBinding: SignalBinding? = null

    private val gson = Gson()

    private var device: DeviceType? = null

    /**
     * Teardown closure built by attachPlayer. Calling detach before attachPlayer throws, because
     * this lateinit is still unset.
     */
    private lateinit var close: () -> Unit

    /**
     * Returns the view itself, typed as a WebView, for PlayerUI.getWebView.
     */
    val webView: WebView
        get() = this

    init {
        settings.userAgentString = "TopUIView/1.0 (Android ${Build.VERSION.RELEASE})"
        settings.javaScriptEnabled = true
        // Fixing textZoom at 100 stops the system font-size setting from scaling the UI's layout.
        settings.textZoom = 100

        webChromeClient = object : WebChromeClient() {
            // Sends page console output to the logger by level. Returning true marks a message as
            // handled, while any other level returns false and gets the default handling.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                if (consoleMessage == null) {
                    return false
                }
                return when (consoleMessage.messageLevel()) {
                    ConsoleMessage.MessageLevel.DEBUG -> {
                        logger.debug("${consoleMessage.message()}: Line ${consoleMessage.lineNumber()}")
                        true
                    }
                    ConsoleMessage.MessageLevel.ERROR -> {
                        logger.error("${consoleMessage.message()}: Line ${consoleMessage.lineNumber()}")
                        true
                    }
                    ConsoleMessage.MessageLevel.LOG -> {
                        logger.info("${consoleMessage.message()}: Line ${consoleMessage.lineNumber()}")
                        true
                    }
                    ConsoleMessage.MessageLevel.WARNING -> {
                        logger.warning("${consoleMessage.message()}: Line ${consoleMessage.lineNumber()}")
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }

        (context.applicationContext as Application?)?.let {
            device = DeviceTypeDetector(it).getDeviceType()
        }
    }

    /**
     * A single handler holds the hide-controls timer. Focus changes and unhandled keys both clear
     * its pending messages first, so only the most recent hide can fire.
     */
    private val controlTimer: Handler = Handler(Looper.getMainLooper())

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)

        controlTimer.removeCallbacksAndMessages(null)

        // On TV devices, gaining focus shows the controls and losing it hides them. On other
        // devices, a focus change only cancels the pending hide.
        if (device == DeviceType.ANDROID_TV || device == DeviceType.FIRE_TV) {
            if (focused) {
                player?.sendMessageToUI("showPlayerControls", emptyMap())
            } else {
                player?.sendMessageToUI("hidePlayerControls", emptyMap())
            }
        }
    }

    fun attachPlayer(player: PlayerBlockImpl) {
        // A transparent background lets whatever is drawn behind the view show through.
        setBackgroundColor(Color.TRANSPARENT)

        val forwarder = WebViewEventForwarder(this)
        // Each raw player event is handed to the forwarder for the page. The binding is kept so
        // that close can unlisten it.
        this.rawEventSignalBinding = player.rawEvent.listen { result ->
            forwarder.onRawEvent(result.data)
        }
        this.forwarder = forwarder
        this.player = player

        webViewClient = object : WebViewClient() {
            // Any URL starting with "http" counts as an ad click: the player is told, the link
            // opens in an external viewer, and true stops the WebView from navigating. Other
            // schemes return false and load in place.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.getUrl()
                if (url == null || !url.toString().startsWith("http")) {
                    return false
                }

                clickAd(view, url.toString())
                return true
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!url.startsWith("http")) {
                    return false
                }

                clickAd(view, url)
                return true
            }

            private fun clickAd(view: WebView, url: String) {
                player.processCommand(mapOf("type" to "ad_clicked"))
                view.context?.let {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context
                    // is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }

            // Returning true for play/pause, fast-forward and rewind keeps these keys from the
            // page, so the host app handles them instead.
            override fun shouldOverrideKeyEvent(view: WebView?, keyEvent: KeyEvent?): Boolean {
                return when(keyEvent?.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                        true
                    }
                    KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                        true
                    }
                    KeyEvent.KEYCODE_MEDIA_REWIND -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }

            // Runs after every page load, so each load gets an init script built from the current
            // model.
            override fun onPageFinished(view: WebView?, url: String?) {
                val jsCallback = getInitCommandJS(player)
                view?.evaluateJavascript(jsCallback, null)
            }

            override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
                super.onUnhandledKeyEvent(view, event)
                controlTimer.removeCallbacksAndMessages(null)

                if (device == DeviceType.ANDROID_TV || device == DeviceType.FIRE_TV) {
                    val uiConfig = player.config.uiConfig
                    val disableControlBarHiding = uiConfig?.debug?.disableControlBarHiding
                    // The debug flag keeps the controls visible. The return skips both the show
                    // and the new hide timer, and the old timer was already cleared above.
                    if (disableControlBarHiding != null && disableControlBarHiding) { return }

                    if (event?.action == KeyEvent.ACTION_UP || event?.action == KeyEvent.ACTION_DOWN) {
                        player.sendMessageToUI("showPlayerControls", emptyMap())
                    }

                    // Hide delay in milliseconds. For example, with no inactivityThreshold the
                    // controls hide 5000 ms after the last unhandled key, and each new key
                    // restarts the countdown.
                    val inactivity = uiConfig?.inactivityThreshold ?: 5000
                    controlTimer.postDelayed({
                        player.sendMessageToUI("hidePlayerControls", emptyMap())
                    }, inactivity.toLong())
                }
            }
        }

        // The callback given to the binding object is guarded by loaded, so onWebViewLoaded runs
        // at most once until loaded is reset.
        addJavascriptInterface(WebViewInterface(player) {
            if (!loaded) {
                this.forwarder?.onWebViewLoaded()
                loaded = true
            }
        }, "TopUIBinding")

        // Resetting before the load means updateConfig waits for the new page and its loaded
        // report fires again.
        loaded = false
        webView.loadUrl(DEFAULT_UI_URI.toString())

        // Teardown for this player: it unlistens the raw events, closes the forwarder, removes the
        // binding object and clears the fields it nulls.
        close = {
            rawEventSignalBinding?.let {
                player.rawEvent.unlisten(it)
            }
            this.forwarder?.close()
            removeJavascriptInterface("TopUIBinding")

            rawEventSignalBinding = null
            this.forwarder = null
        }
    }

    /**
     * Builds the script that starts the page's UI. Container entries are dropped from a copy of
     * the model map, while nested maps are edited in place. The safe casts skip any nested map
     * that is not a LinkedHashMap.
     */
    fun getInitCommandJS(player: Player): String {
        val modelMap = player.model.toMap().toMutableMap()
        val uiConfig = player.model.config.uiConfig
        modelMap.remove("rootContainer")
        modelMap.remove("subContainer")
        // Ad companions and open-measurement settings are cleared before the model goes to the web UI
        val config = modelMap["config"] as? LinkedHashMap<String, Any?>
        val ads = config?.get("ads") as? LinkedHashMap<String, Any?>
        ads?.put("companions", null)
        val analytics = config?.get("analytics") as? LinkedHashMap<String, Any?>
        analytics?.put("openMeasurement", null)

        // The same clearing is applied to the playlist item's own config under options.config.
        val playlistItem = modelMap["playlistItem"] as? LinkedHashMap<String, Any?>
        val options = playlistItem?.get("options") as? LinkedHashMap<String, Any?>
        val playlistConfig = options?.get("config") as? LinkedHashMap<String, Any?>
        val playlistAds = playlistConfig?.get("ads") as? LinkedHashMap<String, Any?>
        playlistAds?.put("companions", null)
        val playlistAnalytics = playlistConfig?.get("analytics") as? LinkedHashMap<String, Any?>
        playlistAnalytics?.put("openMeasurement", null)

        val modelJson = gson.toJson(modelMap.toMap())

        val css = uiConfig?.resourcePaths?.css
        val js = uiConfig?.resourcePaths?.js
        val cssOverride = uiConfig?.resourcePaths?.cssOverride

        // Resource paths start from the player's UI config, and each non-null path passed to
        // config() replaces its entry. For example, a config() js with no css keeps the player's
        // css.
        val resources: MutableMap<String, String?> = mutableMapOf(
            "css" to css, "js" to js, "cssOverride" to cssOverride
        )

        this.resources?.let {
            it.js?.let { js ->
                resources["js"] = js
            }
            it.css?.let { css ->
                resources["css"] = css
            }
            it.cssOverride?.let { cssOverride ->
                resources["cssOverride"] = cssOverride
            }
        }

        val resourcesJSON = gson.toJson(resources)

        // Placeholders are filled in a single pass, so text inside the inserted JSON is never
        // treated as a placeholder.
        val callback = """
    initPlayerUI(%1, %2, command => {
        TopUIBinding.processCommand(JSON.stringify(command))
    }, () => {
        TopUIBinding.handleLoaded()
    })
"""
            .let { template ->
                Regex("%([12])").replace(template) {
                    // Group 1 selects the model JSON; the only other match, 2, selects the
                    // resources JSON.
                    if (it.groupValues[1] == "1") modelJson else resourcesJSON
                }
            }

        return callback
    }

    fun attachToContainer(container: ViewGroup) {
        container.addView(this, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * Before the page has reported loaded, the change is dropped, not queued. After that, the
     * whole config is sent as JSON to the page's updateConfig function.
     */
    fun updateConfig(config: UIConfig) {
        if (loaded) {
            val configJSON = gson.toJson(config.toMap())
            webView.evaluateJavascript("updateConfig($configJSON)", null)
        }
    }

    /**
     * Removes the view from its parent, runs attachPlayer's teardown and destroys the WebView, so
     * the instance cannot be reused afterwards.
     */
    fun detach() {
        (parent as ViewGroup?)?.removeView(this)
        close()
        webView.destroy()
    }

    /**
     * Only stores the values. The resources take effect in the next init script, which is built
     * when a page load finishes.
     */
    fun config(config: UIConfig, resources: ResourcePaths?) {
        this.config = config
        this.resources = resources
    }
}
