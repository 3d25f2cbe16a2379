package com.bitmovin.vastclient.ad;

import com.bitmovin.vastclient.internal.model.Wrapper;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * After a chain of wrappers was processed,
 * the chain is handed to the implementing class here.
 * Clients can now perform their initialization and validation of the ads in the chain.
 */
public interface WrapperChainResolver {

    /**
     * Receives a chain of wrappers for further processing.
     *
     * @param originWrapper The initial wrapper used to create the IAdIterator.
     * @param numberOfWrappers The number of wrappers that have been processed.
     * @param wrapperChain The chain of wrappers that has been resolved excluding the [originWrapper].
     *        Starting with the most inner wrapper.
     *        O = Origin-wrapper
     *        I = first, inner wrapper
     *        A = second, .. and so on.
     *        V = the VAST-data with the final valid ad
     *        [ O ] < [I] < [A] < [V]
     * @param cont Continuation. Gets resumed when processing is finished
     * @return [kotlin.Boolean] or [Exception] - [kotlin.Boolean] indicates whether the chain is valid for further processing.
     */
    public Object resolveChain(
        final Wrapper originWrapper,
        final int numberOfWrappers,
        final List wrapperChain,
        final Continuation<Boolean> cont
    );
}
