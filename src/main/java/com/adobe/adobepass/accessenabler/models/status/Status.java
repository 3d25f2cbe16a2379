/*
 * Plain holder of an error code and a readable message that travel with a decision.
 */
package com.adobe.adobepass.accessenabler.models.status;

import java.io.Serializable;

/**
 * An error that the service reports with a decision: its code and a message for people.
 */
public class Status implements Serializable {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
