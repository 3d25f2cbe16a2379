/*
 * It has a single abstract method, so a lambda can receive each polled response.
 */
package com.velnodex.admanagement.internal;

/**
 * Receives each response of a {@link UrlPoller}: its content, HTTP status and the poll interval in
 * milliseconds that is in force after the response.
 */
public interface PayloadConsumer {

    void accept(byte[] content, int status, int frequency);
}
