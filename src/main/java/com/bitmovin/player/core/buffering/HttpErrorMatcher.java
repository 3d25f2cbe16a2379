/*
 * Tests whether an IOException is an HTTP invalid-response-code failure whose status code is in
 * the given list. Any other exception type is looked up as null, which matches only if the list
 * holds null.
 */
package com.bitmovin.player.core.buffering;

import com.bitmovin.media3.datasource.HttpDataSource;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class HttpErrorMatcher {
    public static final boolean matches(IOException iOException, List<Integer> list) {
        return matchesResponseCode(iOException, list);
    }

    private static final boolean matchesResponseCode(IOException iOException, List<Integer> list) {
        HttpDataSource.InvalidResponseCodeException invalidResponseCodeException;
        if (iOException instanceof HttpDataSource.InvalidResponseCodeException) {
            invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) iOException;
        } else {
            invalidResponseCodeException = null;
        }
        // Example: a 404 response checked against the list 404, 410 gives true. A plain socket
        // IOException looks up null and gives false for that list.
        return CollectionsKt.contains(list, invalidResponseCodeException != null ? Integer.valueOf(invalidResponseCodeException.responseCode) : null);
    }
}
