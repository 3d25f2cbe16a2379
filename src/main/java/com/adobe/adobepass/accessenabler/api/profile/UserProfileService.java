/*
 * Funnels every authentication outcome through one step, which runs in a fixed order. A token just
 * received is stored with its provider id first, and a failure raises N000. The delegate then
 * hears the status, and the tracking event follows. The instance is created lazily under the class
 * lock.
 */
package com.adobe.adobepass.accessenabler.api.profile;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.callback.AdvancedStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.LegacyStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.models.AuthenticationToken;
import com.adobe.adobepass.accessenabler.models.Event;

/**
 * Where every authentication result ends: a new token is kept, and the application hears the
 * status and gets its tracking data.
 */
public class UserProfileService {
    private static UserProfileService instance;

    public static synchronized UserProfileService getInstance() {
        if (instance == null) {
            instance = new UserProfileService();
        }
        return instance;
    }

    /**
     * @param status 1 when authenticated, else 0 with the error code
     * @param token  a token just received, to be kept; null when there is none
     * @param cached whether the result comes from a kept token
     */
    public void handleAuthenticationResult(int status, String errorCode, AuthenticationToken token, boolean cached) {
        // A result from a kept token passes null here, so storage is rewritten only for a newly
        // fetched token.
        if (token != null) {
            AccessEnablerContext.getAccessEnablerStorageManager().setAuthenticationToken(token);
            AccessEnablerContext.getAccessEnablerStorageManager().setCurrentMvpdId(token.getMvpd());
        }
        // N000 is raised before the delegate hears the failure.
        if (status == 0) {
            AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.N000);
        }
        AccessEnabler.getDelegate().setAuthenticationStatus(status, errorCode);
        // The tracking event counts only status 1 as success and passes the cached flag through
        // unchanged.
        LegacyStatusDispatcher.sendTrackingData(new Event(Event.EVENT_AUTHN_DETECTION, errorCode, null), status == 1, cached);
    }
}
