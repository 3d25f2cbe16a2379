/*
 * Lets a Player draw into a SurfaceView's holder and reports every surface change to the callback
 * given at construction.
 */
package com.bitmovin.player.ui.web.surface

import android.graphics.Color
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.bitmovin.player.api.Player

internal class SurfaceViewWrapper(
    private val surfaceView: SurfaceView,
    private val onSurfaceSizeChanged: ((SurfaceView) -> Unit)
) : PlayerSurface {
    /**
     * This stays false here, which setSurfaceMode reads as not being in GL mode.
     */
    private var ready: Boolean = false

    init {
        surfaceView.setBackgroundColor(Color.TRANSPARENT)
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // The view itself is passed, not the new width and height, so the callback reads
                // the size from the view.
                onSurfaceSizeChanged.invoke(surfaceView)
            }

            override fun surfaceCreated(holder: SurfaceHolder) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
    }

    override fun getView(): View = surfaceView

    override fun isReady(): Boolean = ready

    private var player: Player? = null

    override fun getPlayer(): Player? = player

    override fun setPlayer(player: Player?) {
        if (this.player == player) {
            return
        }

        // The cast selects the SurfaceHolder overload for null. The previous player is detached
        // before the new one takes the holder.
        this.player?.setSurface(null as SurfaceHolder?)
        player?.setSurface(surfaceView.holder)
        this.player = player
    }
}
