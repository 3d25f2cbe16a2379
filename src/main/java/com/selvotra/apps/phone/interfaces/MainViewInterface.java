/*
 * Contract for the main view activity: it exposes its toolbar, runs a navigation action chosen by
 * an int code, and shows a given fragment.
 */
package com.selvotra.apps.phone.interfaces;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

/**
 * Common interface for main view activities
 */
public interface MainViewInterface
{
    /**
     * Codes passed to doAction; the ten constants are distinct values from 0 to 9.
     */
    static final int ACTION_HOME=0;
    static final int ACTION_SHOWS=1;
    static final int ACTION_LIVE_TV=2;
    static final int ACTION_MOVIES=3;
    static final int ACTION_SCHEDULE=4;
    static final int ACTION_MY_PROVIDER=5;
    static final int ACTION_SETTINGS=6;
    static final int ACTION_FEEDBACK=7;
    static final int ACTION_PRIVACY_POLICY=8;
    static final int ACTION_TERMS_OF_USE= 9;

    Toolbar getToolbar();
    void doAction(int actionCode);
    void doFragment(Fragment fragment);
}
