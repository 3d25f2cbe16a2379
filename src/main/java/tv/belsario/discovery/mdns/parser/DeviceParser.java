/*
 * Converts one resolved NSD service into a device record of type T.
 */
package tv.belsario.discovery.mdns.parser;

import android.net.nsd.NsdServiceInfo;

import tv.belsario.discovery.instances.DeviceInfo;

public interface DeviceParser<T extends DeviceInfo> {
    T parse(NsdServiceInfo serviceInfo);
}
