/*
 * Supplies an internal IP address on demand; WifiChangeFalsePositiveHandler skips its reachability
 * check when none is set.
 */
package tv.belsario.environment.net.handler.implementations.reachability;

public interface LocalReachabilityIpProvider {
    String getInternalIp();
}
