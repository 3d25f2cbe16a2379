/*
 * Controls a Samsung MSF web app through an MsfAppClient, built from the device's SAMSUNG_MSF
 * instance and the config's app-store ID. Launching skips any running check: it sends the web-app
 * launch with this device's ID added and forwards the result to the launch callback. The app is
 * treated as always installed, and the default sync channel is a PubNub config.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.discovery.instances.SamsungMsfInstance;
import tv.belsario.discovery.instances.ServiceType;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.client.FailureListenerRegistry;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.remote.sync.app.websocket.FailureListener;
import tv.belsario.devices.control.platforms.msf.MsfAppClient;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;
import tv.belsario.sync.monitor.DisconnectionMonitor;

public class SamsungMsfController extends SyncDeviceController implements FailureListenerRegistry {
    private static final String TAG;

    private MsfAppClient msfChannel;

    static {
        TAG = "i";
    }

    public SamsungMsfController(Device device) {
        super(device);
        String devicePrefix = device.getType().getScreenDeviceConfig().mAppStoreId;
        msfChannel = new MsfAppClient(devicePrefix, (SamsungMsfInstance) device.services.get(ServiceType.SAMSUNG_MSF));
    }

    @Override
    public void addFailureListener(FailureListener config) {
        msfChannel.sendCommand(config);
    }

    @Override
    public void isAppRunning(final ICommandCallback<Boolean> callback) {
        // Uses the web-app check, which matches launchWebApp in launch below.
        msfChannel.isWebAppRunning(callback);
    }

    @Override
    public boolean launch(final HashMap<String, String> params, final boolean checkOnly, final LaunchHandler.LaunchCallback launchCallback) {
        // A copy of the caller's params is built and "deviceid" is added to it.
        HashMap<String, String> launchParams = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        launchParams.put("deviceid", IDUtils.getMyDeviceID());

        // No running check comes before this launch; success only means the launch request
        // succeeded.
        msfChannel.launchWebApp(launchParams, new ICommandCallback() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            public void onResult(Boolean result) {
                Logger.v(TAG, "App launched, waiting for hello rsp");
                if (launchCallback != null) {
                    launchCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.w(TAG, "Could not launch app!");
                if (launchCallback != null) {
                    launchCallback.onFailure(error);
                }
            }
        });

        // true is returned before the launch answers.
        return true;
    }

    @Override
    public int getResponsivenessCheckLevel() {
        // STATUS_CHECK_ANYAPP is used here, where the other MSF and Roku controllers return
        // STATUS_CHECK_APP.
        return DisconnectionMonitor.STATUS_CHECK_ANYAPP;
    }

    /**
     * Answers true synchronously, before returning, without contacting the TV.
     */
    @Override
    public void checkAppInstalled(final ICommandCallback<Boolean> callback) {
        // Not needed for Samsung MSF Apps
        callback.onSuccess(true);
    }

    @Override
    public SyncChannelConfig createDefaultChannelConfig() {
        return SyncChannelConfigFactory.createPubnubChannelConfig("device_id");
    }

}
