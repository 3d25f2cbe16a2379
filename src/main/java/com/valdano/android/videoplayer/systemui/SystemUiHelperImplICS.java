package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Implements System UI Hiding on Ice Cream Sandwich devices.
 */
class SystemUiHelperImplICS extends SystemUiHelperImplHC {
    /**
     * Passes every argument straight to the Honeycomb helper; only the flag choices below differ.
     */
    SystemUiHelperImplICS(Activity activity, int uiOptions, int flags,
            SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, uiOptions, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createTestFlags() {
        // What we really care about is the nav bar visibility on ICS, so ignore SYSTEM_UI_FLAG_LOW_PROFILE
        return mLevel >= 2
            ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    : View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    /**
     * Level 2 or higher also hides the navigation bar; lower levels only dim the system bars.
     */
    @Override
    protected int createHideFlags() {
        if (mLevel >= 2) {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
    }

    @Override
    protected int createShowFlags() {
        // Clearing all flags brings back both the status and navigation bars.
        return 0;
    }
}
