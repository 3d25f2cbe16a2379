/*
 * Controls a Fire TV screen app through two routes. The DialApp client handles running checks,
 * launches, the install check and install polling. The app store step uses WhisperPlay install
 * discovery: it matches a discovered install service to this device by friendly name, then
 * installs by the app store id from the device config. Launch checks whether the app is running
 * first and adds the device id to the launch params before sending. WhisperPlay install results go
 * to the caller through AsyncManager.runOnUI. The default sync channel switches to a Pubnub config
 * when the layouts config asks for device-id channels.
 */
package tv.belsario.channel;

import com.amazon.whisperplay.install.InstallDiscoveryController;
import com.amazon.whisperplay.install.RemoteInstallService;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.api.BelsarioContext;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.Device;
import tv.belsario.dial.app.cache.DialApp;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.remote.controller.LaunchHandler.LaunchCallback;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.sync.monitor.DisconnectionMonitor;

public class FireTvController extends SyncDeviceController {

    private static final String TAG = "a";
    /**
     * Kept so canConfirmInstall can read a flag from the raw JSON of the same screen config that
     * supplies the DIAL name.
     */
    private ScreenDeviceConfig deviceConfig;
    private DialApp dialClient;

    public FireTvController(Device deviceInstance) {
        super(deviceInstance);

        deviceConfig = deviceInstance.getType().getScreenDeviceConfig();

        // Get the DIAL client
        final String cDialName = deviceInstance.getType().getScreenDeviceConfig().mDialName;
        final SsdpInstance dialInstance = (SsdpInstance)deviceInstance.services.get(ServiceType.DIAL);
        // One DIAL client per controller, shared by the running check, launch, install check and
        // polling.
        this.dialClient = new DialApp(cDialName, dialInstance);
    }

