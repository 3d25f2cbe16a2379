/*
 * Decides whether a silent sign-in is worth trying and, if so, asks the application delegate to
 * open the stored provider's login URL.
 */
package com.adobe.adobepass.accessenabler.services.authentication;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.models.Mvpd;

/**
 * Passive authentication: when a provider was chosen before but no valid token is kept, the
 * provider's login is loaded again without user interaction, in case its session is still open.
 */
public class AndroidAuthenticationService {
    public boolean canPerformPassiveAuthentication() {
        // Requires a provider chosen for the current requestor and no unexpired token. Because
        // getAuthenticationToken is called with false, an expired token counts as absent.
        return AccessEnablerContext.getAccessEnablerStorageManager().getCurrentMvpdId() != null
                && AccessEnablerContext.getAccessEnablerStorageManager().getAuthenticationToken(false) == null;
    }

    public void doPassiveAuthentication() {
        Mvpd mvpd = AccessEnablerContext.getAccessEnablerContext().getConfiguration().getRequestor()
                .getMvpd(AccessEnablerContext.getAccessEnablerStorageManager().getCurrentMvpdId());
        // A stored provider id that the configuration no longer offers yields no Mvpd, so no URL
        // is built and no navigation happens.
        String url = mvpd != null ? AccessEnablerContext.getAccessEnablerConnectivity().buildAuthnUrl(mvpd, true) : null;
        if (url != null) {
            AccessEnabler.getDelegate().navigateToUrl(url);
        }
    }
}
