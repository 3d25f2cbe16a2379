/*
 * Adds a FIFO list of pending InternalNetworkInfo entries, each paired with the callback to answer
 * later and its creation time, for handlers that hold, replace or drop changes. Every helper locks
 * on the list itself, and getNetworkInfoQueue hands out that same list. matches compares the new
 * network info of two entries by connection type, state or both, and
 * removeQueuedNetworkInfoMatches uses it to drop an older entry before a newer one is added.
 */
package tv.belsario.environment.net.handler.base;

import java.util.Iterator;
import java.util.LinkedList;

import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;

public abstract class QueueingNetworkHandler extends BaseNetworkHandler {

    private final LinkedList<QueuedNetworkInfo> networkInfoQueue;

    protected QueueingNetworkHandler() {
        networkInfoQueue = new LinkedList<>();
    }

    /**
     * Returns the live list, not a copy; the lock is released on return, so a caller that iterates
     * has to synchronize on the returned list itself.
     */
    protected LinkedList<QueuedNetworkInfo> getNetworkInfoQueue() {
        synchronized (networkInfoQueue) {
            return networkInfoQueue;
        }
    }

    protected void addQueuedNetworkInfo(QueuedNetworkInfo queuedNetworkInfo) {
        synchronized (networkInfoQueue) {
            log("[TX=%s] Adding queuedNetworkInfo %s", queuedNetworkInfo.internalNetworkInfo.getTransactionId(), queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
            networkInfoQueue.add(queuedNetworkInfo);
        }
    }

    protected QueuedNetworkInfo pollQueuedNetworkInfo() {
        synchronized (networkInfoQueue) {
            // Takes the head entry, or null when the list is empty.
            return networkInfoQueue.poll();
        }
    }

    protected void removeQueuedNetworkInfo(QueuedNetworkInfo queuedNetworkInfo) {
        synchronized (networkInfoQueue) {
            networkInfoQueue.remove(queuedNetworkInfo);
        }
    }

    /**
     * Removes only the first matching entry, searching from the head, and returns true; returns
     * false for a null entry or when nothing matches. Example: with entries of type/state 1/2 and
     * 2/1, a new 1/3 removes 1/2 under MATCH_CONNECTION_TYPE but nothing under
     * MATCH_CONNECTION_TYPE_AND_STATE.
     */
    protected boolean removeQueuedNetworkInfoMatches(MatchConnection matchConnection, QueuedNetworkInfo queuedNetworkInfo) {
        if (queuedNetworkInfo == null) {
            return false;
        }
        LinkedList<QueuedNetworkInfo> networkInfoQueue = getNetworkInfoQueue();
        synchronized (networkInfoQueue) {
            if (!networkInfoQueue.isEmpty()) {
                for (Iterator<QueuedNetworkInfo> iterator = networkInfoQueue.iterator(); iterator.hasNext(); ) {
                    QueuedNetworkInfo nextQueuedNetworkInfo = iterator.next();
                    if (nextQueuedNetworkInfo.matches(matchConnection, queuedNetworkInfo)) {
                        log("[TX=%s] REMOVING queuedNetworkInfo old=%s, new=%s", nextQueuedNetworkInfo.internalNetworkInfo.getTransactionId(), nextQueuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo(), queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
                        // Removing through the iterator keeps the loop valid while the list
                        // changes.
                        iterator.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public enum MatchConnection {
        MATCH_CONNECTION_TYPE,
        MATCH_CONNECTION_STATE,
        MATCH_CONNECTION_TYPE_AND_STATE
    }

    /**
     * Inner class, so each entry is created through a handler instance; callback may be null when
     * an entry is kept only for comparison.
     */
    public class QueuedNetworkInfo {
        public final InternalNetworkInfo internalNetworkInfo;
        public final INetworkHandler.Callback callback;
        public final long createdAtTime;

        public QueuedNetworkInfo(InternalNetworkInfo internalNetworkInfo, Callback callback) {
            this.internalNetworkInfo = internalNetworkInfo;
            this.callback = callback;
            // Wall-clock milliseconds, compared between entries to measure how far apart two
            // changes arrived.
            this.createdAtTime = System.currentTimeMillis();
        }

        public boolean matches(MatchConnection matchConnection, QueuedNetworkInfo queuedNetworkInfo) {
            if (queuedNetworkInfo == null)
                return false;
            boolean match = false;
            // A null matchConnection throws NullPointerException here; only the new network info
            // of both entries is compared, never current or updated info.
            switch (matchConnection) {
                case MATCH_CONNECTION_TYPE:
                    match = internalNetworkInfo.getNewNetworkInfo().getConnectionType() == queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo().getConnectionType();
                    break;
                case MATCH_CONNECTION_STATE:
                    match = internalNetworkInfo.getNewNetworkInfo().getConnectionState() == queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo().getConnectionState();
                    break;
                case MATCH_CONNECTION_TYPE_AND_STATE:
                    match = (internalNetworkInfo.getNewNetworkInfo().getConnectionType() == queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo().getConnectionType()
                            && internalNetworkInfo.getNewNetworkInfo().getConnectionState() == queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo().getConnectionState());
                    break;
            }
            return match;
        }
    }
}