    private void launchApp(HashMap<String, String> conductorParams, final LaunchCallback launchCallback) {
        // A null map is replaced with an empty one so the device id can always be added.
        if (conductorParams == null)
            conductorParams = new HashMap<>();

        // A non-null map is changed in place, so the caller's map also gains the deviceid entry,
        // and an existing deviceid value is overwritten.
        conductorParams.put("deviceid", device.id);

        // Launch app
        this.dialClient.launchApp(conductorParams, new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isLaunched) {
                Logger.v(TAG, "App launched, waiting for hello rsp");
                launchCallback.onSuccess();
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Could not launch app!");
                launchCallback.onFailure(error);
            }
        });

    }

    /**
     * Turns an exception into a GENERIC_ERROR failure. The text is the exception's localized
     * message, or a fixed text when ex is null.
     */
    private void reportInstallError(final ICommandCallback<Boolean> installCallback, final Exception ex) {

        // Report error to listener on UI thread
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {

                String error = ex != null ? ex.getLocalizedMessage() : "Unknown FireTV install discovery error";
                installCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", error));
            }
        });
    }

    /**
     * Called only after the install future completes without an exception; the caller then gets
     * true.
     */
    private void onAppStoreLaunched(final ICommandCallback<Boolean> installCallback) {

        Logger.d(TAG, "Launch app store success");

        // Report success to listener on UI thread
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                installCallback.onSuccess(true);
            }
        });
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> runningCallback) {
        this.dialClient.isAppRunning(runningCallback);
    }

    @Override
    public boolean launch(final HashMap<String, String> conductorParams, final boolean vtvSession, final LaunchCallback launchCallback) {

        // Uses this class's own isAppRunning, so the check goes to the DIAL client.
        isAppRunning(new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isAppRunning) {

                // Same three cases as the other DIAL controllers: running gives success; not
                // running in a vtvSession gives APP_NOT_RUNNING without a launch; otherwise the
                // app is launched with the device id added.
                if (isAppRunning) {

                    Logger.d(TAG, "App is already running");
                    launchCallback.onSuccess();

                } else if (vtvSession) {

                    launchCallback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "Screen app is not running"));

                } else {
                    Logger.d(TAG, "App is not running; launching it");
                    launchApp(conductorParams, launchCallback);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Could not check if app is running");
                launchCallback.onFailure(error);
            }
        });

        // Always true; failures reach the caller only through launchCallback.
        return true;
    }

    @Override
    public void isAnyAppRunning(final ICommandCallback<Boolean> runningCallback) {
        // Only this device's own app is checked, through the DIAL client, not every app on the
        // device.
        isAppRunning(runningCallback);
    }

    @Override
    public int getResponsivenessCheckLevel()
    {
        // A fixed check level is reported for this device.
        return DisconnectionMonitor.STATUS_CHECK_APP;
    }

    /**
     * Check to see if view's app is installed on the device
     *
     * @param installCallback Callback object that communicates if the view's app is installed on device
     */
    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> installCallback) {

        // The DIAL client's availability answer stands in for the installed state.
        this.dialClient.isAppAvailable(installCallback);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> installCallback) {

        Logger.v(TAG, "Launching app store");

        // Find the device's install service and install the app from there
        new InstallDiscoveryController(BelsarioContext.getInstance().getContext())
                .start(new InstallDiscoveryController.IInstallDiscoveryListener() {

            @Override
            public void discoveryFailure() {

                Logger.d(TAG, "Discovery failure");
                // A failed discovery becomes a GENERIC_ERROR with a fixed message.
                reportInstallError(installCallback, new Exception("WhisperPlay Discovery failure"));
            }

            @Override
            public void installServiceDiscovered(RemoteInstallService service) {

                Logger.d(TAG, "Found RemoteInstallService for:" + service.getName());

                // Only the service whose name equals the device's friendly name, ignoring case, is
                // used. Other services are skipped without any callback, so if none matches,
                // installCallback is never called from here.
                if (device.friendlyName.equalsIgnoreCase(service.getName())) {

                    String autoId = device.getType().getScreenDeviceConfig().mAppStoreId;
                    // The install request runs asynchronously, and futureIsNow runs once it
                    // finishes.
                    service.installByASIN(autoId).getAsync(new RemoteInstallService.FutureListener<Void>() {
                        @Override
                        public void futureIsNow(Future<Void> future) {
                            try {

                                // get() rethrows a failed install as ExecutionException; otherwise
                                // success is reported as true.
                                future.get();
                                onAppStoreLaunched(installCallback); // success

                            } catch (InterruptedException e1) {

                                reportInstallError(installCallback, e1);
                                Logger.e(TAG, "InterruptedException " + e1.getMessage());

                            } catch (ExecutionException e1) {

                                reportInstallError(installCallback, e1);
                                Logger.e(TAG, "ExecutionException: " + e1.getMessage());
                            }
                        }
                    });

                }
            }

            /**
             * Called when the service is no longer available.
             */
            @Override
            public void installServiceLost(RemoteInstallService service) {

                // A null service is logged with an empty name so the log line cannot throw. Losing
                // a service does not call installCallback.
                String serviceName = service != null ? service.getName() : "";
                Logger.d(TAG, "Lost RemoteInstallService for:" + serviceName);
            }

        });
    }

    @Override
    public void confirmAppInstall(final ICommandCallback<Boolean> installCallback) {
            // Confirms at once with true, without contacting the device.
            installCallback.onSuccess(true);
    }

    @Override
    public  boolean canConfirmInstall() {
        // Whether the device supports app store launch
        return JSONReader.getBoolean(deviceConfig.mJson, "controllerInfo.canLaunchAppStore", true);
    }

    /**
     * Leaves cancelInstallCallback uncalled.
     */
    @Override
    public void cancelAppInstall(final ICommandCallback<Boolean> cancelInstallCallback) {
    }

    @Override
    public void pollAppInstall(final ICommandCallback<Boolean> installCallback) {

        this.dialClient.pollAppInstalled(installCallback);
    }

    @Override
    public SyncChannelConfig createDefaultChannelConfig() {
        // Example: DEVICE_ID selects a Pubnub channel config built with "device_id". Any other
        // value, including null, because the constant is on the left of ==, uses the parent's
        // default.
        LayoutsConfig.FireTVChannelType fireTVChannelType = UIConfigHolder.getLayoutsConfig().getFireTVChannelType();
        if (LayoutsConfig.FireTVChannelType.DEVICE_ID == fireTVChannelType) {
            return SyncChannelConfigFactory.createPubnubChannelConfig("device_id");
        } else {
            return super.createDefaultChannelConfig();
        }
    }


}
