package com.bitmovin.vastclient.loader;

import kotlin.coroutines.Continuation;

/**
 * Interface for calling suspend functions from java.
 */
public interface SuspendLoader {

    /**
     * Suspends the calling coroutines until import request is processed.
     *
     * @param cont Continuation, called once loading is finished resuming the suspended coroutine.
     * @return String or NULL
     */
    public Object load(Continuation<String> cont);
}
