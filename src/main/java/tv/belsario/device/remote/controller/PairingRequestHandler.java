/*
 * Declares an asynchronous pairing check and a confirmation with a secret code, both answering
 * through a Boolean callback.
 */
package tv.belsario.device.remote.controller;

import tv.belsario.utils.ICommandCallback;

public interface PairingRequestHandler {
    void checkPairing(ICommandCallback<Boolean> callback);
    void confirmPairing(String secretCode, ICommandCallback<Boolean> callback);
}
