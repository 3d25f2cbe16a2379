/*
 * Checks the HMAC-SHA1 helper against a published test vector. It also checks the field order and
 * signature of the authorization header that AuthHeaderFactory builds from a requestor and a
 * public and private key.
 */
package com.valdano.android.clientless.adobe.pass.services.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valdano.android.clientless.security.HMACSignature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthHeaderFactoryTest {
    @Test
    public void signatureIsTheBase64HmacSha1OfTheData() throws Exception {
        // RFC 2202, test case 2
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", HMACSignature.calculateRFC2104HMAC("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void headerSignsEverythingUpToTheRequestUriWithThePrivateKey() throws Exception {
        AuthHeaderFactory factory = new AuthHeaderFactory("TEN", "public-key", "private-key");
        String header = factory.create("POST", "/reggie/v1/TEN/regcode");

        assertTrue(header.startsWith("POST requestor_id=TEN, nonce="));
        int keyStart = header.indexOf(", public_key=public-key, signature=");
        String signed = header.substring(0, keyStart);
        // The regex pulls the request_time digits out of the signed part. That lets the expected
        // suffix match whatever time the factory stamped while still fixing the field order up to
        // request_uri.
        assertTrue(signed.endsWith(", signature_method=HMAC-SHA1, request_time=" + signed.replaceAll(".*request_time=(\\d+),.*", "$1")
                + ", request_uri=/reggie/v1/TEN/regcode"));
        // The signature is the Base64 HMAC of exactly the text before public_key, keyed with the
        // private key, so the public key itself is not signed.
        assertEquals(HMACSignature.calculateRFC2104HMAC(signed, "private-key"),
                header.substring(header.indexOf("signature=", keyStart) + "signature=".length()));
        // a fresh nonce each time
        assertNotEquals(header, factory.create("POST", "/reggie/v1/TEN/regcode"));
    }
}
