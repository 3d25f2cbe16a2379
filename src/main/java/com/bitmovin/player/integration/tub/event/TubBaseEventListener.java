package com.bitmovin.player.integration.tub.event;

/**
 * An event listener interface for receiving incoming events of type {@code E}
 *
 * @param <E> type of event
 */
public interface TubBaseEventListener<E extends TubBaseEvent> {
    /**
     * Called when an incoming event is received
     *
     * @param event incoming event
     */
    void onEvent(final E event);
}
