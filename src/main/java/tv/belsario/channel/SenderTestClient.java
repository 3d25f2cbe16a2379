/*
 * Connects to a sync channel without launching any app. launchAndConnect goes straight to
 * connecting and reports the connection outcome to the launch callback. Its inherited channel is a
 * ResultCallback2, its default channel config comes from the sender-test factory, and its app ID
 * comes from the ConfigManager it holds.
 */
package tv.belsario.channel;

import java.util.HashMap;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.LaunchHandler;
import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.sendertest.client.ResultCallback2;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.factory.SyncChannelConfigFactory;
import tv.belsario.utils.NetworkUtils;
import tv.belsario.utils.BelsarioError;

/**
 * Test client that connects through the sender test sync channel
 */
public class SenderTestClient extends SyncDeviceController {
    private static final String TAG = "SenderTestClient";
    private NetworkUtils networkUtils;

    private final ConfigManager configManager2;

    public SenderTestClient() {
        // Uses the local device and the ConfigManager singleton.
        super(Device.getLocalDevice());
        channel = new ResultCallback2();
        configManager2 = ConfigManager.getInstance();
    }

    SenderTestClient(NetworkUtils networkUtils, ConfigManager configManager) {
        // Passes a null device to the superclass and uses the given ConfigManager for getAppId;
        // networkUtils is set only by this constructor.
        super(null);
        channel = new ResultCallback2();
        this.networkUtils = networkUtils;
        configManager2 = configManager;
    }

    @Override
    public String getChannelDisplayName() {
        return "SenderTestModeChannel";
    }

    @Override
    public void launchAndConnect(final HashMap<String, String> launchParams, boolean waitForLaunchHello, final LaunchHandler.LaunchCallback callback) {
        // Connection uses getCurrentSyncConfig. A disconnection after connecting reaches the
        // caller as onWarning, not onFailure.
        connectToSync(getCurrentSyncConfig(), waitForLaunchHello, new IChannelProvider.IChannelStatusCallback(){

            @Override
            public void onConnectionSuccess() {
                if (callback!=null)
                    callback.onSuccess();
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                if (callback!=null)
                    callback.onFailure(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                if (callback!=null)
                    callback.onWarning(error);
            }
        });
    }

    @Override
    public SyncChannelConfig createDefaultChannelConfig() {
        // The "ext_ip:int_ip" string is handed to the sender-test config factory as it is.
        return SyncChannelConfigFactory.createSenderTestChannelConfig("ext_ip:int_ip");

    }

    @Override
    public String getAppId() {
        // Read from the held ConfigManager on each call, not cached.
        return configManager2.getAppID();
    }

    @Override
    public String toString() {
        return "SenderTestClient";
    }

}
