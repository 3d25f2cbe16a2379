/*
 * Reads one status string per step of reaching a device: selected, powering on, pairing,
 * installing, launching, connecting, connected and not connected. It also reads the cancel and
 * disconnect button labels. Every key sits at the top level of the "deviceStatus" section and is
 * read with JSONReadHelper.readString, so no getter needs exception handling.
 */
package tv.belsario.config.api.ui.cards;

import org.json.JSONObject;

import tv.belsario.config.controller.JSONReadHelper;
import tv.belsario.utils.Maybe;

/**
 * DeviceStatusCardConfig contains Belsario content shown on the DeviceStatus
 * This class holds Device Status text for various stages of the play
 */
public class DeviceStatusCardConfig {

    /**
     * Stored by reference as handed in. UICardConfig supplies an empty object when the section is
     * absent.
     */
    private final JSONObject config;

    DeviceStatusCardConfig(JSONObject config) {
        this.config = config;
    }

    public Maybe<String> getSelectedText() {
        return JSONReadHelper.readString(this.config, "selectedText");
    }

    public Maybe<String> getPoweringOnText() {
        return JSONReadHelper.readString(this.config, "poweringOnText");
    }

    public Maybe<String> getPairingText() {
        return JSONReadHelper.readString(this.config, "pairingText");
    }

    public Maybe<String> getInstallingText() {
        return JSONReadHelper.readString(this.config, "installingText");
    }

    public Maybe<String> getLaunchingText() {
        return JSONReadHelper.readString(this.config, "launchingText");
    }

    public Maybe<String> getConnectingText() {
        return JSONReadHelper.readString(this.config, "connectingText");
    }

    public Maybe<String> getConnectedText() {
        return JSONReadHelper.readString(this.config, "connectedText");
    }

    public Maybe<String> getNotConnectedText() {
        return JSONReadHelper.readString(this.config, "notConnectedText");
    }

    public Maybe<String> getCancelButtonText() {
        return JSONReadHelper.readString(this.config, "cancelButtonText");
    }

    /**
     * Reads "disconnectButtonText". The method name does not match the key, so search by the key
     * when tracing a config value.
     */
    public Maybe<String> getnDisconnectButtonText() {
        return JSONReadHelper.readString(this.config, "disconnectButtonText");
    }
}
