/*
 * Queues every public request except setRequestor through run(), so it runs on one worker thread
 * only after configuration data has arrived. Each request reads the kept authentication token
 * through storage() and calls the service provider through api() with the application headers, the
 * requestor id and the device id. Results go back to the delegate. Authentication outcomes pass
 * through UserProfileService, network failures raise AdvancedStatus.SEC420, and tracking events go
 * through LegacyStatusDispatcher. The three-argument factory must run first, because it sets the
 * static context and makes AccessEnablerContext create the storage and security services that
 * every request depends on.
 */
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.callback.AdvancedStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.LegacyStatusDispatcher;
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus;
import com.adobe.adobepass.accessenabler.api.configuration.ConfigurationService;
import com.adobe.adobepass.accessenabler.api.profile.UserProfileService;
import com.adobe.adobepass.accessenabler.models.AuthenticationToken;
import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.models.PassConfiguration;
import com.adobe.adobepass.accessenabler.models.decision.Decision;
import com.adobe.adobepass.accessenabler.models.decision.PreauthorizeResponse;
import com.adobe.adobepass.accessenabler.models.status.Message;
import com.adobe.adobepass.accessenabler.services.individualization.IndividualizationService;
import com.adobe.adobepass.accessenabler.services.network.NetworkRetrofit;
import com.adobe.adobepass.accessenabler.services.network.PassServiceAPI;
import com.adobe.adobepass.accessenabler.services.storage.AccessEnablerStorageManager;
import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageBroadcastResponseReceiver;
import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Entry of the pass-auth service layer. The application makes it with its software statement,
 * sets its requestor, and then asks for authentication, authorization, metadata and logout; each
 * result goes to the IAccessEnablerDelegate. The requests run one after another on a worker
 * thread, so a call made after setRequestor sees the requestor's configuration.
 */
public class AccessEnabler {
    private static final String LOG_TAG = AccessEnabler.class.getName();
    private static final String VERSION = "3.7.3";
    private static final String USER_NOT_AUTHENTICATED = "User Not Authenticated";

    /**
     * One instance per process, created lazily by Factory and shared by both factory methods.
     */
    private static AccessEnabler instance;
    /**
     * Always the application context. Only the three-argument factory sets it, so it stays null if
     * only getInstance(Context) has ever been called.
     */
    private static Context context;
    /**
     * Static and read only when a callback fires, so calling setDelegate also redirects the
     * results of requests that are already queued.
     */
    private static IAccessEnablerDelegate delegate;

    /**
     * A single thread, so requests run strictly in submission order. A slow network call holds
     * back everything queued after it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static class Factory {
        /**
         * Registers the application with its software statement (a signed JSON web token); a
         * provider login ends by redirecting to adobepass://redirectUri.
         */
        public static synchronized AccessEnabler getInstance(Context context, String softwareStatement, String redirectUri)
                throws AccessEnablerException {
            // Keeps the process-wide context rather than the caller's Activity or Service, so the
            // stored reference outlives the caller.
            AccessEnabler.context = context.getApplicationContext();
            try {
                // Creates a new storage manager and security service on every call. Calling the
                // factory again replaces them, while the returned AccessEnabler stays the same
                // object.
                AccessEnablerContext.init(AccessEnabler.context, softwareStatement, redirectUri);
            } catch (IllegalArgumentException e) {
                // Turns the unchecked rejection from init into the checked exception, keeping its
                // message.
                throw new AccessEnablerException(e.getMessage());
            }
            // The first application to run elects its own storage; another one that answers the
            // inquiry later replaces that election with its own.
            if (GlobalStorageManager.getGlobalDatabaseUriLocally(AccessEnabler.context) == null) {
                GlobalStorageManager.setLocalDatabaseUriGlobally(AccessEnabler.context);
                GlobalStorageManager.getGlobalDatabaseUri(AccessEnabler.context);
            }
            IndividualizationService.setupDevice();
            // Opening the ConditionVariable releases any thread blocked on it, and it stays open
            // for later waiters.
            GlobalStorageBroadcastResponseReceiver.waitSetupComplete.open();
            return getInstance(context);
        }

