/*
 * Picks a DeviceParser by the service's mDNS type and caches one parser per type. parse first
 * looks in PARSERS and, on a miss, builds a parser through createParser and stores it.
 */
package tv.belsario.discovery.mdns.parser;

import android.net.nsd.NsdServiceInfo;

import java.util.HashMap;
import java.util.Map;

import tv.belsario.discovery.instances.DeviceInfo;
import tv.belsario.discovery.instances.ServiceType;

public class ParserRegistry {
    static final Map<String, DeviceParser> PARSERS = new HashMap<>();

    /**
     * Matching is exact string equality; any type other than the three listed yields null.
     */
    static DeviceParser createParser(String serviceType) {
        if (ServiceType.AIRPLAY.mdnsType.equals(serviceType)) {
            return new AirplayParser();
        } else if (ServiceType.TIVO.mdnsType.equals(serviceType)) {
            return new TivoParser();
        } else if (ServiceType.VIZIOCAST.mdnsType.equals(serviceType)) {
            return new VizioParser();
        }
        return null;
    }

    public static DeviceInfo parse(NsdServiceInfo serviceInfo) {
        String serviceType = serviceInfo.getServiceType();
        DeviceParser parser = findParser(serviceType);

        if (parser != null) {
            return parser.parse(serviceInfo);
        } else {
            // The lookup and the store lock separately, so two threads can both build a parser;
            // the parsers shown hold no fields, so either one gives the same result.
            parser = createParser(serviceType);
            if (parser != null) {
                registerParser(serviceType, parser);
                return parser.parse(serviceInfo);
            }
        }
        // Types without a parser produce null rather than a device.
        return null;
    }

    private synchronized static void registerParser(String serviceType, DeviceParser parser) {
        PARSERS.put(serviceType, parser);
    }

    private synchronized static DeviceParser findParser(String serviceType) {
        return PARSERS.get(serviceType);
    }
}
