package tv.belsario.device.remote.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * Pairing checks plus the pairing requirement and PIN length queries.
 */
public interface PairingStatusHandler {
    void confirmPairing(String secretCode, ICommandCallback<Boolean> callback);
    void checkPairing(ICommandCallback<Boolean> callback);
    boolean requiresPairing();
    int getNumberOfPairingDigits();
}
