/*
 * Drives an LG webOS TV through a WebOsDevice built from the device's LG_WEBOS discovery instance.
 * Construction starts two asynchronous requests, one for the TV's OS version and one to reconfirm
 * pairing. The version is stored in webOsVersion and later decides how many pairing digits are
 * expected. A launch first sends a configurable wake key, then launches the installed app with
 * this device's ID added to the parameters, whatever the wake key's outcome. Pairing, app-state
 * queries and app-store steps are forwarded straight to the WebOsDevice.
 */
package tv.belsario.channel;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.client.FailureListenerRegistry;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.webos.device.WebOsDevice;
import tv.belsario.graphics.Version;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Controller to control LG webOS devices
 */
public class LgWebOsController extends SyncDeviceController implements FailureListenerRegistry {
    private static final String TAG;

    // constants
    private static final String DEFAULT_WEBOS_VERSION = "4.1.0";
    private static final String DEVICE_ID_KEY = "deviceid";
    private static final String DEFAULT_WAKE_KEY = "0";

    // device specific state
    private String webOsVersion;
    /**
     * Its raw JSON is read by canConfirmInstall and canCancelInstall.
     */
    private ScreenDeviceConfig screenDeviceConfig;
    private WebOsDevice lgChannel;

    static {
        TAG = "g";
    }

    public LgWebOsController(Device device) {
        super(device);
        screenDeviceConfig = device.getType().getScreenDeviceConfig();
        SsdpInstance ssdpInstance = (SsdpInstance) device.services.get(ServiceType.LG_WEBOS);
        lgChannel = new WebOsDevice(screenDeviceConfig, ssdpInstance);
        // This only starts the fetch; webOsVersion stays null until the response arrives, so
        // getNumberOfPairingDigits called before then has no version to compare.
        this.requestWebOsVersion();
        // Pairing is reconfirmed asynchronously, and the result is only logged.
        this.reconfirmPairing();
    }

    /**
     * Returns payload.deviceOSVersion from the device-info response; a missing payload gives an
     * empty string, as does a missing key through optString.
     */
    private String parseWebOsVersion(JSONObject jsonResponse) {
        JSONObject payload = jsonResponse.optJSONObject("payload");
        return (payload != null)? payload.optString("deviceOSVersion") : "";
    }

    /**
     Launches the installed app with the device id added to the launch params.
     */
    private void launchInstalledApp(HashMap<String, String> params, final boolean isHelloSupported, final LaunchHandler.LaunchCallback callback) {
        Logger.v(TAG, "Invoking launchInstalledApp ...");

        // When params is non-null, the caller's own map receives the deviceid entry and keeps it
        // after the call; a null params is replaced by a fresh map.
        HashMap<String, String> launchParams = params;
        if (launchParams == null) {
            launchParams = new HashMap<>();
        }
        launchParams.put(DEVICE_ID_KEY, IDUtils.getMyDeviceID());

        lgChannel.launchApp(launchParams, new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast expects a Boolean result, but the value is not inspected: any success
                // counts as launched.
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {
                Logger.v(TAG, "App launched, waiting for hello rsp");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Could not launch app!");
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    private void requestWebOsVersion() {
        lgChannel.fetchDeviceInfo(new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResponse((JSONObject) data);
            }

            // A null response leaves webOsVersion unchanged, so getNumberOfPairingDigits keeps treating the
            // version as unknown.
            public void onResponse(JSONObject jsonResponse) {
                if (jsonResponse != null) {
                    webOsVersion = parseWebOsVersion(jsonResponse);
                    Logger.d(TAG, "Requested LG WebOS version: " + webOsVersion);
                } else {
                    Logger.e(TAG, "Error requesting LG WebOS version: empty response");
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                // A null error is logged as "Unknown error" rather than dereferenced.
                String message = (error != null)? error.getLocalizedMessage() : "Unknown error";
                Logger.e(TAG, "Failure requesting LG WebOS version: " + message);
            }
        });
    }

    /**
     * Any exception from the config lookup falls back to "4.1.0". A device at or above the version
     * returned here gets the value 8 from getNumberOfPairingDigits.
     */
    private String getMinimumPinVersion() {
        String minVersion = DEFAULT_WEBOS_VERSION;
        try {
            minVersion = ConfigManager.getInstance().getSystemConfig().getLGWebOSVersionFor8DigitPinCode();
        } catch (Exception ignore) {
        }
        Logger.v(TAG, String.format(Locale.US, "Using version %s as minimum for 8 digit pairing", minVersion));
        return minVersion;
    }

    /**
     * Reads the wake key from system config; any exception leaves DEFAULT_WAKE_KEY in place.
     */
    private String getWakeUpKey() {
        String wakeUpKey = DEFAULT_WAKE_KEY;
        try {
            wakeUpKey = ConfigManager.getInstance().getSystemConfig().getLGWebOSWakeUpKey();
        } catch (Exception ignore) {
        }
        return wakeUpKey;
    }

    @Override
    public void confirmPairing(String pin, ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "Confirming pin");
        // The pin string is passed to sendKey unchanged, and the caller's callback receives its
        // result.
        lgChannel.sendKey(pin, callback);
    }

    @Override
    public void addFailureListener(FailureListener command) {
        lgChannel.setEventListener(command);
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        lgChannel.requestPairing(callback);
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> callback) {
        lgChannel.checkCurrentAppRunning(callback);
    }

    @Override
    public boolean launch(final HashMap<String, String> params, final boolean checkOnly, final LaunchHandler.LaunchCallback callback) {
        // Wake up the device
        Logger.v(TAG, "Waking up TV");

        // The key is read from config on every launch, so a config change applies to the next
        // launch.
        String wakeKey = getWakeUpKey();
        //send the key to wakeup
        lgChannel.sendKeyWithWakeup(wakeKey, false, new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {
                launchInstalledApp(params, checkOnly, callback);
            }

            @Override
            public void onFailure(BelsarioError error) {
                launchInstalledApp(params, checkOnly, callback);
            }
        });

        // Returns true at once; the launch outcome reaches the caller only through the callback.
        return true;
    }

