/*
 * Creates a GL VR renderer with no player, so setPlayer must supply one before frames are drawn.
 */
package com.bitmovin.player.core.vrgl;

import com.bitmovin.player.core.internal.vr.GlVrRenderer;

public abstract class VrRendererFactory {
    public static final GlVrRenderer createRenderer() {
        return new GlVrRendererImpl(null);
    }
}
