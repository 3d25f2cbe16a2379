/*
 * Drives a networked device by sending HTTP commands to service paths under the device's control
 * URL, plus one SOAP IRCC post. Each public method builds a Command subclass, gives it the host,
 * the current auth cookie and a service URL, sets a retry count, runs it and hands the result to
 * the caller's callback. The pairing calls copy the command's cookie into authCookie, which every
 * later command reads when it is built. A successful pairing also starts a wake-on-LAN chain that
 * enables WOL, then fetches the MAC address into the shared SsdpInstance. Terminating apps posts a
 * fixed SOAP envelope and fails at once while authCookie is null.
 */
package tv.belsario.device.rpc;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.devicecache.ScanEventQueue;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * A controller that uses the IRCC and control services of a Sony device to control it
 */
public class IrccController {
    public static final String TAG = "h";

    /**
     * Retry counts; pairRetries, checkRetries, avRetries and cmdRetries are the ones passed to
     * setRetries by the calls below.
     */
    private final int pairRetries = 3;
    private final int checkRetries = 3;
    private final int appRetries = 3;
    private final int avRetries = 2;
    private final int ircRetries = 2;
    private final int cmdRetries = 2;
    private final int terminateRetries = 2;

    /**
     * Fixed SOAP body posted by TerminateAppsCommand; the IRCCCode element holds one preset code,
     * so every terminate request sends identical bytes.
     */
    private final String soapEnvelope =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                    "<s:Body>" +
                    "<u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\">" +
                    "<IRCCCode>AAAAAQAAAAEAAABgAw==</IRCCCode>" +
                    "</u:X_SendIRCC>" +
                    "</s:Body>" +
                    "</s:Envelope>";

    /**
     * Passed to each configured command as its app URI.
     */
    public String host;

    /**
     * Supplies controlUrl to every URL helper and holds macAddress, which fetchMacAddress
     * overwrites in place.
     */
    private SsdpInstance device;
    /**
     * Null until a pairing call stores the command's cookie; each command copies the value current
     * when it is built, so a command created before pairing finishes carries the old cookie.
     */
    public String authCookie;

    /**
     * Controller constructor
     */
    public IrccController(String host, SsdpInstance device) {
        this.host = host;
        this.device = device;
        this.authCookie = null;
    }

    //--------------------------------
    // Wake-On-LAN methods
    //--------------------------------

