package tv.belsario.devices.discovery.filter;

/**
 * Holds the discovery keys that the host app gives through BelsarioContext.setKeys.
 */
public class DiscoveryFilter {

    private static DiscoveryFilter instance;

    private String[] keys = new String[0];

    public static synchronized DiscoveryFilter getInstance() {
        if (instance == null) {
            instance = new DiscoveryFilter();
        }
        return instance;
    }

    public void setKeys(String... keys) {
        this.keys = keys != null ? keys : new String[0];
    }
}
