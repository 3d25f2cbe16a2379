package com.valdano.android;

/**
 * Control methods for the toolbar of the player activity.
 *
 */
public interface CvpActivityInterface {

    /**
     * Hide the resources in the toolbar.
     */
    public void hideToolbar();

    /**
     * Show the resources in the toolbar.
     */
    public void showToolbar();
}
