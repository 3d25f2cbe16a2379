/*
 * Builds on the ICS flags. show writes only the layout flags, hide adds the parent's hide flags
 * and FULLSCREEN to them, and FULLSCREEN alone decides whether the bars count as hidden.
 */
package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Lays the content out behind the bars so it does not move when they hide, and hides the status bar itself.
 */
class SystemUiHelperImplJB extends SystemUiHelperImplICS {
    SystemUiHelperImplJB(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, level, flags, onVisibilityChangeListener);
    }

    private int createLayoutFlags() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // From level 2 up the content is also laid out behind the navigation bar.
        if (mLevel >= 2) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return flags;
    }

    @Override
    protected int createShowFlags() {
        return createLayoutFlags();
    }

    @Override
    protected int createHideFlags() {
        return super.createHideFlags() | createLayoutFlags() | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    @Override
    protected int createTestFlags() {
        // Show flags never include FULLSCREEN and hide flags always do, so this one bit tells the
        // two states apart.
        return View.SYSTEM_UI_FLAG_FULLSCREEN;
    }
}
