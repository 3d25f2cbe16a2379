/*
 * Builds metric records of network state and logs them through a metrics sink. Each capture method
 * fills a fresh MetricsProperties with BSSID, SSID, internal IP, connection state and connection
 * type from one or two NetworkInfo snapshots. It then adds an app state of FOREGROUND or
 * BACKGROUND and the network manager's wifi-on count, and logs one event. The three input captures
 * log NETWORK_MONITOR_INPUT under different key sets (active only, intent plus active, callback
 * plus active), while captureOutputEvent logs NETWORK_MONITOR_OUTPUT. Calls share no state beyond
 * the two fields set in the constructor.
 */
package tv.belsario.environment.net;

import android.content.Context;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.environment.net.info.NetworkInfo;
import tv.belsario.environment.net.manager.INetworkManager;
import tv.belsario.metrics.IMetrics;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.metrics.BelsarioMetrics;
import tv.belsario.utils.appstatemonitor.AppStateMonitor;

public class MetricsHelper {

    /**
     * Sink that every capture method logs its finished property set to.
     */
    private IMetrics metrics;
    /**
     * Read only for its wifi-on count, which every event records.
     */
    private INetworkManager networkManager;

    /**
     * The metrics sink is built from the given context and the ConfigManager singleton, so
     * ConfigManager must be usable before a helper is constructed.
     */
    public MetricsHelper(Context context, INetworkManager networkManager) {
        this.metrics = new BelsarioMetrics(context, ConfigManager.getInstance());
        this.networkManager = networkManager;
    }

