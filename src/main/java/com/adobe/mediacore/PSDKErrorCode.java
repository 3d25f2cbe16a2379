/*
 * Maps native error numbers to named codes and back, through getError and the int overload of
 * valueOf.
 */
package com.adobe.mediacore;

/**
 * Error codes of the player; the number is the one the native player reports, for example in the
 * PSDK_ERROR_CODE entry of an ERROR status event.
 */
public enum PSDKErrorCode {
    INVALID_ARGUMENT(1),
    NULL_POINTER(2),
    ILLEGAL_STATE(3),
    ACCESS_FROM_DIFFERENT_THREAD(4);

    private final int error;

    PSDKErrorCode(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }

    /**
     * Returns null for a number that names no code.
     */
    public static PSDKErrorCode valueOf(int error) {
        // Linear scan of the four codes: valueOf(3) gives ILLEGAL_STATE, while valueOf(0) or
        // valueOf(5) gives null, so callers must check the result. The enum's own valueOf(String)
        // sits alongside this overload and throws instead.
        for (PSDKErrorCode code : values()) {
            if (code.error == error) {
                return code;
            }
        }
        return null;
    }
}
