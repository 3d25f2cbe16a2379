/*
 * Ends the chain with false and null for a new network info whose connection type is 0, and passes
 * every other change on unchanged.
 */
package tv.belsario.environment.net.handler.implementations;

import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Logger;

/**
 * Filters out unhandled network changes
 */
public class NetworkChangeFilterHandler extends BaseNetworkHandler {

    @Override
    public void doWork(final InternalNetworkInfo internalNetworkInfo, final Callback callback) {
        if (filterNetworkChange(internalNetworkInfo)) {
            // A null info also keeps BaseNetworkHandler from forwarding.
            callback.onCompletion(false, null);
        } else {
            callback.onCompletion(true, internalNetworkInfo);
        }
    }

    /**
     * Only the new info's connection type is checked; a true result means drop.
     */
    private boolean filterNetworkChange(final InternalNetworkInfo internalNetworkInfo) {
        // Filter unsupported connection type
        if (internalNetworkInfo.getNewNetworkInfo().getConnectionType() == 0) {
            log(Logger.TYPE.WARNING, "Unsupported connection type, can't handle networkInfo(%s) %s",
                    internalNetworkInfo.getTransactionId(),
                    internalNetworkInfo.getNewNetworkInfo());
            return true;
        }
        return false;
    }
}
