/*
 * Holds a screen's friendly name and model name, read from a Device when the session is built, and
 * formats them as aligned label lines for logs.
 */
package tv.belsario.api.session;

import java.util.Locale;

import tv.belsario.device.Device;

public class ScreenInfo {

    // Screen's friendly name
    private String friendlyName;

    // Screen's model name
    private String model;

    public ScreenInfo() {

        throw new RuntimeException("Must initialize ScreenInfo with DeviceInstance");
    }

    /**
     * Package-private, so only the session classes create instances. The values are read once and
     * are not refreshed if the Device changes later.
     */
    ScreenInfo(Device device) {

        this.friendlyName = device.friendlyName;
        this.model = device.modelName;

    }

    public String getFriendlyName() {

        return friendlyName;
    }

    public String getModel() {

        return model;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // %-20s pads each label to 20 characters so the values line up. For example, "Model" is
        // followed by 15 spaces, then ": " and the model name.
        sb.append(String.format(Locale.US, "%-20s: %s", "Friendly name", friendlyName));
        sb.append("\n");
        sb.append(String.format(Locale.US, "%-20s: %s", "Model", model));

        return sb.toString();
    }
}
