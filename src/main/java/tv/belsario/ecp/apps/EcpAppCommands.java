/*
 * Entry point for ECP operations on one app and one receiver: it holds the app id and the
 * SsdpInstance whose controlUrl every request is built from. Key presses are sent directly as
 * POSTs. Launching, app store launch, the installed query and device info are each wrapped in
 * their own Command with its retry and timeout settings, and results reach the caller through
 * ICommandCallback. As an AppStatusSource it supplies queryInstalled and getAppId, and it passes
 * itself to an AppInstallPoller that launchAppViaLauncher starts.
 */
package tv.belsario.ecp.apps;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.app.state.poll.AppInstallPoller;
import tv.belsario.app.state.poll.AppStatusSource;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class EcpAppCommands implements AppStatusSource {
    // --------------
    // Private Members
    // --------------
    private static final String TAG = "b";

    // --------------------------------
    // ECP command paths
    // --------------------------------

    public static final String QUERY_APPS_PATH = "query/apps";
    /**
     * These paths have no leading slash and are appended straight to controlUrl, so controlUrl
     * must end in "/" for them to form a proper path.
     */
    public static final String LAUNCH_PATH = "launch/";
    public static final String LAUNCH_APPSTORE_PATH = "launch/11?contentID=";
    public static final String KEYPRESS_PATH = "keypress/";
    public static final String KEYPRESS_HOME_PATH = KEYPRESS_PATH + "home";
    public static final String KEYPRESS_SELECT_PATH = KEYPRESS_PATH
            + "select";
    public static final String KEYPRESS_LIT_Z_PATH = KEYPRESS_PATH + "Lit_z";
    // ------------------------------
    // Properties
    // ------------------------------

    private String appId;

    private SsdpInstance device;

    private AppInstallPoller installPoller;

    /**
     * Maps remote key codes to the key names placed after keypress/ in the URL. sendKeyCode only
     * sends keys present here, and the map is public, so entries can be added or changed after
     * construction.
     */
    public HashMap<RemoteKeyCode, String> keyNames;

    // -------------------------------
    // Constructors
    // -------------------------------

    public EcpAppCommands(String appId, SsdpInstance device) {
        this.appId = appId;
        this.device = device;
        // The poller is created here with this object as its status source, so every later
        // launchAppViaLauncher call uses the same poller.
        installPoller = new AppInstallPoller(this);
        keyNames = new HashMap<RemoteKeyCode, String>();
        keyNames.put(RemoteKeyCode.KEY_CODE_HOME, "Home");
        keyNames.put(RemoteKeyCode.KEY_CODE_REV, "Rev");
        keyNames.put(RemoteKeyCode.KEY_CODE_FWD, "Fwd");
        keyNames.put(RemoteKeyCode.KEY_CODE_PLAY, "Play");
        keyNames.put(RemoteKeyCode.KEY_CODE_SELECT, "Select");
        keyNames.put(RemoteKeyCode.KEY_CODE_LEFT, "Left");
        keyNames.put(RemoteKeyCode.KEY_CODE_RIGHT, "Right");
        keyNames.put(RemoteKeyCode.KEY_CODE_DOWN, "Down");
        keyNames.put(RemoteKeyCode.KEY_CODE_UP, "Up");
        keyNames.put(RemoteKeyCode.KEY_CODE_BACK, "Back");
        keyNames.put(RemoteKeyCode.KEY_CODE_INSTANT_REPLAY, "InstantReplay");
        keyNames.put(RemoteKeyCode.KEY_CODE_INFO, "Info");
        keyNames.put(RemoteKeyCode.KEY_CODE_BACKSPACE, "Backspace");
        keyNames.put(RemoteKeyCode.KEY_CODE_SEARCH, "Search");
        keyNames.put(RemoteKeyCode.KEY_CODE_ENTER, "Enter");
        keyNames.put(RemoteKeyCode.KEY_CODE_LITERAL, "Lit_*");
        keyNames.put(RemoteKeyCode.KEY_CODE_0, "Lit_0");
        keyNames.put(RemoteKeyCode.KEY_CODE_1, "Lit_1");
        keyNames.put(RemoteKeyCode.KEY_CODE_2, "Lit_2");
        keyNames.put(RemoteKeyCode.KEY_CODE_3, "Lit_3");
        keyNames.put(RemoteKeyCode.KEY_CODE_4, "Lit_4");
        keyNames.put(RemoteKeyCode.KEY_CODE_5, "Lit_5");
        keyNames.put(RemoteKeyCode.KEY_CODE_6, "Lit_6");
        keyNames.put(RemoteKeyCode.KEY_CODE_7, "Lit_7");
        keyNames.put(RemoteKeyCode.KEY_CODE_8, "Lit_8");
        keyNames.put(RemoteKeyCode.KEY_CODE_9, "Lit_9");
    }

    // -------------------------------
    // Public methods
    // -------------------------------

    public void sendKey(String keyName, final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "sendKey with key = " + keyName);

        // Create keypress path
        String controlUrl = device.controlUrl;
        // For example, a controlUrl ending in "/" and the key name "Home" give controlUrl +
        // "keypress/Home"; keyName is appended as is.
        String keypressUrl = controlUrl + KEYPRESS_PATH + keyName;
        AsyncHttp.getInstance().post(keypressUrl, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseData) {
                        // A response handled as success still reports false unless the status is
                        // exactly 200, so only a 200 counts as a delivered key. callback may be
                        // null for presses whose result nobody waits for.
                        if (statusCode == 200) {
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseData, Throwable error) {
                        if (callback != null) {
                            callback.onFailure(BelsarioError.newError(
                                    "GENERIC_ERROR",
                                    error != null ? error.getLocalizedMessage()
                                            : "Unknown ECP error launching app store"));
                        }
                    }
                });
    }

    public void launchApp(Map<String, String> params,
            ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "cmdLaunchApp invoked");
        String controlUrl = device.controlUrl;

        // appId and controlUrl are read now, so later changes to device are not seen by this
        // command. It is set to 20 retries, more than the other commands here, and a timeout of
        // 60000.
        new LaunchAppCommand(appId, controlUrl, params).setRetries(20)
                .setTimeout(60000L).execute(callback);
    }

    public void sendKeyCode(RemoteKeyCode keyCode,
            ICommandCallback<Boolean> callback) {
        // Codes missing from keyNames send nothing, and the callback is never called, so a caller
        // waiting on it gets no answer.
        String keyName = keyNames.get(keyCode);
        if (keyName != null) {
            sendKey(keyName, callback);
        }
    }

    public void getDeviceInfo(ICommandCallback<Boolean> callback) {
        // Only two retries and no timeout are set here. The device-info fields land in device, not
        // in the Boolean passed to callback.
        new DeviceInfoCommand(device).setRetries(2).execute(callback);
    }

    public void launchAppViaLauncher(ICommandCallback<Boolean> callback) {
        installPoller.startPolling(callback);
    }

    public void launchAppStore(final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "cmdLaunchAppStore invoked");
        String controlUrl = device.controlUrl;

        new LaunchAppStoreCommand(appId, controlUrl).setRetries(6)
                .setTimeout(60000L).execute(callback);
    }

    public void sendLitZ(final ICommandCallback<Boolean> callback) {
        sendKey("Lit_z", callback);
    }

    @Override
    public void queryInstalled(final ICommandCallback<Boolean> callback) {
        Logger.v(TAG, "cmdIsAppAvailable invoked");
        // The result is true only if the app list contains an app element with this appId,
        // compared ignoring case.
        new IsAppAvailableCommand(device, appId).setRetries(6)
                .setTimeout(60000L).execute(callback);
    }

    @Override
    public String getAppId() {
        return appId;
    }
}
