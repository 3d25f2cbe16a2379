/*
 * Joins the public VR renderer API with GLSurfaceView.Renderer. One object can then be installed
 * on a GL view for its draw callbacks while it also holds the player, the source config and the
 * render listener it works with.
 */
package com.bitmovin.player.core.internal.vr;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrRenderer;

/**
 * A VR renderer that draws on a GLSurfaceView: the video goes to the SurfaceTexture that it hands
 * its render listener once the GL surface exists.
 */
public interface GlVrRenderer extends VrRenderer, GLSurfaceView.Renderer {
    Player getPlayer();

    void setPlayer(Player player);

    RenderListener getRenderListener();

    void setRenderListener(RenderListener renderListener);

    void setSourceConfig(SourceConfig sourceConfig);

    void release();

    interface RenderListener {
        void onSurfaceCreated(SurfaceTexture surfaceTexture);
    }
}
