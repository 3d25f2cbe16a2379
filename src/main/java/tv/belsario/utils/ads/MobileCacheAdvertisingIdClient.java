/*
 * Keeps a lazily created singleton cache of the limit-ad-tracking value and the device advertising
 * ID, both starting as "UNKNOWN". fetchAndCacheAdId reads fresh values from AppSessionModel on a
 * background thread and overwrites the cached fields. Once listenForAppStateChanges registers the
 * instance with AppStateMonitor, every move to the foreground triggers such a refresh. The getters
 * never wait for a fetch and just return whatever was last stored.
 */
package tv.belsario.utils.ads;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

public class MobileCacheAdvertisingIdClient implements AdvertisingIdClientInterface, AppStateListener {
    private static final String LOG_TAG = MobileCacheAdvertisingIdClient.class.getSimpleName();

    private static MobileCacheAdvertisingIdClient mobileCacheAdvertisingIdClient;
    private String limitAdTracking = "UNKNOWN";
    private String idfa = "UNKNOWN";


    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static MobileCacheAdvertisingIdClient getInstance() {
        if (mobileCacheAdvertisingIdClient == null) {
            mobileCacheAdvertisingIdClient = new MobileCacheAdvertisingIdClient();
        }
        return mobileCacheAdvertisingIdClient;
    }

    /**
     * Registers the static shared instance rather than this, so getInstance must have run first.
     */
    public void listenForAppStateChanges() {
        AppStateMonitor.getInstance().addListener(mobileCacheAdvertisingIdClient);
    }

    /**
     * Helper method to refresh the cached limitAdTracking and deviceIDFA setting
     */
    public void fetchAndCacheAdId() {
        // Runs off the calling thread, so getters called right afterwards may still return the
        // earlier values.
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Fetch limitAdTracking switch value
                limitAdTracking = AppSessionModel.getInstance().getLimitAdTracking("android");
                if(limitAdTracking != "UNKNOWN") {
                    // The ID is only refreshed inside this branch, so when the check fails the
                    // previously cached idfa is kept.
                    idfa = AppSessionModel.getInstance().getDeviceIDFAWithUpperCase("android");
                    Logger.v(LOG_TAG, "Updated idfa: " + idfa);

                }
            }
        });
    }

    // --------------------------------------------------
    // AdvertisingIdClientInterface
    // --------------------------------------------------

    @Override
    public String getLimitAdTracking() {
        // Stays "UNKNOWN" until a background fetch has stored a value.
        return limitAdTracking;
    }

    @Override
    public String getDeviceIDFA() {
        return idfa;
    }

    // --------------------------------------------------
    // AppStateListener
    // --------------------------------------------------

    @Override
    public void onForeground() {
        Logger.v(LOG_TAG, "App is in foreground!");
        // Refreshing on each return to the foreground picks up values that changed while the app
        // was in the background.
        fetchAndCacheAdId();
    }

    @Override
    public void onBackground() {

    }
}
