package com.bitmovin.vastclient.ad;

import kotlin.coroutines.Continuation;

/**
 * Interface to manage URL macro replacements and other dynamic string macros.
 * Resolves that given string and returns it with macros replaced.
 */
public interface StringResolver {

    /**
     * Suspends the coroutine waiting for resolving the URL.
     *
     * @param url The URL to resolve.
     * @param cont The continuation. Gets resumed with the resolved String.
     * @return the resolved URL as a String.
     */
    public Object resolve(String url, Continuation<String> cont);
}
