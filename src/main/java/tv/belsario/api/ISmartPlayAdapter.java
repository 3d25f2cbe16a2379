package tv.belsario.api;

import android.content.Context;

import tv.belsario.utils.ICommandCallback;

/**
 * Interface for the SmartPlay function in BelsarioPlayButton
 *
 */
public interface ISmartPlayAdapter {

    /**
     * Look up the video for the given GUID.
     *
     * @param url              The GUID of the video to look up
     * @param videoInfoCL The callback for this method, which provides the
     *                         video if found, or an exception.
     */
    void getVideoInfoByGUID(String url, ICommandCallback<Object> videoInfoCL);

    /**
     * Look up the VideoMetadata for the video object.
     * @param video                    The object representing a video in your app
     * @param smartPlayMetadataCL The callback for this method, which provides the
     *                                 VideoMetadata if found, or an exception.
     */
    void getMetadataFromVideo(Object video, ICommandCallback<VideoMetadata> smartPlayMetadataCL);

    /**
     * Look up the VideoStreamInfo for the video object.
     *
     * @param video                    The object representing a video in your app
     * @param screenType               The type of the target screen
     * @param videoStreamInfoCL The callback for this method, which provides the
     *                                 VideoStreamInfo if found, or an exception.
     */
    void getStreamingInfoFromVideo(Object video, ScreenType screenType, ICommandCallback<VideoStreamInfo> videoStreamInfoCL);

    /**
     * Play the Video in the user's phone app.
     *
     * @param srcActivity The context from which playOnLocalDevice is being launched.
     * @param video              The video object from which playback on the user's phone is started.
     * @param startPositionMs    The position where playback should begin on the phone.
     * @param launchImmediate    Whether playback should be launched immediately.
     */
    void playOnLocalDevice(Context srcActivity, Object video, long startPositionMs, boolean launchImmediate);

}
