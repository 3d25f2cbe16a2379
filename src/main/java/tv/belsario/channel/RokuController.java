/*
 * Drives a Roku device over two channels: ECP for key presses, app-store actions and install
 * queries, and DIAL for app-running checks and launches. A launch stores the caller's callback in
 * a field and asks DIAL whether the app is running. If it is, success is reported after an
 * optional ECP wakeup; if not, the app is launched through DIAL. The Roku screen-device config is
 * fetched from ConfigManager on each use and decides whether a running app gets an ECP wakeup and
 * which channel answers install checks. App-store install is driven by simulated remote keys, with
 * a fixed two-second wait before the select key.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.dial.app.cache.DialApp;
import tv.belsario.ecp.apps.EcpAppCommands;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.sync.monitor.DisconnectionMonitor;

/**
 * Controller to control Roku devices
 */
public class RokuController extends SyncDeviceController {
    private static final String TAG;

    /**
     * Holds the pending launch callback. Each path clears it after one call, so the caller is
     * notified at most once. A newer launch replaces any callback still pending.
     */
    private LaunchHandler.LaunchCallback launchCallback;

    /**
     * Taken from the device type and read here only for the canLaunchAppStore flag; the wakeup and
     * status methods come from a fresh ConfigManager lookup instead.
     */
    private ScreenDeviceConfig deviceConfig;
    private EcpAppCommands ecpChannel;
    private DialApp dialChannel;

    static {
        TAG = "h";
    }

    public RokuController(Device device) {
        super(device);
        this.deviceConfig = device.getType().getScreenDeviceConfig();
        // Both channels are built from the device's discovered services. The ECP channel also
        // takes the config's app-store ID, and the DIAL channel takes its DIAL name.
        this.ecpChannel = new EcpAppCommands(deviceConfig.mAppStoreId,
                (SsdpInstance) device.services.get(ServiceType.ECP));
        this.dialChannel = new DialApp(deviceConfig.mDialName,
                (SsdpInstance) device.services.get(ServiceType.DIAL));
    }

    /**
     * Takes ready-made ECP and DIAL channels instead of building them; the config still comes from
     * the device.
     */
    public RokuController(Device device, EcpAppCommands ecpChannel, DialApp dialChannel) {
        super(device);
        this.deviceConfig = device.getType().getScreenDeviceConfig();
        this.ecpChannel = ecpChannel;
        this.dialChannel = dialChannel;
    }

    /**
     * Launches over DIAL and reports through the launchCallback field rather than a parameter, so
     * the result goes to whichever callback is stored when DIAL answers.
     */
    private void launchRokuApp(HashMap<String, String> params) {
        Logger.i(TAG, "Launching Roku app using DIAL");

        HashMap<String, String> launchParams = params;
        if (launchParams == null) {
            launchParams = new HashMap<>();
        }

        dialChannel.launchApp(launchParams, new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {
                Logger.v(TAG, "Roku app launched successfully");
                if (launchCallback != null) {
                    launchCallback.onSuccess();
                    launchCallback = null;
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Roku app launch failed, calling connection failure");
                if (launchCallback != null) {
                    launchCallback.onFailure(error);
                    launchCallback = null;
                }
            }
        });
    }

    private void wakeUpWithEcp() {
        // Starts empty, so a ConfigDBException falls through to the "none" default below.
        String appWakeupMethod = "";

        try {
            ScreenDeviceConfig screenDeviceConfig = ConfigManager.getInstance().getScreenDeviceConfig(DeviceType2.ROKU.configKey);
            appWakeupMethod = screenDeviceConfig.mAppWakeupMethod;
        } catch (ConfigDBException e) {
            Logger.e(TAG, "Got ConfigDBException, config not fetched yet? ", e);
        }

        if (appWakeupMethod == null || appWakeupMethod.isEmpty()) {
            // No wakeup by default
            appWakeupMethod = "none";
        }

        // Wake up the app
        if (appWakeupMethod.equalsIgnoreCase("ecp")) {
            Logger.v(TAG, "Using ECP to wakeup app");
            // No callback is given, so the wakeup result is never observed.
            ecpChannel.sendLitZ(null);
        } else {
            Logger.v(TAG, "Ignoring app wakeup as the appWakeupMethod is " + appWakeupMethod);
        }
    }

