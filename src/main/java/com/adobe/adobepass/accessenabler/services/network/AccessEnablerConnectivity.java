/*
 * Assembles the HTTP headers and form parameters the SDK sends to the service provider, and builds
 * the full authentication URL. getApplicationDataMap is the shared base: it copies each option set
 * on AccessEnabler, adds a network-type label and can add the access token. getRequestDataMap and
 * buildAuthnUrl then add their own keys on top of it. buildAuthnUrl first gets a registration code
 * through RegCodeService, which makes a blocking network request, and builds a URL only when a
 * code comes back. All inputs come from static AccessEnablerContext and IndividualizationService
 * state, and the generic authentication data held there is consumed and cleared.
 */
package com.adobe.adobepass.accessenabler.services.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.profile.UserProfileService;
import com.adobe.adobepass.accessenabler.api.utils.AccessEnablerConstants;
import com.adobe.adobepass.accessenabler.api.utils.amazon.AmazonPlatformIdentifierService;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.services.individualization.IndividualizationService;
import com.adobe.adobepass.accessenabler.services.regcode.RegCodeService;
import com.adobe.adobepass.accessenabler.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The class holds no instance state, so an instance from getInstance and one from the public
 * constructor build the same maps from the current static context.
 */
public class AccessEnablerConnectivity {

    private static AccessEnablerConnectivity instance = null;

    public AccessEnablerConnectivity() {

    }

    public static synchronized AccessEnablerConnectivity getInstance() {
        if (instance == null) {
            instance = new AccessEnablerConnectivity();
        }
        return instance;
    }

    /**
     * A fresh map is returned on every call, so callers may add or change entries without
     * affecting later requests.
     */
    public Map<String, String> getApplicationHeadersMap() {
        Map<String, String> requestHeaders = new HashMap<>();

        requestHeaders.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        requestHeaders.put("AP-SDK-Identifier", "android/3.7.3");

        // User-Agent is sent only when the individualization service holds a non-empty value.
        if (IndividualizationService.USER_AGENT != null && !IndividualizationService.USER_AGENT.isEmpty()) {
            requestHeaders.put("User-Agent", IndividualizationService.USER_AGENT);
        }

        if (IndividualizationService.USER_AGENT != null && !IndividualizationService.USER_AGENT.isEmpty()) {
            requestHeaders.put("User-Agent", IndividualizationService.USER_AGENT);
        }

        // When the Amazon SSO companion app flag is set, the platform identifier token is
        // attached. The log records only that it was added, not its value.
        if (AccessEnablerContext.isAmazonSSOCompanionAppAvailable) {
            String subjectToken = AmazonPlatformIdentifierService.getInstance().getPlatformIdentifierToken();
            requestHeaders.put("Adobe-Subject-Token", subjectToken);
            Log.d("Adobe-Subject-Token: ", "added to request headers");
        }

        // A null access code leaves out the Authorization header instead of sending an empty
        // Bearer value.
        String bearerAccessToken = AccessEnablerContext.getAccessEnablerSecurityService().getAccessCode();

        if (bearerAccessToken != null) {
            requestHeaders.put("Authorization", "Bearer " + bearerAccessToken);
        }

        return requestHeaders;
    }

    /**
     * Options without a value are left out rather than sent empty, and networkType is always
     * present. access_token is added only when addAccessToken is true and the access code is
     * non-null. RegCodeService passes false and sets the token itself.
     */
    public Map<String, String> getApplicationDataMap(boolean addAccessToken) {
        Map<String, String> requestParams = new HashMap<>();
        for (String key : AccessEnablerConstants.validOptions) {
            if (AccessEnabler.getOption(key) != null) {
                requestParams.put(key, AccessEnabler.getOption(key));
            }
        }
        requestParams.put("networkType", getNetworkType());

        if (addAccessToken) {
            String bearerAccessToken = AccessEnablerContext.getAccessEnablerSecurityService().getAccessCode();
            if (bearerAccessToken != null) {
                requestParams.put("access_token", bearerAccessToken);
            }
        }
        return requestParams;
    }

