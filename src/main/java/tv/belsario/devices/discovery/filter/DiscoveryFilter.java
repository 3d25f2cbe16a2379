/*
 * Lazily creates one shared instance whose setKeys accepts any number of keys, including none, and
 * does nothing with them.
 */
package tv.belsario.devices.discovery.filter;

/**
 * Takes the discovery keys that the host app gives through BelsarioContext.setKeys. Nothing in the
 * SDK reads them, so they are not kept.
 */
public class DiscoveryFilter {

    private static DiscoveryFilter instance;

    public static synchronized DiscoveryFilter getInstance() {
        if (instance == null) {
            instance = new DiscoveryFilter();
        }
        return instance;
    }

    public void setKeys(String... keys) {
    }
}
