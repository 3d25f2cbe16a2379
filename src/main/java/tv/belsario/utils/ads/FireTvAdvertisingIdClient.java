/*
 * Reads the Fire TV advertising id and limit flag from Settings.Secure on every call, with no
 * caching. Failures and missing values come back as "UNKNOWN".
 */
package tv.belsario.utils.ads;

import android.content.Context;
import android.provider.Settings;

import tv.belsario.utils.Logger;

public class FireTvAdvertisingIdClient implements AdvertisingIdClientInterface {

    private static final String LOG_TAG = "FireTvAdvertisingIdClient";

    private Context context;

    FireTvAdvertisingIdClient(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getLimitAdTracking() {
        String limitAdTracking = "UNKNOWN";
        try {
            // getInt without a default throws SettingNotFoundException when the key is absent, and
            // that case ends up as "UNKNOWN". A nonzero value gives "true" and 0 gives "false".
            limitAdTracking = String.valueOf(Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0);
        } catch (Exception e) {
            Logger.w(LOG_TAG, "Error checking isLimitAdTrackingEnabled" + e.getMessage());
        }
        Logger.d(LOG_TAG , "Limit Ad tracking = " + limitAdTracking);
        return limitAdTracking;
    }

    @Override
    public String getDeviceIDFA() {
        String amazonAdvertisingId = "UNKNOWN";
        try {
            amazonAdvertisingId = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        } catch (Exception e) {
            Logger.d(LOG_TAG, e.getLocalizedMessage());
        }
        // Settings.Secure.getString returns null for a missing key. That null is mapped to
        // "UNKNOWN" so callers never receive null.
        amazonAdvertisingId = amazonAdvertisingId == null ? "UNKNOWN" : amazonAdvertisingId;
        Logger.d(LOG_TAG,"Advertising ID = " + amazonAdvertisingId);
        return amazonAdvertisingId;
    }
}