    private void setupWol() {

        // The MAC fetch starts only inside enableWol's success callback, so a failed enable skips
        // it; both outcomes are only logged and never reach the pairing caller.
        enableWol(new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isEnabled) {
                fetchMacAddress(new ICommandCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean isFetched) {
                        Logger.v(TAG, "Got mac address for wol =" + device.macAddress);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.v(TAG, "Failed to get mac address =" + device.macAddress);
                    }
                });
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Failed to enable WOL =" + device.macAddress);
            }
        });
    }

    private void enableWol(final ICommandCallback<Boolean> callback) {

        Logger.v(TAG, "Enabling WOL ...");

        SetWolModeCommand mWolCommand = new SetWolModeCommand();
        mWolCommand.setAppUri(host).setAuthCookie(authCookie).setUrl(systemUrl());
        // The caller's callback is passed straight through, so it receives the command's own
        // result.
        mWolCommand.setRetries(cmdRetries).execute(callback);

    }

    private void fetchMacAddress(final ICommandCallback<Boolean> callback) {

        Logger.v(TAG, "Getting MAC address for WOL ...");

        final GetNetworkSettingsCommand networkCmd = new GetNetworkSettingsCommand();
        networkCmd.setAppUri(host).setAuthCookie(authCookie).setUrl(systemUrl());

        networkCmd.setRetries(cmdRetries).execute(new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isFetched) {
                // The MAC is read from the command object after it succeeds, which is why
                // networkCmd is final and captured by this callback.
                String mac = networkCmd.getMacAddress();
                // Only a non-null MAC that differs ignoring case triggers a save; a stored
                // "aa:bb:cc:00:11:22" against a reported "AA:BB:CC:00:11:22" counts as unchanged
                // and is not persisted again.
                if (mac != null && !mac.equalsIgnoreCase(device.macAddress)) {
                    Logger.v(TAG, "Updating and saving to storage MAC address for WOL=" + mac);
                    device.macAddress = mac;
                    // Queues persisting the device record so the new MAC survives a restart of the
                    // scan cache.
                    ScanEventQueue.enqueueStoreServices();
                }
                // Success is reported even when the device returned no MAC.
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });

    }

    //--------------------------------
    // ircc command url methods
    //--------------------------------
    private String accessControlUrl() {
        // Each URL is built by appending a fixed path to device.controlUrl at call time, so a
        // changed controlUrl applies to the next command.
        return device.controlUrl + "/accessControl";
    }

    private String systemUrl() {
        return device.controlUrl + "/system";
    }

    private String appControlUrl() {
        return device.controlUrl + "/appControl";
    }

    private String avContentUrl() {
        return device.controlUrl + "/avContent";
    }

    private String ircUrl() {
        return device.controlUrl + "/IRCC";
    }

    //--------------------------------
    // ircc command http headers
    //--------------------------------

    private HashMap<String, String> buildSoapHeaders() {
        HashMap<String, String> hmap = new HashMap<String, String>();
        // The cookie header carries authCookie as-is; TerminateAppsCommand checks it for null
        // before building these headers.
        hmap.put("cookie", authCookie);
        // The SOAP action names the same X_SendIRCC operation as the envelope body.
        hmap.put("SOAPACTION", "urn:schemas-sony-com:service:IRCC:1#X_SendIRCC");
        return hmap;
    }

    /**
     * Pairing Commands
     */
    public void confirmPairing(String pinCode, final ICommandCallback<Boolean> callback) {

        // The PIN is sent to the access-control service to complete pairing.
        final PairingCommand pairingCmd = new PairingCommand(pinCode);
        pairingCmd.setAppUri(host).setAuthCookie(authCookie).setUrl(accessControlUrl());

        pairingCmd.setRetries(pairRetries).execute(new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isPaired) {

                Logger.v(TAG, "Confirm pairing onSuccess() isPaired = " + isPaired);

                // The cookie is stored before isPaired is checked, so even a false result replaces
                // the stored cookie.
                authCookie = pairingCmd.authCookie;
                if (isPaired) {
                    // setupWol runs asynchronously; the caller's callback fires right after
                    // without waiting for WOL setup.
                    setupWol();
                }

                callback.onSuccess(isPaired);
            }

            @Override
            public void onFailure(BelsarioError error) {
                callback.onFailure(error);
            }
        });

    }

    /**
     * Launch Command
     */
    public void sendAppControl(Map<String, String> params, final ICommandCallback<Boolean> callback) {

        SetActiveAppCommand setActiveAppCmd = new SetActiveAppCommand();
        setActiveAppCmd.setAppUri(host).setAuthCookie(authCookie).setUrl(appControlUrl());

        // The command result goes to the caller unchanged.
        setActiveAppCmd.setRetries(2).execute(callback);

    }

    /**
     * Check Pairing
     */
    public void checkPairing(final ICommandCallback<Boolean> callback) {

        Logger.v(TAG, "In cmdCheckPairing ...");
        // Checks pairing by registering again at the access-control URL; cookie and WOL handling
        // match confirmPairing.
        final RegisterClientCommand registerCmd = new RegisterClientCommand();
        registerCmd.setAppUri(host).setAuthCookie(authCookie).setUrl(accessControlUrl());

        registerCmd.setRetries(checkRetries).execute(new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isPaired) {
                Logger.v(TAG, "Check pairing onSuccess() isPaired = " + isPaired);
                authCookie = registerCmd.authCookie;
                if (isPaired) {
                    setupWol();
                }
                callback.onSuccess(isPaired);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Check pairing onFailure()");
                callback.onFailure(error);
            }
        });

    }

    /**
     * Acknowledgement
     */
    public void acknowledge(ICommandCallback<Boolean> callback) {

        // Succeeds synchronously without any network request.
        callback.onSuccess(true);
    }

    /**
     * AvContent Webapp running
     */
    public void sendAvContent(final ICommandCallback<Boolean> callback) {

        IsWebAppRunningCommand isWebAppRunningCmd = new IsWebAppRunningCommand();
        isWebAppRunningCmd.setAppUri(host).setAuthCookie(authCookie).setUrl(avContentUrl());
        // Whether the web app is running is reported through the callback as the command produced
        // it.
        isWebAppRunningCmd.setRetries(avRetries).execute(callback);

    }

    /**
     * Terminate Apps
     */
    public void terminateApps(final ICommandCallback<Boolean> callback) {

        // This command reads host, cookie and IRCC URL from the enclosing controller at action
        // time instead of through setters.
        final TerminateAppsCommand terminateCmd = new TerminateAppsCommand();

        terminateCmd.setRetries(3).execute(callback);

    }

    //--------------------------------
    // Command classes
    //--------------------------------
    private class TerminateAppsCommand extends Command<Boolean> {

        /**
         * Posts the SOAP envelope to the IRCC URL and maps the HTTP outcome to the boolean
         * callback.
         */
        @Override
        protected void action(final ICommandCallback<Boolean> callback) {

            Logger.d(LOG_TAG, "In cmdTerminateAppsWithIRCC");

            if (null == authCookie) {
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED", "Null auth cookie"));
                return;
            }

            Logger.v(LOG_TAG, "Cookie=[redacted]");

            HashMap<String, String> headers = buildSoapHeaders();

            AsyncHttp.getInstance().postXML(ircUrl(), headers,
                    soapEnvelope, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            // The body is decoded with the platform default charset and used only
                            // for logging.
                            String stringBytes = (bytes != null) ? new String(bytes) : null;

                            Logger.v(LOG_TAG, "status code = " + statusCode);
                            if (headers != null) {
                                for (Header header : headers) {
                                    Logger.v(LOG_TAG, "header name=" + header.getName() + " value=" + header.getValue());
                                }
                            }
                            if (bytes != null) {
                                Logger.v(LOG_TAG, "bytes = " + stringBytes);
                            }

                            // Only exactly 200 counts as success; a 204 arriving here is reported
                            // as GENERIC_ERROR.
                            if (statusCode == 200) {
                                callback.onSuccess(true);
                            } else {
                                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Unkown error"));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                            Logger.v(LOG_TAG, "status code = " + statusCode);
                            if (headers != null) {
                                for (Header header : headers) {
                                    Logger.v(LOG_TAG, "header name=" + header.getName() + " value=" + header.getValue());
                                }
                            }
                            if (bytes != null) {
                                String stringBytes = new String(bytes);
                                Logger.v(LOG_TAG, "bytes = " + stringBytes);
                            }
                            // The throwable's message is used when present, otherwise a fixed
                            // fallback text.
                            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", (error != null) ? error.getLocalizedMessage() : "Unknown POST error"));
                        }
                    });
        }
    }

}
