/*
 * Records which Wi-Fi network the device is on for one network-change transaction. doWork reads
 * the type and state from the transaction's new info. For a connected Wi-Fi link it asks the
 * system WifiManager, reached through the context given by setContext, for the SSID and BSSID, and
 * writes them into the updated info. It marks Wi-Fi as changed whenever the new type is WIFI and
 * clears the flag otherwise. It always hands the transaction on with a successful completion.
 */
package tv.belsario.environment.net.handler.implementations;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.UUID;

import tv.belsario.environment.net.handler.INetworkHandler;
import tv.belsario.environment.net.handler.base.BaseNetworkHandler;
import tv.belsario.environment.net.info.InternalNetworkInfo;
import tv.belsario.environment.net.info.NetworkInfo;

public class WifiUpdateHandler extends BaseNetworkHandler {

    private Context context;

    @Override
    public void doWork(InternalNetworkInfo networkInfo, INetworkHandler.Callback callback) {

        int connectionType = networkInfo.getNewNetworkInfo().getConnectionType();
        int connectionState = networkInfo.getNewNetworkInfo().getConnectionState();

        if (connectionType == NetworkInfo.WIFI) {

            // Starts empty, so a Wi-Fi link that is not yet connected logs empty values and leaves
            // the updated info's SSID and BSSID untouched.
            WifiInfo wifiInfo = new WifiInfo("", "");
            if (connectionState == NetworkInfo.CONNECTED) {
                wifiInfo = getWifiInfo();
                networkInfo.getUpdatedNetworkInfo().setSsid(wifiInfo.ssid);
                networkInfo.getUpdatedNetworkInfo().setBssid(wifiInfo.bssid);
            }

            log("SSID/BSSID changed %s/%s -> %s/%s",
                    networkInfo.getNewNetworkInfo().getSsid(),
                    networkInfo.getNewNetworkInfo().getBssid(),
                    wifiInfo.ssid,
                    wifiInfo.bssid);

            // Indicate network as Wifi changed
            networkInfo.setWifiChanged(true);
        } else {
            log("SSID/BSSID did not update");
            networkInfo.setWifiChanged(false);
        }

        // Proceed to the next one
        callback.onCompletion(true, networkInfo);
    }

    private WifiInfo getWifiInfo() {

        WifiManager wifi =
                (context != null) ?
                        (WifiManager) context.getSystemService(Context.WIFI_SERVICE)
                        : null;

        // Written with its full name because the nested WifiInfo class below hides the platform
        // type of the same name. A missing context or service gives null here, and then empty
        // strings are returned.
        android.net.wifi.WifiInfo wifiInfo = (wifi != null) ?
                wifi.getConnectionInfo() : null;
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            // When no usable BSSID is reported, both values become separate random strings such as
            // TMP-<uuid>. WifiChangeFalsePositiveHandler looks for that TMP prefix on the SSID to
            // start its reachability check.
            if (bssid == null || "02:00:00:00:00:00".equals(bssid)) {
                String ssid = String.format("%s-%s", "TMP", UUID.randomUUID());
                bssid = String.format("%s-%s", "TMP", UUID.randomUUID());
                return new WifiInfo(ssid, bssid);
            }
            return new WifiInfo(wifiInfo.getSSID(), bssid);
        } else {
            return new WifiInfo("", "");
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private static class WifiInfo {
        final String ssid;
        final String bssid;

        WifiInfo(String ssid, String bssid) {
            this.ssid = ssid;
            this.bssid = bssid;
        }
    }
}
