package tv.belsario.discovery.instances;

import tv.belsario.discovery.core.DiscoverySource;

/**
 * List of service types supported, each with the discovery source it is found through
 */
public enum ServiceType {

    /**
     * Constant names are written to and read from JSON by toString and valueOf, so renaming one
     * breaks reading stored data.
     */
    UPNP_ROOT(DiscoverySource.SSDP),
    WAN_DEVICE(DiscoverySource.SSDP),
    WIFI_DEVICE(DiscoverySource.SSDP),
    AV_TRANSPORT(DiscoverySource.SSDP),
    MEDIA_RENDERER(DiscoverySource.SSDP),
    CONNECTION_MANAGER(DiscoverySource.SSDP),
    RENDERING_CONTROL(DiscoverySource.SSDP),

    DIAL(DiscoverySource.SSDP),
    ECP(DiscoverySource.SSDP),
    UDAP(DiscoverySource.SSDP),

    LG_WEBOS(DiscoverySource.SSDP),

    SONY_IRCC(DiscoverySource.SSDP),
    SONY_SCALAR_WEB_API(DiscoverySource.SSDP),

    SAMSUNG_MSF(DiscoverySource.MSF),

    /**
     * Found through mDNS but given no mdnsType, so its mdnsType is the empty string.
     */
    WHISPERPLAY(DiscoverySource.MDNS),

    GOOGLECAST(DiscoverySource.GCAST),
    AIRPLAY(DiscoverySource.MDNS, "_airplay._tcp."),
    TEST(DiscoverySource.TEST),

    TIVO(DiscoverySource.MDNS, "_tivo-device._tcp."),
    VIZIOCAST(DiscoverySource.MDNS, "_viziocast._tcp."),

    /**
     * Default type set by DeviceInfo.reset().
     */
    UNKNOWN(DiscoverySource.ANY);

    public final DiscoverySource protocol;
    public final String mdnsType;

    /**
     * mdnsType is empty for every service built without one.
     */
    ServiceType(DiscoverySource protocol) {
        this(protocol, "");
    }

    ServiceType(DiscoverySource protocol,
                String mdnsType) {
        this.protocol = protocol;
        this.mdnsType = mdnsType;
    }

    /**
     * Whether a service read back from storage keeps its stored state: only the test services,
     * which no scan announces again; the others stay off until a scan sees them.
     */
    public boolean keepsStatusFromStorage() {
        return protocol == DiscoverySource.TEST;
    }

    public boolean isSsdp() {
        return (protocol == DiscoverySource.SSDP);
    }

    /**
     * Also true for MSF, unlike isSsdp.
     */
    public boolean isSsdpBased() {
        return (protocol == DiscoverySource.SSDP ||
                protocol == DiscoverySource.MSF);
    }
}
