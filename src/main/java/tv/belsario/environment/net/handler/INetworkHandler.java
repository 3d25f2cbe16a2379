/*
 * Contract for chained handlers that process an InternalNetworkInfo and report through a callback
 * whether the chain continues.
 */
package tv.belsario.environment.net.handler;

import tv.belsario.environment.net.info.InternalNetworkInfo;

public interface INetworkHandler {

    void addNext(INetworkHandler next);

    void handle(InternalNetworkInfo internalNetworkInfo, Callback callback);

    interface Callback {
        void onCompletion(final boolean shouldGoToNextHandler, final InternalNetworkInfo internalNetworkInfo);
    }
}
