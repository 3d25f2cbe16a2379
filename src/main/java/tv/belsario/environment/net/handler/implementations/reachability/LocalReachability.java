/*
 * Gets an internal IP from the provider and pings it with SimplePingCommand, passing the caller's
 * callback straight through. A missing provider or an empty address fails at once with BAD_ARGS
 * and sends no ping.
 */
package tv.belsario.environment.net.handler.implementations.reachability;

import android.text.TextUtils;

import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Checks whether the local device that the provider names still answers: if it does, a reported
 * Wi-Fi change did not really move the phone to another network.
 */
public class LocalReachability {

    private static final String LOG_TAG = "LocalReachability";
    private static final long PING_TIMEOUT_MS = 1000;
    private static final int PING_RETRIES = 2;

    private final LocalReachabilityIpProvider ipProvider;

    public LocalReachability(LocalReachabilityIpProvider ipProvider) {
        this.ipProvider = ipProvider;
    }

    /**
     * onSuccess when the device answers (no real change), onFailure when it does not or no
     * address is known.
     */
    public void localReachabilityChange(final ICommandCallback<Boolean> callback) {
        // A null provider is treated the same as a provider with no address.
        String ip = ipProvider != null ? ipProvider.getInternalIp() : null;
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(ip)) {
            Logger.v(LOG_TAG, "No local ip to check reachability against");
            callback.onFailure(BelsarioError.newError(BelsarioError.BAD_ARGS, "No local ip to check"));
            return;
        }
        // The ping result goes to the caller unchanged, using the 1000 ms timeout and the retry
        // count set above.
        new SimplePingCommand(ip, PING_TIMEOUT_MS).setRetries(PING_RETRIES).execute(callback);
    }
}
