/*
 * Registers this application with the auth server using a software statement, then obtains
 * client-credentials access tokens, keeping both in the storage manager. registerApplication first
 * looks for client info stored under the software statement. If none is found, it posts the
 * statement, plus the redirect URI when set, and stores the returned client. getAccessCode needs
 * the device info that registerApplication records, reuses a valid stored token, and otherwise
 * requests new tokens over a bounded number of passes, registering again when the server rejects
 * the client. Each network call runs as a FutureTask on a cached thread pool while the calling
 * thread blocks on its result.
 */
package com.adobe.adobepass.accessenabler.services.security;

import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;
import com.adobe.adobepass.accessenabler.api.callback.AdvancedStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.models.AccessCode;
import com.adobe.adobepass.accessenabler.models.OauthError;
import com.adobe.adobepass.accessenabler.models.PassApplication;
import com.adobe.adobepass.accessenabler.services.individualization.IndividualizationService;
import com.adobe.adobepass.accessenabler.services.network.NetworkRetrofit;
import com.adobe.adobepass.accessenabler.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Security Service is responsible for interacting with Adobe Pass Auth Server for client registration and getting access token.
 */
public class SecurityService {

    private static final String LOG_TAG = SecurityService.class.getName();
    /**
     * Default host, kept when the constructor receives a null baseURL; every request builds its
     * Retrofit client from this value.
     */
    private String baseURL = "sp.auth.adobe.com";
    private String softwareStatement = null;
    private String redirectUri = null;
    private PassApplication clientapp = null;
    private AccessCode accessToken = null;
    /**
     * Set only through registerApplication; getAccessCode returns null at once while this is null.
     */
    private String deviceInfo = null;
    /**
     * Number of loop passes in getAccessCode, each making at most one token request.
     */
    private int MAX_RETRY = 3;

    private static final String NETWORK_ERROR = "{\"error\":\"network error\"}";
    private static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";
    private static final String GRANT_TYPE_REFRESH = "refresh";
    private static final String GRANT_TYPE_CREDENTIALS = "client_credentials";
    private static final String CODE_GRANT_TYPE = "grant_type";
    private static final String CODE_CLIENT_ID = "client_id";
    private static final String CODE_CLIENT_SECRET = "client_secret";
    private static final String CODE_SOFTWARE_STATEMENT = "software_statement";
    private static final String CODE_DEVICE_ID = "platform_device_id";
    private static final String CODE_PLATFORM = "platform";

    private static final String O_BASE = "o";
    private static final String O_CLIENT = "client";
    private static final String O_REGISTER = "register";
    private static final String O_TOKEN = "token";
    private static final String CODE_REDIRECT_URI = "redirect_uri";
    private static final String CODE_VERSION = "platform_version";

    /**
     * The cached pool creates threads as needed, but each task is awaited with get() right after
     * submission, so callers still block for the whole request.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    public SecurityService(String baseURL, String softwareStatement, String redirectUri) {
        this.softwareStatement = softwareStatement;
        this.redirectUri = redirectUri;
        if (baseURL != null)
            this.baseURL = baseURL;
        // Runs after the fields are assigned; a statement Utils.decodeJWT cannot decode (null
        // result) aborts construction.
        if (Utils.decodeJWT(softwareStatement) == null) {
            throw new IllegalArgumentException("Invalid Software Statement");
        }
    }

    /**
     * Removing the stored token matters because getAccessCode reads the token from storage, so its
     * next call goes to the network.
     */
    public void invalidateAccessCode() {
        accessToken = null;
        AccessEnablerContext.getAccessEnablerStorageManager().removeAccessToken();
    }

