/*
 * Forwards a key to the device's session. When the device or its session is null, nothing is sent
 * and the callback is never called.
 */
package tv.belsario.ui.presentations.views.digitalRemotes;

import tv.belsario.device.Device;
import tv.belsario.device.remote.RemoteKeyCode;
import tv.belsario.utils.ICommandCallback;

public class KeySender {

    public Device device;

    public void sendKey(RemoteKeyCode keyCode, ICommandCallback<Boolean> commandCallback) {
        if (device != null && device.session != null) {
            device.session.sendKey(keyCode, commandCallback);
        }
    }
}
