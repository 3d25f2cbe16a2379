package tv.belsario.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.device.DeviceType2;
import tv.belsario.utils.Logger;

/**
 * CastIconProxy exposes the workings of the Belsario SDK to a Cast-like Icon enabled UI
 */

public class CastIconProxy {

    private static final String LOG_TAG = "CastIconProxy";

    private Context appContext;

    private ArrayList<BroadcastReceiver> receivers;

    /**
     * Registered listeners for casting state changes.
     */

    private CopyOnWriteArraySet<CastIconStateListener> stateListeners;

    /**
     * Callback interface for receiving casting state changes.
     */

    public interface CastIconStateListener {
        void onStateChange(final CastingState state);
    }


    /**
     * Current state of the Belsario SDK
     */

    private CastingState state = CastingState.DEACTIVATED;


    //////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////

    /**
     * Public constructor
     *
     * @param context UI context
     */
    public CastIconProxy(final Context context) {
        // Only the application context is kept, so the receivers registered below do not hold the
        // calling UI context alive.
        appContext = context.getApplicationContext();
        stateListeners = new CopyOnWriteArraySet<>();
        receivers = new ArrayList<>();

        registerReceivers();
    }

    private void registerReceivers() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onSdkModeChanged();

            }
        }, new IntentFilter("tv.belsario.action.SDK_MODE_CHANGED"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onSelectedDeviceStateChanged();

            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshAvailability();
            }
        }, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));

        // Computes the initial state right away so getCastState reflects the SDK before any
        // broadcast arrives; if that state equals DEACTIVATED, listeners are not notified.
        onSdkModeChanged();

    }

    /**
     * Every receiver is kept in the list so unregisterReceivers can remove each one from the local
     * broadcast manager.
     */
    private void registerReceiver(final BroadcastReceiver receiver,
            final IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, intentFilter);
        receivers.add(receiver);
    }

    /**
     * Listeners fire only on a real change; repeated broadcasts that compute the same state are
     * swallowed.
     */
    private void setState(final CastingState state) {
        if (state != this.state) {
            this.state = state;
            notifyListeners();
        }
    }

    /**
     * Removes every receiver from the local broadcast manager and empties the list, so a second
     * call does nothing.
     */
    private void unregisterReceivers() {
        for (BroadcastReceiver r : receivers) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(r);
        }
        receivers.clear();
    }

    /**
     * Notifies all registered listeners with the current state
     */

    private void notifyListeners() {
        Logger.d(LOG_TAG, "notifyListeners - State: " + state.name());

        // The copy-on-write set lets a listener add or remove listeners during this loop without a
        // concurrent modification error.
        for (CastIconStateListener listener: stateListeners) {
            listener.onStateChange(state);
        }
    }

    /**
     * An inactive SDK always reports DEACTIVATED, whatever devices are cached; availability is
     * only consulted while active.
     */
    private void onSdkModeChanged() {
        if (BelsarioContext.getInstance().isActive()) {
            refreshAvailability();
        } else {
            setState(CastingState.DEACTIVATED);
        }
    }

    /**
     * Zero allowed devices wins over any connection state, so a selected screen still shows
     * UNAVAILABLE once the cache empties.
     */
    private void refreshAvailability() {
        final int allowedDeviceCount = DeviceCache.getInstance().getAllowedDeviceCount();
        if (allowedDeviceCount == 0) {
            // If no devices are discovered, we will show the Unavailable icon
            setState(CastingState.UNAVAILABLE);
        } else {
            // If devices are discovered, refresh the connection state
            refreshConnectionState();
        }
    }

    private void onSelectedDeviceStateChanged() {
        refreshAvailability();
    }

    /**
     * Every in-progress step from selection through connection maps to CONNECTING; any screen
     * state not listed falls to DISCONNECTED.
     */
    private void refreshConnectionState() {
        CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getCurrentDeviceModel();
        CastingState s = CastingState.DISCONNECTED;

        switch (currentDeviceModel.getState()) {
            case SCREEN_SELECTED:
            case SCREEN_PAIRING_STARTED:
            case SCREEN_INSTALL_STARTED:
            case SCREEN_APP_LAUNCH_STARTED:
            case SCREEN_CONNECTION_STARTED:
                s = CastingState.CONNECTING;
                break;
            case SCREEN_CONNECTED:
                s = CastingState.CONNECTED;
                break;
            default:
                s = CastingState.DISCONNECTED;
        }
        setState(s);

    }

    //////////////////////////////////////////////////////////////////////
    // Public Registration Methods
    //////////////////////////////////////////////////////////////////////

    /**
     * Registers a CastIconStateListener
     *
     * @param listener CastIconStateListener to be added
     */

    public void addStateChangeListener(CastIconStateListener listener) {
        // Null listeners are ignored, so notifyListeners never has to check for null.
        if (listener == null) return;
        stateListeners.add(listener);
    }

    /**
     * Returns the names of all screen devices allowed by current configuration
     *
     * @return List of allowed screen device names
     */

    public List<String> getAllowedScreenDevices() {
        // Never returns null: a config read failure or an empty allowed set gives an empty list.
        List<String> allowedScreenDevices = new ArrayList<>();

        try {
            Set<String> allowedDeviceTypes = ConfigManager.getInstance().getAllowedDeviceSet();
            for (String deviceType : allowedDeviceTypes) {
                final DeviceType2 deviceTypeEnum = DeviceType2.fromString(deviceType);
                // Device types that parse to UNKNOWN are skipped instead of adding a display name
                // for them.
                if (DeviceType2.UNKNOWN.equals(deviceTypeEnum))
                    continue;
                allowedScreenDevices.add(deviceTypeEnum.getDisplayName());
            }
            try {
                // A sort failure is only logged, and the names are returned unsorted.
                Collections.sort(allowedScreenDevices);
            } catch (Exception e) {
                Logger.w(LOG_TAG, e.getLocalizedMessage());
            }
        } catch (ConfigDBException e) {
            e.printStackTrace();
        }
        return allowedScreenDevices;
    }

    /**
     * Get the current state of the SDK
     *
     * @return the current state of the SDK
     */

    public CastingState getCastState() {
        return state;
    }

    /**
     * Informs SDK of clicks on the Belsario Cast-like icon
     *
     * @param activity Activity from which the click originated
     */

    public void performClick(Activity activity) {
        // A null activity makes the click a no-op.
        if (activity == null) return;
        BelsarioContext.getInstance().attachActivity(activity);
    }

    /**
     * Removes a CastIconStateListener
     *
     * @param listener CastIconStateListener to be removed
     */

    public void removeStateChangeListener(CastIconStateListener listener) {
        if (listener == null) return;
        stateListeners.remove(listener);
    }

}
