/*
 * Adapts a TopUi web view to the PlayerUI interface. Each interface call is passed unchanged to
 * that one view, which is configured and given the player when this object is built.
 */
package com.valdano.top.player.ui

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import com.valdano.top.player.PlayerBlockImpl
import com.valdano.top.player.config.ResourcePaths
import com.valdano.top.player.config.UIConfig

class DefaultUI(
    var player: PlayerBlockImpl,
    var config: UIConfig,
    var resources: ResourcePaths?,
    context: Context
): PlayerUI {

    private val ui = TopUi(context)

    /**
     * Config is stored first so its resource paths are already set when attachPlayer starts
     * loading the page.
     */
    init {
        ui.config(this.config, this.resources)
        ui.attachPlayer(player)
    }

    override fun attachToContainer(container: ViewGroup) {
        ui.attachToContainer(container)
    }

    override fun updateConfig(config: UIConfig) {
        ui.updateConfig(config)
    }

    override fun getWebView(): WebView {
        return ui.webView
    }

    override fun detach() {
        ui.detach()
    }
}
