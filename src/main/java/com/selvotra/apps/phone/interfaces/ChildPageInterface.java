package com.selvotra.apps.phone.interfaces;

import android.support.v4.app.Fragment;

/**
 * Common interface for all our tab and screen view's
 */

public interface ChildPageInterface
{
    /**
     * Each page prepares its own content here; the host gives no call order beyond what it
     * invokes.
     */
    void setupPage();
    String pageTitle();
    void setUpToolbar();
    Fragment getFragment();
}
