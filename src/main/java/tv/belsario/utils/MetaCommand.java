package tv.belsario.utils;

import java.lang.ref.WeakReference;

import tv.belsario.utils.Async.AsyncManager;

/**
 * This is a meta command that can wrap a normal async command which will be executed on an
 * asynchronous background thread
 * <p/>
 * Execute a command like this:
 * <pre>
 *     Command command = new MetaCommand(otherCommand);
 *     command.setRetries(3).setTimeout(500).execute(new ICommandCallback() {
 *         onSuccess() {
 *             // this is called once
 *         }
 *
 *         onFailure() {
 *             // this is called once
 *         }
 *     });
 * </pre>
 */
public class MetaCommand extends Command {
    /**
     * Weak, so this wrapper does not keep the inner command alive; a collected inner command makes
     * runs silently do nothing.
     */
    private final WeakReference<Command> commandWeakReference;

    public MetaCommand(final Command command) {
        commandWeakReference = new WeakReference<>(command);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void action(final ICommandCallback callback) {
        // The inner command runs on a background thread under its own retries and timeout, and
        // these are reset on every run.
        AsyncManager.runInBackground(new CommandRunnable(commandWeakReference.get(), callback));
    }

    /**
     * Cancel the wrapped command
     */
    @Override
    public void cancel() {
        super.cancel();

        final Command command = commandWeakReference.get();
        if (command != null) {
            command.cancel();
        }
    }

    private static class CommandRunnable implements Runnable {
        private final WeakReference<Command> commandWeakReference;
        private final WeakReference<ICommandCallback> callbackWeakReference;

        CommandRunnable(final Command command, final ICommandCallback callback) {
            commandWeakReference = new WeakReference<>(command);
            callbackWeakReference = new WeakReference<>(callback);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            final Command command = commandWeakReference.get();
            final ICommandCallback callback = callbackWeakReference.get();
            // When the command is gone the callback is never called, so only this wrapper's
            // timeout can end the run.
            if (command != null) {
                command.execute(callback);
            }
        }
    }
}
