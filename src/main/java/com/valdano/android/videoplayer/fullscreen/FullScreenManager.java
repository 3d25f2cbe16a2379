/*
 * Manages an activity's full-screen state for a video player, with one strategy for handsets and
 * another for all other devices. On handsets, full screen means landscape: button presses and
 * video start and completion set the requested orientation and three rotation flags. Sensor
 * callbacks from a shared VideoOrientationEventListener then follow the physical rotation only
 * while those flags allow it. On other devices, full screen is a toggled boolean reported to the
 * FullScreenEventListener. The host sets the listener, calls onCreate, pairs onResume with
 * onPause, and passes onSaveInstanceState's bundle back to onCreate.
 */
package com.valdano.android.videoplayer.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.valdano.android.videoplayer.systemui.SystemUiHelper;

public class FullScreenManager implements View.OnSystemUiVisibilityChangeListener
{
    private static final String STATE_SAVED_ORIENTATION = "saved_orientation";
    private static final String STATE_FORCE_LANDSCAPE = "saved_force_landscape";
    private static final String STATE_FORCE_PORTRAIT = "saved_force_portrait";
    private static final String STATE_ALLOW_ROTATION = "saved_allow_rotation";

    private static final String STATE_IS_FULLSCREEN_TABLET = "saved_is_fullscreen_tablet";

    /**
     * Static, so one sensor listener is shared by every manager in the process; it is built once
     * with the handset flag from the first onCreate, and later managers reuse it.
     */
    private static VideoOrientationEventListener orientationEventListener;
    private FullScreenEventListener listener;

    /**
     * Used as the full-screen state only off handsets; on handsets isFullScreen derives it from
     * the current orientation instead.
     */
    private boolean isFullScreenTablet = false;

    private Context appContext;
    private Activity activity;

    private SystemUiHelper systemUiHelper;

    /**
     * Restored from the bundle; when it is true, setupInitialOrientation requests landscape, and
     * an accepted landscape sensor event clears it.
     */
    private boolean forceUserToRotateLandscape;
    private boolean forceUserToRotatePortrait; // If the video has completed, and the current portrait orientation exists, show portrait
    private boolean allowFreeRotation; // If the video has started playing again, and the user is in one of the modes they can rotate to
                       // unlock them from forcing
    public FullScreenManager(Activity activity)
    {
        this(activity, null);
    }

    public FullScreenManager(Activity activity, FullScreenEventListener listener)
    {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();

        setListener(listener);
    }

    public void setListener(FullScreenEventListener listener)
    {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The listener is needed for tablet UI updates and later callbacks, so setListener or the
        // two-argument constructor must run first.
        if (listener == null)
            throw new IllegalStateException("FullScreenEventListener must be set.");

        if (orientationEventListener == null)
            orientationEventListener = new VideoOrientationEventListener(appContext, isHandset());

        // Flags are restored before setupInitialOrientation because it reads both force flags to
        // pick the orientation.
        if (savedInstanceState != null)
        {
            forceUserToRotatePortrait = savedInstanceState.getBoolean(STATE_FORCE_PORTRAIT);
            forceUserToRotateLandscape = savedInstanceState.getBoolean(STATE_FORCE_LANDSCAPE);
            allowFreeRotation = savedInstanceState.getBoolean(STATE_ALLOW_ROTATION);

            isFullScreenTablet = savedInstanceState.getBoolean(STATE_IS_FULLSCREEN_TABLET);
        }

        setupInitialOrientation(savedInstanceState);

        // Must exist before showControls or hideControls run, since both call into it.
        systemUiHelper = new SystemUiHelper(activity, 3, 0);
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);

        // Sets the fullscreen flags after rotation
        if (isFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Update the views after rotation
        if (isTablet())
            listener.updateFullScreenTabletUi();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the last requested orientation so a recreated activity can lock it again; a
        // missing key later defaults to SCREEN_ORIENTATION_USER.
        outState.putInt(STATE_SAVED_ORIENTATION, activity.getRequestedOrientation());

        outState.putBoolean(STATE_FORCE_LANDSCAPE, forceUserToRotateLandscape);
        outState.putBoolean(STATE_FORCE_PORTRAIT, forceUserToRotatePortrait);
        outState.putBoolean(STATE_ALLOW_ROTATION, allowFreeRotation);

        outState.putBoolean(STATE_IS_FULLSCREEN_TABLET, isFullScreenTablet);
    }

    public void onResume()
    {
        // The shared sensor starts only when the visibility count is positive and a listener is
        // registered, so resume and pause each change both inputs.
        orientationEventListener.incrementVisibilityCounter();
        addOrientationListener();
    }

    public void onPause()
    {
        orientationEventListener.decrementVisibilityCounter();
        removeOrientationListener();
    }

