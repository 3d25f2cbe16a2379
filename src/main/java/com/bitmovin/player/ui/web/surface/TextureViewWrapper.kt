/*
 * Binds a Player to a TextureView, moving the view from the previous player to the new one on each
 * change.
 */
package com.bitmovin.player.ui.web.surface

import android.view.TextureView
import android.view.View
import com.bitmovin.player.api.Player

internal class TextureViewWrapper(
    private val textureView: TextureView
)  : PlayerSurface {

    override fun getView(): View = textureView

    /**
     * Always false, so setSurfaceMode treats this wrapper as not being in GL mode.
     */
    override fun isReady(): Boolean {
        return false
    }

    private var player: Player? = null

    override fun getPlayer(): Player? = player

    override fun setPlayer(player: Player?) {
        if (this.player == player) {
            // Noop when nothing has changed.
            return
        }

        this.player?.setTextureView(null)
        player?.setTextureView(textureView)
        this.player = player
    }
}
