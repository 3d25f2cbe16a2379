/*
 * Adds an immersive flag on top of whatever hide flags the superclass computes, and inherits
 * everything else unchanged.
 */
package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Implements System UI Hiding on Kitkat devices.
 */
class SystemUiHelperImplKK extends SystemUiHelperImplJB {
    SystemUiHelperImplKK(Activity activity, int uiOptions, int flags,
                        SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        super(activity, uiOptions, flags, onVisibilityChangeListener);
    }

    @Override
    protected int createHideFlags() {
        int flags = super.createHideFlags();
        // Only when mLevel is exactly 3 is an immersive flag added, and bit value 2 in mFlags
        // picks the sticky variant: mFlags 3 gives IMMERSIVE_STICKY, while mFlags 1 gives plain
        // IMMERSIVE.
        if(mLevel == 3) {
            // Immersive mode
            flags |= (mFlags & 2) != 0
                    ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        return flags;
    }
}
