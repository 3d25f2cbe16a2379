package com.bitmovin.vastclient.ad;

import kotlin.coroutines.Continuation;

/**
 * Interface for the networking stack, used to call suspend functions from java.
 * Abstraction of the networking stack as a suspend function.
 */
public interface StringFetcher {

    /**
     * Performs a request to the passed [url] and returns the response.
     * The actual implementation of the networking stack.
     * Suspends the calling coroutine until the result is ready.
     *
     * @param url The url to fetch.
     * @param cont Continuation. Resumed with the fetched [String] or an [Exception]
     * @return [String] or [Exception], depending on the network result and the [SuspendingAdIterator] implementation
     */
    public Object fetch(String url, Continuation<String> cont);
}
