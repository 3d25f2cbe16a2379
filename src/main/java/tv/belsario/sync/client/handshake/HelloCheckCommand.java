/*
 * Confirms a channel is live by sending a hello request, then succeeding with true on the first
 * message of any kind the client emits afterwards, not only a hello response. While waiting it is
 * registered as a receiver and schedules one repeat of the request on the UI thread after 2000 ms.
 * When a message arrives it unregisters, drops the callback and cancels that repeat.
 */
package tv.belsario.sync.client.handshake;

import java.lang.ref.WeakReference;

import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Sends a hello request and succeeds on the next message received on the channel
 */

public class HelloCheckCommand extends Command<Boolean> implements SyncMessageEmitter.SyncMessageReceiver {

    private DeviceChannel client;
    private boolean waiting;
    private Runnable timeoutTask;
    private ICommandCallback<Boolean> callback;

    public HelloCheckCommand(DeviceChannel client) {
        this.client = client;
    }

    private void startWaiting() {
        waiting = true;
        client.addReceiver(this);
    }

    private void stopWaiting() {
        waiting = false;
        client.removeReceiver(this);
        callback = null;
        cancelTimeout();
    }

    private synchronized void cancelTimeout() {
        if (timeoutTask != null) {
            AsyncManager.cancelUIRunnable(timeoutTask);
            timeoutTask = null;
        }
    }

    protected void action(ICommandCallback<Boolean> callback) {
        Logger.d(LOG_TAG, "Running check hello command on channel " + client.getChannelId());
        this.callback = callback;
        // Registered before the request goes out, so a reply that arrives immediately is not
        // missed.
        startWaiting();
        client.hello("req");
        synchronized (this)
        {
            // Holds the client weakly so a pending repeat does not keep a discarded client alive;
            // it sends the request once and does not reschedule itself.
            timeoutTask = new HelloRetryRunnable(client);
            AsyncManager.runOnUIDelayed(timeoutTask, 2000);
        }
    }

    @Override
    public void onReceive(SyncMessage message) {
        Logger.d(LOG_TAG, String.format(
            "Got message on channel = %s while waiting for hello response %s", client.getChannelId(), message.toString() )
        );
        // Ignores messages arriving after stopWaiting; the callback is used before stopWaiting
        // clears it.
        if (waiting) {
            callback.onSuccess(true);
            stopWaiting();
        }
    }

    private static class HelloRetryRunnable implements Runnable {

        private final WeakReference<DeviceChannel> clientRef;

        HelloRetryRunnable(DeviceChannel client) {
            this.clientRef = new WeakReference<>(client);
        }

        @Override
        public void run() {
            DeviceChannel client = clientRef.get();
            if(client != null) {
                client.hello("req");
            }
        }
    }

}
