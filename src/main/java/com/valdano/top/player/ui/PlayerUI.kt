/*
 * Contract for a player UI hosted in a WebView: attach it to a container, reconfigure it, expose
 * its view, and detach it.
 */
package com.valdano.top.player.ui

import android.view.ViewGroup
import android.webkit.WebView
import com.valdano.top.player.config.UIConfig

interface PlayerUI {
    fun attachToContainer(container: ViewGroup)
    fun updateConfig(config: UIConfig)
    fun getWebView(): WebView
    fun detach()
}
