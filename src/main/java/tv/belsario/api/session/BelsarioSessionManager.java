/*
 * Tracks whether a casting session exists by listening for two local broadcasts, one for device
 * cache changes and one for selected-device state changes. Either broadcast makes it recompute an
 * integer session state. The state is 1 when no allowed devices are cached; otherwise
 * ScreenStateMapper derives it from the current device model's connection state. Only a change of
 * state creates or releases the BelsarioSession and notifies listeners, and the public getters
 * read the last applied state.
 */
package tv.belsario.api.session;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.metrics.MetricsLogger;
import tv.belsario.api.BelsarioContext;

public class BelsarioSessionManager {

    /**
     * Both receivers ignore the intent and trigger a full recompute, so the state comes from the
     * singletons rather than from broadcast extras.
     */
    private BroadcastReceiver cacheChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSessionState();
        }
    };
    private BroadcastReceiver selectedDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSessionState();
        }
    };
    /**
     * A copy-on-write set lets a listener add or remove listeners inside onSessionStateChanged
     * without disturbing the notification loop, and adding the same listener twice keeps one
     * entry.
     */
    private CopyOnWriteArraySet<SessionStateListener> listeners = new CopyOnWriteArraySet<>();
    private BelsarioSession currentSession;
    // Session states: 1 no devices, 2 not connected, 3 connecting, 4 connected
    private int sessionState = 1;

    public BelsarioSessionManager(Context context) {
        registerReceivers(context);
    }

    private void refreshSessionState() {
        int currentState = DeviceCache.getInstance().getAllowedDevices().isEmpty()
                ? 1
                : ScreenStateMapper.toSessionState(CurrentDeviceModelFactory.getInstance().getState());

        if (currentState != sessionState) {
            applySessionState(currentState);
        }
    }

    /**
     * If state 4 is reported but the model has no current device, the method returns before
     * updating sessionState. No listener is notified, and the next broadcast sees the same
     * mismatch and tries again.
     */
    private void applySessionState(int state) {
        if (4 == state) {
            Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
            if (device == null) return;
            currentSession = new BelsarioSession(device);
        } else {
            releaseSession();
        }

        sessionState = state;
        for (SessionStateListener listener : listeners) {
            if (listener != null) {
                listener.onSessionStateChanged(sessionState);
            }
        }
    }

    private void registerReceivers(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(cacheChangeReceiver, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));
        LocalBroadcastManager.getInstance(context).registerReceiver(selectedDeviceReceiver, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
        // Computing the state right after registering gives the manager a correct starting value;
        // listeners added later are not told it and must read getSessionState.
        refreshSessionState();
    }

    private void releaseSession() {
        if (currentSession != null) currentSession.release();
        currentSession = null;
    }

    public void addSessionStateListener(SessionStateListener listener) {
        listeners.add(listener);
    }

    public boolean didReconnect() {
        return CurrentDeviceModelFactory.getInstance().isReconnecting();
    }

    /**
     * Disconnect is requested only when getCurrentSession is non-null, meaning state 4 with a
     * session; the session itself is released only when a later refresh applies a state other than
     * 4.
     */
    public void disconnectSession() {
        if (getCurrentSession() != null) {
            CurrentDeviceModelFactory.getInstance().disconnect(false);
        }
    }

    public BelsarioSession getCurrentSession() {
        return isConnected() ? currentSession : null;
    }

    public int getSessionState() {
        return sessionState;
    }

    public boolean isConnected() {
        return sessionState == 4;
    }

    public boolean isConnecting() {
        return sessionState == 3;
    }

    public void onCastIconClicked(Activity activity) {
        BelsarioContext.getInstance().attachActivity(activity);
    }

    public void removeSessionStateListener(SessionStateListener listener) {
        listeners.remove(listener);
    }

    public void trackDeviceSelectionShownEvent() {
        MetricsLogger.logDeviceSelectionCardShown();
    }
}
