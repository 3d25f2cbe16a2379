/*
 * Converts the sync protocol's text-track status into the API's VideoTrackStatus, mapping the
 * current track and each available track by id and language code.
 */
package tv.belsario.sync.state;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.api.VideoTrackInfo;
import tv.belsario.api.session.VideoTrackStatus;
import tv.belsario.sync.message.SyncTextTrack;
import tv.belsario.sync.message.SyncTextTrackStatus;
import tv.belsario.utils.Logger;

public class SyncTextTrackStatusHelper {

    static private final String TAG = "SyncTextTrackStatusHelper";

    private static VideoTrackInfo toVideoTrackInfo(SyncTextTrack track) {
        // Only the id and language carry over; the second builder argument is always 0.
        VideoTrackInfo.Builder tb = new VideoTrackInfo.Builder(track.getTrackId(), 0)
                .setLanguage(track.getLanguageCode());
        return tb.build();
    }
    public static VideoTrackStatus toVideoTrackStatus(SyncTextTrackStatus textTrackStatus) {
        VideoTrackStatus ts = new VideoTrackStatus();

        if (textTrackStatus == null) {
            Logger.w(TAG, "Warning: Trying to create VideoTrackStatus with a null SyncTextTrackStatus!");
            // A null input yields an empty status, never null, so callers can store it without a
            // check.
            return ts;
        }

        // With no current track the result keeps whatever current track a new VideoTrackStatus
        // starts with.
        if (textTrackStatus.getCurrentTextTrack() != null) {
            ts.setCurrentTrack(toVideoTrackInfo(textTrackStatus.getCurrentTextTrack()));
        }

        List<VideoTrackInfo> tracks = new ArrayList<>();
        for (SyncTextTrack track : textTrackStatus.getAvailableTracks()) {
            tracks.add(toVideoTrackInfo(track));
        }
        ts.setAvailableTracks(tracks);

        return ts;

    }

}
