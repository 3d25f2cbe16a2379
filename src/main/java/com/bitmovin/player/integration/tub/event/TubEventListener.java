package com.bitmovin.player.integration.tub.event;

/**
 * An event listener interface for receiving incoming events of type {@link TubEvent}
 */
public interface TubEventListener<E extends TubEvent> extends TubBaseEventListener<E> {
    /**
     * Narrows the parameter to TubEvent subtypes; behaviour is the same as the base listener.
     */
    @Override
    void onEvent(final E event);
}
