/*
 * Asks the SmartPlay adapter from BelsarioContext for the metadata of an app video object, running
 * the request through AsyncManager's background runner and passing the adapter's success or
 * failure straight to the caller's callback. Retries and timeout belong to the Command base and
 * are set by callers before execute.
 */
package tv.belsario.command;

import tv.belsario.api.VideoMetadata;
import tv.belsario.api.BelsarioContext;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class FetchMetadataCommand extends Command<VideoMetadata> {
    private Object video;

    public FetchMetadataCommand(Object video) {
        this.video = video;
    }

    @Override
    protected void action(final ICommandCallback<VideoMetadata> callback) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                BelsarioContext.getInstance().getSmartPlayAdapter().getMetadataFromVideo(video, new ICommandCallback<VideoMetadata>() {
                    @Override
                    public void onSuccess(VideoMetadata metadata) {
                        callback.onSuccess(metadata);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        callback.onFailure(error);
                    }
                });
            }
        });
    }
}
