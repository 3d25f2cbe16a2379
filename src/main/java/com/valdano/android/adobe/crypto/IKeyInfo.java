package com.valdano.android.adobe.crypto;

import java.security.PrivateKey;

/**
 * Source of the private key, to be checked with isValid() before use.
 */
public interface IKeyInfo {

    /**
     * Retrieve private key
     *
     * @return private key
     * @link #isValid() check valid
     */
    public PrivateKey getPrivateKey();

    /**
     * Check whether key information is valid
     */
    public boolean isValid();

}