    public void registerApplication(final String dev_info) {
        setDeviceInfo(dev_info);
        // Stored client info is keyed by software statement; when found, no request is made,
        // though the device info above is still updated.
        clientapp = AccessEnablerContext.getAccessEnablerStorageManager().getClientInfo(softwareStatement);

        if (clientapp != null) {
            return;
        }
        FutureTask<PassApplication> AppRegistrationTask = new FutureTask<>(new Callable<PassApplication>() {
            @Override
            public PassApplication call() throws IOException {
                SecurityServiceAPI service = NetworkRetrofit.getRetrofitClient(baseURL).create(SecurityServiceAPI.class);
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("X-Device-Info", dev_info);
                headerMap.put("User-Agent", IndividualizationService.USER_AGENT);
                headerMap.put("Content-Type", "application/json");
                headerMap.put("AP-SDK-Identifier", "android/3.7.3");
                Map<String, String> formMap = new HashMap<>();
                formMap.put(CODE_SOFTWARE_STATEMENT, softwareStatement);
                if(redirectUri != null) {
                    formMap.put(CODE_REDIRECT_URI, "adobepass://" + redirectUri);
                }
                Call<PassApplication> call = service.register(headerMap, formMap);
                Response<PassApplication> response = call.execute();

                if (response != null && response.isSuccessful()) {
                    Log.d(LOG_TAG, "Successfully fetched application registration client_id and client_secret from server");
                    return response.body();
                } else if (response == null){
                    Log.d(LOG_TAG, "Application registration response from server is null");
                } else { // not null, it's a failed request
                    Log.d(LOG_TAG, "Error application registration response from server");
                    // The error body is parsed here only for logging; the outcome is the same with
                    // or without a parsed error.
                    OauthError error = OauthError.getContent(response.errorBody().string());
                    if (error != null) {
                        Log.d(LOG_TAG, "Error : " + error.getError());
                    }
                }
                // Both a null and a failed response reach here, dispatch R400 and yield null,
                // leaving clientapp null.
                AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.R400);
                return null;
            }
        });
        try {
            executorService.execute(AppRegistrationTask);
            // get() blocks until the task ends; an IOException thrown inside call() arrives as
            // ExecutionException.
            clientapp = AppRegistrationTask.get();
            // Only a non-null result is persisted, so a failed registration is attempted again on
            // the next call.
            if (clientapp != null)
                AccessEnablerContext.getAccessEnablerStorageManager().setClientInfo(softwareStatement, clientapp);
        } catch (InterruptedException e) {
            e.printStackTrace();
            AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.R400);
            // The interrupt flag is set again only after an interrupt, so a task failure leaves
            // the caller's thread unmarked.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
            AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.R400);
        }
    }

    /**
     * get access code for client service or library
     * 1) Make sure clientapp has something
     * 2) Make sure access token from storage is valid
     * 3) If invalid, go to network and try to get from network and put the result in storage
     */
    public String getAccessCode() {
        int trial = MAX_RETRY;
        // Step 2
        AccessCode accessToken = AccessEnablerContext.getAccessEnablerStorageManager().getAccessToken();

        while (trial > 0) {
            if (deviceInfo == null) {
                Log.d(LOG_TAG, "Cannot get access token, invalid deviceInfo");
                return null;
            }
            //registration if not already done
            if (clientapp == null) {
                // Covers both first use and re-registration after the token task cleared clientapp
                // for a rejected client.
                registerApplication(deviceInfo);
            }
            // Step 1
            if (clientapp == null) {
                Log.d(LOG_TAG, "Cannot get access token, application registration flow failed");
                return null;
            }
            // Step2
            if (accessToken != null && accessToken.isValid()) {
                Log.d(LOG_TAG, "Using access token from storage");
                return accessToken.getAccess_token();
            }

            FutureTask<AccessCode> AccessTokenTask = new FutureTask<>(new Callable<AccessCode>() {
                @Override
                public AccessCode call() throws IOException {

                    SecurityServiceAPI service = NetworkRetrofit.getRetrofitClient(baseURL).create(SecurityServiceAPI.class);
                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("Content-Type", "application/x-www-form-urlencoded");
                    headerMap.put("AP-SDK-Identifier", "android/3.7.3");
                    Map<String, String> formMap = new HashMap<>();
                    // clientapp is read on the pool thread; it was set on the caller thread before
                    // the task was submitted and the caller waits on get().
                    formMap.put(CODE_CLIENT_ID, clientapp.getClient_id());
                    formMap.put(CODE_CLIENT_SECRET, clientapp.getClient_secret());
                    formMap.put(CODE_GRANT_TYPE, GRANT_TYPE_CREDENTIALS);
                    Call<AccessCode> call = service.token(headerMap, formMap);
                    Response<AccessCode> response = call.execute();

                    if (response != null && response.isSuccessful()) {
                        Log.d(LOG_TAG, "Successfully fetched access token from server");
                        AccessCode accessToken = response.body();
                        // The token is stored before the caller checks isValid(), so a token that
                        // fails that check is still persisted.
                        AccessEnablerContext.getAccessEnablerStorageManager().setAccessToken(accessToken);
                        return accessToken;
                    } else if (response == null){
                        Log.d(LOG_TAG, "Access token response from server is null");
                    } else {
                        Log.d(LOG_TAG, "Error access token response from server");
                        OauthError error = OauthError.getContent(response.errorBody().string());
                        if (error != null) {
                            Log.d(LOG_TAG, "Error: " + error.getError());
                            // Only these two codes discard the client: stored info is removed and
                            // clientapp cleared so the next pass registers afresh; other codes
                            // retry with the same client.
                            switch (error.getError()) {
                                case "invalid_client":
                                case "unauthorized_client":
                                    // delete old client info first
                                    if (clientapp != null) {
                                        AccessEnablerContext.getAccessEnablerStorageManager().removeClientInfo(softwareStatement);
                                    }
                                    clientapp = null;
                                    break;
                            }
                        }
                    }
                    return null;
                }
            });
            try {
                executorService.execute(AccessTokenTask);
                accessToken = AccessTokenTask.get();
                // A null or invalid result falls through to the retry count, the same as an
                // exception.
                if (accessToken != null && accessToken.isValid()) {
                    Log.d(LOG_TAG, "Access token fetched from server");
                    return accessToken.getAccess_token();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt flag is restored but the loop keeps going, so remaining passes
                // still run.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            // With MAX_RETRY 3, three failed requests end the loop and dispatch R401; early
            // returns for missing device info or failed registration skip that dispatch.
            trial--;
        }
        Log.d(LOG_TAG, "Failed to fetch access token from server after " + MAX_RETRY + " retries");
        AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.R401);
        return null;
    }

    private void setDeviceInfo(String dev_info) {
        this.deviceInfo = dev_info;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

}
