/*
 * Builds a response to a get-video-info request, sends it through the sync client inherited from
 * DefaultSyncClient, and then logs the sent message. An error takes priority over video data. The
 * response therefore carries either the error with the caller's GUID, or fields copied from the
 * VideoInfo and its optional metadata and stream info.
 */
package tv.belsario.sendertest.client;

import java.util.ArrayList;

import tv.belsario.api.VideoMetadata;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.command.VideoInfo;
import tv.belsario.sync.client.impl.DefaultSyncClient;
import tv.belsario.sync.message.SenderTestGetVideoInfoMessage;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ResultCallback2 extends DefaultSyncClient {
    private static final String TAG = "SenderTestSyncClient";

    public ResultCallback2() {
    }

    public void sendVideoInfoResponse(String guid, VideoInfo videoInfo, BelsarioError error) {

        SenderTestGetVideoInfoMessage videoResponse = new SenderTestGetVideoInfoMessage();
        // Marks the message as a response; when both error and videoInfo are null, this type is
        // the only field set before sending.
        videoResponse.setType("rsp");

        if (error != null) {
            videoResponse.error = error;
            // On error the GUID comes from the parameter, since there is no VideoInfo to read it
            // from.
            videoResponse.setGUID(guid);
        } else if (videoInfo != null) {
            videoResponse.setTitle(videoInfo.getTitle());
            // On success the GUID is taken from videoInfo, so the guid argument is not used in
            // this branch.
            videoResponse.setGUID(videoInfo.getGuid());
            videoResponse.setIsLive(videoInfo.isLive());
            videoResponse.setImageURL(videoInfo.getImageUrl());

            VideoMetadata videoMetadata = videoInfo.getMetadata();
            // Metadata and stream info are optional; each block is skipped when its object is
            // null, leaving those message fields unset.
            if (videoMetadata != null) {
                videoResponse.setVideoDescription(videoMetadata.getDescription());
                // Copies the cue points into a new ArrayList so the message holds its own list
                // rather than the metadata's.
                videoResponse.setCuepoints(new ArrayList<>(videoMetadata.getCuePoints()));
                videoResponse.setCustomMetadata(videoMetadata.getCustomMetadata());
            }

            VideoStreamInfo videoStreamInfo = videoInfo.getStreamInfo();
            if (videoStreamInfo != null) {
                videoResponse.setVideoURL(videoStreamInfo.getVideoURL());
                videoResponse.setProtocolType(videoStreamInfo.getScreenProtocol().getValue());
                videoResponse.setDrmType(videoStreamInfo.getDRM().getValue());
                videoResponse.setDrmLicenseURL(videoStreamInfo.getDrmLicenseURL());
                videoResponse.setDrmCustomData(videoStreamInfo.getDrmCustomData());
                videoResponse.setCustomStreamInfo(videoStreamInfo.getCustomStreamInfo());
            }
        }

        send(videoResponse, null);

        Logger.d(TAG, String.format("[%s] Sent GetVideoInfo message %s", this.getClass().getSimpleName(), videoResponse));
    }

}
