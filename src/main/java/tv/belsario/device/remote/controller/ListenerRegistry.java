/*
 * Keeps a set of PlaybackListeners and forwards each progress update to every registered one.
 */
package tv.belsario.device.remote.controller;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerRegistry {

    /**
     * CopyOnWriteArraySet lets listeners add or remove themselves during notifyListeners without a
     * ConcurrentModificationException; iteration sees the set as it was when it began, and adding
     * the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<PlaybackListener> listeners = new CopyOnWriteArraySet<>();

    public void notifyListeners(float playbackTime, boolean isPlaying) {
        for (PlaybackListener listener : listeners) {
            listener.onPlaybackProgress(playbackTime, isPlaying);
        }
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }
}
