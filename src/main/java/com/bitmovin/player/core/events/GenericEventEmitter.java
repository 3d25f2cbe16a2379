package com.bitmovin.player.core.events;

/**
 * Adds no members; exists only as a distinct PrivateEventEmitter type.
 */
public interface GenericEventEmitter extends PrivateEventEmitter {
}
