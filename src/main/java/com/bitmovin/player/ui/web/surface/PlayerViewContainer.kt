/*
 * Keeps one PlayerSurface at a time inside a transparent RelativeLayout and forwards every
 * PlayerSurface call to it. The first surface is chosen from glEnabled at construction.
 * setSurfaceMode later replaces it, destroying the old surface and passing its player to the new
 * one, so the player stays bound across the switch.
 */
package com.bitmovin.player.ui.web.surface

import android.content.Context
import android.graphics.Color
import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.ui.SurfaceType
import com.bitmovin.player.ui.web.support.UiViewFactory

// Hosts the active player surface and swaps it when switching between GL and regular rendering.
internal class PlayerViewContainer(
    context: Context,
    glEnabled: Boolean,
    private val surfaceType: SurfaceType,
    private val dependencyCreator: UiViewFactory,
    private val onSurfaceSizeChanged: (SurfaceView) -> Unit
) : PlayerSurface {

    /**
     * This is declared before current because createSurface reads layout.context while current is
     * being initialised; reversing the two would read a layout that is not yet set.
     */
    private val layout = RelativeLayout(context).apply {
        setBackgroundColor(Color.TRANSPARENT)
    }

    private var current: PlayerSurface = createSurface(glEnabled).also {
        layout.addView(it.view)
    }

    override fun getView(): View = layout

    override fun getPlayer(): Player? = current.getPlayer()

    override fun isReady(): Boolean = current.isReady()

    override fun onDestroy() {
        current.onDestroy()
    }

    override fun onPause() {
        current.onPause()
    }

    override fun onResume() {
        current.onResume()
    }

    override fun onStart() {
        current.onStart()
    }

    override fun onStop() {
        current.onStop()
    }

    override fun setPlayer(player: Player?) {
        current.setPlayer(player)
    }

    private fun swapSurface(newSurface: PlayerSurface) {
        if (current == newSurface) {
            return
        }

        current.onDestroy()
        layout.removeView(current.view)

        // The player is read from the outgoing surface before current is reassigned, since
        // getPlayer delegates to current.
        newSurface.setPlayer(getPlayer())
        layout.addView(newSurface.view)

        current = newSurface
    }

    fun setSurfaceMode(glEnabled: Boolean) {
        // isReady is true for GlVrSurfaceContainer and false for both wrappers, so it stands for
        // "GL active". For example, a texture surface with glEnabled false returns here, while
        // glEnabled true swaps in a GL surface.
        if (current.isReady() == glEnabled) {
            return
        }

        swapSurface(createSurface(glEnabled))
    }

    private fun createSurface(glEnabled: Boolean): PlayerSurface {
        val context = layout.context
        // GL takes priority over surfaceType, and only the SurfaceView variant receives the size
        // callback.
        return when {
            glEnabled -> dependencyCreator.createGlSurface(context)
            else -> when (surfaceType) {
                SurfaceType.TextureView -> dependencyCreator.createTextureSurface(context)
                SurfaceType.SurfaceView -> dependencyCreator.createSurfaceViewWrapper(context, onSurfaceSizeChanged)
            }
        }
    }
}
