/*
 * Immutable connection settings made through the nested Builder, whose setters chain and whose
 * build copies their current values into public final fields. Unset values default to the
 * UNSUPPORTED device config, waiting for hello, launching on RSVP and zero delays. A builder can
 * be reused, and settings already built do not change with it.
 */
package tv.belsario.channel;

import tv.belsario.device.remote.controller.DeviceConfig;

/**
 * How a discovered device is to be connected: its controller config, whether to wait for the
 * receiver's hello, whether to launch on RSVP, and the delays a device asks for.
 */
public class ChannelSettings {
    public final DeviceConfig deviceConfig;
    public final boolean waitForHello;
    public final boolean launchOnRsvp;
    public final long hostReadyDelayMs;
    public final long pairingDelayMs;

    /**
     * Private, so a Builder is the only way to get settings.
     */
    private ChannelSettings(Builder builder) {
        deviceConfig = builder.deviceConfig;
        waitForHello = builder.waitForHello;
        launchOnRsvp = builder.launchOnRsvp;
        hostReadyDelayMs = builder.hostReadyDelayMs;
        pairingDelayMs = builder.pairingDelayMs;
    }

    public static class Builder {
        private DeviceConfig deviceConfig = DeviceConfig.UNSUPPORTED;
        private boolean waitForHello = true;
        private boolean launchOnRsvp = true;
        /**
         * Both delays default to zero milliseconds.
         */
        private long hostReadyDelayMs;
        private long pairingDelayMs;

        public Builder setDeviceConfig(DeviceConfig deviceConfig) {
            this.deviceConfig = deviceConfig;
            return this;
        }

        public Builder setWaitForHello(boolean waitForHello) {
            this.waitForHello = waitForHello;
            return this;
        }

        public Builder setLaunchOnRsvp(boolean launchOnRsvp) {
            this.launchOnRsvp = launchOnRsvp;
            return this;
        }

        public Builder setHostReadyDelayMs(long hostReadyDelayMs) {
            this.hostReadyDelayMs = hostReadyDelayMs;
            return this;
        }

        public Builder setPairingDelayMs(long pairingDelayMs) {
            this.pairingDelayMs = pairingDelayMs;
            return this;
        }

        /**
         * Each call gives a new object holding the builder's values at that moment.
         */
        public ChannelSettings build() {
            return new ChannelSettings(this);
        }
    }
}