    /**
     * activeNetworkInfo is dereferenced without a null check, so a null argument throws
     * NullPointerException before anything is logged.
     */
    public void captureInputEvent(NetworkInfo activeNetworkInfo) {
        MetricsProperties metricsProperties = new MetricsProperties();
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, activeNetworkInfo.getBssid());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, activeNetworkInfo.getSsid());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, activeNetworkInfo.getInternalIpAddress());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, activeNetworkInfo.getConnectionStateString());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, activeNetworkInfo.getConnectionTypeString());
        // An app that is still launching counts as FOREGROUND here, as in captureOutputEvent; the
        // two package-level input captures check only isAppInForeground.
        boolean appInForeground = AppStateMonitor.getInstance().isAppInForeground() || AppStateMonitor.getInstance().isAppLaunching();
        metricsProperties.put(MetricsProperties.Key.APP_STATE, appInForeground ? "FOREGROUND" : "BACKGROUND");
        metricsProperties.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
        metrics.log(MetricsEvent.NETWORK_MONITOR_INPUT, metricsProperties);
    }

    /**
     * Records the network info carried by an intent next to the active one under separate key
     * groups. The intent info may be null, in which case each of its five fields is logged as
     * "UNKNOWN", but the active info must be non-null.
     */
    void captureInputEvent(NetworkInfo intentNetworkInfo, NetworkInfo activeNetworkInfo) {
        MetricsProperties metricsProperties = new MetricsProperties();
        metricsProperties.put(MetricsProperties.Key.INTENT_NETWORK_INFO_BSSID, intentNetworkInfo != null ? intentNetworkInfo.getBssid() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.INTENT_NETWORK_INFO_SSID, intentNetworkInfo != null ? intentNetworkInfo.getSsid() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.INTENT_NETWORK_INFO_INTERNAL_IP, intentNetworkInfo != null ? intentNetworkInfo.getInternalIpAddress() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.INTENT_NETWORK_INFO_CONNECTION_STATE, intentNetworkInfo != null ? intentNetworkInfo.getConnectionStateString() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.INTENT_NETWORK_INFO_CONNECTION_TYPE, intentNetworkInfo != null ? intentNetworkInfo.getConnectionTypeString() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, activeNetworkInfo.getBssid());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, activeNetworkInfo.getSsid());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, activeNetworkInfo.getInternalIpAddress());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, activeNetworkInfo.getConnectionStateString());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, activeNetworkInfo.getConnectionTypeString());
        // Unlike the public overload, a launching app that is not yet in the foreground is logged
        // as BACKGROUND.
        boolean appInForeground = AppStateMonitor.getInstance().isAppInForeground();
        metricsProperties.put(MetricsProperties.Key.APP_STATE, appInForeground ? "FOREGROUND" : "BACKGROUND");
        metricsProperties.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
        metrics.log(MetricsEvent.NETWORK_MONITOR_INPUT, metricsProperties);
    }

    /**
     * Records network info delivered to a callback next to a copy of the active info. Both
     * arguments may be null; each missing snapshot has its five fields logged as "UNKNOWN", so
     * this overload never fails on null input.
     */
    void captureCallbackInputEvent(NetworkInfo callbackNetworkInfo, NetworkInfo activeNetworkInfoCopy) {
        MetricsProperties metricsProperties = new MetricsProperties();
        metricsProperties.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_BSSID, callbackNetworkInfo != null ? callbackNetworkInfo.getBssid() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_SSID, callbackNetworkInfo != null ? callbackNetworkInfo.getSsid() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_INTERNAL_IP, callbackNetworkInfo != null ? callbackNetworkInfo.getInternalIpAddress() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_CONNECTION_STATE, callbackNetworkInfo != null ? callbackNetworkInfo.getConnectionStateString() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.CALLBACK_NETWORK_INFO_CONNECTION_TYPE, callbackNetworkInfo != null ? callbackNetworkInfo.getConnectionTypeString() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, activeNetworkInfoCopy != null ? activeNetworkInfoCopy.getBssid() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, activeNetworkInfoCopy != null ? activeNetworkInfoCopy.getSsid() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, activeNetworkInfoCopy != null ? activeNetworkInfoCopy.getInternalIpAddress() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, activeNetworkInfoCopy != null ? activeNetworkInfoCopy.getConnectionStateString() : "UNKNOWN");
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, activeNetworkInfoCopy != null ? activeNetworkInfoCopy.getConnectionTypeString() : "UNKNOWN");
        // Launch state is ignored here too, so a launching app is logged as BACKGROUND.
        boolean appInForeground = AppStateMonitor.getInstance().isAppInForeground();
        metricsProperties.put(MetricsProperties.Key.APP_STATE, appInForeground ? "FOREGROUND" : "BACKGROUND");
        metricsProperties.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
        metrics.log(MetricsEvent.NETWORK_MONITOR_INPUT, metricsProperties);
    }

    /**
     * Logs the current network state under the output event instead of the input event. The
     * argument must be non-null, and a launching app counts as FOREGROUND.
     */
    public void captureOutputEvent(NetworkInfo currentNetworkInfo) {
        MetricsProperties metricsProperties = new MetricsProperties();
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_BSSID, currentNetworkInfo.getBssid());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_SSID, currentNetworkInfo.getSsid());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_INTERNAL_IP, currentNetworkInfo.getInternalIpAddress());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_STATE, currentNetworkInfo.getConnectionStateString());
        metricsProperties.put(MetricsProperties.Key.ACTIVE_NETWORK_INFO_CONNECTION_TYPE, currentNetworkInfo.getConnectionTypeString());
        boolean appInForeground = AppStateMonitor.getInstance().isAppInForeground() || AppStateMonitor.getInstance().isAppLaunching();
        metricsProperties.put(MetricsProperties.Key.APP_STATE, appInForeground ? "FOREGROUND" : "BACKGROUND");
        metricsProperties.put(MetricsProperties.Key.WIFI_ON_COUNT, networkManager.getWifiOnCount());
        metrics.log(MetricsEvent.NETWORK_MONITOR_OUTPUT, metricsProperties);
    }

    /**
     * Reads the external IPv4 address from ConfigManager. If that read throws ConfigDBException,
     * the exception is swallowed and "UNKNOWN" is returned.
     */
    private String getExternalIpAddress() {
        String externalIP = "UNKNOWN";

        try {
            externalIP = ConfigManager.getInstance().getExternalIPV4Address();
        } catch (ConfigDBException exception) {
            // Do nothing
        }

        return externalIP;
    }
}
