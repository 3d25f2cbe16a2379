/*
 * Chooses which advertising-id client a caller gets, based on the context and a device-type
 * string. A null context gets the no-op client. "android" and "androidtv" get the shared cached
 * client when called on the main thread, and otherwise a client that queries Google Play services
 * directly. "firetv" gets a client that reads the system settings. Any other value gets the no-op
 * client.
 */
package tv.belsario.utils.ads;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.utils.Logger;

public class AdvertisingIdClientFactory {

    private static final String LOG_TAG = AdvertisingIdClientFactory.class.getSimpleName();
    public static final String ANDROID = "android";
    public static final String ANDROID_TV = "androidtv";
    public static final String FIRE_TV = "firetv";
    public static final String UNKNOWN = "unknown";

    @StringDef({ANDROID, ANDROID_TV, FIRE_TV, UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType{}

    public static AdvertisingIdClientInterface getAdvertisingIdClient(Context context, @DeviceType String deviceType) {

        if(context == null) {
            Logger.w(LOG_TAG, "Cannot get advertising id as context is null");
            return new NoOpAdvertisingIdClient();
        }

        // The match ignores case, so "AndroidTV" is accepted. A null deviceType matches nothing
        // and falls through to the no-op client.
        if(ANDROID.equalsIgnoreCase(deviceType) || ANDROID_TV.equalsIgnoreCase(deviceType)) {
            // The cached client never blocks. Until its first background fetch finishes, its
            // getters return "UNKNOWN".
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.v(LOG_TAG, "On MainThread creating MobileCacheAdvertisingIdClient");
                return AndroidCacheAdvertisingIdClient.getInstance();
            } else {
                return new AndroidAdvertisingIdClient(context);
            }
        }
        else if(FIRE_TV.equalsIgnoreCase(deviceType)) {
            return new FireTvAdvertisingIdClient(context);
        }
        else {
            return new NoOpAdvertisingIdClient();
        }
    }
}
