// Stand-in for the media engine's DRM session events (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.drm;

import android.os.Handler;
import android.util.Pair;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DrmSessionEventListener {
    default void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
    }

    default void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
    }

    /**
     * Calls the listeners on their handlers.
     */
    class EventDispatcher {
        private final CopyOnWriteArrayList<Pair<Handler, DrmSessionEventListener>> listeners = new CopyOnWriteArrayList<>();

        public void addEventListener(Handler handler, DrmSessionEventListener listener) {
            listeners.add(Pair.create(handler, listener));
        }

        public void drmKeysLoaded() {
            for (Pair<Handler, DrmSessionEventListener> pair : listeners) {
                pair.first.post(() -> pair.second.onDrmKeysLoaded(0, null));
            }
        }

        public void drmSessionManagerError(Exception error) {
            for (Pair<Handler, DrmSessionEventListener> pair : listeners) {
                pair.first.post(() -> pair.second.onDrmSessionManagerError(0, null, error));
            }
        }
    }
}
