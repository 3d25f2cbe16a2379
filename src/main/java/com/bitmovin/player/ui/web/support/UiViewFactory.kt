/*
 * Creates the views, wrappers, handlers and controllers used around PlayerView, with each method
 * constructing one new object from its arguments. createSurfaceLayout passes the factory itself
 * into PlayerViewContainer, and the web UI controller receives callbacks that add and remove its
 * WebView as a child of the PlayerView.
 */
package com.bitmovin.player.ui.web.support

import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.webkit.WebView
import com.bitmovin.media3.ui.AspectRatioFrameLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.ui.SurfaceType
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.internal.InternalEventEmitter
import com.bitmovin.player.core.vrgl.VrRendererFactory
import com.bitmovin.player.ui.web.R
import com.bitmovin.player.ui.web.ads.Api34Helper
import com.bitmovin.player.ui.web.ads.ControlsVisibilityController
import com.bitmovin.player.ui.web.ads.WebUiController
import com.bitmovin.player.ui.web.surface.PlayerSurface
import com.bitmovin.player.ui.web.surface.PlayerViewContainer
import com.bitmovin.player.ui.web.surface.SurfaceViewWrapper
import com.bitmovin.player.ui.web.surface.TextureViewWrapper
import com.bitmovin.player.ui.web.vr.GlVrSurfaceContainer

internal class UiViewFactory {

    /**
     * The Handler is bound to the main looper, so any work posted to it runs on the UI thread.
     */
    fun createMainHandler() = Handler(Looper.getMainLooper())

    fun createTextureSurface(context: Context): PlayerSurface {
        return TextureViewWrapper(TextureView(context))
    }

    fun createWebView(context: Context): WebView {
        return WebView(context)
    }

    fun createWebUiController(
        playerView: PlayerView,
        uiEventEmitter: InternalEventEmitter,
        scopeProvider: ScopeProvider,
        mainHandler: Handler,
        initializePlayerEnabled: Boolean,
    ): WebUiController {
        // The two lambdas let the controller detach and reattach a WebView on playerView through
        // the callbacks alone.
        return WebUiController(
            playerView.context,
            playerView,
            uiEventEmitter,
            scopeProvider,
            { webView -> playerView.removeView(webView) },
            { webView -> playerView.addView(webView) },
            mainHandler,
            initializePlayerEnabled,
        )
    }

    fun createApi34Helper(): Api34Helper? {
        // Returns a helper only when the reported SDK level is exactly 34; every other level,
        // lower or higher, gets null.
        return if (EnvironmentUtil.getBuildSdkInt() == 34) Api34Helper() else null
    }

    fun createUiVisibilityController(
        scopeProvider: ScopeProvider,
        emitter: EventEmitter<Event>?,
        setUiVisible: suspend (visible: Boolean) -> Unit,
    ): ControlsVisibilityController {
        return ControlsVisibilityController(scopeProvider, emitter, setUiVisible)
    }

    fun createSurfaceLayout(
        context: Context,
        surfaceBacked: Boolean,
        surfaceType: SurfaceType,
        onSurfaceSizeChanged: (SurfaceView) -> Unit,
    ): PlayerViewContainer = PlayerViewContainer(
        context,
        surfaceBacked,
        surfaceType,
        this,
        onSurfaceSizeChanged,
    )

    fun createGlSurface(context: Context): PlayerSurface {
        // Pairs a new GLSurfaceView with a renderer from VrRendererFactory, so each call creates
        // both afresh.
        return GlVrSurfaceContainer(GLSurfaceView(context), VrRendererFactory.createRenderer())
    }

    fun createSurfaceViewWrapper(context: Context, onSurfaceSizeChanged: (SurfaceView) -> Unit): PlayerSurface {
        // Forwards onSurfaceSizeChanged to the wrapper together with a newly created SurfaceView.
        return SurfaceViewWrapper(SurfaceView(context), onSurfaceSizeChanged)
    }

    fun findContentFrame(playerView: PlayerView): AspectRatioFrameLayout {
        // The !! throws NullPointerException if the hierarchy holds no view with
        // bmp_content_frame, so call this only after the layout containing that view has been
        // inflated.
        return playerView.findViewById<AspectRatioFrameLayout>(R.id.bmp_content_frame)!!
    }
}
