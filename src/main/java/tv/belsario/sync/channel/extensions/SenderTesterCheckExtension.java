/*
 * Receive-side filter wrapped around a channel that lets through only traffic that does not come
 * from the Android or iOS apps and, for hello messages, only traffic from the sender test tool.
 * beforeReceive first rejects a HelloMessage whose sender type is set but is not "sendertesttool"
 * (case ignored). It then rejects any message whose header sender ID starts with "android" or
 * "ios", and accepts the rest; extent adds nothing of its own.
 */
package tv.belsario.sync.channel.extensions;

import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

/**
 * Extension to filter messages from all senders except SenderTestTool app
 */
public class SenderTesterCheckExtension extends BaseChannelExtension {
    private static final String LOG_TAG = "SenderTesterCheckExtension";
    public SenderTesterCheckExtension(BaseChannel baseChannel) {
        super(baseChannel);
    }

    @Override
    protected boolean beforeReceive(SyncMessage syncMessage) {
        if (syncMessage instanceof HelloMessage) {
            HelloMessage helloMessage = (HelloMessage) syncMessage;
            // A HelloMessage with a null sender type is not rejected here; it falls through to the
            // sender ID checks below like any other message.
            if (null != helloMessage.getSenderType() &&
                    !helloMessage.getSenderType().equalsIgnoreCase("sendertesttool"))
            {
                // BASE_TAG comes from the base extension, and LOG_TAG is passed through
                // StringUtils.subString with 32 before being used as a prefix in the text.
                Logger.w(BASE_TAG, String.format("%s: FILTERING message %s",
                        StringUtils.subString(LOG_TAG, 32), syncMessage));
                return false;
            }
        }
        // If sender ID is android or iOS
        if (syncMessage.getHeader().senderID.startsWith("android")) {
            // The prefix match is case-sensitive, so an ID starting with "Android" is not caught
            // here.
            Logger.w(BASE_TAG, String.format("%s: FILTERING message from Android %s",
                    StringUtils.subString(LOG_TAG, 32), syncMessage));
            return false;
        } else if (syncMessage.getHeader().senderID.startsWith("ios")) {
            Logger.w(BASE_TAG, String.format("%s: FILTERING message from iOS %s",
                    StringUtils.subString(LOG_TAG, 32), syncMessage));
            return false;
        }

        // Any message that survives both checks, for example a non-hello message whose sender ID
        // starts with "web", is accepted.
        return true;
    }

    @Override
    protected void extent() {
    }

}
