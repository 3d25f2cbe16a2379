/*
 * Resolves a GUID into the app's video object through the SmartPlay adapter, running the lookup
 * via AsyncManager's background runner and forwarding the result or error unchanged. The result is
 * typed as Object and passed on without inspection. The execute override only delegates to the
 * base class.
 */
package tv.belsario.command;

import tv.belsario.api.BelsarioContext;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class FetchVideoInfoCommand extends Command<Object> {
    private String guid;

    public FetchVideoInfoCommand(String guid) {
        this.guid = guid;
    }

    @Override
    protected void action(final ICommandCallback<Object> callback) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                BelsarioContext.getInstance().getSmartPlayAdapter().getVideoInfoByGUID(guid, new ICommandCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.onSuccess(o);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }
                });
            }
        });
    }

    @Override
    public void execute(ICommandCallback<Object> callback) {
        super.execute(callback);
    }
}
