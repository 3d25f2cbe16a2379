/*
 * Asks Google Play services for the advertising id info on every call. Each getter makes its own
 * blocking request, and any exception is logged and turned into "UNKNOWN". The factory only builds
 * this client off the main thread.
 */
package tv.belsario.utils.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import tv.belsario.utils.Logger;

public class AndroidAdvertisingIdClient implements AdvertisingIdClientInterface {

    private static final String LOG_TAG = "MobileAdvertisingIdClient";
    private final Context context;

    AndroidAdvertisingIdClient(Context context) {
        // Keeps the application context rather than the caller's context, so an activity passed in
        // is not held by this client.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLimitAdTracking() {
        String limitAdTracking = "UNKNOWN";
        try {
            // String.valueOf turns the boolean into "true" or "false". "UNKNOWN" remains only when
            // the lookup throws.
            limitAdTracking = String.valueOf(AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled());
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error checking isLimitAdTrackingEnabled" + e.getMessage());
        }
        Logger.v(LOG_TAG , "Limit Ad tracking = " + limitAdTracking);
        return limitAdTracking;
    }

    @Override
    public String getDeviceIDFA() {

        String idfa = "UNKNOWN";

        try {
            // AdvertisingIdClient.getAdvertisingIdInfo(context) returns AdvertisingIdInfo object.
            idfa = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Error getting IDFA " + e.getMessage());
        }

        Logger.v(LOG_TAG , "IDFA = " + idfa);
        return idfa;
    }
}
