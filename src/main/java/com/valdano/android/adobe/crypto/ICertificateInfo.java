package com.valdano.android.adobe.crypto;

import java.security.cert.Certificate;

/**
 * Interface of the certificate information
 */
public interface ICertificateInfo {

    /**
     * Store type name for the keystore that holds the certificate and key, for use with
     * KeyStore.getInstance.
     */
    public static final String KEYSTORE_PKCS12 = "PKCS12";


    /**
     * Get certificate chain
     *
     * @link #isValid()
     */
    public Certificate[] getCertificateChain();

    /**
     * Get certificate
     *
     * @link #isValid()
     */
    public Certificate getCertificate();

    /**
     * Check whether certificate information is valid
     */
    public boolean isValid();

}
