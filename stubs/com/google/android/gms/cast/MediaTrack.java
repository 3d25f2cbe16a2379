// Stand-in for com.google.android.gms.cast.MediaTrack of the Google Cast SDK (not served).
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaTrack {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int SUBTYPE_NONE = 0;
    public static final int SUBTYPE_SUBTITLES = 1;
    public static final int SUBTYPE_CAPTIONS = 2;
    public static final int SUBTYPE_DESCRIPTIONS = 3;
    public static final int SUBTYPE_CHAPTERS = 4;
    public static final int SUBTYPE_METADATA = 5;

    private final long id;
    private final int type;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public static class Builder {
        private final long id;
        private final int type;

        public Builder(long id, int type) {
            if (type < TYPE_TEXT || type > TYPE_VIDEO) {
                throw new IllegalArgumentException("invalid track type " + type);
            }
            this.id = id;
            this.type = type;
        }

        /**
         * These setters ignore their argument, so a built track keeps only its id and type. The
         * Cast SDK's builder keeps each value.
         */
        public Builder setContentId(String contentId) { return this; }

        public Builder setContentType(String contentType) { return this; }

        public Builder setCustomData(JSONObject customData) { return this; }

        public Builder setLanguage(String language) { return this; }

        public Builder setName(String name) { return this; }

        public Builder setSubtype(int subtype) {
            if (subtype != SUBTYPE_NONE && type != TYPE_TEXT) {
                throw new IllegalArgumentException("subtypes are for text tracks only");
            }
            return this;
        }

        public MediaTrack build() {
            return new MediaTrack(id, type);
        }
    }
}
