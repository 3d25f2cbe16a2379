package tv.belsario.discovery.instances;

/**
 * Instance State
 * <p>
 * Enumeration of all expected states of an SSDPInstance instance
 *
 */
public enum DeviceConnectionState {
    /**
     * Labels are all three characters, with ON padded by a space, so report columns stay aligned.
     */
    ON("ON "),
    OFF("OFF"),
    INVALID("INV"),
    VERIFYING("???");

    private final String label;

    DeviceConnectionState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
