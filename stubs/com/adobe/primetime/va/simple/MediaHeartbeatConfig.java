// Stand-in for the heartbeat analytics SDK (com.adobe.primetime.va, not served): the settings a
// MediaHeartbeat is made with.
package com.adobe.primetime.va.simple;

public class MediaHeartbeatConfig {
    public String trackingServer;
    public String channel;
    public String appVersion;
    public String ovp;
    public String playerName;
    public Boolean ssl;
    public Boolean debugLogging;
}
