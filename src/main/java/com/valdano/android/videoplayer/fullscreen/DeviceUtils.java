package com.valdano.android.videoplayer.fullscreen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.valdano.android.videoplayer.R;

/**
 * Layout codes pair each smallest-width bucket with its landscape variant: even values are
 * portrait, and the next odd value is landscape.
 */
public class DeviceUtils
{
    public static final int DEVICE_LAYOUT_DEFAULT = 0;

    public static final int DEVICE_LAYOUT_DEFAULT_LAND = 1;

    public static final int DEVICE_LAYOUT_SW600DP = 2;

    public static final int DEVICE_LAYOUT_SW600DP_LAND = 3;

    public static final int DEVICE_LAYOUT_SW720DP = 4;

    public static final int DEVICE_LAYOUT_SW720DP_LAND = 5;

    /**
     * Checks if we are currently on a Tablet
     *
     * @return {@code true} if we on a Tablet
     */
    public static boolean isTablet(Context context) {
        // The layout code comes from a resource integer, so the answer follows whichever resource
        // qualifier the system picked for the current configuration.
        int layout = context.getResources().getInteger(R.integer.device_layout);

        return layout == DEVICE_LAYOUT_SW600DP ||
                layout == DEVICE_LAYOUT_SW600DP_LAND ||
                layout == DEVICE_LAYOUT_SW720DP ||
                layout == DEVICE_LAYOUT_SW720DP_LAND;
    }

    /**
     * Checks if we are currently on a Handset
     *
     * @return {@code true} if we are on a handset
     */
    public static boolean isHandset(Context context)
    {
        int layout = context.getResources().getInteger(R.integer.device_layout);

        // TV mode is ruled out first, so a TV whose resources select the default layout counts as
        // neither handset nor tablet.
        return !isTv(context) && (layout == DEVICE_LAYOUT_DEFAULT || layout == DEVICE_LAYOUT_DEFAULT_LAND);
    }

    /**
     * Gets the orientation of the device
     *
     * @return The orientation, either {@link Configuration#ORIENTATION_LANDSCAPE} or {@link Configuration#ORIENTATION_PORTRAIT}
     */
    public static int getOrientation(Context context)
    {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Tests whether the device is currently in Portrait mode
     *
     * @return {@code true} if device is currently in Portrait mode
     */
    public static boolean isInPortrait(Context context)
    {
        return getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Tests whether the device is currently in Landscape mode
     *
     * @return {@code true} if device is currently in Landscape mode
     */
    public static boolean isInLandscape(Context context)
    {
        // Any orientation other than portrait, including undefined or square, is treated as
        // landscape here.
        return !isInPortrait(context);
    }

    /**
     * Tests whether the device is currently in TV mode
     *
     * @return {@code true} if device is currently in TV mode
     */
    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Compares the current UI mode type only, so this changes with the mode, not with the
        // hardware.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
