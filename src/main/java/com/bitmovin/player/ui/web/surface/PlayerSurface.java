package com.bitmovin.player.ui.web.surface;

import android.view.View;

import com.bitmovin.player.api.Player;

public interface PlayerSurface {

    View getView();
    Player getPlayer();
    void setPlayer(final Player player);
    boolean isUiVisible();

    /**
     * Default lifecycle handlers of a {@link PlayerSurface}, which do nothing.
     */
    abstract class UiLifecycleHelper {
        /**
         * These static no-op handlers let an implementation forward lifecycle calls without
         * providing its own behaviour.
         */
        public static void onStart(final PlayerSurface playerSurface) {}
        public static void onResume(final PlayerSurface playerSurface) {}
        public static void onPause(final PlayerSurface playerSurface) {}
        public static void onStop(final PlayerSurface playerSurface) {}
        public static void onDestroy(final PlayerSurface playerSurface) {}
    }

    /**
     * Enables the notification of the UI layer when the Activity's lifecycle changes
     */
    void onStart();
    /**
     * Meant to be called in step with the host Activity's lifecycle callbacks of the same name.
     */
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
}