    /**
     * Returns the base data without the token, plus _method=GET, the configured requestor id and
     * this device's id.
     */
    public Map<String, String> getRequestDataMap() {
        Map<String, String> requestParams = getApplicationDataMap(false);
        requestParams.put("_method", "GET");
        requestParams.put("requestor_id", AccessEnablerContext.getAccessEnablerContext().getConfiguration().getRequestor().getId());
        requestParams.put("device_id", IndividualizationService.getInstance().getDeviceId());
        return requestParams;
    }

    /**
     * Returns null when no registration code is obtained. The failure paths of getRegistrationCode
     * report the error through UserProfileService before they return null.
     */
    public String buildAuthnUrl(Mvpd mvpd, boolean passiveMode) {
        String url = null;
        Map<String, String> data = AccessEnablerContext.getAccessEnablerConnectivity()
                .getApplicationDataMap(true);

        if (data != null) {
            // This is a synchronous network request of up to two attempts, made before any URL
            // parameter is added.
            String regCode = RegCodeService.getInstance().getRegistrationCode();
            if (regCode != null) {
                // The code is stored on the context first and then read back for reg_code, so the
                // URL carries the value the context now holds.
                AccessEnablerContext.getAccessEnablerContext().setRegcode(regCode);
                data.put("domain_name", "adobe.com");
                data.put("noflash", "true");
                data.put("no_iframe", "true");
                data.put("mso_id", mvpd.getId());
                data.put("requestor_id", AccessEnablerContext.getAccessEnablerContext()
                        .getConfiguration().getRequestor().getId());

                if (AccessEnablerContext.isAmazonSSOCompanionAppAvailable) {
                    data.put("client_type", "firetv");
                    data.put("redirect_url", "adobepass://android.app");
                } else {
                    String redirectUrl = "adobepass://" + AccessEnablerContext
                            .getAccessEnablerSecurityService().getRedirectUri();
                    data.put("client_type", "android");
                    data.put("redirect_url", redirectUrl);
                }

                data.put("client_version", "3.7.3");
                data.put("reg_code",
                        AccessEnablerContext.getAccessEnablerContext().getRegcode());
                if (passiveMode)
                    data.put("passive", "true");

                // Whitespace-only generic data counts as absent and is left on the context
                // untouched.
                if (AccessEnablerContext.getAccessEnablerContext().getGenericAuthNData() != null
                        && AccessEnablerContext.getAccessEnablerContext().getGenericAuthNData()
                        .trim().length() > 0) {
                    data.put("generic_data",
                            URLEncoder.encode(AccessEnablerContext.getAccessEnablerContext().getGenericAuthNData()));
                    // Remove generic data from the context as this is one time use
                    AccessEnablerContext.getAccessEnablerContext().setGenericAuthNData(null);
                }

                String baseUrl = AccessEnablerContext.getAccessEnablerContext().getConfiguration()
                        .getServiceProviderUrl() + "/adobe-services/authenticate/saml";
                url = Utils.buildUrl(baseUrl, data);
            }
        } else {
            UserProfileService.getInstance().handleAuthenticationResult(
                    0, "error fetching access token",
                    null, false);
        }

        return url;
    }

    /**
     * Returns noConnectivity when there is no active network, or when it is not connected or
     * connecting. A listed type gives its name, for example a Wi-Fi network gives WIFI, and any
     * unlisted type gives otherNetwork.
     */
    private String getNetworkType() {
        // This value stays if any exception is thrown before a label is chosen, for example when
        // the context is null.
        String type = "notAccessible";
        try {
            Context mContext = AccessEnabler.getContext();
            ConnectivityManager connManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                type = "noConnectivity";
            } else {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        type = "BLUETOOTH";
                        break;
                    case ConnectivityManager.TYPE_DUMMY:
                        type = "DUMMY";
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        type = "ETHERNET";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        type = "MOBILE";
                        break;
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                        type = "MOBILE_DUN";
                        break;
                    case ConnectivityManager.TYPE_VPN:
                        type = "VPN";
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        type = "WIFI";
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        type = "WIMAX";
                        break;
                    default:
                        type = "otherNetwork";
                        break;
                }
            }

        } catch (Exception e) {
            // Keep type as notAccessible as default for some error conditions
        }

        return type;
    }
}
