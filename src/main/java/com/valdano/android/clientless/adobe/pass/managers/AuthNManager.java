/*
 * Keeps the current authentication token for one configured client and tells registered listeners
 * when the user becomes signed in or out. configure must run before get or logout; it builds one
 * header factory from the requestor and key pair, gives it to both services, and points them at
 * the configured server. get asks the token service once or, when polling, repeats the request
 * every checkDelay milliseconds after each failure until a token arrives, a 410 ServiceException
 * comes back or check(false) cancels. Results go through private success and failure callbacks
 * that update authNToken, post an AuthNChangedEvent on the Otto bus only when the authenticated
 * state flips, and then notify the caller's handler.
 */
package com.valdano.android.clientless.adobe.pass.managers;

import android.os.Handler;
import android.util.Log;

import com.squareup.otto.Bus;
import com.valdano.android.clientless.adobe.pass.config.AdobePassConfig;
import com.valdano.android.clientless.adobe.pass.config.ServicesConfig;
import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.events.AuthNChangedEvent;
import com.valdano.android.clientless.adobe.pass.services.GetAuthNTokenService;
import com.valdano.android.clientless.adobe.pass.services.LogoutService;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;
import com.valdano.android.clientless.adobe.pass.services.params.GetAuthNTokenParams;
import com.valdano.android.clientless.adobe.pass.services.params.LogoutParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.data.AsyncDataHandler;

public class AuthNManager {
    private static final String TAG = AuthNManager.class.getSimpleName();

    /**
     * Default polling interval, 30 * 1000 = 30000, given to Handler.postDelayed, which counts
     * milliseconds.
     */
    private static final int DEFAULT_DELAY = 30 * 1000;

    private AuthNToken authNToken;
    private GetAuthNTokenService getAuthNTokenService;
    private AdobePassConfig config;
    private LogoutService logoutService;
    /**
     * Set by each polling check and cleared by check(false); a failed poll reschedules only while
     * it is true, so check(false) stops the loop even with a request already in flight.
     */
    private boolean isCheckRunning;
    private Bus bus;
    private long checkDelay;
    private Handler handler;
    private Runnable runnable;

    public AuthNManager(GetAuthNTokenService getAuthNTokenService,
                        LogoutService logoutService) {
        this.getAuthNTokenService = getAuthNTokenService;
        this.logoutService = logoutService;
        bus = new Bus();
        checkDelay = DEFAULT_DELAY;
        // Bound to the constructing thread's Looper, so that thread needs one, and scheduled
        // retries run on it.
        handler = new Handler();
        // Each scheduled retry is another polling check with no caller handler, so its outcome
        // reaches only the bus.
        runnable = () -> doCheck(true, null);
    }

    public void addListener(Object listener) {
        if (listener != null) {
            bus.register(listener);
        }
    }

    /**
     * Polling starts through get(true, ...); passing false stops it by clearing the flag and
     * dropping any retry still waiting in the Handler queue.
     */
    public void check(boolean poll) {
        if (!poll) {
            isCheckRunning = false;
            handler.removeCallbacks(runnable);
        }
    }

    public AuthNManager configure(AdobePassConfig config) {
        AuthHeaderFactory authHeaderFactory = new AuthHeaderFactory(config.requestor, config.publicKey, config.privateKey);
        ServicesConfig servicesConfig = config.services;

        // The URLs are the server URL with each configured path appended as is, with no separator
        // added.
        getAuthNTokenService.authHeaderFactory(authHeaderFactory).url(config.serverUrl + servicesConfig.getAuthNToken);
        logoutService.authHeaderFactory(authHeaderFactory).url(config.serverUrl + servicesConfig.logout);

        // A zero or negative interval keeps the current delay, 30000 by default or whatever
        // setCheckDelay stored.
        if (config.authNPollInterval > 0) {
            checkDelay = config.authNPollInterval;
        }

        // Stored only after both services are set up, so isConfigured stays false if anything
        // above throws.
        this.config = config;

        return this;
    }

