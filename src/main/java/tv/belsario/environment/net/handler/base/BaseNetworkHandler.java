/*
 * Provides the chaining and logging shared by handlers: handle logs the input, runs the subclass's
 * doWork, and on its completion either forwards the same InternalNetworkInfo to the next handler
 * or reports to the caller's callback. The caller's callback thus travels down the chain unchanged
 * and is answered by the handler that stops the chain or by the last one.
 */
package tv.belsario.environment.net.handler.base;

import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.utils.Logger;

public abstract class BaseNetworkHandler implements INetworkHandler {

    private static final String LOG_TAG = "NetworkHandler";
    private final String CHILD_LOG_TAG = getClass().getSimpleName();

    protected INetworkHandler nextHandler;

    public BaseNetworkHandler() {
    }

    @Override
    public void addNext(final INetworkHandler next) {
        // Appends at the tail: a handler that already has a successor passes the new one down, so
        // addNext on the head of A->B places C after B.
        if (nextHandler == null) {
            nextHandler = next;
        } else {
            nextHandler.addNext(next);
        }
    }

    @Override
    public void handle(final InternalNetworkInfo internalNetworkInfo, final Callback callback) {
        log("[TX=%s] Handling input %s, intermediary output %s",
                internalNetworkInfo.getTransactionId(),
                internalNetworkInfo.getNewNetworkInfo(),
                internalNetworkInfo.getUpdatedNetworkInfo());
        doWork(internalNetworkInfo, new Callback() {
            @Override
            public void onCompletion(boolean shouldGoToNextHandler, final InternalNetworkInfo internalNetworkInfo) {
                log("[TX=%s] Finished handling input %s, intermediary output %s, shouldGoToNextHandler %s",
                        internalNetworkInfo != null ? internalNetworkInfo.getTransactionId() : "",
                        internalNetworkInfo != null ? internalNetworkInfo.getNewNetworkInfo() : null,
                        internalNetworkInfo != null ? internalNetworkInfo.getUpdatedNetworkInfo() : null,
                        shouldGoToNextHandler);
                // Forwarding needs all three conditions; a false verdict, a null info or a missing
                // successor ends the chain with this handler's verdict.
                if (shouldGoToNextHandler && internalNetworkInfo != null && nextHandler != null) {
                    nextHandler.handle(internalNetworkInfo, callback);
                } else {
                    callback.onCompletion(shouldGoToNextHandler, internalNetworkInfo);
                }
            }
        });
    }

    /**
     * Nothing further happens until the implementation calls callback.onCompletion, which it may
     * do later, as queueing handlers do.
     */
    public abstract void doWork(final InternalNetworkInfo internalNetworkInfo, final Callback callback);

    protected void log(String msg, final Object... args) {
        log(Logger.TYPE.VERBOSE, msg, args);
    }

    protected void log(Logger.TYPE type, String msg, final Object... args) {
        // Uses the runtime subclass name, padded or cut to 26 characters so messages line up; a
        // 30-character name keeps its first 26.
        Logger.log(LOG_TAG, String.format("%-26s: ", CHILD_LOG_TAG.substring(0, Math.min(CHILD_LOG_TAG.length(), 26)))
                        + String.format(msg, args) + " Thread Id: " + Thread.currentThread().getId(),
                type);
    }
}
