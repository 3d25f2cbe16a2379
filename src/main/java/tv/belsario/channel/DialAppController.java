/*
 * Connects a screen device's DIAL service to the controller interface. The constructor builds one
 * DialApp client from the DIAL name in the device type's screen config and the device's DIAL
 * service entry. Every app operation goes to that client. A launch first asks whether the app is
 * running and sends a DIAL launch request only when it is not and no vtvSession is active. Results
 * reach the caller later, through LaunchCallback or ICommandCallback. The AppInstallHandler
 * methods for the install check, app store launch and install polling pass their callbacks
 * straight to the client.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.Device;
import tv.belsario.dial.app.cache.DialApp;
import tv.belsario.device.remote.controller.AppInstallHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.remote.controller.LaunchHandler.LaunchCallback;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class DialAppController extends SyncDeviceController implements AppInstallHandler {

    private static final String TAG = "c";
    /**
     * Set once in the constructor and used by every method. It already carries the app name and
     * DIAL service entry for this device.
     */
    private DialApp dialClient;

    public DialAppController(Device deviceInstance) {
        super(deviceInstance);

        // Get the DIAL client
        final String cDialName = deviceInstance.getType().getScreenDeviceConfig().mDialName;
        // The cast throws ClassCastException if the DIAL entry is some other service type.
        final SsdpInstance dialInstance = (SsdpInstance)deviceInstance.services.get(ServiceType.DIAL);
        this.dialClient = new DialApp(cDialName, dialInstance);
    }

    /**
     * Sends the DIAL launch request without checking first; callers reach it only after launch has
     * seen that the app is not running. The Boolean passed to onSuccess is not read, so any
     * success callback counts as a launch.
     */
    private void launchDialApp(HashMap<String, String> conductorParams, final LaunchCallback launchCallback) {

        // Launch app
        this.dialClient.launchApp(conductorParams, new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isLaunched) {
                // Success is reported as soon as the launch request succeeds, before any hello
                // response is seen here.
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

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> runningCallback) {

        this.dialClient.isAppRunning(runningCallback);
    }

    @Override
    public boolean launch(HashMap<String, String> conductorParams, final boolean vtvSession, final LaunchCallback launchCallback) {

        // The params are only logged here; a null map is passed on unchanged to launchDialApp.
        if (conductorParams == null) {
            Logger.v(TAG, "LaunchApp called with null params!");
        } else if (conductorParams.containsKey("appid")) {
            Logger.v(TAG, "LaunchApp called with params: appid=" + conductorParams.get("appid"));
        }

        // Checks state first so that a running app is not launched again; launchCallback is
        // answered from inside this callback, not before launch returns.
        this.dialClient.isAppRunning(new ICommandCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean isAppRunning) {

                // Example: running gives onSuccess with no launch request; not running with
                // vtvSession true gives an APP_NOT_RUNNING failure and the app is never started;
                // not running with vtvSession false sends the launch.
                if (isAppRunning)
                {
                    Logger.d(TAG, "App is already running");
                    launchCallback.onSuccess();
                } else if (vtvSession) {
                    launchCallback.onFailure(BelsarioError.newError("APP_NOT_RUNNING", "App is not running"));
                } else {
                    Logger.d(TAG, "App is not running; launching it");
                    launchDialApp(conductorParams, launchCallback);
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.v(TAG, "Could not check if app is running");
                launchCallback.onFailure(error);
            }
        });

        // Always true, even when the check or launch fails later; the real outcome arrives only
        // through launchCallback.
        return true;
    }

    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> installCallback) {
        // The DIAL client's availability answer is used as the installed answer.
        this.dialClient.isAppAvailable(installCallback);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> installCallback) {
        this.dialClient.launchAppStore(installCallback);
    }

    @Override
    public void pollAppInstall(final ICommandCallback<Boolean> installCallback) {
        this.dialClient.pollAppInstalled(installCallback);
    }
}
