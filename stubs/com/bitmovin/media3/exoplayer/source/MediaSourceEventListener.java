// Stand-in for the media engine's media source events (com.bitmovin.media3): told when loads finish or fail.
package com.bitmovin.media3.exoplayer.source;

import android.os.Handler;
import android.util.Pair;
import com.bitmovin.media3.datasource.DataSpec;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaSourceEventListener {
    default void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, DataSpec dataSpec, int dataType, long bytesLoaded) {
    }

    default void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, DataSpec dataSpec, int dataType, IOException error, boolean wasCanceled) {
    }

    /**
     * Calls the listeners on their handlers.
     */
    class EventDispatcher {
        private final CopyOnWriteArrayList<Pair<Handler, MediaSourceEventListener>> listeners = new CopyOnWriteArrayList<>();

        public void addEventListener(Handler handler, MediaSourceEventListener listener) {
            listeners.add(Pair.create(handler, listener));
        }

        public void removeEventListener(MediaSourceEventListener listener) {
            for (Pair<Handler, MediaSourceEventListener> pair : listeners) {
                if (pair.second == listener) {
                    listeners.remove(pair);
                }
            }
        }

        public void loadCompleted(MediaSource.MediaPeriodId mediaPeriodId, DataSpec dataSpec, int dataType, long bytesLoaded) {
            for (Pair<Handler, MediaSourceEventListener> pair : listeners) {
                // Always posted, even when already on the handler's thread, and always with
                // windowIndex 0. Media3's dispatcher runs in place on that thread and passes the
                // window index it was made with.
                pair.first.post(() -> pair.second.onLoadCompleted(0, mediaPeriodId, dataSpec, dataType, bytesLoaded));
            }
        }

        public void loadError(MediaSource.MediaPeriodId mediaPeriodId, DataSpec dataSpec, int dataType, IOException error, boolean wasCanceled) {
            for (Pair<Handler, MediaSourceEventListener> pair : listeners) {
                pair.first.post(() -> pair.second.onLoadError(0, mediaPeriodId, dataSpec, dataType, error, wasCanceled));
            }
        }
    }
}
