/*
 * Drops incoming messages by sender: hello messages whose sender type matches this device's own
 * type, messages whose sender ID starts with "android" but not "android_tv", and every message
 * whose sender ID starts with "ios". All other messages pass up.
 */
package tv.belsario.sync.channel.extensions;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Logger;
import tv.belsario.utils.StringUtils;

public class SenderCheckExtension extends BaseChannelExtension {

    private static final String LOG_TAG = SenderCheckExtension.class.getSimpleName();


    /*
     Constructor
     */
    public SenderCheckExtension(final BaseChannel channel) {
        super(channel);
    }

    @Override
    protected void extent() {
        // do nothing
    }

    @Override
    protected boolean beforeReceive(SyncMessage message) {
        String senderType = IDUtils.getMySenderType();
        //don't filter messages where senderType is not set
        if (message instanceof HelloMessage) {
            HelloMessage helloMessage = (HelloMessage) message;
            if (helloMessage.getSenderType() != null) {
                // The comparison ignores case, so sender types that differ only in letter case
                // count as a match.
                if (helloMessage.getSenderType().equalsIgnoreCase(senderType)) {
                    Logger.w(BASE_TAG, String.format("%s: FILTERING message %s", StringUtils.subString(LOG_TAG, 32), message));
                    return false;
                }
            }
        }

        // By this prefix test "android_tv_1" passes while "android_phone" or "androidtv" is
        // dropped; a null sender ID makes startsWith throw.
        if (message.getHeader().senderID.startsWith("android")) {
            if (!message.getHeader().senderID.startsWith("android_tv")) {
                Logger.w(BASE_TAG, String.format("%s: FILTERING message from Android Mobile %s", StringUtils.subString(LOG_TAG, 32), message));
                return false;
            }
        }

        if (message.getHeader().senderID.startsWith("ios")) {
            Logger.w(BASE_TAG, String.format("%s: FILTERING message from iOS %s", StringUtils.subString(LOG_TAG, 32), message));
            return false;
        }
        return true;
    }
}
