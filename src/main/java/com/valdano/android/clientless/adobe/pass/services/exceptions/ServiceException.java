/*
 * A checked exception that carries the answer's numeric status next to its message, so a caller
 * can branch on the code instead of parsing text.
 */
package com.valdano.android.clientless.adobe.pass.services.exceptions;

/**
 * A pass-auth service answered with another HTTP status than the call expects.
 */
public class ServiceException extends Exception {
    private final int code;

    public ServiceException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The HTTP status of the answer.
     */
    public int getCode() {
        return code;
    }
}
