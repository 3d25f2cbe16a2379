/*
 * Turns a SyncChannelConfig into a ready channel. createChannel picks the transport by type, then
 * create wraps it in a chain of extensions, each built around the previous one, and returns the
 * outermost. From the inside out, a Samsung WebSocket transport gets connection recovery, then a
 * sender filter (tester-only for sender_test), duplicate check, send delay and sender session.
 * Dual preferred configs go back through create for each nested config, so every sub-channel
 * carries its own chain.
 */
package tv.belsario.sync.channel.factory;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.extensions.BaseChannelExtension;
import tv.belsario.sync.channel.extensions.ConnectionRecoveryExtension;
import tv.belsario.sync.channel.extensions.DuplicateCheckExtension;
import tv.belsario.sync.channel.extensions.SendDelayExtension;
import tv.belsario.sync.channel.extensions.SenderCheckExtension;
import tv.belsario.sync.channel.extensions.SenderSessionExtension;
import tv.belsario.sync.channel.extensions.SenderTesterCheckExtension;
import tv.belsario.sync.channel.implementations.dual.DualPreferredChannel;
import tv.belsario.sync.channel.implementations.googlecast.GCCustomChannel;
import tv.belsario.sync.channel.implementations.pubnub.PubnubChannel;
import tv.belsario.sync.channel.implementations.samsungwebsocket.SamsungWebSocketChannel;
import tv.belsario.sync.channel.implementations.samsungwebsocket.SamsungWebSocketOptions;

public class SyncChannelFactory {

    /**
     * The channel type must not be null: it is compared with equals here and switched on in
     * createChannel.
     */
    public static BaseChannel create(SyncChannelConfig config){
        BaseChannel baseChannel = createChannel(config);
        BaseChannelExtension extension;

        // Connection recovery extension for Samsung WebSocket channel
        if (config.getChannelType().equals("samsung_websocket")) {
            // Recovery is applied innermost, directly around the WebSocket transport. The type is
            // checked on the config, so it is also applied when createChannel fell back to Pubnub.
            extension = new ConnectionRecoveryExtension(baseChannel);
            baseChannel = extension;
        }

        // Sender check Extension for all channels
        if (config.getChannelType().equals("sender_test")) {
            // SenderTesterCheckExtension for SenderTesterChannel
            extension = new SenderTesterCheckExtension(baseChannel);
        } else {
            extension = new SenderCheckExtension(baseChannel);
        }

        // Each reassignment makes the newest wrapper the inner channel of the next one.
        baseChannel = extension;

        // Duplicate check extension for all channels
        extension = new DuplicateCheckExtension(baseChannel);
        baseChannel = extension;
        // Withholding send messages extension for all channels
        extension = new SendDelayExtension(baseChannel);
        baseChannel = extension;
        // Sender session Extension for all channels
        extension = new SenderSessionExtension(baseChannel);
        baseChannel = extension;

        // The result is the SenderSessionExtension, the outermost of the chain.
        return extension;
    }

    /**
     * Types with no case here, including dual_redundant, take the default Pubnub path.
     */
    private static BaseChannel createChannel(SyncChannelConfig config) {
        BaseChannel channel = null;

        String channelId = config.getChannelType();
        switch (channelId) {
            case "pubnub":
                channel = createPubnubChannel(config);
                break;
            case "google_cast":
                channel = createGoogleCastChannel(config);
                break;
            case "local":
                channel = createLocalChannel(config);
                break;
            case "sender_test":
                channel = createPubnubChannel(config);
                break;

            case "samsung_websocket":
                // An empty wsURL, for example after enrichWSURL found no base URL, falls back to a
                // Pubnub channel with the same channel ID.
                channel = isSamsungWebSocketChannelConfigValid(config) ? createSamsungWebSocketChannel(config) : createPubnubChannel(config);
                break;

            case "dual_preferred":
                channel = createDualPreferredChannel(config);
                break;

            default:
                channel = createPubnubChannel(config);
                break;
        }
        return channel;
    }

    private static PubnubChannel createPubnubChannel(SyncChannelConfig config) {
        return new PubnubChannel(config.getChannelId());
    }

    private static SamsungWebSocketChannel createSamsungWebSocketChannel(SyncChannelConfig config) {
        String wsURL = (String)config.getOptions().get("wsURL") ;
        SamsungWebSocketOptions options = new SamsungWebSocketOptions(wsURL);
        return new SamsungWebSocketChannel(config.getChannelId(), options);
    }

    /**
     * Only checks that the URL is non-empty; its form is not checked.
     */
    private static boolean isSamsungWebSocketChannelConfigValid(SyncChannelConfig config) {
        String wsURL = (String)config.getOptions().get("wsURL") ;
        if (TextUtils.isEmpty(wsURL)) {
            return false;
        }

        return true;
    }

    private static GCCustomChannel createGoogleCastChannel(SyncChannelConfig config) {
        return new GCCustomChannel(config.getChannelId());
    }

    /**
     * Each nested config gets its own full extension chain through create, and a nested
     * dual_preferred config recurses again. An empty "channels" list produces a
     * DualPreferredChannel with no sub-channels.
     */
    private static BaseChannel createDualPreferredChannel(SyncChannelConfig config) {
        BaseChannel channel = null;

        // Create channels recursively
        List<SyncChannelConfig> channelsToCreate = SyncChannelConfigFactory.getDualChannelsConfig(config);
        List<BaseChannel> channels = new ArrayList<>();
        for (SyncChannelConfig channelConfig : channelsToCreate) {
            channels.add(create(channelConfig));
        }

        channel = new DualPreferredChannel(channels.toArray(new BaseChannel[channels.size()]));

        return channel;
    }

    /**
     * "local" has no transport of its own here and is built exactly like a Pubnub channel.
     */
    private static BaseChannel createLocalChannel(SyncChannelConfig config) {
        return createPubnubChannel(config);
    }
}
