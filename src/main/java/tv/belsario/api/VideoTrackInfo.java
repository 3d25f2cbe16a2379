package tv.belsario.api;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Represents an audio, video, or text track associated with the current media.
 */
public class VideoTrackInfo {
    /** The media track type is unknown. */
    public static final int TYPE_UNKNOWN = 0;

    /** A text track. */
    public static final int TYPE_TEXT = 1;

    /** An audio track. */
    public static final int TYPE_AUDIO = 2;

    /** A video track. */
    public static final int TYPE_VIDEO = 3;

    /** No subtype. */
    public static final int SUBTYPE_NONE = 0;

    /** Subtype for subtitles. */
    public static final int SUBTYPE_SUBTITLES = 1;

    /** Subtype for captions. */
    public static final int SUBTYPE_CAPTIONS = 2;

    /** Subtype for descriptions. */
    public static final int SUBTYPE_DESCRIPTIONS = 3;

    /** Subtype for chapters. */
    public static final int SUBTYPE_CHAPTERS = 4;

    /** Subtype for metadata. */
    public static final int SUBTYPE_METADATA = 5;

    /** Subtype is unknown. */
    public static final int SUBTYPE_UNKNOWN = -1;

    private String contentId;
    private String contentType;
    /**
     * Starts as an empty object, so getCustomData() is non-null unless setCustomData(null) is
     * called.
     */
    private JSONObject customData = new JSONObject();
    private long id;
    private String language;
    private String name;
    /**
     * Left unset, this stays 0, which is SUBTYPE_NONE rather than SUBTYPE_UNKNOWN (-1).
     */
    private int subtype;
    private int type;

    /**
     * Private, so instances come only from Builder, which sets id and type first.
     */
    private VideoTrackInfo() {
    }

    private void setType(int val) {
        type = val;
    }

    private void setId(long val) {
        id = val;
    }

    private void setContentId(String val) {
        contentId = val;
    }

    private void setCustomData(JSONObject val) {
        customData = val;
    }

    private void setSubtype(int val) {
        subtype = val;
    }

    private void setContentType(String val) {
        contentType = val;
    }

    private void setLanguage(String val) {
        language = val;
    }

    private void setName(String val) {
        name = val;
    }

    /**
     * Returns the identifier of the content.
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Returns the type of the content.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the custom data of the track.
     */
    public JSONObject getCustomData() {
        // Returns the held object itself, so changes made through it show up in this track.
        return customData;
    }

    /**
     * Returns the id of the track.
     */
    public long getId() {
        return id;
    }

    /**
     * Returns the language of the track.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Returns the name of the track.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the subtype of the track.
     */
    public int getSubtype() {
        return subtype;
    }

    /**
     * Returns the type of the track. Can be {@link VideoTrackInfo#TYPE_AUDIO},
     * {@link VideoTrackInfo#TYPE_VIDEO} or {@link VideoTrackInfo#TYPE_TEXT}.
     */
    public int getType() {
        return type;
    }

    /**
     * Builder for {@link VideoTrackInfo} objects.
     */
    public static class Builder {
        /**
         * Every call to build() returns this same instance, so setter calls made after build()
         * also change tracks already handed out.
         */
        private final VideoTrackInfo track = new VideoTrackInfo();

        /**
         * Creates a new VideoTrackInfo builder.
         *
         * @param id The id of the track.
         * @param type The type of the track. Can be {@link VideoTrackInfo#TYPE_AUDIO},
         *     {@link VideoTrackInfo#TYPE_VIDEO} or {@link VideoTrackInfo#TYPE_TEXT}.
         */
        public Builder(long id, int type) {
            track.setId(id);
            // The value is stored as given, with no check against the TYPE_ constants.
            track.setType(type);
        }

        /**
         * Returns the VideoTrackInfo holding this builder's values.
         */
        public VideoTrackInfo build() {
            // No copy is made here; calling build() twice gives two references to one object.
            return track;
        }

        /**
         * Sets the content identifier.
         */
        public Builder setContentId(String contentId) {
            track.setContentId(contentId);
            return this;
        }

        /**
         * Sets the type of the content.
         */
        public Builder setContentType(String val) {
            track.setContentType(val);
            return this;
        }

        /**
         * Sets the custom data for the track.
         */
        public Builder setCustomData(JSONObject val) {
            // A null argument replaces the default empty object, and getCustomData() then returns
            // null.
            track.setCustomData(val);
            return this;
        }

        /**
         * Sets the language of the track.
         */
        public Builder setLanguage(String val) {
            track.setLanguage(val);
            return this;
        }

        /**
         * Sets the language of the track from the locale's language code.
         */
        public Builder setLanguage(Locale val) {
            // Only the language part of the locale is kept; for example, a locale for English in
            // the US stores "en" and drops the country. A null locale throws NullPointerException.
            track.setLanguage(val.getLanguage());
            return this;
        }

        /**
         * Sets the name of the track.
         */
        public Builder setName(String val) {
            track.setName(val);
            return this;
        }

        /**
         * Sets the subtype of the track.
         * @param val {@link VideoTrackInfo#SUBTYPE_CAPTIONS},
         *     {@link VideoTrackInfo#SUBTYPE_SUBTITLES}, {@link VideoTrackInfo#SUBTYPE_CHAPTERS},
         *     {@link VideoTrackInfo#SUBTYPE_DESCRIPTIONS}, or {@link VideoTrackInfo#SUBTYPE_METADATA}
         */
        public Builder setSubtype(int val) {
            // Any int is accepted, including values outside the SUBTYPE_ constants.
            track.setSubtype(val);
            return this;
        }
    }
}
