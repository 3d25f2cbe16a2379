/*
 * Keeps a history of the latest change for each connection type and state pair and drops a change
 * that repeats a recorded pair within 2000 ms, ending the chain with false and null. A change that
 * is not a repeat replaces the older entry for its pair and continues.
 */
package tv.belsario.environment.net.handler.implementations;

import java.util.LinkedList;

import tv.belsario.environment.net.handler.base.QueueingNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Logger;

/**
 * Detect if the incoming network info is a duplicate, filter if it is a duplicate
 */

public class DeduplicationHandler extends QueueingNetworkHandler {

    @Override
    public void doWork(final InternalNetworkInfo internalNetworkInfo, final Callback callback) {
        // No callback is stored because entries serve only as history for comparison.
        QueuedNetworkInfo queuedNetworkInfo = new QueuedNetworkInfo(internalNetworkInfo, null);
        if (isDuplicateQueuedNetworkInfo(queuedNetworkInfo)) {
            callback.onCompletion(false, null);
        } else {
            // Reached only when any matching entry is more than 2000 ms old, so at most one entry
            // per pair remains.
            removeQueuedNetworkInfoMatches(MatchConnection.MATCH_CONNECTION_TYPE_AND_STATE, queuedNetworkInfo);
            addQueuedNetworkInfo(queuedNetworkInfo);
            // if it is not a duplicate NetworkInfo, continue down the network handler line
            callback.onCompletion(true, internalNetworkInfo);
        }
    }

    private boolean isDuplicateQueuedNetworkInfo(QueuedNetworkInfo queuedNetworkInfo) {
        LinkedList<QueuedNetworkInfo> networkInfoQueue = getNetworkInfoQueue();
        synchronized (networkInfoQueue) {
            if (!networkInfoQueue.isEmpty()) {
                for (QueuedNetworkInfo nextQueuedNetworkInfo : networkInfoQueue) {
                    if (nextQueuedNetworkInfo.matches(MatchConnection.MATCH_CONNECTION_TYPE_AND_STATE, queuedNetworkInfo)) {
                        // Measured from the recorded entry, which a dropped duplicate does not
                        // refresh: 1/2 at 0 ms, again at 1500 ms is dropped, again at 3000 ms
                        // passes and replaces the first.
                        if (queuedNetworkInfo.createdAtTime - nextQueuedNetworkInfo.createdAtTime <= 2000) {
                            log(Logger.TYPE.WARNING, "IGNORING DUPLICATE network info(%s), duplicate=%s, original=%s",
                                    queuedNetworkInfo.internalNetworkInfo.getTransactionId(),
                                    queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo(),
                                    nextQueuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
