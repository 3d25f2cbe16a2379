/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.bitmovin.vastclient.xml;

public final class XmlParseException extends RuntimeException {

    public XmlParseException(final String message) {
        super(message);
    }
}
