/*
 * Carries out setRequestor. It stores the service-provider URLs, clears cached metadata and
 * authentication data, and requests the configuration from each URL through Configuration. The
 * calling thread then blocks until a callback signals completion. After a successful configuration
 * it imports storage, registers the application, optionally starts passive authentication, reports
 * completion to the delegate and releases threads waiting on requestor setup. The configuration
 * callbacks and the final steps share state only through AccessEnablerContext and one local flag.
 */
package com.adobe.adobepass.accessenabler.api.configuration;

import android.os.Bundle;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.callback.AccessEnablerCallback;
import com.adobe.adobepass.accessenabler.api.callback.AdvancedStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.api.utils.amazon.PlatformSSOService;
import com.adobe.adobepass.accessenabler.models.PassConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigurationService {

    private static final String LOG_TAG = ConfigurationService.class.getName();

    private static ConfigurationService instance;

    public static synchronized ConfigurationService getInstance() {

        if (instance == null)
            instance = new ConfigurationService();

        return instance;
    }

    /**
     * The Bundle must hold "requestor_id"; "sp_urls" is optional.
     */
    public void doSetRequestor(Bundle requestor) {

        Log.d(LOG_TAG, "Performing setRequestor() call");
        String requestorID = requestor.getString("requestor_id");
        ArrayList<String> spUrls = requestor.getStringArrayList("sp_urls");

        // Without "sp_urls" a single default service-provider host is used.
        if (spUrls != null) {
            AccessEnablerContext.setSpUrls(spUrls);
        } else {
            AccessEnablerContext.setSpUrls(new ArrayList<String>(Collections.singletonList("sp.auth.adobe.com")));
        }

        // A missing requestor id, or a supplied but empty URL list, throws before any state is
        // reset or request sent.
        if (requestorID == null || (AccessEnablerContext.getSpUrls() == null || AccessEnablerContext.getSpUrls().size() == 0)) {
            throw new RuntimeException("The requestor or service provider URL is not configured");
        }

        // The metadata cache is cleared under its own lock so readers holding that lock never see
        // a half-reset cache.
        synchronized (AccessEnablerContext.getAccessEnablerContext().metadataCacheLock) {
            AccessEnablerContext.getAccessEnablerContext().setMetadataCache(null);
        }

        AccessEnablerContext.getAccessEnablerContext().setGenericAuthNData(null);
        AccessEnablerContext.getAccessEnablerContext().resetStatusBeforeSetRequestor();
        // The flag is shared by every request's callbacks. The first callback to finish, success
        // or failure, ends the wait below.
        final AtomicBoolean configurationReady = new AtomicBoolean(false);

        synchronized (AccessEnablerContext.getSpUrls()) {
            // Iterating under the list's own lock keeps the URL list from being read mid-change
            // while requests are started; the requests themselves complete asynchronously.
            for (final String spUrl : AccessEnablerContext.getSpUrls()) {
                new Configuration(spUrl, requestorID, new AccessEnablerCallback<Bundle>() {
                            @Override
                            public void onResponse(Bundle data) {
                                PassConfiguration passConfiguration = (PassConfiguration)data.getSerializable("Configuration");
                                if (passConfiguration != null) {
                                    Log.d(LOG_TAG, "Configuration successfully received from: " + spUrl);
                                    //check device time against the server time returned with the configuration
                                    long localTime = new Date().getTime();
                                    long passConfigurationTime = passConfiguration.getServerTime();
                                    // A server time of zero or less skips the clock check. The
                                    // tolerance is 59 s, for example local 1,000,000 ms against
                                    // server 1,070,000 ms is an offset of -70,000 ms and raises
                                    // CFG100.
                                    if (passConfigurationTime > 0) {
                                        long timeOffset = localTime - passConfigurationTime;
                                        if (timeOffset > 59000L || timeOffset < -59000L)
                                            AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.CFG100);
                                    }

                                    // Storing the configuration and setting the received flag is
                                    // what makes the post-wait setup run.
                                    AccessEnablerContext.getAccessEnablerContext().setConfiguration(passConfiguration);
                                    AccessEnablerContext.getAccessEnablerContext().setIsConfigDataReceived(true);

                                    AccessEnablerContext.getAccessEnablerStorageManager().setCurrentRequestor(passConfiguration.getRequestor());
                                } else {
                                    // A successful call without a configuration body reports
                                    // completion status 0 to the delegate but still releases the
                                    // wait.
                                    Log.d(LOG_TAG, "Performing setRequestor() completion status: 0");

                                    AccessEnabler.getDelegate().setRequestorComplete(0);
                                }

                                configurationReady.set(true);
                            }

                            @Override
                            public void onFailure(Bundle data) {
                                // A failed request reports 0 to the delegate and releases the
                                // wait, so one URL's failure can end the wait before another URL
                                // answers.
                                AccessEnabler.getDelegate().setRequestorComplete(0);

                                configurationReady.set(true);
                            }
                        });
            }
        }

        // this is suppose to work as sync between async code
        while (!configurationReady.get()) {
            // The calling thread polls every 50 ms. An interrupt restores the thread's interrupt
            // flag and the loop keeps waiting, since only a callback can end it.
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }

        // The post-setup runs only when a callback stored a configuration. Storage import depends
        // on that configuration, so it comes after the wait.
        if (AccessEnablerContext.getAccessEnablerContext().getIsConfigDataReceived()) {
            AccessEnablerContext.getAccessEnablerStorageManager().importStorage();
            AccessEnablerContext.getAccessEnablerSecurityService().registerApplication(AccessEnabler.getOption("device_info"));
            if (AccessEnablerContext.isChromeCustomTabsAvailable && AccessEnablerContext.getAndroidAuthenticationService().canPerformPassiveAuthentication()){
                // N001 is dispatched before passive authentication starts, and only when custom
                // tabs are available and the authentication service allows it.
                AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.N001);
                AccessEnablerContext.getAndroidAuthenticationService().doPassiveAuthentication();
            }

            // Completion is reported to the delegate before waitRequestorSetup is opened for
            // threads blocked on requestor setup.
            AccessEnabler.getDelegate().setRequestorComplete(1);

            AccessEnablerContext.getAccessEnablerContext().waitRequestorSetup.open();

            if (AccessEnablerContext.isAmazonSSOCompanionAppAvailable) {

                synchronized (AccessEnablerContext.getSpUrls()) {
                    // One platform SSO token request is made per service-provider URL, and only
                    // when the companion app is available.
                    for (String spUrl : AccessEnablerContext.getSpUrls()) {
                        PlatformSSOService.getInstance().getPlatformSSOToken(spUrl);
                    }
                }
            }
        }
    }

}
