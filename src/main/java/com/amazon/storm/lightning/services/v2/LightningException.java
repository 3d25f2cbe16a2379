/*
 * Exception type the Lightning service calls declare, built with or without a message.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.thrift.TException;

/**
 * The declared exception of the Lightning calls; it travels in reply field 1.
 */
public class LightningException extends TException {
    public LightningException() {
    }

    public LightningException(String message) {
        super(message);
    }
}
