/*
 * Holds network changes while the app is neither in the foreground nor launching, and releases
 * them when it returns. doWork reads AppStateMonitor on each call: when active it first drains the
 * queue, then passes the new change on; otherwise it stores the change with its callback,
 * replacing a queued change of the same connection type. Draining calls each stored callback with
 * true, which forwards that stored change to the next handler.
 */
package tv.belsario.environment.net.handler.implementations;

import java.util.Iterator;

import tv.belsario.environment.net.handler.base.QueueingNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

/**
 * If the app is in the background, queue up network changes
 * When the app is in the foreground, execute whatever is in the queue
 */
public class AppStateHandler extends QueueingNetworkHandler implements AppStateListener {

    public AppStateHandler() {
        super();
        // Registering here means each instance stays subscribed to the monitor singleton.
        AppStateMonitor.getInstance().addListener(this);
    }

    @Override
    public void onForeground() {
        log("onForeground");
        // Locking on the handler keeps this drain from interleaving with queueing or draining in
        // doWork.
        synchronized (this) {
            executeQueue();
        }
    }

    @Override
    public void onBackground() {
        log("onBackground");
    }

    @Override
    public void doWork(final InternalNetworkInfo internalNetworkInfo, final Callback callback) {
        log("Is app in foreground = " + AppStateMonitor.getInstance().isAppInForeground() + " Is app launching = " + AppStateMonitor.getInstance().isAppLaunching());
        if (AppStateMonitor.getInstance().isAppInForeground() || AppStateMonitor.getInstance().isAppLaunching()) {
            log("App is in foreground");
            synchronized (this) {
                if (!getNetworkInfoQueue().isEmpty()) {
                    // Queued changes go on before the new one, keeping arrival order down the
                    // chain.
                    executeQueue();
                }
                callback.onCompletion(true, internalNetworkInfo);
            }
        } else {
            synchronized (this) {
                log("App is in background");
                QueuedNetworkInfo queuedNetworkInfo = new QueuedNetworkInfo(internalNetworkInfo, callback);
                // Keeps at most one waiting change per connection type, the newest; two type 1
                // changes in the background leave only the second.
                if (removeQueuedNetworkInfoMatches(MatchConnection.MATCH_CONNECTION_TYPE, queuedNetworkInfo)) {
                    log(Logger.TYPE.WARNING, "REPLACING queuedNetworkInfo(%s) new=%s", queuedNetworkInfo.internalNetworkInfo.getTransactionId(), queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
                }
                addQueuedNetworkInfo(queuedNetworkInfo);
            }
        }
    }

    private void executeQueue() {
        for (Iterator<QueuedNetworkInfo> queuedNetworkInfoIterator = getNetworkInfoQueue().iterator(); queuedNetworkInfoIterator.hasNext(); ) {
            QueuedNetworkInfo queuedNetworkInfo = queuedNetworkInfoIterator.next();
            log("Executing network info(%s) %s", queuedNetworkInfo.internalNetworkInfo.getTransactionId(), queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
            // The stored callback is the one handle supplied, so true forwards that entry's info
            // onward.
            queuedNetworkInfo.callback.onCompletion(true, queuedNetworkInfo.internalNetworkInfo);
            queuedNetworkInfoIterator.remove();
        }
    }

}
