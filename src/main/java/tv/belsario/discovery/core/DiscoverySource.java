/*
 * Enumerates the discovery sources a service is tagged with; GCAST, for example, is used by the
 * Cast scanner.
 */
package tv.belsario.discovery.core;

public enum DiscoverySource {
  SSDP,
  GCAST,
  MDNS,
  MSF,
  WPLAY,
  TEST,

  ANY
}
