package com.bitmovin.vastclient.ad;

import kotlin.coroutines.Continuation;

/**
 * Provides ad access.
 */
public interface AdIterator {

    /**
     * Suspends until it has been determined if there is an ad ready to provide.
     *
     * @param cont The continuation. Resumed immediately after it has been determined whether or not more ads are
     *             available, with the next {@link AdStep}, or null when no more ads are available.
     * @return {@link CoroutineSingletons#COROUTINE_SUSPENDED}, if the method suspended, the next {@link AdStep} or
     * null otherwise.
     */
    public Object next(Continuation<? super AdStep> cont);
}
