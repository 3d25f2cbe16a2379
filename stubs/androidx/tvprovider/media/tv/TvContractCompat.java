// Stand-in for androidx.tvprovider (not served): the TV provider's watch-next table, which the framework's
// android.media.tv.TvContract names.
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Every value in this stub is read from the framework's TvContract, whose watch-next members exist
 * only from API 26. The library class defines its own values.
 */
public final class TvContractCompat {
    public static Uri buildWatchNextProgramUri(long watchNextProgramId) {
        return TvContract.buildWatchNextProgramUri(watchNextProgramId);
    }

    public static final class WatchNextPrograms {
        public static final Uri CONTENT_URI = TvContract.WatchNextPrograms.CONTENT_URI;
        public static final String _ID = BaseColumns._ID;
        public static final String COLUMN_INTERNAL_PROVIDER_ID = TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID;
        public static final String COLUMN_BROWSABLE = TvContract.WatchNextPrograms.COLUMN_BROWSABLE;
        public static final int WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE;
        public static final int TYPE_MOVIE = TvContract.WatchNextPrograms.TYPE_MOVIE;
        public static final int TYPE_TV_EPISODE = TvContract.WatchNextPrograms.TYPE_TV_EPISODE;
        public static final int TYPE_CLIP = TvContract.WatchNextPrograms.TYPE_CLIP;
    }
}
