/*
 * Contract for clients that report the advertising id and the limit-ad-tracking flag as strings.
 */
package tv.belsario.utils.ads;

public interface AdvertisingIdClientInterface {
    String idfa = "UNKNOWN";

    String limitAdTracking = "UNKNOWN";

    String getDeviceIDFA();

    String getLimitAdTracking();
}
