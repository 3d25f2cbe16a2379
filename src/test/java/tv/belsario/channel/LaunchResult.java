/*
 * One object serves as both launch callback and command callback. Tests pass it in, then await
 * returns whatever outcome arrived.
 */
package tv.belsario.channel;

import java.util.concurrent.atomic.AtomicReference;

import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/** Collects the outcome of a launch or a command. */
final class LaunchResult<T> implements LaunchHandler.LaunchCallback, ICommandCallback<T> {
    /**
     * Holds true, the success value or the BelsarioError. The last callback wins, and null means
     * nothing has arrived yet.
     */
    final AtomicReference<Object> result = new AtomicReference<>();

    public void onSuccess() { result.set(true); }
    public void onSuccess(T value) { result.set(value); }
    public void onFailure(BelsarioError error) { result.set(error); }
    public void onWarning(BelsarioError error) { result.set(error); }
    public void onError(int code, String name, int version) { }

    Object await() {
        // The wait's own result is ignored, so after 15 s this returns null instead of failing
        // here.
        tv.belsario.TestLoop.await(() -> result.get() != null, 15000);
        return result.get();
    }
}
