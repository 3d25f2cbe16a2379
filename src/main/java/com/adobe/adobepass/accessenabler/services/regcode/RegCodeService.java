/*
 * Gets a registration code by POSTing the current access token and application data to the reggie
 * regcode endpoint through Retrofit, synchronously on the calling thread. getRegistrationCode
 * returns the code from a 201 response that has a body. Every other outcome reports a failure
 * through UserProfileService and returns null. A 401 invalidates the access code and retries with
 * a newly fetched one. Other bad status codes stop at once, while I/O errors and empty bodies use
 * up an attempt.
 */
package com.adobe.adobepass.accessenabler.services.regcode;

import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.callback.AdvancedStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.api.profile.UserProfileService;
import com.adobe.adobepass.accessenabler.models.RegistrationCode;
import com.adobe.adobepass.accessenabler.services.individualization.IndividualizationService;
import com.adobe.adobepass.accessenabler.services.network.NetworkRetrofit;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RegCodeService {
    private static final String LOG_TAG = RegCodeService.class.getName();
    /**
     * This is the total number of requests, not the number of extra retries. attempts starts at 2,
     * so the post-decrement test passes for 2 and then 1, and two calls are made.
     */
    private final int MAX_RETRY = 2;
    private static RegCodeService instance = null;
    String accessToken = null;

    public RegCodeService() {
    }

    public static synchronized RegCodeService getInstance() {

        if (instance == null) {
            instance = new RegCodeService();
        }

        return instance;
    }

    public String getRegistrationCode() {

        accessToken = AccessEnablerContext.getAccessEnablerSecurityService().
                getAccessCode();
        // Without an access code no request is made, and the else branch reports the failure.
        if (accessToken != null) {
            String baseUrl = AccessEnablerContext.getAccessEnablerContext().
                    getConfiguration().getServiceProviderUrl();
            String requestorId = AccessEnablerContext.getAccessEnablerContext().getConfiguration().getRequestor().getId();
            // NetworkRetrofit caches its client, so only the base URL of the first call anywhere
            // is used. Later calls reuse that client whatever baseUrl is passed.
            RegCodeServiceAPI regCodeService = NetworkRetrofit.getRetrofitClient(baseUrl).create(RegCodeServiceAPI.class);
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("AP-SDK-Identifier", "android/3.7.3");
            if (IndividualizationService.USER_AGENT != null && !IndividualizationService.USER_AGENT.isEmpty()) {
                headers.put("User-Agent", IndividualizationService.USER_AGENT);
            }
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("deviceId", IndividualizationService.getInstance().getDeviceId());
            Map<String, String> fields = AccessEnablerContext.getAccessEnablerConnectivity().getApplicationDataMap(false);
            fields.put("access_token", accessToken);
            Call<RegistrationCode> regCall;
            int attempts = MAX_RETRY;
            while (attempts-- > 0) {
                // A new Call is made on each pass because a Retrofit Call can be executed only
                // once.
                regCall = regCodeService.regcode(requestorId, headers, queryParams, fields);
                try {
                    Response<RegistrationCode> response = regCall.execute();
                    if (response != null) {
                        int statusCode = response.code();
                        // Only 201 Created counts as success. A 201 with no body is logged and
                        // falls through to the next attempt.
                        if (statusCode == HttpURLConnection.HTTP_CREATED) {
                            RegistrationCode regCode = response.body();
                            if (regCode != null) {
                                Log.d(LOG_TAG, "Fetched regcode from server: " + regCode.getCode());
                                return regCode.getCode();
                            }
                            Log.d(LOG_TAG, "Bad response from server for regcode: " + response);
                        } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // A 401 on the second attempt still refreshes the token, but no
                            // attempt is left to use it.
                            Log.d(LOG_TAG, "Invalid access token, will retry using another access token!");
                            AccessEnablerContext.getAccessEnablerSecurityService().
                                    invalidateAccessCode();
                            accessToken = AccessEnablerContext.getAccessEnablerSecurityService().getAccessCode();
                            if (accessToken == null) {
                                UserProfileService.getInstance().handleAuthenticationResult(
                                        0, "error fetching access token",
                                        null, false);
                                return null;
                            }
                            // The fields are rebuilt so that the new token replaces the old one.
                            fields = AccessEnablerContext.getAccessEnablerConnectivity().getApplicationDataMap(false);
                            fields.put("access_token", AccessEnablerContext.getAccessEnablerSecurityService().getAccessCode());
                        } else {
                            Log.e(LOG_TAG,"Bad status code response from server while fetching regcode: " + statusCode);
                            // Setting attempts to zero ends the loop, because the next test sees 0
                            // > 0 and exits to the shared failure reporting.
                            attempts = 0;
                        }
                    }
                } catch (IOException e) {
                    // An I/O failure is only logged, so the loop moves on to the next attempt if
                    // one remains.
                    Log.e(LOG_TAG, e.toString());
                }
            }
            Log.d(LOG_TAG, "Failed to fetch regcode from server after " + MAX_RETRY + " retries");
            // Besides the authentication error, a REG500 advanced status is dispatched.
            UserProfileService.getInstance().handleAuthenticationResult(
                    0, "error fetching registration code", null, false);
            AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.REG500);
        } else {
            UserProfileService.getInstance().handleAuthenticationResult(0,
                    "error fetching access token", null, false);
        }
        return null;
    }
}
