/*
 * Chooses and assembles the DeviceChannel used to talk to a device. createClient takes the
 * Chromecast path only when the device config equals GOOGLE_CAST, and otherwise uses a
 * DefaultSyncClient. createChromecastClient then branches on the Chromecast sync type from
 * LayoutsConfigProvider. Most branches pass the raw client through decorateClient, so the returned
 * object is a SyncStateExtension over a MessageQueueHandler over the filter (and optionally the
 * image selector) over a ChannelAdapter around the client. The GOOGLECAST-only branch skips that
 * stack and wraps its client only in a SyncStateExtension and a GoogleCastPositionPoller.
 */
package tv.belsario.sync.client.factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tv.belsario.api.LayoutsConfig;
import tv.belsario.command.VideoInfo;
import tv.belsario.device.Device;
import tv.belsario.device.remote.controller.DeviceConfig;
import tv.belsario.sync.client.base.DeviceChannel;
import tv.belsario.sync.client.extension.MessageHandler;
import tv.belsario.sync.client.handshake.ChannelAdapter;
import tv.belsario.sync.filter.SyncFilterExtension;
import tv.belsario.sync.imageselector.SyncVideoImageSelectorExtension;
import tv.belsario.device.remote.sync.client.extension.queue.MessageQueueHandler;
import tv.belsario.sync.state.SyncStateExtension;
import tv.belsario.sync.client.impl.DefaultSyncClient;
import tv.belsario.sync.client.impl.googlecast.GoogleCastClient;
import tv.belsario.sync.client.impl.googlecast.GoogleCastCustomChannelClient;
import tv.belsario.sync.client.impl.googlecast.GoogleCastHybridClient;
import tv.belsario.sync.client.impl.googlecast.GoogleCastPositionPoller;
import tv.belsario.imagecache.GuidImageUrlCache;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.utils.Logger;

public class SyncClientFactory {
    public static final String TAG = "SyncClientFactory";

    public static final int SHORT_TIMEOUT_MS = 6000;
    public static final int MEDIUM_TIMEOUT_MS = 90000;
    public static final int LONG_TIMEOUT_MS = 120000;
    public static final int MAX_TIMEOUT_MS = 300000;

    private static final String PORTRAIT_INTERSTITIAL_TYPE = "full_portrait_image_interstitial";

    /**
     * Wraps the client in the channel adapter, filter, optional image selector,
     * message queue and state extension layers.
     */
    private static DeviceChannel decorateClient(DeviceChannel client, Device device, DeviceConfig deviceConfig) {

        // ChannelAdapter is the innermost layer, directly around the raw client, and its handshake
        // timeout comes from the device config.
        ChannelAdapter channel = new ChannelAdapter(client, deviceConfig.handshakeTimeoutMs);

        MessageHandler messageHandler;
        messageHandler = new SyncFilterExtension(channel);

        // The image selector is added only when the card player layout matches the constant.
        // Calling equals on the constant means a null layout simply skips this layer. When added,
        // it sits between the filter and the queue.
        if (PORTRAIT_INTERSTITIAL_TYPE.equals(LayoutsConfigProvider.getInstance().getCardPlayerLayout())) {
            GuidImageUrlCache imageCache = GuidImageUrlCache.getInstance();
            messageHandler = new SyncVideoImageSelectorExtension(messageHandler, imageCache);
        }

        // The queue wraps whichever handler was chosen above, with or without the image selector.
        MessageQueueHandler messageQueueHandler = new MessageQueueHandler(messageHandler);

        SyncStateExtension controllerImpl = new SyncStateExtension(messageQueueHandler);

        return controllerImpl;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncClientType {}

    public static DeviceChannel createClient(Device device, DeviceConfig deviceConfig) {
        DeviceChannel client;

        // deviceConfig is dereferenced here, so it must not be null. Any config not equal to
        // GOOGLE_CAST gets the plain sync client.
        if (deviceConfig.equals(DeviceConfig.GOOGLE_CAST)) {
            client = createChromecastClient(device, deviceConfig);
        } else {
            client = decorateClient(new DefaultSyncClient(), device, deviceConfig);
        }
        return client;
    }

    private static DeviceChannel createChromecastClient(Device device, DeviceConfig deviceConfig) {
        DeviceChannel client;

        // The sync type is read each time a client is created, so a changed setting only affects
        // clients built afterwards.
        LayoutsConfig.ChromecastSyncType chromecastSyncType = LayoutsConfigProvider.getInstance().getChromecastSyncType();

        // Equals is called on the enum constant, so a null sync type matches none of the branches
        // and falls through to the sync-only client in the final else.
        if (LayoutsConfig.ChromecastSyncType.GOOGLECAST.equals(chromecastSyncType)) {
            Logger.v(TAG, "Using GC ONLY client for Chromecast");
            GoogleCastClient gcClient = new GoogleCastClient();
            SyncStateExtension extension = new SyncStateExtension(gcClient);

            // Here the poller is the outermost layer, around the state extension, instead of the
            // decorateClient stack.
            client = new GoogleCastPositionPoller(extension);
        } else
        if (LayoutsConfig.ChromecastSyncType.GOOGLECAST_CUSTOM_CHANNEL.equals(chromecastSyncType)) {
            Logger.v(TAG, "Using GC WITH CUSTOM CHANNEL client for Chromecast");
            GoogleCastCustomChannelClient ccClient = new GoogleCastCustomChannelClient();
            client = decorateClient(ccClient, device, deviceConfig);
        } else
        if (LayoutsConfig.ChromecastSyncType.HYBRID.equals(chromecastSyncType)) {
            Logger.v(TAG, "Using HYBRID client for Chromecast");
            GoogleCastHybridClient hybridClient = new GoogleCastHybridClient();
            client = decorateClient(hybridClient, device, deviceConfig);
        } else {
            Logger.v(TAG, "Using SYNC ONLY for Chromecast");
            client = decorateClient(new DefaultSyncClient(), device, deviceConfig);
        }
        return client;
    }

}
