/*
 * Mutable holder for the list of available video tracks and the currently selected track, with a
 * short one-line summary for logs.
 */
package tv.belsario.api.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.belsario.api.VideoTrackInfo;

public class VideoTrackStatus {

    /**
     * Starts as an empty list, so toString can take its size before any setter runs; passing null
     * to setAvailableTracks would break that.
     */
    private List<VideoTrackInfo> availableTracks = new ArrayList<>();

    private VideoTrackInfo currentTrack;

    public List<VideoTrackInfo> getAvailableTracks() {

        return availableTracks;
    }

    public VideoTrackInfo getCurrentTrack() {

        return currentTrack;
    }

    public void setAvailableTracks(List<VideoTrackInfo> availableTracks) {

        this.availableTracks = availableTracks;
    }

    public void setCurrentTrack(VideoTrackInfo currentTrack) {

        this.currentTrack = currentTrack;
    }

    @Override
    public String toString() {

        // -1 and "none" are printed when no current track is set. For example, three tracks with
        // none selected print "Available=3 Id=-1 Lang=none".
        return String.format(Locale.US, "Available=%d Id=%d Lang=%s",
                availableTracks.size(),
                (currentTrack != null ? currentTrack.getId() : -1L),
                (currentTrack != null ? currentTrack.getLanguage() : "none")
        );
    }
}