        /**
         * The one AccessEnabler of the process, made on the first call; its requests need the
         * software statement that the other factory registers.
         */
        public static synchronized AccessEnabler getInstance(Context context) throws AccessEnablerException {
            // The context argument is not used here. Only the other factory records a context.
            if (instance == null) {
                instance = new AccessEnabler();
            }
            return instance;
        }
    }

    public static String getVersion() {
        return VERSION;
    }

    public static Context getContext() {
        return context;
    }

    public static IAccessEnablerDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(IAccessEnablerDelegate accessEnablerDelegate) {
        delegate = accessEnablerDelegate;
    }

    /**
     * Reads the shared options map and returns null for a key never set.
     */
    public static String getOption(String key) {
        return AccessEnablerContext.getGlobalOptions().get(key);
    }

    /**
     * Options such as ap_vi (the analytics visitor id) go with every request from now on.
     */
    public void setOptions(Map<String, String> options) {
        // Same keys are overwritten and nothing is ever removed, so an option stays in effect for
        // the life of the process.
        AccessEnablerContext.getGlobalOptions().putAll(options);
    }

    public void setRequestor(String requestorId) {
        setRequestor(requestorId, null);
    }

    /**
     * @param spUrls the service providers to ask for the configuration; the first to answer is
     *               used for all later requests
     */
    public void setRequestor(String requestorId, List<String> spUrls) {
        // Built on the caller's thread. The URL list is copied, so later changes to the caller's
        // list do not reach the worker.
        final Bundle requestor = new Bundle();
        requestor.putString("requestor_id", requestorId);
        if (spUrls != null) {
            requestor.putStringArrayList("sp_urls", new ArrayList<>(spUrls));
        }
        // Goes straight to the worker instead of through run(), because run() drops requests until
        // configuration data exists, and this is the call that obtains it. It still waits behind
        // earlier queued requests.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ConfigurationService.getInstance().doSetRequestor(requestor);
            }
        });
    }

    /**
     * Tells the delegate whether a valid authentication token is kept, without asking the user.
     */
    public void checkAuthentication() {
        run(new Runnable() {
            @Override
            public void run() {
                // Only the presence of a token counts. For example, a kept token gives status 1
                // with cached true, and no token gives status 0 with USER_NOT_AUTHENTICATED and
                // cached false.
                boolean authenticated = storage().getAuthenticationToken(false) != null;
                UserProfileService.getInstance().handleAuthenticationResult(authenticated ? 1 : 0,
                        authenticated ? null : USER_NOT_AUTHENTICATED, null, authenticated);
            }
        });
    }

    public void getAuthentication() {
        getAuthentication(false, null);
    }

    /**
     * Starts a provider login: the delegate gets the providers to choose from, unless a valid
     * token is kept and forceAuthn is off.
     *
     * @param genericData data to pass to the provider with the login, or null
     */
    public void getAuthentication(final boolean forceAuthn, final String genericData) {
        run(new Runnable() {
            @Override
            public void run() {
                // With forceAuthn true, a kept token is ignored and the provider list is shown
                // again.
                if (!forceAuthn && storage().getAuthenticationToken(false) != null) {
                    UserProfileService.getInstance().handleAuthenticationResult(1, null, null, true);
                    return;
                }
                // Stored in the shared context even when null, so it replaces data left over from
                // an earlier login.
                AccessEnablerContext.getAccessEnablerContext().setGenericAuthNData(genericData);
                delegate.displayProviderDialog(configuration().getRequestor().getMvpds());
            }
        });
    }

    /**
     * Continues the login with the chosen provider: the delegate gets the provider's login URL to
     * open. Null cancels the login.
     */
    public void setSelectedProvider(final String mvpdId) {
        run(new Runnable() {
            @Override
            public void run() {
                // A cancelled choice only raises N005; the delegate receives no authentication
                // status.
                if (mvpdId == null) {
                    AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.N005);
                    return;
                }
                Mvpd mvpd = configuration().getRequestor().getMvpd(mvpdId);
                // An id the requestor's configuration does not list ends the login as a failure.
                if (mvpd == null) {
                    UserProfileService.getInstance().handleAuthenticationResult(0, USER_NOT_AUTHENTICATED, null, false);
                    return;
                }
                // The chosen provider is recorded before the login URL is built.
                storage().setCurrentMvpdId(mvpdId);
                LegacyStatusDispatcher.sendTrackingData(new Event(Event.EVENT_MVPD_SELECTION, null, null), false, null);
                String url = AccessEnablerContext.getAccessEnablerConnectivity().buildAuthnUrl(mvpd, false);
                // If no URL can be built, the delegate hears nothing further for this login.
                if (url != null) {
                    delegate.navigateToUrl(url);
                }
            }
        });
    }

    /**
     * Fetches the authentication token once the provider login has ended (it redirects to
     * adobepass://).
     */
    public void getAuthenticationToken() {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<AuthenticationToken> response = api().authenticationToken(headers(), requestorId(), deviceId()).execute();
                    // Success needs both a 2xx code and a body. handleAuthenticationResult then
                    // stores the token and its provider id.
                    if (response.isSuccessful() && response.body() != null) {
                        UserProfileService.getInstance().handleAuthenticationResult(1, null, response.body(), false);
                        return;
                    }
                } catch (IOException e) {
                    // A network failure raises SEC420 and falls through to the failure below. An
                    // HTTP error reaches that failure without SEC420. Either way the delegate gets
                    // exactly one authentication status.
                    AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.SEC420);
                }
                UserProfileService.getInstance().handleAuthenticationResult(0, USER_NOT_AUTHENTICATED, null, false);
            }
        });
    }

    /**
     * Tells the delegate which provider the user is signed in with, or null.
     */
    public void getSelectedProvider() {
        run(new Runnable() {
            @Override
            public void run() {
                AuthenticationToken token = storage().getAuthenticationToken(false);
                // Null when no token is kept.
                delegate.selectedProvider(token != null ? configuration().getRequestor().getMvpd(token.getMvpd()) : null);
            }
        });
    }

    /**
     * Asks whether the user may watch the resource (an id or an MRSS item); when so, the delegate
     * gets the short media token for it.
     */
    public void checkAuthorization(final String resourceId) {
        run(new Runnable() {
            @Override
            public void run() {
                // Fails without any network call when not signed in.
                if (storage().getAuthenticationToken(false) == null) {
                    tokenRequestFailed(resourceId, USER_NOT_AUTHENTICATED, Message.AUTHENTICATION_SESSION_MISSING.getMessage());
                    return;
                }
                try {
                    Response<String> authorization = api().authorize(headers(), requestorId(), deviceId(), resourceId).execute();
                    if (!authorization.isSuccessful()) {
                        // Reads the error body so AdvancedStatus can build details from it. An
                        // IOException thrown here lands in the network catch below.
                        String details = authorization.errorBody() != null ? authorization.errorBody().string() : null;
                        AdvancedStatus status = AdvancedStatus.fromAuthorizationErrorResponse(authorization, details, resourceId);
                        AdvancedStatusDispatcher.dispatchAdvanceStatus(status);
                        tokenRequestFailed(resourceId, status.getId(), status.getMessage());
                        return;
                    }
                    // The media token is requested only after authorization succeeded.
                    Response<String> media = api().mediaToken(headers(), requestorId(), deviceId(), resourceId).execute();
                    if (!media.isSuccessful() || media.body() == null) {
                        tokenRequestFailed(resourceId, String.valueOf(media.code()), Message.SERVER_RESPONSE_FORMAT_UNKOWN.getMessage());
                        return;
                    }
                    // The body is JSON whose serializedToken field is Base64. If that field is
                    // missing, getString throws JSONException, which is reported as "format".
                    String serializedToken = new JSONObject(media.body()).getString("serializedToken");
                    // Decodes the bytes as UTF-8. Malformed Base64 throws
                    // IllegalArgumentException, which is also reported as "format".
                    delegate.setToken(new String(Base64.decode(serializedToken, Base64.DEFAULT), StandardCharsets.UTF_8), resourceId);
                    LegacyStatusDispatcher.sendTrackingData(new Event(Event.EVENT_AUTHZ_DETECTION, null, null), true, false);
                } catch (IOException e) {
                    AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.SEC420);
                    tokenRequestFailed(resourceId, "network", Message.NETWORK_ERROR.getMessage());
                } catch (JSONException | IllegalArgumentException e) {
                    tokenRequestFailed(resourceId, "format", Message.SERVER_RESPONSE_FORMAT_UNKOWN.getMessage());
                }
            }
        });
    }

    /**
     * Tells the delegate which of the resources the user may watch; none while not signed in.
     */
    public void checkPreauthorizedResources(final ArrayList<String> resources) {
        run(new Runnable() {
            @Override
            public void run() {
                // Always delivered below, and left empty when not signed in, on an HTTP error or
                // on a network failure.
                ArrayList<String> authorized = new ArrayList<>();
                if (storage().getAuthenticationToken(false) != null) {
                    try {
                        Response<PreauthorizeResponse> response = api().preauthorize(headers(), requestorId(), deviceId(),
                                TextUtils.join(",", resources)).execute();
                        if (response.isSuccessful() && response.body() != null && response.body().getResources() != null) {
                            for (Decision decision : response.body().getResources()) {
                                // Boolean.TRUE.equals excludes both false and null decisions.
                                if (Boolean.TRUE.equals(decision.isAuthorized())) {
                                    authorized.add(decision.getId());
                                }
                            }
                        }
                    } catch (IOException e) {
                        AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.SEC420);
                    }
                }
                delegate.preauthorizedResources(authorized);
            }
        });
    }

    /**
     * Answers with the time to live (milliseconds since 1970) of the authentication or of the
     * authorization of the resource_id argument, the device id, or the user metadata value named
     * by the user_metadata_name argument.
     */
    public void getMetadata(final MetadataKey key) {
        run(new Runnable() {
            @Override
            public void run() {
                Object simpleResult = null;
                Object userMetadataResult = null;
                // Read once, it gates both the TTL and the user metadata cases.
                AuthenticationToken token = storage().getAuthenticationToken(false);
                try {
                    switch (key.getKey()) {
                        case MetadataKey.DEVICE_ID:
                            simpleResult = deviceId();
                            break;
                        case MetadataKey.AUTHENTICATED_TTL:
                            simpleResult = token != null ? String.valueOf(token.getExpires()) : null;
                            break;
                        case MetadataKey.AUTHORIZED_TTL:
                            if (token != null) {
                                Response<String> authorization = api().authorize(headers(), requestorId(), deviceId(),
                                        key.getArgument("resource_id")).execute();
                                if (authorization.isSuccessful() && authorization.body() != null) {
                                    // optString with a null fallback, so a missing "expires" field
                                    // yields null instead of throwing.
                                    simpleResult = new JSONObject(authorization.body()).optString("expires", null);
                                }
                            }
                            break;
                        case MetadataKey.USER_METADATA:
                            if (token != null) {
                                // HashMap.get, so a name the metadata lacks yields null.
                                userMetadataResult = userMetadata().get(key.getArgument("user_metadata_name"));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (IOException | JSONException e) {
                    // Failures are only logged; the delegate still gets a status, with null
                    // values.
                    Log.e(LOG_TAG, "Metadata request failed", e);
                }
                // Every getMetadata call produces exactly one callback, including for unknown
                // keys, where both values are null.
                delegate.setMetadataStatus(key, new MetadataStatus(simpleResult, userMetadataResult));
            }
        });
    }

    /**
     * Ends the sign-in here and with the service provider; the delegate then gets the provider's
     * logout page to load, which redirects to adobepass:// when done.
     */
    public void logout() {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is ignored, and local sign-out goes ahead even if this call
                    // fails.
                    api().logout(headers(), requestorId(), deviceId()).execute();
                } catch (IOException e) {
                    AdvancedStatusDispatcher.dispatchAdvanceStatus(AdvancedStatus.SEC420);
                }
                storage().setAuthenticationToken(null);
                storage().setCurrentMvpdId(null);
                // Uses the same lock as userMetadata(), so clearing cannot interleave with a fetch
                // that is filling the cache.
                synchronized (AccessEnablerContext.getAccessEnablerContext().metadataCacheLock) {
                    AccessEnablerContext.getAccessEnablerContext().setMetadataCache(null);
                }
                LegacyStatusDispatcher.sendTrackingData(new Event(Event.EVENT_LOGOUT, null, null), false, null);
                delegate.navigateToUrl(configuration().getServiceProviderUrl() + "/adobe-services/logout?requestor_id="
                        + requestorId() + "&redirect_url=adobepass://"
                        + AccessEnablerContext.getAccessEnablerSecurityService().getRedirectUri());
            }
        });
    }

    /**
     * Runs the request on the worker thread once a requestor is set; without one it is dropped.
     */
    private void run(final Runnable request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is queued, so it sees the state left by
                // any setRequestor queued earlier. A dropped request never calls the delegate.
                if (!AccessEnablerContext.getAccessEnablerContext().getIsConfigDataReceived()) {
                    Log.w(LOG_TAG, Message.REQUESTOR_NOT_CONFIGURED.getMessage());
                    return;
                }
                request.run();
            }
        });
    }

    private void tokenRequestFailed(String resourceId, String errorCode, String errorDetail) {
        // The delegate hears first; the tracking event follows with the success flag false.
        delegate.tokenRequestFailed(resourceId, errorCode, errorDetail);
        LegacyStatusDispatcher.sendTrackingData(new Event(Event.EVENT_AUTHZ_DETECTION, errorCode, errorDetail), false, false);
    }

    /**
     * The "data" of the user metadata answer, fetched once per sign-in.
     */
    private Map<String, String> userMetadata() throws IOException, JSONException {
        AccessEnablerContext accessEnablerContext = AccessEnablerContext.getAccessEnablerContext();
        // The lock is held across the network fetch, so concurrent readers wait for it instead of
        // fetching twice.
        synchronized (accessEnablerContext.metadataCacheLock) {
            if (accessEnablerContext.getMetadataCache() == null) {
                Map<String, String> metadata = new HashMap<>();
                Response<String> response = api().userMetadata(headers(), requestorId(), deviceId()).execute();
                // A failed answer returns an empty map without caching it, so the next call
                // fetches again.
                if (response.isSuccessful() && response.body() != null) {
                    // A body without "data" throws JSONException, which getMetadata logs.
                    JSONObject data = new JSONObject(response.body()).getJSONObject("data");
                    for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                        String name = names.next();
                        metadata.put(name, data.getString(name));
                    }
                    accessEnablerContext.setMetadataCache(metadata);
                } else {
                    return metadata;
                }
            }
            return accessEnablerContext.getMetadataCache();
        }
    }

    private static AccessEnablerStorageManager storage() {
        return AccessEnablerContext.getAccessEnablerStorageManager();
    }

    private static PassConfiguration configuration() {
        return AccessEnablerContext.getAccessEnablerContext().getConfiguration();
    }

    private static PassServiceAPI api() {
        // Builds a new API each call from the current configuration, so a change of service
        // provider applies to the next request.
        return NetworkRetrofit.getRetrofitClient(configuration().getServiceProviderUrl()).create(PassServiceAPI.class);
    }

    private static Map<String, String> headers() {
        return AccessEnablerContext.getAccessEnablerConnectivity().getApplicationHeadersMap();
    }

    private static String requestorId() {
        return configuration().getRequestor().getId();
    }

    private static String deviceId() {
        return IndividualizationService.getInstance().getDeviceId();
    }
}
