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
     *             available, with the boolean value indicating the presence of additional ads.
     * @return {@link CoroutineSingletons#COROUTINE_SUSPENDED}, if the method suspended, the boolean value of whether
     * more ads are available otherwise.
     */
    public Object next(Continuation<Boolean> cont);
}
