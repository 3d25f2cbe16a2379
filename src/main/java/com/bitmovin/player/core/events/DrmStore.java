/*
 * Marker interface that adds no members to SubscribableEventEmitter;
 * EventEmitterBinding.addListener accepts one.
 */
package com.bitmovin.player.core.events;

public interface DrmStore extends SubscribableEventEmitter {
}
