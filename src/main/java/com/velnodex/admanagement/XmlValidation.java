package com.velnodex.admanagement;

/**
 * An interface to indicate that a class can be validated.
 */
interface XmlValidation {

    /**
     * Whether the node is valid.
     *
     * @return true if the node is considered valid for use
     */
    boolean isValid();

}
