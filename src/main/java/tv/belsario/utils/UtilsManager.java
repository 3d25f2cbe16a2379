package tv.belsario.utils;

import android.content.Context;

/**
 * Provides context to utils
 */
public class UtilsManager {

    private static final String LOG_TAG = UtilsManager.class.getCanonicalName();

    /*
     * Application context
     */
    public static Context mContext;

    /**
     * Inits the utils library with context
     */
    public static void init(Context context) {
        Logger.v(LOG_TAG, "In init");
        mContext = context;
    }

    /**
     * Get app context
     */
    public static Context getContext() {
        return mContext;
    }
}
