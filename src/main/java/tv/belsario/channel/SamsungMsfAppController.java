/*
 * Controls a Samsung TV app over MSF through one MsfAppClient, built from the device's SAMSUNG_MSF
 * instance and the config's app-store ID. A launch adds this device's ID to the parameters and
 * asks the client whether the app is running. It starts the app only when the app is not running,
 * or when that check fails outside check-only mode. Install handling covers querying installation,
 * opening the app store, and polling by launching the default app; confirm and cancel do nothing.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.client.FailureListenerRegistry;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.devices.control.platforms.msf.MsfAppClient;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.sync.monitor.DisconnectionMonitor;

/**
 * Controller to control Samsung MSF app devices
 */
public class SamsungMsfAppController extends SyncDeviceController implements FailureListenerRegistry {
    private static final String TAG;

    // bound variables
    private LaunchHandler.LaunchCallback launchCallback;

    private ScreenDeviceConfig deviceConfig;
    private MsfAppClient msfChannel;

    static {
        TAG = "j";
    }

    public SamsungMsfAppController(Device device) {
        super(device);
        this.deviceConfig = device.getType().getScreenDeviceConfig();
        String devicePrefix = device.getType().getScreenDeviceConfig().mAppStoreId;
        msfChannel = new MsfAppClient(devicePrefix, (SamsungMsfInstance) device.services.get(ServiceType.SAMSUNG_MSF));
    }

    /**
     * Reports through the launchCallback field, which is never cleared, so the result reaches
     * whichever callback the latest launch stored.
     */
    private void startApp(HashMap<String, String> params) {
        msfChannel.launchApp(params, new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {
                Logger.v(TAG, "App launch successful");
                if (launchCallback != null) {
                    launchCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "App launch failed");
                if (launchCallback != null) {
                    launchCallback.onFailure(error);
                }
            }
        });
    }

    @Override
    public void addFailureListener(FailureListener config) {
        // The failure listener is passed to the MSF client's sendCommand.
        msfChannel.sendCommand(config);
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> callback) {
        msfChannel.isAppRunning(callback);
    }

    @Override
    public boolean launch(final HashMap<String, String> params, final boolean checkOnly, final LaunchHandler.LaunchCallback callback) {
        // Stored for startApp; the already-running and check-only paths below use the callback
        // argument directly instead.
        this.launchCallback = callback;
        HashMap<String, String> params2 = params;
        if (params2 == null) {
            params2 = new HashMap<>();
        }
        // A non-null params map is modified in place, so the caller's map keeps the deviceid
        // entry.
        params2.put("deviceid", IDUtils.getMyDeviceID());

        // Copied to a final local so the anonymous callback can refer to it.
        final HashMap<String, String> launchParams = params2;
        msfChannel.isAppRunning(new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean isAppRunning) {
                if (isAppRunning) {
                    Logger.v(TAG, "App already running");
                    // An app that is already running is reported as success without a relaunch, so
                    // the deviceid parameters are not sent to it.
                    callback.onSuccess();
                } else {
                    if (checkOnly) {
                        callback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "App is not running"));
                        return;
                    }

                    Logger.v(TAG, "App is not running, launching it...");
                    startApp(launchParams);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                // If the state check fails, a launch is attempted anyway, except in check-only mode.
                if (checkOnly) {
                    callback.onFailure(error);
                    return;
                }
                Logger.v(TAG, "Failure on app state check, launching it...");
                startApp(launchParams);
            }
        });

        // Returns true at once; the outcome arrives only through the callback.
        return true;
    }

    @Override
    public int getResponsivenessCheckLevel() {
        return DisconnectionMonitor.STATUS_CHECK_APP;
    }

    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> callback) {
        msfChannel.queryInstalled(callback);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> callback) {
        msfChannel.launchAppStore(callback);
    }

    @Override
    public boolean canConfirmInstall() {
        return JSONReader.getBoolean(deviceConfig.mJson, "controllerInfo.canLaunchAppStore", true);
    }

    @Override
    public void confirmAppInstall(final ICommandCallback<Boolean> callback) {
        // Nothing to do here for Samsung MSF devices
    }

    @Override
    public boolean canCancelInstall() {
        // Reports that cancelling is not offered; cancelAppInstall below does nothing and never
        // calls its callback.
        return false;
    }

    @Override
    public void cancelAppInstall(final ICommandCallback<Boolean> callback) {
        // Nothing to do here for Samsung MSF devices
    }

    @Override
    public void pollAppInstall(ICommandCallback<Boolean> callback) {
        // The poll's result is that of launching the default app.
        Logger.v(TAG, "Polling for app install success");
        // Launch the default app
        msfChannel.launchDefault(callback);
    }
}
