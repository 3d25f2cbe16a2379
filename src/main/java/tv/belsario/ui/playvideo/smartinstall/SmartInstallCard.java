/*
 * Builds the list of devices offered for app install. Attaching a presenter through
 * setDeviceCallback seeds the current device, shows the list and runs refreshInstallableDevices.
 * That method trims pendingDevices to the DeviceCache allowed set and asks each newly allowed
 * device's session whether the app is installed. A device that reports the app missing, or an
 * unpaired device whose check fails while unpaired devices are included, is added on the UI
 * thread, and the presenter receives the whole list again. Picking a device dismisses the card and
 * moves on to DeviceListState for that device.
 */
package tv.belsario.ui.playvideo.smartinstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.devicecache.DeviceCache;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.multidevice.SmartInstallContract;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;
import tv.belsario.ui.workflow.autoselect.DeviceListState;
import tv.belsario.ui.flow.castintro.SmartInstallFlow;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class SmartInstallCard extends SmartInstallFlow {

  /**
   * Assigned only by setDeviceCallback with a non-null value; until then refreshInstallableDevices
   * returns early.
   */
  public SmartInstallContract.DeviceListCallback presenter;

  /**
   * The same list instance is passed to the presenter on every update and is changed in place.
   */
  private final List<Device> pendingDevices = new ArrayList<>();

  // ------------------------------------------------------------------------
  // Constructor
  // ------------------------------------------------------------------------

  public SmartInstallCard(ParentStateManager creator) {
    super(creator);
  }

  private void addPendingDevice(final Device device) {

    // Runs on the UI thread. The contains check, based on equals, stops a device from being added
    // twice when several callbacks report it.
    AsyncManager.runOnUI(new Runnable() {
      @Override
      public void run() {
        if (!pendingDevices.contains(device)) {
          pendingDevices.add(device);

          if (presenter != null) {
            presenter.onDevicesLoaded(pendingDevices);
          }
        }
      }
    });
  }

  public void checkAppInstalled(final ArrayList<Device> deviceList) {
    for (final Device device : deviceList) {
      boolean isDeviceSinglePaired = device.session != null && device.session.isAvailable();
      // Reads "enable" from the guided-install config for the device type, or false when the value
      // is absent. True lets a device without app-status support still be checked.
      boolean installStatusNotifyDisabled =
          JSONReadHelper.readBoolean(
              LayoutsConfigProvider.getInstance().getGuidedAppInstallConfig(device.getType().configKey),
              "enable").getValueOrDefault(false);
      boolean deviceSupportsAppInfo =
          (device.session != null && device.session.supportsAppStatus()) || installStatusNotifyDisabled;
      // A device that fails any condition is neither checked nor added. It stays outside
      // pendingDevices, so the next refresh tries it again.
      if (device.getType() != DeviceType2.UNKNOWN && isDeviceSinglePaired && deviceSupportsAppInfo) {
        device.session.checkAppInstalled(new ICommandCallback<Boolean>() {
          @Override
          public void onSuccess(Boolean value) {
            onAppStatusFetched(value);
          }

          @Override
          public void onFailure(BelsarioError error) {
            // On a failed fetch the device is still offered when unpaired install is enabled and
            // its session reports it is not paired. Otherwise the failure is only logged.
            if (LayoutsConfigProvider.getInstance().shouldIncludeUnpairedDevices() && !device.session.isPaired()) {
              Logger.d(tag, "UNPAIRED DEVICE FOUND " + device.getType() + " Adding to the SmartInstallCard Device = " + device.friendlyName);
              addPendingDevice(device);
            } else {
              String errorDescription = (error != null) ? error.getLocalizedMessage() : "Unknown error";
              Logger.e(tag,
                  "Failure obtaining app install status from device = " + device.getType() + ", name = " + device.friendlyName
                      + ", error = " + errorDescription + ")");
            }
          }

          public void onAppStatusFetched(Boolean isAppInstalled) {
            Logger.v(tag,
                "App status is fetched successfully for device = " + device.friendlyName + ", isAppInstalled = " + isAppInstalled);
            // A device with the app already installed is not offered.
            if (!isAppInstalled) {
              addPendingDevice(device);
            }
          }
        });
      }
    }
  }

  @Override
  public void setDevice(Device device) {
    super.setDevice(device);

    // Take this card down when leaving this state
    cardOwned = false;
    // With cardOwned cleared, the card is dismissed explicitly here instead of being left to the
    // state change.
    if (card != null) {
      UIConfigHolder.getUiState().dismissCard(card);
    }

    // Take the user to the next phase which is to manage the selected device
    UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().setPolicy(AutoDeviceSelectionState.Policy.SpecificDeviceInstance,false);
    UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this).getHelper().setSpecificDevice(device);
    stopWith(new DeviceListState(this));
  }

  @Override
  public void setDeviceCallback(SmartInstallContract.DeviceListCallback presenter) {
    super.setDeviceCallback(presenter);

    if (presenter != null) {
      this.presenter = presenter;

      // Load the known devices and refresh the installable devices
      if (getDevice() != null) {
        // The seeded device has not yet been checked against the allowed set; the refresh just
        // below drops it through retainAll if it is not allowed.
        pendingDevices.add(getDevice());
      }

      this.presenter.onDevicesLoaded(pendingDevices);
      refreshInstallableDevices();
    }
  }

  // ------------------------------------------------------------------------
  // Card management methods
  // ------------------------------------------------------------------------
  @Override
  protected void addListeners() {
    super.addListeners();

    registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        Logger.d(tag, "DEVICE_CACHE_ALLOWED_DEVICES_CHANGED_EVENT received");
        refreshInstallableDevices();
      }
    }, new IntentFilter("tv.belsario.action.DEVICE_CACHE_CHANGED"));

  }

  public void onCardDismissed() {
    // Add back the listeners
    addListeners();
  }

  /**
   * Call this method when the set of installable devices is changed
   */
  public void refreshInstallableDevices() {
    if (presenter == null) {
      Logger.w(tag, "AppInstallableDevicesCallback must not be null");
      return;
    }

    // A copy, so the removeAll below leaves the cache's own collection untouched.
    ArrayList<Device> webSupportedDevices = new ArrayList(DeviceCache.getInstance().getAllowedDevices());

    Logger.v(tag, "allowedDevices after the device list is changed");
    for (Device allowedDevice : webSupportedDevices) {
      Logger.v(tag, allowedDevice.friendlyName);
    }

    // Drop devices that are no longer allowed
    boolean deviceRemoved = pendingDevices.retainAll(webSupportedDevices);

    if (deviceRemoved && presenter != null) {
      presenter.onDevicesLoaded(pendingDevices);
    }

    // Ignore the ones we already know
    webSupportedDevices.removeAll(pendingDevices);

    Logger.v(tag, "allowedDevices after removing the existing app installable devices");
    for (Device allowedDevice : webSupportedDevices) {
      Logger.v(tag, allowedDevice.friendlyName);
    }

    // Find app status for all the new devices
    if (!webSupportedDevices.isEmpty()) {
      checkAppInstalled(webSupportedDevices);
    }
  }

  /**
   * Returns the live list, so callers see, and can change, the card's state.
   */
  public List<Device> getPendingDevices() {
    return pendingDevices;
  }
}
