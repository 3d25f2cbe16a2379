/*
 * Controls a screen device through a PairingController that is built from the device type's screen
 * config and the device's VIZIOCAST service info. Pairing checks, pairing confirmations and app
 * launches go to that controller. The install and running queries answer at once with fixed
 * results. launch either reports success straight away or asks the pairing controller to start the
 * app, passing along whether pairing is required.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.Device;
import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.app.pairing.PairingController;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class ViziocastController extends SyncDeviceController {

    private static final String TAG = "q";

    private ScreenDeviceConfig config;

    private PairingController launcher;

    public ViziocastController(Device device) {
        super(device);

        // config may be null, and requiresPairing guards against that by requiring pairing.
        config = device.getType().getScreenDeviceConfig();
        DeviceInfo deviceInfo = device.services.get(ServiceType.VIZIOCAST);
        // Built once here and reused by checkPairing, confirmPairing and launch.
        launcher = new PairingController(config, deviceInfo);
    }

    @Override
    public int getPairingState() {
        return 0;
    }

    @Override
    public boolean requiresPairing() {
        if (config == null) {
            return true;
        }
        // A missing key also yields true, so config JSON without controllerInfo.requiresPairing
        // still requires pairing.
        return JSONReader.getBoolean(config.mJson, "controllerInfo.requiresPairing", true);
    }

    @Override
    public void confirmPairing(String code, ICommandCallback<Boolean> callback) {
        // The code is handed to the pairing controller's launchApp, and that call reports to
        // callback.
        launcher.launchApp(code, callback);
    }

    @Override
    public int getAppInstallState() {
        return 4;
    }

    @Override
    public void isAnyAppRunning(ICommandCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        // Always reports the app as installed, while isAppRunning and isAnyAppRunning report false
        // without contacting the device.
        callback.onSuccess(true);
    }

    @Override
    public void isAppRunning(ICommandCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        launcher.checkAndStartPairing(callback);
    }

    @Override
    public boolean launch(HashMap<String, String> params, boolean requireRunning, final LaunchHandler.LaunchCallback callback) {
        // When requireRunning is set, success is reported at once without contacting the device;
        // callback may be null on every path of this method.
        if (requireRunning) {
            if (callback != null) {
                callback.onSuccess();
            }
            return true;
        }

        launcher.launchAppWithParams(params, requiresPairing(), new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean launched) {
                // A false result becomes a COMMAND_FAILED error rather than a success carrying
                // false.
                if (launched) {
                    Logger.i(TAG, "App launched, waiting for hello rsp");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Logger.e(TAG, "App launch failed");
                    if (callback != null) {
                        callback.onFailure(BelsarioError.newError("COMMAND_FAILED", "App launch failed"));
                    }
                }
            }

            @Override
            public void onFailure(BelsarioError err) {
                Logger.e(TAG, "Could not launch app!");
                if (callback != null) {
                    callback.onFailure(err);
                }
            }
        });

        // Returns true in every case; the outcome comes only through callback.
        return true;
    }
}
