/*
 * A lazily created process-wide singleton. Its getPlatformIdentifierToken always returns null, so
 * callers must handle having no platform token.
 */
package com.adobe.adobepass.accessenabler.api.utils.amazon;

/**
 * The Fire TV platform's subject token; absent on phones and tablets.
 */
public class AmazonPlatformIdentifierService {
    private static AmazonPlatformIdentifierService instance;

    public static synchronized AmazonPlatformIdentifierService getInstance() {
        if (instance == null) {
            instance = new AmazonPlatformIdentifierService();
        }
        return instance;
    }

    public String getPlatformIdentifierToken() {
        return null;
    }
}