    @Override
    public void sendKey(RemoteKeyCode keyCode, final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "sendKey with key = "+keyCode);
        ecpChannel.sendKeyCode(keyCode, callback);
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "isAppRunning invoked");
        // Check if the app is already running
        dialChannel.isAppRunning(callback);
    }

    @Override
    public boolean launch(final HashMap<String, String> params, final boolean checkOnly, final LaunchHandler.LaunchCallback callback) {
        Logger.v(TAG, "launchApp invoked");

        launchCallback = callback;

        // Check if the app is already running
        isAppRunning(new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean isAppRunning) {
                if (isAppRunning) {
                    // The wakeup is only sent, not awaited, so success is reported straight after
                    // it.
                    wakeUpWithEcp();
                    Logger.v(TAG, "Roku app is already running");
                    // App is already running
                    if (launchCallback != null) {
                        launchCallback.onSuccess();
                        launchCallback = null;
                    }
                } else {
                    if (checkOnly) {
                        // Check-only mode reports failure on the callback argument directly,
                        // without clearing launchCallback.
                        callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
                        return;
                    }
                    // else launch it
                    Logger.v(TAG, "Roku app is not running; launching it");
                    launchRokuApp(params);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                // A failed DIAL state check is reported as a launch failure, and no launch attempt
                // follows.
                Logger.v(TAG, "Roku app - failed to launch!");
                if (launchCallback != null) {
                    launchCallback.onFailure(error);
                    launchCallback = null;
                }
            }
        });

        return true;
    }

    @Override
    public void isAnyAppRunning(ICommandCallback<Boolean> callback) {
        // Answers with the DIAL check for this controller's own app.
        isAppRunning(callback);
    }

    @Override
    public int getResponsivenessCheckLevel() {
        return DisconnectionMonitor.STATUS_CHECK_APP;
    }


    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "isAppInstalled invoked");

        // Starts empty, so a config failure falls back to DIAL below.
        String appStatusMethod = "";

        try {
            ScreenDeviceConfig screenDeviceConfig = ConfigManager.getInstance().getScreenDeviceConfig(DeviceType2.ROKU.configKey);
            appStatusMethod = screenDeviceConfig.mAppStatusMethod;
        } catch (ConfigDBException e) {
            Logger.e(TAG, "Got ConfigDBException, config not fetched yet? ", e);
        }
        //DIAL is default for checking app state
        if (appStatusMethod == null || appStatusMethod.isEmpty()) {
            appStatusMethod = "dial";
        }

        // The comparison is case-sensitive. "v1" and "ecpanddial" choose ECP's queryInstalled,
        // while "ECPANDDIAL", "dial" or the empty default go to DIAL's isAppAvailable.
        if (appStatusMethod.equals("ecpanddial") || appStatusMethod.equals("v1")) {
            Logger.v(TAG, "Using ECP to verify isAppInstalled");
            ecpChannel.queryInstalled(callback);
        } else {
            Logger.v(TAG, "Using DIAL to verify isAppInstalled");
            dialChannel.isAppAvailable(callback);
        }
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "launchAppStore invoked");
        // HOME is pressed first, and the app store is opened whether or not that key succeeded.
        ecpChannel.sendKeyCode(RemoteKeyCode.KEY_CODE_HOME, new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {
                ecpChannel.launchAppStore(callback);
            }

            @Override
            public void onFailure(BelsarioError error) {
                ecpChannel.launchAppStore(callback);
            }
        });
    }

    @Override
    public void confirmAppInstall(final ICommandCallback<Boolean> callback) {
        // 2 second delay for the appstore to load before sending the select key
        ecpChannel.sendLitZ(new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {

            }

            @Override
            public void onFailure(BelsarioError belsarioError) {

            }
        });

        // The select key is posted 2000 ms later, and the caller's callback receives only the
        // select key's result.
        AsyncManager.runOnUIDelayed(new Runnable() {
            @Override
            public void run() {
                ecpChannel.sendKeyCode(RemoteKeyCode.KEY_CODE_SELECT, callback);
            }
        }, 2000L);
    }

    @Override
    public boolean canConfirmInstall() {
        return JSONReader.getBoolean(deviceConfig.mJson, "controllerInfo.canLaunchAppStore", true);
    }

    @Override
    public void cancelAppInstall(ICommandCallback<Boolean> callback) {
        // Cancelling is a HOME key press, and its result goes to the callback.
        ecpChannel.sendKeyCode(RemoteKeyCode.KEY_CODE_HOME, callback);
    }

    @Override
    public void pollAppInstall(ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "Polling for app install success");
        // Each poll asks ECP to launch the app through the launcher, and the callback gets that
        // launch's outcome.
        ecpChannel.launchAppViaLauncher(callback);
    }

}
