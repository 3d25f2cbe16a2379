/*
 * Declares the callbacks AccessEnabler and UserProfileService invoke to hand back results,
 * provider lists, URLs to open, tokens and tracking data.
 */
package com.adobe.adobepass.accessenabler.api;

import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.util.ArrayList;

/**
 * The application's side of the AccessEnabler: every result arrives here, on a worker thread
 * (the advanced statuses on the main thread). Statuses are 1 for success and 0 for failure.
 */
public interface IAccessEnablerDelegate {
    void setRequestorComplete(int status);

    void setAuthenticationStatus(int status, String errorCode);

    void setToken(String token, String resourceId);

    /**
     * errorCode is an AdvancedStatus id, an HTTP code, "network", "format" or the
     * not-authenticated text.
     */
    void tokenRequestFailed(String resourceId, String errorCode, String errorDescription);

    void selectedProvider(Mvpd mvpd);

    /**
     * The user's choice comes back through setSelectedProvider, with null meaning cancel.
     */
    void displayProviderDialog(ArrayList<Mvpd> mvpds);

    /**
     * Receives both the provider login URL and the logout page URL.
     */
    void navigateToUrl(String url);

    void sendTrackingData(Event event, ArrayList<String> data);

    void setMetadataStatus(MetadataKey key, MetadataStatus result);

    void preauthorizedResources(ArrayList<String> resources);

    void status(AdvancedStatus status);
}
