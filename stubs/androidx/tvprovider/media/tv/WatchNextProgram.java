// Stand-in for androidx.tvprovider (not served): a row of the TV provider's watch-next table, held as the
// ContentValues of its columns.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract.WatchNextPrograms;
import android.net.Uri;
import android.provider.BaseColumns;

public final class WatchNextProgram {
    private final ContentValues values;

    private WatchNextProgram(ContentValues values) {
        this.values = values;
    }

    public long getId() {
        Long id = values.getAsLong(BaseColumns._ID);
        return id == null ? -1 : id;
    }

    public boolean isBrowsable() {
        Integer browsable = values.getAsInteger(WatchNextPrograms.COLUMN_BROWSABLE);
        return browsable == null || browsable == 1;
    }

    /** The columns to insert or update; the row id is the provider's. */
    public ContentValues toContentValues() {
        ContentValues columns = new ContentValues(values);
        columns.remove(BaseColumns._ID);
        return columns;
    }

    /**
     * This stub copies every column of the cursor row, unlike the library, which reads a fixed set
     * of known columns.
     */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new WatchNextProgram(values);
    }

    public static final class Builder {
        private final ContentValues values;

        public Builder() {
            values = new ContentValues();
        }

        public Builder(WatchNextProgram other) {
            values = new ContentValues(other.values);
        }

        public Builder setWatchNextType(int watchNextType) {
            values.put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType);
            return this;
        }

        public Builder setLastEngagementTimeUtcMillis(long lastEngagementTimeUtcMillis) {
            values.put(WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, lastEngagementTimeUtcMillis);
            return this;
        }

        public Builder setLastPlaybackPositionMillis(int lastPlaybackPositionMillis) {
            values.put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, lastPlaybackPositionMillis);
            return this;
        }

        public Builder setType(int type) {
            values.put(WatchNextPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDurationMillis(int durationMillis) {
            values.put(WatchNextPrograms.COLUMN_DURATION_MILLIS, durationMillis);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(WatchNextPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(WatchNextPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            values.put(WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public Builder setContentId(String contentId) {
            values.put(WatchNextPrograms.COLUMN_CONTENT_ID, contentId);
            return this;
        }

        /**
         * A null Uri throws a NullPointerException in this stub, while the library's builder
         * stores a null column instead.
         */
        public Builder setPosterArtUri(Uri posterArtUri) {
            values.put(WatchNextPrograms.COLUMN_POSTER_ART_URI, posterArtUri.toString());
            return this;
        }

        /**
         * As with the poster URI, a null here throws in this stub, while the library stores null.
         */
        public Builder setIntentUri(Uri intentUri) {
            values.put(WatchNextPrograms.COLUMN_INTENT_URI, intentUri.toString());
            return this;
        }

        public WatchNextProgram build() {
            return new WatchNextProgram(new ContentValues(values));
        }
    }
}
