/*
 * Asks the SmartPlay adapter for streaming information about an app video for a given screen type,
 * issuing the request through AsyncManager's background runner. The adapter's result or error is
 * forwarded unchanged to the caller's callback. Retry and timeout behaviour is set on the Command
 * base by the caller, as VideoInfo.fetchStreamInfo does.
 */
package tv.belsario.command;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.BelsarioContext;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.BelsarioError;

public class FetchStreamInfoCommand extends Command<VideoStreamInfo> {

    private Object video;
    private ScreenType screenType;

    public FetchStreamInfoCommand(Object video, ScreenType screenType) {
        this.video = video;
        this.screenType = screenType;
    }

    @Override
    protected void action(final ICommandCallback<VideoStreamInfo> callback) {
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                BelsarioContext.getInstance().getSmartPlayAdapter().getStreamingInfoFromVideo(video, screenType, new ICommandCallback<VideoStreamInfo>() {
                    @Override
                    public void onSuccess(VideoStreamInfo streamInfo) {
                        callback.onSuccess(streamInfo);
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