    private void doCheck(boolean poll,
                         AsyncDataHandler handler) {
        // When not configured, the caller's handler, if any, gets a started dispatch and then an
        // error-and-finished one, and no request is made.
        if (!isConfigured(handler)) return;

        Log.d(TAG, "authN check... polling: " + poll);

        if (poll) {
            isCheckRunning = true;
        }

        GetAuthNTokenParams params = new GetAuthNTokenParams();
        params.appId = config.appId;
        params.deviceId = config.deviceId;
        params.deviceType = config.deviceType;
        params.deviceUser = config.deviceUser;
        params.requestor = config.requestor;

        getAuthNTokenService.get(params, new AsyncDataHandler() {
            @Override
            public void onFailed(Throwable throwable) {
                Log.d(TAG, "authN check failed");
                onGetAuthNFailed(throwable, poll, handler);
            }

            @Override
            public void onSucceeded(Object result) {
                Log.d(TAG, "authN check succeeded");
                onGetAuthNSucceeded((AuthNToken) result, handler);
            }
        });
    }

    public void get(boolean poll,
                    AsyncDataHandler handler) {
        doCheck(poll, handler);
    }

    /**
     * Returns null rather than a stored token that has expired.
     */
    public AuthNToken getAuthNToken() {
        return isAuthenticated() ? authNToken : null;
    }

    public long getCheckDelay() {
        return checkDelay;
    }

    public boolean isAuthenticated() {
        return authNToken != null && !authNToken.isExpired();
    }

    public boolean isCheckRunning() {
        return isCheckRunning;
    }

    private boolean isConfigured(AsyncDataHandler handler) {
        boolean result = config != null;

        if (!result) {
            if (handler != null) {
                handler.dispatchStarted();
                handler.dispatchErrorAndFinished(new Exception(TAG + ": not configured"));
            }
        }

        return result;
    }

    public void logout() {
        logout(null);
    }

    public void logout(AsyncDataHandler handler) {
        if (!isConfigured(handler)) return;

        check(false);

        LogoutParams params = new LogoutParams();
        params.appId = config.appId;
        params.deviceId = config.deviceId;
        params.deviceType = config.deviceType;
        params.deviceUser = config.deviceUser;

        logoutService.get(params, new AsyncDataHandler() {
            @Override
            public void onFinished() {
                // Read before clearing, so a signed-out event is posted only if an unexpired token
                // was held; the caller's handler then gets a null success from this callback.
                boolean posted = isAuthenticated();

                authNToken = null;

                if (posted) {
                    bus.post(new AuthNChangedEvent(false, null));
                }

                if (handler != null) {
                    handler.dispatchSuccessAndFinished(null);
                }
            }
        });
    }

    private void onGetAuthNFailed(Throwable throwable,
                                  boolean poll,
                                  AsyncDataHandler handler) {

        if (throwable instanceof ServiceException) {
            ServiceException exception = (ServiceException) throwable;

            // A 410 status ends the check for good: the token is dropped, polling stops and the
            // error reaches the handler even when polling, so no retry follows it.
            if (exception.getCode() == 410) {
                boolean posted = isAuthenticated();

                authNToken = null;

                check(false);

                if (posted) {
                    bus.post(new AuthNChangedEvent(false, null));
                }

                if (handler != null) {
                    handler.dispatchErrorAndFinished(exception);
                }

                return;
            }
        }

        // Example: get(true, h) fails with a timeout; isCheckRunning is true, so the check is
        // reposted after checkDelay (30000 by default) and h is not notified, and the retry runs
        // with a null handler.
        if (poll && isCheckRunning) {
            Log.d(TAG, "call runnable");
            // this.handler is the Android Handler field; the bare handler is the caller's
            // AsyncDataHandler parameter.
            this.handler.postDelayed(runnable, checkDelay);

        } else {
            Log.d(TAG, "do not poll, return error");
            if (handler != null) {
                handler.dispatchErrorAndFinished(throwable);
            }
        }
    }

    private void onGetAuthNSucceeded(AuthNToken authNToken,
                                     AsyncDataHandler handler) {
        // Taken before storing, so the event fires only on a transition; a refresh while already
        // authenticated replaces the token silently.
        boolean posted = isAuthenticated();

        this.authNToken = authNToken;

        // A successful token also ends any polling loop.
        check(false);

        if (!posted) {
            bus.post(new AuthNChangedEvent(true, authNToken));
        }

        if (handler != null) {
            handler.dispatchSuccessAndFinished(authNToken);
        }
    }

    public void removeListener(Object listener) {
        bus.unregister(listener);
    }

    /**
     * Affects retries scheduled after this call; configure overwrites it when the config carries a
     * positive interval.
     */
    public void setCheckDelay(long delay) {
        this.checkDelay = delay;
    }
}
