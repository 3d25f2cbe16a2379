/*
 * Read-only description of a connected screen built from a Device: the screen type taken from the
 * device's type, plus a ScreenInfo holding its name and model. The no-argument constructor always
 * throws, so a Device is required.
 */
package tv.belsario.api.session;

import java.util.Locale;

import tv.belsario.api.ScreenType;
import tv.belsario.device.Device;

public class BelsarioScreen {

    // Type of the screen
    private ScreenType screenType;

    // Screen info
    private ScreenInfo screenInfo;

    public BelsarioScreen() {

        throw new RuntimeException("Must initialize BelsarioScreen with a DeviceInstance");
    }

    public BelsarioScreen(Device device) {

        // Reads device.getType() directly, so a device without a type fails here with a
        // NullPointerException.
        this.screenType = device.getType().getScreenType();
        this.screenInfo = new ScreenInfo(device);
    }

    /**
     * @return Screen information
     */
    public ScreenInfo getScreenInfo(){

        return screenInfo;
    }

    /**
     * @return Type of the screen
     */
    public ScreenType getScreenType() {

        return screenType;
    }

    @Override
    public String toString() {

        return String.format(Locale.US, "%s\n%s",
                this.getScreenInfo().toString(),
                this.getScreenType().toString());
    }
}
