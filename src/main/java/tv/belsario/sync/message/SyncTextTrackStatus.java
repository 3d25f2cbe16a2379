/*
 * Parses a caption state object into the current track and the list of available tracks, each
 * built by SyncTextTrack. The no-argument form leaves the list empty and the current track null,
 * and VideoStatusMessage uses it as its default caption status.
 */
package tv.belsario.sync.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents a Sync Text Track Status.
 */

public class SyncTextTrackStatus {

    /**
     * Created at field initialization, so the list is never null and deserialize only appends to
     * it.
     */
    private List<SyncTextTrack> availableTracks = new ArrayList<SyncTextTrack>();
    private SyncTextTrack currentTextTrack;


    public SyncTextTrackStatus(JSONObject jObject) {
        this();
        deserialize(jObject);
    }

    public SyncTextTrackStatus() {
    }

    private void deserialize(JSONObject jObject) {

        if (jObject == null) {
            return;
        }

        // Without currentTextTrack and availableTextTracks there is nothing to read.
        if (!jObject.has("currentTextTrack") && !jObject.has("availableTextTracks")) {
            return;
        }


        // A current track is kept only when "currentTextTrack" holds a non-empty JSON object; {}
        // or a non-object value leaves it null.
        if (jObject.optJSONObject("currentTextTrack") != null) {
            JSONObject currentTextTrackJson = jObject.optJSONObject("currentTextTrack");
            if (currentTextTrackJson != null && currentTextTrackJson.length() > 0) {
                this.currentTextTrack = new SyncTextTrack(jObject.optJSONObject("currentTextTrack"));
            }
        }

        if (jObject.optJSONArray("availableTextTracks") != null) {
            JSONArray availableTracksArray = jObject.optJSONArray("availableTextTracks");
            if (availableTracksArray != null) {
                // Every array slot becomes a track: a non-object entry makes optJSONObject return
                // null, which yields a track with id -1 and a null language rather than being
                // skipped.
                for (int i = 0; i < availableTracksArray.length(); i++) {
                    this.availableTracks.add(new SyncTextTrack(availableTracksArray.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * True only when the list holds at least one track; a current track by itself does not count.
     */
    public boolean areTracksAvailable() {
        return !this.availableTracks.isEmpty();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "availableTracks = %d currentTrack = %s", availableTracks.size(), String.valueOf(this.currentTextTrack));
    }

    public List<SyncTextTrack> getAvailableTracks() {
        return availableTracks;
    }

    public SyncTextTrack getCurrentTextTrack() {
        return currentTextTrack;
    }

    public void setCurrentTextTrack(SyncTextTrack currentTextTrack) {
        this.currentTextTrack = currentTextTrack;
    }
}
