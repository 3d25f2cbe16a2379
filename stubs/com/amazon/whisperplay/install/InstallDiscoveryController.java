// Stand-in for the Fire TV (WhisperPlay) install discovery of a device SDK that no registry serves.
// No Fire TV is on this machine: the devices "found" are the names listed, comma-separated, in the
// system property whisperplay.install.devices; with none listed, discovery fails.
package com.amazon.whisperplay.install;

import android.content.Context;

public class InstallDiscoveryController {
    public interface IInstallDiscoveryListener {
        void discoveryFailure();

        void installServiceDiscovered(RemoteInstallService service);

        void installServiceLost(RemoteInstallService service);
    }

    public InstallDiscoveryController(Context context) {
    }

    /**
     * Every listed device is reported before this returns, and no device is ever reported lost.
     * The real discovery searches the network in the background and keeps reporting devices that
     * come and go.
     */
    public void start(IInstallDiscoveryListener listener) {
        String devices = System.getProperty("whisperplay.install.devices", "").trim();
        if (devices.isEmpty()) {
            listener.discoveryFailure();
            return;
        }
        for (String name : devices.split(",")) {
            listener.installServiceDiscovered(new RemoteInstallService(name.trim()));
        }
    }
}
