// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): a key and value of a request.
package tv.freewheel.ad.request.config;

public class KeyValueConfiguration {
    public final String key, value;

    public KeyValueConfiguration(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
