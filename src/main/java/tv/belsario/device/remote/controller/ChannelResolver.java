/*
 * Resolves an app id to a channel id synchronously and validates a channel id through a Boolean
 * callback.
 */
package tv.belsario.device.remote.controller;

import tv.belsario.utils.ICommandCallback;

public interface ChannelResolver {
    String resolveChannelId(String appId);
    void validateChannel(String channelId, ICommandCallback<Boolean> callback);
}
