/*
 * Defines shared SDK constants: broadcast action names and one extra key, the preferences file
 * name that LocalPrefs opens, log tags and a log prefix, a default SDK id and two key names, and
 * timing values whose units are given by their name suffixes.
 */
package tv.belsario.prefs;

public class BelsarioConstants {

    // Broadcast messages used within the SDK
    public final static String ACTION_SDK_MODE_CHANGED = "tv.belsario.action.SDK_MODE_CHANGED";
    public final static String ACTION_DEVICE_CACHE_CHANGED = "tv.belsario.action.DEVICE_CACHE_CHANGED";
    public final static String EXTRA_DEVICE_CACHE_DEVICE_ID = "tv.belsario.EXTRA.DEVICE_CACHE_DEVICE_ID";
    public final static String ACTION_SELECTED_DEVICE_STATE_CHANGED = "tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED";
    public final static String ACTION_CARD_DISMISSED = "tv.belsario.action.CARD_DISMISSED";
    public final static String ACTION_CURRENT_VIDEO_INFO_UPDATED = "tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED";
    public final static String ACTION_APP_ENTERED_BACKGROUND = "tv.belsario.action.APPLICATION_ENTERED_BACKGROUND";
    public final static String ACTION_APP_ENTERED_FOREGROUND = "tv.belsario.action.APPLICATION_ENTERED_FOREGROUND";
    public final static String ACTION_DEVICE_CLIENT_RECONNECTION = "tv.belsario.action.DEVICE_CLIENT_RECONNECTION";

    /**
     * LocalPrefs.ensureInitialized opens the private SharedPreferences file under this name, so
     * changing it leaves values saved earlier behind in the file with the old name.
     */
    public final static String PREFS_NAME = "clasp_local_preferences";

    public final static String PERFORMANCE_TESTING_TAG = "PerformanceTesting";

    public final static String STORAGE_TAG = "BelsarioStorage";

    /**
     * Evaluated in int arithmetic as 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours and
     * fits in an int before it is widened to long.
     */
    public final static long UPDATE_CHECK_INTERVAL_MS = 4*60*60*1000;

    public final static int MAX_RETRIES = 3;

    public final static String LOG_PREFIX = "Belsario";

    public final static String DEFAULT_SDK_ID = "vzb0000000";

    public final static String KEY_APP_ID = "appid";
    public final static String KEY_DEVICE_ID = "deviceid";

    /**
     * Timeouts
     */
    public final static int DISCOVERY_TIMEOUT_SECONDS = 3 * 60;

    public final static long ONE_SECOND_MS = 1000;
    public final static long TWO_SECONDS_MS = 2000;
    /**
     * 60 × 1000 = 60,000 ms; RETRY_DELAY_MS below reuses this value.
     */
    public final static long ONE_MINUTE_MS = 60 * ONE_SECOND_MS;

    public final static long CONNECT_TIMEOUT_MS = 4 * ONE_SECOND_MS;
    public final static long RETRY_DELAY_MS = ONE_MINUTE_MS;

}
