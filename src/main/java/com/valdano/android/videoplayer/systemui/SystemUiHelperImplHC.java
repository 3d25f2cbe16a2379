/*
 * Writes system bar flags for the base platform level. show, hide and clearFlags each pass one
 * whole flag set to setFlags, which replaces the decor view's flags and then reports any change.
 * Subclasses override only the three create methods.
 */
package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.view.View;

/**
 * Sets the window's system UI visibility flags: those of createShowFlags to show the bars, of createHideFlags to
 * hide them. The subclasses for later platform versions hide more.
 */
class SystemUiHelperImplHC {
    protected final Activity mActivity;
    protected final int mLevel;
    protected final int mFlags;
    protected final SystemUiHelper.OnVisibilityChangeListener mOnVisibilityChangeListener;
    /**
     * Starts true, so the bars count as visible before the first call: the first hide notifies the
     * listener and a first show does not.
     */
    private boolean mIsShowing = true;

    SystemUiHelperImplHC(Activity activity, int level, int flags, SystemUiHelper.OnVisibilityChangeListener onVisibilityChangeListener) {
        mActivity = activity;
        mLevel = level;
        mFlags = flags;
        mOnVisibilityChangeListener = onVisibilityChangeListener;
    }

    protected int createShowFlags() {
        return View.SYSTEM_UI_FLAG_VISIBLE;
    }

    protected int createHideFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    /** The flag whose presence means the bars are hidden. */
    protected int createTestFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    boolean isShowing() {
        return mIsShowing;
    }

    void show() {
        setFlags(createShowFlags());
    }

    void hide() {
        setFlags(createHideFlags());
    }

    void clearFlags() {
        // Zero clears every flag, and because the test flag is then absent, the bars count as
        // showing.
        setFlags(0);
    }

    private void setFlags(int flags) {
        mActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
        // Hiding here writes LOW_PROFILE, for example; LOW_PROFILE & LOW_PROFILE is nonzero, so
        // showing becomes false.
        boolean showing = (flags & createTestFlags()) == 0;
        // The listener hears only real changes, so two shows in a row notify it at most once.
        if (showing != mIsShowing) {
            mIsShowing = showing;
            if (mOnVisibilityChangeListener != null) {
                mOnVisibilityChangeListener.onVisibilityChange(showing);
            }
        }
    }
}
