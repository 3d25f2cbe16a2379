package tv.belsario.ui.presentations.views.digitalRemotes;

import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;

public class KeySenderFactory {

    public static KeySender createSender(Device device) {
        // A null device gives a null sender, not a sender that drops keys.
        if (device == null) {
            return null;
        }

        KeySender keySender = new KeySender();
        keySender.device = device;

        // this device type needs focus moved before keys and an extra backspace
        if (device.getType() == DeviceType2.FOCUS_SENSITIVE) {
            // The wrapper sends every key through this plain sender, so its own device field is
            // never used.
            BackspaceAwareSender backspaceAwareSender = new BackspaceAwareSender();
            backspaceAwareSender.keySender = keySender;
            return backspaceAwareSender;
        } else {
            return keySender;
        }
    }
}
