/*
 * Keeps one process-wide copy of the advertising id and the limit flag, so main-thread callers can
 * read them without blocking. Each foreground event starts a background fetch through
 * AppSessionModel that overwrites the cached fields. The getters just return whatever was last
 * stored, which is "UNKNOWN" at first. listenForAppStateChanges registers the static instance, so
 * getInstance must have run first. If the app is already foregrounded, registration replays
 * onForeground at once and starts a fetch.
 */
package tv.belsario.utils.ads;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;
import tv.belsario.utils.model.session.app.AppSessionModel;

/*
 * Wrapper class that fetches the Advertising Id in the background and caches it till the next foreground event.
 */
 public class AndroidCacheAdvertisingIdClient implements AdvertisingIdClientInterface, AppStateListener {

    private static final String LOG_TAG = AndroidCacheAdvertisingIdClient.class.getSimpleName();

    private static AndroidCacheAdvertisingIdClient androidCacheAdvertisingIdClient = null;

    private String limitAdTracking = "UNKNOWN";

    private String idfa = "UNKNOWN";


    /**
     * Created lazily without locking; the factory reaches it only from the main thread.
     */
    public static AndroidCacheAdvertisingIdClient getInstance() {
        if (androidCacheAdvertisingIdClient == null) {
            androidCacheAdvertisingIdClient = new AndroidCacheAdvertisingIdClient();
        }
        return androidCacheAdvertisingIdClient;
    }

    public void listenForAppStateChanges() {
        AppStateMonitor.getInstance().addListener(androidCacheAdvertisingIdClient);
    }

    public void fetchAndCacheAdId() {
        //Fetch AdId on background thread
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {

                limitAdTracking = AppSessionModel.getInstance().getLimitAdTracking("android");

                // Skips the IDFA lookup when the fetched flag is the "UNKNOWN" literal, which
                // leaves the previously cached idfa in place.
                if(limitAdTracking != "UNKNOWN") {
                    //Fetch IDFA only if limitAdTracking is known
                     idfa = AppSessionModel.getInstance().getDeviceIDFAWithUpperCase("android");
                    Logger.v(LOG_TAG,"Updated idfa: " + idfa);
                }
            }
        });
    }
    @Override
    public void onForeground() {
        Logger.v(LOG_TAG, "App is in foreground!");
        fetchAndCacheAdId();
    }

    @Override
    public void onBackground() {
        // Nothing is cleared here; the cached values stay until the next foreground refresh
        // replaces them.
        Logger.v(LOG_TAG, "App is in background!");
    }


    @Override
    public String getDeviceIDFA() {
        return idfa;
    }

    @Override
    public String getLimitAdTracking() {
        return limitAdTracking;
    }
}
