/*
 * Holds a caption track id and language code, either given directly or read from a JSON object.
 */
package tv.belsario.sync.message;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Represents a Sync Text Track.
 */
public class SyncTextTrack {
    /**
     * Stays -1 when the JSON is null or has no "screenTrackId".
     */
    private long id = -1;
    private String languageCode;

    public SyncTextTrack(long id, String languageCode) {
        this.id = id;
        this.languageCode = languageCode;
    }

    public SyncTextTrack(JSONObject jObject) {
        deserialize(jObject);
    }

    /**
     * Each key is read only when present, so absent keys keep the defaults of id -1 and a null
     * language code; optLong gives 0 for a present but non-numeric id.
     */
    private void deserialize(JSONObject jObject) {

        if (jObject == null) {
            return;
        }

        if (jObject.has("screenTrackId")) {
            this.id = jObject.optLong("screenTrackId");
        }

        if (jObject.has("languageCode")) {
            this.languageCode = jObject.optString("languageCode");
        }

    }

    @Override
    public String toString() {
        return String.format(Locale.US, "TrackId = %d LanguageCode = %s", this.id, languageCode);
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public long getTrackId() {
        return this.id;
    }

}
