/*
 * Builds tracking data for an authorization, authentication, MVPD-selection or logout event in two
 * shapes. A positional list goes to the application delegate. A key/value map is sent to the
 * companion app only when it is available. Values come from the storage manager's current MVPD and
 * authentication token and from the context's device info and registration code.
 */
package com.adobe.adobepass.accessenabler.api.callback;

import android.os.Bundle;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.utils.amazon.CompanionAppCommunicator;
import com.adobe.adobepass.accessenabler.models.AuthenticationToken;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LegacyStatusDispatcher {

    private static final String LOG_TAG = LegacyStatusDispatcher.class.getName();

    private static LegacyStatusDispatcher instance;

    public static synchronized LegacyStatusDispatcher getInstance() {
        if (instance == null)
            instance = new LegacyStatusDispatcher();

        return instance;
    }

    /**
     * requestorAuthenticated decides the authorized/authenticated outcome. The nullable
     * authenticated flag is only copied into the data as text, or null when absent.
     */
    public static void sendTrackingData(Event event, boolean requestorAuthenticated, Boolean authenticated) {

        AuthenticationToken authToken;
        // The list is positional, so slots are added in a fixed order per event type and are
        // followed by the same three device fields in every case.
        ArrayList<String> trackingData = new ArrayList<String>();
        // The map carries only named keys, and event and mvpdId are set for every type. Only the
        // two detection types add further entries.
        HashMap<String, String> trackingDataMap = new HashMap<>();
        trackingDataMap.put("event", event.getName());
        trackingDataMap.put("mvpdId", AccessEnablerContext.getAccessEnablerStorageManager().getCurrentMvpdId());
        switch (event.getType()) {
            case Event.EVENT_AUTHZ_DETECTION:
                // authorization result
                authToken = AccessEnablerContext.getAccessEnablerStorageManager().getAuthenticationToken(false);
                // Authorization counts as true only when both the requestor is authenticated and a
                // stored token exists; a stored token alone gives "false".
                String authz = (requestorAuthenticated && authToken != null) ? "true" : "false";
                String sessionGuid = null;
                trackingData.add(authz);
                trackingDataMap.put("authorized", authz);
                trackingData.add(AccessEnablerContext.getAccessEnablerStorageManager().getCurrentMvpdId());
                if (authToken != null) {
                    // The session GUID is sent only as an MD5 hash. Without a token the slot stays
                    // null but is still added to keep positions aligned.
                    sessionGuid = Utils.hash(authToken.getSessionGuid(), "MD5");
                }
                trackingData.add(sessionGuid);
                trackingDataMap.put("authnGuid", sessionGuid);
                // This list slot has no map counterpart in the authorization case; the map instead
                // gets error and detail.
                trackingData.add((authenticated != null) ? authenticated.toString() : null);
                trackingData.add(event.getErrorCode());
                trackingDataMap.put("error", event.getErrorCode());
                trackingData.add(event.getErrorDetail());
                trackingDataMap.put("detail", event.getErrorDetail());
                break;
            case Event.EVENT_AUTHN_DETECTION:
                // authentication result
                if (requestorAuthenticated) {
                    authToken = AccessEnablerContext.getAccessEnablerStorageManager().getAuthenticationToken(false);
                    sessionGuid = null;
                    trackingData.add("true");
                    trackingDataMap.put("authenticated", "true");
                    trackingData.add(AccessEnablerContext.getAccessEnablerStorageManager().getCurrentMvpdId());
                    if (null != authToken) {
                        sessionGuid = Utils.hash(authToken.getSessionGuid(), "MD5");
                    }
                    trackingData.add(sessionGuid);
                    trackingDataMap.put("authnGuid", sessionGuid);
                    trackingData.add((authenticated != null) ? authenticated.toString() : null);
                    trackingDataMap.put("cached", (authenticated != null) ? authenticated.toString() : null);
                    String regCode = AccessEnablerContext.getAccessEnablerContext().getRegcode();
                    trackingData.add(regCode);
                    trackingDataMap.put("regCode", regCode);
                } else {
                    trackingData.add("false");
                    trackingDataMap.put("authenticated", "false");
                    // Four nulls fill the same slots as MVPD id, GUID, cached flag and
                    // registration code in the authenticated branch, so the device fields keep
                    // their positions.
                    trackingData.add(null);
                    trackingData.add(null);
                    trackingData.add(null);
                    trackingData.add(null);
                }
                break;
            case Event.EVENT_MVPD_SELECTION:
                trackingData.add(AccessEnablerContext.getAccessEnablerStorageManager().getCurrentMvpdId());
                break;
            case Event.EVENT_LOGOUT:
                Log.d(LOG_TAG, "Logout");
                trackingData.add("true");
                break;
            default:
                //shouldn't happen ever
                Log.d(LOG_TAG, "Invalid event type.");
                // An unknown type returns before anything is sent to the delegate or the companion
                // app.
                return;
        }

        // The device type, client type and OS end the list for every handled event; for example, a
        // logout sends "true" followed by these three values.
        trackingData.add(AccessEnablerContext.getAccessEnablerContext().getDeviceInfo().getDeviceType());
        trackingData.add(AccessEnablerContext.getAccessEnablerContext().getDeviceInfo().getClientType());
        trackingData.add(AccessEnablerContext.getAccessEnablerContext().getDeviceInfo().getOs());

        AccessEnabler.getDelegate().sendTrackingData(event, trackingData);

        // The map is wrapped in a Bundle under "result" and sent with message code 17.
        if (AccessEnablerContext.isAmazonSSOCompanionAppAvailable) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", trackingDataMap);
            CompanionAppCommunicator.getInstance().sendMessage(17, bundle);
        }
    }

}
