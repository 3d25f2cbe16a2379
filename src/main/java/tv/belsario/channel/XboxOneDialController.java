/*
 * Guards XboxOneController against a missing DIAL launcher: when none can be built, isAppRunning
 * and checkAppInstalled report false instead of calling into the parent.
 */
package tv.belsario.channel;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.Device;
import tv.belsario.dial.app.cache.DialApp;
import tv.belsario.utils.ICommandCallback;

public class XboxOneDialController extends XboxOneController {

    public XboxOneDialController(Device device) {
        super(device);
    }

    /**
     * Hands a ready launcher and config manager to the parent's package-private constructor
     * unchanged.
     */
    XboxOneDialController(Device device, ConfigManager configManager, DialApp launcher) {
        super(device, configManager, launcher);
    }

    @Override
    public void isAppRunning(ICommandCallback<Boolean> cb) {
        // getLauncher() retries building the launcher, so a DIAL service found after
        // construction is picked up here.
        if (getLauncher() == null) {
            cb.onSuccess(false);
        } else {
            super.isAppRunning(cb);
        }
    }

    @Override
    public void checkAppInstalled(ICommandCallback<Boolean> cb) {
        if (getLauncher() == null) {
            cb.onSuccess(false);
        } else {
            super.checkAppInstalled(cb);
        }
    }
}
