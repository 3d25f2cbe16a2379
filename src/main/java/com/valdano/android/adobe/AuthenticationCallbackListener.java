/*
 * Callback contract between Authentication and the app, covering each step from setup through
 * token requests and tracking. Implementers must handle every abstract method. The two default
 * methods are optional and answer only calls the app itself made.
 */
package com.valdano.android.adobe;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;

import java.util.ArrayList;

/**
 * Receives the results of Authentication: the AccessEnabler's answers, with providers in place of
 * its MVPDs, and the state of the provider login web view.
 */
public interface AuthenticationCallbackListener {
    void setRequestorComplete(int status);

    void setMvpdConfigStatus(int status);

    void setAuthenticationStatus(int status, String errorCode);

    void displayProviderDialog(ArrayList<Provider> providers);

    void selectedProvider(Provider provider);

    void navigateToUrl(String url);

    void showWebView();

    void hideWebView();

    void onWebViewProgressChanged(int progress);

    /**
     * The resourceId shows which requested resource a token or failure belongs to.
     */
    void setToken(String token, String resourceId);

    void tokenRequestFailed(String resourceId, String errorCode, String errorDescription);

    /**
     * Keyed by the AccessEnabler's own metadata key and status model types.
     */
    void setMetadataStatus(MetadataKey key, MetadataStatus status);

    void onSendTrackingData(Event event, ArrayList<String> data);

    /**
     * The tokenized video URL that getTokenizedUrl asked for; listeners that never ask for one
     * need not answer.
     */
    default void setTokenizedUrl(String url, String resourceId) {
    }

    /**
     * The resources of checkPreauthorizedResources that the user may watch; listeners that never
     * ask need not answer.
     */
    default void preauthorizedResources(ArrayList<String> resources) {
    }
}