    @Override
    public int getNumberOfPairingDigits() {
        try {
            // Example: with webOsVersion "5.0.0" and a minimum of "4.1.0", the check passes and 8
            // is returned. If the check returns false, or throws IllegalArgumentException (which
            // is logged), the superclass count is used instead.
            if (Version.isVersionAtLeast(webOsVersion, getMinimumPinVersion())) {
                return 8;
            }
        } catch (IllegalArgumentException ex) {
            Logger.w(TAG, ex.getMessage());
        }
        return super.getNumberOfPairingDigits();
    }

    @Override
    public int getResponsivenessCheckLevel() {
        return 0;
    }


    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> callback) {
        // reconfirmPairing is only started here, not awaited, so queryInstalled is sent straight
        // after it, before the pairing result is known.
        if (! lgChannel.isConnected()) {
            reconfirmPairing();
        }
        lgChannel.queryInstalled(callback);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> callback) {
        lgChannel.launchAppStoreWithDelay(callback);
    }

    @Override
    public boolean requiresAppInstall() {
        return true;
    }

    @Override
    public void confirmAppInstall(final ICommandCallback<Boolean> callback) {
        lgChannel.confirmAppInstall(callback);
    }

    @Override
    public boolean canConfirmInstall() {
        // true is passed as the default for when the key cannot be read.
        return JSONReader.getBoolean(screenDeviceConfig.mJson, "controllerInfo.canLaunchAppStore", true);
    }

    @Override
    public void cancelAppInstall(final ICommandCallback<Boolean> callback) {
        // Nothing to do
    }

    @Override
    public boolean canCancelInstall() {
        return JSONReader.getBoolean(screenDeviceConfig.mJson, "controllerInfo.canConfirmAppInstall", true);
    }

    @Override
    public void pollAppInstall(ICommandCallback<Boolean> callback) {
        lgChannel.pollAppInstall(callback);
    }

    public void reconfirmPairing() {
        lgChannel.reconfirmPairing(new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {
                // The null check keeps a null result from being unboxed; null and false are both
                // logged as not paired.
                if (result != null && result) {
                    Logger.v(TAG, "Successfully reconfirmed pairing");
                } else {
                    Logger.v(TAG, "Not paired");
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.e(TAG, "Failure in reconfirming pairing");
            }
        });
    }

}
