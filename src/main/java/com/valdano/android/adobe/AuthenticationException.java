/*
 * Checked exception with a message and no cause.
 */
package com.valdano.android.adobe;

/**
 * The AccessEnabler could not be set up.
 */
public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
