/*
 * Compares the app's build number, read from a string resource, with the minimum and current
 * versions in a forced-update response. It also checks whether each version carries a message.
 */
package com.selvotra.apps.phone.util;

import android.text.TextUtils;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;
import com.valdano.android.vectorform.rest.data.interfaces.ImplForcedUpdate;

public class ForcedUpgradeUtil {
    public static boolean isLowerThanMinimum(ImplForcedUpdate result){
        return getBuildNumber() < result.getMinimumVersion();
    }

    public static boolean isLowerThanCurrent(ImplForcedUpdate result){
        return getBuildNumber() < result.getCurrentVersion();
    }

    public static boolean hasMinimumMessage(ImplForcedUpdate result){
        // TextUtils.isEmpty treats null and empty alike, so either counts as no message.
        return !TextUtils.isEmpty(result.getMinimumVersionDescription());
    }

    public static boolean hasCurrentMessage(ImplForcedUpdate result){
        return !TextUtils.isEmpty(result.getCurrentVersionDescription());
    }

    private static int getBuildNumber() throws NumberFormatException{
        // A non-numeric resource value throws NumberFormatException out of both comparison
        // methods.
        String build = TENApp.getInstance().getString(R.string.version_date);
        return Integer.parseInt(build);
    }
}
