package tv.belsario.environment.net.handler.implementations;

import tv.belsario.environment.net.handler.base.QueueingNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

/**
 * If there is an ongoing network interception, queue up another one, that if still needed can be executed
 * Executes accumulated commands one by one until the queue is empty or at timeout the current one is cancelled
 * Flow:
 *  doWork -> addQueuedNetworkInfo -> executeNextNetworkInfoAsCommand -> networkHandlerCommand.execute ->
 *  networkHandlerCommand.action -> nextHandler.handle -> callbacks ->
 *  -> callback.onSuccess -> executeNextNetworkInfoAsCommand
 */
public class SerializationHandler extends QueueingNetworkHandler {

    /**
     * Each queued change gets at most 4000 ms to pass through the rest of the chain before its
     * command fails.
     */
    private static final int NETWORK_HANDLER_TIMEOUT = 4000; // ms

    private NetworkHandlerCommand networkHandlerCommand;

    private void setNetworkHandlerCommand(NetworkHandlerCommand networkHandlerCommand) {
        synchronized (this) {
            this.networkHandlerCommand = networkHandlerCommand;
        }
    }

    private NetworkHandlerCommand getNetworkHandlerCommand() {
        synchronized (this) {
            return networkHandlerCommand;
        }
    }

    public SerializationHandler() {
    }

    @Override
    public void doWork(final InternalNetworkInfo internalNetworkInfo, final Callback callback) {
        // The change is always queued first; it runs now only if no command is in flight.
        QueuedNetworkInfo queuedNetworkInfo = new QueuedNetworkInfo(internalNetworkInfo, callback);
        addQueuedNetworkInfo(queuedNetworkInfo);

        // Check and start are done under one lock, so only one of two concurrent calls starts a
        // command.
        synchronized (this) {
            if (getNetworkHandlerCommand() == null) {
                executeNextNetworkInfoAsCommand(internalNetworkInfo);
            }
        }
    }

    /**
     * Takes the next queued change; an empty queue clears the command, which lets the next doWork
     * start again.
     */
    private void executeNextNetworkInfoAsCommand(final InternalNetworkInfo internalNetworkInfo) {
        QueuedNetworkInfo queuedNetworkInfo = pollQueuedNetworkInfo();
        if (queuedNetworkInfo == null) {
            setNetworkHandlerCommand(null);
        } else {
            log("Executing executeNextNetworkInfoAsCommand(%s) %s", queuedNetworkInfo.internalNetworkInfo.getTransactionId(), queuedNetworkInfo.internalNetworkInfo.getNewNetworkInfo());
            NetworkHandlerCommand networkHandlerCommand = new NetworkHandlerCommand(queuedNetworkInfo);
            networkHandlerCommand.setTimeout(NETWORK_HANDLER_TIMEOUT);
            setNetworkHandlerCommand(networkHandlerCommand);
            networkHandlerCommand.execute(new ICommandCallback<QueuedNetworkInfo>() {

                @Override
                public void onSuccess(QueuedNetworkInfo data) {
                    // Execute the next command
                    if (data.callback != null) {
                        // The outer callback always gets false, so the chain this handler belongs
                        // to ends here; the downstream handlers have already run inside the
                        // command.
                        data.callback.onCompletion(false, internalNetworkInfo);
                    }
                    // internalNetworkInfo here is the info from the call that started this run,
                    // not from the entry that just finished.
                    executeNextNetworkInfoAsCommand(internalNetworkInfo);
                }

                @Override
                public void onFailure(BelsarioError error) {
                    // Ignore the error and go to the next network change
                    if (getNetworkHandlerCommand() != null && getNetworkHandlerCommand().queuedNetworkInfo.callback != null) {
                        // On failure the original caller gets false with a null info, then the
                        // queue moves on.
                        getNetworkHandlerCommand().queuedNetworkInfo.callback.onCompletion(false, null);
                    }
                    // Execute the next command
                    executeNextNetworkInfoAsCommand(internalNetworkInfo);
                }
            });
        }
    }

    private class NetworkHandlerCommand extends Command<QueuedNetworkInfo> {

        final QueuedNetworkInfo queuedNetworkInfo;

        NetworkHandlerCommand(final QueuedNetworkInfo queuedNetworkInfo) {
            this.queuedNetworkInfo = queuedNetworkInfo;
        }

        @Override
        protected void action(final ICommandCallback<QueuedNetworkInfo> callback) {
            // The current state is refreshed right before running, because the entry may have
            // waited in the queue.
            queuedNetworkInfo.internalNetworkInfo.refreshCurrentNetworkInfo();
            // With no next handler the command never calls back, so only the timeout ends it.
            if (nextHandler != null) {
                nextHandler.handle(queuedNetworkInfo.internalNetworkInfo, new Callback() {
                    @Override
                    public void onCompletion(boolean shouldGoToNextHandler, final InternalNetworkInfo internalNetworkInfo) {
                        callback.onSuccess(queuedNetworkInfo);
                    }
                });
            }
        }
    }
}
