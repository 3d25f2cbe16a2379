package com.bitmovin.player.ui.web.ads

import android.content.Context
import android.os.Handler
import android.webkit.WebView
import com.bitmovin.player.PlayerView
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.internal.InternalEventEmitter

/**
 * The controller of the player's web UI. The web UI itself (its WebView page and script bridge) is not
 * in the tree; only this construction is called, by UiViewFactory.
 */
internal class WebUiController(
    context: Context,
    playerView: PlayerView,
    uiEventEmitter: InternalEventEmitter,
    scopeProvider: ScopeProvider,
    removeWebView: (WebView) -> Unit,
    addWebView: (WebView) -> Unit,
    mainHandler: Handler,
    initializePlayerEnabled: Boolean,
)
