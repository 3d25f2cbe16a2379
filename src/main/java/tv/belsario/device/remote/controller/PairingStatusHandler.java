package tv.belsario.device.remote.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * Pairing checks plus sync and volume capability queries.
 */
public interface PairingStatusHandler {
    void confirmPairing(String secretCode, ICommandCallback<Boolean> callback);
    void checkPairing(ICommandCallback<Boolean> callback);
    boolean requiresPairing();
    int getMaxVolume();
}
