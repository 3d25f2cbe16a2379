/*
 * Controls an Xbox-type device through a DIAL app launcher that is built lazily from the device's
 * DIAL service and the dial name in the device type's screen config. launch first asks whether the
 * app is running. A running app gives success, and a stopped app fails with APP_NOT_RUNNING when
 * the caller requires it to run. Otherwise the app is started through the launcher with the device
 * ID added to the parameters. The launcher stays null until a DIAL service with a control URL
 * exists, so isAppRunning, checkAppInstalled and getLauncher call ensureLauncher again.
 */
package tv.belsario.channel;

import android.text.TextUtils;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.dial.app.cache.DialApp;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class XboxOneController extends SyncDeviceController {

    private static final String TAG = "XboxOneController";

    /**
     * Read by getPairingState and isAppRunning; while it is false, isAppRunning only relays the
     * launcher's answer.
     */
    private boolean appLaunched = false;
    private DialApp launcher;

    public XboxOneController(Device device) {
        super(device);

        ensureLauncher();
    }

    /**
     * Skips ensureLauncher, so the given launcher is used as it is, and one is built later only if
     * it was null.
     */
    XboxOneController(Device device, ConfigManager configManager, DialApp launcher) {
        super(device, configManager);
        this.launcher = launcher;
    }

    private void ensureLauncher() {
        // Once a launcher exists it is kept. If the DIAL service is missing or has an empty
        // control URL, the field stays null and the next call tries again.
        if (launcher == null) {
            // Only a DIAL service with a control URL can be used
            SsdpInstance dialInfo = (SsdpInstance) device.services.get(ServiceType.DIAL);
            if (dialInfo == null || TextUtils.isEmpty(dialInfo.controlUrl)) {
                return;
            }

            // Create dial namespace from dial name
            String xboxName = device.getType().getScreenDeviceConfig().mDialName;
            launcher = new DialApp(xboxName, dialInfo);
        }
    }

    @Override
    public int getPairingState() {
        return appLaunched ? 1 : 3;
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> callback) {
        // The launcher can still be null here. XboxOneDialController checks getLauncher()
        // before calling this.
        ensureLauncher();
        launcher.isAppRunning(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean running) {
                // When the app was marked launched and is running, it is launched again with only
                // the configured app ID, and the result of that launch, not the running flag, goes
                // to callback.
                if (appLaunched && running) {
                    HashMap<String, String> params = new HashMap<String, String>() {{
                        put("appid", configManager.getAppID());
                    }};
                    launcher.launchApp(params, new ICommandCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean started) {
                            Logger.v(TAG, "App launched");
                            callback.onSuccess(started);
                        }

                        @Override
                        public void onFailure(BelsarioError err) {
                            Logger.w(TAG, "App is not running");
                            callback.onFailure(err);
                        }
                    });
                } else {
                    callback.onSuccess(running);
                }
            }

            @Override
            public void onFailure(BelsarioError err) {
                Logger.v(TAG, "App not installed");
                callback.onFailure(err);
            }
        });
    }

    @Override
    public boolean launch(final HashMap<String, String> params, final boolean requireRunning,
                              final LaunchHandler.LaunchCallback callback) {
        isAppRunning(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean running) {
                if (running) {
                    Logger.d(TAG, "App is already running");
                    callback.onSuccess();
                } else if (requireRunning) {
                    // App not running and requireRunning is set, return error
                    callback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "Screen app is not running"));
                } else {
                    Logger.d(TAG, "App is not running; launching it");
                    // Calls the package-private overload, which adds deviceid before starting the
                    // app.
                    launch(params, callback);
                }
            }

            @Override
            public void onFailure(BelsarioError err) {
                Logger.v(TAG, "Could not check if app is running");
                callback.onFailure(err);
            }
        });
        // Returns true before any result is known; every outcome goes through callback.
        return true;
    }

    void launch(HashMap<String, String> params, final LaunchHandler.LaunchCallback callback) {
        // Add unique ID
        if (params == null) {
            // A null map is replaced so that deviceid can always be added. A non-null map is
            // changed in place, so the caller's own map also gains deviceid.
            params = new HashMap<>();
        }
        params.put("deviceid", device.id);

        // Any success is reported as success to callback, even when the Boolean is false.
        launcher.launchApp(params, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean launched) {
                Logger.v(TAG, "App launched, waiting for hello rsp");
                callback.onSuccess();
            }

            @Override
            public void onFailure(BelsarioError err) {
                Logger.w(TAG, "Could not launch app!");
                callback.onFailure(err);
            }
        });
    }

    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> callback) {
        ensureLauncher();
        // Without a usable DIAL service the app counts as not installed instead of failing.
        if (launcher == null) {
            callback.onSuccess(false);
            return;
        }
        launcher.isAppAvailable(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean available) {
                callback.onSuccess(available);
            }

            @Override
            public void onFailure(BelsarioError err) {
                // A failed availability query is reported as not installed, so this method never
                // calls onFailure.
                callback.onSuccess(false);
            }
        });
    }

    /**
     * Lets subclasses test for a launcher, building it first if a DIAL service has appeared since
     * construction.
     */
    protected DialApp getLauncher() {
        ensureLauncher();
        return launcher;
    }
}
