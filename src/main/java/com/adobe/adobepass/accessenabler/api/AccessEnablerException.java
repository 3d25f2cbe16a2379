/*
 * A checked error that the three-argument factory throws when registration rejects its arguments;
 * it carries that message.
 */
package com.adobe.adobepass.accessenabler.api;

public class AccessEnablerException extends Exception {
    public AccessEnablerException(String message) {
        super(message);
    }
}
