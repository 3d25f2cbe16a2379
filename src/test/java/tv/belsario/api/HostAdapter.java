/*
 * An ISmartPlayAdapter whose callbacks all answer at once with success, before the method returns.
 * A video is whatever object the SDK passes in, usually the id string, and phone playback is only
 * recorded.
 */
package tv.belsario.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.utils.ICommandCallback;

/** The host app's side of smart play: its videos are titles, played on the phone into a list. */
public class HostAdapter implements ISmartPlayAdapter {

    /**
     * Tests assert that this stays empty when a TV takes the video. Nothing clears it, so each
     * test needs its own adapter.
     */
    public final List<Object> playedOnPhone = new ArrayList<>();

    @Override
    public void getVideoInfoByGUID(String url, ICommandCallback<Object> videoInfoCL) {
        videoInfoCL.onSuccess(url);
    }

    @Override
    public void getMetadataFromVideo(Object video, ICommandCallback<VideoMetadata> smartPlayMetadataCL) {
        VideoMetadata metadata = new VideoMetadata();
        metadata.setTitle(String.valueOf(video));
        // Title and GUID are the same string, which is how SmartPlayTest reads back the id it
        // passed as the requested video's title.
        metadata.setGUID(String.valueOf(video));
        smartPlayMetadataCL.onSuccess(metadata);
    }

    @Override
    public void getStreamingInfoFromVideo(Object video, ScreenType screenType, ICommandCallback<VideoStreamInfo> videoStreamInfoCL) {
        videoStreamInfoCL.onSuccess(new VideoStreamInfo());
    }

    @Override
    public void playOnLocalDevice(Context srcActivity, Object video, long startPositionMs, boolean launchImmediate) {
        playedOnPhone.add(video);
    }
}
