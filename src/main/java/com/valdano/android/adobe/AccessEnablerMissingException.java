/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.valdano.android.adobe;

/**
 * The AccessEnabler classes are not in the application.
 */
public class AccessEnablerMissingException extends Exception {
    public AccessEnablerMissingException(String message) {
        super(message);
    }
}
