/*
 * Holds the state that AccessEnabler and its services share. Static services are created by init,
 * alongside a process-wide options map and service-provider list. One shared instance carries the
 * requestor configuration, the config-received flag and per-login values. The storage and security
 * getters return null until init has run through the factory. resetStatusBeforeSetRequestor and
 * setIsConfigDataReceived mark the start and end of a requestor setup, and AccessEnabler.run drops
 * requests while the flag is false.
 */
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.os.ConditionVariable;

import com.adobe.adobepass.accessenabler.models.PassConfiguration;
import com.adobe.adobepass.accessenabler.models.configuration.Cell;
import com.adobe.adobepass.accessenabler.services.authentication.AndroidAuthenticationService;
import com.adobe.adobepass.accessenabler.services.network.AccessEnablerConnectivity;
import com.adobe.adobepass.accessenabler.services.security.SecurityService;
import com.adobe.adobepass.accessenabler.services.storage.AccessEnablerStorageManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Collections;
import java.util.HashMap;

/**
 * The state of the AccessEnabler: its services, the options, the service provider URLs and,
 * once setRequestor has run, the requestor's configuration.
 */
public class AccessEnablerContext {
    /**
     * Fire TV single sign-on and Chrome custom tabs are not part of this build: the flows that
     * need them stay off.
     */
    public static boolean isAmazonSSOCompanionAppAvailable = false;
    public static boolean isChromeCustomTabsAvailable = false;

    /**
     * Created eagerly, so every caller gets the same object.
     */
    private static final AccessEnablerContext accessEnablerContext = new AccessEnablerContext();
    /**
     * Each call on the map is atomic, so a putAll on the application's thread and reads on the
     * worker thread do not interleave.
     */
    private static final Map<String, String> globalOptions = Collections.synchronizedMap(new HashMap<String, String>());
    private static AccessEnablerStorageManager storageManager;
    private static SecurityService securityService;
    private static final AndroidAuthenticationService androidAuthenticationService = new AndroidAuthenticationService();
    /**
     * Stored as given by the setter, without a copy.
     */
    private static ArrayList<String> spUrls;

    /**
     * The one lock AccessEnabler uses to read, fill and clear metadataCache.
     */
    public final Object metadataCacheLock = new Object();
    /**
     * Open once the requestor is set up; calls that need the configuration wait on it.
     */
    public final ConditionVariable waitRequestorSetup = new ConditionVariable();

    /**
     * Both fields are volatile, so a value written during requestor setup is visible to the worker
     * thread that reads it.
     */
    private volatile PassConfiguration configuration;
    private volatile boolean isConfigDataReceived;
    private String regcode;
    private String genericAuthNData;
    private Map<String, String> metadataCache;

    /**
     * Replaces both services on every call.
     */
    static void init(Context context, String softwareStatement, String redirectUri) {
        storageManager = new AccessEnablerStorageManager(context);
        securityService = new SecurityService(null, softwareStatement, redirectUri);
    }

    public static AccessEnablerContext getAccessEnablerContext() {
        return accessEnablerContext;
    }

    public static AccessEnablerStorageManager getAccessEnablerStorageManager() {
        return storageManager;
    }

    public static SecurityService getAccessEnablerSecurityService() {
        return securityService;
    }

    public static AccessEnablerConnectivity getAccessEnablerConnectivity() {
        return AccessEnablerConnectivity.getInstance();
    }

    public static AndroidAuthenticationService getAndroidAuthenticationService() {
        return androidAuthenticationService;
    }

    public static Map<String, String> getGlobalOptions() {
        return globalOptions;
    }

    public static ArrayList<String> getSpUrls() {
        return spUrls;
    }

    public static void setSpUrls(ArrayList<String> urls) {
        spUrls = urls;
    }

    public PassConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(PassConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean getIsConfigDataReceived() {
        return isConfigDataReceived;
    }

    public void setIsConfigDataReceived(boolean received) {
        isConfigDataReceived = received;
    }

    /**
     * Clears the flag and regcode and closes the ConditionVariable, so waiters block until it is
     * opened again. The configuration and the metadata cache are left as they are.
     */
    public void resetStatusBeforeSetRequestor() {
        isConfigDataReceived = false;
        regcode = null;
        waitRequestorSetup.close();
    }

    public String getRegcode() {
        return regcode;
    }

    public void setRegcode(String regcode) {
        this.regcode = regcode;
    }

    public String getGenericAuthNData() {
        return genericAuthNData;
    }

    public void setGenericAuthNData(String genericAuthNData) {
        this.genericAuthNData = genericAuthNData;
    }

    /**
     * The user metadata last fetched; null until fetched and after setRequestor. Guarded by
     * metadataCacheLock.
     */
    public Map<String, String> getMetadataCache() {
        return metadataCache;
    }

    public void setMetadataCache(Map<String, String> metadataCache) {
        this.metadataCache = metadataCache;
    }

    public DeviceInfo getDeviceInfo() {
        // DeviceInfo keeps the configuration as it is at this call, so a later setConfiguration
        // does not reach it.
        return new DeviceInfo(configuration);
    }

    /**
     * How the configuration names this device, its client and its operating system.
     */
    public static class DeviceInfo {
        private final PassConfiguration configuration;

        DeviceInfo(PassConfiguration configuration) {
            this.configuration = configuration;
        }

        private static String value(Cell<String> cell) {
            // A missing cell or configuration yields null.
            return cell != null ? cell.getValue() : null;
        }

        public String getDeviceType() {
            return configuration != null ? value(configuration.getDevice()) : null;
        }

        public String getClientType() {
            return configuration != null ? value(configuration.getClientType()) : null;
        }

        public String getOs() {
            return configuration != null ? value(configuration.getOs()) : null;
        }
    }
}
