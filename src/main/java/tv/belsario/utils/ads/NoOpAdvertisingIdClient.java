/*
 * Returns the "UNKNOWN" placeholder for both values. The factory hands it out for null contexts
 * and unrecognised device types.
 */
package tv.belsario.utils.ads;

// Use null pattern for unknown device-types
public class NoOpAdvertisingIdClient implements AdvertisingIdClientInterface {

    NoOpAdvertisingIdClient() {
    }

    @Override
    public String getDeviceIDFA() {
        return "UNKNOWN";
    }

    @Override
    public String getLimitAdTracking() {
        return "UNKNOWN";
    }
}
