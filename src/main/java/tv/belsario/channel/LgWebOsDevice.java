/*
 * Controls an LG webOS TV through a WebOsDevice built from the device type's screen config and the
 * LG_WEBOS SSDP instance. Pairing, key sending and running checks all go through it. A launch
 * wakes the TV with a configurable key and checks whether the redirect app is already running. If
 * it is, the code waits for the sync channel to connect; if not, it launches the web app with the
 * device id added to the parameters. SyncCheckTask polls the channel once a second and relaunches
 * the app if no connection comes within its wait limit. The TV's webOS version, fetched at
 * construction, decides whether pairing uses 8 digits.
 */
package tv.belsario.channel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.Device;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.remote.controller.client.FailureListenerRegistry;
import tv.belsario.device.remote.controller.LaunchHandler.LaunchCallback;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.sync.client.base.DeviceChannel.ConnectionState;
import tv.belsario.webos.device.WebOsDevice;
import tv.belsario.graphics.Version;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class LgWebOsDevice extends SyncDeviceController implements FailureListenerRegistry {
    private static final String TAG = "f";

    /**
     * Fallbacks used when the system config cannot supply the minimum version for 8-digit PINs or
     * the wake-up key.
     */
    private static final String defaultPinVersion = "4.1.0";
    private static final String defaultWakeKey    = "0";

    private WebOsDevice webOsLauncher;
    private ScreenDeviceConfig screenConfig;
    private String packageName;
    /**
     * Stays null until the fetch started by the constructor succeeds with a non-null response. A
     * response without a payload gives an empty string.
     */
    private String webOsVersion;

    /**
     * Shared by the wake, running-check, launch and sync-timer steps; several of them clear it
     * after reporting so a later step does not report again.
     */
    private LaunchCallback launchCallback;

    /**
     * The constructor also starts an asynchronous version fetch. Until it answers, webOsVersion is
     * null, and getNumberOfPairingDigits relies on the version check for that case.
     */
    public LgWebOsDevice(Device device) {
        super(device);

        // Any name starting with the Belsario prefix is replaced by the redirect package;
        // isAppRunning and isAnyAppRunning query the resulting name.
        setPackageName(this.device.getType().getScreenDeviceConfig().mPackageName);
        screenConfig = device.getType().getScreenDeviceConfig();

        // LG WebOS specific stuff
        SsdpInstance deviceMediaRenderer = (SsdpInstance) device.services.get(ServiceType.LG_WEBOS);
        // requestWebOsVersion runs after this line because it calls the launcher created here.
        webOsLauncher = new WebOsDevice(screenConfig, deviceMediaRenderer);

        // Information request
        requestWebOsVersion();

    }

    ////////////////////////////////////////////////////////////
    //
    // SyncDeviceController implementation
    //
    ////////////////////////////////////////////////////////////

    @Override
    public void confirmPairing(String pairKey, ICommandCallback<Boolean> callback) {
        // The pairing key is sent as a key input to the TV.
        webOsLauncher.sendKey(pairKey, callback);
    }

    @Override
    public void addFailureListener(FailureListener command) {
        webOsLauncher.setEventListener(command);
    }

    @Override
    public void checkPairing(ICommandCallback<Boolean> callback) {
        webOsLauncher.requestPairing(callback);
    }

    @Override
    public void isAppRunning(ICommandCallback<Boolean> callback) {
        webOsLauncher.isAppRunning(packageName, callback);
    }

    @Override
    public void isAnyAppRunning(ICommandCallback<Boolean> callback) {
        // Same check as isAppRunning, on the same package name.
        webOsLauncher.isAppRunning(packageName, callback);
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> callback) {
        // Always reports installed; the callback must not be null.
        callback.onSuccess(Boolean.TRUE);
    }

    @Override
    public int getResponsivenessCheckLevel() {
        // Returns 0, while the Cast and DIAL controllers return STATUS_CHECK_APP.
        return 0;
    }

    @Override
    public boolean launch(final HashMap<String, String> enrichment, final boolean requireRunning, final LaunchCallback callback) {

        // This controller cannot attach to an app it did not launch, so requireRunning fails at
        // once without contacting the TV, using GENERIC_ERROR rather than APP_NOT_RUNNING. The
        // method returns true on every path.
        if (requireRunning) {
            if (callback != null) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not running"));
            }
            return true;
        }

        launchCallback = callback;

        Logger.v(TAG, "Waking up TV");

        // Taken from the system config, or "0" if reading it throws.
        String wakeupKey = getWakeUpKey();

        // Wake up TV
        webOsLauncher.sendKeyWithWakeup(wakeupKey, false, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean returnValue) {
                Logger.v(TAG, "Wake up onSuccess(): isAwake = " + returnValue);
                // Only a TV that reports itself awake goes on to the running check; otherwise the
                // launch fails with "App is not awake".
                if (returnValue) {

                    // Find if the app is running - Note: Timer to wait for hello message only
                    // kicks off if the app is running
                    checkRunningApp(enrichment);

                } else {
                    if (launchCallback != null) {
                        launchCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App is not awake"));
                        launchCallback = null;
                    }
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Wake up onFailure()");

                if (launchCallback != null) {
                    launchCallback.onFailure(error);
                    launchCallback = null;
                }
            }
        });

        return true;
    }

    @Override
    public int getNumberOfPairingDigits() {
        try {
            // Returns 8 when the version check passes against the configured minimum, or "4.1.0"
            // if the config throws. An IllegalArgumentException from the check is logged, and the
            // base class count is used instead.
            if (Version.isVersionAtLeast(webOsVersion, getMinPinVersion())) {
                return 8;
            }
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, e.getMessage());
        }

        return super.getNumberOfPairingDigits();
    }

    @Override
    public SyncChannelConfig createDefaultChannelConfig() {
        // PubNub channel configured with the "device_id" key.
        return SyncChannelConfigFactory.createPubnubChannelConfig("device_id");
    }

    ////////////////////////////////////////////////////////////
    //
    // Private Helpers
    //
    ////////////////////////////////////////////////////////////

    private void checkRunningApp(final HashMap<String, String> enrichment) {
        Logger.v(TAG, "Checking if app is running");

        // Checks the redirect app specifically, not packageName. A running app leads to the sync
        // wait, and a stopped one leads to a direct launch.
        webOsLauncher.checkRedirectAppRunning(new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean returnValue) {
                Logger.v(TAG, "IsWebAppRunning response=" + returnValue);

                if (returnValue.booleanValue()) {

                    Logger.v(TAG, "App seems to be already running. Checking sync ...");
                    startSyncTimer(enrichment);

                } else {
                    Logger.v(TAG, "App is not running. Launching it ...");
                    launchWebApp(enrichment);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Call to check current running app failed!");

                if (launchCallback != null) {
                    launchCallback.onFailure(error);
                    launchCallback = null;
                }
            }
        });

    }

    private void launchWebApp(final HashMap<String, String> enrichment) {
        Logger.v(TAG, "Invoking launchWebApp ...");
        // The caller's map is used as is, so the deviceid entry below is added to that same map. A
        // null map is replaced by a new one.
        HashMap<String, String> params = enrichment;

        if (params == null) {
            params = new HashMap<String, String>();
        }

        // Overwrites any existing deviceid entry, so a relaunch from SyncCheckTask with the same
        // map keeps a single value.
        params.put("deviceid", device.id);

        webOsLauncher.launchWebApp(params, new ICommandCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean returnValue) {
                Logger.v(TAG, "App launched, waiting for hello rsp");
                if (launchCallback != null) {
                    launchCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Could not launch app!");

                if (launchCallback != null) {
                    // Unlike the other failure paths here, launchCallback is not cleared after
                    // this report or after the success above.
                    launchCallback.onFailure(error);
                }
            }
        });
    }

    private void startSyncTimer(final HashMap<String, String> enrichment) {

        Logger.v(TAG, "Launching timer to check sync");

        Timer timer = new Timer();
        // Each call creates its own Timer thread. The first check runs immediately and then every
        // 1000 ms until the task cancels the timer, so launchCallback is invoked on that timer
        // thread.
        timer.scheduleAtFixedRate(new SyncCheckTask(timer, enrichment), 0, 1000);
    }

    /**
     * The default redirect package is used for an empty name or for any name starting with
     * "tv.belsario", matched without regard to case.
     */
    private void setPackageName(String packageName) {
        // Example: null, "" or "TV.Belsario.App" all keep the redirect package, while "my.tv.app"
        // is stored unchanged.
        this.packageName = "com.lgsmartplatform.redirect.clasptvlg";

        if (!TextUtils.isEmpty(packageName)) {
            String checkString = packageName.toLowerCase();

            if (!checkString.startsWith("tv.belsario")) {
                this.packageName = packageName;
            }
        }
    }

    // Requests LG WebOS version from TV and parses it
    private void requestWebOsVersion() {
        webOsLauncher.fetchDeviceInfo(new ICommandCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject returnValue) {
                if (returnValue != null) {
                    // A failure or a null response leaves webOsVersion as it was, which is null if
                    // no fetch has succeeded yet.
                    webOsVersion = parseWebOsVersion(returnValue);
                    Logger.e(TAG, "Requested LG WebOS version: " + webOsVersion);
                } else Logger.e(TAG, "Error requesting LG WebOS version: empty response");
            }

            @Override
            public void onFailure(BelsarioError error) {
                String errorMessage = error != null ? error.getLocalizedMessage() : "Unknown error";
                Logger.e(TAG, "Failure requesting LG WebOS version: " + errorMessage);
            }
        });
    }

    private String parseWebOsVersion(JSONObject response) {
        String webOsVersion = "";
        JSONObject payload = response.optJSONObject("payload");
        // optString returns an empty string when the key is missing, so the result is never null.
        if (payload != null) webOsVersion = payload.optString("deviceOSVersion");
        return webOsVersion;
    }

    // Timer to check the sync and launch the app if needed to
    private final class SyncCheckTask extends TimerTask {
        /**
         * Trace: the runs at 0, 1, 2 and 3 s raise waitRound to 4, and the run at 4 s meets the
         * limit and relaunches the app.
         */
        private final int maxWaitRounds = 4; // Scales to 4 seconds

        Timer timer;
        /**
         * Set when the task reaches a decision, so any run after that does nothing.
         */
        private boolean done;
        private HashMap<String, String> params;
        private int waitRound = 0;

        public SyncCheckTask(Timer timer, HashMap<String, String> params) {
            this.timer = timer;
            this.done = false;
            this.params = params;
        }

        @Override
        public void run() {
            if (done) return;

            // channel is the sync channel held by the base controller; reaching CONNECTED counts
            // as the app's hello.
            boolean syncHelloReceived = (channel.getConnectionState() == ConnectionState.CONNECTED);

            // Sync Hello Received
            if (syncHelloReceived) {

                Logger.v(TAG, "Declaring app launch success because we got sync hello");
                done = true;
                timer.cancel();

                if (launchCallback != null) {
                    launchCallback.onSuccess();
                    launchCallback = null;
                }
            }

            // Sync Hello Not Received and Max wait period expired
            else if (waitRound >= maxWaitRounds) {
                Logger.v(TAG, "Timer expired. Terminating current app ...");
                done = true;
                timer.cancel();
                // No hello within the limit: the web app is launched again with the original
                // parameters, and that launch's result goes to launchCallback.
                launchWebApp(params);
            }

            // Sync Hello Not Received and Continue to wait
            else {
                waitRound++;
                Logger.v(TAG, "No sync hello yet, starting wait round = " + waitRound + "(" + maxWaitRounds + ")");
            }
        }
    }

    private String getMinPinVersion() {
        String minPinVersion = defaultPinVersion;

        try {
            // Any exception from the config lookup keeps the "4.1.0" default.
            minPinVersion = ConfigManager.getInstance().getSystemConfig().getLGWebOSVersionFor8DigitPinCode();
        } catch (Exception e) {
            // Ignore
        }

        Logger.v(TAG, String.format(Locale.US, "Using version %s as minimum for 8 digit pairing", minPinVersion));

        return minPinVersion;
    }

    private String getWakeUpKey() {
        String wakeUpKey = defaultWakeKey;

        try {
            // Any exception from the config lookup keeps the "0" default.
            wakeUpKey = ConfigManager.getInstance().getSystemConfig().getLGWebOSWakeUpKey();
        } catch (Exception e) {
            // Ignore
        }


        return wakeUpKey;
    }
}
