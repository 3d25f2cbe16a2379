/*
 * Checks whether one host answers within a timeout, as a Command that yields a Boolean. action
 * resolves the address and calls InetAddress.isReachable inside a Runnable given to
 * AsyncManager.runInBackground. The caller's callback is therefore invoked from that Runnable, not
 * from action itself.
 */
package tv.belsario.environment.net.handler.implementations.reachability;

import java.io.IOException;
import java.net.InetAddress;

import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SimplePingCommand extends Command<Boolean> {

    private final String address;
    private final long pingTimeoutInMilliSeconds;

    public SimplePingCommand(final String address, final long pingTimeoutInMilliSeconds) {
        this.address = address;
        this.pingTimeoutInMilliSeconds = pingTimeoutInMilliSeconds;
    }

    @Override
    protected void action(final ICommandCallback<Boolean> callback) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isReachable = false;
                // A failed name lookup or probe raises IOException, which is logged and treated
                // like an unreachable host. Either way exactly one of onSuccess(true) or onFailure
                // runs. The timeout is narrowed to int because isReachable takes an int.
                try { isReachable = InetAddress.getByName(address).
                            isReachable((int) pingTimeoutInMilliSeconds);
                } catch (IOException e) {
                    Logger.w(LOG_TAG, "Failed to  ping inet address with error=" + e.getLocalizedMessage());
                }
                if (isReachable) {
                    Logger.i(LOG_TAG, "Ping to ip= " + address + " succeeded");
                    callback.onSuccess(true);
                    return;
                }
                Logger.i(LOG_TAG, "Ping to ip=" + address + " failed");
                callback.onFailure(BelsarioError.newError("Unable to ping inet address: " + address));

            }
        });
    }

}
