/*
 * Builds an authorization header string for a request from the method, requestor id, a random
 * nonce, the HMAC-SHA1 method name, the current time in milliseconds and the request URI, then
 * adds the public key and a signature made with the private key. Each call draws a new nonce and
 * time, so two headers for the same request differ.
 */
package com.valdano.android.clientless.adobe.pass.services.utils;

import com.valdano.android.clientless.security.HMACSignature;

import java.security.SignatureException;
import java.util.Date;
import java.util.UUID;

public class AuthHeaderFactory
{

    private String requestor;

    private String publicKey;

    private String privateKey;

    public AuthHeaderFactory(String requestor, String publicKey, String privateKey)
    {
        this.requestor = requestor;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String create(String httpMethod, String requestUri) throws SignatureException
    {
        StringBuffer authHeader = new StringBuffer();
        authHeader.append(httpMethod).append(" ");
        authHeader.append("requestor_id=").append(requestor).append(", ");
        authHeader.append("nonce=").append(UUID.randomUUID()).append(", ");
        authHeader.append("signature_method=HMAC-SHA1").append(", ");
        authHeader.append("request_time=").append(new Date().getTime()).append(", ");
        authHeader.append("request_uri=").append(requestUri);
        // The signed text is captured here, before public_key is appended, so the HMAC covers only
        // the fields from the method through request_uri.
        String authHeaderStr = authHeader.toString();
        authHeader.append(", public_key=").append(publicKey).append(", ");
        String signature = HMACSignature.calculateRFC2104HMAC(authHeaderStr, privateKey);
        authHeader.append("signature=").append(signature);
        return authHeader.toString();
    }
}
