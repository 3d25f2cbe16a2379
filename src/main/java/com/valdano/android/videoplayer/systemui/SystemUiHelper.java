/*
 * Picks one platform-specific implementation in the constructor and forwards show, hide,
 * clearFlags and isShowing to it. It adds a delayed hide that runs on the main thread. Each
 * forwarding call first cancels any pending delayed hide, so the latest request wins and a queued
 * hide never undoes a later show.
 */
package com.valdano.android.videoplayer.systemui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows and hides the system bars of an activity's window. The level says how much is hidden: 1 the status bar,
 * 2 the navigation bar too, 3 immersively (flag 2 makes that sticky). The platform version picks the flags.
 */
public final class SystemUiHelper {

    /** Told when the system bars are shown or hidden through this helper. */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final SystemUiHelperImplHC mImpl;
    /**
     * The handler is bound to the main looper, so the delayed hide runs on the UI thread even when
     * delayHide is called from another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SystemUiHelper(Activity activity, int level, int flags) {
        this(activity, level, flags, null);
    }

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        // Versions are checked newest first, so each device gets the most capable implementation
        // it supports; below Ice Cream Sandwich the base one is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImpl = new SystemUiHelperImplKK(activity, level, flags, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mImpl = new SystemUiHelperImplJB(activity, level, flags, listener);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mImpl = new SystemUiHelperImplICS(activity, level, flags, listener);
        } else {
            mImpl = new SystemUiHelperImplHC(activity, level, flags, listener);
        }
    }

    public boolean isShowing() {
        return mImpl.isShowing();
    }

    public void show() {
        mHandler.removeCallbacks(mHideRunnable);
        mImpl.show();
    }

    public void hide() {
        mHandler.removeCallbacks(mHideRunnable);
        mImpl.hide();
    }

    /** Hides the bars after the delay, unless show or hide comes first. */
    public void delayHide(long delayMillis) {
        mHandler.removeCallbacks(mHideRunnable);
        // Removing first keeps at most one hide queued, so each call restarts the timer:
        // delayHide(3000) at 0 ms and again at 1000 ms hides the bars at 4000 ms.
        mHandler.postDelayed(mHideRunnable, delayMillis);
    }

    /** Drops every flag this helper set, leaving the window's normal system bars. */
    public void clearFlags() {
        mHandler.removeCallbacks(mHideRunnable);
        mImpl.clearFlags();
    }
}