    public void setPortrait()
    {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            return;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setLandscape()
    {
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            return;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void unlockOrientation()
    {
        // On handsets only the flags change: the requested orientation stays, and
        // allowFreeRotation lets the next landscape sensor event switch to landscape. Other
        // devices hand rotation to the user setting.
        if (isHandset()) {
            forceUserToRotateLandscape = false;
            forceUserToRotatePortrait = false;

            allowFreeRotation = true;
        }
        else
        {
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER)
                return;

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public void onFullScreenClick()
    {
        if (isHandset())
        {
            // The toggle goes to the opposite of the current configuration, e.g. portrait leads to
            // sensor landscape; clearing both force flags lets this manual choice override a
            // pending forced orientation.
            boolean isInPortrait = DeviceUtils.isInPortrait(appContext);

            forceUserToRotateLandscape = false;
            forceUserToRotatePortrait = false;

            if (isInPortrait)
                setLandscape();
            else
                setPortrait();
        }
        else
        {
            isFullScreenTablet = !isFullScreenTablet;
            listener.updateFullScreenTabletUi();
        }
    }

    public boolean isFullScreen()
    {
        // DeviceUtils.isInLandscape is true for any non-portrait configuration, so on handsets
        // full screen equals that.
        if (isHandset())
            return DeviceUtils.isInLandscape(appContext);
        else
            return isFullScreenTablet;
    }

    public void onVideoComplete()
    {
        if (isHandset()) {
            // With allowFreeRotation false, isLandscapeAllowed rejects landscape sensor events
            // until onVideoStart unlocks again, while a portrait event clears
            // forceUserToRotatePortrait.
            allowFreeRotation = false;
            forceUserToRotateLandscape = false;
            forceUserToRotatePortrait = true;

            // Set the new forced orientation based on the changing of video states
            setPortrait();
        }
        else
        {
            isFullScreenTablet = false;
            listener.updateFullScreenTabletUi();
        }
    }

    public void onVideoStart()
    {
        // On other devices onVideoStart changes nothing.
        if (isHandset())
            unlockOrientation();
    }

    public void showControls(int duration)
    {
        // A positive duration schedules the bars to hide after that delay, while zero or a
        // negative value leaves them shown; outside full screen, no hide is scheduled.
        if (isFullScreen())
        {
            systemUiHelper.show();

            if (duration > 0)
                systemUiHelper.delayHide(duration);
        }
        else
        {
            systemUiHelper.clearFlags();
        }
    }

    public void hideControls()
    {
        if (isFullScreen())
            systemUiHelper.hide();
    }

    public Context getContext()
    {
        return appContext;
    }

    public boolean isHandset()
    {
        return DeviceUtils.isHandset(getContext());
    }

    public boolean isTablet()
    {
        return DeviceUtils.isTablet(getContext());
    }

    /**
     * A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the system bars came back, and the controls
     * are shown with them except in portrait; a set bit hides the controls.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        // Makes sure that the system UI hides and shows on fullscreen modes
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) // Shows the system UI
        {
            if (!DeviceUtils.isInPortrait(appContext))
                listener.onShowControls();
        }
        else // Hide the system UI
        {
            listener.onHideControls();
        }
    }

    private boolean isSystemAutoRotationEnabled()
    {
        // A missing setting defaults to 0, so sensor events are ignored unless auto-rotate is on.
        return Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) > 0;
    }

    private void setupInitialOrientation(Bundle savedInstanceState)
    {
        // Rotation states
        if (savedInstanceState != null) // If there is a state, respect that rotation
        {
            // Forced flags or a concrete saved lock win, with portrait checked first: force
            // portrait together with a saved sensor landscape still gives portrait. Anything else,
            // including the USER default for a missing key, unlocks.
            int savedOrientation = savedInstanceState.getInt(STATE_SAVED_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_USER);

            if (forceUserToRotatePortrait || savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // If the concrete portrait is exists
                setPortrait();
            else if (forceUserToRotateLandscape || savedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) // If the concrete landscape exists
                setLandscape();
            else // Otherwise unlock
                unlockOrientation();
        }
        else // If there is no state, set the correct orientation for that screen size
        {
            // A fresh start on a handset locks to the current configuration, and unlockOrientation
            // then enables free rotation without changing that lock.
            if (isHandset())
            {
                if (isFullScreen())
                    setLandscape();
                else
                    setPortrait();

                unlockOrientation();
            }
            else
            {
                unlockOrientation();
            }
        }
    }

    // -- Orientation events ---------------------------------------------------------------------------------------------------------------------------

    private void addOrientationListener()
    {
        // isTablet matches only four layout codes, so handsets and devices that are neither
        // handset nor tablet still get sensor callbacks.
        if (isTablet()) // Only handle orientation events for handsets
            return;

        orientationEventListener.addListener(handsetOnOrientationChangedListener);
    }

    private void removeOrientationListener()
    {
        if (isTablet()) // Only handle orientation events for handsets
            return;

        orientationEventListener.removeListener(handsetOnOrientationChangedListener);
    }

    private VideoOrientationEventListener.OnOrientationChangedListener handsetOnOrientationChangedListener = new VideoOrientationEventListener.OnOrientationChangedListener()
    {
        @Override
        public void onEnterLandscape(boolean isReverse)
        {
            if (!isSystemAutoRotationEnabled())
                return;

            // Landscape needs free rotation and no pending portrait force; sensor landscape is
            // then requested, so either landscape side is used.
            if (isLandscapeAllowed())
            {
                forceUserToRotateLandscape = false;
                setLandscape();
            }
        }

        @Override
        public void onEnterPortrait()
        {
            if (!isSystemAutoRotationEnabled())
                return;

            if (Settings.System.getInt(appContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0)
                return;

            // Portrait is always accepted when auto-rotate is on; it ends a forced portrait, but a
            // later landscape event still needs allowFreeRotation.
            forceUserToRotatePortrait = false;
            setPortrait();
        }

        private boolean isLandscapeAllowed()
        {
            return allowFreeRotation && !forceUserToRotatePortrait; // If the rotation is allowed and the user isn't forced to rotate to portrait
        }
    };

    /**
     * updateFullScreenTabletUi is called whenever isFullScreenTablet may have changed and after a
     * tablet is recreated.
     */
    public interface FullScreenEventListener
    {
        void onShowControls();
        void onHideControls();
        void updateFullScreenTabletUi();
    }
}
