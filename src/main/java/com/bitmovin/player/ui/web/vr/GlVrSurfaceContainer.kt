/*
 * Renders a player's video through a GLSurfaceView driven by GlVrRenderer, which also holds the
 * player. When the renderer's listener delivers a SurfaceTexture, it is wrapped in a Surface and
 * bound to the player through PlayerVrBinder. setPlayer and the texture may arrive in either
 * order, and each binds with whatever is known at that moment. The renderer is installed on the
 * view once a player exists, and the view is paused on stop and destroy.
 */
package com.bitmovin.player.ui.web.vr

import android.graphics.Color
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.view.Surface
import android.view.View
import com.bitmovin.player.api.Player
import com.bitmovin.player.core.internal.vr.GlVrRenderer
import com.bitmovin.player.ui.web.surface.PlayerSurface

internal class GlVrSurfaceContainer(
    private val glSurfaceView: GLSurfaceView,
    private val glVrRenderer: GlVrRenderer
) : PlayerSurface {

    private var surfaceTexture: SurfaceTexture? = null
    /**
     * This is null until the listener delivers a texture, so a player set before then is attached
     * with a null surface and attached again once the texture arrives.
     */
    private var surface: Surface? = null
    /**
     * GLSurfaceView accepts setRenderer only once, and its onPause needs a renderer to be set, so
     * this flag guards both.
     */
    private var started: Boolean = false
    private val ready: Boolean = true

    override fun getView(): View = glSurfaceView

    override fun isReady(): Boolean = ready

    init {
        glSurfaceView.setBackgroundColor(Color.TRANSPARENT)
        glSurfaceView.setEGLContextClientVersion(2)
        glSurfaceView.preserveEGLContextOnPause = true
        glVrRenderer.setRenderListener { texture ->
            attachSurfaceTexture(texture)
        }
    }

    /**
     * Returns early without a player, so the renderer is installed only once a player exists;
     * every call made with a player resumes the view.
     */
    private fun startRendering() {
        if (getPlayer() == null) {
            return
        }

        if (!started) {
            glSurfaceView.setRenderer(glVrRenderer)
            started = true
        }

        glSurfaceView.onResume()
    }

    override fun getPlayer(): Player? {
        return glVrRenderer.getPlayer()
    }

    override fun onDestroy() {
        getPlayer()?.let {
            PlayerVrBinder.clearSurface(it)
        }
        if (started) {
            glSurfaceView.onPause()
        }
        glVrRenderer.release()
    }

    override fun onStart() {
        startRendering()
    }

    override fun onStop() {
        if (started) {
            glSurfaceView.onPause()
        }
    }

    override fun setPlayer(player: Player?) {
        if (getPlayer() == player) {
            return
        }

        getPlayer()?.let {
            PlayerVrBinder.clearSurface(it)
        }

        // With a null player the view is paused, and startRendering below then returns early, so
        // the view stays paused.
        if (player == null) {
            glSurfaceView.onPause()
        }
        glVrRenderer.setPlayer(player)
        if (player != null) {
            PlayerVrBinder.attachVrRenderer(player, glVrRenderer, surface)
        }

        startRendering()
    }

    private fun attachSurfaceTexture(surfaceTexture: SurfaceTexture) {
        this.surfaceTexture = surfaceTexture
        val surface = Surface(surfaceTexture)
        this.surface = surface

        getPlayer()?.let {
            PlayerVrBinder.attachVrRenderer(it, glVrRenderer, surface)
        }
    }
}
