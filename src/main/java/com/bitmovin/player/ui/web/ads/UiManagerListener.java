package com.bitmovin.player.ui.web.ads;

/**
 * Callbacks arrive from the JS side, so implementations should not assume the calling thread.
 */
public interface UiManagerListener {
    /**
     * Interface called from JS and it is used to signal
     * that the Manager has been fully loaded into the JS
     * sandbox and that is ready to be consumed.
     */
    void uiReady();

    /**
     * Interface called from JS and it is used to signal
     * that the version of the UI is too old for working
     * with the version of the SDK.
     */
    void onUnsupportedUiVersionDetected();

    /**
     * Interface called from JS to inform a version problem
     */
    void onUiManagerInitializationError(final String error);


    /**
     * Interface called from JS to inform about the current container size
     */
    void setUiSizes(double w, double h);

}
