/*
 * Minimal DIAL-backed controller. It builds one DialApp client from the device type's DIAL name
 * and the device's DIAL service entry. Running checks, launches, install checks, app store
 * launches and install polling all go to that client. Unlike DialAppController, launch sends the
 * request at once with no running check and ignores vtvSession. isAnyAppRunning, confirmAppInstall
 * and cancelAppInstall never call their callbacks. The responsiveness level is always
 * STATUS_CHECK_APP.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.device.Device;
import tv.belsario.dial.app.cache.DialApp;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.remote.controller.LaunchHandler.LaunchCallback;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.sync.monitor.DisconnectionMonitor;

public class DialBasicController extends SyncDeviceController {

    private static final String TAG = "b";
    /**
     * Created in the constructor and shared by all forwarding methods.
     */
    private DialApp dialClient;

    public DialBasicController(Device deviceInstance) {
        super(deviceInstance);

        // Get the DIAL client
        final String cDialName = deviceInstance.getType().getScreenDeviceConfig().mDialName;
        // The cast throws ClassCastException if the DIAL entry is not an SsdpInstance.
        final SsdpInstance dialInstance = (SsdpInstance)deviceInstance.services.get(ServiceType.DIAL);
        this.dialClient = new DialApp(cDialName, dialInstance);

    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> runningCallback) {

        this.dialClient.isAppRunning(runningCallback);

    }

    /**
     * Requests a launch even if the app is already running, and vtvSession plays no part. Returns
     * true at once, and the launch result arrives later through launchCallback. The Boolean given
     * to onSuccess is not read.
     */
    @Override
    public boolean launch(HashMap<String, String> conductorParams, final boolean vtvSession, final LaunchCallback launchCallback) {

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

        return true;
    }

    /**
     * runningCallback is never called, so anyone waiting on it gets no answer from this class.
     */
    @Override
    public void isAnyAppRunning(final ICommandCallback<Boolean> runningCallback) {

        // DO Nothing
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

        // Installed means the DIAL client reports the app as available.
        this.dialClient.isAppAvailable(installCallback);
    }

    @Override
    public void launchAppStore(final ICommandCallback<Boolean> installCallback) {

        this.dialClient.launchAppStore(installCallback);
    }

    /**
     * Like cancelAppInstall, this leaves its callback uncalled.
     */
    @Override
    public void confirmAppInstall(final ICommandCallback<Boolean> installCallback) {

        // No-op
    }

    @Override
    public void cancelAppInstall(final ICommandCallback<Boolean> cancelInstallCallback) {

        // No-op
    }

    @Override
    public void pollAppInstall(final ICommandCallback<Boolean> installCallback) {

        // Polling goes to the DIAL client, whose callback carries the result.
        this.dialClient.pollAppInstalled(installCallback);
    }
}
