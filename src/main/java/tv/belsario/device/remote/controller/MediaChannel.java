/*
 * Declares the playback commands a device accepts, namely start, load at a position, stop, pause,
 * seek and play, plus a query for whether video is in progress. MediaCallback reports a media
 * start with its status objects, and other media events.
 */
package tv.belsario.device.remote.controller;

import tv.belsario.command.VideoInfo;
import tv.belsario.status.CardStatus;
import tv.belsario.status.PlaybackInfo;
import tv.belsario.status.VideoStatus2;

public interface MediaChannel {

    interface MediaCallback {
        void startMedia(VideoInfo videoInfo, VideoStatus2 videoStatus, PlaybackInfo playbackInfo, CardStatus cardStatus);
        void onMediaEvent(VideoInfo videoInfo, Object eventData);
    }

    void startVideo(VideoInfo videoInfo);
    void loadVideo(VideoInfo videoInfo, long position);
    void stop(VideoInfo videoInfo, String sourceId);
    void pause(VideoInfo info);
    void seek(VideoInfo info, long position);
    void play(VideoInfo info);
    boolean isVideoInProgress();
}
