// Stand-in for the IMA ad SDK (com.google.ads.interactivemedia.v3), which no registry serves. The ad service is
// not rebuilt: ad requests are answered with an error (no ads), so the player's IMA code runs its error path.
package com.google.ads.interactivemedia.v3.api;

/**
 * Holds only a code number and message, unlike IMA's, which also gives an error type and code
 * enum.
 */
public final class AdError extends Exception {
    public static final int VAST_NO_ADS_AFTER_WRAPPER = 303;
    public static final int FAILED_TO_REQUEST_ADS = 1005;

    private final int errorCodeNumber;

    public AdError(int errorCodeNumber, String message) {
        super(message);
        this.errorCodeNumber = errorCodeNumber;
    }

    public int getErrorCodeNumber() {
        return errorCodeNumber;
    }
}
