/*
 * Holds one shared set of session properties as a JSONObject, which can be replaced whole or
 * merged with new keys. It also forwards ad-tracking lookups to the advertising ID client built
 * from the utils context. The two setters are synchronized; the getter reads the field without
 * locking.
 */
package tv.belsario.utils.model.session.app;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;
import tv.belsario.utils.UtilsManager;
import tv.belsario.utils.ads.AdvertisingIdClientFactory;

/*
 * This holds session specific properties for the Belsario
 */
public class AppSessionModel {

    private static final String LOG_TAG = AppSessionModel.class.getSimpleName();

    private static AppSessionModel sInstance;

    private JSONObject customProperties;

    public static AppSessionModel getInstance() {

        if (sInstance == null) {
            sInstance = new AppSessionModel();
            Logger.d(LOG_TAG, "New instance of Remote Control created");
        }

        return sInstance;

    }


    synchronized public void setCustomAttributes(JSONObject customProperties) {
        this.customProperties = customProperties;
    }

    /**
     * Builds a new object with the old keys first and the new keys after them, so a duplicate key
     * takes the new value. Example: old {a:1,b:2} plus new {b:3} gives {a:1,b:3}. The argument
     * must be non-null because keys() is called on it. The previous object is left unchanged and
     * replaced by the merged one.
     */
    synchronized public void addCustomAttributes(JSONObject newProperties) {

        JSONObject mergedProperties = new JSONObject();

        // Persist old properties
        if (customProperties != null) {
            for (Iterator it = customProperties.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                try {
                    mergedProperties.put(key, customProperties.get(key));
                } catch (JSONException e) {
                    Logger.e(LOG_TAG,"Error appending property: key = "+key);
                }
            }
        }

        // Append new properties
        for (Iterator it = newProperties.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            try {
                mergedProperties.put(key, newProperties.get(key));
            } catch (JSONException e) {
                Logger.e(LOG_TAG,"Error appending property: key = "+key);
            }
        }

        this.customProperties = mergedProperties;
    }

    /**
     * Convenience methods to track ads
     */
    public String getLimitAdTracking(String iAllowEnv) {
        // Each call asks the factory for a client using the utils context and the given
        // environment argument; nothing is cached in this class.
        return AdvertisingIdClientFactory.getAdvertisingIdClient(UtilsManager.getContext(), iAllowEnv).getLimitAdTracking();
    }

    public String getDeviceIDFA(String iAllowEnv) {
        return AdvertisingIdClientFactory.getAdvertisingIdClient(UtilsManager.getContext(), iAllowEnv).getDeviceIDFA();
    }

    public String getDeviceIDFAWithUpperCase(String iAllowEnv) {
        // Same lookup as getDeviceIDFA, upper-cased with the default locale.
        return getDeviceIDFA(iAllowEnv).toUpperCase();
    }


    public JSONObject getCustomProperties() {
        return customProperties;
    }

}
