package tv.belsario.api.session;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.device.remote.controller.PlaybackListener;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

/**
 * Volume facade over a SyncDeviceController; it only forwards to the controller and falls back to
 * defaults when volume is unsupported or after release.
 */
public class VolumeClient {
    private static final String TAG = "VolumeClient";

    private final CopyOnWriteArraySet<Listener> listeners;
    private SyncDeviceController deviceController;
    private PlaybackListener deviceListener = new PlaybackListener() {
        @Override
        public void onPlaybackProgress(final float playbackPosition, final boolean isPlaying) {
            // Progress callbacks are turned into volume-change notifications on the UI thread, so
            // listeners may touch views directly.
            AsyncManager.runOnUI(new Runnable() {
                @Override
                public void run() {
                    notifyVolumeChanged();
                }
            });
        }
    };

    /**
     * Blocks construction without a controller; the package-private constructor is the only usable
     * one.
     */
    private VolumeClient() {
        throw new RuntimeException("Must initialize VolumeClient with a DeviceController");
    }

    VolumeClient(SyncDeviceController deviceController) {
        listeners = new CopyOnWriteArraySet<>();
        this.deviceController = deviceController;
    }

    private void notifyVolumeChanged() {
        for (Listener listener : listeners) {
            if (listener != null) listener.onVolumeChanged();
        }
    }

    private void logVolumeUnsupported() {
        Logger.w(TAG, "Volume controls not supported for current screen device");
    }

    /**
     * After this, every volume call takes the unsupported path and logs a warning, and adding a
     * listener no longer registers with a controller.
     */
    void release() {
        if (listeners != null && !listeners.isEmpty() && deviceController != null) {
            deviceController.removePlaybackListener(deviceListener);
        }
        if (listeners != null) listeners.clear();
        deviceController = null;
    }

    /**
     * Add a listener to be notified when changes are made to the current volume
     * @param listener listener to be notified of changes
     */
    public void addVolumeChangedListener(Listener listener) {
        // The controller listener is attached only on the first registration, so it is not set up
        // again for each listener.
        if (listeners.isEmpty() && deviceController != null) {
            deviceController.addPlaybackListener(deviceListener);
        }
        // The set ignores a second add of the same listener, so one remove is enough to drop it.
        listeners.add(listener);
    }

    /**
     * Get the current volume of the current screen device. Not supported by all devices.
     * @return the current volume, returns default volume if not supported by device
     */
    public float getVolume() {
        if (supportsVolumeControl() && deviceController != null) {
            return deviceController.getVolume();
        }
        logVolumeUnsupported();
        // Unsupported devices report full volume, 1.0, matching the maximum shown by toString.
        return 1.0f;
    }

    /**
     * Check if the current volume is mute. Not supported by all devices.
     * @return whether volume is mute, always returns false if not supported by device
     */
    public boolean isMute() {
        if (supportsVolumeControl() && deviceController != null) {
            return deviceController.isMuted();
        }
        logVolumeUnsupported();
        return false;
    }

    /**
     * Remove a listener, if present
     * @param listener listener to be removed
     */
    public void removeVolumeChangedListener(Listener listener) {
        listeners.remove(listener);

        // Detaches from the controller once the last listener is gone, mirroring the attach in
        // addVolumeChangedListener.
        if (listeners.isEmpty() && deviceController != null) {
            deviceController.removePlaybackListener(deviceListener);
        }
    }

    /**
     * Set the current screen device volume to be mute or not. Not supported by all devices.
     * This method does nothing if not currently connected to screen device
     * @param mute true if volume should be muted, false otherwise
     */
    public void setMute(boolean mute) {
        if (supportsVolumeControl() && deviceController != null) {
            deviceController.setMute(mute);
        } else {
            logVolumeUnsupported();
        }
    }

    /**
     * Set the current screen device volume. Not supported by all devices.
     * This method does nothing if not currently connected to screen device
     * @param volume the volume
     */
    public void setVolume(float volume) {
        if (supportsVolumeControl() && deviceController != null) {
            deviceController.setVolume(volume);
        } else {
            logVolumeUnsupported();
        }
    }

    /**
     * Check if the current screen device supports volume
     * @return true if volume methods are supported, false otherwise
     */
    public boolean supportsVolumeControl() {
        return deviceController != null && deviceController.supportsVolume();
    }

    @Override
    public String toString() {
        // Calls getVolume and isMute, so on an unsupported device building this string also logs
        // two warnings.
        return String.format(Locale.US, "%-20s: %s\n%-20s: %f\n%-20s: %1.0f\n%-20s: %-20s",
                "Supports volume", supportsVolumeControl(),
                "Current volume", getVolume(),
                "Volume max", 1.0,
                "Is mute", isMute());
    }

    public interface Listener {
        void onVolumeChanged();
    }
}
