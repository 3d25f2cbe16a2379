package com.bitmovin.player.ui.web.support;

/**
 * A factory class for creating instances of UiViewFactory.
 */
public abstract class UiControllerFactory {

    /**
     * Creates a new instance of UiViewFactory.
     *
     * @return The UiViewFactory.
     */
    public static UiViewFactory create() {
        // Each call returns a new UiViewFactory; no instance is cached or shared.
        return new UiViewFactory();
    }
}
