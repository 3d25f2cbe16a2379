/*
 * A lazily created singleton whose token request does nothing, so no platform token ever arrives.
 */
package com.adobe.adobepass.accessenabler.api.utils.amazon;

/**
 * Single sign-on through the Fire TV platform; absent on phones and tablets, so there is no
 * platform token to fetch.
 */
public class PlatformSSOService {
    private static PlatformSSOService instance;

    public static synchronized PlatformSSOService getInstance() {
        if (instance == null) {
            instance = new PlatformSSOService();
        }
        return instance;
    }

    /**
     * spUrl is ignored; no request is made and no result follows.
     */
    public void getPlatformSSOToken(String spUrl) {
    }
}
