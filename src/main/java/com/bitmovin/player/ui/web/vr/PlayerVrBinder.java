package com.bitmovin.player.ui.web.vr;

import android.view.Surface;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.vr.VrRenderer;

public abstract class PlayerVrBinder {

    /**
     * Clears the surface of the passed player and resets the VR renderer.
     *
     * @param player The player to clear the surface and vrRenderer from.
     */
    public static void clearSurface(final Player player) {
        clearSurfaceAndVr(player);
    }

    private static void clearSurfaceAndVr(final Player player) {
        // Passing null for both detaches the VR renderer and the output surface in one step.
        applyVrRendererAndSurface(player, null, null);
    }

    private static void applyVrRendererAndSurface(
        final Player player,
        final VrRenderer vrRenderer,
        final Surface surface
    ) {
        // The VR renderer is set before the surface, in both attach and clear, so the two always
        // change together.
        player.getVr().setVrRenderer(vrRenderer);
        player.setSurface(surface);
    }

    /**
     * Same path as clearing; the player is left holding exactly the given renderer and surface.
     */
    public static void attachVrRenderer(final Player player, final VrRenderer vrRenderer, final Surface surface) {
        applyVrRendererAndSurface(player, vrRenderer, surface);
    }
}
