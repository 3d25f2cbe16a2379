package tv.belsario.ui.presentations.views.digitalRemotes;

import tv.belsario.device.Device;
import tv.belsario.device.DeviceType2;

public class KeySenderFactory {

    public static KeySender createSender(Device session) {
        // A null device gives a null sender, not a sender that drops keys.
        if (session == null) {
            return null;
        }

        KeySender keySender = new KeySender();
        keySender.session = session;

        // this device type needs focus moved before keys and an extra backspace
        if (session.getType() == DeviceType2.FOCUS_SENSITIVE) {
            // The wrapper sends every key through this plain sender, so its own session field is
            // never used.
            BackspaceAwareSender backspaceAwareSender = new BackspaceAwareSender();
            backspaceAwareSender.keySender = keySender;
            return backspaceAwareSender;
        } else {
            return keySender;
        }
    }
}
