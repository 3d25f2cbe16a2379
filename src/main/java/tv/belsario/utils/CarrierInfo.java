/*
 * Reads carrier names from Android's TelephonyManager: the network operator the device is
 * registered on and the SIM operator. Each getter returns a new list with at most one name and
 * logs it at verbose level.
 */
package tv.belsario.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * This class should be used to get the RegisteredCarriers and CurrentCarriers.
 */
public class CarrierInfo {
    private static final String LOG_TAG = "CarrierInfo";

    private final Context context;

    public CarrierInfo(final Context context) {
        this.context = context;
    }

    public ArrayList<String> getRegisteredCarriers() {
        // The list stays empty when there is no context, no telephony service, or a null operator
        // name.
        ArrayList<String> registeredCarriers = new ArrayList<String>();
        final TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            final String rc = telephonyManager.getNetworkOperatorName();
            if (rc != null) {
                registeredCarriers.add(rc);
            }
        }

        Logger.v(LOG_TAG, "RegisteredCarriers: " + registeredCarriers);

        return registeredCarriers;
    }

    public ArrayList<String> getCurrentCarriers() {
        ArrayList<String> currentCarriers = new ArrayList<String>();
        final TelephonyManager telephonyManager = getTelephonyManager();
        if (telephonyManager != null) {
            final String cc = telephonyManager.getSimOperatorName();
            if (cc != null) {
                currentCarriers.add(cc);
            }
        }

        Logger.v(LOG_TAG, "CurrentCarriers: " + currentCarriers);
        return currentCarriers;
    }

    private TelephonyManager getTelephonyManager() {
        // A null context yields null here, and both getters then return an empty list.
        return context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
    }
}
