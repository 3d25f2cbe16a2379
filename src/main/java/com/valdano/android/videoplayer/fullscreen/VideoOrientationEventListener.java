/*
 * Turns raw sensor angles into discrete portrait and landscape transitions for registered
 * listeners. onOrientationChanged classifies each angle using 25-degree cones around the axes,
 * keeps the last result in currentOrientation, and notifies listeners only when that result
 * changes. Angles between the cones leave the state alone. The sensor runs only while a visibility
 * counter is positive and at least one listener is registered, and this is rechecked on every
 * increment, decrement, add or remove. On non-handsets the cones swap roles when the display's
 * natural orientation appears to be landscape.
 */
package com.valdano.android.videoplayer.fullscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.valdano.android.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class VideoOrientationEventListener extends OrientationEventListener
{
    private static final String TAG = VideoOrientationEventListener.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Read only for its current rotation, when deciding whether the natural orientation is
     * landscape.
     */
    private final Display display;

    // Listener
    private Set<OnOrientationChangedListener> listeners;

    // Visibility
    private int visibilityCount = 0;
    /**
     * Holds a Configuration constant, seeded from the configuration at construction and afterwards
     * changed only by sensor transitions, not by configuration changes.
     */
    private int currentOrientation;

    private boolean isEnabled = false;
    private boolean isHandset = false;
    
    /**
     * Angles are in degrees, as OrientationEventListener reports them. The PORTRAIT_* values mark
     * bands for a natural-portrait device and the TABLET_* values for a natural-landscape one, and
     * each band is widened by HALF_CONE_DEGREES on both sides.
     */
    private static final int LANDSCAPE = 90;
    private static final int PORTRAIT_REVERSE = 180;
    private static final int LANDSCAPE_REVERSE = 270;

    private static final int PORTRAIT_BEGIN = 0;
    private static final int PORTRAIT_END = 360;

    private static final int TABLET_PORTRAIT = 90;
    private static final int TABLET_PORTRAIT_REVERSE = 270;

    private static final int TABLET_LANDSCAPE_BEGIN = 0;
    private static final int TABLET_LANDSCAPE_REVERSE = 180;
    private static final int TABLET_LANDSCAPE_END = 360;

    /**
     * With 25 the bands are 0–25 with 335–360, 65–115, 155–205 and 245–295; an angle like 40 or
     * 130 matches none, so the last state holds until a band is clearly entered.
     */
    private static final int HALF_CONE_DEGREES = 25;

    public VideoOrientationEventListener(Context context, boolean isHandset) {
        // The second argument is the sensor sampling rate passed to OrientationEventListener.
        super(context, 2);

        // A HashSet keeps each listener once, so adding it twice still gives one callback, and a
        // single remove detaches it.
        this.listeners = new HashSet<OnOrientationChangedListener>();
        this.isHandset = isHandset;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.currentOrientation = context.getResources().getConfiguration().orientation;
    }

    public void incrementVisibilityCounter()
    {
        visibilityCount++;
        updateSubscription();
    }

    public void decrementVisibilityCounter()
    {
        visibilityCount--;
        updateSubscription();
    }

    /**
     * For example, onResume raises the count to 1 with no listener yet, so nothing starts, and the
     * following addListener enables the sensor. On pause the count drops to 0 and disables it, so
     * the later remove changes nothing.
     */
    private void updateSubscription() {
        // if we are being subscribed to and the orientation listener has not been enabled yet, then
        // enable the listener
        if (!isEnabled && visibilityCount > 0 && listeners.size() > 0)
        {
            enable();
        }
        // if we are being unsubscribed and the orientation listener has been enabled, then
        // disable the listener
        else if (isEnabled && (visibilityCount == 0 || listeners.isEmpty())) {
            disable();
        }
    }

    @Override
    public void disable() {
        // isEnabled guards both overrides, so repeated calls reach the superclass once and
        // updateSubscription sees the real state.
        if (!isEnabled)
        {
            return;
        }

        Logger.d(TAG, "Disabling orientation listener");

        super.disable();
        isEnabled = false;
    }

    @Override
    public void enable() {
        if (isEnabled)
        {
            return;
        }

        Logger.d(TAG, "Enabling orientation listener");

        super.enable();
        isEnabled = true;
    }
    
    public void addListener(OnOrientationChangedListener listener)
    {
        listeners.add(listener);
        updateSubscription();
    }
    
    public void removeListener(OnOrientationChangedListener listener)
    {
        listeners.remove(listener);
        updateSubscription();
    }
    
    /**
     * Callbacks run in HashSet iteration order, which is not defined.
     */
    private void notifyOnEnterLandscape(boolean isReverse)
    {
        for (OnOrientationChangedListener listener : listeners)
        {
            listener.onEnterLandscape(isReverse);
        }
    }
    
    private void notifyOnEnterPortrait()
    {
        for (OnOrientationChangedListener listener : listeners)
        {
            listener.onEnterPortrait();
        }
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        // ORIENTATION_UNKNOWN gives no usable angle, so the last state is kept.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
        {
            return;
        }

        // Each branch fires only on a change, so repeated 100-degree readings on a handset notify
        // once, with onEnterLandscape(false). A later 270 reading while still landscape notifies
        // nothing, so isReverse reflects only the angle at entry.
        if (isLandscape(orientation) && currentOrientation != Configuration.ORIENTATION_LANDSCAPE)
        {
            Logger.d(TAG, "Entering Landscape");

            currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
            notifyOnEnterLandscape(isLandscapeReverse(orientation));
        }
        else if (isPortrait(orientation) && currentOrientation != Configuration.ORIENTATION_PORTRAIT)
        {
            Logger.d(TAG, "Entering Portrait");

            currentOrientation = Configuration.ORIENTATION_PORTRAIT;
            notifyOnEnterPortrait();
        }
    }

    public boolean isInLandscape()
    {
        return currentOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isInPortrait()
    {
        return currentOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * On a natural-portrait device landscape is 65–115 or 245–295; on a natural-landscape one it
     * is 0–25, 335–360 or 155–205.
     */
    private boolean isLandscape(int orientation)
    {
        if (isDeviceDefaultOrientationLandscape())
        {
            if (orientation >= PORTRAIT_BEGIN && orientation <= HALF_CONE_DEGREES)
            {
                logOrientation(orientation, PORTRAIT_BEGIN, HALF_CONE_DEGREES);
                return true;
            }
        
            if (orientation >= (PORTRAIT_BEGIN + PORTRAIT_END - HALF_CONE_DEGREES) && orientation <= PORTRAIT_END)
            {
                logOrientation(orientation, (PORTRAIT_BEGIN + PORTRAIT_END - HALF_CONE_DEGREES), PORTRAIT_END);
                return true;
            }

            if (orientation >= (PORTRAIT_REVERSE - HALF_CONE_DEGREES) && orientation <= (PORTRAIT_REVERSE + HALF_CONE_DEGREES))
            {
                logOrientation(orientation, (PORTRAIT_REVERSE - HALF_CONE_DEGREES), (PORTRAIT_REVERSE + HALF_CONE_DEGREES));
                return true;
            }
        }
        else
        {
            if (orientation >= (TABLET_PORTRAIT - HALF_CONE_DEGREES) && orientation <= (TABLET_PORTRAIT + HALF_CONE_DEGREES))
            {
                logOrientation(orientation, (TABLET_PORTRAIT - HALF_CONE_DEGREES), (TABLET_PORTRAIT + HALF_CONE_DEGREES));
                return true;
            }

            if (orientation >= (TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES) && orientation <= (TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES))
            {
                logOrientation(orientation, (TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES), (TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES));
                return true;
            }
        }

        return false;
    }

    /**
     * Reverse is the band around 270 on natural-portrait devices and around 180 on
     * natural-landscape ones; it is only asked after isLandscape has matched.
     */
    private boolean isLandscapeReverse(int orientation)
    {
        if (isDeviceDefaultOrientationLandscape())
        {
            if (orientation >= (PORTRAIT_REVERSE - HALF_CONE_DEGREES) && orientation <= (PORTRAIT_REVERSE + HALF_CONE_DEGREES))
            {
                logOrientation(orientation, (PORTRAIT_REVERSE - HALF_CONE_DEGREES), (PORTRAIT_REVERSE + HALF_CONE_DEGREES));
                return true;
            }
        }
        else
        {
            if (orientation >= TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES && orientation <= TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES)
            {
                logOrientation(orientation, TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES, TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES);
                return true;
            }
        }

        return false;
    }

    /**
     * Mirrors isLandscape with the two band sets swapped, so 90 counts as portrait on a
     * natural-landscape device.
     */
    private boolean isPortrait(int orientation)
    {
        if (isDeviceDefaultOrientationLandscape())
        {
            if (orientation >= (TABLET_PORTRAIT - HALF_CONE_DEGREES) && orientation <= (TABLET_PORTRAIT + HALF_CONE_DEGREES))
            {
                logOrientation(orientation, (TABLET_PORTRAIT - HALF_CONE_DEGREES), (TABLET_PORTRAIT + HALF_CONE_DEGREES));
                return true;
            }

            if (orientation >= (TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES) && orientation <= (TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES))
            {
                logOrientation(orientation, (TABLET_PORTRAIT_REVERSE - HALF_CONE_DEGREES), (TABLET_PORTRAIT_REVERSE + HALF_CONE_DEGREES));
                return true;
            }
        }
        else
        {
            if (orientation >= PORTRAIT_BEGIN && orientation <= HALF_CONE_DEGREES)
            {
                logOrientation(orientation, PORTRAIT_BEGIN, HALF_CONE_DEGREES);
                return true;
            }

            if (orientation >= (PORTRAIT_BEGIN + PORTRAIT_END - HALF_CONE_DEGREES) && orientation <= PORTRAIT_END)
            {
                logOrientation(orientation, (PORTRAIT_BEGIN + PORTRAIT_END - HALF_CONE_DEGREES), PORTRAIT_END);
                return true;
            }

            if (orientation >= (PORTRAIT_REVERSE - HALF_CONE_DEGREES) && orientation <= (PORTRAIT_REVERSE + HALF_CONE_DEGREES))
            {
                logOrientation(orientation, (PORTRAIT_REVERSE - HALF_CONE_DEGREES), (PORTRAIT_REVERSE + HALF_CONE_DEGREES));
                return true;
            }
        }

        return false;
    }

    private boolean isDeviceDefaultOrientationLandscape()
    {
        // Handsets are always treated as natural portrait, and the display is not checked.
        if (isHandset)
        {
            return false;
        }

        // Natural orientation is inferred from rotation plus the tracked state: rotation 0 while
        // currentOrientation is landscape, or rotation 90 while it is portrait, means the
        // unrotated display is landscape. Because currentOrientation comes from the sensor, this
        // answer follows it rather than the live configuration.
        int rotation = display.getRotation();

        final boolean isStandardLandscapeOrientation =
                ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && isInLandscape());

        final boolean isStandardReverseLandscapeOrientation =
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && isInPortrait());

        return isStandardLandscapeOrientation || isStandardReverseLandscapeOrientation;
    }

    private void logOrientation(int orientation, int lowerBound, int upperBound)
    {
    }

    // -- Interface Orientation Listener ---------------------------------------------------------------------------------------------------------------

    public interface OnOrientationChangedListener
    {
        /**
         * isReverse is true when landscape is entered within 25 degrees of 270, or of 180 on a
         * natural-landscape device.
         */
        void onEnterLandscape(boolean isReverse);
        void onEnterPortrait();
    }

}
